/*
 * Drives the listmain home screen and PubNoticeShow under Robolectric against one stub backend,
 * which up() starts once for the whole class. checked() opens the home screen and hands the
 * update-check service it started to Backend.updateChecked. The update tests then read the
 * app-wide fields that check fills, or tap the notice it leaves. Tests that change what the
 * backend serves restart it in a finally block, so the change does not reach later tests. The
 * notice tests build the eight-extra Intent in notice() and read what the shown screen starts
 * next.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static com.ixvevio.city.Backend.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check (XCBackService) with listmain's notice and download, and a notice shown by
 * PubNoticeShow, entered by the Intent with the eight c_tg_* extras that listmain's ad slideshow
 * gives it (StartTest taps a page of the slideshow).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	/** listmain as splash opens it, after the update check it starts has run. */
	private static listmain checked() throws Exception {
		listmain home = Backend.home();
		// The service taken is the first one the home screen started, so every flag read
		// afterwards comes from a finished check.
		Backend.updateChecked(shadowOf(home).getNextStartedService());
		return home;
	}

	@Test
	public void updateTxtSetsFlagsDomainsAndTheSplashPicture() throws Exception {
		// Each entry has the form key={value}. The ad and notice flags are set to 1 and the
		// recommend flag to 0, along with two partner domains and the splash picture; the zhuna
		// domain is left out.
		Backend.server.putFile("/down/update.txt", ("ixvevio-city={1.0};\nixvevio-city-l_date={2026-12-01};\n"
				+ "ixvevio-city-l_pic_lit={http://img.travelguide.example/pic/gugong.png};\nixvevio-city-l_isad={1};\n"
				+ "ixvevio-city-l_istg={1};\nixvevio-city-l_istj={0};\ncoopdomain-xc={http://m.ctrip.example};\n"
				+ "coopweb-tc={.ly.example/download};\n").getBytes(StandardCharsets.UTF_8));
		try {
			checked();
			assertEquals("1", app().c_pub_Ads_ReadFlag);
			assertEquals("1", app().c_pub_Tg_ReadFlag);
			assertEquals("0", app().c_pub_Tuijian_ReadFlag);
			assertEquals("http://m.ctrip.example", app().c_pub_gl_domainxc);
			assertEquals(".ly.example/download", app().c_pub_gl_cooptc);
			assertEquals("http://m.zhuna.cn", app().c_pub_gl_domainzn); // not in the file: kept
			// With five empty arguments, the call is expected to return the splash picture from
			// the l_pic_lit entry.
			assertEquals("http://img.travelguide.example/pic/gugong.png", app().UpdateSQLVersion("", "", "", "", ""));
		} finally {
			// The served update file was replaced, so the backend is restarted for the class's
			// later tests.
			Backend.down();
			Backend.up();
		}
	}

	@Test
	public void tappingTheNoticeDownloadsAndInstallsTheNewVersion() throws Exception {
		listmain home = checked();
		// The notice is tapped inside the block given to installs, together with the file name the
		// app downloads; the tap must also hide the whole notice frame.
		Backend.installs(home, app().down_file_city, () -> {
			home.findViewById(R.id.txt_listmain_notice).performClick();
			assertEquals(View.GONE, home.findViewById(R.id.flay_listmain_notice).getVisibility());
		});
	}

	@Test
	public void failedDownloadIsReportedAndInstallsNothing() throws Exception {
		listmain home = checked();
		// Serving null at the download path gives a 404, so the app must show its failure toast
		// and start no activity.
		Backend.server.putFile("/down/" + app().down_file_city, null); // 404
		try {
			home.findViewById(R.id.txt_listmain_notice).performClick();
			// The toast is waited for rather than read at once, since it appears only after the
			// download attempt ends.
			Backend.until(() -> "对不起，下载失败！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("对不起，下载失败！", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		} finally {
			Backend.down();
			Backend.up();
		}
	}

	private static PubNoticeShow notice(String type, String applb, String url, String shareurl, String pic) {
		Intent intent = new Intent().putExtra("c_tg_id", "1").putExtra("c_tg_type", type).putExtra("c_tg_applb", applb)
				.putExtra("c_tg_name", "五一出行提示").putExtra("c_tg_text", "假期景区人多，请错峰出行。").putExtra("c_tg_pic", pic)
				.putExtra("c_tg_url", url).putExtra("c_tg_shareurl", shareurl);
		// Id, title and text are fixed; type, applb, url, share url and picture vary from test to
		// test.
		return Backend.startsFirst(PubNoticeShow.class, intent);
	}

	@Test
	public void noticeShowsItsPictureAndIsShared() throws Exception {
		PubNoticeShow a = notice("1", "", "http://m.travelguide.example/da07/0-0@1L2", "", "http://img.travelguide.example/pic/gugong.png");
		assertEquals("五一出行提示", ((TextView) a.findViewById(R.id.txt_pubnoticeshow_title)).getText().toString());
		assertEquals("假期景区人多，请错峰出行。", ((TextView) a.findViewById(R.id.txt_pubnoticeshow)).getText().toString());
		// The picture comes from the backend, so the test waits until the view holds a bitmap.
		Backend.until(() -> ((ImageView) a.findViewById(R.id.img_pubnoticeshow)).getDrawable() instanceof BitmapDrawable);
		a.findViewById(R.id.lay_pubnoticeshow).performClick();
		// The fourth share choice is SMS. Its body is the notice text followed by the URL, with
		// the 0-0 part turned into 7-0.
		Backend.menu(3); // SMS
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("假期景区人多，请错峰出行。http://m.travelguide.example/da07/7-0@1L2", sms.getStringExtra("sms_body"));
		// a picture the backend does not have is reported
		notice("1", "", "", "", "http://img.travelguide.example/pic/none.png");
		// A second notice, whose picture the backend lacks, must report the read error as a toast.
		Backend.until(() -> "图片读取错误1！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noticeTypesOpenTheirTargets() {
		app().c_pub_cur_user = "80001";
		// Type 2 opens webmain at once and closes itself. With user 80001, the URL's 0-0 becomes
		// 7-80001.
		PubNoticeShow web = notice("2", "", "http://m.travelguide.example/da07/0-0@1L2", "http://m.travelguide.example/share/1", "");
		Intent page = shadowOf(web).getNextStartedActivity();
		assertEquals(webmain.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.travelguide.example/da07/7-80001@1L2", page.getStringExtra("c_cur_url"));
		assertTrue(web.isFinishing());
		// Type 3 hands the URL to an outside browser by ACTION_VIEW. Type 4 with applb 1 opens
		// MddRankingList with c_go_lb 4 and closes.
		PubNoticeShow browser = notice("3", "", "http://www.travelguide.example/", "", "");
		assertEquals(Intent.ACTION_VIEW, shadowOf(browser).getNextStartedActivity().getAction());
		PubNoticeShow app = notice("4", "1", "", "", "");
		Intent ranking = shadowOf(app).getNextStartedActivity();
		assertEquals(MddRankingList.class.getName(), ranking.getComponent().getClassName());
		assertEquals(4, ranking.getIntExtra("c_go_lb", 0));
		assertTrue(app.isFinishing());
	}
}
