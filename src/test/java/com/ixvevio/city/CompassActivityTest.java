/*
 * Checks the compass screen against Robolectric's sensor and location shadows. Each test builds a
 * fresh CompassActivity with an empty Intent, as its menus open it. The first test registers an
 * orientation sensor and a location fix before creating the activity. It then pushes one sensor
 * event and reads back the image rows and the location text. The second test checks that a
 * disabled location provider leaves a message, and that reopening the screen once the provider is
 * enabled shows the coordinates.
 */
package com.ixvevio.city;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The compass (MoreList, UtilityList: no extras) shows the sensor's heading in digits and direction, and the fix. */
@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void showsHeadingDirectionAndLocation() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The activity can only listen to a sensor that the shadow SensorManager already lists, so
		// the sensor is added before the activity is built.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(orientation);
		// The fix is set before setup so the location text is filled when the screen is created.
		Backend.fix(39.9163, 116.3972);
		CompassActivity a = Robolectric.buildActivity(CompassActivity.class, new Intent()).setup().get();
		// The first value is the heading. 225.4 is expected to show as the digits 2, 2, 5 and a
		// degree sign, with no fractional part.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 225.4f, 0, 0 }).build());
		assertEquals(Arrays.asList(R.drawable.number_2, R.drawable.number_2, R.drawable.number_5, R.drawable.degree),
				images(a.findViewById(R.id.layout_angle)));
		// A heading of 225 lies between south and west, and the expected images run west, then
		// south.
		assertEquals(Arrays.asList(R.drawable.w_cn, R.drawable.s_cn), images(a.findViewById(R.id.layout_direction)));
		// Latitude and longitude keep four decimals, and two spaces separate them.
		assertEquals("北纬 39.9163°  东经 116.3972°", text(a, R.id.textview_location));
	}

	@Test
	public void noLocationServiceCannotGetLocationTillItIsOn() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is turned off before the activity is built, so the screen sees no location
		// service when it starts.
		shadowOf(lm).setLocationEnabled(false);
		CompassActivity a = Robolectric.buildActivity(CompassActivity.class, new Intent()).setup().get();
		assertEquals(a.getString(R.string.cannot_get_location), text(a, R.id.textview_location));
		a.finish();
		shadowOf(lm).setLocationEnabled(true); // the location service turned on, the compass opened again
		Backend.fix(31.2304, 121.4737);
		CompassActivity again = Robolectric.buildActivity(CompassActivity.class, new Intent()).setup().get();
		assertEquals("北纬 31.2304°  东经 121.4737°", text(again, R.id.textview_location));
	}

	/**
	 * Returns the resource id each child's drawable was made from, in child order. Every child
	 * must be an ImageView, or the cast throws.
	 */
	private static List<Integer> images(LinearLayout layout) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			ids.add(shadowOf(((ImageView) layout.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		return ids;
	}
}
