package com.ixvevio.city;

import android.database.Cursor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

import static com.ixvevio.city.Backend.app;
import static org.junit.Assert.assertEquals;

/** The rules of pubapplication and pubfunc that screens rest on, through the application as the app gets it. */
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

	private static String one(String sql, String... args) {
		Cursor c = app().pub_database.rawQuery(sql, args);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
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
}
