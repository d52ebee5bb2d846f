package com.ixvevio.city;

import android.app.Activity;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shown network picture is kept as ixvevio_pic_temp/MD5(url).jpg (ShareWeibo uploads it); a reused view keeps its last picture. */
@RunWith(RobolectricTestRunner.class)
public class ImageManager2Test {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Test
	public void shownPictureIsCachedForSharing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://img.travelguide.example/pic/gugong.png";
		File cached = new File(Environment.getExternalStorageDirectory(), "ixvevio_pic_temp/" + MD5.getMD5(url) + ".jpg");
		ImageView shown = new ImageView(a);
		ImageView reused = new ImageView(a);
		ImageManager2.from(a).displayImage(shown, url, R.drawable.no_pic, 300, 300, 0, 1);
		ImageManager2.from(a).displayImage(reused, "http://img.travelguide.example/pic/tiantan.png", R.drawable.no_pic, 120, 120, 1, 0);
		ImageManager2.from(a).displayImage(reused, "", R.drawable.no_person, 120, 120, 1, 0);
		for (int i = 0; i < 100 && !cached.exists(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		Backend.idle(100);
		assertTrue(cached.exists());
		assertEquals(-1, shadowOf(shown.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.no_person, shadowOf(reused.getBackground()).getCreatedFromResId());
	}
}
