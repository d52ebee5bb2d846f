/*
 * Shows another user's profile, built from the account, name and picture passed in the starting
 * intent. Tapping the picture opens PhotoView. The menu rows open ArticleList for the user's
 * travel notes or album, UserFriend or UserFans for their friends or fans, or webmain for their
 * personal page. Area and signature are fetched on a background thread by readwebuserdataxml and
 * set on the UI thread when the server returns a record. Each navigation shows the loading overlay
 * and schedules it to hide a second later.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UserShow extends Activity{
	/**
	 * 其他用户的主页：游记、相册、好友、粉丝和个人主页
	 */
	//定义控件
	ScrollView scroll_usershow_view;
	ImageView img_userlogo;
	TextView txt_usershow_areaname,txt_usershow_rsgy;
	//定义控件///////////////////////////////////
	
	String c_afferent_user = ""; //传递值：用户账号
	String c_afferent_username = ""; //传递值：用户名
	String c_afferent_userpic = ""; //传递值：用户头像
	
	private View loadshowFramelayout = null;//载入画面
	private String m_userread_url = "http://m.travelguide.example/user/userlist.asp";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usershow);
		pubapplication.getInstance().addActivity(this);
		
		// c_user, c_username and c_userpic must all be present. c_userpic.length() below fails on
		// null, and a null name shows as "null" in the title.
		Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle
		c_afferent_user = bundle.getString("c_user");
		c_afferent_username = bundle.getString("c_username");
		c_afferent_userpic = bundle.getString("c_userpic");
		
		loadshowFramelayout = getLayoutInflater().inflate(R.layout.loadshow, null); 
		RelativeLayout usershow_RLayout = (RelativeLayout) findViewById(R.id.usershow_RLayout);
		usershow_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		scroll_usershow_view = (ScrollView)findViewById (R.id.scroll_usershow_view);
		TextView txt_usershow_user=(TextView) findViewById(R.id.txt_usershow_user);
		// The title is the account in brackets followed by the name; for example, account abc and
		// name Tom give [abc]Tom.
		txt_usershow_user.setText("["+c_afferent_user+"]"+c_afferent_username);
		txt_usershow_areaname=(TextView) findViewById(R.id.txt_usershow_areaname);
		txt_usershow_rsgy=(TextView) findViewById(R.id.txt_usershow_rsgy);
		
		img_userlogo=(ImageView) findViewById(R.id.img_usershow_userlogo);
		img_userlogo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				// The overlay is shown and its hide is scheduled right away, so it covers the
				// screen for about a second while PhotoView starts.
				closeloadshowpar(true);
				Intent mainIntent = new Intent();
				mainIntent.setClass( UserShow.this, PhotoView.class);
				Bundle bundle=new Bundle();
				// PhotoView receives only the picture; the other keys are sent empty.
				bundle.putString("c_pic",c_afferent_userpic);
				bundle.putString("c_lb","");
				bundle.putString("c_xcmid","");
				bundle.putString("c_date","");
				bundle.putString("c_id", "");
				bundle.putString("c_userpic", "");
				bundle.putString("c_text", "");
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
				closeloadshowpar(false);
			}
		});
		// Pictures of one character or less are skipped, which leaves the layout's default image.
		// Otherwise the loading drawable shows until ImageManager2 takes over, with no_person
		// passed to it.
		if(c_afferent_userpic.length()>1){
			img_userlogo.setImageResource(R.drawable.loading);
			ImageManager2.from(this).displayImage(img_userlogo, c_afferent_userpic, R.drawable.no_person, 120, 120,0,1);
		}
		
		ImageView img_m_usershow_return=(ImageView) findViewById(R.id.img_m_usershow_return);
		img_m_usershow_return.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				finish();//销毁当前界面
			}
		});
		
		LinearLayout lay_usershow_wdyj=(LinearLayout) findViewById(R.id.lay_usershow_wdyj);
		lay_usershow_wdyj.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				// The sort codes 2 and 5 select which list ArticleList shows, and the title is
				// built from the user's name.
				openarticlelist(2, c_afferent_username+"的游记");
			}
		});
		LinearLayout lay_usershow_wdtp=(LinearLayout) findViewById(R.id.lay_usershow_wdtp);
		lay_usershow_wdtp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				openarticlelist(5, c_afferent_username+"的相册");
			}
		});
		LinearLayout lay_usershow_wdhy=(LinearLayout) findViewById(R.id.lay_usershow_wdhy);
		lay_usershow_wdhy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				openuserlist(UserFriend.class, c_afferent_username+"的好友");
			}
		});
		LinearLayout lay_usershow_wdfs=(LinearLayout) findViewById(R.id.lay_usershow_wdfs);
		lay_usershow_wdfs.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				openuserlist(UserFans.class, c_afferent_username+"的粉丝");
			}
		});
		LinearLayout lay_usershow_blog=(LinearLayout) findViewById(R.id.lay_usershow_blog);
		lay_usershow_blog.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				// Only the personal page needs a network check here. It opens with zoom and
				// sharing on (1) and with empty share fields.
				if(((pubapplication) getApplication()).isNetworkAvailable()){
					closeloadshowpar(true);
					Intent intent = new Intent(); 
					intent.setClass(UserShow.this, webmain.class); 
					Bundle bundle=new Bundle();
					bundle.putInt("c_zoom", 1);
					bundle.putInt("c_share", 1);
					bundle.putString("c_cur_url", "http://blog.tripapp.example/grmb/index-"+c_afferent_user); 
					bundle.putString("c_share_url", "");
					bundle.putString("c_share_name", "");
					bundle.putString("c_share_text", "");
					intent.putExtras(bundle); 
					startActivity(intent);
					closeloadshowpar(false);
				}else{((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));}
			}
		});
		
		//读取用户的地区和个性签名
		if(((pubapplication) getApplication()).isNetworkAvailable()){
			new Thread() { public void run() { try { //在后台线程读取
				readwebuserdataxml(c_afferent_user);
			} catch (Exception e) {
				((pubapplication) getApplication()).showpubToast("对不起，数据读取失败！");
			} } }.start();
		}
		setbgcolor();
	}
	
	//打开用户的游记(2)或相册(5)
	private void openarticlelist(int tmp_sort,String tmp_title)
	{
		closeloadshowpar(true);
		Intent mainIntent6 = new Intent();
		mainIntent6.setClass( UserShow.this, ArticleList.class);
		Bundle bundle6=new Bundle();
		// c_m_model 1 is passed to ArticleList together with the user number, sort and title.
		bundle6.putString("c_m_userno", c_afferent_user);
		bundle6.putInt("c_m_sort", tmp_sort);
		bundle6.putString("c_m_title", tmp_title);
		bundle6.putInt("c_m_model", 1);
		mainIntent6.putExtras(bundle6);
		startActivity(mainIntent6);
		closeloadshowpar(false);
	}
	
	//打开用户的好友或粉丝
	private void openuserlist(Class<?> tmp_class,String tmp_title)
	{
		closeloadshowpar(true);
		Intent mainIntent6 = new Intent();
		mainIntent6.setClass(UserShow.this, tmp_class);
		Bundle bundle6=new Bundle();
		bundle6.putString("c_m_userno", c_afferent_user);
		// The keys are spelled c_m_uesrname and c_m_uesrpic; UserFriend and UserFans must read
		// them under exactly these names.
		bundle6.putString("c_m_uesrname", c_afferent_username);
		bundle6.putString("c_m_uesrpic", c_afferent_userpic);
		bundle6.putString("c_m_title", tmp_title);
		bundle6.putInt("c_m_model", 1);
		mainIntent6.putExtras(bundle6);
		startActivity(mainIntent6);
		closeloadshowpar(false);
	}
	
	/**
	 * 读取用户资料xml，显示地区和个性签名
	 * 
	 * @throws Exception 读取或解析失败
	 */
	private void readwebuserdataxml(String tmp_user) throws Exception {
		// c_listid gets a leading comma before the account; for example, account abc requests
		// ?c_listid=,abc.
		String xml = pubfunc.getContent(m_userread_url+"?c_listid=,"+tmp_user, "utf-8", 6);
		// A network error or an empty result returns quietly and leaves the fields as they were.
		if(xml.equalsIgnoreCase("http_error_400")) return;
		pubapplication app = (pubapplication) getApplication();
		NodeList books = app.xmlroot(xml).getElementsByTagName("lists");
		if (books.getLength() <= 0) return;
		final Element book = (Element) books.item(0);
		// Only the TextView updates run on the UI thread; fetching and parsing stay on the
		// background thread.
		runOnUiThread(new Runnable() { public void run() { //回到界面线程显示
		txt_usershow_areaname.setText(app.xmltext(book, "c_areaname"));
		txt_usershow_rsgy.setText(app.xmltext(book, "c_rsgy"));
		} });
	}
	
	//设置背景
	private void setbgcolor()
	{
		// Same choice as on the login screens, applied to the scroll view. An empty value gives
		// repeat_01_bg, "1" to "6" give fixed drawables, and anything else is read as an image
		// file path.
		if(((pubapplication) getApplication()).c_pub_cur_mrbg.length()!=0)
		{
			if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1"))
				scroll_usershow_view.setBackgroundResource(R.drawable.btm_tmbj);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2"))
				scroll_usershow_view.setBackgroundResource(R.drawable.repeat_03_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3"))
				scroll_usershow_view.setBackgroundResource(R.drawable.repeat_04_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4"))
				scroll_usershow_view.setBackgroundResource(R.drawable.repeat_05_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5"))
				scroll_usershow_view.setBackgroundResource(R.drawable.repeat_06_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6"))
				scroll_usershow_view.setBackgroundResource(R.drawable.repeat_07_bg);
			else
			{
				Drawable bgpic=Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
				scroll_usershow_view.setBackgroundDrawable(bgpic);
			}
		}
		else{
			scroll_usershow_view.setBackgroundResource(R.drawable.repeat_01_bg);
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
			// Hiding waits 1000 ms after the navigation has started.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}
}
