package com.ixvevio.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class mapshow extends Activity implements 
                                      View.OnTouchListener,GestureDetector.OnGestureListener {
	FrameLayout longkey_frameLay;
	private TextOverlay textOverlay;
 
	TextView androidmap_txt_xg;
	TextView androidmap_weather;
	TextView androidmap_weather_city;
	TextView androidmap_hint;
	ImageView androidmap_img_left;
	ImageView androidmap_img_right;
	ImageButton androidmp_weather_more;

	MapView mMapView = null;
	private Button txtcityBtn = null;


	private Handler mZoomhandler = new Handler();
	private MyOverlay mOverlay = null;

	private  double c_log_dwlat= 0.000000;				//地位纬度
	private  double c_log_dwlng= 0.000000;				//地位经度

	private String c_cur_areaname="";					//cur areaname
	private String c_weather_img_left="";				//weather_img_left
	private String c_weather_img_right="";				//weather_img_right
	private String c_weather_info="";				//weather_info
	
	private int c_afferent_map_lb=3;
	private int c_IsLocation = 1; 						//是否定位 

	private int c_data_flag=0;					//数据下载标识					
	private String c_where_hotel_price="";
	private String c_where_hotel_type="";
	private String c_where_hotel_gl="";
	private View weatherFramelayout=null;

	/**
	 * 回调函数 
	 */
	private Runnable mZoomrunnable;

	// 价格条件选择
	DialogInterface.OnClickListener hotelprice_select;
	// 酒店类型条件选择
	DialogInterface.OnClickListener hoteltype_select;
	// 酒店公里条件选择
	DialogInterface.OnClickListener hotelgl_select;

	/*
	 * 数据下载完成后显示天气信息，未完成时每2秒重试一次
	 */
	private void showweatherhint(int timer) {
		// The runnable polls itself: until c_data_flag is 1 it reschedules every 2000 ms with no
		// limit, so a download that never sets the flag keeps this loop alive for the life of the
		// activity.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (c_data_flag == 1) {
					// A weather string of length 0 or 1 counts as no data and hides the whole
					// panel.
					if (c_weather_info.length() == 0 || c_weather_info.length() == 1) {
						longkey_frameLay.setVisibility(8);
					} else {
						longkey_frameLay.setVisibility(0);
						if (c_cur_areaname.length() == 0 || c_cur_areaname.length() == 1) {
							androidmap_weather_city.setText("城市天气:");
						} else {
							androidmap_weather_city.setText(c_cur_areaname + "天气:");
						}
						// This check overrides the text set just above: the area name is shown
						// only when the city button text contains it, otherwise the generic label
						// is used. An empty area name always matches, since indexOf of "" is 0.
						if (txtcityBtn.getText().toString().indexOf(c_cur_areaname) >= 0) {
							androidmap_weather_city.setText(c_cur_areaname + "天气:");
						} else {
							androidmap_weather_city.setText("城市天气:");
						}
						androidmap_weather_city.setVisibility(0);
						androidmap_img_left.setVisibility(0);
						androidmap_img_left.setBackgroundResource(pubfunc.ReadWeatherPng(c_weather_img_left));
						androidmap_txt_xg.setVisibility(0);
						androidmap_img_right.setVisibility(0);
						androidmap_img_right.setBackgroundResource(pubfunc.ReadWeatherPng(c_weather_img_right));
						androidmap_weather.setText(c_weather_info.toString());
						androidmap_weather.setVisibility(0);
						androidmp_weather_more.setVisibility(0);
						androidmap_hint.setVisibility(8);
					}
				} else {
					showweatherhint(2000);
				}
			}
		}, timer);
	}

    private void showloginflash(double c_tmp_s_lat, double c_tmp_s_lng, int c_tmp_s_f){
    	
    	// A flag of 1 leaves the map where it is and only schedules the zoom runnable.
    	if(c_tmp_s_f != 1){
	    	// Coordinates are turned into integer micro-degrees for GeoPoint, so 31.234567 becomes
	    	// 31234567; the fraction beyond six places is dropped by the cast.
	    	GeoPoint c_login_point= new GeoPoint((int) (c_tmp_s_lat * 1E6), (int) (c_tmp_s_lng * 1E6));
	    	mMapView.getController().animateTo(c_login_point);
	    	mMapView.getController().setCenter(c_login_point);
		}
    	
	    // The zoom runnable must be assigned before this is called, since the handler receives the
	    // field as it stands.
	    mZoomhandler.postDelayed(mZoomrunnable,100);//计时器，延时100毫秒
    }

    //调用系统声音识别
	private void startVoiceRecognitionActivity() {
		// 和系统的联系主要是通过 Intent来实现的
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// 这个intent 中的LANGUAGE_MODEL_FREE_FORM ，表示机器码自由识别
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"请说出您想前往的城市名称或景点");
		// Request code 1234 must match the code checked when the recognition result comes back.
		startActivityForResult(intent, 1234);
	}
 
	private void showmoreweather() {
		weatherFramelayout.setVisibility(0);
		
		ImageButton img_weather_close=(ImageButton) weatherFramelayout
				.findViewById(R.id.img_weather_close);
		// A new close listener is attached each time the panel is shown, replacing the previous
		// one.
		img_weather_close.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						weatherFramelayout.setVisibility(8);
					}
				});
		
	}

	/*
	 * 显示可供选择的酒店价格信息
	 */
	private void showhotelpricewhere() {
		// Unselected entries start with a full-width space so their text lines up with the checked
		// "√ " entries.
		String tmp_h_p0="　",tmp_h_p1="　",tmp_h_p2="　",tmp_h_p3="　",tmp_h_p4="　",tmp_h_p5="　",tmp_h_p6="　",tmp_h_p7="　";
		
		// An empty price filter marks "all hotels"; codes "1" to "7" mark the matching price band
		// by list position, so the order of choices must stay in step with these codes.
		if (c_where_hotel_price.length()==0){
			tmp_h_p0="√ ";
		} else if (c_where_hotel_price.equalsIgnoreCase("1")){
			tmp_h_p1="√ ";
		} else if (c_where_hotel_price.equalsIgnoreCase("2")){
			tmp_h_p2="√ ";
		} else if (c_where_hotel_price.equalsIgnoreCase("3")){
			tmp_h_p3="√ ";
		} else if (c_where_hotel_price.equalsIgnoreCase("4")){
			tmp_h_p4="√ ";
		} else if (c_where_hotel_price.equalsIgnoreCase("5")){
			tmp_h_p5="√ ";
		} else if (c_where_hotel_price.equalsIgnoreCase("6")){
			tmp_h_p6="√ ";
		} else if (c_where_hotel_price.equalsIgnoreCase("7")){
			tmp_h_p7="√ ";
		}
		
		// 这里的列表数据也可以更改为由类/xml来实现
		String[] choices={
				(tmp_h_p0+"全部酒店"),
				(tmp_h_p1+"200元以下"),
				(tmp_h_p2+"200~300元之间"),
				(tmp_h_p3+"300~400元之间"),
				(tmp_h_p4+"400~600元之间"),
				(tmp_h_p5+"600~800元之间"),
				(tmp_h_p6+"800~1000元之间"),
				(tmp_h_p7+"1000元以上")
				};
		
		
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_more)// 表题栏标
				.setTitle("请选择筛选条件")// 标题内容
				.setItems(choices, hotelprice_select)// 内容
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();// 创建
		dialog.show();// 显示
	}

	/*
	 * 显示可供选择的酒店类型信息
	 */
	private void showhoteltypewhere() {
		String tmp_h_p0="　",tmp_h_p1="　",tmp_h_p2="　",tmp_h_p3="　",tmp_h_p4="　",tmp_h_p5="　",tmp_h_p6="　",tmp_h_p7="　";
		String tmp_h_p8="　",tmp_h_p9="　",tmp_h_p10="　",tmp_h_p11="　",tmp_h_p12="　",tmp_h_p13="　",tmp_h_p14="　";
		String tmp_h_p15="　",tmp_h_p16="　",tmp_h_p17="　",tmp_h_p18="　",tmp_h_p19="　",tmp_h_p20="　";
		
		// Type codes map to list positions in order: empty is index 0, "1" to "4" are 1 to 4, "x2"
		// to "x5" are 5 to 8, and "l1" to "l12" are 9 to 20. Adding or reordering entries requires
		// changing both sides.
		if (c_where_hotel_type.length()==0){
			tmp_h_p0="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("1")){
			tmp_h_p1="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("2")){
			tmp_h_p2="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("3")){
			tmp_h_p3="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("4")){
			tmp_h_p4="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("x2")){
			tmp_h_p5="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("x3")){
			tmp_h_p6="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("x4")){
			tmp_h_p7="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("x5")){
			tmp_h_p8="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l1")){
			tmp_h_p9="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l2")){
			tmp_h_p10="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l3")){
			tmp_h_p11="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l4")){
			tmp_h_p12="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l5")){
			tmp_h_p13="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l6")){
			tmp_h_p14="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l7")){
			tmp_h_p15="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l8")){
			tmp_h_p16="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l9")){
			tmp_h_p17="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l10")){
			tmp_h_p18="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l11")){
			tmp_h_p19="√ ";
		} else if (c_where_hotel_type.equalsIgnoreCase("l12")){
			tmp_h_p20="√ ";
		}
		
		// 这里的列表数据也可以更改为由类/xml来实现
		String[] choices={
				(tmp_h_p0+"全部酒店"),
				
				(tmp_h_p1+"经济型酒店"),
				(tmp_h_p2+"青年旅舍"),
				(tmp_h_p3+"家庭旅馆"),
				(tmp_h_p4+"农家乐"),
				
				(tmp_h_p5+"2星级酒店"),
				(tmp_h_p6+"3星级酒店"),
				(tmp_h_p7+"4星级酒店"),
				(tmp_h_p8+"5星级酒店"),
				
				(tmp_h_p9+"如家快捷酒店"),
				(tmp_h_p10+"七天连锁酒店"),
				(tmp_h_p11+"汉庭快捷酒店"),
				(tmp_h_p12+"格林豪泰酒店"),
				(tmp_h_p13+"莫泰168酒店"),
				(tmp_h_p14+"桔子酒店"),
				(tmp_h_p15+"速8酒店"),
				(tmp_h_p16+"布丁酒店"),
				(tmp_h_p17+"锦江之星酒店"),
				(tmp_h_p18+"宜居连锁酒店"),
				(tmp_h_p19+"怡莱连锁酒店"),
				(tmp_h_p20+"24K连锁酒店")
				};
		
		
		
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_more)// 表题栏标
				.setTitle("请选择筛选条件")// 标题内容
				.setItems(choices, hoteltype_select)// 内容
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();// 创建
		dialog.show();// 显示
	}

	/*
	 * 显示可供选择的酒店公里距离信息
	 */
	private void showhotelglwhere() {
		String tmp_h_p1="　",tmp_h_p2="　",tmp_h_p3="　",tmp_h_p4="　",tmp_h_p5="　",tmp_h_p6="　",tmp_h_p7="　";
		
		// Distance codes are compared as exact strings, so "0.10" would not match "0.1". Any
		// unmatched value, including empty, checks the 5 km entry.
		if (c_where_hotel_gl.equalsIgnoreCase("0.002")){
			tmp_h_p1="√ ";
		} else if (c_where_hotel_gl.equalsIgnoreCase("0.01")){
			tmp_h_p2="√ ";
		}else if (c_where_hotel_gl.equalsIgnoreCase("0.02")){
			tmp_h_p3="√ ";
		}else if (c_where_hotel_gl.equalsIgnoreCase("0.03")){
			tmp_h_p4="√ ";
		}else if (c_where_hotel_gl.equalsIgnoreCase("0.04")){
			tmp_h_p5="√ ";
		}else if (c_where_hotel_gl.equalsIgnoreCase("0.06")){
			tmp_h_p6="√ ";
		}else if (c_where_hotel_gl.equalsIgnoreCase("0.1")){
			tmp_h_p7="√ ";
		}else {
			tmp_h_p2="√ ";
		}
		
		// 这里的列表数据也可以更改为由类/xml来实现
		String[] choices = { 
				(tmp_h_p1+"1公里内"),
				(tmp_h_p2+"5公里内"),
				(tmp_h_p3+"10公里内"),
				(tmp_h_p4+"15公里内"),
				(tmp_h_p5+"20公里内"),
				(tmp_h_p6+"30公里内"),
				(tmp_h_p7+"50公里内")
			};

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_more)// 表题栏标
				.setTitle("请选择筛选条件")// 标题内容
				.setItems(choices, hotelgl_select)// 内容
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();// 创建
		dialog.show();// 显示
	}	
	
	/*
	 * 地位数据
	 */
	private void readdwdata(){
		//设置map的中心点 读取数据
		if (((pubapplication)getApplication()).c_pub_cur_lat.length()>0 && ((pubapplication)getApplication()).c_pub_cur_lng.length()>0){
			
				
				// The strings are parsed as Float, so a non-numeric value throws here, and
				// precision is lower than the double path used elsewhere.
				GeoPoint pt = new GeoPoint(
						(int) ( Float.valueOf(((pubapplication)getApplication()).c_pub_cur_lat) * 1E6),
						(int) ( Float.valueOf(((pubapplication)getApplication()).c_pub_cur_lng) * 1E6));
				mMapView.getController().animateTo(pt);
				mMapView.getController().setCenter(pt);
				
				OverlayItem item1 = new OverlayItem(pt, "", "");
				item1.setMarker(getResources().getDrawable(
						R.drawable.select_poi));

				// The marker is added without clearing earlier items, so repeated calls stack
				// markers.
				mOverlay.addItem(item1);
		
				mMapView.refresh();
		}else {
			((pubapplication)getApplication()).pub_mLocClient.requestLocation();
			((pubapplication)getApplication()).progress_wait(mapshow.this,5000,R.string.dw_message);
			c_IsLocation = 1;
		}	
	}
	
	private void readmapcenterdata_1(GeoPoint centerPoint){
		   try {
			   // The stored centre is divided by the application's latdeviation and lngdeviation
			   // after scaling down from E6, so c_log_dwlat is not the raw map centre; a centre of
			   // 39500000 E6 with a deviation of 1.0 gives 39.5.
			   c_log_dwlat= centerPoint.getLatitudeE6() / 1E6/((pubapplication)getApplication()).latdeviation;
			   c_log_dwlng= centerPoint.getLongitudeE6() / 1E6/((pubapplication)getApplication()).lngdeviation;
			   // All overlays are cleared, then the marker and text overlays are emptied, so only
			   // the new centre marker remains before the refresh; any exception in this block is
			   // swallowed and the rest of the steps are skipped.
			   mMapView.getOverlays().clear();
			   mOverlay.removeAll();
			   textOverlay.removeAll();		
			   OverlayItem item1 = new OverlayItem(new GeoPoint(centerPoint.getLatitudeE6(), centerPoint.getLongitudeE6()), "", "");
			   item1.setMarker(getResources().getDrawable(R.drawable.select_poi));
			   mOverlay.addItem(item1);
			   mMapView.refresh();

			   // readMapdata receives the undivided centre in degrees, unlike c_log_dwlat and
			   // c_log_dwlng above, so the two must not be swapped for each other.
			   readMapdata(centerPoint.getLatitudeE6() / 1E6,centerPoint.getLongitudeE6() / 1E6,1);	   
		   }catch (Exception e){
			   
		   }
	}
	/*
	 * 按地图中心点读取数据
	 */
	private void readmapcenterdata(int tmp_lb) {
			// The category is saved before the centre is read so later data handling uses the
			// chosen list type.
			c_afferent_map_lb=tmp_lb;
		    GeoPoint centerPoint = mMapView.getMapCenter();
		    readmapcenterdata_1(centerPoint);
	}
}
