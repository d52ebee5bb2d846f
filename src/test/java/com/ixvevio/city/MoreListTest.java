/*
 * Tests for MoreList opened with no extras, in each case checking which activity a click starts or
 * which toast appears. The rows open About, the tools and the travel guides. The order button goes
 * to mobile login until a mobile number is set, then to an order page signed with an MD5 of the
 * number and the date. Offline, the web rows start nothing and show the network message. The
 * invite menu either sends a WeChat request, logged under the WXAPI tag, or shows the
 * not-installed toast.
 */
package com.ixvevio.city;

import android.content.Intent;

import com.ixvevio.city.calendar.CalendarActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ixvevio.city.Backend.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MoreList (FindView's 更多工具) opens About, the tools and the orders, and invites friends through WeChat. */
@RunWith(RobolectricTestRunner.class)
public class MoreListTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	/** As FindView's 更多工具 opens it: no extras. */
	private static MoreList open() {
		return Robolectric.buildActivity(MoreList.class, new Intent()).setup().get();
	}

	/**
	 * Clicks the view and returns the activity that the click started, or null when none was
	 * started.
	 */
	private static Intent click(MoreList m, int id) {
		m.findViewById(id).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	@Test
	public void rowsOpenAboutAndTheTools() {
		MoreList m = open();
		assertEquals(About.class.getName(), click(m, R.id.lay_morelist_about).getComponent().getClassName());
		assertEquals(CompassActivity.class.getName(), click(m, R.id.lay_morelist_znz).getComponent().getClassName());
		assertEquals(CalendarActivity.class.getName(), click(m, R.id.lay_morelist_wnl).getComponent().getClassName());
		assertEquals(LightLedActivity.class.getName(), click(m, R.id.lay_morelist_sdt).getComponent().getClassName());
		Intent guides = click(m, R.id.lay_morelist_lxdy);
		assertEquals(JDDYCityList.class.getName(), guides.getComponent().getClassName());
		// The guide list is opened with c_m_sort set to 1. The default of 0 passed here would make
		// a missing extra fail the test.
		assertEquals(1, guides.getIntExtra("c_m_sort", 0));
	}

	@Test
	public void ordersNeedTheMobileLoginThenOpenTheOrderPage() {
		MoreList m = open();
		app().c_pub_cur_mob = "";
		assertEquals(MobLogin.class.getName(), click(m, R.id.btn_morelist_order).getComponent().getClassName());
		app().c_pub_cur_mob = "13800000000";
		Intent order = click(m, R.id.btn_morelist_order);
		assertEquals(webmain.class.getName(), order.getComponent().getClassName());
		// The date comes from the same app call the activity uses, so the expected c_ac is the
		// lowercase MD5 of "moblogin_" followed by the mobile number and that date.
		String date = app().GetNowDate(1);
		assertEquals("http://m.travelsite.example/user/order.asp?c_mob=13800000000&c_ac=" + MD5.lowMD5("moblogin_13800000000" + date)
				+ "&c_acdate=" + date, order.getStringExtra("c_cur_url"));
	}

	@Test
	public void withoutNetworkTheWebRowsOnlySaySo() {
		MoreList m = open();
		Backend.offline();
		for (int id : new int[] { R.id.btn_morelist_order, R.id.lay_morelist_web, R.id.lay_morelist_more }) {
			// Each of the three web rows is expected to start no activity.
			assertEquals(null, click(m, id));
		}
		Backend.idle(100);
		assertEquals(app().getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteSendsThePageToAWeChatChat() {
		Backend.weChat();
		app().c_pub_cur_user = "80001";
		MoreList m = open();
		m.findViewById(R.id.btn_morelist_yqhy).performClick();
		// Backend.weChat() is called first, and the menu's item 1 is then expected to log exactly
		// one sendReq carrying the invite page.
		Backend.menu(1);
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("WXAPI");
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).msg, sent.get(0).msg.startsWith("sendReq "));
		assertTrue(sent.get(0).msg, sent.get(0).msg.contains("WXWebpageObject 城市旅游攻略"));
	}

	@Test
	public void inviteWithoutWeChatSaysSo() {
		MoreList m = open();
		m.findViewById(R.id.btn_morelist_yqhy).performClick();
		// Without Backend.weChat() being called, item 2 of the menu shows the toast and nothing is
		// logged under WXAPI.
		Backend.menu(2);
		Backend.idle(100);
		assertEquals("您还没有安装微信，无法邀请好友！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("WXAPI").isEmpty());
	}
}
