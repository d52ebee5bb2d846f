package com.ixvevio.city;

import android.os.Looper;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the backend replacement as this JVM's proxy, and waiting for the app's work. */
public class Backend {
	public static BackendServer server;

	/** Starts the backend replacement for a test class, from the checkout's seed. */
	public static BackendServer up() throws Exception {
		server = BackendServer.fromCheckout().start();
		server.useAsProxy();
		return server;
	}

	public static void down() {
		server.stop();
	}

	/** Lets the main looper run what is due within the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}
}
