/*
 * Robolectric tests of the About screen reached as a user reaches it: MoreList is built, its about
 * row clicked, and the Intent it started builds About. The click helper taps a view and returns
 * the next started Intent, or null when nothing started. The tests check the title, the Intents
 * the links, phone and SMS taps start, that offline taps start nothing, and that the
 * recommendation button hides when the application's flag is "0".
 */
package com.ixvevio.city;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** About (MoreList's 关于我们: no extras): name and version, the site links, the phone and the SMS recommendation. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private static About open() {
		MoreList m = Robolectric.buildActivity(MoreList.class, new Intent()).setup().get();
		m.findViewById(R.id.lay_morelist_about).performClick();
		// Building About from MoreList's recorded Intent keeps the test on whatever extras
		// MoreList really sends.
		return Robolectric.buildActivity(About.class, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	private static Intent click(About a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity consumes the Intent, so each tap's assertions see only that tap's
		// result.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsNameAndOpensItsLinks() {
		About a = open();
		// The title is app_name followed directly by version, with no separator.
		assertEquals(a.getString(R.string.app_name) + a.getString(R.string.version), ((TextView) a.findViewById(R.id.txt_about_name)).getText().toString());
		Intent web = click(a, R.id.txt_about_web);
		assertEquals(webmain.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.citytravel.example/", web.getStringExtra("c_cur_url"));
		assertEquals(1, web.getIntExtra("c_zoom", 0));
		assertEquals("http://m.citytravel.example/", click(a, R.id.txt_about_wap).getStringExtra("c_cur_url"));
		assertEquals("http://m.citytravel.example/", click(a, R.id.btn_about_tuijian).getStringExtra("c_cur_url"));
		Intent tel = click(a, R.id.txt_about_tel);
		assertEquals(Intent.ACTION_DIAL, tel.getAction());
		assertEquals("tel:01000000000", tel.getDataString());
		Intent sms = click(a, R.id.btn_about_sms);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(true, sms.getStringExtra("sms_body").contains("http://m.citytravel.example"));
	}

	@Test
	public void withoutNetworkTheSiteLinksOnlySaySo() {
		About a = open();
		Backend.offline();
		// Offline, each tap must start nothing; the looper is idled afterwards so work the taps
		// posted has run before the toast is read.
		assertNull(click(a, R.id.txt_about_web));
		assertNull(click(a, R.id.txt_about_wap));
		assertNull(click(a, R.id.btn_about_tuijian));
		ShadowLooper.idleMainLooper();
		assertEquals(a.getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendationSwitchedOffHidesItsButton() {
		// The flag is changed on the application singleton before open, so About sees it from its
		// first setup.
		pubapplication.getInstance().c_pub_Tuijian_ReadFlag = "0";
		assertEquals(View.INVISIBLE, open().findViewById(R.id.btn_about_tuijian).getVisibility());
	}
}
