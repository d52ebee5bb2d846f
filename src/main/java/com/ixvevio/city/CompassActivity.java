/*
 * Shows a compass. Orientation-sensor readings rotate a needle image, and whenever the
 * whole-degree heading changes, the code rebuilds a row of direction images and a row of digit
 * images for the angle. The same change refreshes a location line read from the shared
 * pubapplication fields c_pub_cur_lat and c_pub_cur_lng; location reading is started at creation
 * only while no latitude is held. The listener is registered in onResume and removed in onPause,
 * so readings arrive only while the screen is in the foreground.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//指南针寻路：方向传感器的角度与方位，加当前位置
public class CompassActivity extends Activity implements SensorEventListener {
	private SensorManager mSensorManager;
	private ImageView compass_pointer;
	private LinearLayout layout_direction;
	private LinearLayout layout_angle;
	private TextView textview_location;
	/**
	 * Last heading drawn, in whole degrees; starting at -1, which no reading produces, makes the
	 * first sensor event always draw.
	 */
	private int c_cur_angle = -1;
	/**
	 * Digit images indexed by the digit's value, so '7' - '0' = 7 picks number_7.
	 */
	private static final int[] NUMBERS = { R.drawable.number_0, R.drawable.number_1, R.drawable.number_2,
			R.drawable.number_3, R.drawable.number_4, R.drawable.number_5, R.drawable.number_6,
			R.drawable.number_7, R.drawable.number_8, R.drawable.number_9 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compassview);
		pubapplication.getInstance().addActivity(this);

		compass_pointer = (ImageView) findViewById(R.id.compass_pointer);
		layout_direction = (LinearLayout) findViewById(R.id.layout_direction);
		layout_angle = (LinearLayout) findViewById(R.id.layout_angle);
		textview_location = (TextView) findViewById(R.id.textview_location);
		//返回
		Button btn_compassview_return = (Button) findViewById(R.id.btn_compassview_return);
		btn_compassview_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		//还没有定位时启动定位
		if (((pubapplication) getApplication()).c_pub_cur_lat.length() == 0) {
			((pubapplication) getApplication()).readlocationclient();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SENSOR_DELAY_GAME asks for a fast update rate so the needle follows the device closely;
		// the location text is refreshed on every return to the screen.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		updatelocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; without it readings keep arriving while the
		// screen is paused.
		mSensorManager.unregisterListener(this);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	//values[0]：与正北的夹角，0-360
	public void onSensorChanged(SensorEvent event) {
		float heading = event.values[0];
		// The needle turns by the negative heading so it keeps pointing north: at heading 90 the
		// image is rotated 90 degrees counterclockwise.
		compass_pointer.setRotation(-heading);
		// Rounding can give 360 (from 359.6), which % 360 folds to 0; 45.4 gives 45.
		int angle = Math.round(heading) % 360;
		// Images are rebuilt only when the whole degree changes, not on every sensor event.
		if (angle != c_cur_angle) {
			c_cur_angle = angle;
			updatedirection(angle);
			updatelocation();
		}
	}

	//方位（东北、西南…）与角度数字
	private void updatedirection(int angle) {
		layout_direction.removeAllViews();
		// The east/west image goes first, then north/south, so 45 shows east then north; the
		// ranges leave gaps, so 0 shows only north and 90 only east.
		if (angle > 22 && angle < 158) {
			addimage(layout_direction, R.drawable.e_cn);
		} else if (angle > 202 && angle < 338) {
			addimage(layout_direction, R.drawable.w_cn);
		}
		if (angle >= 293 || angle <= 67) {
			addimage(layout_direction, R.drawable.n_cn);
		} else if (angle >= 113 && angle <= 247) {
			addimage(layout_direction, R.drawable.s_cn);
		}

		layout_angle.removeAllViews();
		// Each character of the decimal angle becomes one digit image, followed by the degree
		// sign; 305 draws 3, 0, 5, °.
		String digits = String.valueOf(angle);
		for (int i = 0; i < digits.length(); i++) {
			addimage(layout_angle, NUMBERS[digits.charAt(i) - '0']);
		}
		addimage(layout_angle, R.drawable.degree);
	}

	/**
	 * Appends to the end of the layout, which is why updatedirection clears each layout before
	 * adding.
	 */
	private void addimage(LinearLayout layout, int resid) {
		ImageView image = new ImageView(this);
		image.setImageResource(resid);
		layout.addView(image);
	}

	//当前位置：已定位显示经纬度，没有可用的定位方式时提示无法定位
	private void updatelocation() {
		// Empty strings mean no position yet; both must be non-empty before they are parsed.
		String lat = ((pubapplication) getApplication()).c_pub_cur_lat;
		String lng = ((pubapplication) getApplication()).c_pub_cur_lng;
		if (lat.length() > 0 && lng.length() > 0) {
			double d_lat = Double.parseDouble(lat);
			double d_lng = Double.parseDouble(lng);
			// The sign picks the hemisphere label and the absolute value prints to four decimals;
			// latitude -33.86 shows the south label then ' 33.8600°'.
			textview_location.setText(getString(d_lat >= 0 ? R.string.location_north : R.string.location_south)
					+ String.format(" %.4f°  ", Math.abs(d_lat))
					+ getString(d_lng >= 0 ? R.string.location_east : R.string.location_west)
					+ String.format(" %.4f°", Math.abs(d_lng)));
		} else if (((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getProviders(true).isEmpty()) {
			// With no enabled location provider the can't-locate message is shown; otherwise the
			// text says location is in progress.
			textview_location.setText(R.string.cannot_get_location);
		} else {
			textview_location.setText(R.string.getting_location);
		}
	}
}
