package com.ixvevio.city;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules of pubapplication that screens rest on, through the application as the app gets it. */
@RunWith(RobolectricTestRunner.class)
public class PubappTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	private static pubapplication app() {
		return (pubapplication) RuntimeEnvironment.getApplication();
	}

	private static String one(String sql, String... args) {
		Cursor c = app().pub_database.rawQuery(sql, args);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	@Test
	public void savingTheProfileKeepsTheBackgroundAndTheSession() {
		// UserMain: background 3, then UserUpdate saves the profile with ints 1,1 and no background
		app().UpdateSQLUser("80001", "", "", "", "", "", "", "", "", "", "", "", 0, 0, "3");
		app().UpdateSQLUser("80001", "13800000001", "", "小王", "", "http://img.travelguide.example/pic/u80001.png", "", "男", "", "", "", "在路上", 1, 1, "");
		assertEquals("3", one("SELECT cmrbg FROM ixvevio_user where cUid=?", "80001"));
		assertEquals("小王", one("SELECT cName FROM ixvevio_user where cUid=?", "80001"));
		// a later background change leaves the profile and the logged-in mark
		app().UpdateSQLUser("80001", "", "", "", "", "", "", "", "", "", "", "", 0, 0, "5");
		assertEquals("在路上", one("SELECT cRsgy FROM ixvevio_user where cUid=?", "80001"));
		assertEquals("80001", one("SELECT cUid FROM ixvevio_user where iIsOne='1'"));
	}

	@Test
	public void historyKeepsOneRowPerSpot() {
		app().savetemphistory("2", "10001");
		app().savetemphistory("2", "10002");
		app().savetemphistory("2", "10001");
		assertEquals("2", one("SELECT count(*) FROM ixvevio_history where clb='2'"));
		assertEquals("1", one("SELECT count(*) FROM ixvevio_history where clb='2' and cid='10001'"));
	}

	@Test
	public void guideAudiosComeAsRecordsTheScreensSplit() {
		// ArticleList: all audios of a spot; JDDYDownList: one
		String all = app().readmusicpathdata("http://m.city-guide.example/pub/readpubdata.asp", "3", "", "10001", "0");
		String[] f = all.split(";")[0].split("@\\^,\\^@");
		assertEquals("10001", f[0]);
		assertEquals("4001", f[1]);
		assertEquals("北京", f[2]);
		assertTrue(f[3].endsWith("/mp3/10001.mp3"));
		assertEquals(5, f.length);
		assertEquals("", app().readmusicpathdata("http://m.city-guide.example/pub/readpubdata.asp", "3", "", "10004", "1"));
	}

	@Test
	public void postedCommentReachesTheServer() throws Exception {
		// XCPingLunList: a comment on trip 501
		String id = app().savexcpldata("1", "2", "501", "80002", "", "2024-10-07 10:00:00", "故宫 & 天坛都很好", "");
		Map<String, String> r = Backend.server.db.find("interaction", "id", id);
		assertEquals("故宫 & 天坛都很好", r.get("text"));
		assertEquals("80001", r.get("owner"));
	}

	@Test
	public void failedReadAnswersHttpError400() throws Exception {
		assertEquals("http_error_400", pubfunc.getContent("http://m.travelguide.example/pub/nothing.asp", "utf-8", 6));
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			assertEquals("http_error_400", pubfunc.getContent("http://m.travelguide.example/down/update.txt", "utf-8", 6));
			assertEquals("http_error_400", pubfunc.sendPostRequest("http://m.travelguide.example/pub/savexcpldata.asp", new HashMap<String, String>(), "utf-8", 6));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void weatherCodesPickTheirIcons() {
		assertEquals(R.drawable.w_d14, pubfunc.ReadWeatherPng("d14"));
		assertEquals(R.drawable.w_n01, pubfunc.ReadWeatherPng("http://img.example/weather/n01.gif"));
		assertEquals(0, pubfunc.ReadWeatherPng("0"));
	}

	@Test
	public void rankingsFillTheAdapterInOrder() {
		// MddRankingList: scenic-spot ranking (row sort 6), then the km ranking (row sort 9)
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		JieBanListAdapter adapter = new JieBanListAdapter(null, a, new ListView(a), null, new View(a), "", 480);
		app().readwebrankingtoxml(app().readwebrankingdata(9, "1", 0), adapter);
		JieBanListModel top = (JieBanListModel) adapter.getItem(0);
		assertEquals("10001", top.list_jbmodel_jbid);
		assertEquals(1, top.list_jbmodel_jblm);
		assertEquals("1", top.list_jbmodel_hfcount);
		adapter.clean();
		app().readwebwalkkmtoxml(app().readwebrankingdata(12, "", 0), adapter);
		JieBanListModel km = (JieBanListModel) adapter.getItem(0);
		assertEquals("80001", km.list_jbmodel_user);
		assertEquals("2192", km.list_jbmodel_fyprice);
	}

	@Test
	public void tripListAddsMoreRowOnlyWhilePagesRemain() throws Exception {
		// XCMasterList: pages of 2 open trips, the top one (503) first, then the newest
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ListMasterAdapter adapter = new ListMasterAdapter(null, a, new ListView(a), null, new View(a), "");
		app().readwebdataxml(1, 1, "", "2", "1", adapter);
		assertEquals(3, adapter.getCount());
		assertEquals("", ((ListViewModel) adapter.getItem(2)).list_model_id);
		adapter.clean();
		app().readwebdataxml(1, 1, "", "2", "2", adapter);
		assertEquals(1, adapter.getCount());
		assertEquals("501", ((ListViewModel) adapter.getItem(0)).list_model_id);
	}
}
