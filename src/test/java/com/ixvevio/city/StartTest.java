/*
 * Runs the splash, reads the listmain intent it starts, and checks what the location fix and the
 * update check make of the backend's data. startSplash builds splash, idles past its delay and
 * asserts that the next screen is listmain. homeAfterCheck then opens listmain, takes the service
 * it started and passes it to Backend.updateChecked, so the version result reaches the home
 * screen. Backend.up and down bracket the class. The one test that changes the served update.txt
 * restarts Backend in its finally block, so later tests see the default file.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static com.ixvevio.city.Backend.app;
import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, its delay, listmain with the area, and the update notice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	private Intent startSplash() {
		splash sp = Robolectric.buildActivity(splash.class).setup().get();
		// 3500 ms covers the splash's wait; idling less would find no started activity, and next
		// would be null.
		Backend.idle(3500);
		Intent next = shadowOf(sp).getNextStartedActivity();
		assertEquals(listmain.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void locatedUserGetsTheAreaOfTheFix() {
		// With a fix, the start picks the area containing it: this fix gives area 4002 with c_lb
		// 1, and listmain titles it 上海.
		Backend.fix(31.2304, 121.4737);
		Intent next = startSplash();
		assertEquals("4002", next.getStringExtra("c_areano"));
		assertEquals(1, next.getIntExtra("c_lb", 0));
		listmain home = Backend.home(next);
		assertEquals("上海", text(home, R.id.listTitle));
	}

	@Test
	public void withoutFixTheStartIsBeijingAfterTheAdvert() throws Exception {
		// Stores a version row whose picture field is an advert picture, so the splash has
		// something to download and show.
		app().UpdateSQLVersion("2026-12-01", "http://img.travelguide.example/pic/gugong.png", "1.0", "", ""); // an advert picture
		splash sp = Robolectric.buildActivity(splash.class).setup().get();
		// The idle runs under Backend.held, and until then waits for the splash image to become a
		// BitmapDrawable, so the advert has been decoded before the start goes on.
		Backend.held(() -> Backend.idle(100));
		Backend.until(() -> ((ImageView) sp.findViewById(R.id.splash_imgv)).getDrawable() instanceof BitmapDrawable);
		Intent next = startSplash();
		// Without a fix the start falls back to area 4001 (北京) with c_lb 2, where the located case
		// gives 1.
		assertEquals("4001", next.getStringExtra("c_areano"));
		assertEquals("北京", next.getStringExtra("c_areaname"));
		assertEquals(2, next.getIntExtra("c_lb", 0));
	}

	private listmain homeAfterCheck() throws Exception {
		Intent next = startSplash();
		listmain home = Backend.home(next);
		// listmain starts the update check as a service, so the test fetches that intent and runs
		// it through updateChecked.
		Intent service = shadowOf(home).getNextStartedService();
		Backend.updateChecked(service);
		return home;
	}

	private View noticeAfterCheck() throws Exception {
		return homeAfterCheck().findViewById(R.id.flay_listmain_notice);
	}

	@Test
	public void newerVersionShowsTheNotice() throws Exception {
		View notice = noticeAfterCheck();
		assertEquals(View.VISIBLE, notice.getVisibility());
		// The default served version is 1.1 against the installed 1.0, so the notice names 1.1.
		assertEquals("发现新版本1.1，马上更新!", ((TextView) notice.findViewById(R.id.txt_listmain_notice)).getText().toString());
	}

	@Test
	public void adSlideshowOpensItsNotice() throws Exception {
		listmain home = homeAfterCheck();
		ViewPager ads = (ViewPager) home.findViewById(R.id.view_listmain_page);
		Backend.until(() -> ads.getAdapter() != null);
		assertEquals(View.VISIBLE, ads.getVisibility());
		// The served data carry two ads; clicking the first opens PubNoticeShow with that ad's
		// title and type "1".
		assertEquals(2, ads.getAdapter().getCount());
		ads.getChildAt(0).performClick();
		Intent notice = shadowOf(home).getNextStartedActivity();
		assertEquals(PubNoticeShow.class.getName(), notice.getComponent().getClassName());
		assertEquals("故宫秋季开放时间", notice.getStringExtra("c_tg_name"));
		assertEquals("1", notice.getStringExtra("c_tg_type"));
	}

	@Test
	public void sameVersionOrFailedReadShowsNoNotice() throws Exception {
		// Serving the app's own version, 1.0, must give neither the notice nor the ad slideshow.
		Backend.server.putFile("/down/update.txt", "ixvevio-city={1.0};".getBytes(StandardCharsets.UTF_8));
		try {
			listmain home = homeAfterCheck();
			assertEquals(View.GONE, home.findViewById(R.id.flay_listmain_notice).getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.view_listmain_page).getVisibility()); // no ads flag
			Backend.server.putFile("/down/update.txt", null); // the read fails: 404
			// A 404 is treated like "no newer version".
			assertEquals(View.GONE, noticeAfterCheck().getVisibility());
			Backend.server.putFile("/down/update.txt", "ixvevio-city={11.0};".getBytes(StandardCharsets.UTF_8)); // holds "1.0", yet newer
			// The comparison must not be a text match: 11.0 contains 1.0 but is higher, so the
			// notice shows.
			assertEquals(View.VISIBLE, noticeAfterCheck().getVisibility());
		} finally {
			// Restores the default update.txt for the other tests in the class.
			Backend.down();
			Backend.up();
		}
	}
}
