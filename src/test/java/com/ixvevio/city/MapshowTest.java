package com.ixvevio.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen: the markers each mode loads around the given point, their popups, filters and weather. */
@RunWith(RobolectricTestRunner.class)
public class MapshowTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	/** FindView's and listmain's map tab: the sights of the area; a popup opens the sight's page. */
	@Test
	public void sightsOpenTheirPage() throws Exception {
		mapshow a = open(intent("4001", "北京", "0.02", 39.9163, 116.3972, 3));
		assertEquals(ids("10001", "10002", "10003"), ids(a));
		popup(a, item(a, "10001"), 0);
		assertEquals("故宫 \n ￥60元(门票)", a.txt_popview_title.getText().toString());
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(jdwebmain.class.getName(), page.getComponent().getClassName());
		assertEquals("10001", page.getStringExtra("c_go_jdid"));
	}

	/** cityhome's and sceneryhome's hotels: the hotel button shows the filter bar, a price band reloads. */
	@Test
	public void hotelsFilteredByPrice() throws Exception {
		mapshow a = open(intent("4001", "北京", "0.02", 39.9135, 116.4112, 1));
		assertEquals(ids("20001", "20002", "20003", "20004"), ids(a));
		a.findViewById(R.id.img_mapshow_bg).performClick();
		Backend.loaded(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.fLayout_mapshow_hotelwhere).getVisibility());
		a.findViewById(R.id.btn_mapshow_hotelprice).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		Backend.loaded(a);
		assertEquals("200~300元之间", ((Button) a.findViewById(R.id.btn_mapshow_hotelprice)).getText().toString());
		assertEquals(ids("20001"), ids(a));
	}

	/** UserMain's map: the users seen near the point; a popup opens the user's page. */
	@Test
	public void usersNearbyOpenTheirPage() throws Exception {
		Intent i = intent("", "", "0.01", 39.9112, 116.4021, 9).putExtra("c_ishint", 0).putExtra("c_isgw", 1);
		mapshow a = open(i);
		assertEquals(ids("80001", "80002"), ids(a));
		OverlayItem ali = item(a, "80002");
		assertEquals("背包客阿丽", ali.getSnippet());
		popup(a, ali, 0);
		assertEquals("背包客阿丽\n在2024-12-18 10:05:00出没过", a.txt_popview_title.getText().toString());
		Intent user = shadowOf(a).getNextStartedActivity();
		assertEquals(UserShow.class.getName(), user.getComponent().getClassName());
		assertEquals("80002", user.getStringExtra("c_user"));
		assertEquals("背包客阿丽", user.getStringExtra("c_username"));
	}

	/** A web page's map link with c_lb 8: the activities near the point; a popup opens the activity's page. */
	@Test
	public void activitiesOpenTheirPage() throws Exception {
		mapshow a = open(intent("4001", "", "0.01", 39.9163, 116.3972, 8));
		assertEquals(ids("40001", "40002"), ids(a));
		popup(a, item(a, "40001"), 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(webmain.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.citymap.example/huodong/info.asp?i_t=no&c_id=40001", page.getStringExtra("c_cur_url"));
	}

	/** The category panel: 美食 shows the restaurants within 5 km; a popup opens the shop's page. */
	@Test
	public void merchantsOfACategory() throws Exception {
		Backend.copy("business", "3001001", "id", "3001007", "lat", "39.9163", "lng", "116.4522"); // 4.7 km east
		mapshow a = open(intent("4001", "北京", "0.02", 39.9163, 116.3972, 3));
		a.findViewById(R.id.img_mapshow_sj).performClick();
		a.findViewById(R.id.btn_ms_framedpsort).performClick();
		Backend.loaded(a);
		assertEquals(ids("3001001", "3001002", "3001003", "3001007"), ids(a));
		popup(a, item(a, "3001002"), 0);
		assertEquals("海底捞火锅(王府井店)\n北京市东城区王府井大街255号", a.txt_popview_title.getText().toString());
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(coopwebmain.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://m.dianping.com/shop/3001002", shop.getStringExtra("c_cur_url"));
	}

	/** The city picked in citylist: the map moves there and shows its weather, the 7-day panel on request. */
	@Test
	public void weatherOfPickedCity() throws Exception {
		mapshow a = open(intent("4001", "北京", "0.02", 39.9163, 116.3972, 3));
		a.findViewById(R.id.txt_city).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(citylist.class.getName(), pick.getComponent().getClassName());
		a.getSharedPreferences("Text", 0).edit().putString("city_name", "上海")
				.putString("city_info", "4002@$@31.230416@$@121.473701").putInt("city_isgw", 1).commit();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		Backend.loaded(a);
		Backend.until(() -> text(a, R.id.androidmap_weather).startsWith("今天小雨")); // the weather that comes in after the pick
		assertEquals(ids("10004"), ids(a)); // Beijing's markers gone, each record once
		assertEquals("上海天气:", text(a, R.id.androidmap_weather_city));
		assertEquals("今天小雨 6~10℃ 东风2级", text(a, R.id.androidmap_weather));
		assertEquals(R.drawable.w_d07, shadowOf(a.findViewById(R.id.androidmap_img_left).getBackground()).getCreatedFromResId());
		a.findViewById(R.id.androidmp_weather_more).performClick();
		assertTrue(a.findViewById(R.id.txtV_weather_hint).isShown());
		assertEquals("上海天气预报", text(a, R.id.txtV_weather_hint));
		assertEquals("今天", text(a, R.id.weather_a_1));
		assertEquals("晴 2~11℃", text(a, R.id.weather_e_7));
	}

	/** The keyword button: the business district picked in citydistrict becomes the map's centre. */
	@Test
	public void districtPickRecentres() throws Exception {
		mapshow a = open(intent("4001", "北京", "0.02", 39.9163, 116.3972, 3));
		a.findViewById(R.id.txt_searchkey).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(citydistrict.class.getName(), pick.getComponent().getClassName());
		assertEquals("4001", pick.getStringExtra("c_areano"));
		a.getSharedPreferences("Text", 0).edit().putString("citydisttext", "王府井")
				.putString("citytext2", "30001@$@39.914988@$@116.417485").commit();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		Backend.loaded(a);
		assertEquals("王府井", text(a, R.id.txt_searchkey));
		GeoPoint centre = ((MapView) a.findViewById(R.id.bmapsView)).getMapCenter();
		assertEquals(39914988, centre.getLatitudeE6(), 10);
		assertEquals(116417485, centre.getLongitudeE6(), 10);
	}

	/** With no area (a user's map) the keyword button asks for a city first, and its OK opens citylist. */
	@Test
	public void districtNeedsACity() throws Exception {
		mapshow a = open(intent("", "", "0.01", 39.9112, 116.4021, 9));
		a.findViewById(R.id.txt_searchkey).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.dist_message), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.idle(100);
		assertEquals(citylist.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The locate button: to the device's position when known, else it asks for a fix and waits. */
	@Test
	public void locateMe() throws Exception {
		mapshow a = open(intent("4001", "北京", "0.02", 39.9163, 116.3972, 3));
		pubapplication app = (pubapplication) a.getApplication();
		app.c_pub_cur_lat = "";
		a.findViewById(R.id.btn_local).performClick();
		assertEquals(a.getString(R.string.dw_message), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		app.c_pub_cur_lat = "39.93";
		app.c_pub_cur_lng = "116.42";
		a.findViewById(R.id.btn_local).performClick();
		GeoPoint centre = ((MapView) a.findViewById(R.id.bmapsView)).getMapCenter();
		assertEquals(39930000, centre.getLatitudeE6(), 10);
		assertEquals(116420000, centre.getLongitudeE6(), 10);
	}

	/** listmain's map tab before any fix (0,0): Beijing's map, with a hint. */
	@Test
	public void noPositionShowsBeijing() throws Exception {
		mapshow a = open(intent("", "", "0.02", 0, 0, 3));
		assertEquals("暂没有坐标，默认定位到北京地图位置！", ShadowToast.getTextOfLatestToast());
		assertEquals("北京", text(a, R.id.txt_city));
		assertEquals(ids("10001", "10002", "10003"), ids(a));
	}

	/** ListMasterAdapter's map of a place with nothing around it: the no-data hint. */
	@Test
	public void nothingAroundThePoint() throws Exception {
		open(intent("", "", "0.01", 20.0, 150.0, 3).putExtra("c_ishint", 0).putExtra("c_isgw", 1));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nodata_message), ShadowToast.getTextOfLatestToast());
	}

	/** Without a network the markers come from what was stored, and a popup refuses to open the page. */
	@Test
	public void offlineShowsStoredMarkers() throws Exception {
		mapshow a = open(intent("4001", "北京", "0.02", 39.9163, 116.3972, 3));
		Backend.offline();
		a.findViewById(R.id.img_mapshow_jd).performClick();
		Backend.loaded(a);
		assertEquals(ids("10001"), ids(a));
		popup(a, item(a, "10001"), 0);
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.net_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The extras every caller of mapshow puts. */
	static Intent intent(String areano, String areaname, String gl, double lat, double lng, int lb) {
		return new Intent().putExtra("c_areano", areano).putExtra("c_areaname", areaname).putExtra("c_gl", gl)
				.putExtra("c_type", "").putExtra("c_price", "").putExtra("c_lat", lat).putExtra("c_lng", lng)
				.putExtra("c_lb", lb).putExtra("c_isdw", 1);
	}

	static mapshow open(Intent intent) throws Exception {
		return Backend.open(mapshow.class, intent);
	}


	/** The record ids of the markers shown (the second field of a marker's title), sorted. */
	static List<String> ids(mapshow a) {
		List<String> ids = new ArrayList<String>();
		for (OverlayItem it : items(a)) {
			if (it.getTitle().length() > 0) ids.add(it.getTitle().split("@\\$@")[1]);
		}
		java.util.Collections.sort(ids);
		return ids;
	}

	static List<String> ids(String... ids) {
		return java.util.Arrays.asList(ids);
	}

	static OverlayItem item(mapshow a, String id) {
		for (OverlayItem it : items(a)) {
			if (it.getTitle().length() > 0 && it.getTitle().split("@\\$@")[1].equals(id)) return it;
		}
		throw new AssertionError("no marker " + id);
	}

	static List<OverlayItem> items(mapshow a) {
		List<OverlayItem> all = new ArrayList<OverlayItem>();
		for (Overlay o : ((MapView) a.findViewById(R.id.bmapsView)).getOverlays()) {
			if (o instanceof ItemizedOverlay && !all.containsAll(((ItemizedOverlay) o).getAllItem())) all.addAll(((ItemizedOverlay) o).getAllItem());
		}
		return all;
	}

	/** Taps the marker, then the popup's button (0 the record's page, 1 the route). */
	static void popup(mapshow a, OverlayItem marker, int button) {
		MapView map = (MapView) a.findViewById(R.id.bmapsView);
		map.getController().setCenter(marker.getPoint());
		tap(map, 0, -8); // on the marker's picture, whatever its anchor
		Bitmap[] shown = a.c_cur_popbitmap_2 == null ? new Bitmap[] { a.c_cur_popbitmap_1 } : new Bitmap[] { a.c_cur_popbitmap_1, a.c_cur_popbitmap_2 };
		int x = 0;
		for (Bitmap b : shown) x -= b.getWidth() / 2;
		for (int i = 0; i < button; i++) x += shown[i].getWidth();
		tap(map, x + shown[button].getWidth() / 2, -2 - shown[button].getHeight() / 2);
	}

	/** A finger's tap dx, dy pixels off the map's centre. */
	static void tap(MapView map, int dx, int dy) {
		float x = map.getWidth() / 2 + dx, y = map.getHeight() / 2 + dy;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Backend.idle(400);
	}
}
