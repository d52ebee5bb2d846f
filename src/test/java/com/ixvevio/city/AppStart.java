/*
 * Runs the real start-up path once and prints what the home screen shows instead of asserting it.
 * The backend replacement starts first, with an optional device location from the lat and lng
 * system properties; splash is built and the looper advanced so it starts listmain. Backend.home
 * builds listmain and waits for its trips, the update service listmain started is run through
 * Backend.updateChecked, then the title, notice, ad count and trips are printed before the backend
 * stops.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.view.View;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the backend replacement, then the launcher splash under Robolectric, the
 * splash delay, and listmain with its update check. Prints what listmain shows. Run by name:
 * mvn -q test -Dtest=AppStart (-Dlat=31.23 -Dlng=121.47 gives the device a location fix).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Backend.up();
		// Only lat is checked, so lng must be given with it or parseDouble receives null.
		if (System.getProperty("lat") != null) {
			Backend.fix(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lng")));
		}
		splash sp = Robolectric.buildActivity(splash.class).setup().get();
		// 3500 ms of looper time covers the splash delay, so the Intent starting listmain is
		// recorded.
		Backend.idle(3500);
		Intent next = shadowOf(sp).getNextStartedActivity();
		listmain home = Backend.home(next);
		Intent service = shadowOf(home).getNextStartedService();
		Backend.updateChecked(service);
		System.out.println("listmain: " + ((TextView) home.findViewById(R.id.listTitle)).getText()
				+ " (area " + next.getStringExtra("c_areano") + ", c_lb " + next.getIntExtra("c_lb", 0) + ")");
		if (home.findViewById(R.id.flay_listmain_notice).getVisibility() == View.VISIBLE) {
			System.out.println("notice: " + ((TextView) home.findViewById(R.id.txt_listmain_notice)).getText());
		}
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_listmain_page);
		// Ads are awaited only when the flag is "1"; otherwise the adapter may stay null and the
		// count prints 0.
		if ("1".equals(Backend.app().c_pub_Ads_ReadFlag)) Backend.until(() -> pager.getAdapter() != null);
		PagerAdapter ads = pager.getAdapter();
		System.out.println("ads: " + (ads == null ? 0 : ads.getCount()));
		ListAdapter trips = ((ListView) home.findViewById(R.id.searchList)).getAdapter();
		for (int i = 0; i < trips.getCount(); i++) {
			// The trips adapter hands back ListViewModel rows, whose title, user name and date are
			// printed.
			ListViewModel row = (ListViewModel) trips.getItem(i);
			System.out.println("trip: " + row.list_model_title + " · " + row.list_model_username + " · " + row.list_model_date);
		}
		Backend.down();
	}
}
