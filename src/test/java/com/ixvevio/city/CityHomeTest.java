/*
 * Robolectric tests for picking a city or district and for a city's home, sharing one backend
 * replacement started before the class and stopped after it. Screens are chained as the app chains
 * them: the picker Intent a screen starts builds citylist, and citylist's result code is handed
 * back with receiveResult. The beijing helper builds cityhome with Backend's extras for a device
 * with no location; row reads a list row's db_a text and url taps a row and returns the address it
 * opens. The last test stops the backend and restarts it in finally.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a city (citylist, from listmain's search and cityhome), a district (citydistrict, as mapshow asks) and a city's home. */
@RunWith(RobolectricTestRunner.class)
public class CityHomeTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	/** cityhome with the extras listmain gives its screens (startarea): Beijing without a location fix. */
	private static cityhome beijing() {
		return Robolectric.buildActivity(cityhome.class, Backend.beijing()).setup().get();
	}

	private static String row(ListView list, int i) {
		// Rows are maps; db_a holds the shown text, header letters included.
		return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("db_a"));
	}

	@Test
	public void pickedHotCityOpensItsHomeWithPhotoBanner() throws Exception {
		listmain home = Backend.home();
		home.findViewById(R.id.btn_listmian_search).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		citylist cl = Robolectric.buildActivity(citylist.class, pick).setup().get();
		// Position 2 follows the hot-cities header and Beijing, so Hangzhou is picked.
		shadowOf((ListView) cl.findViewById(R.id.city_list)).performItemClick(2); // ◎热门城市, 北京, 杭州
		// Only citylist's result code travels back; the result carries no data Intent.
		shadowOf(home).receiveResult(pick, shadowOf(cl).getResultCode(), null);
		cityhome ch = Robolectric.buildActivity(cityhome.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("杭州旅游", text(ch, R.id.txtV_cityhome));
		// The banner hint fills in once the photos are read off the UI thread.
		Backend.until(() -> text(ch, R.id.txt_cityhome_page_hint).length() > 0);
		assertEquals("西湖", text(ch, R.id.txt_cityhome_page_hint));
		Backend.idle(5000);
		assertEquals(View.VISIBLE, ch.findViewById(R.id.rlay_cityhome_page).getVisibility());
		View pic = ch.findViewById(R.id.view_cityhome_page).findViewById(R.id.img_page_gallery_one);
		// getCreatedFromResId turns -1 once the background is a drawable built from the downloaded
		// picture rather than the loading resource.
		Backend.until(() -> shadowOf(pic.getBackground()).getCreatedFromResId() == -1); // loading150 until the picture came
		assertEquals(-1, shadowOf(pic.getBackground()).getCreatedFromResId());
	}

	@Test
	public void letterIndexJumpsToItsHeader() {
		citylist cl = Robolectric.buildActivity(citylist.class).setup().get();
		ListView index = (ListView) cl.findViewById(R.id.citylistIndex);
		ListView list = (ListView) cl.findViewById(R.id.city_list);
		// Index position 1 is D; tapping it must scroll the list so the D header is the first
		// visible row.
		assertEquals("D", index.getAdapter().getItem(1));
		shadowOf(index).performItemClick(1);
		// The looper is idled so a posted scroll has taken effect before the position is read.
		Backend.idle(100);
		assertEquals("D", row(list, list.getFirstVisiblePosition()));
	}

	@Test
	public void typedNameFindsCityAbroadOrSaysNotFound() {
		citylist cl = Robolectric.buildActivity(citylist.class).setup().get();
		ListView list = (ListView) cl.findViewById(R.id.city_list);
		((EditText) cl.findViewById(R.id.edt_citylist_key)).setText("京");
		cl.findViewById(R.id.btn_clistlist_search).performClick();
		Backend.idle(100);
		assertEquals(4, list.getAdapter().getCount()); // B, 北京, D, 东京 - 国外
		ListView index = (ListView) cl.findViewById(R.id.citylistIndex);
		// The letter index follows the result headers, so its second child is D.
		assertEquals("D", ((TextView) index.getChildAt(1)).getText().toString());
		// Position 3 is Tokyo; the pick is stored in the Text preferences as name, abroad flag 2
		// and id@$@lat@$@lng.
		shadowOf(list).performItemClick(3);
		SharedPreferences p = cl.getSharedPreferences("Text", 0);
		assertEquals("东京", p.getString("city_name", ""));
		assertEquals(2, p.getInt("city_isgw", 0));
		assertEquals("6001@$@35.689487@$@139.691706", p.getString("city_info", ""));

		cl = Robolectric.buildActivity(citylist.class).setup().get();
		list = (ListView) cl.findViewById(R.id.city_list);
		((EditText) cl.findViewById(R.id.edt_citylist_key)).setText("纽约");
		cl.findViewById(R.id.btn_clistlist_search).performClick();
		// No match gives a single message row; tapping it must leave the picker open.
		assertEquals("对不起，没有找到对应的城市名称！", row(list, 0));
		shadowOf(list).performItemClick(0);
		assertTrue(!cl.isFinishing());
	}

	@Test
	public void tilesOpenTheirPages() {
		cityhome ch = beijing();
		ch.findViewById(R.id.tlay_cityhome_b1).performClick();
		Intent web = shadowOf(ch).getNextStartedActivity();
		assertEquals(webmain.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.cityguide.example/jingdian/list.asp?areano=4001", web.getStringExtra("c_cur_url"));
		ch.findViewById(R.id.tlay_cityhome_b5).performClick();
		Intent map = shadowOf(ch).getNextStartedActivity();
		assertEquals(mapshow.class.getName(), map.getComponent().getClassName());
		assertEquals("4001", map.getStringExtra("c_areano"));
		ch.findViewById(R.id.tlay_cityhome_b11).performClick();
		assertEquals("北京", shadowOf(ch).getNextStartedActivity().getStringExtra("c_title"));
		ch.findViewById(R.id.tlay_cityhome_b12).performClick();
		assertEquals("4001", shadowOf(ch).getNextStartedActivity().getStringExtra("c_go_lmid"));
		ch.findViewById(R.id.tlay_cityhome_b17).performClick();
		assertEquals("北京", shadowOf(ch).getNextStartedActivity().getStringExtra("c_tag"));
		ch.findViewById(R.id.tlay_cityhome_b2).performClick();
		// The area name is UTF-8 percent-encoded; only the link's prefix is checked.
		assertTrue(shadowOf(ch).getNextStartedActivity().getStringExtra("c_cur_url")
				.startsWith("http://m.cityguide.example/coop/hotel.asp?c_ly=a7&c_zjzl=4&c_area=4001&c_areaname=%E5%8C%97%E4%BA%AC"));
	}

	/** The partner rows: tickets as a spot's home opens them, hotels by the area's partner ids (next_prev) when it has them. */
	@Test
	public void partnerRowsOpenTicketAndHotelSites() {
		cityhome ch = beijing();
		assertEquals("http://m.cityguide.example/menpiao/list.asp?areano=4001", url(ch, R.id.rlay_cityhome_xcjd));
		assertTrue(url(ch, R.id.rlay_cityhome_tcjd).startsWith("http://m.cityguide.example/coop/scenery.asp?c_ly=a7&c_zjzl=1&c_area=4001&"));
		assertTrue(url(ch, R.id.rlay_cityhome_xcbg).startsWith("http://m.ctrip.com/html5/Hotel/"));
		assertEquals("http://m.ly.com/hotel/53_0_0_0_0?refid=YOUR_REF_ID", url(ch, R.id.rlay_cityhome_tcbg));
		// Reuses the Beijing extras with only area number and name replaced, so the coordinates
		// stay Beijing's; the hotel link then carries Hangzhou's partner ids.
		Intent hangzhou = Backend.beijing().putExtra("c_areano", "4004").putExtra("c_areaname", "杭州");
		cityhome hz = Robolectric.buildActivity(cityhome.class, hangzhou).setup().get();
		assertEquals("http://m.ly.com/hotel/17_0_383_0_0?refid=YOUR_REF_ID", url(hz, R.id.rlay_cityhome_tcbg));
	}

	/** The web address of the page a tap on the row opens. */
	private static String url(cityhome ch, int row) {
		ch.findViewById(row).performClick();
		return shadowOf(ch).getNextStartedActivity().getStringExtra("c_cur_url");
	}

	@Test
	public void changingCityToOneAbroadRelabelsTheTiles() {
		cityhome ch = beijing();
		ch.findViewById(R.id.btn_cityhome_qhcs).performClick();
		Intent pick = shadowOf(ch).getNextStartedActivity();
		citylist cl = Robolectric.buildActivity(citylist.class, pick).setup().get();
		((EditText) cl.findViewById(R.id.edt_citylist_key)).setText("东京");
		cl.findViewById(R.id.btn_clistlist_search).performClick();
		// Row 1 is Tokyo, right under its D header.
		shadowOf((ListView) cl.findViewById(R.id.city_list)).performItemClick(1);
		shadowOf(ch).receiveResult(pick, shadowOf(cl).getResultCode(), null);
		assertEquals("东京旅游", text(ch, R.id.txtV_cityhome));
		// Abroad, tile b9 reads 签证 and the tickets row is hidden, while tile b10 opens the visa
		// page for area 6001.
		assertEquals("签证", text(ch, R.id.txt_cityhome_b9));
		assertEquals(View.GONE, ch.findViewById(R.id.rlay_cityhome_xcjd).getVisibility());
		ch.findViewById(R.id.tlay_cityhome_b10).performClick();
		assertEquals("http://m.cityguide.example/city/visainfo.asp?c_areano=6001",
				shadowOf(ch).getNextStartedActivity().getStringExtra("c_cur_url"));
	}

	@Test
	public void withoutNetworkTheHomeOnlySaysSo() {
		// Going offline before the screen is built makes setup show the network toast; the tile
		// then starts nothing.
		Backend.offline();
		cityhome ch = beijing();
		Backend.idle(100);
		assertEquals("对不起，网络不可用，请检查网络设置！", ShadowToast.getTextOfLatestToast());
		ch.findViewById(R.id.tlay_cityhome_b1).performClick();
		assertNull(shadowOf(ch).getNextStartedActivity());
	}

	@Test
	public void districtPickReturnsToTheMap() throws Exception {
		// startsFirst fails the test if building the screen waits on the backend, so the district
		// read must run off the UI thread.
		citydistrict cd = Backend.startsFirst(citydistrict.class, new Intent().putExtra("c_areano", "4001"));
		ListView list = (ListView) cd.findViewById(R.id.citydistrict_list);
		Backend.until(() -> list.getAdapter() != null);
		assertEquals(8, list.getAdapter().getCount()); // 2 headers, 3 districts, 3 spots
		assertEquals("王府井", row(list, 1));
		assertEquals("故宫", row(list, 5));
		// Position 1 is the first district, right after its header.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(cd).getResultCode());
		SharedPreferences p = cd.getSharedPreferences("Text", 0);
		assertEquals("王府井", p.getString("citydisttext", ""));
		// citytext2 keeps the district as id@$@lat@$@lng, the layout citylist uses for city_info.
		assertEquals("30001@$@39.914988@$@116.417485", p.getString("citytext2", ""));
	}

	@Test
	public void districtListWithFailedReadHasOnlyItsHeaders() throws Exception {
		// With the backend stopped the district read fails, leaving only the two headers.
		Backend.down();
		try {
			citydistrict cd = Robolectric.buildActivity(citydistrict.class, new Intent().putExtra("c_areano", "4001")).setup().get();
			Backend.until(() -> ((ListView) cd.findViewById(R.id.citydistrict_list)).getAdapter() != null);
			assertEquals(2, ((ListView) cd.findViewById(R.id.citydistrict_list)).getAdapter().getCount());
		} finally {
			// Restarting in finally keeps a server running for the remaining tests and for down,
			// which stops the static server.
			Backend.up();
		}
	}
}
