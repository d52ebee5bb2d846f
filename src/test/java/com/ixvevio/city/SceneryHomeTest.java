/*
 * Checks sceneryhome, scenerylist and historylist against the stub backend. spot() builds
 * sceneryhome from an area number, a name and a point. history() opens historylist through
 * listmain's history button. search() types into scenerylist and returns its list, and row() reads
 * an item's db_a value. A pick in scenerylist reaches the caller through receiveResult with
 * scenerylist's result code. Two tests seed the history with savetemphistory, and others take the
 * backend down or go offline to see what the screens fall back to.
 */
package com.ixvevio.city;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ixvevio.city.Backend.app;
import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A spot's home (sceneryhome, as historylist opens it), the spot picker (scenerylist) and the history of spots (historylist, from listmain). */
@RunWith(RobolectricTestRunner.class)
public class SceneryHomeTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	private static sceneryhome spot(String id, String name, double lat, double lng) {
		// c_lb is 1 for every spot opened here.
		Intent i = new Intent().putExtra("c_areano", id).putExtra("c_areaname", name).putExtra("c_cur_lat", lat)
				.putExtra("c_cur_lng", lng).putExtra("c_lb", 1);
		return Robolectric.buildActivity(sceneryhome.class, i).setup().get();
	}

	private static historylist history() throws Exception {
		listmain home = Backend.home();
		home.findViewById(R.id.btn_listmain_history).performClick();
		return Backend.startsFirst(historylist.class, shadowOf(home).getNextStartedActivity());
	}

	/** Types a name into scenerylist's box and searches. */
	private static ListView search(scenerylist sl, String name) {
		((EditText) sl.findViewById(R.id.edt_citylist_key)).setText(name);
		sl.findViewById(R.id.btn_clistlist_search).performClick();
		return (ListView) sl.findViewById(R.id.city_list);
	}

	private static String row(ListView list, int i) {
		// Rows are maps whose db_a value is the shown text: a spot name, a ◎ header or a message.
		return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("db_a"));
	}

	@Test
	public void spotHomeShowsBannerAndOpensItsPages() throws Exception {
		sceneryhome sh = spot("10001", "故宫", 39.916345, 116.397155);
		// The banner title is the name plus 旅游. The page hint fills in only once the spot's
		// pictures load.
		assertEquals("故宫旅游", text(sh, R.id.txtV_sceneryhome));
		Backend.until(() -> text(sh, R.id.txt_sceneryhome_page_hint).length() > 0);
		assertEquals("故宫", text(sh, R.id.txt_sceneryhome_page_hint));
		// The guide link carries area 4001 and the city name 北京, neither of which is in the
		// Intent, so they come from the backend's answer.
		sh.findViewById(R.id.txt_sceneryhome_b1).performClick();
		Intent guide = shadowOf(sh).getNextStartedActivity();
		assertEquals(jdwebmain.class.getName(), guide.getComponent().getClassName());
		assertEquals("4001", guide.getStringExtra("c_go_area"));
		assertEquals("北京", guide.getStringExtra("c_go_areaname"));
		assertEquals("10001", guide.getStringExtra("c_go_jdid"));
		sh.findViewById(R.id.tlay_sceneryhome_b1).performClick();
		webmain info = Robolectric.buildActivity(webmain.class, shadowOf(sh).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, info.findViewById(R.id.fLayout_webmain).getVisibility()); // 去过/想去
		// Tile 10 opens the area's activity list, tile 5 the map at the spot's point, and tile 17
		// the photos tagged with the spot's name.
		sh.findViewById(R.id.tlay_sceneryhome_b10).performClick();
		assertEquals("http://m.travelsite.example/huodong/list.asp?areano=4001",
				shadowOf(sh).getNextStartedActivity().getStringExtra("c_cur_url"));
		sh.findViewById(R.id.tlay_sceneryhome_b5).performClick();
		Intent map = shadowOf(sh).getNextStartedActivity();
		assertEquals(mapshow.class.getName(), map.getComponent().getClassName());
		assertEquals(39.916345, map.getDoubleExtra("c_lat", 0), 1e-5);
		sh.findViewById(R.id.tlay_sceneryhome_b17).performClick();
		assertEquals("故宫", shadowOf(sh).getNextStartedActivity().getStringExtra("c_tag"));
	}

	@Test
	public void spotUnknownToTheBackendGetsItsAreaFromItsPoint() {
		// Number 99999 is unknown, so area 4002 is found from the point instead.
		sceneryhome sh = spot("99999", "城隍庙", 31.2272, 121.4921);
		sh.findViewById(R.id.tlay_sceneryhome_b10).performClick();
		assertEquals("http://m.travelsite.example/huodong/list.asp?areano=4002",
				shadowOf(sh).getNextStartedActivity().getStringExtra("c_cur_url"));
		// For 10008, tile 9 reads 签证 and the tcjd row is hidden.
		sh = spot("10008", "浅草寺", 35.714765, 139.796655);
		assertEquals("签证", text(sh, R.id.txt_sceneryhome_b9));
		assertEquals(View.GONE, sh.findViewById(R.id.rlay_sceneryhome_tcjd).getVisibility());
	}

	@Test
	public void switchedSpotIsKeptInHistoryOnceWhichReopensIt() throws Exception {
		sceneryhome sh = spot("10001", "故宫", 39.916345, 116.397155);
		// The same switch is made twice to show that the history keeps only one entry for 西湖.
		for (int twice = 0; twice < 2; twice++) {
			sh.findViewById(R.id.btn_sceneryhome_qhcs).performClick();
			Intent pick = shadowOf(sh).getNextStartedActivity();
			scenerylist sl = Robolectric.buildActivity(scenerylist.class, pick).setup().get();
			ListView found = search(sl, "西湖");
			// Row 0 of the result is a province header, so the spot itself is row 1.
			assertEquals("◎浙江", row(found, 0));
			shadowOf(found).performItemClick(1);
			// The picker's result is delivered to sceneryhome by hand with receiveResult, after
			// which the banner shows the new spot.
			shadowOf(sh).receiveResult(pick, shadowOf(sl).getResultCode(), null);
			assertEquals("西湖旅游", text(sh, R.id.txtV_sceneryhome));
		}

		historylist hl = history();
		ListView list = (ListView) hl.findViewById(R.id.history_searchList);
		Backend.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("西湖", row(list, 0));
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(hl).getNextStartedActivity();
		assertEquals(sceneryhome.class.getName(), open.getComponent().getClassName());
		// Reopening from history passes 西湖's area number, 10005, and its point.
		assertEquals("10005", open.getStringExtra("c_areano"));
		assertEquals(30.242865, open.getDoubleExtra("c_cur_lat", 0), 1e-5);
	}

	@Test
	public void historySearchPicksASpotAndOpensIt() throws Exception {
		historylist hl = history();
		hl.findViewById(R.id.btn_historylist_search).performClick();
		Intent pick = shadowOf(hl).getNextStartedActivity();
		scenerylist sl = Robolectric.buildActivity(scenerylist.class, pick).setup().get();
		ListView hot = (ListView) sl.findViewById(R.id.city_list);
		assertEquals("◎热门景点", row(hot, 0));
		// With no search, the picker lists a 热门景点 header and four spots, five rows in all.
		assertEquals(5, hot.getAdapter().getCount());
		shadowOf(search(sl, "天坛")).performItemClick(1);
		SharedPreferences p = sl.getSharedPreferences("Text", 0);
		// The pick is stored under citytext2 in the Text preferences as the spot number and two
		// zeros, joined by @$@.
		assertEquals("10002@$@0@$@0", p.getString("citytext2", ""));
		shadowOf(hl).receiveResult(pick, shadowOf(sl).getResultCode(), null);
		assertEquals("10002", shadowOf(hl).getNextStartedActivity().getStringExtra("c_areano"));
		// A new historylist shows the spot just picked at the top.
		ListView again = (ListView) history().findViewById(R.id.history_searchList);
		Backend.until(() -> again.getAdapter().getCount() > 0);
		assertEquals("天坛", row(again, 0));
	}

	@Test
	public void spotNotFoundOrAbroadIsNotOffered() {
		scenerylist sl = Robolectric.buildActivity(scenerylist.class).setup().get();
		ListView list = search(sl, "浅草寺");
		// A spot the picker does not offer returns a single message row, and tapping that row
		// keeps the picker open.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("对不起，没有找到对应的景点名称！", row(list, 0));
		shadowOf(list).performItemClick(0);
		assertTrue(!sl.isFinishing());
	}

	@Test
	public void clearingEmptiesTheHistory() throws Exception {
		// One history entry is seeded so there is something to clear.
		app().savetemphistory("2", "10004");
		historylist hl = history();
		hl.findViewById(R.id.history_btn_del).performClick();
		// Confirming the dialog clears the history and closes the screen. A new history screen
		// then shows one no-data row, and tapping it opens a no-data dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.idle(10);
		assertTrue(hl.isFinishing());
		ListView list = (ListView) history().findViewById(R.id.history_searchList);
		assertEquals("暂时没有数据！", row(list, 0));
		shadowOf(list).performItemClick(0);
		assertEquals("对不起，没有找到相关数据！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void failedReadsLeaveHistoryEmptyAndSpotAsGiven() throws Exception {
		app().savetemphistory("2", "10004");
		// With the backend down, the seeded history gives no rows at all, and the spot's area
		// number is left empty in the activities URL.
		Backend.down();
		try {
			assertEquals(0, ((ListView) history().findViewById(R.id.history_searchList)).getAdapter().getCount());
			sceneryhome sh = spot("10001", "故宫", 39.916345, 116.397155);
			sh.findViewById(R.id.tlay_sceneryhome_b10).performClick();
			assertEquals("http://m.travelsite.example/huodong/list.asp?areano=",
					shadowOf(sh).getNextStartedActivity().getStringExtra("c_cur_url"));
		} finally {
			// Only up() is called here, because this test itself took the backend down.
			Backend.up();
		}
	}

	@Test
	public void withoutNetworkTheSpotHomeOnlySaysSo() {
		// Offline, the spot home toasts that the network is unavailable, and tile 3 starts
		// nothing.
		Backend.offline();
		sceneryhome sh = spot("10001", "故宫", 39.916345, 116.397155);
		Backend.idle(100);
		assertEquals("对不起，网络不可用，请检查网络设置！", ShadowToast.getTextOfLatestToast());
		sh.findViewById(R.id.tlay_sceneryhome_b3).performClick();
		assertNull(shadowOf(sh).getNextStartedActivity());
	}
}
