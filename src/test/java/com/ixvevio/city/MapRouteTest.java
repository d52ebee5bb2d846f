package com.ixvevio.city;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routes from a long-pressed start to the place the caller gives, drawn with their steps to browse. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	/** The route button of a map popup; a long press sets the start and finds the driving route from there, browsed with "next". */
	@Test
	public void drivingRouteFromMapPopup() throws Exception {
		mapshow m = MapshowTest.open(MapshowTest.intent("4001", "北京", "0.02", 39.9163, 116.3972, 3));
		MapshowTest.popup(m, MapshowTest.item(m, "10001"), 1);
		Intent toRoute = shadowOf(m).getNextStartedActivity();
		mapRoute a = Robolectric.buildActivity(mapRoute.class, toRoute).setup().get();
		assertEquals("故宫", text(a, R.id.edt_maproute_end).trim());
		MapView map = (MapView) a.findViewById(R.id.map_maproute);
		GeoPoint pressed = longPress(map, -100, 100);
		Backend.until(() -> route(map) != null);
		assertEquals(pressed.getLatitudeE6() / 1E6 + "," + pressed.getLongitudeE6() / 1E6, text(a, R.id.edt_maproute_start));
		RouteOverlay route = route(map);
		List<OverlayItem> steps = route.getAllItem();
		same(pressed, steps.get(0).getPoint());
		same(target(toRoute), steps.get(steps.size() - 1).getPoint());
		a.findViewById(R.id.btn_maproute_next).performClick();
		same(pressed, map.getMapCenter());
		a.findViewById(R.id.btn_maproute_next).performClick();
		same(steps.get(1).getPoint(), map.getMapCenter());
	}

	/** A web page's route link names only the place's id: its name and city are read, then transit. */
	@Test
	public void transitRouteFromWebLink() throws Exception {
		Intent web = new Intent().putExtra("c_id", "10004").putExtra("c_areano", "4002").putExtra("c_lat", 31.240206)
				.putExtra("c_lng", 121.490317).putExtra("c_lb", 3);
		mapRoute a = Backend.startsFirst(mapRoute.class, web); // the name is read off the UI thread
		Backend.until(() -> "外滩".equals(text(a, R.id.edt_maproute_end)));
		assertTrue(text(a, R.id.txt_maproute_hint).endsWith("(上海)"));
		MapView map = (MapView) a.findViewById(R.id.map_maproute);
		longPress(map, 100, -100);
		Backend.until(() -> route(map) != null); // the driving route a long press finds
		a.findViewById(R.id.btn_maproute_transit).performClick();
		Backend.until(() -> route(map) instanceof TransitOverlay);
		RouteOverlay transit = route(map);
		same(target(web), transit.getItem(transit.getAllItem().size() - 1).getPoint());
		a.findViewById(R.id.btn_maproute_next).performClick();
		assertEquals(transit.getItem(1).getPoint().getLatitudeE6(), map.getMapCenter().getLatitudeE6());
	}

	/** Freshly opened, the start is the city by name: the route service places it, and the route starts there. */
	@Test
	public void drivingFromTheCityByName() throws Exception {
		Intent web = new Intent().putExtra("c_id", "10004").putExtra("c_areano", "4002").putExtra("c_lat", 31.240206)
				.putExtra("c_lng", 121.490317).putExtra("c_lb", 3);
		mapRoute a = Robolectric.buildActivity(mapRoute.class, web).setup().get();
		Backend.until(() -> "上海".equals(text(a, R.id.edt_maproute_start)));
		a.findViewById(R.id.btn_maproute_drive).performClick();
		MapView map = (MapView) a.findViewById(R.id.map_maproute);
		Backend.until(() -> route(map) != null);
		same(new GeoPoint(31230416, 121473701), route(map).getItem(0).getPoint()); // 上海 as the backend knows it
		same(target(web), route(map).getItem(route(map).getAllItem().size() - 1).getPoint());
		Backend.app().c_pub_cur_lat = "31.2"; // located: "my position" starts the next route
		Backend.app().c_pub_cur_lng = "121.4";
		a.findViewById(R.id.btn_maproute_dw).performClick();
		a.findViewById(R.id.btn_maproute_drive).performClick();
		Backend.until(() -> route(map).getItem(0).getPoint().getLatitudeE6() == 31200000);
		assertEquals(121400000, route(map).getItem(0).getPoint().getLongitudeE6());
		Backend.app().c_pub_cur_lat = Backend.app().c_pub_cur_lng = "";
	}

	@Test
	public void noStartIsRefused() throws Exception {
		Intent web = new Intent().putExtra("c_id", "10004").putExtra("c_areano", "4002").putExtra("c_lat", 31.240206)
				.putExtra("c_lng", 121.490317).putExtra("c_lb", 3);
		mapRoute a = Robolectric.buildActivity(mapRoute.class, web).setup().get();
		Backend.until(() -> "上海".equals(text(a, R.id.edt_maproute_start)));
		((EditText) a.findViewById(R.id.edt_maproute_start)).setText("");
		a.findViewById(R.id.btn_maproute_drive).performClick();
		Backend.idle(100);
		assertEquals("请先输入起始位置或点击定位当前您所在位置作为搜索路线的起始点！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, route((MapView) a.findViewById(R.id.map_maproute)));
	}

	/** A finger held dx, dy pixels off the map's centre; the point under it. */
	static GeoPoint longPress(MapView map, int dx, int dy) {
		float x = map.getWidth() / 2 + dx, y = map.getHeight() / 2 + dy;
		GeoPoint under = map.getProjection().fromPixels((int) x, (int) y);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Backend.idle(700);
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y, 0));
		Backend.idle(100);
		return under;
	}

	/** The place the caller gives mapRoute. */
	static GeoPoint target(Intent intent) {
		return new GeoPoint((int) (intent.getDoubleExtra("c_lat", 0) * 1E6), (int) (intent.getDoubleExtra("c_lng", 0) * 1E6));
	}

	static void same(GeoPoint expected, GeoPoint actual) {
		assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6());
		assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6());
	}

	static RouteOverlay route(MapView map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof RouteOverlay) return (RouteOverlay) o;
		}
		return null;
	}
}
