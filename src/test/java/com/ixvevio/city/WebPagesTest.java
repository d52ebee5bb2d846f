/*
 * Starts webmain, jdwebmain and coopwebmain from intents shaped like their callers', then checks
 * the URL each WebView loaded and what each intercepted link does. A link may load in place, load
 * the placeholder c_web_tmp_url, open another screen, or download and install an APK. follow calls
 * the WebView's client directly and returns its answer. next names the next started activity by
 * class, or by action for an intent without a component. Backend.up and down bracket the class;
 * offline and route change it within a test.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixvevio.city.Backend.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screens webmain, jdwebmain and coopwebmain: the page they load and the links they
 * intercept (a WebView under Robolectric neither renders nor fetches, so the links are handed to
 * the screen's WebViewClient as the page would hand them).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	private static Intent webmainIntent(String url, int share) { // as FindView, CoopView and jdwebmain start it
		// With c_share 1 the share URL, name and text come from the page URL, a fixed title and
		// the app's default companion text; otherwise all three are empty.
		return new Intent().putExtra("c_zoom", 0).putExtra("c_share", share).putExtra("c_cur_url", url)
				.putExtra("c_share_url", share == 1 ? url : "").putExtra("c_share_name", share == 1 ? "旅游结伴-寻找志同道合旅友一同旅行" : "")
				.putExtra("c_share_text", share == 1 ? app().c_pub_moren_wb_jieban : "");
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static WebView web(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	/** Hands a link to the page's WebViewClient; returns what it answered. */
	private static boolean follow(WebView w, String url) {
		return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
	}

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// null means nothing was started; an implicit intent such as ACTION_DIAL has no component,
		// so its action stands in for a class name.
		return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
	}


	/** A companion-app link: the APK is fetched from the backend, then installed. */
	private static void downloadsAndInstalls(Activity a, WebView w, String link, String apk) throws Exception {
		// follow must answer true from inside Backend.installs, which wraps the tap.
		Backend.installs(a, apk, () -> assertTrue(follow(w, link)));
	}

	@Test
	public void webmainLoadsThePageAndFollowsItsLinks() throws Exception {
		webmain a = start(webmain.class, webmainIntent("http://m.citytrip.example/news/list.asp", 0));
		WebView w = web(a, R.id.web_wv1);
		assertEquals("http://m.citytrip.example/news/list.asp?i_istp=1", shadowOf(w).getLastLoadedUrl()); // mobile network: no pictures
		// Site links are taken over and reloaded with i_istp=1 added, joined by & because the URL
		// already has a query.
		assertTrue(follow(w, "http://m.travelguide.example/city/info.asp?c_id=4001"));
		assertEquals("http://m.travelguide.example/city/info.asp?c_id=4001&i_istp=1", shadowOf(w).getLastLoadedUrl());
		assertTrue(follow(w, "http://m.ly.com/pub/download/app.html")); // partner link: the placeholder page
		assertEquals(app().c_web_tmp_url, shadowOf(w).getLastLoadedUrl());
		// The audio link opens ArticleList with the spot id as c_m_userno instead of loading.
		follow(w, "http://m.travelguide.example/jingdian/music.asp?c_id=10001");
		Intent audio = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleList.class.getName(), audio.getComponent().getClassName());
		assertEquals("10001", audio.getStringExtra("c_m_userno"));
		// Map links open mapshow with areano as c_areano and c_lb as the category.
		follow(w, "http://m.travelguide.example/map/webmap.asp?c_lb=1&areano=4001");
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(mapshow.class.getName(), map.getComponent().getClassName());
		assertEquals("4001", map.getStringExtra("c_areano"));
		assertEquals(1, map.getIntExtra("c_lb", 0));
		follow(w, "http://m.travelguide.example/map/webmap.asp?areano=4002"); // no category: the default map
		map = shadowOf(a).getNextStartedActivity();
		assertEquals("4002", map.getStringExtra("c_areano"));
		assertEquals(0, map.getIntExtra("c_lb", -1));
		// Partner hotel pages go to coopwebmain, and tel: links go to the dialer.
		follow(w, "http://hotel.ly.com/list");
		assertEquals(coopwebmain.class.getName(), next(a));
		follow(w, "tel:010-65288888");
		assertEquals(Intent.ACTION_DIAL, next(a));
		// orders: the mobile login first, then the order page
		follow(w, "http://m.travelguide.example/user/userorderjump.asp?c_mob=13800000001");
		assertEquals(MobLogin.class.getName(), next(a));
		// Once c_pub_cur_mob matches, the same jump starts webmain on order.asp and finishes this
		// page.
		app().c_pub_cur_mob = "13800000001";
		follow(w, "http://m.travelguide.example/user/userorderjump.asp?c_mob=13800000001");
		Intent order = shadowOf(a).getNextStartedActivity();
		assertTrue(order.getStringExtra("c_cur_url").startsWith("http://m.travelguide.example/user/order.asp?c_mob=13800000001&c_ac="));
		assertTrue(a.isFinishing());
		// The order intent starts a new webmain, whose share button still offers ShareWeibo after
		// a followed link.
		webmain orders = start(webmain.class, order); // a shared page from there
		follow(web(orders, R.id.web_wv1), "http://m.travelguide.example/blog/1.html");
		orders.findViewById(R.id.btn_web_share).performClick();
		Backend.menu(0);
		assertEquals(ShareWeibo.class.getName(), next(orders));
	}

	@Test
	public void webmainMarksASpotBeenOrWanted() throws Exception {
		webmain a = start(webmain.class, webmainIntent("http://m.travelguide.example/jingdian/info.asp?c_id=10003", 0));
		// Spot pages (jingdian/info.asp) show the marks bar.
		assertEquals(View.VISIBLE, a.findViewById(R.id.fLayout_webmain).getVisibility());
		a.findViewById(R.id.btn_webmain_qg).performClick(); // not logged in
		assertEquals(UserLogin.class.getName(), next(a));
		app().c_pub_cur_user = "80002";
		// Now signed in as 80002; the toast is awaited because the save runs later, after which
		// the qg button hides.
		Backend.held(() -> a.findViewById(R.id.btn_webmain_xq).performClick());
		Backend.until(() -> "添加成功，该景点您已经标注想去了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.btn_webmain_qg).getVisibility());
		// The mark reaches the backend as one want row, and the local datathink table as cSort
		// "1".
		assertEquals(1, Backend.server.db.where("interaction", r -> "want".equals(r.get("kind")) && "80002".equals(r.get("user"))
				&& "10003".equals(r.get("lbid"))).size());
		android.database.Cursor c = app().pub_database.rawQuery("SELECT cSort FROM ixvevio_datathink where cuid=? and clinkid=?",
				new String[] { "80002", "10003" });
		assertTrue(c.moveToFirst());
		assertEquals("1", c.getString(0));
		c.close();
		// a page that is no spot hides the marks; the backend failing is reported
		follow(web(a, R.id.web_wv1), "http://m.travelguide.example/city/info.asp?c_id=4001");
		// A city page hides the bar; the next spot page, with c_lb, brings it back before the
		// failing save.
		assertEquals(View.GONE, a.findViewById(R.id.fLayout_webmain).getVisibility());
		follow(web(a, R.id.web_wv1), "http://m.travelguide.example/jingdian/info.asp?c_id=10002&c_lb=1");
		Backend.server.route("/pub/saveuserthlink.asp", call -> null); // 404 (no other test here saves marks)
		a.findViewById(R.id.btn_webmain_qg).performClick();
		Backend.until(() -> "对不起，网络错误！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void webmainSharesAndDownloadsTheCompanionApp() throws Exception {
		webmain a = start(webmain.class, webmainIntent("http://jieban.citytrip.example/", 1));
		a.findViewById(R.id.btn_web_share).performClick();
		Backend.menu(0);
		Intent weibo = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareWeibo.class.getName(), weibo.getComponent().getClassName());
		// The weibo title is the share text, then 地址：, then the page URL.
		assertEquals(app().c_pub_moren_wb_jieban + "地址：http://jieban.citytrip.example/", weibo.getStringExtra("c_title"));
		downloadsAndInstalls(a, web(a, R.id.web_wv1), "http://m.travelguide.example/pub/down.asp?id=a11", app().down_file_jieban);
	}

	@Test
	public void offlineLinksShowTheNetworkDialog() {
		webmain a = start(webmain.class, webmainIntent("http://m.citytrip.example/news/list.asp", 0));
		// Offline, a site link raises the net_message dialog instead of loading; jdwebmain does
		// the same and starts nothing.
		Backend.offline();
		follow(web(a, R.id.web_wv1), "http://m.travelguide.example/city/info.asp?c_id=4001");
		assertEquals(app().getString(R.string.net_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		jdwebmain j = start(jdwebmain.class, spotIntent());
		follow(web(j, R.id.jdwebmain_wv), "http://m.travelguide.example/city/info.asp?c_id=4001");
		assertNull(shadowOf(j).getNextStartedActivity());
		assertEquals(app().getString(R.string.net_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Offline, the spot guide button gives the same message as a toast.
		j.findViewById(R.id.btn_jdwebmain_jdgl).performClick();
		Backend.idle(10);
		assertEquals(app().getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
	}

	private static Intent spotIntent() { // as sceneryhome starts jdwebmain
		// lat and lng are passed as doubles, and c_go_lb as an int.
		return new Intent().putExtra("c_go_area", "4001").putExtra("c_go_areaname", "北京").putExtra("c_go_jdid", "10001")
				.putExtra("c_go_jdname", "故宫").putExtra("c_go_lat", 39.9163).putExtra("c_go_lng", 116.3972).putExtra("c_go_lb", 1);
	}

	@Test
	public void jdwebmainShowsTheSpotAndItsPages() throws Exception {
		jdwebmain a = start(jdwebmain.class, spotIntent());
		WebView w = web(a, R.id.jdwebmain_wv);
		// jdwebmain loads the info page for c_go_jdid.
		assertEquals("http://m.travelguide.example/jingdian/info.asp?c_id=10001", shadowOf(w).getLastLoadedUrl());
		a.findViewById(R.id.btn_jdwebmain_zbjd).performClick();
		Intent booking = shadowOf(a).getNextStartedActivity();
		assertEquals(coopwebmain.class.getName(), booking.getComponent().getClassName());
		// The booking URL carries area, spot and coordinates, with an empty c_uid here; names are
		// UTF-8 percent-encoded, so 北京 becomes %E5%8C%97%E4%BA%AC.
		assertEquals("http://m.travelguide.example/coop/hotel.asp?c_ly=a7&c_zjzl=4&c_area=4001&c_areaname=%E5%8C%97%E4%BA%AC&c_jdid=10001"
				+ "&c_jdidname=%E6%95%85%E5%AE%AB&c_lat=39.9163&c_lng=116.3972&c_uid=", booking.getStringExtra("c_cur_url"));
		a.findViewById(R.id.btn_jdwebmain_jdtp).performClick();
		// The pictures button passes the spot name as c_tag.
		assertEquals("故宫", shadowOf(a).getNextStartedActivity().getStringExtra("c_tag"));
		a.findViewById(R.id.btn_jdwebmain_jdlx).performClick();
		assertEquals(mapRoute.class.getName(), next(a));
		// Guide links open a separate webmain with i_istp=1 added, rather than loading here.
		follow(w, "http://m.travelguide.example/gonglve/info.asp?c_id=7");
		Intent guide = shadowOf(a).getNextStartedActivity();
		assertEquals(webmain.class.getName(), guide.getComponent().getClassName());
		assertEquals("http://m.travelguide.example/gonglve/info.asp?c_id=7&i_istp=1", guide.getStringExtra("c_cur_url"));
		// A map link with c_lb 3 and a spot id goes to mapRoute for that spot; without area or
		// category it falls back to category 0.
		follow(w, "http://m.travelguide.example/map/webmap.asp?c_lb=3&areano=4001&c_id=10002&c_lat=39.88&c_lng=116.41");
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals(mapRoute.class.getName(), route.getComponent().getClassName());
		assertEquals("10002", route.getStringExtra("c_id"));
		follow(w, "http://m.travelguide.example/map/webmap.asp?c_lat=39.88&c_lng=116.41"); // no area or category
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("c_lb", -1));
		a.findViewById(R.id.img_jdwebmain_share).performClick();
		Backend.menu(0);
		// The share title ends with the spot's scenerylist page, built from id 10001.
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("c_title").endsWith("地址：http://www.travelguide.example/scenerylist/10001.html"));
		downloadsAndInstalls(a, w, "http://m.travelguide.example/pub/down.asp?id=a10", app().down_file_youji);
	}

	@Test
	public void coopwebmainKeepsPartnerPagesInside() throws Exception {
		String url = app().c_pub_gl_domaintc + "/hotel/?refid=YOUR_REFID"; // as CoopView's second row opens it
		ActivityController<coopwebmain> page = Robolectric.buildActivity(coopwebmain.class, new Intent().putExtra("c_cur_url", url)).setup();
		coopwebmain a = page.get();
		WebView w = web(a, R.id.coop_web_wv);
		assertEquals(url, shadowOf(w).getLastLoadedUrl());
		// Partner pages load inside; app-store and APK links load the placeholder, and
		// custom-scheme links are consumed without loading.
		assertTrue(follow(w, "http://m.ly.com/hotel/beijing/"));
		assertEquals("http://m.ly.com/hotel/beijing/", shadowOf(w).getLastLoadedUrl());
		assertTrue(follow(w, "https://itunes.apple.com/app/id1"));
		assertEquals(app().c_web_tmp_url, shadowOf(w).getLastLoadedUrl());
		assertTrue(follow(w, "dianping://home?id=1")); // the app link is not loaded, and the page stays
		assertTrue(follow(w, "http://m.dianping.com/download/app.apk"));
		assertEquals(app().c_web_tmp_url, shadowOf(w).getLastLoadedUrl());
		downloadsAndInstalls(a, w, app().updatehttp + app().down_file_jieban, app().down_file_jieban);
		downloadsAndInstalls(a, w, app().updatehttp + app().down_file_jieban, app().down_file_jieban); // a second tap: one install
		// After both taps nothing further was started.
		assertNull(shadowOf(a).getNextStartedActivity());
		// the same broadcast from another app installs nothing
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// createPackageContext only works for an installed package, so the other package is
		// installed first.
		shadowOf(app().getPackageManager()).installPackage(other);
		app().createPackageContext(other.packageName, 0).sendBroadcast(new Intent("android.intent.action.coopwebmainservice")
				.putExtra("c_send_sort", "2").putExtra("c_send_text", "../other.apk"));
		Backend.idle(10);
		// The broadcast from the other package started no install.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.btn_coopweb_exit).performClick();
		assertTrue(a.isFinishing());
		page.destroy(); // the receiver goes with the page
		// After destroy no receiver for the page's action remains registered.
		shadowOf(app()).assertNoBroadcastListenersOfActionRegistered(a, "android.intent.action.coopwebmainservice");
	}
}
