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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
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

	/** The route button of a map popup; a long press sets the start and finds the driving route. */
	@Test
	public void drivingRouteFromMapPopup() throws Exception {
		mapshow m = MapshowTest.open(MapshowTest.intent("4001", "北京", "0.02", 39.9163, 116.3972, 3));
		MapshowTest.popup(m, MapshowTest.item(m, "10001"), 1);
		mapRoute a = Robolectric.buildActivity(mapRoute.class, shadowOf(m).getNextStartedActivity()).setup().get();
		assertEquals("故宫", text(a, R.id.edt_maproute_end).trim());
		MapView map = (MapView) a.findViewById(R.id.map_maproute);
		longPress(map, -100, 100);
		RouteOverlay route = route(map);
		List<String> steps = new ArrayList<String>();
		for (OverlayItem step : route.getAllItem()) steps.add(step.getTitle());
		assertEquals(3, steps.size());
		assertTrue(steps.get(0), steps.get(0).startsWith("从" + text(a, R.id.edt_maproute_start) + "出发，向东行驶"));
		assertTrue(steps.get(1), steps.get(1).startsWith("向北行驶"));
		assertEquals("到达故宫", steps.get(2).trim());
		a.findViewById(R.id.btn_maproute_next).performClick();
		a.findViewById(R.id.btn_maproute_next).performClick();
		assertEquals(route.getItem(1).getPoint().getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		assertEquals(route.getItem(1).getPoint().getLongitudeE6(), map.getMapCenter().getLongitudeE6());
	}

	/** A web page's route link names only the place's id: its name and city are read, then transit. */
	@Test
	public void transitRouteFromWebLink() throws Exception {
		Intent web = new Intent().putExtra("c_id", "10004").putExtra("c_areano", "4002").putExtra("c_lat", 31.240206)
				.putExtra("c_lng", 121.490317).putExtra("c_lb", 3);
		mapRoute a = Robolectric.buildActivity(mapRoute.class, web).setup().get();
		assertEquals("外滩", text(a, R.id.edt_maproute_end));
		assertTrue(text(a, R.id.txt_maproute_hint).endsWith("(上海)"));
		MapView map = (MapView) a.findViewById(R.id.map_maproute);
		longPress(map, 100, -100);
		a.findViewById(R.id.btn_maproute_transit).performClick();
		Backend.idle(100);
		RouteOverlay transit = route(map);
		assertTrue(transit instanceof TransitOverlay);
		assertEquals("到达外滩", transit.getItem(2).getTitle());
		a.findViewById(R.id.btn_maproute_next).performClick();
		assertEquals(transit.getItem(1).getPoint().getLatitudeE6(), map.getMapCenter().getLatitudeE6());
	}

	@Test
	public void noStartIsRefused() throws Exception {
		Intent web = new Intent().putExtra("c_id", "10004").putExtra("c_areano", "4002").putExtra("c_lat", 31.240206)
				.putExtra("c_lng", 121.490317).putExtra("c_lb", 3);
		mapRoute a = Robolectric.buildActivity(mapRoute.class, web).setup().get();
		((EditText) a.findViewById(R.id.edt_maproute_start)).setText("");
		a.findViewById(R.id.btn_maproute_drive).performClick();
		Backend.idle(100);
		assertEquals("请先输入起始位置或点击定位当前您所在位置作为搜索路线的起始点！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, route((MapView) a.findViewById(R.id.map_maproute)));
	}

	/** A finger held dx, dy pixels off the map's centre. */
	static void longPress(MapView map, int dx, int dy) {
		float x = map.getWidth() / 2 + dx, y = map.getHeight() / 2 + dy;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Backend.idle(700);
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y, 0));
		Backend.idle(100);
	}

	static RouteOverlay route(MapView map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof RouteOverlay) return (RouteOverlay) o;
		}
		return null;
	}
}
