/*
 * Drives the trip screens against the Backend test server: the home list, the paged full list
 * reached through its last row, a trip's day-by-day detail with its cost chart, and its comment
 * and share actions. It also covers loading with no network and with the server stopped. Each test
 * builds its activities with Robolectric and lets Backend run pending work. It then reads the rows
 * back through each ListView's adapter as ListViewModel items. Backend starts once for the class;
 * failedReadIsReported stops it and starts it again in finally, so later tests still find a
 * running server.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixvevio.city.Backend.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip list on listmain, the full paged list (XCMasterList) behind its "show more" row, and a trip's entries by day (XCDetailList). */
@RunWith(RobolectricTestRunner.class)
public class XCMasterListTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	/**
	 * Creates, starts and resumes the screen with the given intent, then returns it without
	 * waiting for any background reads it begins.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListAdapter list(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	/**
	 * Every list checked here holds ListViewModel items, so a cast failure means the adapter holds
	 * some other type.
	 */
	private static ListViewModel row(ListAdapter rows, int i) {
		return (ListViewModel) rows.getItem(i);
	}

	@Test
	public void homeShowsTripsAndARowOpensItsEntriesByDay() {
		listmain home = Backend.home();
		ListAdapter trips = list(home, R.id.searchList);
		assertEquals(3, trips.getCount());
		assertEquals("西湖慢游", row(trips, 0).list_model_title); // 置顶的在前，其后按日期
		assertEquals("北京三日游", row(trips, 2).list_model_title);
		// The trip is opened through the picture in the row view the adapter builds, not through
		// an item click on the list.
		View trip = trips.getView(2, null, (ListView) home.findViewById(R.id.searchList));
		trip.findViewById(R.id.img_m_listyj_pic).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(XCDetailList.class.getName(), open.getComponent().getClassName());
		XCDetailList detail = open(XCDetailList.class, open);
		// Gives the detail screen's read time to finish before its header and entries are checked.
		Backend.idle(600);
		assertEquals("[80001]旅行者小王", ((TextView) detail.findViewById(R.id.txt_m_listuseryj_user)).getText().toString());
		ListAdapter entries = list(detail, R.id.listuseryj_listview);
		assertEquals(6, entries.getCount());
		// Only the first entry of each day carries a day label, and the rest carry an empty one.
		// So entries 0 to 2 fall on day 1, entries 3 and 4 on day 2, and entry 5 on day 3.
		String[] days = { " 第1天 ", "", "", " 第2天 ", "", " 第3天 " };
		for (int i = 0; i < days.length; i++) {
			assertEquals(days[i], row(entries, i).list_model_day);
		}
		// The entry's cost is appended to its title in brackets, giving the category, the number
		// of people and the amount.
		assertEquals("入住王府井的酒店 (费用：宾馆酒店1人259元)", ((TextView) entries.getView(1, null, null)
				.findViewById(R.id.txt_m_listuseryj_title)).getText().toString());
		// 费用图表
		detail.findViewById(R.id.img_xcdetaillist_chart).performClick();
		// Clicking the chart icon puts a cost breakdown in the chart text, beginning with the
		// transport share.
		assertTrue(((TextView) detail.findViewById(R.id.txtchart_framewebview)).getText().toString().startsWith("交通：￥553.0元(占49%)"));
		// 行程主人的页面
		detail.findViewById(R.id.img_m_listuseryj_userlogo).performClick();
		Intent owner = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserShow.class.getName(), owner.getComponent().getClassName());
		assertEquals("80001", owner.getStringExtra("c_user"));
	}

	@Test
	public void showMoreOpensTheFullListThatPages() {
		// Adds 21 copies of trip 502, with ids 900 to 920 and dates one day apart, so there are
		// more trips than the home list shows.
		for (int i = 0; i < 21; i++) Backend.copy("trip", "502", "id", "" + (900 + i), "date", "2023-01-" + (10 + i) + " 08:00:00");
		listmain home = Backend.home();
		ListView homelist = (ListView) home.findViewById(R.id.searchList);
		// The home list shows 20 trips plus a last row whose id is empty; that row is the "show
		// more" row, and clicking position 20 opens the full list.
		assertEquals(21, homelist.getAdapter().getCount());
		assertEquals("", row(homelist.getAdapter(), 20).list_model_id);
		homelist.performItemClick(null, 20, 20);
		Intent more = shadowOf(home).getNextStartedActivity();
		assertEquals(XCMasterList.class.getName(), more.getComponent().getClassName());
		XCMasterList all = open(XCMasterList.class, more);
		Backend.idle(600);
		ListView list = (ListView) all.findViewById(R.id.searchList);
		// The full list's first page also holds 20 trips plus a footer row.
		assertEquals(21, list.getAdapter().getCount());
		// 第一次点“显示更多”行准备好，再点它的文字读下一页
		View footer = list.getAdapter().getView(20, null, list);
		// As the comment above says, the first click only readies the footer, and the click on its
		// text then reads the next page.
		list.performItemClick(footer, 20, 20);
		footer.findViewById(R.id.txt_m_xcmasterlist_footer).performClick();
		// After the next page loads, the list holds all 24 trips (the 21 copies and the three
		// seeded trips) with no footer row. Its last row is copy 900, the one with the earliest
		// date.
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("900", row(list.getAdapter(), 23).list_model_id);
	}

	@Test
	public void detailCommentsPointToTheAppAndShareAsksForLogin() {
		// These are the extras a trip row passes. With c_cur_isweb set to 1, the comment button
		// does not comment in the app: it shows the download toast and opens webmain.
		Intent open = new Intent().putExtra("c_id", "502").putExtra("c_title", "上海外滩一日").putExtra("c_user", "80003") // as a trip row opens it
				.putExtra("c_username", "行者老李").putExtra("c_userpic", "").putExtra("c_pic", "").putExtra("c_isoff", "1")
				.putExtra("c_isopen", "1").putExtra("c_iszwtj", "0").putExtra("c_cur_isweb", 1);
		XCDetailList detail = open(XCDetailList.class, open);
		Backend.idle(600);
		detail.findViewById(R.id.lay_foot_detaillist_pl).performClick();
		Backend.idle(10);
		assertEquals("请下载“在旅途”手机客户端应用才能操作！", ShadowToast.getTextOfLatestToast());
		assertEquals(webmain.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// An empty c_pub_cur_user counts as signed out, so sharing sends the user to UserLogin
		// first. With a user id set, the same share opens ShareWeibo with the trip title in its
		// text.
		app().c_pub_cur_user = "";
		share(detail);
		assertEquals(UserLogin.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		app().c_pub_cur_user = "80002";
		share(detail);
		Intent weibo = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareWeibo.class.getName(), weibo.getComponent().getClassName());
		assertTrue(weibo.getStringExtra("c_title").contains("《上海外滩一日》"));
		// Signs out again so the other tests start without a user.
		app().c_pub_cur_user = "";
	}

	/** The share menu's first item (Weibo). */
	private static void share(XCDetailList detail) {
		detail.findViewById(R.id.lay_foot_detaillist_share).performClick();
		// Index 0 is the first entry of the share menu.
		Backend.menu(0);
	}

	@Test
	public void withoutNetworkTheListStaysEmptyUntilRefreshed() throws Exception {
		// Keeps the current network info so it can be put back after the app has been shown that
		// it has no connection.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		listmain home = Backend.home();
		Backend.idle(100);
		assertEquals(0, list(home, R.id.searchList).getCount());
		// With no network the list is never read; the app shows the net_message toast instead.
		assertEquals(app().getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		Backend.held(() -> home.findViewById(R.id.list_lay_refresh).performClick());
		// After the network is restored, a tap on refresh must load at least the three seeded
		// trips.
		Backend.until(() -> list(home, R.id.searchList).getCount() >= 3);
	}

	@Test
	public void failedReadIsReported() throws Exception {
		// Stops the server so the full list's read fails; the finally block starts it again for
		// the tests that follow.
		Backend.down();
		try {
			XCMasterList all = open(XCMasterList.class,
					new Intent().putExtra("c_m_userno", "").putExtra("c_m_sort", 1));
			Backend.idle(600);
			assertEquals(0, list(all, R.id.searchList).getCount());
			// A failed read leaves the list empty and shows the load_refresh toast.
			assertEquals(app().getString(R.string.load_refresh), ShadowToast.getTextOfLatestToast());
		} finally {
			Backend.up();
		}
	}
}
