/*
 * Tests that the torch button switches the camera flash to torch mode and then back off. It also
 * checks that the camera is released and that the button image follows each state.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The torch (MoreList, UtilityList: no extras) turns the camera's flash on and off with its button. */
@RunWith(RobolectricTestRunner.class)
public class LightLedActivityTest {
	@Test
	public void turnsOnAndOff() {
		LightLedActivity a = Robolectric.buildActivity(LightLedActivity.class, new Intent()).setup().get();
		ImageView btn = (ImageView) a.findViewById(R.id.btn_lightled);
		btn.performClick();
		// The camera is read only after the first click, because that click is what sets the torch
		// mode checked below.
		Camera camera = a.camera;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.icon_led_on, shadowOf(btn.getDrawable()).getCreatedFromResId());
		btn.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		// Turning the torch off also releases the camera.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(R.drawable.icon_led_off, shadowOf(btn.getDrawable()).getCreatedFromResId());
	}
}
