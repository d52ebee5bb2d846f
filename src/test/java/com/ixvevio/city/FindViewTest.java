/*
 * Tests the discover menu, the partner menu and the business details screen. Each screen is
 * reached the way the app reaches it, by clicking a view and building the started Intent into the
 * next activity. Backend.up runs once before the class and Backend.down once after it. Tests that
 * go offline check that a click starts nothing and only raises the network toast.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixvevio.city.Backend.app;
import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover menu (FindView) from listmain, the partner menu (CoopView) and a business's details (shopinfo). */
@RunWith(RobolectricTestRunner.class)
public class FindViewTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	/** FindView as listmain's discover strip opens it. */
	private static FindView findview() {
		listmain home = Backend.home();
		home.findViewById(R.id.lay_listmain_page).performClick();
		// Feeding the Intent that the click started into the builder keeps the extras exactly as
		// listmain sets them.
		return Robolectric.buildActivity(FindView.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Clicks a view and returns the screen it starts. */
	private static Intent open(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns null when the click started nothing. The offline tests depend on that.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void menuOpensItsPages() {
		FindView f = findview();
		Intent web = open(f, R.id.lay_findview_hyqm);
		assertEquals(webmain.class.getName(), web.getComponent().getClassName());
		assertEquals("http://jieban.citytrip.example/", web.getStringExtra("c_cur_url"));
		assertEquals(1, web.getIntExtra("c_share", 0));
		// Opening the partner-page tile clears its "new" hint, so the hint is checked only after
		// the click.
		assertEquals(View.GONE, f.findViewById(R.id.flay_findview_hyqmNewHint).getVisibility());
		assertEquals("http://m.citytrip.example/subject/", open(f, R.id.lay_lydxview_slwx).getStringExtra("c_cur_url"));
		Intent coop = open(f, R.id.lay_findview_train);
		assertEquals(CoopView.class.getName(), coop.getComponent().getClassName());
		assertEquals(4, coop.getIntExtra("c_go_lb", 0));
		assertEquals(MoreList.class.getName(), open(f, R.id.lay_findview_tools).getComponent().getClassName());
		assertEquals(UserMain.class.getName(), open(f, R.id.lay_findview_foot_user).getComponent().getClassName());
		// Only the latitude is set. The longitude is left unset, so the map Intent's c_lng is
		// expected to be 0.
		app().c_pub_cur_lat = "39.9063";
		Intent map = open(f, R.id.lay_findview_foot_map);
		assertEquals(mapshow.class.getName(), map.getComponent().getClassName());
		assertEquals(3, map.getIntExtra("c_lb", 0));
		// The latitude string is parsed to a double, so it is compared within a 1e-4 tolerance.
		assertEquals(39.9063, map.getDoubleExtra("c_lat", 0), 1e-4);
		assertEquals(0, map.getDoubleExtra("c_lng", 1), 0); // no fix: 0
		f.findViewById(R.id.lay_findview_foot_main).performClick();
		assertTrue(f.isFinishing());
	}

	@Test
	public void offlineWebTilesOnlyWarnAndBackWarnsFirst() {
		FindView f = findview();
		Backend.offline();
		// Offline, the tile starts no activity.
		assertNull(open(f, R.id.lay_findview_hyqm));
		// The toast is posted rather than shown at once, so the looper is run before reading it.
		Backend.idle(10);
		assertEquals(app().getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
		// The hint stays visible because the page never opened.
		assertEquals(View.VISIBLE, f.findViewById(R.id.flay_findview_hyqmNewHint).getVisibility());
		// A first back press only shows the quit toast and leaves the activity running.
		f.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Backend.idle(10);
		assertEquals(app().getString(R.string.quit_message), ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
	}

	@Test
	public void partnersOfACategoryOpenTheirPages() {
		// The group-buying tile's Intent carries the category, which sets the title and which
		// partner rows are shown.
		CoopView c = Robolectric.buildActivity(CoopView.class, open(findview(), R.id.lay_findview_tuangou)).setup().get();
		assertEquals("团购预订", text(c, R.id.txt_coopview_title));
		assertEquals(View.VISIBLE, c.findViewById(R.id.lay_coopview_dp).getVisibility());
		Intent xc = open(c, R.id.lay_coopview_xc);
		assertEquals(coopwebmain.class.getName(), xc.getComponent().getClassName());
		// The first partner's URL is built from the app's domain field, so only the prefix is
		// fixed.
		assertTrue(xc.getStringExtra("c_cur_url").startsWith(app().c_pub_gl_domainxc + "/html5/tuan/"));
		Intent zn = open(c, R.id.lay_coopview_zn);
		assertEquals(webmain.class.getName(), zn.getComponent().getClassName());
		assertEquals("http://m.citytravel.example/tuangou/", zn.getStringExtra("c_cur_url"));
		app().c_pub_cur_lat = "39.9";
		app().c_pub_cur_lng = "116.4";
		// The current latitude and longitude strings are appended unchanged as query parameters,
		// so they are set just before the click.
		assertEquals("http://lite.m.dianping.com/YoWLDH5Oie?latitude=39.9&longitude=116.4",
				open(c, R.id.lay_coopview_dp).getStringExtra("c_cur_url"));
		// tickets have no own-service and no reviews row; holidays no first partner
		CoopView tickets = Robolectric.buildActivity(CoopView.class, open(findview(), R.id.lay_lydxview_menpiao)).setup().get();
		// Which rows are hidden depends on the category the tile passes in.
		assertEquals(View.GONE, tickets.findViewById(R.id.lay_coopview_zn).getVisibility());
		assertEquals(View.GONE, tickets.findViewById(R.id.lay_coopview_dp).getVisibility());
		CoopView lines = Robolectric.buildActivity(CoopView.class, open(findview(), R.id.lay_lydxview_xianlu)).setup().get();
		assertEquals(View.GONE, lines.findViewById(R.id.lay_coopview_xc).getVisibility());
		Backend.offline();
		// With no network, a partner row starts nothing, just like the discover tiles.
		assertNull(open(lines, R.id.lay_coopview_tc));
		Backend.idle(10);
		assertEquals(app().getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void businessShowsItsDetailsAndCalls() {
		// Star, price, service and distance are passed as empty strings, which matches the extras
		// that row sends.
		Intent intent = new Intent().putExtra("c_m_title", "全聚德(前门店)").putExtra("c_m_pic", "http://img.travelguide.example/pic/shop.png")
				.putExtra("c_m_star", "").putExtra("c_m_price", "").putExtra("c_m_service", "").putExtra("c_m_add", "北京市东城区前门大街30号")
				.putExtra("c_m_tel", "010-67011379").putExtra("c_m_dist", ""); // as MddRankingList's nearby-business row (type 6) opens it
		shopinfo s = Robolectric.buildActivity(shopinfo.class, intent).setup().get();
		assertEquals("全聚德(前门店)", text(s, R.id.txt_shopinfo_title));
		assertEquals("地址：北京市东城区前门大街30号", text(s, R.id.txt_shopinfo_address));
		assertEquals("三星半", text(s, R.id.txt_shopinfo_star));
		Intent call = open(s, R.id.txt_shopinfo_tel);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The tel: URI carries the number exactly as given, dashes included.
		assertEquals("tel:010-67011379", call.getDataString());
	}
}
