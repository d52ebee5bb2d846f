/*
 * Takes the extras of a request sent from WeChat, keeps them in a static field of the application
 * class, then opens the list screen with a fixed Beijing area and coordinates and finishes itself.
 * A later intent delivered to a live instance only replaces the stored extras.
 */
package com.ixvevio.city.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevio.city.R;
import com.ixvevio.city.listmain;
import com.ixvevio.city.pubapplication;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class GetWXActivity extends Activity {
	private IWXAPI weixin_api;
	private Bundle bundle;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		// 处理微信发来的请求
		bundle = this.getIntent().getExtras();
		((pubapplication) getApplication()).weixin_bundle = bundle;

		Intent intent = new Intent(this, listmain.class);
		// This local bundle shadows the field, so the stored WeChat extras stay untouched while
		// the list screen's extras are built.
		Bundle bundle = new Bundle();
		bundle.putString("c_areano","4001");
		bundle.putString("c_areaname", "北京");
		bundle.putDouble("c_cur_lat", 39.906032805626275);
		bundle.putDouble("c_cur_lng", 116.39765739440918);
		bundle.putInt("c_lb", 2);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		bundle = intent.getExtras();
		pubapplication.weixin_bundle = bundle;
	}

	private String getTransaction() {
		final GetMessageFromWX.Req getMessageReq = new GetMessageFromWX.Req(
				this.bundle);
		return getMessageReq.transaction;
	}
}
