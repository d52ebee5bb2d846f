/*
 * Tests for MddSignList, each run against the test Backend, which is started once per class and
 * stopped after. They cover two ways the list is opened: a city's signatures, which load a first
 * page of 100 rows and fetch the next page when scrolled, and one user's footprint. The
 * footprint's menu sends to login or to the share screens depending on the current user. A read
 * that keeps failing is expected to be tried twice, leave the list empty and show the load-error
 * toast.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel signatures of a city (opened from cityhome) and a walker's footprint (from the kilometre ranking), paged by 100. */
@RunWith(RobolectricTestRunner.class)
public class MddSignListTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Test
	public void citySignaturesComeInPagesOf100() throws Exception {
		// Adds 101 copies of sign 903 with ids 2000 to 2100, each one second apart in time. For
		// example, i = 100 gives id 2100 at minute 10 + 1 = 11, second 10 + 40 = 50. Together with
		// the stored signs, this makes more than one page.
		for (int i = 0; i < 101; i++) Backend.copy("sign", "903", "id", "" + (2000 + i), "time", "2024-01-01 00:" + (10 + i / 60) + ":" + (10 + i % 60));
		MddSignList a = open(city());
		ListView list = (ListView) a.findViewById(R.id.mddrankinglist_listview);
		// Rows 0 to 99 hold the first 100 signs, and row 100 is the "more" row, whose id is empty.
		assertEquals(101, list.getAdapter().getCount()); // a full page, then the "more" row
		assertEquals("905", row(list, 0).list_jbmodel_jbid); // newest first
		assertEquals("", row(list, 100).list_jbmodel_jbid);
		list.getAdapter().getView(0, null, list);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Reports 8 rows visible from row 92 out of 101, then an idle scroll state. The test
		// expects this pair of calls to load the next page.
		scroll.onScroll(list, 92, 8, 101);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.until(() -> list.getAdapter().getCount() == 104); // the next page comes from a worker thread
		// The copy with id 2000 has the earliest time, so newest-first order puts it last, at row
		// 103.
		assertEquals("2000", row(list, 103).list_jbmodel_jbid);
	}

	@Test
	public void footprintHasItsMapAndIsShared() throws Exception {
		Intent intent = new Intent().putExtra("c_go_title", "他的旅行签名").putExtra("c_go_gls", "2192").putExtra("c_go_userno", "80001")
				.putExtra("c_go_username", "旅行者小王").putExtra("c_go_usersex", "男").putExtra("c_go_userlogo", "")
				.putExtra("c_go_lmid", "").putExtra("c_go_lmname", "").putExtra("c_go_lat", 0d).putExtra("c_go_lng", 0d)
				.putExtra("c_go_lb", 3); // as the kilometre ranking opens it
		MddSignList a = open(intent);
		ListView list = (ListView) a.findViewById(R.id.mddrankinglist_listview);
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 carries the map of the signed places, not a signature, so the sign with id 904
		// comes at row 1.
		assertTrue(row(list, 0).list_jbmodel_wx.length() > 1); // the map of every place signed
		assertEquals("904", row(list, 1).list_jbmodel_jbid);
		a.findViewById(R.id.btn_mddrankinglist_refresh).performClick();
		// With no current user, menu item 0 opens UserLogin rather than sharing.
		Backend.menu(0);
		assertEquals(UserLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Backend.app().c_pub_cur_user = "80002";
		a.findViewById(R.id.btn_mddrankinglist_refresh).performClick();
		Backend.menu(0);
		Intent weibo = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareWeibo.class.getName(), weibo.getComponent().getClassName());
		// The shared text ends with the footprint page of the user from the c_go_userno extra, not
		// the page of the user who is sharing.
		assertTrue(weibo.getStringExtra("c_title").endsWith("http://m.tripshare.example/zj/80001"));
		a.findViewById(R.id.btn_mddrankinglist_refresh).performClick();
		Backend.menu(1);
		Backend.idle(10);
		assertEquals("您还没有安装微信，无法分享！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedReadIsRetriedOnceAndReported() throws Exception {
		int[] calls = { 0 };
		// Every read of this path gets a null reply. The count of 2 below shows one first try plus
		// exactly one retry.
		Backend.server.route("/pub/readpubxml.asp", c -> {
			calls[0]++;
			return null;
		});
		try {
			MddSignList a = open(city());
			assertEquals(2, calls[0]);
			assertEquals(0, ((ListView) a.findViewById(R.id.mddrankinglist_listview)).getAdapter().getCount());
			assertEquals(a.getString(R.string.net_loaderror), ShadowToast.getTextOfLatestToast());
		} finally {
			// Restarting the Backend restores its normal routes for the tests that run afterwards.
			Backend.down();
			Backend.up();
		}
	}

	/** As cityhome opens a city's signatures. */
	private static Intent city() {
		return new Intent().putExtra("c_go_title", "北京的旅行签名").putExtra("c_go_gls", "").putExtra("c_go_userno", "")
				.putExtra("c_go_username", "").putExtra("c_go_usersex", "").putExtra("c_go_userlogo", "").putExtra("c_go_lmid", "4001")
				.putExtra("c_go_lmname", "北京").putExtra("c_go_lat", 39.906033).putExtra("c_go_lng", 116.397657).putExtra("c_go_lb", 2);
	}

	private static MddSignList open(Intent intent) throws Exception {
		return Backend.open(MddSignList.class, intent);
	}

	private static JieBanListModel row(ListView list, int i) {
		return (JieBanListModel) list.getAdapter().getItem(i);
	}
}
