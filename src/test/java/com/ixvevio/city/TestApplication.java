package com.ixvevio.city;

import android.os.StrictMode;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * The app under Robolectric (robolectric.properties names it): pubapplication on a host set up as
 * the phone is, and after each test its database is closed, StrictMode goes back to its default
 * and the test's leftovers are collected. On the phone URLConnection.getContent() gives the body's
 * stream; the JVM would turn a picture into an ImageProducer, so the host's content handler gives
 * the stream too. Several screens set a VM policy that ends the process on a leaked database; on
 * the phone it lives with the process, but here it would outlive its test and end the test JVM
 * when a later collection finds the leftovers of the per-test applications and screens.
 */
public class TestApplication extends pubapplication {
	@Override
	public void onCreate() {
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) { // once a JVM
		}
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		pub_database.close();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		System.gc();
		System.runFinalization();
	}
}
