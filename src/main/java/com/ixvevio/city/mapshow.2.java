package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import java.util.List;

/**
 * Map screen that shows one category at a time (hotels, sights, nearby users, activities, reviews)
 * and can share the current located point by SMS or WeChat.
 */
public class mapshow extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener {
	private IWXAPI weixin_api;
	ImageView androidmap_img_left,androidmap_img_right;
	TextView androidmap_hint,androidmap_weather_city,androidmap_weather,androidmap_txt_xg;
	ImageButton androidmp_weather_more;
	FrameLayout longkey_frameLay;
	
	MapView mMapView=null;
	
	
	private ImageView backBtn = null,btn_map_send = null;//返回按钮与位置分享
	private Button txtcityBtn = null,searchkeyBtn = null;//城市按钮，搜索关键词
	private ImageButton localBtn = null,imgweathermoreBtn = null,chataudioBtn = null;//定位按钮与天气与语音识别
	
	
	private double c_log_dwlat = 0, c_log_dwlng = 0;//定位点
	private String c_cur_areano = "",c_cur_areaname = "",c_cur_dp_sortname = "美食";//当前城市编号、名称、点评美食分类
	private int c_afferent_map_lb = 3;//传入地图分类标号
	
	ImageView img_mapshow_jd,img_mapshow_bg,img_mapshow_grhy,img_mapshow_hd,img_mapshow_sj;
	private View dpsortFramelayout = null;//点评美食分类
	FrameLayout fLayout_mapshow_hotelwhere,fLayout_mapshow_dataly;
	Button btn_mapshow_hotelprice, btn_mapshow_hoteltype, btn_mapshow_hotelgl;
	
	/**
	 * Binds the views, hides the weather and title extras, wires every button, and then sets the
	 * category icons from c_afferent_map_lb, so that field must already hold the incoming category
	 * before this runs.
	 */
	private void onInit() {
		// 设定窗口标题和按键响应
		androidmap_weather_city = (TextView) findViewById(R.id.androidmap_weather_city);
		androidmap_weather_city.setVisibility(View.GONE);//默认不显示
		
		androidmap_img_left = (ImageView) findViewById(R.id.androidmap_img_left);
		androidmap_img_left.setVisibility(View.GONE);//默认不显示
		androidmap_txt_xg = (TextView) findViewById(R.id.androidmap_txt_xg);
		androidmap_txt_xg.setVisibility(View.GONE);//默认不显示
		androidmap_img_right = (ImageView) findViewById(R.id.androidmap_img_right);
		androidmap_img_right.setVisibility(View.GONE);//默认不显示
		androidmap_weather = (TextView) findViewById(R.id.androidmap_weather);
		androidmap_weather.setVisibility(View.GONE);//默认不显示
		androidmp_weather_more = (ImageButton) findViewById(R.id.androidmp_weather_more);
		androidmp_weather_more.setVisibility(View.GONE);//默认不显示
		androidmap_hint = (TextView) findViewById(R.id.androidmap_hint);
		longkey_frameLay = (FrameLayout) findViewById(R.id.longkey_frameLay);
		// Only the nearby-users category (9) gets the long-press hint; for the others the layout's
		// own hint text stays.
		if(c_afferent_map_lb==9)androidmap_hint.setText("长按地图上某位置，可显示附近有哪些网友出没！");
		
		
		//返回事件
		backBtn = (ImageView) findViewById(R.id.go_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//保存定位点
				SharedPreferences sharedPreferences = getSharedPreferences("LatLngText",0);
				SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
				editor.putString("dw_lat",String.valueOf(c_log_dwlat));
				editor.putString("dw_lng",String.valueOf(c_log_dwlng));
				editor.putString("dw_areaname",c_cur_areaname);
				// RESULT_OK is set only when the commit succeeds, so a failed save returns to the
				// caller without the OK result while the screen still closes.
				if(editor.commit())setResult(RESULT_OK);//提交保存的数据
				
				mapshow.this.finish();
			}
		});

		
		//位置发送事件
		btn_map_send = (ImageView) findViewById(R.id.btn_map_send);
		btn_map_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A point of 0,0 means no location has been chosen yet, so sharing is refused and
				// a toast asks the user to long-press the map first; a real point on either zero
				// line is treated the same way.
				if(c_log_dwlat!=0&&c_log_dwlng!=0){
					final String c_cur_send_url = "http://u.citymap.example/wz/b"+String.valueOf(c_log_dwlat)+"_"+String.valueOf(c_log_dwlng);
					MMAlert.showAlert(mapshow.this, getString(R.string.send_location),
							getResources().getStringArray(R.array.send_location_item), null, new MMAlert.OnAlertSelectId() {
						public void onClick(int whichButton) {
							switch (whichButton) {	
								case 0://短信
									Uri smsToUri = Uri.parse("smsto:");
									Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
									sendIntent.putExtra("sms_body",
											"这是我当前的地图位置："+c_cur_send_url);
									sendIntent.setType("vnd.android-dir/mms-sms");
									mapshow.this.startActivity(sendIntent);
									break;
								case 1://微信
									//检查微信安装包是否存在
									if(((pubapplication) getApplication()).checkApkExist(mapshow.this,"com.tencent.mm")){
										WXWebpageObject webpage = new WXWebpageObject();
										webpage.webpageUrl = c_cur_send_url;
										WXMediaMessage msg = new WXMediaMessage(webpage);
										msg.title = "我现在在这里！";
										msg.description = "这是我当前的地图位置，您打开看一下就知道了。";
										//设置缩略图
										Bitmap thumb = BitmapFactory.decodeResource(mapshow.this.getResources(), R.drawable.icon);
										msg.thumbData = ((pubapplication) getApplication()).bmpToByteArray(thumb, true,0,100);
										
										// With no pending WeChat bundle this is a fresh share sent
										// as a session request; otherwise WeChat opened this app
										// for content, so the message goes back as a response and
										// the whole app then exits.
										if(pubapplication.weixin_bundle==null){
											SendMessageToWX.Req req = new SendMessageToWX.Req();
											req.transaction = ((pubapplication) getApplication()).weixin_buildTransaction("webpage");
											req.message = msg;
											req.scene = SendMessageToWX.Req.WXSceneSession;
											weixin_api.sendReq(req);
										}else{
											GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
											resp.transaction = pubapplication.weixin_getTransaction();
											resp.message = msg;
											weixin_api.sendResp(resp);
											// The finish and exit must come after sendResp, or the
											// reply to WeChat would never be sent.
											mapshow.this.finish();
											pubapplication.getInstance().exit(0);
										}
									}else{
										((pubapplication) getApplication()).showpubToast("您还没有安装微信，无法分享！");
									}
									break;
							}
						}
					});
				}
				else{
					((pubapplication) getApplication()).showpubToast("您可以先用手长按地图上您的位置再点击发送给您的好友！");
				}
			}
		});
		
		
		//选择搜索当前城市
		txtcityBtn = (Button) findViewById(R.id.txt_city);
		txtcityBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callcityclick();
			}
		});
		
		//选择搜索关键词
		searchkeyBtn = (Button) findViewById(R.id.txt_searchkey);
		searchkeyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Keyword search needs a city code; with an empty code dialog 5 is shown instead
				// of opening the district list.
				if(c_cur_areano.length()!=0){
					Intent intent = new Intent();
					intent.setClass(mapshow.this,citydistrict.class);
					Bundle mbundle = new Bundle();
					mbundle.putString("c_areano", c_cur_areano);
					intent.putExtras(mbundle);
					startActivityForResult(intent,1002);
				}else{
					showDialog(5);
				}
			}
		});
		
		//定位按钮事件
		localBtn = (ImageButton) findViewById(R.id.btn_local);
		localBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				readdwdata();
			}
		});
		
		//景点按钮事件
		img_mapshow_jd = (ImageView) findViewById(R.id.img_mapshow_jd);
		// Every category button sets its own icon to the focused image and resets the other four,
		// so exactly one looks selected; a new category must be added to all five handlers and to
		// the switch below.
		img_mapshow_jd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd_focus);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				// These layouts are found further down in this method; that is fine because the
				// listener runs only on a click, after onInit has finished.
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				// Zoom 14 is used for sights, users and activities; hotels use 16 for a closer
				// view.
				mMapView.getController().setZoom(14);
				// The number passed is the category code, the same set the switch below accepts: 1
				// hotels, 3 sights, 8 activities, 9 users.
				readmapcenterdata(3);
			}
		});
		
		//宾馆按钮事件
		img_mapshow_bg = (ImageView) findViewById(R.id.img_mapshow_bg);
		img_mapshow_bg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg_focus);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				fLayout_mapshow_hotelwhere.setVisibility(View.VISIBLE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				mMapView.getController().setZoom(16);
				readmapcenterdata(1);
			}
		});
		
		//附近网友按钮事件
		img_mapshow_grhy = (ImageView) findViewById(R.id.img_mapshow_grhy);
		img_mapshow_grhy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy_focus);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				mMapView.getController().setZoom(14);
				readmapcenterdata(9);
			}
		});
		
		//活动按钮事件
		img_mapshow_hd = (ImageView) findViewById(R.id.img_mapshow_hd);
		img_mapshow_hd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd_focus);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				mMapView.getController().setZoom(14);
				readmapcenterdata(8);
			}
		});
		
		//点评按钮事件
		img_mapshow_sj = (ImageView) findViewById(R.id.img_mapshow_sj);
		// When the review flag is "0" the review button is hidden, though its listener is still
		// set.
		if(((pubapplication) getApplication()).mDianPing_App_ReadFlag.equalsIgnoreCase("0"))img_mapshow_sj.setVisibility(View.GONE);//动态不显示点评按钮
		img_mapshow_sj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around_focus);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.VISIBLE);
				// The review category shows the data list and sort panel instead of loading map
				// data, and resets the sort to food each time.
				dpsortFramelayout.setVisibility(View.VISIBLE);
				c_cur_dp_sortname = "美食";//换原值
			}
		});
		
		//查询更多天气按钮事件
		imgweathermoreBtn = (ImageButton) findViewById(R.id.androidmp_weather_more);
		imgweathermoreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showmoreweather();//显示更多天气查询
			}
		});
		
		//宾馆按钮区事件
		fLayout_mapshow_hotelwhere = (FrameLayout) findViewById(R.id.fLayout_mapshow_hotelwhere);
		fLayout_mapshow_hotelwhere.setVisibility(View.GONE);//默认不显示
		
		//按价格
		btn_mapshow_hotelprice = (Button) findViewById(R.id.btn_mapshow_hotelprice);
		btn_mapshow_hotelprice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showhotelpricewhere();
			}
		});
		
		//按类型
		btn_mapshow_hoteltype = (Button) findViewById(R.id.btn_mapshow_hoteltype);
		btn_mapshow_hoteltype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showhoteltypewhere();
			}
		});
		
		//按关联
		btn_mapshow_hotelgl = (Button) findViewById(R.id.btn_mapshow_hotelgl);
		btn_mapshow_hotelgl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showhotelglwhere();
			}
		});
		
		//触摸滑动数据列表区
		fLayout_mapshow_dataly = (FrameLayout) findViewById(R.id.fLayout_mapshow_dataly);
		fLayout_mapshow_dataly.setVisibility(View.GONE);//默认不显示
		
		//语音聊天按钮事件
		chataudioBtn = (ImageButton) findViewById(R.id.imgbtn_chataudio);
		chataudioBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startVoiceRecognitionActivity();
			}
		});

		//判断手机系统对语音识别是否支持
		PackageManager chatpm = getPackageManager();
		// Speech input is offered only when some installed activity handles
		// ACTION_RECOGNIZE_SPEECH; otherwise the button is hidden so a tap can never start an
		// intent with no handler.
		List<ResolveInfo> activities = chatpm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			chataudioBtn.setBackgroundResource(R.drawable.chat_open_audio);
			chataudioBtn.setEnabled(true);
		}else{
			chataudioBtn.setVisibility(View.GONE);//不显示
		}

		//属性初始化属性
		switch(c_afferent_map_lb){
			case 1:
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg_focus);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				break;
			case 2:
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd_focus);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				break;
			case 3:
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd_focus);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				break;
			case 8:
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd_focus);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				break;
			case 9:
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy_focus);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				break;
			case 10:
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around_focus);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.VISIBLE);
				break;
		}
	}
	
}
