package com.ixvevio.city;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The compass (MoreList, UtilityList: no extras) shows the sensor's heading in digits and direction, and the fix. */
@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Test
	public void showsHeadingDirectionAndLocation() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(orientation);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9163);
		l.setLongitude(116.3972);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		CompassActivity a = Robolectric.buildActivity(CompassActivity.class, new Intent()).setup().get();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 225.4f, 0, 0 }).build());
		assertEquals(Arrays.asList(R.drawable.number_2, R.drawable.number_2, R.drawable.number_5, R.drawable.degree),
				images(a.findViewById(R.id.layout_angle)));
		assertEquals(Arrays.asList(R.drawable.w_cn, R.drawable.s_cn), images(a.findViewById(R.id.layout_direction)));
		assertEquals("北纬 39.9163°  东经 116.3972°", ((TextView) a.findViewById(R.id.textview_location)).getText().toString());
	}

	@Test
	public void noLocationServiceCannotGetLocation() {
		shadowOf(lm).setLocationEnabled(false);
		CompassActivity a = Robolectric.buildActivity(CompassActivity.class, new Intent()).setup().get();
		assertEquals(a.getString(R.string.cannot_get_location), ((TextView) a.findViewById(R.id.textview_location)).getText().toString());
	}

	private static List<Integer> images(LinearLayout layout) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			ids.add(shadowOf(((ImageView) layout.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		return ids;
	}
}
