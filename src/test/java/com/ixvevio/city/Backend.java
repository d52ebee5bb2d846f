package com.ixvevio.city;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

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

	/** Waits for the app's threads (10 s at most) until done holds, running the main looper meanwhile. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(50);
		}
	}

	/** Waits until the screen's loading layer is hidden again (it hides a second after the load). */
	public static void loaded(Activity a) throws InterruptedException {
		View loading = a.findViewById(R.id.loadshow_frameLay);
		idle(1100);
		until(() -> {
			idle(1100);
			return loading.getVisibility() != View.VISIBLE;
		});
	}
}
