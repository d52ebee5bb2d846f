/*
 * Signs user 80001 in and drives their own page, the profile and password editor, the fans grid
 * and the nearby picker. Each test checks both the screens and what reaches the backend's database
 * or the local session. Each test but the last starts from myPage. The editor is built from the
 * intent UserMain started for a result, and receiveResult feeds answers back so UserMain handles
 * them as it would on a device. Several checks blank session fields and then call
 * app().onCreate(), which shows the values were stored and not only held in memory. Backend.up and
 * down bracket the class, and some tests go offline along the way.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static com.ixvevio.city.Backend.app;
import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own page (UserMain), the profile editor (UserUpdate), the fans grid (UserFans) and the nearby picker (UserSearchList). */
@RunWith(RobolectricTestRunner.class)
public class UserMainTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	/** Signs 80001 in through UserLogin, then opens UserMain as listmain's user tab does (no extras). */
	private static UserMain myPage() {
		Backend.login(null, "80001", "123456");
		return Robolectric.buildActivity(UserMain.class, new Intent()).setup().get();
	}

	/** UserUpdate as UserMain's row (资料维护 or 修改密码) starts it. */
	private static UserUpdate editor(UserMain main, int row) {
		main.findViewById(row).performClick();
		// Built from the very intent UserMain started, so it opens in whichever mode the tapped
		// row asked for.
		return Robolectric.buildActivity(UserUpdate.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
	}

	private static void save(UserUpdate up) {
		up.findViewById(R.id.btn_userupdate_save).performClick();
		Backend.held(() -> Backend.idle(200)); // the save itself runs off the UI thread
	}

	@Test
	public void backgroundChoiceSurvivesAProfileSave() throws Exception {
		UserMain main = myPage();
		assertEquals("读万卷书，行万里路", text(main, R.id.txt_usermain_rsgy));
		main.findViewById(R.id.img_usermain_bg_3).performClick();
		// Picking background 3 stores "2" in c_pub_cur_mrbg.
		assertEquals("2", app().c_pub_cur_mrbg);
		main.findViewById(R.id.img_usermain_bg_gx).performClick(); // a picture from a source with no file path
		// This result URI has no file path, and mrbg stays at "2".
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.documents/picture/1")));
		assertEquals("2", app().c_pub_cur_mrbg);
		main.findViewById(R.id.lay_usermain_zlwh).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		UserUpdate up = Robolectric.buildActivity(UserUpdate.class, edit.intent).setup().get();
		((EditText) up.findViewById(R.id.txt_userupdate_username)).setText("小王");
		((EditText) up.findViewById(R.id.txt_userupdate_rsgy)).setText("说走就走");
		save(up);
		// Waiting for the editor to finish is what puts the server check after the save.
		Backend.until(up::isFinishing);
		Map<String, String> u = Backend.server.db.find("user", "userno", "80001");
		assertEquals("小王", u.get("name"));
		assertEquals("说走就走", u.get("rsgy"));
		// Returning the result makes UserMain refresh its header with the new name.
		shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals("小王", text(main, R.id.txt_usermain_user));
		app().c_pub_cur_name = "";
		app().c_pub_cur_mrbg = "";
		// Name and background were blanked first, so these values must come back from storage.
		app().onCreate(); // the next start
		assertEquals("小王", app().c_pub_cur_name);
		assertEquals("说走就走", app().c_pub_cur_rsgy);
		assertEquals("2", app().c_pub_cur_mrbg);
	}

	@Test
	public void avatarIsUploadedAndKeptLocally() throws Exception {
		UserUpdate up = editor(myPage(), R.id.lay_usermain_zlwh);
		up.findViewById(R.id.img_userupdate_userpic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从图库中取
		// Item 1 asks for a gallery pick; the intent it starts is answered below with the inserted
		// photo's URI.
		ShadowActivity.IntentForResult pick = shadowOf(up).getNextStartedActivityForResult();
		ContentValues picked = new ContentValues(); // a photo in the gallery
		picked.put(MediaStore.Images.Media.DISPLAY_NAME, "avatar.png");
		// The insert gives the photo a MediaStore row whose DATA column names its file; the file
		// is then filled from the app's placeholder png, so the editor reads real bytes.
		Uri uri = up.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picked);
		Cursor c = up.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File photo = new File(c.getString(0));
		c.close();
		photo.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/no_person.png"), photo.toPath());
		shadowOf(up).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		save(up);
		Backend.until(up::isFinishing);
		String pic = app().c_pub_cur_pic;
		// Everything from /img/ onward is the path the backend stored the upload under.
		assertTrue(pic, pic.startsWith("http://mob.citysite.example/img/upload/upimg/"));
		assertNotNull(Backend.server.file(pic.substring(pic.indexOf("/img/"))));
		app().c_pub_cur_locpic = "";
		app().onCreate();
		// After the restart, the local avatar path is the gallery file itself.
		assertEquals(photo.getPath(), app().c_pub_cur_locpic);
	}

	@Test
	public void editorRefusesEmptyOrMismatchedInputAndNoNetwork() {
		UserMain main = myPage();
		UserUpdate up = editor(main, R.id.lay_usermain_xgmm);
		// Password mode, with both fields still empty.
		save(up);
		assertEquals("对不起，您的密码或确认密码不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) up.findViewById(R.id.txt_userupdate_pass)).setText("abc");
		((EditText) up.findViewById(R.id.txt_userupdate_qrmm)).setText("ABC"); // differs only in case
		save(up);
		assertEquals("对不起，您输入密码或确认密码不一致！", ShadowToast.getTextOfLatestToast());
		assertFalse(up.isFinishing());
		// The refused saves never reached the server, so the stored password is unchanged.
		assertEquals("123456", Backend.server.db.find("user", "userno", "80001").get("pass"));
		up = editor(main, R.id.lay_usermain_zlwh);
		((EditText) up.findViewById(R.id.txt_userupdate_username)).setText("");
		save(up);
		// Profile mode refuses an empty nickname.
		assertEquals("对不起，您的妮称不能为空！", ShadowToast.getTextOfLatestToast());
		// Valid input while offline: the save reports a network error and keeps the editor open.
		Backend.offline();
		((EditText) up.findViewById(R.id.txt_userupdate_username)).setText("小王");
		save(up);
		assertEquals("对不起，网络错误无法保存！", ShadowToast.getTextOfLatestToast());
		assertFalse(up.isFinishing());
	}

	@Test
	public void weiboBindAndUnbind() throws Exception {
		UserMain main = myPage();
		main.findViewById(R.id.chk_usermain_sina).performClick();
		Backend.idle(1200);
		assertEquals("新浪微博认证成功！", ShadowToast.getTextOfLatestToast());
		app().readweibodata(1, "80001");
		// The kept name is 用户 followed by the uid; for example, uid 123 gives 用户123.
		assertEquals("用户" + app().c_pub_cur_swb_uid, app().c_pub_cur_swb_name);
		// Unticking unbinds, and the kept uid becomes empty.
		main.findViewById(R.id.chk_usermain_sina).performClick();
		app().readweibodata(1, "80001");
		assertEquals("", app().c_pub_cur_swb_uid);
		main.findViewById(R.id.chk_usermain_qq).performClick();
		Backend.tencentSignIn(main);
		Backend.until(() -> "腾讯微博认证成功！".equals(ShadowToast.getTextOfLatestToast()));
		// qwb_user is blanked, so readweibodata must refill it from storage; a value starting with
		// u shows that the binding was kept.
		app().c_pub_cur_qwb_user = "";
		app().readweibodata(2, "80001");
		assertTrue(app().c_pub_cur_qwb_user.startsWith("u"));
	}

	@Test
	public void clearingDownloadsDeletesTheFilesAndRecords() throws Exception {
		UserMain main = myPage();
		// The mp3 is named by its id under PIC_TEMP_PATH, and a music row points at it, so the
		// clear must remove both.
		File mp3 = new File(app().PIC_TEMP_PATH + "10001.mp3");
		mp3.getParentFile().mkdirs();
		mp3.createNewFile();
		app().UpdateSQLMusicData("3", "80001", "10001", "4001", "北京", "http://m.travelguide.example/mp3/10001.mp3", "故宫语音导览", "10001.mp3", "", "");
		main.findViewById(R.id.lay_usermain_cleardown).performClick();
		// The clear only runs from the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.idle(100);
		assertEquals("已清空下载数据！", ShadowToast.getTextOfLatestToast());
		assertFalse(mp3.exists());
		// ReadSQLMusicData gives "" once the record is gone.
		assertEquals("", app().ReadSQLMusicData("3", "80001", "10001", "http://m.travelguide.example/mp3/10001.mp3"));
	}

	@Test
	public void logoutClearsTheSession() {
		UserMain main = myPage();
		main.findViewById(R.id.lay_usermain_exit).performClick();
		assertTrue(main.isFinishing());
		assertEquals("", app().c_pub_cur_user);
		app().onCreate(); // nothing to restore on the next start
		// Nothing comes back on the next start, so the sign-in was not kept in storage either.
		assertEquals("", app().c_pub_cur_user);
	}

	@Test
	public void rowsOpenNotesOrdersAndNearbyUsers() {
		UserMain main = myPage();
		main.findViewById(R.id.lay_usermain_wdyj).performClick();
		Intent notes = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleList.class.getName(), notes.getComponent().getClassName());
		// "My notes" opens ArticleList with c_m_sort 2.
		assertEquals(2, notes.getIntExtra("c_m_sort", 0));
		main.findViewById(R.id.btn_usermain_order).performClick(); // the mobile number came with the login
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("c_cur_url").contains("/user/order.asp?c_mob=13800000001&"));
		app().c_pub_cur_mob = "";
		// With the mobile number blanked, the order button opens MobLogin instead.
		main.findViewById(R.id.btn_usermain_order).performClick();
		assertEquals(MobLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		app().c_pub_cur_lat = "39.9112";
		app().c_pub_cur_lng = "116.4021";
		// The area label opens mapshow in category 9 at the current point; c_lat arrives as a
		// double although the session holds a string.
		main.findViewById(R.id.txt_usermain_areaname).performClick();
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(mapshow.class.getName(), map.getComponent().getClassName());
		assertEquals(9, map.getIntExtra("c_lb", 0));
		assertEquals(39.9112, map.getDoubleExtra("c_lat", 0), 1e-4);
		Backend.offline();
		main.findViewById(R.id.btn_usermain_order).performClick();
		Backend.idle(100);
		// Offline, the order button shows net_message as a toast.
		assertEquals(main.getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fansGridListsHisFans() throws Exception {
		UserMain main = myPage();
		main.findViewById(R.id.lay_usermain_wdfs).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		UserFans fans = Backend.startsFirst(UserFans.class, intent); // the fans are read off the UI thread
		GridView grid = (GridView) fans.findViewById(R.id.gview_m_xcgz);
		// The grid fills on its own thread, so until waits for its four cells before the title is
		// read.
		Backend.until(() -> grid.getAdapter().getCount() == 4);
		assertEquals("我的粉丝(4)", text(fans, R.id.txt_m_listuseryj_title));
		grid.performItemClick(null, 0, 0);
		Intent show = shadowOf(fans).getNextStartedActivity();
		assertEquals(UserShow.class.getName(), show.getComponent().getClassName());
		// The first cell opens UserShow for the user number held in the adapter's model.
		assertEquals(((ListViewModel) grid.getAdapter().getItem(0)).list_model_user, show.getStringExtra("c_user"));
		Backend.offline();
		fans = Robolectric.buildActivity(UserFans.class, intent).setup().get(); // no network: nothing is read
		assertEquals("我的粉丝", text(fans, R.id.txt_m_listuseryj_title));
	}

	@Test
	public void nearbyHotelPickerReturnsThePick() {
		// Sort 2 asks for the hotels around this point within c_m_gl.
		Intent intent = new Intent().putExtra("c_m_areano", "4001").putExtra("c_m_areaname", "北京").putExtra("c_m_gl", "0.04")
				.putExtra("c_m_lat", "39.9112").putExtra("c_m_lng", "116.4021").putExtra("c_m_sort", 2);
		UserSearchList a = Robolectric.buildActivity(UserSearchList.class, intent).setup().get();
		assertEquals("您周边酒店列表", text(a, R.id.txt_xcpllist_title));
		ListView list = (ListView) a.findViewById(R.id.lview_xcplist);
		assertEquals("20002", ((ListViewModel) list.getAdapter().getItem(0)).list_model_id); // nearest first
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// A pick returns RESULT_OK and leaves its id in the Text preference userid.
		assertEquals("20002", a.getSharedPreferences("Text", 0).getString("userid", ""));
	}
}
