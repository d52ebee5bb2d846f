/*
 * Shows the signed-in user's profile hub and sends each tap to another screen. All user data lives
 * in fields of the pubapplication object, which this screen reads and writes. onCreate sends the
 * user to UserLogin when the user number or sex is empty; otherwise onInit loads the views, sets
 * their state and wires the listeners. The background choice is kept in c_pub_cur_mrbg, saved
 * through UpdateSQLUser and painted by setbgcolor. The two checkboxes bind or unbind Sina and
 * Tencent Weibo accounts through their SDKs, and the results come back through the listener
 * classes and onActivityResult. closeloadshowpar shows a loading overlay straight away and hides
 * it one second later.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMain extends Activity{
	//定义控件	
	CheckBox chk_usermain_sina,chk_usermain_qq;
	/**
	 * Scroll view whose background setbgcolor replaces whenever the chosen background changes.
	 */
	ScrollView scroll_usermain_view;
	/**
	 * Avatar view plus eight background thumbnails: seven built-in ones and one custom (gx). Only
	 * one thumbnail at a time shows its checked drawable.
	 */
	ImageView img_userlogo,img_usermain_bg_1,img_usermain_bg_2,img_usermain_bg_3,img_usermain_bg_4,img_usermain_bg_5,img_usermain_bg_6,img_usermain_bg_7,img_usermain_bg_gx;
	TextView txt_usermain_user,txt_usermain_rsgy;
	/**
	 * Avatar decoded from a local file, kept so that onDestroy can recycle it.
	 */
	Bitmap mBitmap;
	//定义控件///////////////////////////////////
	
	//标识用的定义变量
	boolean tmp_update_falg =true;
	//标识用的定义变量//////////////////////////
	
	//定义listview所用参数
	ListView mListView; //定义listview
	List<Map<String, Object>> userlist_data = new ArrayList<Map<String, Object>>();
	//定义listview所用参数/////////////////////
	private View loadshowFramelayout = null;//载入画面
	
	//定义内部参数
	private int c_tmp_dw_falg = 0;
	/**
	 * Request code for the profile-edit screen; on RESULT_OK, onActivityResult refreshes the
	 * avatar and labels.
	 */
	private final int RETURN_USER_UPDATE_CODE = 1001;
	/**
	 * Request code for the password screen; onActivityResult has no case for it, so its result
	 * only reaches the super call and the Sina SSO handler.
	 */
	private final int RETURN_USER_PASS_CODE = 1002;
	/**
	 * Request code used when Tencent authorisation falls back to the Authorize activity.
	 */
	private final int RETURN_QQWEIBO_USERKEY = 1003;
	/**
	 * Request code for the image chooser that picks a custom background file.
	 */
	private final int RETURN_PHOTO_CODE = 1022;
	//定义内部参数////////////////////////
	
	//新浪微博参数
	 private Oauth2AccessToken mAccessToken;  
	 /**
	  * Stays null until the Sina checkbox is first ticked; onActivityResult forwards results to it
	  * only when it is non-null.
	  */
	 SsoHandler mSsoHandler;
	 WeiboAuth mWeiboAuth;
    /**
     * Application context, used as the key store for Tencent token values read and written through
     * Util's shared-persistence calls.
     */
    Context mContext = null; //腾讯微博用到
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Must run before setContentView, because the framework rejects window features once
    	// content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
          setContentView(R.layout.usermain);
          // Registers this activity in the application's own activity list.
          pubapplication.getInstance().addActivity(this); 
          
       // Both the user number and the sex must be set. If either is empty, UserLogin opens with
       // c_whereclass 1, and finish() stops Back from returning to this unfilled screen.
       if((((pubapplication) getApplication()).c_pub_cur_user.length() == 0) || (((pubapplication) getApplication()).c_pub_cur_sex.length() == 0))
       {
      	Intent mainIntent = new Intent();
 		mainIntent.setClass( UserMain.this, UserLogin.class);
 		Bundle bundle=new Bundle();
 		bundle.putInt("c_whereclass", 1);
 		mainIntent.putExtras(bundle);
		startActivity(mainIntent);
		finish();
		//返回
       }
       else
       {
    	// Runs only on the logged-in path, so the view fields, mAccessToken and mContext stay null
    	// after a redirect.
    	onInit();//初始数据
       }
    }
    //初始化数据用的函数
    private void onInit() 
    {
    	 //新浪授权参数////////////////////////////////////////////////////////
    	mAccessToken = AccessTokenKeeper.readAccessToken(this);
  	   //新浪授权参数//////////////////////////////////////////////////////////////////
       //腾讯微博参数
  	  mContext = getApplicationContext();
  	 //腾讯微博参数//////////////////
       
       
        //基本参数定义//////////////////////////////////////////////////////////////////////////////////////////
        loadshowFramelayout = getLayoutInflater().inflate(R.layout.loadshow, null); 
	    // The loading overlay just inflated is placed over the whole root layout and stays GONE
	    // until closeloadshowpar(true) shows it.
	    RelativeLayout usermain_RLayout = (RelativeLayout) findViewById(R.id.usermain_RLayout);
	    usermain_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	    loadshowFramelayout.setVisibility(View.GONE);
      
	    scroll_usermain_view = (ScrollView)findViewById (R.id.scroll_usermain_view);  
        img_userlogo=(ImageView) findViewById(R.id.img_usermain_userlogo);
        // A tap on the avatar opens PhotoView with only c_pic filled; every other key is sent as
        // an empty string.
        img_userlogo.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		// The overlay is shown before the new screen starts, and closeloadshowpar(false)
		   		// below hides it about one second later.
		   		closeloadshowpar(true);
				Intent mainIntent = new Intent();
		 		mainIntent.setClass( UserMain.this, PhotoView.class);
		 		Bundle bundle=new Bundle();
		 		bundle.putString("c_pic",((pubapplication) getApplication()).c_pub_cur_pic);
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
        txt_usermain_user=(TextView) findViewById(R.id.txt_usermain_user);
        TextView txt_usermain_areaname=(TextView) findViewById(R.id.txt_usermain_areaname);
        // Shows the text as "[user number]name". onResume runs right after onCreate and sets the
        // plain name, so this form is replaced as soon as the screen appears.
        txt_usermain_user.setText("["+((pubapplication) getApplication()).c_pub_cur_user+"]"+((pubapplication) getApplication()).c_pub_cur_name);
        txt_usermain_areaname.setText(((pubapplication) getApplication()).c_pub_cur_areaname);
        //点当前所在地区，在地图上看周边的用户（已定位时）
        txt_usermain_areaname.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		// The map opens only when a latitude string is stored; the longitude is passed as
		   		// it is.
		   		if(((pubapplication) getApplication()).c_pub_cur_lat.length()>0)
		   			btncurusermap(((pubapplication) getApplication()).c_pub_cur_user,((pubapplication) getApplication()).c_pub_cur_lat,((pubapplication) getApplication()).c_pub_cur_lng,((pubapplication) getApplication()).c_pub_cur_name);
		   	}
		});
    	
        txt_usermain_rsgy=(TextView) findViewById(R.id.txt_usermain_rsgy);
    	txt_usermain_rsgy.setText(((pubapplication) getApplication()).c_pub_cur_rsgy);
    	
        // A stored local picture path (length over 1) takes priority over the remote picture
        // address. Any decode failure, an OutOfMemoryError included, is caught as a Throwable.
        if(((pubapplication) getApplication()).c_pub_cur_locpic.length()>1){  
    	    try
    	    {      
    	       mBitmap=BitmapFactory.decodeFile(((pubapplication) getApplication()).c_pub_cur_locpic, null);
	           img_userlogo.setImageBitmap(mBitmap);
			} catch (Throwable e) {
				// After a failed decode the avatar keeps the image set by the layout.
				mBitmap=null;  
			}
        }
    	else if(((pubapplication) getApplication()).c_pub_cur_pic.length()>1){
    		img_userlogo.setImageResource(R.drawable.loading);
		    // Otherwise the loading drawable is shown first, and ImageManager2 then loads the
		    // remote c_pub_cur_pic into the view, with no_person passed as a drawable argument.
		    ImageManager2.from(this).displayImage(img_userlogo, ((pubapplication) getApplication()).c_pub_cur_pic, R.drawable.no_person, 120, 120,0,1);
   	    }
        
        ImageView img_m_usermain_return=(ImageView) findViewById(R.id.img_m_usermain_return);
        img_m_usermain_return.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		 finish();//销毁当前界面		
	   		}
	   	});
        
        // The orders button first checks the network and shows the net_message toast when it is
        // offline.
        Button btn_usermain_order=(Button) findViewById(R.id.btn_usermain_order);
        btn_usermain_order.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		if(((pubapplication) getApplication()).isNetworkAvailable()){
		   			// With a bound mobile number the order page opens in webmain; without one,
		   			// MobLogin opens so a number can be bound first.
		   			if(((pubapplication) getApplication()).c_pub_cur_mob.length()!=0)
			   		{
		   				// c_ac is the MD5.lowMD5 digest of "moblogin_" + mobile + GetNowDate(1).
		   				// The same GetNowDate(1) value is sent as c_acdate beside it in the URL
		   				// below.
		   				String c_ac = MD5.lowMD5("moblogin_"+((pubapplication) getApplication()).c_pub_cur_mob+((pubapplication) getApplication()).GetNowDate(1));
			   	        closeloadshowpar(true);
				   		Intent intent = new Intent(); 
				   		intent.setClass(UserMain.this, webmain.class); 
				   		Bundle bundle=new Bundle();
				   		bundle.putInt("c_zoom", 0);
				   		bundle.putInt("c_share", 0);				   		
				   		bundle.putString("c_cur_url", "http://m.tripapp.example/user/order.asp?c_mob="+((pubapplication) getApplication()).c_pub_cur_mob+"&c_ac="+c_ac+"&c_acdate="+((pubapplication) getApplication()).GetNowDate(1));
				   		bundle.putString("c_share_url", "");
				   		bundle.putString("c_share_name", "");
				   		bundle.putString("c_share_text", "");
				   		intent.putExtras(bundle); 
				   		startActivity(intent); 	   
				   		closeloadshowpar(false);
			   		}
		   			else
			   		{
			   		 	Intent intent_6 = new Intent(); 
				   		intent_6.setClass(UserMain.this, MobLogin.class); 
				   		startActivity(intent_6);
			   		}
		   		}else{((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));}
		   	}  	
		   });
        
        // Profile editing opens UserUpdate with c_lb 1 and the current resume text. Its RESULT_OK
        // is handled under RETURN_USER_UPDATE_CODE.
        LinearLayout lay_usermain_zlwh=(LinearLayout) findViewById(R.id.lay_usermain_zlwh);
        lay_usermain_zlwh.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		closeloadshowpar(true);
		   		Intent mainIntent = new Intent();
		 		mainIntent.setClass( UserMain.this, UserUpdate.class);
		 		Bundle bundle=new Bundle();
		 		bundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
		 		bundle.putString("c_username",	((pubapplication) getApplication()).c_pub_cur_name);
		 		bundle.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
		 		bundle.putString("c_rsgy", ((pubapplication) getApplication()).c_pub_cur_rsgy);
		 		bundle.putInt("c_lb", 1);
				mainIntent.putExtras(bundle);
				startActivityForResult(mainIntent, RETURN_USER_UPDATE_CODE);	      	
				closeloadshowpar(false);
		   	}
		});
        // The password change uses the same UserUpdate screen with c_lb 2 and no resume text.
        LinearLayout lay_usermain_xgmm=(LinearLayout) findViewById(R.id.lay_usermain_xgmm);
        lay_usermain_xgmm.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		closeloadshowpar(true);
		   		Intent mainIntent1 = new Intent();
		 		mainIntent1.setClass( UserMain.this, UserUpdate.class);
		 		Bundle bundle1=new Bundle();
		 		bundle1.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
		 		bundle1.putString("c_username",	((pubapplication) getApplication()).c_pub_cur_name);
		 		bundle1.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
		 		bundle1.putInt("c_lb", 2);
		 		mainIntent1.putExtras(bundle1);
				startActivityForResult(mainIntent1, RETURN_USER_PASS_CODE);	      	
				closeloadshowpar(false);
		   	}
		});
        
        img_usermain_bg_1=(ImageView) findViewById(R.id.img_usermain_bg_1);
        img_usermain_bg_2=(ImageView) findViewById(R.id.img_usermain_bg_2);
        img_usermain_bg_3=(ImageView) findViewById(R.id.img_usermain_bg_3);
        img_usermain_bg_4=(ImageView) findViewById(R.id.img_usermain_bg_4);
        img_usermain_bg_5=(ImageView) findViewById(R.id.img_usermain_bg_5);
        img_usermain_bg_6=(ImageView) findViewById(R.id.img_usermain_bg_6);
        img_usermain_bg_7=(ImageView) findViewById(R.id.img_usermain_bg_7);
        img_usermain_bg_gx=(ImageView) findViewById(R.id.img_usermain_bg_gx);
        // The custom-background thumbnail starts GONE. Nothing in this class makes it visible, so
        // its click path to the image chooser runs only when the view is shown.
        img_usermain_bg_gx.setVisibility(View.GONE);
        // Each built-in thumbnail does the same four steps: save a code through UpdateSQLUser's
        // last argument, set c_pub_cur_mrbg, mark only itself checked, then call setbgcolor. This
        // first one saves "0" but sets the in-memory value to "", which setbgcolor maps to
        // repeat_01_bg.
        img_usermain_bg_1.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		 ((pubapplication) getApplication()).UpdateSQLUser(((pubapplication) getApplication()).c_pub_cur_user, "", "", "", "", "", "", "", "","","","",0,0,"0");
		   		 ((pubapplication) getApplication()).c_pub_cur_mrbg="";
		   		 img_usermain_bg_1.setImageResource(R.drawable.bg_01_small_checked);
		   		 img_usermain_bg_2.setImageResource(R.drawable.bg_02_small);
		   		 img_usermain_bg_3.setImageResource(R.drawable.bg_03_small);
		   		 img_usermain_bg_4.setImageResource(R.drawable.bg_04_small);
		   		 img_usermain_bg_5.setImageResource(R.drawable.bg_05_small);
		   		 img_usermain_bg_6.setImageResource(R.drawable.bg_06_small);
		   		 img_usermain_bg_7.setImageResource(R.drawable.bg_07_small);
		   		 img_usermain_bg_gx.setImageResource(R.drawable.bg_gx);
		   		 setbgcolor();
		   	}
		});
        // Thumbnail 2 stores code "1"; setbgcolor maps it to btm_tmbj. Thumbnail n pairs with code
        // n-1 up to thumbnail 7.
        img_usermain_bg_2.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		 ((pubapplication) getApplication()).UpdateSQLUser(((pubapplication) getApplication()).c_pub_cur_user, "", "", "", "", "", "", "", "","","","",0,0,"1");
		   		 ((pubapplication) getApplication()).c_pub_cur_mrbg="1";
		   		 img_usermain_bg_1.setImageResource(R.drawable.bg_01_small);
		   		 img_usermain_bg_2.setImageResource(R.drawable.bg_02_small_checked);
		   		 img_usermain_bg_3.setImageResource(R.drawable.bg_03_small);
		   		 img_usermain_bg_4.setImageResource(R.drawable.bg_04_small);
		   		 img_usermain_bg_5.setImageResource(R.drawable.bg_05_small);
		   		 img_usermain_bg_6.setImageResource(R.drawable.bg_06_small);
		   		 img_usermain_bg_7.setImageResource(R.drawable.bg_07_small);
		   		 img_usermain_bg_gx.setImageResource(R.drawable.bg_gx);
		   		 setbgcolor();
		   	}
		});
        // Code "2" gives the repeat_03_bg background.
        img_usermain_bg_3.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		 ((pubapplication) getApplication()).UpdateSQLUser(((pubapplication) getApplication()).c_pub_cur_user, "", "", "", "", "", "", "", "","","","",0,0,"2");
		   		 ((pubapplication) getApplication()).c_pub_cur_mrbg="2";
		   		 img_usermain_bg_1.setImageResource(R.drawable.bg_01_small);
		   		 img_usermain_bg_2.setImageResource(R.drawable.bg_02_small);
		   		 img_usermain_bg_3.setImageResource(R.drawable.bg_03_small_checked);
		   		 img_usermain_bg_4.setImageResource(R.drawable.bg_04_small);
		   		 img_usermain_bg_5.setImageResource(R.drawable.bg_05_small);
		   		 img_usermain_bg_6.setImageResource(R.drawable.bg_06_small);
		   		 img_usermain_bg_7.setImageResource(R.drawable.bg_07_small);
		   		 img_usermain_bg_gx.setImageResource(R.drawable.bg_gx);
		   		 setbgcolor();
		   	}
		});
        // Code "3" gives the repeat_04_bg background.
        img_usermain_bg_4.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		 ((pubapplication) getApplication()).UpdateSQLUser(((pubapplication) getApplication()).c_pub_cur_user, "", "", "", "", "", "", "", "","","","",0,0,"3");
		   		 ((pubapplication) getApplication()).c_pub_cur_mrbg="3";
		   		 img_usermain_bg_1.setImageResource(R.drawable.bg_01_small);
		   		 img_usermain_bg_2.setImageResource(R.drawable.bg_02_small);
		   		 img_usermain_bg_3.setImageResource(R.drawable.bg_03_small);
		   		 img_usermain_bg_4.setImageResource(R.drawable.bg_04_small_checked);
		   		 img_usermain_bg_5.setImageResource(R.drawable.bg_05_small);
		   		 img_usermain_bg_6.setImageResource(R.drawable.bg_06_small);
		   		 img_usermain_bg_7.setImageResource(R.drawable.bg_07_small);
		   		 img_usermain_bg_gx.setImageResource(R.drawable.bg_gx);
		   		 setbgcolor();
		   	}
		});
        // Code "4" gives the repeat_05_bg background.
        img_usermain_bg_5.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		 ((pubapplication) getApplication()).UpdateSQLUser(((pubapplication) getApplication()).c_pub_cur_user, "", "", "", "", "", "", "", "","","","",0,0,"4");
		   		 ((pubapplication) getApplication()).c_pub_cur_mrbg="4";
		   		 img_usermain_bg_1.setImageResource(R.drawable.bg_01_small);
		   		 img_usermain_bg_2.setImageResource(R.drawable.bg_02_small);
		   		 img_usermain_bg_3.setImageResource(R.drawable.bg_03_small);
		   		 img_usermain_bg_4.setImageResource(R.drawable.bg_04_small);
		   		 img_usermain_bg_5.setImageResource(R.drawable.bg_05_small_checked);
		   		 img_usermain_bg_6.setImageResource(R.drawable.bg_06_small);
		   		 img_usermain_bg_7.setImageResource(R.drawable.bg_07_small);
		   		 img_usermain_bg_gx.setImageResource(R.drawable.bg_gx);
		   		 setbgcolor();
		   	}
		});
        // Code "5" gives the repeat_06_bg background.
        img_usermain_bg_6.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		 ((pubapplication) getApplication()).UpdateSQLUser(((pubapplication) getApplication()).c_pub_cur_user, "", "", "", "", "", "", "", "","","","",0,0,"5");
		   		 ((pubapplication) getApplication()).c_pub_cur_mrbg="5";
		   		 img_usermain_bg_1.setImageResource(R.drawable.bg_01_small);
		   		 img_usermain_bg_2.setImageResource(R.drawable.bg_02_small);
		   		 img_usermain_bg_3.setImageResource(R.drawable.bg_03_small);
		   		 img_usermain_bg_4.setImageResource(R.drawable.bg_04_small);
		   		 img_usermain_bg_5.setImageResource(R.drawable.bg_05_small);
		   		 img_usermain_bg_6.setImageResource(R.drawable.bg_06_small_checked);
		   		 img_usermain_bg_7.setImageResource(R.drawable.bg_07_small);
		   		 img_usermain_bg_gx.setImageResource(R.drawable.bg_gx);
		   		 setbgcolor();
		   	}
		});
        // Code "6" gives the repeat_07_bg background.
        img_usermain_bg_7.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		 ((pubapplication) getApplication()).UpdateSQLUser(((pubapplication) getApplication()).c_pub_cur_user, "", "", "", "", "", "", "", "","","","",0,0,"6");
		   		 ((pubapplication) getApplication()).c_pub_cur_mrbg="6";
		   		 img_usermain_bg_1.setImageResource(R.drawable.bg_01_small);
		   		 img_usermain_bg_2.setImageResource(R.drawable.bg_02_small);
		   		 img_usermain_bg_3.setImageResource(R.drawable.bg_03_small);
		   		 img_usermain_bg_4.setImageResource(R.drawable.bg_04_small);
		   		 img_usermain_bg_5.setImageResource(R.drawable.bg_05_small);
		   		 img_usermain_bg_6.setImageResource(R.drawable.bg_06_small);
		   		 img_usermain_bg_7.setImageResource(R.drawable.bg_07_small_checked);
		   		 img_usermain_bg_gx.setImageResource(R.drawable.bg_gx);
		   		 setbgcolor();
		   	}
		});
        // The custom thumbnail does not set the background itself. It opens the chooser, and the
        // RETURN_PHOTO_CODE branch saves the picked file path.
        img_usermain_bg_gx.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		 doSelectImageFromLoacal();
		   	}
		});
        // Opens ArticleList for this user with c_m_sort 2 and the title "my published travel
        // notes"; c_m_model 1 is passed to both list screens.
        LinearLayout lay_usermain_wdyj=(LinearLayout) findViewById(R.id.lay_usermain_wdyj);
        lay_usermain_wdyj.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		closeloadshowpar(true);
		   		Intent mainIntent6 = new Intent();
		   		mainIntent6.setClass( UserMain.this, ArticleList.class);
		 		Bundle bundle6=new Bundle();
		 		bundle6.putString("c_m_userno", ((pubapplication) getApplication()).c_pub_cur_user);
		 		bundle6.putInt("c_m_sort", 2);
		 		bundle6.putString("c_m_title", "我发布的游记");
		 		bundle6.putInt("c_m_model", 1);
				mainIntent6.putExtras(bundle6);
				startActivity(mainIntent6);		      	
				closeloadshowpar(false);
		   	}
		});
        // Same ArticleList screen with c_m_sort 5 and the title "my published albums".
        LinearLayout lay_usermain_wdtp=(LinearLayout) findViewById(R.id.lay_usermain_wdtp);
        lay_usermain_wdtp.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		closeloadshowpar(true);
		   		Intent mainIntent6 = new Intent();
		   		mainIntent6.setClass( UserMain.this, ArticleList.class);
		 		Bundle bundle6=new Bundle();
		 		bundle6.putString("c_m_userno", ((pubapplication) getApplication()).c_pub_cur_user);
		 		bundle6.putInt("c_m_sort", 5);
		 		bundle6.putString("c_m_title", "我发布的相册");
		 		bundle6.putInt("c_m_model", 1);
				mainIntent6.putExtras(bundle6);
				startActivity(mainIntent6);		      	
				closeloadshowpar(false);
		   	}
		});
        // Friends list: UserFriend receives the user number, name and picture under the c_m_ key
        // names as spelled here.
        LinearLayout lay_usermain_wdhy=(LinearLayout) findViewById(R.id.lay_usermain_wdhy);
        lay_usermain_wdhy.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		closeloadshowpar(true);
		   		Intent mainIntent6 = new Intent();
		   		mainIntent6.setClass(UserMain.this, UserFriend.class);
		 		Bundle bundle6=new Bundle();
		 		bundle6.putString("c_m_userno", ((pubapplication) getApplication()).c_pub_cur_user);
		 		bundle6.putString("c_m_uesrname", ((pubapplication) getApplication()).c_pub_cur_name);
		 		bundle6.putString("c_m_uesrpic", ((pubapplication) getApplication()).c_pub_cur_pic);
		 		bundle6.putString("c_m_title", "我的好友");
		 		bundle6.putInt("c_m_model", 1);
				mainIntent6.putExtras(bundle6);
				startActivity(mainIntent6);		      	
				closeloadshowpar(false);
		   	}
		});
        // Fans list: UserFans receives the same bundle as the friends list, with its own title.
        LinearLayout lay_usermain_wdfs=(LinearLayout) findViewById(R.id.lay_usermain_wdfs);
        lay_usermain_wdfs.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		closeloadshowpar(true);
		   		Intent mainIntent6 = new Intent();
		   		mainIntent6.setClass( UserMain.this, UserFans.class);
		 		Bundle bundle6=new Bundle();
		 		bundle6.putString("c_m_userno", ((pubapplication) getApplication()).c_pub_cur_user);
		 		bundle6.putString("c_m_uesrname", ((pubapplication) getApplication()).c_pub_cur_name);
		 		bundle6.putString("c_m_uesrpic", ((pubapplication) getApplication()).c_pub_cur_pic);
		 		bundle6.putString("c_m_title", "我的粉丝");
		 		bundle6.putInt("c_m_model", 1);
				mainIntent6.putExtras(bundle6);
				startActivity(mainIntent6);		      	
				closeloadshowpar(false);
		   	}
		});
        // When online, opens the user's blog in webmain with zoom and share set to 1; the address
        // ends with the current user number.
        LinearLayout lay_usermain_blog=(LinearLayout) findViewById(R.id.lay_usermain_blog);
        lay_usermain_blog.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		if(((pubapplication) getApplication()).isNetworkAvailable()){
		   		    closeloadshowpar(true);
					Intent intent = new Intent(); 
				   	intent.setClass(UserMain.this, webmain.class); 
				   	Bundle bundle=new Bundle();
				   	bundle.putInt("c_zoom", 1);
				   	bundle.putInt("c_share", 1);
				   	bundle.putString("c_cur_url", "http://blog.tripapp.example/grmb/index-"+((pubapplication) getApplication()).c_pub_cur_user); 
				    bundle.putString("c_share_url", "");
				    bundle.putString("c_share_name", "");
				    bundle.putString("c_share_text", "");
				    intent.putExtras(bundle); 
				    startActivity(intent); 		      	
					closeloadshowpar(false);
		   		}else{((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));}
		   	}
		});
        // The Sina checkbox binds or unbinds the account. Ticking it starts SSO authorisation;
        // unticking clears the binding locally and on the server.
        chk_usermain_sina=(CheckBox) findViewById(R.id.chk_usermain_sina);
        chk_usermain_sina.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		// Inside onClick, isChecked already returns the new state after the toggle.
		   		if(chk_usermain_sina.isChecked())
		   		{
		   			// The overlay stays up until one of the sinaAuthListener or
		   			// SinaUserShowListener callbacks calls closeloadshowpar(false).
		   			closeloadshowpar(true);
		   			sinaweiboAuthnews();
		   		}
		   		else
		   		{
		   		    tmp_update_falg=false;
		   			((pubapplication) getApplication()).c_pub_cur_swb_uid="";
		   			((pubapplication) getApplication()).c_pub_cur_swb_user="";
		   			((pubapplication) getApplication()).c_pub_cur_swb_name="";
		   			((pubapplication) getApplication()).updateweibodata(1,((pubapplication) getApplication()).c_pub_cur_user,"","","","","","","");
		   			// The remote logout runs only with a valid session. The stored token itself is
		   			// cleared only when SinaLogOutRequestListener receives result "true".
		   			if (mAccessToken != null && mAccessToken.isSessionValid())
					{
			        	new LogoutAPI(mAccessToken).logout(new SinaLogOutRequestListener());
			        }
		   		}
		   	}
		});
        
        // The Tencent checkbox does the same; updateweibodata type 2 marks Tencent entries, where
        // type 1 marks Sina.
        chk_usermain_qq=(CheckBox) findViewById(R.id.chk_usermain_qq);
        chk_usermain_qq.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		if(chk_usermain_qq.isChecked())
		   		{
		   	    	closeloadshowpar(true);
		   			QQwebboauthnews();
		   			// Authorisation continues asynchronously, so this hide is scheduled one second
		   			// after the flow starts, whatever the outcome.
		   			closeloadshowpar(false);
		   		}
		   		else
		   		{
		   		    tmp_update_falg=false;
		   			((pubapplication) getApplication()).c_pub_cur_qwb_user="";
		   			((pubapplication) getApplication()).c_pub_cur_qwb_name="";
		   			// Removes the stored Tencent token keys, so onInit and RETURN_QQWEIBO_USERKEY
		   			// see the account as unbound afterwards.
		   			Util.clearSharePersistent(mContext);	
		   			((pubapplication) getApplication()).updateweibodata(2,((pubapplication) getApplication()).c_pub_cur_user,"","","","","","","");
		   		}
		   	}
		});
        
        LinearLayout lay_usermain_cleardown=(LinearLayout) findViewById(R.id.lay_usermain_cleardown);
        lay_usermain_cleardown.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		// Asks for confirmation first; the negative button does nothing and simply closes
		   		// the dialog.
		   		new AlertDialog.Builder(UserMain.this).setTitle("警告").setMessage("您是否要清空本地下载的数据？") 
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) 
					{
						closeloadshowpar(true);
						// The boolean result of DeleteSQLDownMusic for this user decides which
						// toast appears.
						if(((pubapplication) getApplication()).DeleteSQLDownMusic(((pubapplication) getApplication()).c_pub_cur_user))
			   			{
			   				 ((pubapplication) getApplication()).showpubToast("已清空下载数据！");
			   			}
			   			else{((pubapplication) getApplication()).showpubToast("清空失败！");}
						closeloadshowpar(false);
					} 
				}) 
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override 
					public void onClick(DialogInterface dialog, int which) {} 
				}).show();
		   		
		   	}
		});
        // Sign-out deletes the user's stored record. Only when that succeeds are the in-memory
        // profile fields cleared and the screen finished; otherwise a failure toast is shown.
        LinearLayout lay_usermain_exit=(LinearLayout) findViewById(R.id.lay_usermain_exit);
        lay_usermain_exit.setOnClickListener(new OnClickListener(){		 
		   	@Override
		   	public void onClick(View arg0) 
		   	{
		   		closeloadshowpar(true);
		   		// The overlay hide below is scheduled on both paths, including after finish().
		   		if(((pubapplication) getApplication()).DeleteSQLUser(((pubapplication) getApplication()).c_pub_cur_user))
			   	{
		   			((pubapplication) getApplication()).c_pub_cur_user="";
		   			((pubapplication) getApplication()).c_pub_cur_mob="";
		   			((pubapplication) getApplication()).c_pub_cur_name="";
		   			((pubapplication) getApplication()).c_pub_cur_pic="";
		   			((pubapplication) getApplication()).c_pub_cur_area="";
		   			((pubapplication) getApplication()).c_pub_cur_areaname="";
		   			((pubapplication) getApplication()).c_pub_cur_rsgy="";
		   			finish();//退出
			   	}
		   		else{((pubapplication) getApplication()).showpubToast("操作失败");}
		   		//关闭loadshow
		   		closeloadshowpar(false);
		   	}
		});
        
        
        
        
        
        // The Sina checkbox starts checked only when the token read in onInit is still valid.
        if(mAccessToken.isSessionValid())
	   	{
	   		chk_usermain_sina.setChecked(true);
	   	}
	   	else
	   	{
	   		chk_usermain_sina.setChecked(false);
	   	}
        // The Tencent checkbox is checked only when ACCESS_TOKEN is stored and non-empty; a
        // missing key (null) counts as unbound.
        if((Util.getSharePersistent(mContext,"ACCESS_TOKEN")==null)){
        	chk_usermain_qq.setChecked(false);
        }else{
           if(Util.getSharePersistent(mContext,"ACCESS_TOKEN").length()>0)chk_usermain_qq.setChecked(true);else chk_usermain_qq.setChecked(false);
		}
        
        // Marks the thumbnail for the saved choice. Any non-empty value other than "1" to "6" is
        // taken as a custom file path, so gx is marked; an empty value marks the first thumbnail.
        if(((pubapplication) getApplication()).c_pub_cur_mrbg.length()!=0)
        {
        	if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1"))
        		img_usermain_bg_2.setImageResource(R.drawable.bg_02_small_checked);
        	else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2"))
        		img_usermain_bg_3.setImageResource(R.drawable.bg_03_small_checked);
        	else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3"))
        		img_usermain_bg_4.setImageResource(R.drawable.bg_04_small_checked);
        	else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4"))
        		img_usermain_bg_5.setImageResource(R.drawable.bg_05_small_checked);
        	else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5"))
        		img_usermain_bg_6.setImageResource(R.drawable.bg_06_small_checked);
        	else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6"))
        		img_usermain_bg_7.setImageResource(R.drawable.bg_07_small_checked);
        	else
        		img_usermain_bg_gx.setImageResource(R.drawable.bg_gx_checked);
        }
        else{
        	img_usermain_bg_1.setImageResource(R.drawable.bg_01_small_checked);
        }
        // Applies the background once, after the thumbnails are set.
        setbgcolor();
	   	
       
    }
    //设置背景
    private void setbgcolor()
    {
    	// Maps c_pub_cur_mrbg to a background: "" gives repeat_01_bg, "1" gives btm_tmbj, "2" to
    	// "6" give repeat_03_bg to repeat_07_bg, and any other value is loaded as an image file
    	// path. For example, "3" gives repeat_04_bg.
    	if(((pubapplication) getApplication()).c_pub_cur_mrbg.length()!=0)
        {
    		if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1"))
    			scroll_usermain_view.setBackgroundResource(R.drawable.btm_tmbj);
    		else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2"))
        		scroll_usermain_view.setBackgroundResource(R.drawable.repeat_03_bg);
        	else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3"))
        		scroll_usermain_view.setBackgroundResource(R.drawable.repeat_04_bg);
        	else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4"))
        		scroll_usermain_view.setBackgroundResource(R.drawable.repeat_05_bg);
        	else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5"))
        		scroll_usermain_view.setBackgroundResource(R.drawable.repeat_06_bg);
        	else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6"))
        		scroll_usermain_view.setBackgroundResource(R.drawable.repeat_07_bg);
        	else
        	{
        		// createFromPath returns null when the file cannot be decoded, and the scroll view
        		// is then left with no background.
        		Drawable bgpic=Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
        		scroll_usermain_view.setBackgroundDrawable(bgpic);
        	}
        }
    	else{
    		scroll_usermain_view.setBackgroundResource(R.drawable.repeat_01_bg);
    	}
    }
    
    //其他方法 /////////////////////////////////////////////////////////////////////////////////////////////////////
    //显示当前用户位置
    //需要传入4个参数，用户名(c_user)、纬度（c_lat）、经度（c_lng）、名称（c_show）
    private  void btncurusermap(String tmp_user,String tmp_lat,String tmp_lng,String tmp_show)
	{
		closeloadshowpar(true);
		Intent intent = new Intent(); 
		intent.setClass(UserMain.this, mapshow.class); 
		Bundle bundle=new Bundle(); 
		bundle.putString("c_areano", "");
    	bundle.putString("c_areaname","");
    	bundle.putString("c_gl", "0.01");
    	bundle.putString("c_type", "");
    	bundle.putString("c_price", "");
    	// The latitude and longitude strings are parsed with Double.valueOf. The map also gets
    	// fixed flags: c_lb 9, c_isdw 1, c_ishint 0, c_isgw 1, and c_gl sent as the string "0.01".
    	// tmp_user and tmp_show do not go into the bundle.
    	bundle.putDouble("c_lat",Double.valueOf(tmp_lat));
    	bundle.putDouble("c_lng",Double.valueOf(tmp_lng));
    	bundle.putInt("c_lb",9);
    	bundle.putInt("c_isdw", 1);
    	bundle.putInt("c_ishint", 0);
    	bundle.putInt("c_isgw", 1);
    	intent.putExtras(bundle); 
    	startActivity(intent); 
    	closeloadshowpar(false);
	}
    
    /**
     * Asks any app that handles ACTION_GET_CONTENT for an image, through a chooser. The result
     * returns under RETURN_PHOTO_CODE.
     */
    private void doSelectImageFromLoacal() {
		Intent localIntent = new Intent();
		localIntent.setType("image/*"); // 设置文件类型
		localIntent.setAction(Intent.ACTION_GET_CONTENT);// 内/外部存储设备
		Intent localIntent2 = Intent.createChooser(localIntent, "选择自定义背景图片");
		startActivityForResult(localIntent2, RETURN_PHOTO_CODE);
	}
    //显示或延时关闭Loadshow界面
 	private void closeloadshowpar(boolean b_args)
 	{
 		// true shows the overlay at once; false only schedules it to hide, so the overlay lingers
 		// about a second after each action.
 		if (b_args)
 		{
 			loadshowFramelayout.setVisibility(View.VISIBLE);			 
 		} 
 		else 
 		{
 			// The Handler binds to the calling thread's looper, here the UI thread. Calling true
 			// then false at t=0 hides the overlay at about t=1000 ms. A fresh true shown inside
 			// that window is still hidden by the pending runnable.
 			Handler x = new Handler();
 			x.postDelayed(new splashhandler(), 1000); 				
 		} 	
 	}
 	
 	/**
 	 * Runnable posted by closeloadshowpar(false); it only sets the overlay to GONE.
 	 */
 	class splashhandler implements Runnable 
 	{
 		public void run() 
 		{
 			loadshowFramelayout.setVisibility(View.GONE);
 		} 	
 	} 
    //返回时重新设定界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Dispatches on the request code, and every path then reaches the super call and the Sina
        // SSO forwarding at the end.
        switch (requestCode)
        {
        case RETURN_USER_UPDATE_CODE://修改资料后返回 
			// The profile screen has already written the new values into pubapplication, so this
			// only redraws from those fields.
			if (resultCode == RESULT_OK) 
			{
				if(((pubapplication) getApplication()).c_pub_cur_pic.length()>1)
				{
					ImageManager2.from(UserMain.this).displayImage(img_userlogo, ((pubapplication) getApplication()).c_pub_cur_pic, R.drawable.loading, 120, 120,0,1);
				}			
				// Sets the plain name, without the "[user number]" prefix used in onInit.
				txt_usermain_user.setText(((pubapplication) getApplication()).c_pub_cur_name);
				txt_usermain_rsgy.setText(((pubapplication) getApplication()).c_pub_cur_rsgy);
			}
			break;
			
		case RETURN_QQWEIBO_USERKEY://腾讯微博返回以后的操作 
			 // The result code is ignored; a stored, non-empty ACCESS_TOKEN is what shows that the
			 // Authorize screen succeeded.
			 if ((Util.getSharePersistent(mContext,"ACCESS_TOKEN")!=null) && (Util.getSharePersistent(mContext,"ACCESS_TOKEN").length()>0))
			 {
				 readqqweibodata();//读取腾讯微博用户信息
			 } 
			 break;
		case RETURN_PHOTO_CODE://相片返回处理
			if (resultCode == RESULT_OK) 
			{
				Uri uriPhotoName = null;
				if (data != null && resultCode == RESULT_OK)
					uriPhotoName = data.getData();
				// Resolves the chosen content Uri to a file path by reading the MediaStore DATA
				// column of the first row.
				String[] proj = { MediaStore.Images.Media.DATA };
				String realPath = null;
				try { //没有文件路径的来源不能作背景，保留原背景
				// A null cursor or a missing column throws here, the outer catch absorbs it, and
				// realPath stays null.
				Cursor cursor = this.getContentResolver().query(uriPhotoName, proj, null, null,null);
				try {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				realPath = cursor.getString(column_index);
				} finally {
				cursor.close();
				}
				} catch (Exception e) { }
				// The break leaves the switch, so the current background stays but the super call
				// and SSO forwarding below still run.
				if (realPath == null) break;
				// Drops everything up to and including the first "/mnt"; for example
				// "/mnt/sdcard/a.jpg" becomes "/sdcard/a.jpg", and that path is what gets stored.
				if(realPath.indexOf("/mnt")>=0)
				{
					realPath=realPath.substring(realPath.indexOf("/mnt")+4);
				}
				((pubapplication) getApplication()).UpdateSQLUser(((pubapplication) getApplication()).c_pub_cur_user, ((pubapplication) getApplication()).c_pub_cur_mob, "", "", "", "", "", "", "","","","",0,0,realPath);
				((pubapplication) getApplication()).c_pub_cur_mrbg=realPath;
				// All built-in thumbnails go unchecked and gx is checked, because the stored value
				// is now a file path.
				img_usermain_bg_1.setImageResource(R.drawable.bg_01_small);
		   		img_usermain_bg_2.setImageResource(R.drawable.bg_02_small);
		   		img_usermain_bg_3.setImageResource(R.drawable.bg_03_small);
		   		img_usermain_bg_4.setImageResource(R.drawable.bg_04_small);
		   		img_usermain_bg_5.setImageResource(R.drawable.bg_05_small);
		   		img_usermain_bg_6.setImageResource(R.drawable.bg_06_small);
		   		img_usermain_bg_7.setImageResource(R.drawable.bg_07_small);
		   		img_usermain_bg_gx.setImageResource(R.drawable.bg_gx_checked);
				setbgcolor();
			}
			break;
        }
		// Once Sina authorisation has started, each activity result, whatever its request code, is
		// also passed to the SSO handler.
		super.onActivityResult(requestCode, resultCode, data);
		if (null != mSsoHandler) 
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
    }
    
    
    
    //开始腾讯微博授权
    private void QQwebboauthnews()
    {
    	//微博授权参数
	   	long appid = Long.valueOf(((pubapplication) getApplication()).mQQ_Weibo_KEY);
	   	// mQQ_Weibo_KEY must be numeric text because Long.valueOf parses it as the app id; the
	   	// secret is passed as a string.
	   	String app_secket = ((pubapplication) getApplication()).mQQ_Weibo_SECRET;
	   	// The listener must be registered before AuthHelper.auth below. Each callback unregisters
	   	// it. When the client is missing or too old, the flow falls back to the Authorize activity
	   	// and returns under RETURN_QQWEIBO_USERKEY.
	   	AuthHelper.register(mContext,  appid, app_secket, new OnAuthListener() 
	   	{
			//如果没有安装微博客户端
			public void onWeiBoNotInstalled() 
			{
				AuthHelper.unregister(mContext);
				Intent i = new Intent(UserMain.this, Authorize.class);
				startActivityForResult(i, RETURN_QQWEIBO_USERKEY);// 授权完成后，接收回调函数		
			}
			//微博版本太低不支持登录
			public void onWeiboVersionMisMatch() 
			{
				AuthHelper.unregister(mContext);
				Intent i = new Intent(UserMain.this, Authorize.class);
				startActivityForResult(i, RETURN_QQWEIBO_USERKEY);// 授权完成后，接收回调函数

			}
			//授权失败
			public void onAuthFail(int result, String err) 
			{
				((pubapplication) getApplication()).showpubToast("腾讯微博授权失败！");
				AuthHelper.unregister(UserMain.this);
			}
			//成功授权
			public void onAuthPassed(String name, WeiboToken token) 
			{
				// Saves the token fields under the same keys that onInit, onActivityResult and
				// readqqweibodata read back.
				Util.saveSharePersistent(mContext, "ACCESS_TOKEN", token.accessToken);
			    // expiresIn is stored as decimal text; REFRESH_TOKEN is saved as an empty string.
			    Util.saveSharePersistent(mContext, "EXPIRES_IN", String.valueOf(token.expiresIn));
			    Util.saveSharePersistent(mContext, "OPEN_ID", token.openID);
			    Util.saveSharePersistent(mContext, "OPEN_KEY", token.omasKey);
			    Util.saveSharePersistent(mContext, "REFRESH_TOKEN", "");
			    Util.saveSharePersistent(mContext, "CLIENT_ID", ((pubapplication) getApplication()).mQQ_Weibo_KEY);
			    // Authorisation time is stored in whole seconds since the epoch (milliseconds
			    // divided by 1000).
			    Util.saveSharePersistent(mContext, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));	
			    AuthHelper.unregister(mContext);				
				readqqweibodata();//读取腾讯微博用户信息
			}	
	   	});
	   	// Starts the client login; the outcome arrives in the listener registered above.
	   	AuthHelper.auth(UserMain.this, "");
    }
    //读取腾讯微博用户信息并保存
    private void readqqweibodata()
    {
    	// The HTTP request runs on a new thread, and the view and toast updates are posted back
    	// with runOnUiThread.
    	new Thread() { public void run() { //在后台线程读取，回到界面线程更新
    	AccountModel mAccout=new AccountModel();
    	mAccout.setAccessToken( Util.getSharePersistent(mContext, "ACCESS_TOKEN"));
    	String tmp_wb_user="";
    	String tmp_wb_name="";
    	try 
    	{
    		// When getPsdnIp returns an empty string, a fixed address is used as the clientip
    		// parameter.
    		String tmp_ip=((pubapplication) getApplication()).getPsdnIp();
    		if(tmp_ip.length()==0)tmp_ip="203.0.113.53";
    		String tmp_url="https://open.t.qq.com/api/user/info?format=json&oauth_consumer_key="+Util.getConfig().getProperty("APP_KEY")+"&access_token="+Util.getSharePersistent(mContext, "ACCESS_TOKEN") +"&openid="+Util.getSharePersistent(mContext, "OPEN_ID") +"&clientip="+tmp_ip+"&oauth_version=2.a&scope=all";
        	String tmp_userurl=pubfunc.getContent(tmp_url,"utf-8",6);
        	// An empty reply or "http_error_400" triggers one retry with an extra query parameter.
        	// A second "http_error_400" returns from run(), so the checkbox and stored binding are
        	// not updated.
        	if((tmp_userurl.length()==0) || (tmp_userurl.equalsIgnoreCase("http_error_400")))
        	{
        		tmp_userurl=pubfunc.getContent(tmp_url+"&c=123","utf-8",6);
        		if(tmp_userurl.equalsIgnoreCase("http_error_400"))return;
        	}
        	String mData = tmp_userurl.trim(); 
	        JSONObject jsonObject = new JSONObject(mData);
	        // Only errcode "0" together with msg "ok" counts as success. Missing keys throw
	        // JSONException, which the catch below swallows.
	        String resulterrcode=jsonObject.getString("errcode");
	        String resultmsg =  jsonObject.getString("msg");
	        if(resulterrcode.equalsIgnoreCase("0") && resultmsg.equalsIgnoreCase("ok"))
	        {
	        	JSONObject json_a = jsonObject.getJSONObject("data");
	            String tmp_avatar=json_a.getString("head");
	        	if(tmp_avatar.length()>0)tmp_avatar=tmp_avatar+"/";
				if(tmp_wb_user.length()<=0)
				{
					// Writes the app-wide Tencent user fields from this background thread; the UI
					// runnable gets its own copies below.
					tmp_wb_user=json_a.getString("name");
					((pubapplication) getApplication()).c_pub_cur_qwb_user=tmp_wb_user;
				}
				if(tmp_wb_name.length()<=0)
				{
					tmp_wb_name=json_a.getString("nick");
					((pubapplication) getApplication()).c_pub_cur_qwb_name=tmp_wb_name;
				}
	        }
    	}catch (Exception ex) {}
    	// Final copies let the UI runnable read the results; they stay empty when the request or
    	// the parsing failed.
    	final String tmp_user = tmp_wb_user, tmp_name = tmp_wb_name;
    	// Runs on the UI thread even after a failed parse. It still ticks the box, saves the token
    	// values with whatever user and name were found, and shows the success toast.
    	runOnUiThread(new Runnable() { public void run() {
    	tmp_update_falg=false;
    	chk_usermain_qq.setChecked(true);
    	((pubapplication) getApplication()).updateweibodata(2,((pubapplication) getApplication()).c_pub_cur_user,Util.getSharePersistent(mContext, "ACCESS_TOKEN"),String.valueOf(Util.getSharePersistent(mContext, "EXPIRES_IN")),Util.getSharePersistent(mContext, "OPEN_ID"),Util.getSharePersistent(mContext, "OPEN_KEY"),tmp_user,tmp_name,((pubapplication) getApplication()).GetNowDate(2));
    	((pubapplication) getApplication()).showpubToast("腾讯微博认证成功！");
    	} });
    	} }.start();
    }
    //开始新浪微博授权
    private void sinaweiboAuthnews()
    {
    	//新浪微博授权参数
    	mWeiboAuth= new WeiboAuth(this, ((pubapplication) getApplication()).mSina_Weibo_KEY, ((pubapplication) getApplication()).mSina_Weibo_URL, ((pubapplication) getApplication()).mSina_Weibo_SCOPE);	
    	// A new WeiboAuth and SsoHandler are built on each tick. The result reaches
    	// sinaAuthListener, but only once onActivityResult has passed it on through
    	// authorizeCallBack.
    	mSsoHandler = new SsoHandler(this, mWeiboAuth);
    	mSsoHandler.authorize(new sinaAuthListener());
    	//新浪微博授权参数
    }
    //系统处理
	@Override
	protected void onDestroy() 
	{
		// Frees the decoded avatar bitmap, if it has not already been recycled, before the
		// activity goes away.
		if(mBitmap!=null && !mBitmap.isRecycled())
		{
		  mBitmap.recycle();
		  mBitmap=null;
		  System.gc();
		}
	    // Clears the avatar view's background and drops the field reference.
	    if(img_userlogo!=null){img_userlogo.setBackgroundDrawable(null);img_userlogo=null;}
		super.onDestroy();
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
  	
	@Override
	protected void onResume() 
	{
		// Only the user number is checked here, not the sex. After sign-out clears it, returning
		// to this screen opens UserLogin again.
		if(((pubapplication) getApplication()).c_pub_cur_user.length()==0)
		{
			Intent mainIntent = new Intent();
		 	mainIntent.setClass( UserMain.this, UserLogin.class);
		 	Bundle bundle=new Bundle();
		 	bundle.putInt("c_whereclass", 1);
		 	mainIntent.putExtras(bundle);
			startActivity(mainIntent);
			finish();
		}
		else 
		{
			// Reloads the avatar on each resume so that changes made on other screens appear; a
			// local file again takes priority over the remote address.
			if(((pubapplication) getApplication()).c_pub_cur_locpic.length()>1){  
		    	 try{      
		    	        mBitmap=BitmapFactory.decodeFile(((pubapplication) getApplication()).c_pub_cur_locpic, null);
			            img_userlogo.setImageBitmap(mBitmap);
				} catch (Throwable e) { }
		    }
			else if(((pubapplication) getApplication()).c_pub_cur_pic.length()>1){
				img_userlogo.setImageResource(R.drawable.loading);
			    ImageManager2.from(this).displayImage(img_userlogo, ((pubapplication) getApplication()).c_pub_cur_pic, R.drawable.no_person, 120, 120,0,0);
		    }
			// Runs right after onCreate as well, so this plain name replaces the bracketed text
			// that onInit set.
			txt_usermain_user.setText(((pubapplication) getApplication()).c_pub_cur_name);
			txt_usermain_rsgy.setText(((pubapplication) getApplication()).c_pub_cur_rsgy);
		}      
	    super.onResume();
	}
	//系统处理////////////////////////////////////////////////
	
	////////////////////////新浪退出/////////////////////////////
    private class SinaLogOutRequestListener implements RequestListener
    {
        @Override
        public void onComplete(String response) 
        {
            // An empty response leaves the local token in place.
            if (!TextUtils.isEmpty(response)) 
            {
                try 
                {
                    JSONObject obj = new JSONObject(response);
                    String value = obj.getString("result");
                    // The local token is cleared only on result "true"; a JSON parse error is
                    // ignored and leaves it stored.
                    if ("true".equalsIgnoreCase(value)) 
                    {
                    	AccessTokenKeeper.clear(UserMain.this.getApplicationContext());
                    }
                } catch (JSONException e) {}
            }
        }
        /**
         * Logout errors are ignored, so the stored token stays as it was.
         */
        @Override
        public void onWeiboException(WeiboException arg0) {}
    }
    ////////////////////////新浪退出/////////////////////////////////
   
    ////////////////////////新浪获取用户信息和新浪授权//////////////////////////////
    private class sinaAuthListener implements WeiboAuthListener
    {
        @Override
        public void onComplete(Bundle values) 
        {        		
      	 	// 从 Bundle 中解析 Token
      	 	mAccessToken = Oauth2AccessToken.parseAccessToken(values);       	 	
      	 	// With a valid token, the token is saved, the uid is recorded, and the profile is
      	 	// requested by the uid parsed as a long. The overlay stays up until
      	 	// SinaUserShowListener finishes.
      	 	if (mAccessToken.isSessionValid()) 
      	 	{
      	 		// 保存 Token
          		AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
          		((pubapplication) getApplication()).c_pub_cur_swb_uid=mAccessToken.getUid();
          		UsersAPI userapi=new UsersAPI(mAccessToken);
          		userapi.show(Long.valueOf(mAccessToken.getUid()).longValue(), new SinaUserShowListener());
      	 	} 
      	 	else 
      	 	{
      	 		((pubapplication) getApplication()).showpubToast("新浪微博签名错误！");
      	 		// On an invalid token only the toast and the scheduled hide happen; the checkbox
      	 		// keeps the ticked state the user gave it.
      	 		closeloadshowpar(false);
      	 	}        	
        }

        @Override
        public void onCancel() 
        {
        	((pubapplication) getApplication()).showpubToast("新浪微博认证取消！");
        	// Cancelling only shows a toast and hides the overlay; the checkbox is not reset here.
        	closeloadshowpar(false);
        }
        
        @Override
        public void onWeiboException(WeiboException arg0) 
        {
        	((pubapplication) getApplication()).showpubToast("新浪微博认证异常！");
			// An SDK error is handled like a cancel: a toast, then the scheduled overlay hide.
			closeloadshowpar(false);
        }        
    }
    ////////////////////////新浪获取用户信息和新浪授权///////////////////////////////////
    
    ///////////////////////////腾讯//////////////////////
	private class QQWeiboSendListener implements HttpCallback 
	{
		@Override
		public void onResult(Object object) 
		{
	       
		}
	}
	///////////////////////////腾讯//////////////////////
    ///////////////////////////新浪用户信息获取////////////////////////////////////
    private class SinaUserShowListener implements RequestListener 
    {
        @Override
        public void onComplete(String response) 
        {
            // An empty profile response skips saving and shows a toast asking the user to try
            // again later.
            if (!TextUtils.isEmpty(response)) 
            {
            	String tmp_user="";
            	String tmp_name="";
            	try 
            	{
					JSONObject jsonObject = new JSONObject(response);
					tmp_user = jsonObject.getString("domain");
					// The user number prefers "domain" and falls back to "id"; for example, domain
					// "" with id "123" gives "123".
					if(tmp_user.length()<=0)tmp_user = jsonObject.getString("id");
					tmp_name = jsonObject.getString("screen_name");
					// A blank screen name is replaced with the label "Sina user".
					if(tmp_name.length()<=0)tmp_name="新浪用户";
					((pubapplication) getApplication()).c_pub_cur_swb_user=tmp_user;
					((pubapplication) getApplication()).c_pub_cur_swb_name=tmp_name;
				} catch (Exception e) 
				{ 
					((pubapplication) getApplication()).showpubToast(String.valueOf(e.getMessage().toString()));	
				}
            	// The binding is saved even after a parse exception, with whatever user and name
            	// had been read before the throw.
            	tmp_update_falg=false;
            	((pubapplication) getApplication()).updateweibodata(1,((pubapplication) getApplication()).c_pub_cur_user,mAccessToken.getToken(),String.valueOf(mAccessToken.getExpiresTime()),((pubapplication) getApplication()).c_pub_cur_swb_uid,"",tmp_user,tmp_name,((pubapplication) getApplication()).GetNowDate(2));
            	((pubapplication) getApplication()).showpubToast("新浪微博认证成功！"); 
			}
            else
            {
            	((pubapplication) getApplication()).showpubToast("新浪微博读取用户失败，请稍后再试！");
            }
            // The overlay hide is scheduled on both branches.
            closeloadshowpar(false);
        }

        @Override
        public void onWeiboException(WeiboException e) 
        {
        	((pubapplication) getApplication()).showpubToast("新浪微博读取用户异常出错，请稍后再试！"+ e.getMessage().toString());
        	// Shows the exception message in the toast, then hides the overlay the same way as the
        	// other callbacks.
        	closeloadshowpar(false);
        }
    }
    ///////////////////////////新浪用户信息获取////////////////////////////////////
}
