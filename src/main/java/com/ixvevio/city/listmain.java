package com.ixvevio.city;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//主窗口，启动后的首页
public class listmain extends Activity {
	//加载显示
	private View loadshowFramelayout = null;
	RelativeLayout listmain_RLayout;
	TextView listTitle;
	ListView mListView;
	FrameLayout flay_listmain_notice; //更新提示
	TextView txt_listmain_notice;
	//传入参数
	String c_areano = "";
	String c_areaname = "";
	double c_cur_lat = 0;
	double c_cur_lng = 0;
	int c_lb = 2; //1定位，2默认北京
	private long exitTime = 0; //第一次按返回键的时间
	//接收后台更新检查的结果
	private BroadcastReceiver xcback_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("1".equals(intent.getStringExtra("c_send_sort"))) {
				txt_listmain_notice.setText(intent.getStringExtra("c_send_text"));
				flay_listmain_notice.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmain);
		pubapplication.getInstance().addActivity(this);
		//获得参数
		Bundle _bundle = this.getIntent().getExtras();
		c_areano = _bundle.getString("c_areano");
		c_areaname = _bundle.getString("c_areaname");
		c_cur_lat = _bundle.getDouble("c_cur_lat");
		c_cur_lng = _bundle.getDouble("c_cur_lng");
		c_lb = _bundle.getInt("c_lb");
		//加载显示
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		listmain_RLayout = (RelativeLayout) findViewById(R.id.listmain_RLayout);
		listmain_RLayout.addView(loadshowFramelayout, -1, -1);
		loadshowFramelayout.setVisibility(View.GONE);

		listTitle = (TextView) findViewById(R.id.listTitle);
		listTitle.setText(c_areaname);
		mListView = (ListView) findViewById(R.id.searchList);

		//更新提示
		flay_listmain_notice = (FrameLayout) findViewById(R.id.flay_listmain_notice);
		txt_listmain_notice = (TextView) findViewById(R.id.txt_listmain_notice);
		ImageView img_listmain_noticedel = (ImageView) findViewById(R.id.img_listmain_noticedel);
		img_listmain_noticedel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flay_listmain_notice.setVisibility(View.GONE);
			}
		});
		flay_listmain_notice.setVisibility(View.GONE);

		//后台检查更新
		registerReceiver(xcback_receiver, new IntentFilter("android.intent.action.xcbackservice"));
		((pubapplication) getApplication()).i_pub_back_upflag = 2;
		((pubapplication) getApplication()).c_pub_cur_upflag = true;
		Intent service = new Intent(this, XCBackService.class);
		startService(service);
	}

	//加载控制
	private void closeloadshowpar(boolean b_flag) {
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(xcback_receiver);
		super.onDestroy();
	}

	//按键监听 --- 含双击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//两秒内再按一次退出
			if (System.currentTimeMillis() - exitTime > 2000) {
				exitTime = System.currentTimeMillis();
				((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.quit_message));
			} else {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				((pubapplication) this.getApplication()).exit(0); //删除所有activities
				System.exit(0);
			}
		}
		return false;
	}
}
