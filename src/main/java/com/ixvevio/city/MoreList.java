/*
 * Builds the "more" menu screen, where each entry opens another activity, a web page in webmain,
 * the app market, or a share dialog. In onCreate a full-screen loading overlay is stacked over the
 * layout and every click listener is attached. Several launch handlers show the overlay before
 * calling startActivity and then schedule it to hide, both through closeloadshowpar. The invite
 * handler builds c_cur_tg_url first, and the share dialog's callback reads it later to send a
 * WeChat request, a Weibo post or an SMS. The background comes from the application's
 * c_pub_cur_mrbg setting, and onDestroy clears it again.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvevio.city.calendar.CalendarActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class MoreList extends Activity {
	//固定变量
	ScrollView scroll_morelist_view=null;//最外框
	/**
	 * WeChat API handle, created once in onCreate and used only by the share callback for choices
	 * 1 and 2.
	 */
	private IWXAPI weixin_api;
	/**
	 * Invite link, rebuilt on each invite click before the share dialog opens, so every share
	 * choice sends the link for the current user.
	 */
	String c_cur_tg_url="";		//当前推广URL
	/**
	 * Overlay inflated from R.layout.loadshow; closeloadshowpar is the only code that changes its
	 * visibility.
	 */
	private View loadshowFramelayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morelist);
		pubapplication.getInstance().addActivity(this); //加入Activity到程序中
		//微信分享变量初始化
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		//LOADSHOW提示框  
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null); 
		// The overlay is added to this RelativeLayout so that it can cover the content inflated
		// from morelist.
		RelativeLayout morelist_RLayout=(RelativeLayout) this.findViewById(R.id.morelist_RLayout); 		
		//将loadshow层覆盖在主视图之上
		morelist_RLayout.addView(loadshowFramelayout, -1, -1);
		// Hidden at start and shown only for the short moment around a launch.
		loadshowFramelayout.setVisibility(View.GONE);
		//最外框
		scroll_morelist_view = (ScrollView)findViewById(R.id.scroll_morelist_view);
		//版本名称
		TextView txt_morelist_name = (TextView)findViewById(R.id.txt_morelist_name);
		// The label is app_name followed directly by the version string, with no separator between
		// them.
		txt_morelist_name.setText(getString(R.string.app_name) +getString(R.string.version));
		//返回按钮
		ImageView img_m_morelist_return = (ImageView)findViewById(R.id.img_m_morelist_return);
		img_m_morelist_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//在线订单
		Button btn_morelist_order = (Button)findViewById(R.id.btn_morelist_order);
		btn_morelist_order.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Network check first. With no network, only a toast is shown and nothing is
				// launched.
				if(((pubapplication)getApplication()).isNetworkAvailable()) {
					// A non-empty c_pub_cur_mob opens the order page. An empty one sends the user
					// to MobLogin instead.
					if(((pubapplication)getApplication()).c_pub_cur_mob.length()!=0) {
						// c_ac is the lowercase MD5 of "moblogin_" + mobile + date. Both this hash
						// and the c_acdate parameter use GetNowDate(1), so the page receives the
						// same date that went into the hash.
						String c_ac = MD5.lowMD5("moblogin_" + ((pubapplication)getApplication()).c_pub_cur_mob 
								+ ((pubapplication)getApplication()).GetNowDate(1));
						closeloadshowpar(true); 
		        		Intent intent_6 = new Intent();
		        		intent_6.setClass(MoreList.this, webmain.class);
		        		Bundle bundle_6 = new Bundle();
		        		// webmain reads c_zoom and c_share. This page passes 0 and 0, the homepage
		        		// entry passes 1 and 1, and the mobile-site entry passes 0 and 1.
		        		bundle_6.putInt("c_zoom", 0);
		        		bundle_6.putInt("c_share", 0);
		        		bundle_6.putString("c_cur_url", "http://m.travelsite.example/user/order.asp?c_mob=" + ((pubapplication)getApplication()).c_pub_cur_mob
		        				+ "&c_ac=" + c_ac + "&c_acdate=" + ((pubapplication)getApplication()).GetNowDate(1));
		        		bundle_6.putString("c_share_url", "");
		        		bundle_6.putString("c_share_name", "");
		        		bundle_6.putString("c_share_text", "");
		        		intent_6.putExtras(bundle_6);
		        		startActivity(intent_6); //执行
		        		// startActivity returns at once, so this call only schedules the overlay
		        		// to hide 1000 ms later.
		        		closeloadshowpar(false);
					} else {
						Intent intent_6 = new Intent();
		        		intent_6.setClass(MoreList.this, MobLogin.class);
		        		startActivity(intent_6); //执行
					}
				} else {
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
				}
			}
		});	
		//官方首页
		LinearLayout lay_morelist_web=(LinearLayout) this.findViewById(R.id.lay_morelist_web);
		// Same network-guarded webmain launch as the order page, but with no login step and with
		// c_zoom and c_share both set to 1.
		lay_morelist_web.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if(((pubapplication)getApplication()).isNetworkAvailable()) {
					closeloadshowpar(true);
		        	Intent intent = new Intent();
		    		intent.setClass(MoreList.this, webmain.class);
		    		Bundle bundle = new Bundle();
		    		bundle.putInt("c_zoom", 1);
		    		bundle.putInt("c_share", 1);
		    		bundle.putString("c_cur_url", "http://www.travelsite.example/");
		    		bundle.putString("c_share_url", "");
		    		bundle.putString("c_share_name", "");
		    		bundle.putString("c_share_text", "");
		    		intent.putExtras(bundle);
		    		startActivity(intent); //执行
		    		closeloadshowpar(false);
				} else {
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
				}
			}
		});
		//本站专注
		LinearLayout lay_morelist_more=(LinearLayout) this.findViewById(R.id.lay_morelist_more);
		// Identical to the homepage handler except for the URL and c_zoom set to 0.
		lay_morelist_more.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if(((pubapplication)getApplication()).isNetworkAvailable()) {
					closeloadshowpar(true);
		        	Intent intent = new Intent();
		    		intent.setClass(MoreList.this, webmain.class);
		    		Bundle bundle = new Bundle();
		    		bundle.putInt("c_zoom", 0);
		    		bundle.putInt("c_share", 1);
		    		bundle.putString("c_cur_url", "http://m.travelsite.example/");
		    		bundle.putString("c_share_url", "");
		    		bundle.putString("c_share_name", "");
		    		bundle.putString("c_share_text", "");
		    		intent.putExtras(bundle);
		    		startActivity(intent); //执行
		    		closeloadshowpar(false);
				} else {
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
				}
			}
		});
		//关于我们
		LinearLayout lay_morelist_about=(LinearLayout) this.findViewById(R.id.lay_morelist_about);
		lay_morelist_about.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// 创建意图，准备跳转
				Intent intent = new Intent();
				// 设置源头，和要跳转的目标
				intent.setClass(MoreList.this, About.class);
				// 执行跳转（开启新的activity）
				startActivity(intent);
			}
		});
		//好评支持
		LinearLayout lay_morelist_pingjia=(LinearLayout) this.findViewById(R.id.lay_morelist_pingjia);
		lay_morelist_pingjia.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try{  
		            Uri uri = Uri.parse("market://details?id=" + getPackageName());  
		            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		            // If no activity can handle the market URI, startActivity throws
		            // ActivityNotFoundException. The catch below then shows a toast instead of
		            // crashing.
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(intent);  
		        }catch(Exception e){  
		        	((pubapplication)getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");  
		        }  
			}
		});
		//离线导游词
		LinearLayout lay_morelist_lxdy=(LinearLayout) this.findViewById(R.id.lay_morelist_lxdy);
		lay_morelist_lxdy.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				closeloadshowpar(true); 
				Intent mainIntent = new Intent();
				mainIntent.setClass(MoreList.this, JDDYCityList.class);
				Bundle bundle = new Bundle();
				// Extras for JDDYCityList: sort 1, a fixed title and an empty area.
				bundle.putInt("c_m_sort", 1);
				bundle.putString("c_m_title", "我下载的导游词所在地区");
				bundle.putString("c_m_area", "");
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);//跳转
				closeloadshowpar(false);
			}
		});
		//指南针寻路
		LinearLayout lay_morelist_znz=(LinearLayout) this.findViewById(R.id.lay_morelist_znz);
		lay_morelist_znz.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				closeloadshowpar(true); 
				Intent mainIntent = new Intent();
				mainIntent.setClass(MoreList.this, CompassActivity.class);
				startActivity(mainIntent);//跳转
				closeloadshowpar(false);
			}
		});
		//万年历
		LinearLayout lay_morelist_wnl=(LinearLayout) this.findViewById(R.id.lay_morelist_wnl);
		lay_morelist_wnl.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				closeloadshowpar(true); 
				Intent mainIntent = new Intent();
				mainIntent.setClass(MoreList.this, CalendarActivity.class);
				startActivity(mainIntent);//跳转
				closeloadshowpar(false);
			}
		});
		
		//手电筒
		LinearLayout lay_morelist_sdt=(LinearLayout) this.findViewById(R.id.lay_morelist_sdt);
		// Build.VERSION.SDK is the API level as a string, so it is parsed before comparing. For
		// example, "8" gives 8, which is below 9, so the flashlight entry is hidden.
		int sysVersion = Integer.parseInt(Build.VERSION.SDK); // SDK Level
		if(sysVersion<9) lay_morelist_sdt.setVisibility(View.GONE);
		// The listener is still attached when the entry is hidden, but a GONE view cannot be
		// clicked.
		lay_morelist_sdt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				closeloadshowpar(true); 
				Intent mainIntent = new Intent();
				mainIntent.setClass(MoreList.this, LightLedActivity.class);
				startActivity(mainIntent);//跳转
				closeloadshowpar(false);
			}
		});
		
		//邀请好友
		Button btn_morelist_yqhy = (Button)findViewById(R.id.btn_morelist_yqhy);
		btn_morelist_yqhy.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Fixed invite link. The "/0-0@" segment is the placeholder that gets replaced
				// below.
				c_cur_tg_url = "http://m.travelsite.example/da07/0-0@1L2";
				//推客分销验证
				if(c_cur_tg_url.indexOf("/0-0@") > 0) {
					//替换推客编号
					if(((pubapplication)getApplication()).c_pub_cur_user.length()!=0) {
						
						// Puts the user id into the link. With c_pub_cur_user "123",
						// ".../da07/0-0@1L2" becomes ".../da07/7-123@1L2".
						c_cur_tg_url = c_cur_tg_url.replace("/0-0@", "/7-" + ((pubapplication)getApplication()).c_pub_cur_user + "@");
						
					} else {
						// With no user, the same link becomes ".../da07/7-0@1L2".
						c_cur_tg_url = c_cur_tg_url.replace("/0-0@", "/7-0@");
					}
				}
				//弹出分享选择窗口
				MMAlert.showAlert(MoreList.this, getString(R.string.send_share),
						getResources().getStringArray(R.array.send_share_item1), null,
				            new MMAlert.OnAlertSelectId() {
								// whichButton is the index chosen from send_share_item1. 0 is
								// Weibo, 1 and 2 share the WeChat path, 3 is SMS, and any other
								// index does nothing.
								public void onClick(int whichButton) {
									switch (whichButton) {
										case 0://微博分享
											//创建意图，准备跳转
											Intent mainIntent = new Intent();
											//设置源头，和要跳转的目标
											mainIntent.setClass(MoreList.this, ShareWeibo.class);
											Bundle bundle = new Bundle();
											// ShareWeibo receives the user id, a fixed text that
											// ends with the invite link, and an empty picture.
											bundle.putString("c_user", ((pubapplication)getApplication()).c_pub_cur_user);
											bundle.putString("c_title", "我在使用畅行网的“城市攻略”手机应用，一款旅游出行城市攻略查询参考应用。让您全方位的了解全球城市概况，及周边酒店、途径线路、优惠门票、当地天气、地图路线及出行攻略等实用参考信息。下载地址：" + c_cur_tg_url);
											bundle.putString("c_pic", "");
											mainIntent.putExtras(bundle);
											startActivity(mainIntent);
									        break;
										case 1://微信分享
									    case 2:
									    	// Runs only if the package "com.tencent.mm" is
									    	// installed. Otherwise a toast explains that the
									    	// invite cannot be sent.
									    	if (((pubapplication)getApplication()).checkApkExist(MoreList.this, "com.tencent.mm")) {
									            WXWebpageObject webpage = new WXWebpageObject();
									            webpage.webpageUrl = c_cur_tg_url;
									            WXMediaMessage msg = new WXMediaMessage(webpage);
									            msg.title = "城市旅游攻略";
									            msg.description = "城市指南，旅游攻略。旅游出行攻略查询参考！";
									            // The app icon is decoded and passed to
									            // bmpToByteArray to fill msg.thumbData.
									            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
									            msg.thumbData = ((pubapplication)getApplication()).bmpToByteArray(thumb, true, 0, 100);
									            SendMessageToWX.Req req = new SendMessageToWX.Req();
									            // weixin_buildTransaction builds the transaction tag
									            // from the prefix "webpage".
									            req.transaction = ((pubapplication)getApplication()).weixin_buildTransaction("webpage");
									            req.message = msg;
									            // Choice 1 sends to a chat session and choice 2
									            // posts to the timeline. Everything else in the
									            // request is the same.
									            if (whichButton == 1) {
									            	req.scene = SendMessageToWX.Req.WXSceneSession;
									            } else {
									            	req.scene = SendMessageToWX.Req.WXSceneTimeline;
									            }
									            // After sending, progress_wait runs for 2000 ms with
									            // R.string.wait_message.
									            weixin_api.sendReq(req);
									            ((pubapplication)getApplication()).progress_wait(MoreList.this, 2000, R.string.wait_message);
									    	} else {
									    		((pubapplication)getApplication()).showpubToast("您还没有安装微信，无法邀请好友！");
									    	}
									    	break;
										case 3://短信分享
											// "smsto:" names no recipient, and the message body is
											// passed in the "sms_body" extra.
											Uri smsToUri = Uri.parse("smsto:"); 
									        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri); 
									       sendIntent.putExtra("sms_body", "“城市攻略”手机应用，旅游出行攻略查询参考，下载安装地址：" + c_cur_tg_url);
									       sendIntent.setType("vnd.android-dir/mms-sms"); 
									       startActivity(sendIntent); 
											break;
										default:
											break;
										}
									}
				            	}
				            );
			}
		});
		//设置背景色
		setbgcolor();
	}
	//设置背景色
	private void setbgcolor() {
		// An empty setting uses repeat_01_bg, and "1" to "6" map to built-in drawables. Any other
		// value is treated as a file path.
		if(((pubapplication)getApplication()).c_pub_cur_mrbg.length()!=0) {
			if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("1")) {
				scroll_morelist_view.setBackgroundResource(R.drawable.btm_tmbj);
			} else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("2")) {
				scroll_morelist_view.setBackgroundResource(R.drawable.repeat_03_bg);
			} else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("3")) {
				scroll_morelist_view.setBackgroundResource(R.drawable.repeat_04_bg);
			} else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("4")) {
				scroll_morelist_view.setBackgroundResource(R.drawable.repeat_05_bg);
			} else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("5")) {
				scroll_morelist_view.setBackgroundResource(R.drawable.repeat_06_bg);
			} else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("6")) {
				scroll_morelist_view.setBackgroundResource(R.drawable.repeat_07_bg);
			} else {
				// Drawable.createFromPath returns null when the file cannot be decoded. Passing
				// that null to setBackgroundDrawable leaves the scroll view with no background.
				Drawable bgpic = Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg);
				scroll_morelist_view.setBackgroundDrawable(bgpic);
			}
		} else {
			scroll_morelist_view.setBackgroundResource(R.drawable.repeat_01_bg);
		}
	}
	//显示或关闭loadshow框架,true为显示，false为关闭
 	private void closeloadshowpar(boolean b_flag) {
 		// true shows the overlay at once. false hides it after a one-second delay, so the overlay
 		// stays visible while the next activity starts.
 		if(b_flag) {
 			loadshowFramelayout.setVisibility(View.VISIBLE); 
 		} else {
 			// The Handler is bound to the calling thread's looper, which is the UI thread for
 			// these click handlers. Each false call queues its own hide, so a show made within a
 			// second of an earlier false is still hidden by that pending hide.
 			Handler handler = new Handler();  
 			handler.postDelayed(new Runnable() {  
 			    public void run() {//要作的事  
 			    	loadshowFramelayout.setVisibility(View.GONE);
 			    }  
 			}, 1000);//1秒后结束Loadshow
 		}
 	}
	@Override
	protected void onDestroy() {
		// The background drawable is detached from the view first, and only then is the view
		// reference cleared.
		scroll_morelist_view.setBackgroundDrawable(null);
		scroll_morelist_view = null;		
		super.onDestroy();
	}
}
