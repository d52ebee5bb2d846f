/*
 * Checks that an incoming share request, carried as the "wx_transaction" extra, is held by the app
 * until the user's next share, which then goes out as the reply to it. The activity that receives
 * the request starts the main list and finishes. The test then walks from MoreList to the web page
 * and shares it, and reads the outgoing call back from the "WXAPI" log tag. Backend runs once for
 * the class, and the held bundle is cleared after each test.
 */
package com.ixvevio.city;

import android.content.Intent;

import com.ixvevio.city.wxapi.GetWXActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat opens the app to ask for content (GetWXActivity); the next share answers it and the app exits. */
@RunWith(RobolectricTestRunner.class)
public class WeixinTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@After
	public void forget() {
		// Clearing the held request keeps a later test's share from going out as a reply to this
		// test's request.
		pubapplication.weixin_bundle = null;
	}

	@Test
	public void weChatsRequestIsAnsweredByTheNextShare() {
		Backend.weChat();
		GetWXActivity g = Robolectric.buildActivity(GetWXActivity.class, new Intent().putExtra("wx_transaction", "wx42")).setup().get();
		Intent main = shadowOf(g).getNextStartedActivity();
		assertEquals(listmain.class.getName(), main.getComponent().getClassName());
		assertEquals("4001", main.getStringExtra("c_areano"));
		assertTrue(g.isFinishing());

		// 官方首页 from MoreList, its share → 微信好友
		MoreList m = Robolectric.buildActivity(MoreList.class, new Intent()).setup().get();
		m.findViewById(R.id.lay_morelist_web).performClick();
		webmain w = Robolectric.buildActivity(webmain.class, shadowOf(m).getNextStartedActivity()).setup().get();
		w.findViewById(R.id.btn_web_share).performClick();
		// Picks the second entry of the share menu, the one that leads to the reply logged below.
		Backend.menu(1);
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("WXAPI");
		// Exactly one outgoing call is logged, so the share is sent once, as the reply, and not a
		// second time as a plain share.
		assertEquals(1, sent.size());
		// The logged line must carry the request's transaction id "wx42" and a webpage object. The
		// pattern accepts any single word after sendResp and any text after the object type.
		assertTrue(sent.get(0).msg, sent.get(0).msg.matches("sendResp \\S+ wx42 WXWebpageObject .*"));
		// Once the reply is sent, both the web page and the MoreList screen it came from finish.
		assertTrue(w.isFinishing());
		assertTrue(m.isFinishing());
	}
}
