/*
 * Drives ShareWeibo through Robolectric with user 80001 signed in, and checks the toast each send
 * leaves. Each case reaches the screen the way a user does: MoreList's invite button, then item 0
 * of the share menu, then the intent that menu started, opened as a fresh ShareWeibo. Backend.up
 * runs once before the class and Backend.down once after it. loggedIn stores the user through
 * UpdateSQLUser and makes them current before every test. The send helper picks a network button,
 * taps send, then idles so the toast can be read.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.ixvevio.city.Backend.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShareWeibo, opened from a share menu: posts to Sina and Tencent Weibo, authorising first when no token is kept. */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Before
	public void loggedIn() {
		// This runs before every test, so notLoggedInOpensUserLogin, which blanks c_pub_cur_user,
		// cannot leave a later test signed out.
		app().UpdateSQLUser("80001", "", "", "旅行者小王", "123456", "", "", "男", "", "", "", "", 1, 1, "");
		app().c_pub_cur_user = "80001";
	}

	/** Item 0 (微博) of a share menu: MoreList's invite. */
	private static Intent fromMoreList() {
		MoreList m = Robolectric.buildActivity(MoreList.class).setup().get();
		// The menu only appears after this click, so Backend.menu(0) must come after it; the
		// started intent is then read off MoreList's shadow.
		m.findViewById(R.id.btn_morelist_yqhy).performClick();
		Backend.menu(0);
		return shadowOf(m).getNextStartedActivity();
	}

	private static ShareWeibo open(Intent intent) {
		return Robolectric.buildActivity(ShareWeibo.class, intent).setup().get();
	}

	private static void send(ShareWeibo a, int network) {
		a.findViewById(network).performClick();
		a.findViewById(R.id.btn_shareweibo_send).performClick();
		// Without this idle the toast asserted next may not be shown yet.
		Backend.idle(1500);
	}

	@Test
	public void sinaAuthorisesKeepsTheTokenThenPostsWithThePicture() throws Exception {
		// The preview stores the picture under external storage, so storage must report as mounted
		// for the path checked at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pic = "http://img.travelguide.example/pic/yiheyuan.png"; // a network picture, as PhotoView's share gives it
		Intent intent = fromMoreList().putExtra("c_pic", pic);
		// Checks that the menu really led to ShareWeibo before the c_pic extra is relied on.
		assertEquals(ShareWeibo.class.getName(), intent.getComponent().getClassName());
		ShareWeibo a = open(intent);
		// The first send finds no stored token, so it authorises instead of posting;
		// readweibodata(1, ...) then reloads what was kept for 80001.
		send(a, R.id.btn_shareweibo_sina);
		assertEquals("新浪微博认证成功！", ShadowToast.getTextOfLatestToast());
		app().readweibodata(1, "80001");
		assertTrue(app().c_pub_cur_swb_name.startsWith("用户"));

		// 保存的令牌：下次直接发，连同预览时存下的图片 (ImageManager2: ixvevio_pic_temp/MD5(url).jpg)
		Backend.until(() -> shadowOf(a.img_shareweibo_pic.getDrawable()).getCreatedFromResId() == -1);
		// The until above waits until the preview drawable no longer comes from a resource
		// (created-from id -1), so the downloaded picture is in place; a second screen on the same
		// intent then finds the token and posts.
		ShareWeibo b = open(intent);
		send(b, R.id.btn_shareweibo_sina);
		assertEquals("新浪微博发送成功！", ShadowToast.getTextOfLatestToast());
		// The expected file is external storage + ixvevio_pic_temp/ + MD5 of the whole URL + .jpg,
		// the same key the preview saved under.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ixvevio_pic_temp/" + MD5.getMD5(pic) + ".jpg").getPath(),
				shadowOf(b.c_tmp_weibo_bitmap).getCreatedFromPath());
	}

	@Test
	public void tencentAuthorisesOnItsPageThenPosts() throws Exception {
		ShareWeibo a = open(fromMoreList());
		// Tencent's first send leaves authorisation pending on its page; tencentSignIn completes
		// it, and until waits because the success toast arrives later.
		send(a, R.id.btn_shareweibo_qq);
		Backend.tencentSignIn(a);
		Backend.until(() -> "腾讯微博认证成功！".equals(ShadowToast.getTextOfLatestToast()));
		app().readweibodata(2, "80001");
		assertTrue(app().c_pub_cur_qwb_name.startsWith("用户"));
		// Same screen, second send: the stored token now makes it post.
		send(a, R.id.btn_shareweibo_qq);
		assertEquals("腾讯微博发送成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyTextIsRefused() {
		ShareWeibo a = open(fromMoreList());
		((EditText) a.findViewById(R.id.txt_shareweibo_info)).setText("");
		// With the text field cleared, the send refuses with a prompt instead of authorising.
		send(a, R.id.btn_shareweibo_sina);
		assertEquals("对不起，请输入您想分享的内容！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notLoggedInOpensUserLogin() {
		Intent intent = fromMoreList();
		// The intent is taken while signed in, then the user is cleared, so ShareWeibo itself must
		// notice on create.
		app().c_pub_cur_user = "";
		ShareWeibo a = open(intent);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
		assertEquals(0, login.getIntExtra("c_whereclass", -1));
		// UserLogin gets c_whereclass 0, and ShareWeibo finishes itself rather than staying under
		// the login.
		assertTrue(a.isFinishing());
	}
}
