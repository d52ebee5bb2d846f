package com.ixvevio.city;

import android.os.StrictMode;

/**
 * The app under Robolectric (robolectric.properties names it): pubapplication, and after each test
 * its database is closed, StrictMode goes back to its default and the test's leftovers are
 * collected. Several screens set a VM policy that ends the process on a leaked database; on the
 * phone it lives with the process, but here it would outlive its test and end the test JVM when a
 * later collection finds the leftovers of the per-test applications and screens.
 */
public class TestApplication extends pubapplication {
	@Override
	public void onTerminate() {
		super.onTerminate();
		pub_database.close();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		System.gc();
		System.runFinalization();
	}
}
