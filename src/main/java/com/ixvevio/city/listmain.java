/*
 * Area home screen: a list of the latest trips, an ad slideshow, an update banner and bottom
 * navigation. onCreate reads the area extras, fills the list on a worker thread, registers a
 * receiver for the background service broadcast and then starts that service. The receiver shows
 * the update banner or launches an installer for a downloaded package, then loads the slideshow
 * when the ad flag is "1". City search returns through onActivityResult, and pressing back twice
 * within two seconds leaves the app.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//主窗口，启动后的首页
public class listmain extends Activity {
	//加载显示
	private View loadshowFramelayout = null;
	/**
	 * Root layout; the loading overlay is added to it at full size.
	 */
	RelativeLayout listmain_RLayout;
	TextView listTitle;
	ListView mListView;
	ListMasterAdapter adapter;
	FrameLayout flay_listmain_notice; //更新提示
	TextView txt_listmain_notice;
	//传入参数
	String c_areano = "";
	String c_areaname = "";
	double c_cur_lat = 0;
	double c_cur_lng = 0;
	/**
	 * Passed on unchanged when a chosen city's home page is opened.
	 */
	int c_lb = 2; //1定位，2默认北京
	/**
	 * Starting at zero makes the first back press always take the prompt branch.
	 */
	private long exitTime = 0; //第一次按返回键的时间
	/**
	 * Request code matched in onActivityResult for the city picker.
	 */
	private final int RETURN_CITY_CODE = 100;
	//接收后台更新检查的结果
	private BroadcastReceiver xcback_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// c_send_sort picks the case: "1" carries banner text, and "2" carries a package path
			// that is appended to pub_cur_sdcard.
			if ("1".equals(intent.getStringExtra("c_send_sort"))) {
				txt_listmain_notice.setText(intent.getStringExtra("c_send_text"));
				flay_listmain_notice.setVisibility(View.VISIBLE);
			} else if ("2".equals(intent.getStringExtra("c_send_sort"))) {
				//下载完成，安装
				Intent install = new Intent(Intent.ACTION_VIEW);
				// Opens the file with the system installer through the package MIME type.
				install.setDataAndType(Uri.fromFile(new File(((pubapplication) getApplication()).pub_cur_sdcard
						+ intent.getStringExtra("c_send_text"))), "application/vnd.android.package-archive");
				startActivity(install);
			}
			//检查更新时已读取广告开关
			if (((pubapplication) getApplication()).c_pub_Ads_ReadFlag.equals("1")) {
				// Runs on every broadcast while the flag is "1", whatever the sort, so the
				// slideshow is reloaded each time.
				readtgdata();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmain);
		pubapplication.getInstance().addActivity(this);
		//获得参数
		Bundle _bundle = this.getIntent().getExtras();
		// The starting intent must carry extras; missing keys read as null for strings and zero
		// for numbers.
		c_areano = _bundle.getString("c_areano");
		c_areaname = _bundle.getString("c_areaname");
		c_cur_lat = _bundle.getDouble("c_cur_lat");
		c_cur_lng = _bundle.getDouble("c_cur_lng");
		c_lb = _bundle.getInt("c_lb");
		//加载显示
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		listmain_RLayout = (RelativeLayout) findViewById(R.id.listmain_RLayout);
		// -1 is MATCH_PARENT for both width and height; the overlay stays hidden until
		// closeloadshowpar(true).
		listmain_RLayout.addView(loadshowFramelayout, -1, -1);
		loadshowFramelayout.setVisibility(View.GONE);

		listTitle = (TextView) findViewById(R.id.listTitle);
		listTitle.setText(c_areaname);
		mListView = (ListView) findViewById(R.id.searchList);
		//最新的公开行程，行的点击由adapter处理；末尾的“显示更多”打开完整的行程列表
		adapter = new ListMasterAdapter(null, this, mListView, null, loadshowFramelayout, ((pubapplication) getApplication()).c_pub_cur_user);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only rows with an empty list_model_id open the full list here; taps on other
				// rows are left to the adapter.
				if (((ListViewModel) adapter.getItem(position)).list_model_id.length() == 0) {
					Intent intent = new Intent();
					intent.setClass(listmain.this, XCMasterList.class);
					intent.putExtra("c_m_userno", "");
					intent.putExtra("c_m_sort", 1);
					startActivity(intent);
				}
			}
		});
		// First load; refresh taps run the same path.
		refreshlistview();
		//底部导航-刷新
		LinearLayout list_lay_refresh = (LinearLayout) findViewById(R.id.list_lay_refresh);
		list_lay_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay shows now and hides a second later; the list loads on its own
				// thread, so the delay does not track its completion.
				closeloadshowpar(true);
				refreshlistview();
				closeloadshowpar(false);
			}
		});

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
		//点击更新提示，后台下载新版本
		txt_listmain_notice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The banner closes before apk_updatedown starts, which is given the same action
				// string the receiver listens on.
				flay_listmain_notice.setVisibility(View.GONE);
				((pubapplication) getApplication()).apk_updatedown(listmain.this,
						((pubapplication) getApplication()).down_file_city, "android.intent.action.xcbackservice");
			}
		});

		//浏览历史
		Button btn_listmain_history = (Button) findViewById(R.id.btn_listmain_history);
		btn_listmain_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startarea(historylist.class, c_areano, c_areaname, c_cur_lat, c_cur_lng, 2);
			}
		});
		//查找城市，选中后打开城市首页
		Button btn_listmian_search = (Button) findViewById(R.id.btn_listmian_search);
		btn_listmian_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(listmain.this, citylist.class);
				// The picker's answer arrives in onActivityResult under RETURN_CITY_CODE.
				startActivityForResult(intent, RETURN_CITY_CODE);
			}
		});
		//发现
		LinearLayout lay_listmain_page = (LinearLayout) findViewById(R.id.lay_listmain_page);
		lay_listmain_page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(listmain.this, FindView.class);
				startActivity(intent);
			}
		});
		//底部导航-地图
		LinearLayout list_lay_map = (LinearLayout) findViewById(R.id.list_lay_map);
		list_lay_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeloadshowpar(true);
				Intent intent = new Intent();
				intent.setClass(listmain.this, mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_areano", c_areano);
				bundle.putString("c_areaname", c_areaname);
				// c_gl is passed as the fixed text 0.02, with empty type and price.
				bundle.putString("c_gl", "0.02");
				bundle.putString("c_type", "");
				bundle.putString("c_price", "");
				bundle.putDouble("c_lat", c_cur_lat);
				bundle.putDouble("c_lng", c_cur_lng);
				bundle.putInt("c_lb", 3); //3，当前位置
				bundle.putInt("c_isdw", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				closeloadshowpar(false);
			}
		});
		//底部导航-结伴
		LinearLayout list_lay_jb = (LinearLayout) findViewById(R.id.list_lay_jb);
		list_lay_jb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(listmain.this, JieBanList.class);
				intent.putExtra("c_title", c_areaname);
				startActivity(intent);
			}
		});
		//底部导航-用户
		LinearLayout list_lay_user = (LinearLayout) findViewById(R.id.list_lay_user);
		list_lay_user.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(listmain.this, UserMain.class);
				startActivity(intent);
			}
		});

		//后台检查更新
		registerReceiver(xcback_receiver, new IntentFilter("android.intent.action.xcbackservice"), ((pubapplication) getApplication()).pub_broadcast_permission, null);
		((pubapplication) getApplication()).i_pub_back_upflag = 2;
		((pubapplication) getApplication()).c_pub_cur_upflag = true;
		// The receiver is registered, requiring pub_broadcast_permission of senders, and the
		// shared flags are set before the service starts.
		Intent service = new Intent(this, XCBackService.class);
		startService(service);
	}

	//打开地区页面：浏览历史、城市首页
	private void startarea(Class<?> c_class, String tmp_areano, String tmp_areaname, double tmp_lat, double tmp_lng, int tmp_lb) {
		// Shared by the history and city home launches; its extras use the same keys that onCreate
		// reads.
		Intent intent = new Intent();
		intent.setClass(this, c_class);
		Bundle bundle = new Bundle();
		bundle.putString("c_areano", tmp_areano);
		bundle.putString("c_areaname", tmp_areaname);
		bundle.putDouble("c_cur_lat", tmp_lat);
		bundle.putDouble("c_cur_lng", tmp_lng);
		bundle.putInt("c_lb", tmp_lb);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	//城市列表选中的城市："Text" 中的 city_name 和 city_info（地区@$@纬度@$@经度）
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RETURN_CITY_CODE && resultCode == RESULT_OK) {
			SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
			// Splits on the literal "@$@", with $ escaped for the regex; e.g.
			// "110000@$@39.9@$@116.4" gives area 110000, latitude 39.9 and longitude 116.4.
			String[] info = preferences.getString("city_info", "").split("@\\$@");
			// Any other part count, including the single part an empty preference gives, opens
			// nothing.
			if (info.length == 3) {
				startarea(cityhome.class, info[0], preferences.getString("city_name", ""),
						Double.parseDouble(info[1]), Double.parseDouble(info[2]), c_lb);
			}
		}
		// Forwarded for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	//行程列表加载
	private void refreshlistview() {
		// Clears the shown rows at once; a replacement adapter is filled off the main thread and
		// then swapped in.
		adapter.clean();
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			final ListMasterAdapter tmp_adapter = new ListMasterAdapter(null, this, mListView, null, loadshowFramelayout, ((pubapplication) getApplication()).c_pub_cur_user);
			// readwebdataxml fills tmp_adapter on this thread; on failure a toast is shown and the
			// swap below still runs.
			new Thread() { public void run() { try { //在后台线程读入新的列表，回到界面线程显示
				((pubapplication) getApplication()).readwebdataxml(1, 1, "", "20", "1", tmp_adapter);
			} catch (Exception ex) {
				((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.load_refresh));
			}
			runOnUiThread(new Runnable() { public void run() {
				// The filled adapter replaces the old one on the main thread, so the visible
				// adapter is never changed from the worker.
				adapter = tmp_adapter;
				mListView.setAdapter(adapter);
			} }); } }.start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
		adapter.notifyDataSetChanged();
	}

	//广告幻灯：读取推广通知，每页点击打开通知
	private String c_tg_url = "http://m.travelguide.example/pub/readtgdata.asp";
	/**
	 * Each key names a child of a "lists" element and becomes a Bundle entry of the same name,
	 * later handed whole to PubNoticeShow.
	 */
	private String[] c_tg_keys = { "c_tg_id", "c_tg_type", "c_tg_applb", "c_tg_name", "c_tg_text", "c_tg_pic", "c_tg_url", "c_tg_shareurl" };

	private void readtgdata() {
		new Thread() { public void run() { //在后台线程读取，回到界面线程显示
		String xml = pubfunc.getContent(c_tg_url + "?c_lb=1", "utf-8", 6);
		final ArrayList<Bundle> tgs = new ArrayList<Bundle>();
		try {
			// Any exception while parsing ends the thread and leaves the pager as it was.
			NodeList items = ((pubapplication) getApplication()).xmlroot(xml).getElementsByTagName("lists");
			for (int i = 0; i < items.getLength(); i++) {
				Bundle bundle = new Bundle();
				for (String key : c_tg_keys) {
					bundle.putString(key, ((pubapplication) getApplication()).xmlnode((Element) items.item(i), key));
				}
				tgs.add(bundle);
			}
		} catch (Exception e) {
			return;
		}
		runOnUiThread(new Runnable() { public void run() {
		ViewPager view_listmain_page = (ViewPager) findViewById(R.id.view_listmain_page);
		view_listmain_page.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return tgs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is its own ImageView, so the view itself serves as the page key.
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, final int position) {
				ImageView page = new ImageView(listmain.this);
				ImageManager2.from(listmain.this).displayImage(page, tgs.get(position).getString("c_tg_pic"), R.drawable.no_pic, 0, 0, 0, 1);
				page.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(listmain.this, PubNoticeShow.class);
						// Hands the whole item Bundle, with every c_tg_keys entry, to the notice
						// screen.
						intent.putExtras(tgs.get(position));
						startActivity(intent);
					}
				});
				((ViewPager) container).addView(page);
				return page;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
		});
		// The pager is hidden when the feed has no items.
		view_listmain_page.setVisibility(tgs.size() > 0 ? View.VISIBLE : View.GONE);
		} }); } }.start();
	}

	//加载控制
	private void closeloadshowpar(boolean b_flag) {
		// true shows the overlay at once; false hides it after 1000 ms.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// new Handler() binds to the calling thread's looper, which for the click handlers
			// here is the main thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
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
				// Sends the user to the home screen, finishes the tracked activities, then ends
				// the process.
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
