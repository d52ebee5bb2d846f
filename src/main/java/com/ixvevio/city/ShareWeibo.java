/*
 * Lets a logged-in user post text, optionally with a picture, to Sina or Tencent Weibo. onCreate
 * reads the user, title and picture path from the intent extras, then either sends the user to
 * login or calls onInit, which wires the buttons, shows the preview picture and resolves a local
 * file path for uploading. The send button calls sendweibodata, which posts at once when a stored
 * token exists, or else starts the chosen network's authorization. The auth callbacks save the
 * token, fetch the profile, record it through the application object and may post the default
 * message. A loading overlay is shown before sending and hidden one second after each callback by
 * closeloadshowpar.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.File;

import org.json.JSONObject;

// 分享微博；
public class ShareWeibo extends Activity {
	/**
	 * Takes the user, title and picture path from the extras. An empty current user in the
	 * application object means nobody is logged in, so the screen opens UserLogin with
	 * c_whereclass 0 and finishes before onInit ever runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		// A window feature has to be requested before setContentView, so this line must stay ahead
		// of it.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareweibo);
		Bundle bundle = getIntent().getExtras(); 
		c_afferent_userno = bundle.getString("c_user");
		c_afferent_title = bundle.getString("c_title");
		c_afferent_pic = bundle.getString("c_pic");
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0)
		{ 
			Intent mainIntent = new Intent();
			mainIntent.setClass(ShareWeibo.this, UserLogin.class); // 用户登陆；
			Bundle bundle1 = new Bundle(); // 放入传递参数数据；
			bundle1.putInt("c_whereclass", 0); // 0是没有登陆从其他页面跳转；
			mainIntent.putExtras(bundle1);
			startActivity(mainIntent); 
			// Finishing here keeps the unbuilt share screen off the back stack, so leaving the
			// login screen does not return to it.
			this.finish();
		}
		else
		{
			onInit(); 
		}
	}
	 
	ImageView img_shareweibo_pic = null; // 要分享的图片；
	String c_afferent_userno = ""; // 传过来的用户标识；
	String c_afferent_title = ""; // 传过来的标题和简介；
	String c_afferent_pic = ""; // 传过来的图片路径；
	String c_afferent_locpic = ""; // 本地图片路径；
	/**
	 * Holds the preview bitmap decoded from a local picture file; onDestroy recycles it.
	 */
	Bitmap c_tmp_cur_bitmap = null; // Bitmap属性；
	/**
	 * Holds the bitmap read from c_afferent_locpic for uploading; both senders overwrite it, and
	 * onDestroy recycles it.
	 */
	Bitmap c_tmp_weibo_bitmap = null; // Bitmap属性；
	ImageView btn_shareweibo_sina; // 新浪微博按钮；
	ImageView btn_shareweibo_qq; // 腾讯微博按钮；
	EditText txt_shareweibo_info; // 分享文字；
	TextView txt_shareweibo_title; // 分享标题；
	ImageView img_shareweibo_del; // 图片删除按钮；
	TextView txt_char_expries; // 显示剩余字数；
	/**
	 * Starts at 2, so a send pressed before either network icon is tapped goes to Tencent Weibo.
	 */
	int i_weibo_lb = 2; // 使用微博种类：1-新浪微博;2-腾讯微博;3-人人网;
	/**
	 * Both send listeners increment it. The screen finishes only when it goes above 1, so the
	 * first success leaves the screen open and the second closes it: sending to Sina and then to
	 * Tencent takes the count to 1 and then 2, and the second success finishes the screen.
	 */
	int i_weibo_send_falg = 0; // 成功发送微博次数，如果大于1次就关闭窗口；
	/**
	 * Inflated and added over the whole layout in onInit; closeloadshowpar is the only code that
	 * toggles it after that.
	 */
	private View loadshowFramelayout = null; // 要显示登陆过程相对布局，在顶部覆盖显示； 
	Context mContext = null; // 应用上下文；

	/**
	 * The Tencent web authorization comes back with RETURN_QQWEIBO_USERKEY. Every result is then
	 * also passed to the Sina SSO handler, because Sina SSO delivers its own result through this
	 * same callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RETURN_QQWEIBO_USERKEY: // 成功返回腾讯微博登陆；
			// The result code is ignored; a non-empty ACCESS_TOKEN saved by the Tencent SDK counts
			// as a successful login.
			if (Util.getSharePersistent(mContext, "ACCESS_TOKEN") != null
					&& Util.getSharePersistent(mContext, "ACCESS_TOKEN").length() > 0) {
				readqqweibodata(); // 成功获取腾讯微博用户数据并提交参数；
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 关闭activity时释放资源
	 */
	@Override
	protected void onDestroy() {
		// 在onDestroy中释放图片资源；
		if (c_tmp_cur_bitmap != null) {
			// recycle releases the pixel memory, and nulling the field keeps the recycled bitmap
			// from being drawn or recycled again.
			c_tmp_cur_bitmap.recycle();
			c_tmp_cur_bitmap = null;
			System.gc();
		} 
		if (c_tmp_weibo_bitmap != null) {
			c_tmp_weibo_bitmap.recycle();
			c_tmp_weibo_bitmap = null;
			System.gc();
		} 
		// Clearing the background and dropping the reference lets the view let go of the drawable
		// before the activity is torn down.
		if (img_shareweibo_pic != null) {
			img_shareweibo_pic.setBackgroundDrawable(null);
			img_shareweibo_pic = null;
		}  
		super.onDestroy();
	}

	/**
	 * Builds the screen once a user is known. The Sina share API is created only when the Sina
	 * client is installed, and sendweibodata calls sina_wb_update_app only under that same check.
	 */
	private void onInit() {
		// Loads a Sina token saved by AccessTokenKeeper during an earlier authorization, so a
		// still-valid session skips authorization when sending.
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		mContext = getApplicationContext();
		if (((pubapplication) getApplication()).checkApkExist(this,"com.sina.weibo")) // 判断手机是否安装新浪客户端；
		{
			// 创建微博 SDK 接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ((pubapplication) getApplication()).mSina_Weibo_KEY);
			// 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中。
			mWeiboShareAPI.registerApp();
		}
		txt_shareweibo_title = (TextView) findViewById(R.id.txt_shareweibo_title); // 分享标题；
		txt_char_expries = (TextView) findViewById(R.id.txt_char_expries); // 显示剩余字数；
		txt_shareweibo_info = (EditText) findViewById(R.id.txt_shareweibo_info); // weibo内容；
		// The watcher is attached before setText, so the remaining-character label is filled for
		// the passed-in title straight away.
		txt_shareweibo_info.addTextChangedListener(textWatcher);
		txt_shareweibo_info.setText(c_afferent_title);
		img_shareweibo_pic = (ImageView) findViewById(R.id.img_shareweibo_pic); // 图片；
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout shareweibo_RLayout = (RelativeLayout) findViewById(R.id.shareweibo_RLayout);
		// Both -1 arguments mean match parent, so the overlay covers the whole layout; it is added
		// last so it draws above the other children.
		shareweibo_RLayout.addView(loadshowFramelayout, -1, -1);
		loadshowFramelayout.setVisibility(View.GONE); // 添加到父布局之后再隐藏；
		Button btn_loadshow_background = (Button) loadshowFramelayout.findViewById(R.id.btn_loadshow_background);
		btn_loadshow_background.setOnClickListener(new OnClickListener() { // 后台按钮；
			public void onClick(View v) {
				// Only hides the overlay. A send already in progress still completes, and its
				// callbacks still toast and count.
				loadshowFramelayout.setVisibility(View.GONE); // 后台；
			}
		});
		img_shareweibo_del = (ImageView) findViewById(R.id.img_shareweibo_del);
		img_shareweibo_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				img_shareweibo_pic.setVisibility(View.GONE);
				img_shareweibo_del.setVisibility(View.GONE);
				// With both paths empty, sendweibodata and the Sina senders see a zero length and
				// send text only.
				c_afferent_pic = "";
				c_afferent_locpic = "";
			}
		});
		ImageView btn_shareweibo_return = (ImageView) findViewById(R.id.btn_shareweibo_return);
		btn_shareweibo_return.setOnClickListener(new OnClickListener() { // 返回按钮；
			public void onClick(View v) { 
				finish();
			}
		});
		Button btn_shareweibo_send = (Button) findViewById(R.id.btn_shareweibo_send);
		btn_shareweibo_send.setOnClickListener(new OnClickListener() { // 发送按钮；
			public void onClick(View v) {
				// Checks run in order (logged in, network chosen, text not empty), and the overlay
				// is shown only once all of them pass.
				if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) { 
					((pubapplication) getApplication()).showpubToast("对不起，您没有登陆不能发送微博！");
				} else if (i_weibo_lb == 0) {
					((pubapplication) getApplication()).showpubToast("请先选择要分享到哪个微博！");
				} else if (txt_shareweibo_info.getText().length() == 0) { 
					((pubapplication) getApplication()).showpubToast("对不起，请输入您想分享的内容！");
				} else {
					closeloadshowpar(true);
					sendweibodata(i_weibo_lb,txt_shareweibo_info.getText().toString());
				}
			}  
		});
		btn_shareweibo_sina = (ImageView) findViewById(R.id.btn_shareweibo_sina); // 新浪微博按钮；
		btn_shareweibo_sina.setOnClickListener(new OnClickListener() { // 选择新浪微博；
			public void onClick(View v) { 
				i_weibo_lb = 1;	
				txt_shareweibo_title.setText("分享到新浪微博"); 
				btn_shareweibo_sina.setImageResource(R.drawable.sina_checked);
				btn_shareweibo_qq.setImageResource(R.drawable.qq_uncheck);
			}
		});
		btn_shareweibo_qq = (ImageView) findViewById(R.id.btn_shareweibo_qq); // 腾讯微博按钮；
		btn_shareweibo_qq.setOnClickListener(new OnClickListener() { // 选择腾讯微博；
			public void onClick(View v) {
				i_weibo_lb = 2;
				txt_shareweibo_title.setText("分享到腾讯微博"); 
				btn_shareweibo_sina.setImageResource(R.drawable.sina_uncheck);
				btn_shareweibo_qq.setImageResource(R.drawable.qq_checked);
			}
		});
		// An empty path hides both the preview and its delete button.
		if (c_afferent_pic.length() != 0) {
			// A path that contains the application's sdcard prefix is a local file: it is decoded
			// for the preview and used as-is for uploading.
			if (c_afferent_pic.indexOf(((pubapplication) getApplication()).pub_cur_sdcard) >= 0) {
				c_afferent_locpic = c_afferent_pic;
				c_tmp_cur_bitmap = BitmapFactory.decodeFile(c_afferent_pic, null);
				img_shareweibo_pic.setImageBitmap(c_tmp_cur_bitmap);
			} else { // 如果点击的图片是网络图片；
				// For a network picture, the cache name is the MD5 of the URL under
				// ixvevio_pic_temp. c_afferent_locpic becomes the full cached path only when that
				// file already exists; otherwise it is left empty, so only the text is sent.
				c_afferent_locpic = MD5.getMD5(c_afferent_pic);
				File f = new File(Environment.getExternalStorageDirectory() + "/ixvevio_pic_temp/" + c_afferent_locpic + ".jpg");
				if (f.exists()) {
					c_afferent_locpic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixvevio_pic_temp/" + c_afferent_locpic + ".jpg";
				} else {
					c_afferent_locpic = "";
				}
				// After 500 ms the preview shows the loading drawable, and then ImageManager2
				// loads the URL at 300 by 300, falling back to no_pic.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						img_shareweibo_pic.setImageResource(R.drawable.loading);
						ImageManager2.from(ShareWeibo.this).displayImage(img_shareweibo_pic, c_afferent_pic, R.drawable.no_pic, 300, 300, 0, 1); // 显示图片；
					}
				}, 500);
			}
		} else { 
			img_shareweibo_pic.setVisibility(View.GONE);
			img_shareweibo_del.setVisibility(View.GONE);
		}
		// Codes 1 to 6 each pick a background drawable; any other value keeps the layout's own
		// background.
		if (((pubapplication) getApplication()).c_pub_cur_mrbg.length() != 0) // 首页面默认背景设置；
		{
			if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1")) {
				shareweibo_RLayout.setBackgroundResource(R.drawable.btm_tmbj);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2")) {
				shareweibo_RLayout.setBackgroundResource(R.drawable.repeat_03_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3")) {
				shareweibo_RLayout.setBackgroundResource(R.drawable.repeat_04_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4")) {
				shareweibo_RLayout.setBackgroundResource(R.drawable.repeat_05_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5")) {
				shareweibo_RLayout.setBackgroundResource(R.drawable.repeat_06_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6")) {
				shareweibo_RLayout.setBackgroundResource(R.drawable.repeat_07_bg);
			}
		}
	}

	/**
	 * True shows the overlay at once. False hides it after 1000 ms through a Handler posted from
	 * the calling thread.
	 */
	private void closeloadshowpar(boolean b_flag) {
		if (b_flag) { 
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// 一秒钟以后执行；
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		} 
	}

	// 发送微博；
	// tmp_lb-微博种类；tmp_info-要发送的内容；
	private void sendweibodata(int tmp_lb, String tmp_info) { 
		// The edited text replaces c_afferent_title, and the Sina senders read it from there.
		c_afferent_title = tmp_info;
		((pubapplication) getApplication()).readweibodata(tmp_lb, ((pubapplication) getApplication()).c_pub_cur_user); // 先读取当前用户的微博数据；
		// 1 is Sina, 2 is Tencent and 3 only shows a toast. No other value sends anything.
		switch (tmp_lb) { 
		case 1: // 新浪微博；
			// With a valid Sina session the post goes through the Sina client when it is
			// installed, or otherwise through the OpenAPI, at coordinates 0.0 and 0.0. Without
			// one, only authorization runs; afterwards SinaUserShowListener may post the default
			// message, not the typed text.
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				if (((pubapplication) getApplication()).checkApkExist(this, "com.sina.weibo")) { // 判断手机是否安装新浪客户端；
					sina_wb_update_app(mAccessToken, c_afferent_locpic, c_afferent_title, "0.0", "0.0");
					closeloadshowpar(false);
				} else {
					sina_wb_update(mAccessToken, c_afferent_locpic, c_afferent_title, "0.0", "0.0");
				}
			} else {
				sinaweiboAuthnews(); // 新浪微博认证；
			}
			break;
		case 2: // 腾讯微博；
			// The Tencent token lives in the SDK's persistent storage under ACCESS_TOKEN. Both a
			// null and an empty value lead to authorization, and the typed text is not sent on
			// that path.
			if (Util.getSharePersistent(mContext, "ACCESS_TOKEN") != null) {
				if (Util.getSharePersistent(mContext, "ACCESS_TOKEN").length() > 0) {
					AccountModel mAccout = new AccountModel();
					mAccout.setAccessToken(Util.getSharePersistent(mContext, "ACCESS_TOKEN"));
					// A non-empty local path sends the picture read from that file with addPic;
					// otherwise the text goes with addWeibo. Both report to QQWeiboSendListener.
					if (c_afferent_locpic.length() > 0) {
						c_tmp_weibo_bitmap = ((pubapplication) getApplication()).Filepictobitmap(c_afferent_locpic); // 读取要发送的图片资源；
						new WeiboAPI(mAccout).addPic(mContext, c_afferent_title, "json", 0.0, 0.0, c_tmp_weibo_bitmap, 0, 0, new QQWeiboSendListener(),null, 4);
					} else {
						new WeiboAPI(mAccout).addWeibo(mContext, c_afferent_title, "json", 0.0, 0.0, 0, 0,new QQWeiboSendListener(), null, 4);
					}
					((pubapplication) getApplication()).showpubToast("微博发送中...");
				} else {
					QQwebboauthnews(); // 腾讯微博认证；			
				}
			} else {
				QQwebboauthnews(); // 腾讯微博认证；					
			}
			break;
		case 3: // 人人网微博；
			((pubapplication) getApplication()).showpubToast("对不起，暂时不能发送人人网微博！"); 
			break;
		default: 
			break;
		} 
	}

	///////////////////////////////////////////////////////////////////////////////////
	// 新浪微博开始；
	private Oauth2AccessToken mAccessToken; // Token
	private IWeiboShareAPI mWeiboShareAPI = null; // 微博分享接口实例
	/**
	 * Stays null until sinaweiboAuthnews runs, so onActivityResult forwards results to it only
	 * after Sina authorization has started.
	 */
	SsoHandler mSsoHandler; // 新浪微博认证
	WeiboAuth mWeiboAuth; // 新浪微博认证

	/**
	 * Builds the Sina auth object from the application's key, redirect URL and scope. The
	 * SsoHandler is kept in a field so onActivityResult can pass it the result.
	 */
	private void sinaweiboAuthnews() {
		// 新浪微博认证；
		mWeiboAuth = new WeiboAuth(this, ((pubapplication) getApplication()).mSina_Weibo_KEY, ((pubapplication) getApplication()).mSina_Weibo_URL,
				((pubapplication) getApplication()).mSina_Weibo_SCOPE);
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new sinaAuthListener()); // 新浪微博认证监听

	}

	/*
	 * 定义微博认证回调类
	 */
	private class sinaAuthListener implements WeiboAuthListener {
		/**
		 * A valid token is saved for later sends, its uid goes into the application object, and
		 * the profile request goes on in SinaUserShowListener, which hides the overlay. An invalid
		 * token only shows a toast and hides the overlay.
		 */
		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
				((pubapplication) getApplication()).c_pub_cur_swb_uid = mAccessToken.getUid();
				// 保存用户数据；
				new UsersAPI(mAccessToken).show(Long.valueOf(mAccessToken.getUid()).longValue(), new SinaUserShowListener());
			} else {
				((pubapplication) getApplication()).showpubToast("新浪微博签名错误！"); 
				closeloadshowpar(false);
			}

		}

		@Override
		public void onCancel() {
			((pubapplication) getApplication()).showpubToast("新浪微博认证取消！");
			closeloadshowpar(false);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			((pubapplication) getApplication()).showpubToast("新浪微博认证异常！");
			closeloadshowpar(false);
		}
	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private class SinaWeiboSendListener implements RequestListener {
		/**
		 * A non-empty response counts as a successful post and bumps the shared send counter; an
		 * empty one only shows a failure toast. The overlay is hidden in both cases.
		 */
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				((pubapplication) getApplication()).showpubToast("新浪微博发送成功！");
				i_weibo_send_falg++;
				if (i_weibo_send_falg > 1)
					ShareWeibo.this.finish(); // 关闭窗口；
			} else {
				((pubapplication) getApplication()).showpubToast("新浪微博发送失败！");
			}
			closeloadshowpar(false);
		}

		@Override
		public void onWeiboException(WeiboException e) { 
			closeloadshowpar(false);
			((pubapplication) getApplication()).showpubToast("新浪微博发送异常出错，请稍后再试！" + e.getMessage().toString());
		}
	}

	// 新浪微博-->用户信息接口；
	private class SinaUserShowListener implements RequestListener {
		/**
		 * The account prefers domain and falls back to id when domain is empty: with domain "" and
		 * id "42", tmp_user becomes "42". An empty screen_name becomes the default Sina user
		 * label. If parsing throws, the record is still written with whatever values were reached,
		 * and the default post goes out only for isweibo values 1;0 or 1;1.
		 */
		@Override
		public void onComplete(String response) {
			String tmp_user = "";
			String tmp_name = "";
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					tmp_user = jsonObject.getString("domain");
					if (tmp_user.length() <= 0)
						tmp_user = jsonObject.getString("id");
					tmp_name = jsonObject.getString("screen_name");
					if (tmp_name.length() <= 0)
						tmp_name = "新浪用户";
					((pubapplication) getApplication()).c_pub_cur_swb_user = tmp_user;
					((pubapplication) getApplication()).c_pub_cur_swb_name = tmp_name;
				} catch (Exception e) {
					((pubapplication) getApplication()).showpubToast("" + e.getMessage().toString());
				}
				// 记录微博信息；
				((pubapplication) getApplication()).updateweibodata(1, ((pubapplication) getApplication()).c_pub_cur_user, mAccessToken.getToken(), String
						.valueOf(mAccessToken.getExpiresTime()), ((pubapplication) getApplication()).c_pub_cur_swb_uid, "", tmp_user, tmp_name, ((pubapplication) getApplication()).GetNowDate(2)); // 将新浪的新增或修改到微博表；
				((pubapplication) getApplication()).showpubToast("新浪微博认证成功！");
				// 认证成功发送更新微博；
				if (((pubapplication) getApplication()).c_pub_cur_isweibo.equals("1;0")
						|| ((pubapplication) getApplication()).c_pub_cur_isweibo.equals("1;1")) {
					((pubapplication) getApplication()).sina_wb_update(mAccessToken, "",
							((pubapplication) getApplication()).c_pub_moren_wb_info, "0.0", "0.0");
				} 
			} else {
				((pubapplication) getApplication()).showpubToast("新浪微博读取用户失败，请稍后再试！");
			}
			// Runs after both the success branch and the empty-response branch, so the overlay
			// always hides one second later.
			closeloadshowpar(false);
		}

		public void onWeiboException(WeiboException e) { 
			((pubapplication) getApplication()).showpubToast("新浪微博读取用户异常出错，请稍后再试！" + e.getMessage().toString());
			closeloadshowpar(false);
		}
	}

	// 通过新浪客户端发新浪微博；
	// tmp_pic-要发送的图片；tmp_info-要发送的内容；tmp_lon-经度；tmp_lat-纬度
	private void sina_wb_update_app(Oauth2AccessToken tmp_accesstoken, String tmp_pic, String tmp_info, String tmp_lon, String tmp_lat) { 
		// Text is attached only when non-empty and an image only when a path is given. sendRequest
		// opens the Sina client's share screen rather than posting directly, so no
		// SinaWeiboSendListener is involved here.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (tmp_info.length() > 0) {
			TextObject textObject = new TextObject();
			textObject.text = tmp_info;
			weiboMessage.textObject = textObject;
		}
		if (tmp_pic.length() > 0) {
			c_tmp_weibo_bitmap = ((pubapplication) getApplication()).Filepictobitmap(tmp_pic); // 读取要发送的图片资源；
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(c_tmp_weibo_bitmap);
			weiboMessage.imageObject = imageObject;
		}
		// 发送请求消息到微博，唤起微博分享界面。
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis()); //自行生成的一段唯一字符串，用于回调时识别为哪一次请求；
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request); 
	}

	// 发新浪微博API；
	// tmp_pic-要发送的图片；tmp_info-要发送的内容；tmp_lon-经度；tmp_lat-纬度
	private void sina_wb_update(Oauth2AccessToken tmp_accesstoken, String tmp_pic, String tmp_info, String tmp_lon, String tmp_lat) { 
		// With a picture the bitmap is uploaded together with the text; without one only the
		// status text is sent. Both calls report to SinaWeiboSendListener.
		if (tmp_pic.length() > 0) {
			c_tmp_weibo_bitmap = ((pubapplication) getApplication()).Filepictobitmap(tmp_pic); // 读取要发送的图片资源；
			new StatusesAPI(tmp_accesstoken).upload(tmp_info, c_tmp_weibo_bitmap, tmp_lon, tmp_lat, new SinaWeiboSendListener());
		} else {
			new StatusesAPI(tmp_accesstoken).update(tmp_info, tmp_lon, tmp_lat, new SinaWeiboSendListener());
		}
	}
	// 新浪微博结束；
	///////////////////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////////////////////////////////////////////////////
	// 腾讯微博开始；
	private final int RETURN_QQWEIBO_USERKEY = 1003; // 腾讯微博授权认证返回；
	/**
	 * Builds the user-info URL from the app key, the stored token, the open id and a client IP,
	 * using a fixed address when getPsdnIp returns nothing. An empty or 400 response is retried
	 * once with an extra parameter. If the retry also returns 400, the method returns without
	 * recording or posting. After success, it records the account and then posts the default
	 * message with no callback, so the counter and the overlay are left alone.
	 */
	private void readqqweibodata() {
		new Thread() { public void run() { // 在后台线程读取，回到界面线程发送
		final AccountModel mAccout = new AccountModel();
		mAccout.setAccessToken(Util.getSharePersistent(mContext, "ACCESS_TOKEN"));
		String tmp_wb_user = ""; // 读到的微博帐号；
		String tmp_wb_name = ""; // 读到的微博昵称；
		try {
			String tmp_ip = ((pubapplication) getApplication()).getPsdnIp();
			if (tmp_ip.length() == 0)
				tmp_ip = "203.0.113.53";
			String tmp_url = "https://open.t.qq.com/api/user/info?format=json" + "&oauth_consumer_key=" + ((pubapplication) getApplication()).mQQ_Weibo_KEY + "&access_token=" + Util.getSharePersistent(mContext, "ACCESS_TOKEN")
					+ "&openid=" + Util.getSharePersistent(mContext, "OPEN_ID") + "&clientip=" + tmp_ip + "&oauth_version=2.a&scope=all";
			String tmp_userurl = pubfunc.getContent(tmp_url, "utf-8", 6);
			if (tmp_userurl.length() == 0 || tmp_userurl.equalsIgnoreCase("http_error_400")) { // 400错误；
				// 如果上面没有获取到就获取下面地址
				tmp_userurl = pubfunc.getContent(tmp_url + "&c=" + "123", "utf-8", 6);
				if (tmp_userurl.equalsIgnoreCase("http_error_400")) {
					return;
				}
			}
			String mData = tmp_userurl.trim();
			JSONObject jsonObject = new JSONObject(mData);
			String resulterrcode = jsonObject.getString("errcode");
			String resultmsg = jsonObject.getString("msg");
			// The name and nick are read only when errcode is 0 and msg is ok; otherwise the
			// record below is written with empty account fields.
			if (resulterrcode.equalsIgnoreCase("0") && resultmsg.equalsIgnoreCase("ok")) {
				JSONObject json_a = jsonObject.getJSONObject("data");
				tmp_userurl = json_a.getString("head");
				if (tmp_userurl.length() > 0) {
					tmp_userurl = tmp_userurl + "/";
				}
				// Both locals are still empty at this point, so the name and nick are always taken
				// from the response.
				if (tmp_wb_user.length() <= 0) {
					tmp_wb_user = json_a.getString("name");
					((pubapplication) getApplication()).c_pub_cur_qwb_user = tmp_wb_user;
				}
				if (tmp_wb_name.length() <= 0) {
					tmp_wb_name = json_a.getString("nick");
					((pubapplication) getApplication()).c_pub_cur_qwb_name = tmp_wb_name;
				}
			}
		} catch (Exception e) {
		}
		((pubapplication) getApplication()).updateweibodata(2, ((pubapplication) getApplication()).c_pub_cur_user, Util.getSharePersistent(mContext, "ACCESS_TOKEN"), String.valueOf(Util.getSharePersistent(mContext, "EXPIRES_IN")),
				Util.getSharePersistent(mContext, "OPEN_ID"), Util.getSharePersistent(mContext, "OPEN_KEY"), tmp_wb_user, tmp_wb_name, ((pubapplication) getApplication()).GetNowDate(2)); // 记录腾讯微博信息；
		((pubapplication) getApplication()).showpubToast("腾讯微博认证成功！");
		// 认证成功，需要发送微博；
		runOnUiThread(new Runnable() { public void run() {
		new WeiboAPI(mAccout).addWeibo(mContext, ((pubapplication) getApplication()).c_pub_moren_wb_info, "json", 0.0, 0.0, 0, 0, null, null, 4);
		} });
		} }.start();
	}

	/**
	 * The app key must parse as a number, because Long.valueOf throws otherwise. AuthHelper.auth
	 * starts the Tencent client login. If the client is missing or does not match, the listener
	 * unregisters and opens the SDK's web Authorize activity, whose result comes back through
	 * onActivityResult.
	 */
	private void QQwebboauthnews() {
		long appid = (long) Long.valueOf(((pubapplication) getApplication()).mQQ_Weibo_KEY);
		String app_secket = ((pubapplication) getApplication()).mQQ_Weibo_SECRET;
		// 注册 appid和appkey
		AuthHelper.register(mContext, appid, app_secket, new OnAuthListener() {
			@Override
			public void onWeiBoNotInstalled() {
				// 解绑 appid和appkey
				AuthHelper.unregister(mContext);
				Intent i = new Intent(ShareWeibo.this, Authorize.class);
				startActivityForResult(i, RETURN_QQWEIBO_USERKEY);
			}

			@Override
			public void onWeiboVersionMisMatch() {
				// 解绑 appid和appkey
				AuthHelper.unregister(mContext);
				Intent i = new Intent(ShareWeibo.this, Authorize.class);
				startActivityForResult(i, RETURN_QQWEIBO_USERKEY);
			}

			@Override
			public void onAuthFail(int result, String err) {
				((pubapplication) getApplication()).showpubToast("腾讯微博授权失败！");
				AuthHelper.unregister(ShareWeibo.this);
				closeloadshowpar(false);
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				// These keys are the ones sendweibodata, onActivityResult and readqqweibodata read
				// back, so renaming any of them breaks the later token checks.
				Util.saveSharePersistent(mContext, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(mContext, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(mContext, "OPEN_ID", token.openID);
				Util.saveSharePersistent(mContext, "OPEN_KEY", token.omasKey);
				Util.saveSharePersistent(mContext, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(mContext, "CLIENT_ID", ((pubapplication) getApplication()).mQQ_Weibo_KEY);
				// Stored in seconds: the millisecond clock divided by 1000.
				Util.saveSharePersistent(mContext, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
				AuthHelper.unregister(mContext);
				readqqweibodata(); // 读取腾讯微博用户数据并提交参数；
			}
		});
		// 授权认证 , 登录注册页 或直接跳转到授权页
		AuthHelper.auth(this, "");
	}

	/**
	 * Every callback counts as a successful Tencent post, because the result object is never
	 * inspected; it bumps the shared counter and hides the overlay.
	 */
	private class QQWeiboSendListener implements HttpCallback {
		@Override
		public void onResult(Object result) {
			((pubapplication) getApplication()).showpubToast("腾讯微博发送成功！");
			i_weibo_send_falg++;
			if (i_weibo_send_falg > 1)
				ShareWeibo.this.finish(); // 关闭窗口；
			closeloadshowpar(false);
		}
	}

	// 腾讯微博-->用户信息接口；
	private class QQUserShowListener implements HttpCallback {
		@Override
		public void onResult(Object result) {
		}
	}
	// 腾讯微博结束；
	///////////////////////////////////////////////////////////////////////////////////
	 
	///////////////////////////////////////////////////////////////////////////////////
	// 输入内容处理；
	private TextWatcher textWatcher = new TextWatcher() { // 监听文字输入；
		// Shows 140 minus the current length: 100 characters gives "还可写40个字". Past 140 the label
		// is not updated, so it keeps its last value, which is 0 once the text has passed through
		// exactly 140 characters.
		public void afterTextChanged(Editable s) {
			int i_zs = txt_shareweibo_info.getText().length();
			if (i_zs <= 140)
				txt_char_expries.setText("还可写" + String.valueOf(140 - i_zs) + "个字");
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	// 输入内容结束；
	///////////////////////////////////////////////////////////////////////////////////

}
