/*
 * Builds PhotoView from an Intent carrying c_pic, c_lb, c_xcmid, c_date, c_id, c_userpic and
 * c_text, and checks how it behaves for each c_lb kind. open() fills these extras for the plain
 * cases. The signature case builds its own Intent, because there c_pic holds two URLs split by a
 * semicolon and c_xcmid holds a point. The tests step through trip and album photos, share to
 * ShareWeibo and WXAPI, compose and save a signature picture, zoom a local file by pinch and by
 * button, and close on an unreadable picture.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One photo, full screen: a trip's (ListMasterAdapter rows, c_lb 1) or an album's (ArticleList, c_lb 3), stepping along them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	private static PhotoView open(String lb, String pic, String xcmid, String date, String id, String text) {
		// c_userpic is always empty here; only the signature case sends a user picture.
		Intent intent = new Intent().putExtra("c_pic", pic).putExtra("c_lb", lb).putExtra("c_xcmid", xcmid).putExtra("c_date", date)
				.putExtra("c_id", id).putExtra("c_userpic", "").putExtra("c_text", text);
		return Robolectric.buildActivity(PhotoView.class, intent).setup().get();
	}

	@Test
	public void tripPhotoStepsToNextAndStopsAtTheFirst() {
		// Trip 501, starting at photo 603: right goes to 604. The first left goes back to 603, and
		// the second goes past the first photo, keeping 603 and showing a toast.
		PhotoView a = open("1", "http://img.travelguide.example/pic/gugong.png", "501", "2024-10-01 13:20:00", "603", "故宫，红墙黄瓦");
		assertNotNull(a.mBitmap);
		assertEquals("故宫，红墙黄瓦", text(a, R.id.txt_photo_xctext));
		a.findViewById(R.id.img_photo_xcright).performClick();
		assertEquals("604", a.c_cur_id);
		assertEquals("天坛祈年殿", text(a, R.id.txt_photo_xctext));
		assertEquals("http://img.travelguide.example/pic/tiantan.png", a.c_cur_pic);
		a.findViewById(R.id.img_photo_xcleft).performClick();
		a.findViewById(R.id.img_photo_xcleft).performClick();
		// idle(100) lets the posted toast appear before the latest one is read.
		Backend.idle(100);
		assertEquals("603", a.c_cur_id);
		assertEquals("已经最前面一个了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void albumPhotoStepsToTheLastAndSharesToWeiboAndWeixin() throws Exception {
		// External storage is marked mounted first, because the local copy asserted below lies on
		// it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoView a = open("3", "http://img.travelguide.example/pic/tiantan.png", "80001", "2024-10-02 09:20:00", "804", "祈年殿");
		// Album 80001, starting at photo 804: one step right reaches 昆明湖, and a second step is
		// past the end and shows a toast.
		a.findViewById(R.id.img_photo_xcright).performClick();
		assertEquals("昆明湖", text(a, R.id.txt_photo_xctext));
		a.findViewById(R.id.img_photo_xcright).performClick();
		Backend.idle(100);
		assertEquals("已经最后面一个了！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_photoview_share).performClick();
		Backend.menu(0);
		Intent weibo = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareWeibo.class.getName(), weibo.getComponent().getClassName());
		// The share carries the picture shown now, yiheyuan, not the one the activity opened with.
		assertEquals("http://img.travelguide.example/pic/yiheyuan.png", weibo.getStringExtra("c_pic"));
		Backend.app().c_pub_cur_user = "80001";
		ShareWeibo share = Robolectric.buildActivity(ShareWeibo.class, weibo).setup().get(); // the picture PhotoView showed goes along
		// ShareWeibo is expected to find that picture under external storage, in a file named by
		// the MD5 of its URL.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ixvevio_pic_temp/" + MD5.getMD5(weibo.getStringExtra("c_pic")) + ".jpg").getPath(),
				share.c_afferent_locpic);
		a.findViewById(R.id.btn_photoview_share).performClick();
		// The second choice shares to WXAPI as an image, which shows up under the WXAPI log tag.
		Backend.menu(1);
		Backend.until(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("WXImageObject"));
	}

	@Test
	public void signPhotoIsComposedWithMapAndStampAndSaved() throws Exception {
		Intent intent = new Intent().putExtra("c_pic", "http://img.travelguide.example/pic/gugong.png;http://img.travelguide.example/pic/qianming.png")
				.putExtra("c_lb", "4").putExtra("c_xcmid", "39.916345,116.397155").putExtra("c_date", "旅行者小王在2024-10-01去过故宫")
				.putExtra("c_id", "").putExtra("c_userpic", "http://img.travelguide.example/pic/u80001.png").putExtra("c_text", "60");
		PhotoView a = Robolectric.buildActivity(PhotoView.class, intent).setup().get(); // as a signature row (JieBanListAdapter) starts it
		// Both pictures must load before the widths of the map and the composed photo are checked.
		Backend.loaded(a);
		assertEquals(420, a.mBitmap_map.getWidth());
		assertEquals(440, a.mBitmap.getWidth());
		// Opening the stamp settings, picking the lower-left place and then the second stamp sets
		// position 4 and a stamp bitmap. It also writes the merged picture to a file ending in
		// ixvevio_city_hebin.jpg.
		a.findViewById(R.id.lay_photo_ycset).performClick();
		a.findViewById(R.id.rdo_frameyouchuo_leftdown).performClick();
		a.findViewById(R.id.img_frameyouchuo_pic2).performClick();
		Backend.idle(100);
		assertEquals(4, a.c_cur_yc_wz);
		assertNotNull(a.bitmap_yc);
		assertTrue(new File(a.c_cur_pic).length() > 0);
		assertTrue(a.c_cur_pic.endsWith("ixvevio_city_hebin.jpg"));
	}

	@Test
	public void localPhotoZoomsByPinchAndButtons() throws Exception {
		File local = new File(Environment.getExternalStorageDirectory(), "xihu.png");
		// The photo is copied out of the stub server's files, so PhotoView reads a real local
		// path.
		Files.copy(new File("stubs/server/backend/files/pic/xihu.png").toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		PhotoView a = open("", local.getPath(), "", "", "", ""); // as UserMain's avatar or a local trip row starts it
		assertNotNull(a.mBitmap);
		// A local picture has no list to step through, so the left and right arrows stay hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lay_photo_xcleftright).getVisibility());
		View pic = a.findViewById(R.id.img_show_pic);
		long t = SystemClock.uptimeMillis();
		// Pinch: the second finger lands 50 px from the first, at (100,150), then moves to
		// (100,200), 100 px away. The spread doubles, so zoom is expected at 0.95 × 2 = 1.9.
		pic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pic.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150));
		pic.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 100, 200));
		assertEquals(0.95f * 2, a.mZoomState.getZoom(), 0.01f);
		((ViewGroup) a.findViewById(R.id.zoomCtrl)).getChildAt(1).performClick();
		// Tapping child 1 of the zoom control adds 0.25 to the pinched zoom: 1.9 + 0.25 = 2.15.
		assertEquals(0.95f * 2 + 0.25f, a.mZoomState.getZoom(), 0.01f);
	}

	@Test
	public void unreadablePhotoToastsAndCloses() {
		// A picture the backend lacks makes PhotoView toast the read error and finish.
		PhotoView a = open("", "http://img.travelguide.example/pic/none.png", "", "", "", "");
		Backend.idle(100);
		assertEquals("2.图片读取错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}


	/**
	 * Builds a two-pointer event at time t: pointer 0 stays at (100,100) and pointer 1, with id 1,
	 * is at (x2,y2). The action may carry a pointer index, as the pointer-down call does.
	 */
	private static MotionEvent touch(long t, int action, float x2, float y2) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 100;
		coords[0].y = 100;
		coords[1].x = x2;
		coords[1].y = y2;
		// The arguments after the coordinates are meta and button state 0, precision 1 in x and y,
		// and device, edge flags, source and flags all 0.
		return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
