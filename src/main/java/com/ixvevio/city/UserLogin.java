/*
 * Signs a user in by account and password, registers a new account, or signs in through a Sina or
 * Tencent Weibo account. Every path reaches readwebuserxml, which fetches the user's record from
 * the server, copies its fields into the shared application object and saves them locally; the
 * weibo paths reach it through weibologin. Network work runs on background threads and returns to
 * the UI thread for loginok, which shows a toast, opens UserMain when the caller passed
 * c_whereclass 1, and finishes. The registration form and the loading overlay are views inflated
 * over the login layout and toggled by visibility.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UserLogin extends Activity{
	/**
	 * 用户登录和注册（注册页 userreg 叠在登录页上）
	 */
	//定义控件
	EditText txt_login_user,txt_login_pass;
	RelativeLayout userlogin_RLayout;
	//定义控件///////////////////////////////////
	
	int c_afferent_whereclass = 0; //传递值：1 从UserMain来，登录后打开UserMain；0 从其他页面来，登录后返回
	
	private View loadshowFramelayout = null;//载入画面
	private View regFramelayout = null;//注册画面
	/**
	 * Request code for the Authorize screen, started when the Tencent client is missing or too
	 * old; onActivityResult matches on this code.
	 */
	private final int RETURN_QQWEIBO_USERKEY = 1003;
	private String m_userlogin_url = "http://m.travelguide.example/user/userlogin.asp";
	private String m_userreg_url = "http://m.travelguide.example/user/userreg.asp";
	
	//新浪微博参数
	private Oauth2AccessToken mAccessToken;
	/**
	 * Created in sinaweiboAuthnews and kept so onActivityResult can pass the SSO result back to
	 * it. It stays null until the Sina option is first used.
	 */
	SsoHandler mSsoHandler;
	WeiboAuth mWeiboAuth;
	/**
	 * Application context used for the Tencent SDK registration and for its stored token values.
	 */
	Context mContext = null; //腾讯微博用到
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);
		pubapplication.getInstance().addActivity(this);
		mContext = getApplicationContext();
		
		// The extras must be present, because getExtras returns null when the starting intent has
		// none. A missing c_whereclass reads as 0.
		Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle
		c_afferent_whereclass = bundle.getInt("c_whereclass");
		
		//注册画面和载入画面
		userlogin_RLayout = (RelativeLayout) findViewById(R.id.userlogin_RLayout);
		// The registration form is added before the loading overlay, so the overlay draws above
		// it. Both fill the root layout and start hidden.
		regFramelayout = getLayoutInflater().inflate(R.layout.userreg, null);
		userlogin_RLayout.addView(regFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		regFramelayout.setVisibility(View.GONE);
		loadshowFramelayout = getLayoutInflater().inflate(R.layout.loadshow, null); 
		userlogin_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		Button btn_m_userlogin_return=(Button) findViewById(R.id.btn_m_userlogin_return);
		btn_m_userlogin_return.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				finish();//销毁当前界面
			}
		});
		
		txt_login_user=(EditText) findViewById(R.id.txt_login_user);
		txt_login_pass=(EditText) findViewById(R.id.txt_login_pass);
		Button btn_loginuser_clear=(Button) findViewById(R.id.btn_loginuser_clear);
		btn_loginuser_clear.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				txt_login_user.setText("");
			}
		});
		Button btn_login=(Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				// Only the account is trimmed; the password is sent exactly as typed.
				userlogin(txt_login_user.getText().toString().trim(), txt_login_pass.getText().toString());
			}
		});
		
		LinearLayout lay_userlogin_sina=(LinearLayout) findViewById(R.id.lay_userlogin_sina);
		lay_userlogin_sina.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				// The overlay is shown before Sina authorization and is hidden again by the
				// callbacks in sinaAuthListener or SinaUserShowListener.
				if(((pubapplication) getApplication()).isNetworkAvailable()){
					closeloadshowpar(true);
					sinaweiboAuthnews();
				}else{((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));}
			}
		});
		LinearLayout lay_userlogin_qqwb=(LinearLayout) findViewById(R.id.lay_userlogin_qqwb);
		lay_userlogin_qqwb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				if(((pubapplication) getApplication()).isNetworkAvailable()){
					// The Tencent path shows no loading overlay.
					QQwebboauthnews();
				}else{((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));}
			}
		});
		
		//注册
		Button btn_register=(Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				regFramelayout.setVisibility(View.VISIBLE);
			}
		});
		// These buttons live in the inflated registration view, so they are found through
		// regFramelayout rather than through the activity.
		Button btn_m_userreg_return=(Button) regFramelayout.findViewById(R.id.btn_m_userreg_return);
		btn_m_userreg_return.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				regFramelayout.setVisibility(View.GONE);
			}
		});
		Button btn_reg=(Button) regFramelayout.findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				userreg();
			}
		});
		setbgcolor();
	}
	
	//账号密码登录
	private void userlogin(final String tmp_user,final String tmp_pass)
	{
		if(tmp_user.length()==0 || tmp_pass.length()==0){
			((pubapplication) getApplication()).showpubToast("对不起，账号或密码不能为空！");
			return;
		}
		if(!((pubapplication) getApplication()).isNetworkAvailable()){
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
			return;
		}
		closeloadshowpar(true);
		// Runs readwebuserxml off the UI thread. A false result means wrong credentials; a thrown
		// exception means the request or its parsing failed.
		new Thread() { //在后台线程登录，回到界面线程完成
			public void run() {
				try {
					if(readwebuserxml("c_user="+URLEncoder.encode(tmp_user,"utf-8")+"&c_pass="+URLEncoder.encode(tmp_pass,"utf-8"), tmp_pass)){
						runOnUiThread(new Runnable() { public void run() { loginok(); } });
					}else{
						((pubapplication) getApplication()).showpubToast("对不起，账号或密码错误！");
					}
				} catch (Exception e) {
					((pubapplication) getApplication()).showpubToast("对不起，网络错误无法登录！");
				}
				// Reached after success, rejection or failure alike, so the overlay gets its
				// delayed hide in each case.
				runOnUiThread(new Runnable() { public void run() { closeloadshowpar(false); } });
			}
		}.start();
	}
	
	/**
	 * 向服务器登录，成功时设定并保存当前用户
	 * 
	 * @return false 账号或密码错误
	 * @throws Exception 读取或解析失败
	 */
	private boolean readwebuserxml(String tmp_query,String tmp_pass) throws Exception {
		// The access code is MD5.lowMD5 of a fixed prefix plus GetNowDate(1), and the same date
		// goes out as c_acdate. tmp_query already holds the URL-encoded credential parameters.
		String c_ac = MD5.lowMD5("YOUR_USERLOGIN_KEY_"+((pubapplication) getApplication()).GetNowDate(1));
		String xml = pubfunc.getContent(m_userlogin_url+"?"+tmp_query+"&c_ac="+c_ac+"&c_acdate="+((pubapplication) getApplication()).GetNowDate(1), "utf-8", 6);
		// The network-error marker from pubfunc.getContent becomes an exception, so callers can
		// tell a failed request apart from a rejected login.
		if(xml.equalsIgnoreCase("http_error_400")) throw new Exception(xml);
		pubapplication app = (pubapplication) getApplication();
		NodeList books = app.xmlroot(xml).getElementsByTagName("lists");
		// No lists element means the server returned no user; only the first element is read.
		if (books.getLength() <= 0) return false;
		Element book = (Element) books.item(0);
		
		//一个字符的值当作空，性别除外
		app.c_pub_cur_user = app.xmltext(book, "c_userno");
		app.c_pub_cur_name = app.xmltext(book, "c_name");
		app.c_pub_cur_pic = app.xmltext(book, "c_userpic");
		// Any locally held picture path from an earlier user is cleared.
		app.c_pub_cur_locpic = "";
		// Sex is read with xmlnode rather than xmltext, and a value of "0" is stored as empty.
		app.c_pub_cur_sex = app.xmlnode(book, "c_sex");
		if(app.c_pub_cur_sex.equals("0")) app.c_pub_cur_sex = "";
		app.c_pub_cur_rsgy = app.xmltext(book, "c_rsgy");
		app.c_pub_cur_area = app.xmltext(book, "c_areano");
		app.c_pub_cur_areaname = app.xmltext(book, "c_areaname");
		// The mobile number is replaced only when the server sends a non-empty one, so a number
		// set earlier (for example by MobLogin) is kept.
		if(app.xmltext(book, "c_mob").length()!=0) app.c_pub_cur_mob = app.xmltext(book, "c_mob");
		//保存到本地，下次启动时恢复
		app.UpdateSQLUser(app.c_pub_cur_user, app.c_pub_cur_mob, "", app.c_pub_cur_name, tmp_pass, app.c_pub_cur_pic, "", app.c_pub_cur_sex, 
				"", "", app.c_pub_cur_area, app.c_pub_cur_rsgy, 1, 1, "");
		return true;
	}
	
	//登录成功：从UserMain来的打开UserMain
	private void loginok()
	{
		((pubapplication) getApplication()).showpubToast("登录成功！");
		// Only a caller that passed c_whereclass 1 gets UserMain opened; any other caller simply
		// returns to its own screen when this one finishes.
		if(c_afferent_whereclass == 1){
			Intent mainIntent = new Intent();
			mainIntent.setClass(UserLogin.this, UserMain.class);
			startActivity(mainIntent);
		}
		finish();
	}
	
	//注册新用户，成功后登录
	private void userreg()
	{
		// The account, nickname, email and area are trimmed, while the two passwords are compared
		// untrimmed.
		final String tmp_user = ((EditText) regFramelayout.findViewById(R.id.txt_reg_user)).getText().toString().trim();
		final String tmp_pass = ((EditText) regFramelayout.findViewById(R.id.txt_reg_pass)).getText().toString();
		String tmp_qrpass = ((EditText) regFramelayout.findViewById(R.id.txt_reg_qrpass)).getText().toString();
		final String tmp_name = ((EditText) regFramelayout.findViewById(R.id.txt_reg_name)).getText().toString().trim();
		final String tmp_email = ((EditText) regFramelayout.findViewById(R.id.txt_reg_email)).getText().toString().trim();
		final String tmp_areaname = ((EditText) regFramelayout.findViewById(R.id.txt_reg_areaname)).getText().toString().trim();
		// The sex is sent as the Chinese text for male when rdo_reg_nan is checked, and as the
		// text for female otherwise.
		final String tmp_sex = ((RadioButton) regFramelayout.findViewById(R.id.rdo_reg_nan)).isChecked() ? "男" : "女";
		// The checks run in order: empty required fields, then password mismatch, then network.
		// Only the first one that fails is shown as a toast.
		if(tmp_user.length()==0 || tmp_pass.length()==0 || tmp_name.length()==0){
			((pubapplication) getApplication()).showpubToast("对不起，账号、密码和昵称不能为空！");
		}else if(!tmp_pass.equals(tmp_qrpass)){
			((pubapplication) getApplication()).showpubToast("对不起，您输入密码或确认密码不一致！");
		}else if(!((pubapplication) getApplication()).isNetworkAvailable()){
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}else{
			closeloadshowpar(true);
			new Thread() { //在后台线程注册并登录，回到界面线程完成
				public void run() {
					try {
						// Uses the same access-code scheme as readwebuserxml. Email and area may
						// be empty and are still sent.
						String c_ac = MD5.lowMD5("YOUR_USERLOGIN_KEY_"+((pubapplication) getApplication()).GetNowDate(1));
						String returnid = pubfunc.getContent(m_userreg_url+"?c_user="+URLEncoder.encode(tmp_user,"utf-8")+"&c_pass="+URLEncoder.encode(tmp_pass,"utf-8")
								+"&c_name="+URLEncoder.encode(tmp_name,"utf-8")+"&c_sex="+URLEncoder.encode(tmp_sex,"utf-8")+"&c_email="+URLEncoder.encode(tmp_email,"utf-8")
								+"&c_areaname="+URLEncoder.encode(tmp_areaname,"utf-8")+"&c_ac="+c_ac+"&c_acdate="+((pubapplication) getApplication()).GetNowDate(1), "utf-8", 6);
						// A trimmed reply of 0 means the account is taken. Any other non-error
						// reply is treated as success and is followed by a normal login with the
						// same credentials.
						if(returnid.equalsIgnoreCase("http_error_400")){
							((pubapplication) getApplication()).showpubToast("对不起，网络错误无法注册！");
						}else if(returnid.trim().equals("0")){
							((pubapplication) getApplication()).showpubToast("对不起，该账号已被注册！");
						}else if(readwebuserxml("c_user="+URLEncoder.encode(tmp_user,"utf-8")+"&c_pass="+URLEncoder.encode(tmp_pass,"utf-8"), tmp_pass)){
							runOnUiThread(new Runnable() { public void run() { loginok(); } });
						}else{
							((pubapplication) getApplication()).showpubToast("注册成功，但登录失败，请稍后再试！");
						}
					} catch (Exception e) {
						((pubapplication) getApplication()).showpubToast("对不起，网络错误无法注册！");
					}
					// Scheduled after each outcome, including the toast branches.
					runOnUiThread(new Runnable() { public void run() { closeloadshowpar(false); } });
				}
			}.start();
		}
	}
	
	//用微博账号登录到服务器，再保存微博授权
	private boolean weibologin(int tmp_lb,String tmp_wbuser,String tmp_wbname)
	{
		try {
			// Signs in with the weibo type (1 for Sina, 2 for Tencent) and the weibo account
			// instead of a password, so the password saved locally is empty. Every exception comes
			// back as false, so a network error looks the same as a rejection.
			return readwebuserxml("c_lb="+tmp_lb+"&c_wbuser="+URLEncoder.encode(tmp_wbuser,"utf-8")+"&c_wbname="+URLEncoder.encode(tmp_wbname,"utf-8"), "");
		} catch (Exception e) {
			return false;
		}
	}
	
	//设置背景
	private void setbgcolor()
	{
		if(((pubapplication) getApplication()).c_pub_cur_mrbg.length()!=0)
		{
			if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1"))
				userlogin_RLayout.setBackgroundResource(R.drawable.btm_tmbj);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2"))
				userlogin_RLayout.setBackgroundResource(R.drawable.repeat_03_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3"))
				userlogin_RLayout.setBackgroundResource(R.drawable.repeat_04_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4"))
				userlogin_RLayout.setBackgroundResource(R.drawable.repeat_05_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5"))
				userlogin_RLayout.setBackgroundResource(R.drawable.repeat_06_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6"))
				userlogin_RLayout.setBackgroundResource(R.drawable.repeat_07_bg);
			else
			{
				Drawable bgpic=Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
				userlogin_RLayout.setBackgroundDrawable(bgpic);
			}
		}
		else{
			userlogin_RLayout.setBackgroundResource(R.drawable.repeat_01_bg);
		}
		// The registration overlay takes whatever background the login layout ended up with,
		// including none.
		regFramelayout.setBackgroundDrawable(userlogin_RLayout.getBackground());
	}
	
	//显示或延时关闭Loadshow界面
	private void closeloadshowpar(boolean b_args)
	{
		if (b_args)
		{
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hiding waits 1000 ms, so the overlay stays up for at least a second after the work
			// ends.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}
	
	//返回时的处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// When the Authorize screen returns, a non-empty stored ACCESS_TOKEN is taken as a
		// successful authorization; resultCode is not checked.
		if(requestCode == RETURN_QQWEIBO_USERKEY)//腾讯微博返回以后的操作
		{
			if ((Util.getSharePersistent(mContext,"ACCESS_TOKEN")!=null) && (Util.getSharePersistent(mContext,"ACCESS_TOKEN").length()>0))
			{
				readqqweibodata();//读取腾讯微博用户信息并登录
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to the Sina SSO handler once one exists, which completes a
		// Sina authorization started by sinaweiboAuthnews.
		if (null != mSsoHandler) 
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	//开始腾讯微博授权
	private void QQwebboauthnews()
	{
		// The Tencent app key is held as a string and parsed here; a non-numeric key throws
		// NumberFormatException.
		long appid = Long.valueOf(((pubapplication) getApplication()).mQQ_Weibo_KEY);
		String app_secket = ((pubapplication) getApplication()).mQQ_Weibo_SECRET;
		// When the installed client cannot sign in, the listener unregisters and falls back to the
		// Authorize screen, whose result arrives in onActivityResult.
		AuthHelper.register(mContext, appid, app_secket, new OnAuthListener() 
		{
			//如果没有安装微博客户端
			public void onWeiBoNotInstalled() 
			{
				AuthHelper.unregister(mContext);
				Intent i = new Intent(UserLogin.this, Authorize.class);
				startActivityForResult(i, RETURN_QQWEIBO_USERKEY);// 授权完成后，接收回调函数
			}
			//微博版本太低不支持登录
			public void onWeiboVersionMisMatch() 
			{
				AuthHelper.unregister(mContext);
				Intent i = new Intent(UserLogin.this, Authorize.class);
				startActivityForResult(i, RETURN_QQWEIBO_USERKEY);// 授权完成后，接收回调函数
			}
			//授权失败
			public void onAuthFail(int result, String err) 
			{
				((pubapplication) getApplication()).showpubToast("腾讯微博授权失败！");
				AuthHelper.unregister(UserLogin.this);
			}
			//成功授权
			public void onAuthPassed(String name, WeiboToken token) 
			{
				// The token fields are saved through Util's shared persistence, where
				// readqqweibodata and onActivityResult read them back. AUTHORIZETIME is stored in
				// seconds.
				Util.saveSharePersistent(mContext, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(mContext, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(mContext, "OPEN_ID", token.openID);
				Util.saveSharePersistent(mContext, "OPEN_KEY", token.omasKey);
				Util.saveSharePersistent(mContext, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(mContext, "CLIENT_ID", ((pubapplication) getApplication()).mQQ_Weibo_KEY);
				Util.saveSharePersistent(mContext, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
				AuthHelper.unregister(mContext);
				readqqweibodata();//读取腾讯微博用户信息并登录
			}
		});
		// Starts the client sign-in; the outcome arrives in one of the listener methods above.
		AuthHelper.auth(UserLogin.this, "");
	}
	
	//读取腾讯微博用户信息，登录并保存
	private void readqqweibodata()
	{
		new Thread() { public void run() { //在后台线程读取并登录，回到界面线程完成
		String tmp_wb_user="";
		String tmp_wb_name="";
		try 
		{
			String tmp_ip=((pubapplication) getApplication()).getPsdnIp();
			// A fixed client address is sent when getPsdnIp returns an empty string.
			if(tmp_ip.length()==0)tmp_ip="203.0.113.53";
			// The request combines the configured APP_KEY with the stored token and open id.
			String tmp_url="https://open.t.qq.com/api/user/info?format=json&oauth_consumer_key="+Util.getConfig().getProperty("APP_KEY")+"&access_token="+Util.getSharePersistent(mContext, "ACCESS_TOKEN") +"&openid="+Util.getSharePersistent(mContext, "OPEN_ID") +"&clientip="+tmp_ip+"&oauth_version=2.a&scope=all";
			String tmp_userurl=pubfunc.getContent(tmp_url,"utf-8",6);
			JSONObject jsonObject = new JSONObject(tmp_userurl.trim());
			// Only errcode "0" together with msg "ok" counts. Otherwise, or on any parse error,
			// tmp_wb_user stays empty and the server login is skipped.
			if(jsonObject.getString("errcode").equalsIgnoreCase("0") && jsonObject.getString("msg").equalsIgnoreCase("ok"))
			{
				JSONObject json_a = jsonObject.getJSONObject("data");
				tmp_wb_user=json_a.getString("name");
				tmp_wb_name=json_a.getString("nick");
			}
		}catch (Exception ex) {}
		// weibologin runs first, so c_pub_cur_user is already set when updateweibodata stores the
		// Tencent token under it.
		if(tmp_wb_user.length()!=0 && weibologin(2, tmp_wb_user, tmp_wb_name))
		{
			((pubapplication) getApplication()).c_pub_cur_qwb_user=tmp_wb_user;
			((pubapplication) getApplication()).c_pub_cur_qwb_name=tmp_wb_name;
			((pubapplication) getApplication()).updateweibodata(2,((pubapplication) getApplication()).c_pub_cur_user,Util.getSharePersistent(mContext, "ACCESS_TOKEN"),String.valueOf(Util.getSharePersistent(mContext, "EXPIRES_IN")),Util.getSharePersistent(mContext, "OPEN_ID"),Util.getSharePersistent(mContext, "OPEN_KEY"),tmp_wb_user,tmp_wb_name,((pubapplication) getApplication()).GetNowDate(2));
			runOnUiThread(new Runnable() { public void run() { loginok(); } });
		}
		else
		{
			((pubapplication) getApplication()).showpubToast("腾讯微博登录失败，请稍后再试！");
		}
		} }.start();
	}
	
	//开始新浪微博授权
	private void sinaweiboAuthnews()
	{
		// A new auth object and SSO handler are built for each attempt. mSsoHandler must stay set
		// until onActivityResult forwards the result to it.
		mWeiboAuth= new WeiboAuth(this, ((pubapplication) getApplication()).mSina_Weibo_KEY, ((pubapplication) getApplication()).mSina_Weibo_URL, ((pubapplication) getApplication()).mSina_Weibo_SCOPE);
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new sinaAuthListener());
	}
	
	////////////////////////新浪授权//////////////////////////////
	private class sinaAuthListener implements WeiboAuthListener
	{
		@Override
		public void onComplete(Bundle values) 
		{
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid session ends the attempt with a toast and hides the overlay.
			if (mAccessToken.isSessionValid()) 
			{
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
				UsersAPI userapi=new UsersAPI(mAccessToken);
				// The profile is fetched by the numeric uid, and the reply goes to
				// SinaUserShowListener.
				userapi.show(Long.valueOf(mAccessToken.getUid()).longValue(), new SinaUserShowListener());
			} 
			else 
			{
				((pubapplication) getApplication()).showpubToast("新浪微博签名错误！");
				closeloadshowpar(false);
			}
		}
		
		@Override
		public void onCancel() 
		{
			((pubapplication) getApplication()).showpubToast("新浪微博认证取消！");
			closeloadshowpar(false);
		}
		
		@Override
		public void onWeiboException(WeiboException arg0) 
		{
			((pubapplication) getApplication()).showpubToast("新浪微博认证异常！");
			closeloadshowpar(false);
		}
	}
	
	///////////////////////////新浪用户信息获取，登录并保存////////////////////////////////////
	private class SinaUserShowListener implements RequestListener 
	{
		@Override
		public void onComplete(final String response) 
		{
			new Thread() { public void run() { //在后台线程登录，回到界面线程完成
			String tmp_user="";
			String tmp_name="";
			if (!TextUtils.isEmpty(response)) 
			{
				try 
				{
					JSONObject jsonObject = new JSONObject(response);
					// The account name is the profile domain, falling back to the id when the
					// domain is empty; an empty screen name becomes a default label.
					tmp_user = jsonObject.getString("domain");
					if(tmp_user.length()<=0)tmp_user = jsonObject.getString("id");
					tmp_name = jsonObject.getString("screen_name");
					if(tmp_name.length()<=0)tmp_name="新浪用户";
				} catch (Exception e) {}
			}
			// The server login uses the uid rather than tmp_user; tmp_user only has to be
			// non-empty.
			if(tmp_user.length()!=0 && weibologin(1, mAccessToken.getUid(), tmp_name))
			{
				((pubapplication) getApplication()).c_pub_cur_swb_uid=mAccessToken.getUid();
				((pubapplication) getApplication()).c_pub_cur_swb_user=tmp_user;
				((pubapplication) getApplication()).c_pub_cur_swb_name=tmp_name;
				((pubapplication) getApplication()).updateweibodata(1,((pubapplication) getApplication()).c_pub_cur_user,mAccessToken.getToken(),String.valueOf(mAccessToken.getExpiresTime()),mAccessToken.getUid(),"",tmp_user,tmp_name,((pubapplication) getApplication()).GetNowDate(2));
				runOnUiThread(new Runnable() { public void run() { loginok(); } });
			}
			else
			{
				((pubapplication) getApplication()).showpubToast("新浪微博登录失败，请稍后再试！");
			}
			// Scheduled after both success and failure.
			runOnUiThread(new Runnable() { public void run() { closeloadshowpar(false); } });
			} }.start();
		}
		
		@Override
		public void onWeiboException(WeiboException e) 
		{
			((pubapplication) getApplication()).showpubToast("新浪微博读取用户异常出错，请稍后再试！");
			closeloadshowpar(false);
		}
	}
}
