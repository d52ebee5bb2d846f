/*
 * Shows one promotion item passed in through the launching intent's extras and decides how to open
 * it. onBundle reads the extras and fills the member placeholder in both URLs. Types "2", "3" and
 * "4" can hand off to the in-app web view, the system browser or another screen and then finish.
 * Every other type, and type "2" with an empty share URL, stays on this screen. onInit fills the
 * title, text and a remotely loaded picture, and onInitEvent wires the tap that opens the item or
 * the share menu.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

public class PubNoticeShow extends Activity {
	ImageView img_pubnoticeshow; // 展示图片
	Bitmap mBitmap;
	/**
	 * Each of these strings is overwritten in onBundle with Bundle.getString, which returns null
	 * for a missing key, so the "" start value does not guarantee a non-null field.
	 */
	private String c_cur_tg_id = ""; // 广告编号
	private String c_cur_tg_type = ""; // 广告类型
	private String c_cur_tg_applb = ""; // 广告菜单类型
	private String c_cur_tg_name = ""; // 广告标题
	private String c_cur_tg_text = ""; // 广告内容
	private String c_cur_tg_pic = ""; // 广告图片地址
	private String c_cur_tg_url = ""; // 广告链接地址
	private String c_cur_tg_shareurl = ""; // 详细分享地址

	private IWXAPI weixin_api; // 微信接口操作变量

	/** LoadShow层 **/
	private View loadshowFramelayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.pubnoticeshow);

		onBundle(); // 处理传递值
	}

	// 处理传递值
	private void onBundle() {
		Bundle bundle = getIntent().getExtras();
		c_cur_tg_id = bundle.getString("c_tg_id");
		c_cur_tg_type = bundle.getString("c_tg_type");
		c_cur_tg_applb = bundle.getString("c_tg_applb");
		c_cur_tg_name = bundle.getString("c_tg_name");
		c_cur_tg_text = bundle.getString("c_tg_text");
		c_cur_tg_pic = bundle.getString("c_tg_pic");
		c_cur_tg_url = bundle.getString("c_tg_url");
		c_cur_tg_shareurl = bundle.getString("c_tg_shareurl");

		// A share URL shorter than two characters counts as absent. After this line its length is
		// either 0 or at least 2.
		if (c_cur_tg_shareurl.length() < 2) {
			c_cur_tg_shareurl = "";
		}
		// 替换参数
		if (c_cur_tg_url.indexOf("/0-0@") > 0 ) { // 含未设定会员参数
			if (((pubapplication) getApplication()).c_pub_cur_user.length()!=0){
				c_cur_tg_url = c_cur_tg_url.replace("/0-0@",
						"/7-"+((pubapplication) getApplication()).c_pub_cur_user+"@");
			}
			else {
				c_cur_tg_url = c_cur_tg_url.replace("/0-0@",
						"/7-0@");
			}
		}
		if (c_cur_tg_shareurl.indexOf("/0-0@") > 0 ) { // 含未设定会员参数
			if (((pubapplication) getApplication()).c_pub_cur_user.length()!=0){
				c_cur_tg_shareurl = c_cur_tg_shareurl.replace("/0-0@",
						"/7-"+((pubapplication) getApplication()).c_pub_cur_user+"@");
			}
			else{
				c_cur_tg_shareurl = c_cur_tg_shareurl.replace("/0-0@",
						"/7-0@");
			}
		}
		// 判断打开类型
		if (c_cur_tg_type.equalsIgnoreCase("2")) {// 打开网址
			// Both URLs present hands straight to the web view and closes this screen. A URL with
			// two or fewer characters, or a share URL of exactly two characters, matches neither
			// branch, so nothing is initialised and no listeners are set.
			if (c_cur_tg_url.length() > 2 && c_cur_tg_shareurl.length() > 2) { // 完整网址
				readwebviewfun();
				finish();
			} else if (c_cur_tg_url.length() > 2
					&& c_cur_tg_shareurl.length() < 2) { // 调用网址
				onInit(); // 初始化数据
				onInitEvent(); // 初始化点击事件
			}
		} else if (c_cur_tg_type.equalsIgnoreCase("3")) { // 外部浏览器打开
			Uri jpuri = Uri.parse(c_cur_tg_url);
			Intent jpintent = new Intent(Intent.ACTION_VIEW, jpuri);
			startActivity(jpintent);
			finish();
		}
		else if(c_cur_tg_type.equalsIgnoreCase("4")){ // 打开应用
			readappfun();
			finish();
		}
		else { // 其他类型加载本页面
			onInit(); // 初始化数据
			onInitEvent(); // 初始化点击事件
		}
	}

	// 初始化数据
	private void onInit() {
		// 加载显示
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout pubnoticeshow_RLayout = (RelativeLayout) findViewById(R.id.pubnoticeshow_RLayout);
		// -1, -1 is MATCH_PARENT for both sizes, so the loading overlay covers the whole screen.
		// It starts hidden.
		pubnoticeshow_RLayout.addView(loadshowFramelayout, -1, -1);
		loadshowFramelayout.setVisibility(View.GONE); // 隐藏层

		// 微信变量
		((pubapplication) PubNoticeShow.this.getApplication()).getClass();
		weixin_api = WXAPIFactory
				.createWXAPI(
						PubNoticeShow.this,
						"YOUR_WEIXIN_APP_ID");

		// 初始化变量
		TextView txt_pubnoticeshow_title = (TextView) findViewById(R.id.txt_pubnoticeshow_title);
		txt_pubnoticeshow_title.setText(c_cur_tg_name);

		TextView txt_pubnoticeshow = (TextView) findViewById(R.id.txt_pubnoticeshow);
		txt_pubnoticeshow.setText(c_cur_tg_text);
		// Text of zero or one character hides the text view instead of showing it.
		if (c_cur_tg_text.length() < 2) {
			txt_pubnoticeshow.setVisibility(View.GONE);
		}
		
		img_pubnoticeshow = (ImageView) findViewById(R.id.img_pubnoticeshow); 
		// 读取网络图片
		if (c_cur_tg_pic.length() > 1 ) { // 读取网络图片
			closeloadshowpar(true); // 开启等待
			// The image is fetched on a worker thread and shown on the UI thread. Any failure,
			// including a malformed URL, ends in the catch and shows a toast; it does not crash.
			new Thread() { public void run() { readwebnoticepic(); } }.start();
			// This hide is asked for after 1 s, and closeloadshowpar waits another 1 s. The
			// overlay therefore goes away about 2 s after the download starts, whether or not the
			// picture has arrived.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					closeloadshowpar(false); // 关闭等待
				}
			}, 1000); // 1秒
		}
		else {
			img_pubnoticeshow.setVisibility(View.GONE);
		}
	}

	// 初始化点击事件
	private void onInitEvent() {
		// 标签点击
		LinearLayout lay_pubnoticeshow = (LinearLayout) findViewById(R.id.lay_pubnoticeshow);
		lay_pubnoticeshow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Types "3" and "4" already finished in onBundle, so in practice this tap only
				// sees type "2" or another type. Type "2" leaves this screen open under the web
				// view.
				if (c_cur_tg_type.equalsIgnoreCase("2")) { // 打开网址
					readwebviewfun();
				}
				else if(c_cur_tg_type.equalsIgnoreCase("3")){ // 外部浏览器打开
					Uri jpuri = Uri.parse(c_cur_tg_url);   
					Intent jpintent = new Intent(Intent.ACTION_VIEW, jpuri);   
					startActivity(jpintent); 
					finish();
				}
				else if(!c_cur_tg_type.equalsIgnoreCase("4")){ // 打开应用类型不处理
					readsharefun(); // 读取分享
				}
			}
		});

		// 返回点击
		ImageView btn_pubnoticeshow_return = (ImageView) findViewById(R.id.btn_pubnoticeshow_return);
		btn_pubnoticeshow_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// 读取网络图片
	private void readwebnoticepic() {
		// Runs on the worker thread started in onInit. Only the final setImageBitmap is posted to
		// the UI thread.
		try {
			URL url = new URL(c_cur_tg_pic);
			// 获取图片
			Drawable dpic = Drawable.createFromStream((InputStream) url
					.getContent(), "src");

			// 调用
			mBitmap = drawableToBitmap(dpic);
			// drawableToBitmap gives null when the drawable is not a BitmapDrawable. A null
			// drawable then throws at setCallback and lands in the catch, which shows the second
			// message.
			if (mBitmap != null) {
				dpic.setCallback(null); // 清空资源
				// A final local is needed to hand the bitmap to the anonymous Runnable. mBitmap
				// stays set so onDestroy can recycle it.
				final Bitmap tmp_bitmap = mBitmap;
				runOnUiThread(new Runnable() { public void run() { img_pubnoticeshow.setImageBitmap(tmp_bitmap); } });
			}
			else{
				dpic.setCallback(null); // 清空资源
				// 提示
				((pubapplication) getApplication()).showpubToast("图片读取错误！");
			}
		} catch (Exception e) {
			// 提示
			((pubapplication) getApplication()).showpubToast("图片读取错误1！");
		}

	}	

	// 内置浏览
	private void readwebviewfun() {
		// 判断
		if (((pubapplication) PubNoticeShow.this.getApplication())
				.isNetworkAvailable()) {
			// Extras for webmain: zoom 0, sharing enabled (1), the current URL, the share URL, and
			// the name and text used as share title and body.
			Intent intent = new Intent();
			intent.setClass(PubNoticeShow.this, webmain.class);
			Bundle bundle = new Bundle();
			// 装载数据
			bundle.putInt("c_zoom", 0); // 字体大小
			bundle.putInt("c_share", 1); // 分享
			bundle.putString("c_cur_url", c_cur_tg_url); // 当前网址
			bundle.putString("c_share_url", c_cur_tg_shareurl); // 分享网址
			bundle.putString("c_share_name", c_cur_tg_name); // 网页标题
			bundle.putString("c_share_text", c_cur_tg_text); // 网页内容
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// 提示
			((pubapplication) getApplication())
					.showpubToast(getResources().getString(
							R.string.net_message));
		}
	}

	// 读取分享
	private void readsharefun() {
		MMAlert.showAlert(PubNoticeShow.this, getString(R.string.send_share),
				getResources().getStringArray(R.array.send_share_item1), null,
				new MMAlert.OnAlertSelectId() {
					public void onClick(int whichButton) {
						// whichButton is the index in R.array.send_share_item1. 0 sends to
						// ShareWeibo, 1 and 2 send to WeChat, 3 opens SMS, and any other index
						// does nothing.
						switch (whichButton) {
						case 0:
							// 微博分享
							// 调用分享
							{
								// 数据处理
								Intent mainIntent = new Intent();
								mainIntent.setClass(PubNoticeShow.this,
										ShareWeibo.class);

								Bundle bundle = new Bundle();
								bundle
										.putString("c_user",
												((pubapplication) getApplication()).c_pub_cur_user);
								// The Weibo title is the text with the URL appended directly, with
								// no separator, and no picture is sent.
								bundle.putString("c_title", c_cur_tg_text
										+ c_cur_tg_url);
								bundle.putString("c_pic", "");

								mainIntent.putExtras(bundle);

								// 显示层
								startActivity(mainIntent);
							}
							;
							break;
						case 1:
						case 2:
							// Only works if the package com.tencent.mm is installed. Otherwise a
							// toast replaces the share.
							if (((pubapplication) getApplication())
									.checkApkExist(PubNoticeShow.this,
											"com.tencent.mm")) {
								// 微信分享
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = c_cur_tg_url;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.title = c_cur_tg_name;
								msg.description = c_cur_tg_text;
								Bitmap thumb = BitmapFactory.decodeResource(
										getResources(), R.drawable.icon);
								msg.thumbData = ((pubapplication) getApplication())
										.bmpToByteArray(thumb, true, 0, 100);

								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = ((pubapplication) getApplication())
										.weixin_buildTransaction("webpage");
								req.message = msg;
								// Button 1 posts to a single chat (WXSceneSession). Button 2 posts
								// to the timeline.
								if (whichButton == 1) {
									req.scene = SendMessageToWX.Req.WXSceneSession;
								} else {
									req.scene = SendMessageToWX.Req.WXSceneTimeline;
								}
								weixin_api.sendReq(req);

								// 等待窗口
								((pubapplication) getApplication())
										.progress_wait(PubNoticeShow.this,
												2000, R.string.wait_message);
							} else {
								// 提示
								((pubapplication) getApplication())
										.showpubToast("您还没有安装微信，无法邀请好友！");
							}
							break;
						case 3:
							// 收发短信
							Uri smsToUri = Uri.parse("smsto:");
							Intent sendIntent = new Intent(Intent.ACTION_VIEW,
									smsToUri);

							// As with Weibo, the SMS body is the text followed directly by the
							// URL.
							sendIntent.putExtra("sms_body", c_cur_tg_text
									+ c_cur_tg_url);
							sendIntent.setType("vnd.android-dir/mms-sms");
							startActivity(sendIntent);
							break;
						}
					}
				});
	}
	
	/** 程序打开处理开始 **/
	private void readappfun() {
		// Only menu type "1" is handled; it opens MddRankingList in list mode 4 with a fixed
		// title.
		if (c_cur_tg_applb.equalsIgnoreCase("1")){ // 排行榜 
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, MddRankingList.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_go_title", "行走里程排行");
			bundle.putInt("c_go_lb", 4); // 4排行榜
			mainIntent.putExtras(bundle);
			// 显示层
			startActivity(mainIntent);
		}
	}

	/** 读取开关 **/
	private void closeloadshowpar(boolean b_flag) {
		// true shows the overlay at once. false hides it 1 s later through a Handler bound to the
		// calling thread, so it must be called from the UI thread.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE); // 显示层
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE); // 隐藏层
				}
			}, 1000); // 1秒
		}
	}
	
	/** Drawable转为bitmap **/
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		try {
			// A null or non-bitmap drawable throws here and is swallowed, so the method returns
			// null instead of throwing.
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} catch (Exception ex) {
		}

		return bitmap;

	}

	// 释放图形
	private void destory_Bimap() {
		// The isRecycled check and the reset to null make a second call a no-op.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
	}
	
	protected void onDestroy() {
		destory_Bimap(); // 释放图形
		super.onDestroy();
	}

}
