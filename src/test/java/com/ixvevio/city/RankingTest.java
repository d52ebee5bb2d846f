/*
 * Opens the ranking screens against the stub backend and checks their rows and where a tapped row
 * leads. Most tests start MddRankingList through open(), passing Backend.open an Intent with
 * c_go_title, c_go_lb and whatever extras that kind needs. list() and row() read its list and its
 * adapter items as JieBanListModel. The last test instead reaches RankingUserList from
 * RankingList's first menu item. One test makes the ranking read fail and restarts the backend
 * when done.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Rankings: spots and cities, kilometres walked, nearby businesses (MddRankingList); users' spot marks (RankingList, RankingUserList). */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Test
	public void hotCityRankingOpensTheCity() throws Exception {
		FindView find = Robolectric.buildActivity(FindView.class).setup().get();
		// The hot-city tile on FindView starts the ranking, and its Intent is opened as it is.
		find.findViewById(R.id.lay_findview_hotcityph).performClick();
		MddRankingList a = open(shadowOf(find).getNextStartedActivity());
		assertEquals("热门城市排行", text(a, R.id.txt_mddrankinglist_title));
		assertEquals(4, list(a).getAdapter().getCount()); // cities by their signatures and their spots' marks
		assertEquals("北京", row(a, 0).list_jbmodel_title);
		// list_jbmodel_hfcount holds the row's place. Tapping the first city opens cityhome for
		// area 4001 with c_isgw 1.
		assertEquals("1", row(a, 0).list_jbmodel_hfcount); // its place
		list(a).performItemClick(null, 0, 0);
		Intent city = shadowOf(a).getNextStartedActivity();
		assertEquals(cityhome.class.getName(), city.getComponent().getClassName());
		assertEquals("4001", city.getStringExtra("c_areano"));
		assertEquals(1, city.getIntExtra("c_isgw", 0));
	}

	@Test
	public void kilometreRankingOpensTheWalkersSignatures() throws Exception {
		MddRankingList a = open(new Intent().putExtra("c_go_title", "行走里程排行").putExtra("c_go_lb", 4)); // as PubNoticeShow opens it
		// Row 0 is user 80001 with 2192 in list_jbmodel_fyprice. Tapping it opens that user's
		// signatures in MddSignList, with c_go_lb 3.
		assertEquals("80001", row(a, 0).list_jbmodel_user);
		assertEquals("2192", row(a, 0).list_jbmodel_fyprice);
		list(a).performItemClick(null, 0, 0);
		Intent signs = shadowOf(a).getNextStartedActivity();
		assertEquals(MddSignList.class.getName(), signs.getComponent().getClassName());
		assertEquals("他的旅行签名", signs.getStringExtra("c_go_title"));
		assertEquals("80001", signs.getStringExtra("c_go_userno"));
		assertEquals(3, signs.getIntExtra("c_go_lb", 0));
	}

	@Test
	public void nearbyBusinessesByCategoryOpenTheShop() throws Exception {
		// Kind 6 lists businesses near the given point, and three of them show at first.
		MddRankingList a = open(new Intent().putExtra("c_go_title", "周边美食").putExtra("c_go_lat", "39.9153").putExtra("c_go_lng", "116.4118")
				.putExtra("c_go_lb", 6));
		assertEquals(3, list(a).getAdapter().getCount());
		// Refresh followed by the hot pot category button makes a new search. It retitles the list
		// and leaves one shop, whose name and phone are passed to shopinfo.
		a.findViewById(R.id.btn_mddrankinglist_refresh).performClick();
		a.findViewById(R.id.btn_ms_hg_framedpsort).performClick();
		Backend.loaded(a);
		assertEquals("周边火锅", text(a, R.id.txt_mddrankinglist_title));
		assertEquals(1, list(a).getAdapter().getCount());
		list(a).performItemClick(null, 0, 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(shopinfo.class.getName(), shop.getComponent().getClassName());
		assertEquals("海底捞火锅(王府井店)", shop.getStringExtra("c_m_title"));
		assertEquals("010-65289066", shop.getStringExtra("c_m_tel"));
	}

	@Test
	public void failedRankingReadIsTriedOnTheSpareServer() throws Exception {
		int[] calls = { 0 };
		// The route counts each read and answers null, so every read fails.
		Backend.server.route("/pub/readrankingdata.asp", c -> {
			calls[0]++;
			return null;
		});
		try {
			MddRankingList a = open(new Intent().putExtra("c_go_title", "热门城市排行").putExtra("c_go_lb", 2));
			// Two calls means the first read plus one retry on the spare server, after which the
			// list stays empty.
			assertEquals(2, calls[0]);
			assertEquals(0, list(a).getAdapter().getCount());
			// Offline, the recommend button only shows the net_message toast and starts nothing.
			Backend.offline();
			a.findViewById(R.id.btn_mddrankinglist_tuijian).performClick();
			Backend.idle(10);
			assertEquals(a.getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			Backend.down();
			Backend.up();
		}
	}

	@Test
	public void spotsMostBeenToOpenTheirPage() throws Exception {
		// RankingList's first item opens RankingUserList, which fills its list from the backend.
		RankingList menu = Robolectric.buildActivity(RankingList.class).setup().get();
		((ListView) menu.findViewById(R.id.lview_xcplist)).performItemClick(null, 0, 0);
		RankingUserList a = Backend.startsFirst(RankingUserList.class, shadowOf(menu).getNextStartedActivity());
		ListView list = (ListView) a.findViewById(R.id.lview_xcplist);
		Backend.until(() -> list.getAdapter().getCount() > 0);
		ListViewModel top = (ListViewModel) list.getAdapter().getItem(0);
		// In these rows, list_model_username holds the spot's name and list_model_title a count.
		// Tapping a row opens the spot's info page in webmain.
		assertEquals("故宫", top.list_model_username);
		assertEquals("2", top.list_model_title);
		list.getAdapter().getView(0, null, list);
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(webmain.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.travel-site.example/jingdian/info.asp?i_t=no&c_id=10001", page.getStringExtra("c_cur_url"));
	}

	private static MddRankingList open(Intent intent) throws Exception {
		return Backend.open(MddRankingList.class, intent);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.mddrankinglist_listview);
	}

	private static JieBanListModel row(Activity a, int i) {
		return (JieBanListModel) list(a).getAdapter().getItem(i);
	}
}
