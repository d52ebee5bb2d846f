/*
 * Signs a user in by mobile number and password, then opens their order page. The login button
 * passes the trimmed number and the untrimmed password to moblogin. moblogin checks for empty
 * input and for network, shows the loading overlay and queries the server on a background thread.
 * The reply leads to a network-error toast, a wrong-credentials toast, or success: the number is
 * saved to the application and the local user record, webmain opens the orders, and this screen
 * finishes.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.net.URLEncoder;

public class MobLogin extends Activity{
	/**
	 * 手机号码登录，登录后查看订单
	 */
	EditText txt_moblogin_user,txt_moblogin_pass;
	RelativeLayout moblogin_RLayout;
	
	private View loadshowFramelayout = null;//载入画面
	private String m_moblogin_url = "http://m.travelguide.example/user/moblogin.asp";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moblogin);
		pubapplication.getInstance().addActivity(this);
		
		loadshowFramelayout = getLayoutInflater().inflate(R.layout.loadshow, null); 
		moblogin_RLayout = (RelativeLayout) findViewById(R.id.moblogin_RLayout);
		// The overlay is added last and fills the root, so while visible it draws above every
		// other child.
		moblogin_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		Button btn_m_moblogin_return=(Button) findViewById(R.id.btn_m_moblogin_return);
		btn_m_moblogin_return.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				finish();//销毁当前界面
			}
		});
		
		txt_moblogin_user=(EditText) findViewById(R.id.txt_moblogin_user);
		txt_moblogin_pass=(EditText) findViewById(R.id.txt_moblogin_pass);
		Button btn_moblogin=(Button) findViewById(R.id.btn_moblogin);
		btn_moblogin.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				moblogin(txt_moblogin_user.getText().toString().trim(), txt_moblogin_pass.getText().toString());
			}
		});
		setbgcolor();
	}
	
	//手机号码登录，成功后保存号码并打开订单
	private void moblogin(final String tmp_mob,final String tmp_pass)
	{
		if(tmp_mob.length()==0 || tmp_pass.length()==0){
			((pubapplication) getApplication()).showpubToast("对不起，手机号码或密码不能为空！");
			return;
		}
		if(!((pubapplication) getApplication()).isNetworkAvailable()){
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
			return;
		}
		closeloadshowpar(true);
		new Thread() { //在后台线程登录，回到界面线程打开订单
			public void run() {
				// Starts as the error marker, so a failure swallowed by the empty catch is
				// reported as a network error.
				String returnid = "http_error_400";
				// c_ac is MD5.lowMD5 of the prefix, the number and GetNowDate(1). That date goes
				// out as c_acdate and is reused, together with c_ac, in the order URL.
				String c_ac = MD5.lowMD5("moblogin_"+tmp_mob+((pubapplication) getApplication()).GetNowDate(1));
				try {
					returnid = pubfunc.getContent(m_moblogin_url+"?c_mob="+URLEncoder.encode(tmp_mob,"utf-8")+"&c_pass="+URLEncoder.encode(tmp_pass,"utf-8")
							+"&c_ac="+c_ac+"&c_acdate="+((pubapplication) getApplication()).GetNowDate(1), "utf-8", 6);
				} catch (Exception e) {}
				// The overlay's delayed hide is scheduled before the reply is checked, so it is
				// hidden whichever branch follows.
				runOnUiThread(new Runnable() { public void run() { closeloadshowpar(false); } });
				// A trimmed reply of 0 means the credentials were rejected; any other non-error
				// reply counts as success.
				if(returnid.equalsIgnoreCase("http_error_400")){
					((pubapplication) getApplication()).showpubToast("对不起，网络错误无法登录！");
				}else if(returnid.trim().equals("0")){
					((pubapplication) getApplication()).showpubToast("对不起，手机号码或密码错误！");
				}else{
					((pubapplication) getApplication()).c_pub_cur_mob = tmp_mob;
					((pubapplication) getApplication()).UpdateSQLUser(((pubapplication) getApplication()).c_pub_cur_user, tmp_mob, "", "", "", "", "", "", "","","","",1,1,"");
					//查看订单
					Intent intent = new Intent(); 
					// The order page opens with zoom and sharing off (0) and with empty share
					// fields.
					intent.setClass(MobLogin.this, webmain.class); 
					Bundle bundle=new Bundle();
					bundle.putInt("c_zoom", 0);
					bundle.putInt("c_share", 0);
					bundle.putString("c_cur_url", "http://m.travelguide.example/user/order.asp?c_mob="+tmp_mob+"&c_ac="+c_ac+"&c_acdate="+((pubapplication) getApplication()).GetNowDate(1));
					bundle.putString("c_share_url", "");
					bundle.putString("c_share_name", "");
					bundle.putString("c_share_text", "");
					intent.putExtras(bundle); 
					// The intent is built on the background thread but started on the UI thread;
					// finish removes the login screen from the back stack.
					runOnUiThread(new Runnable() { public void run() {
					startActivity(intent);
					finish();
					} });
				}
			}
		}.start();
	}
	
	//设置背景
	private void setbgcolor()
	{
		// An empty value gives repeat_01_bg, and "1" to "6" give fixed drawables (for example "3"
		// gives repeat_04_bg). Any other value is read as an image file path.
		if(((pubapplication) getApplication()).c_pub_cur_mrbg.length()!=0)
		{
			if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1"))
				moblogin_RLayout.setBackgroundResource(R.drawable.btm_tmbj);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2"))
				moblogin_RLayout.setBackgroundResource(R.drawable.repeat_03_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3"))
				moblogin_RLayout.setBackgroundResource(R.drawable.repeat_04_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4"))
				moblogin_RLayout.setBackgroundResource(R.drawable.repeat_05_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5"))
				moblogin_RLayout.setBackgroundResource(R.drawable.repeat_06_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6"))
				moblogin_RLayout.setBackgroundResource(R.drawable.repeat_07_bg);
			else
			{
				// createFromPath returns null for a file it cannot decode, which leaves the layout
				// with no background.
				Drawable bgpic=Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
				moblogin_RLayout.setBackgroundDrawable(bgpic);
			}
		}
		else{
			moblogin_RLayout.setBackgroundResource(R.drawable.repeat_01_bg);
		}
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
}
