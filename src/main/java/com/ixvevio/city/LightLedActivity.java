/*
 * Turns the camera flash into a steady torch. A non-null camera field means the light is on: the
 * switch calls lighton or lightoff based on that test. lighton opens the camera, sets torch mode
 * and starts the preview; lightoff turns the flash off, stops the preview and releases the camera.
 * onDestroy calls lightoff, so leaving the screen gives the camera back.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

//手电筒：用相机的闪光灯常亮照明
public class LightLedActivity extends Activity {
	Camera camera = null; //开灯时占用的相机，关灯时释放
	private ImageView btn_lightled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightledmain);
		pubapplication.getInstance().addActivity(this);

		//返回
		Button btn_lightled_return = (Button) findViewById(R.id.btn_lightled_return);
		btn_lightled_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//开关
		btn_lightled = (ImageView) findViewById(R.id.btn_lightled);
		btn_lightled.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The toggle depends on camera being non-null exactly while the light is on, which
				// lighton and lightoff both maintain.
				if (camera == null) {
					lighton();
				} else {
					lightoff();
				}
			}
		});

		//设置背景
		RelativeLayout lightled_Rlayout = (RelativeLayout) findViewById(R.id.lightled_Rlayout);
		// '1' to '6' pick built-in backgrounds, any other non-empty value is an image file path,
		// and an empty value gives the default.
		if (((pubapplication) getApplication()).c_pub_cur_mrbg.length() != 0) {
			if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1")) {
				lightled_Rlayout.setBackgroundResource(R.drawable.btm_tmbj);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2")) {
				lightled_Rlayout.setBackgroundResource(R.drawable.repeat_03_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3")) {
				lightled_Rlayout.setBackgroundResource(R.drawable.repeat_04_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4")) {
				lightled_Rlayout.setBackgroundResource(R.drawable.repeat_05_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5")) {
				lightled_Rlayout.setBackgroundResource(R.drawable.repeat_06_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6")) {
				lightled_Rlayout.setBackgroundResource(R.drawable.repeat_07_bg);
			} else { //自定义图片
				Drawable bgpic = Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
				lightled_Rlayout.setBackgroundDrawable(bgpic);
			}
		} else { //默认背景
			lightled_Rlayout.setBackgroundResource(R.drawable.repeat_01_bg);
		}
	}

	@Override
	protected void onDestroy() {
		lightoff();
		super.onDestroy();
	}

	//开灯
	private void lighton() {
		try {
			// If the camera can't be opened this throws, and the catch below reports it.
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			camera.startPreview();
			btn_lightled.setImageResource(R.drawable.icon_led_on);
		} catch (Exception err) {
			// If opening worked but a later step failed, the camera is released and the field
			// reset, so the switch reads as off and the next tap tries again.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			((pubapplication) getApplication()).showpubToast("无法打开闪光灯！");
		}
	}

	//关灯
	private void lightoff() {
		// With no camera held only the icon is reset, so onDestroy can call this whether the light
		// is on or off.
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		btn_lightled.setImageResource(R.drawable.icon_led_off);
	}
}
