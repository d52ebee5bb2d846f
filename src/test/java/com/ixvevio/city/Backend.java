package com.ixvevio.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.weibo.sdk.android.component.Authorize;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the backend replacement as this JVM's proxy, waiting for the app's work, and what the screens' tests share. */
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

	/** Adds a copy of the backend's record id of that kind, with the given fields (name, value, ...) changed. */
	public static void copy(String kind, String id, String... fields) {
		Map<String, String> row = new HashMap<String, String>(server.db.find(kind, "id", id));
		for (int i = 0; i < fields.length; i += 2) row.put(fields[i], fields[i + 1]);
		server.db.add(kind, row);
	}

	/** Runs a step on the UI thread while the backend holds its answers; fails when it waited for one (a fetch on the UI thread). */
	public static void held(Runnable step) {
		server.waited = false;
		server.gate = new java.util.concurrent.CountDownLatch(1);
		try {
			step.run();
			assertFalse("the UI thread waited for the backend", server.waited);
		} finally {
			server.gate.countDown();
			server.gate = null;
		}
	}

	/** Runs the update check listmain starts (XCBackService), off the UI thread, until its answer reached listmain. */
	public static void updateChecked(Intent service) throws InterruptedException {
		java.util.function.LongSupplier answers = () -> shadowOf(app()).getBroadcastIntents().stream()
				.filter(i -> "android.intent.action.xcbackservice".equals(i.getAction())).count();
		long before = answers.getAsLong();
		held(() -> Robolectric.buildService(XCBackService.class, service).create().startCommand(0, 1));
		for (int i = 0; answers.getAsLong() == before; i++) { // sent, not yet received
			if (i == 200) throw new AssertionError("no answer of the update check after 10 s");
			Thread.sleep(50);
		}
		held(() -> idle(100)); // listmain receives it, and reads the ads off the UI thread
	}

	/** Starts a screen while the backend holds its answers (see held). */
	public static <T extends Activity> T startsFirst(Class<T> c, Intent intent) {
		java.util.List<T> a = new java.util.ArrayList<T>();
		held(() -> a.add(Robolectric.buildActivity(c, intent).setup().get()));
		return a.get(0);
	}

	/** Lets the main looper run what is due within the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Waits for the app's threads (10 s at most) until done holds, running the main looper meanwhile; fails when it never does. */
	public static void until(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 200) throw new AssertionError("still waiting after 10 s for what the test asserts next");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(50);
		}
	}

	/** Waits until the screen's loading layer is hidden again (it hides a second after the load). */
	public static void loaded(Activity a) {
		View loading = a.findViewById(R.id.loadshow_frameLay);
		idle(1100);
		until(() -> {
			idle(1100);
			return loading.getVisibility() != View.VISIBLE;
		});
	}

	/** Starts the screen with the Intent and waits for its first load. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		loaded(a);
		return a;
	}

	public static pubapplication app() {
		return pubapplication.getInstance();
	}

	/** The extras splash starts listmain with when the device has no fix: Beijing. */
	public static Intent beijing() {
		return new Intent().putExtra("c_areano", "4001").putExtra("c_areaname", "北京").putExtra("c_cur_lat", 39.906032805626275)
				.putExtra("c_cur_lng", 116.39765739440918).putExtra("c_lb", 2);
	}

	/** listmain as splash starts it without a fix. */
	public static listmain home() {
		return home(beijing());
	}

	/** listmain as splash starts it, once it has read its trips (off the UI thread) when online, or said the read failed. */
	public static listmain home(Intent intent) {
		listmain home = startsFirst(listmain.class, intent);
		ListView trips = (ListView) home.findViewById(R.id.searchList);
		android.widget.ListAdapter first = trips.getAdapter();
		if (app().isNetworkAvailable()) until(() -> trips.getAdapter() != first
				|| app().getString(R.string.load_refresh).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		return home;
	}

	/** UserLogin as webmain starts it (c_whereclass 0), or with the given Intent, after a tap on login with that user and password. */
	public static UserLogin login(Intent intent, String user, String pass) {
		if (intent == null) intent = new Intent().putExtra("c_whereclass", 0);
		UserLogin a = Robolectric.buildActivity(UserLogin.class, intent).setup().get();
		((EditText) a.findViewById(R.id.txt_login_user)).setText(user);
		((EditText) a.findViewById(R.id.txt_login_pass)).setText(pass);
		held(() -> { a.findViewById(R.id.btn_login).performClick(); idle(100); }); // the login goes off the UI thread
		loaded(a);
		return a;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The device loses its network. */
	public static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The device's location fix. */
	public static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** WeChat is installed on the device. */
	public static void weChat() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(app().getPackageManager()).installPackage(wx);
	}

	/** Picks an item of the menu the screen shows (MMAlert; under its title row). */
	public static void menu(int item) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, item + 1, item + 1);
	}

	/** Signs in on the Tencent Weibo page the screen opened (no Tencent client here) and hands the screen its answer. */
	public static void tencentSignIn(Activity a) {
		idle(100);
		ShadowActivity.IntentForResult auth = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Authorize.class.getName(), auth.intent.getComponent().getClassName());
		Robolectric.buildActivity(Authorize.class, auth.intent).create();
		held(() -> shadowOf(a).receiveResult(auth.intent, Activity.RESULT_OK, null)); // the account is read off the UI thread
		idle(1500);
	}

	/** Taps what downloads an APK from the backend; the screen then installs the whole file. */
	public static void installs(Activity a, String apk, Runnable tap) throws Exception {
		File f = new File(app().pub_cur_sdcard + apk);
		f.delete();
		tap.run();
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(f.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/backend/files/down/" + apk)), Files.readAllBytes(f.toPath()));
	}
}
