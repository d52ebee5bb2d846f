/*
 * Tests password login, registration, the weibo-row logins and mobile-number login against the
 * backend, which runs for the whole class. The login helpers fill in and submit the forms.
 * Registration and the mobile and weibo logins run off the UI thread, so those tests wait through
 * Backend.held, loaded or until. Session state lives in fields on the application object, and
 * calling its onCreate again proves which of those fields are kept between starts.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixvevio.city.Backend.app;
import static com.ixvevio.city.Backend.login;
import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UserLogin (by password, registration, the weibo rows) and MobLogin against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Test
	public void loginSetsAndKeepsTheSession() {
		// A null Intent means a plain start, so after logging in the screen just finishes and
		// opens nothing.
		UserLogin a = login(null, "80001", "123456");
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("旅行者小王", app().c_pub_cur_name);
		assertEquals("男", app().c_pub_cur_sex);
		// Clearing the in-memory fields first shows that onCreate reloads the stored user, sex and
		// area.
		app().c_pub_cur_user = "";
		app().c_pub_cur_sex = "";
		app().c_pub_cur_area = "";
		app().c_pub_cur_areaname = "";
		app().onCreate(); // the next start restores the kept user
		assertEquals("80001", app().c_pub_cur_user);
		assertEquals("男", app().c_pub_cur_sex);
		assertEquals("4001", app().c_pub_cur_area);
		UserMain main = Robolectric.buildActivity(UserMain.class, new Intent()).setup().get();
		assertEquals("北京", text(main, R.id.txt_usermain_areaname));
	}

	@Test
	public void emptyOrWrongPasswordIsRefused() {
		// An empty password is refused before the backend is asked, and a wrong password is
		// refused by the backend.
		UserLogin a = login(null, "80001", "");
		assertEquals("对不起，账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		a = login(null, "80001", "654321");
		assertEquals("对不起，账号或密码错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("", app().c_pub_cur_user);
	}

	@Test
	public void userTabLoggedOutGoesThroughLoginToUserMain() {
		listmain home = Backend.home();
		home.findViewById(R.id.list_lay_user).performClick();
		// Only create is run: a logged-out UserMain finishes at once and starts the login screen,
		// which is handed UserMain as the next screen after login.
		UserMain main = Robolectric.buildActivity(UserMain.class, shadowOf(home).getNextStartedActivity()).create().get();
		assertTrue(main.isFinishing());
		UserLogin a = login(shadowOf(main).getNextStartedActivity(), "80002", "123456");
		assertEquals(UserMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationSignsTheNewUserIn() throws Exception {
		UserLogin a = Robolectric.buildActivity(UserLogin.class, new Intent().putExtra("c_whereclass", 0)).setup().get();
		a.findViewById(R.id.btn_register).performClick();
		// Each pair holds a value and a field id. The id is kept as a string and parsed back when
		// the text is set.
		String[][] fields = { { "80003", "" + R.id.txt_reg_user }, { "abc", "" + R.id.txt_reg_pass }, { "abc", "" + R.id.txt_reg_qrpass },
				{ "小张", "" + R.id.txt_reg_name }, { "杭州", "" + R.id.txt_reg_areaname } };
		for (String[] f : fields) ((EditText) a.findViewById(Integer.parseInt(f[1]))).setText(f[0]);
		Backend.held(() -> { a.findViewById(R.id.btn_reg).performClick(); Backend.idle(100); }); // the registration goes off the UI thread
		Backend.loaded(a);
		// User 80003 already exists, so the first try fails and the same form is sent again under
		// a new name.
		assertEquals("对不起，该账号已被注册！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.txt_reg_user)).setText("xiaozhang");
		a.findViewById(R.id.btn_reg).performClick();
		Backend.loaded(a);
		assertTrue(app().c_pub_cur_user, app().c_pub_cur_user.matches("800\\d\\d")); // a user number, as the others have
		assertEquals("小张", app().c_pub_cur_name);
		// The area name entered, 杭州, is stored as area 4004.
		assertEquals("4004", app().c_pub_cur_area);
		assertTrue(a.isFinishing());
		UserMain main = Robolectric.buildActivity(UserMain.class, new Intent()).setup().get();
		main.findViewById(R.id.lay_usermain_zlwh).performClick();
		// The profile screen is opened for a result, so it is read from the for-result queue.
		UserUpdate profile = Robolectric.buildActivity(UserUpdate.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		((EditText) profile.findViewById(R.id.txt_userupdate_rsgy)).setText("说走就走");
		profile.findViewById(R.id.btn_userupdate_save).performClick();
		Backend.until(profile::isFinishing); // saved, not 保存失败
		assertEquals("说走就走", Backend.server.db.find("user", "userno", app().c_pub_cur_user).get("rsgy"));
	}

	@Test
	public void weiboRowsLogInThroughTheStandIns() throws Exception {
		UserLogin sina = Robolectric.buildActivity(UserLogin.class, new Intent().putExtra("c_whereclass", 0)).setup().get();
		Backend.held(() -> { sina.findViewById(R.id.lay_userlogin_sina).performClick(); Backend.idle(100); }); // the login goes off the UI thread
		// The weibo login completes asynchronously, so the test waits until a user number is set.
		Backend.until(() -> app().c_pub_cur_user.length() > 0);
		assertEquals("用户" + app().c_pub_cur_swb_uid, app().c_pub_cur_name); // the server's user of that Weibo account
		app().c_pub_cur_user = "";
		UserLogin a = Robolectric.buildActivity(UserLogin.class, new Intent().putExtra("c_whereclass", 0)).setup().get();
		a.findViewById(R.id.lay_userlogin_qqwb).performClick();
		// The QQ weibo row waits for Backend.tencentSignIn before its login can go on.
		Backend.tencentSignIn(a);
		Backend.until(() -> app().c_pub_cur_user.length() > 0);
		assertTrue(app().c_pub_cur_qwb_user.startsWith("u"));
		// A user signed in through QQ weibo takes that account's name as the display name.
		assertEquals(app().c_pub_cur_qwb_name, app().c_pub_cur_name);
		assertTrue(app().c_pub_cur_user.length() > 0);
	}

	private static MobLogin moblogin(String mob, String pass) {
		// The helper fills in the number and password, submits, and waits for loading to finish.
		// Each test then reads the outcome from the returned screen.
		MobLogin a = Robolectric.buildActivity(MobLogin.class).setup().get(); // MoreList, UserMain: no extras
		((EditText) a.findViewById(R.id.txt_moblogin_user)).setText(mob);
		((EditText) a.findViewById(R.id.txt_moblogin_pass)).setText(pass);
		Backend.held(() -> { a.findViewById(R.id.btn_moblogin).performClick(); Backend.idle(100); }); // the login goes off the UI thread
		Backend.loaded(a);
		return a;
	}

	@Test
	public void mobileLoginOpensTheOrdersAndIsKept() {
		MobLogin a = moblogin("13800000002", "123456");
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(webmain.class.getName(), web.getComponent().getClassName());
		// Only the prefix is checked, because the c_ac value that follows is not fixed.
		assertTrue(web.getStringExtra("c_cur_url").startsWith("http://m.travelguide.example/user/order.asp?c_mob=13800000002&c_ac="));
		app().c_pub_cur_mob = "";
		// Running onCreate again restores the stored mobile number after it was cleared in memory.
		app().onCreate();
		assertEquals("13800000002", app().c_pub_cur_mob);
	}

	@Test
	public void mobileLoginRefusesEmptyOrWrongPassword() {
		moblogin("13800000002", "");
		assertEquals("对不起，手机号码或密码不能为空！", ShadowToast.getTextOfLatestToast());
		MobLogin a = moblogin("13800000002", "1");
		assertEquals("对不起，手机号码或密码错误！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// A failed login leaves no mobile number in the session.
		assertEquals("", app().c_pub_cur_mob);
	}
}
