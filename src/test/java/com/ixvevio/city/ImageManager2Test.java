package com.ixvevio.city;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A view reused for another picture (a recycled list row) keeps the last one asked for, not a load still on its way. */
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
	public void reusedViewKeepsItsLastPicture() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView reused = new ImageView(a);
		ImageView shown = new ImageView(a);
		ImageManager2.from(a).displayImage(reused, "http://img.travelguide.example/pic/tiantan.png", R.drawable.no_pic, 120, 120, 1, 0);
		ImageManager2.from(a).displayImage(reused, "", R.drawable.no_person, 120, 120, 1, 0);
		ImageManager2.from(a).displayImage(shown, "http://img.travelguide.example/pic/gugong.png", R.drawable.no_pic, 120, 120, 0, 0);
		Backend.until(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() == -1);
		Thread.sleep(300);
		Backend.idle(100);
		assertEquals(R.drawable.no_person, shadowOf(reused.getBackground()).getCreatedFromResId());
	}
}
