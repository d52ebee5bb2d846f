package com.ixvevio.city;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class mapshow extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {	
	BMapManager mBMapMan = null;	
	MapView mMapView = null;	
	private Button txtcityBtn = null;
	private Button searchkeyBtn = null;	
	private MyOverlay mOverlay = null;
	
	TextView txtV_weather_hint;    	
	TextView weather_a_1;
	ImageView weather_b_1;
	ImageView weather_c_1;
	TextView weather_e_1;
	TextView weather_a_2;
	ImageView weather_b_2;
	ImageView weather_c_2;
	TextView weather_e_2;
	TextView weather_a_3;
	ImageView weather_b_3;
	ImageView weather_c_3;
	TextView weather_e_3;
	TextView weather_a_4;
	ImageView weather_b_4;
	ImageView weather_c_4;
	TextView weather_e_4;
	TextView weather_a_5;
	ImageView weather_b_5;
	ImageView weather_c_5;
	TextView weather_e_5;
	TextView weather_a_6;
	ImageView weather_b_6;
	ImageView weather_c_6;
	TextView weather_e_6;
	TextView weather_a_7;
	ImageView weather_b_7;
	ImageView weather_c_7;
	TextView weather_e_7;
	
	Bitmap c_cur_popbitmap_1;
	Bitmap c_cur_popbitmap_2;
	
	int c_cur_tmp_readtype=1;	
	String cur_tmp_returnxml="";
	GestureDetector mGestureDetector = null;

	private double c_log_dwlat=0;
	private double c_log_dwlng=0;
	
	private String url_where="";//让查询的附加条件
	private String c_domain="http://m.citymap.example/";	//域名	
	String c_domain_w="map/weatherdate.asp";	    //天气	
	String c_domain_rx="pub/rxdataxml.asp";	//搜索
	private String c_cur_areano="";
	private String c_cur_areaname="";
	private String c_weather_img_left="";
	private String c_weather_img_right="";
	private String c_weather_info="";
	
	private int c_afferent_map_lb=3;//传入的地图类型
	private String c_read_lb="";	//读取的地图数据类型
	private String c_cs="";

	private int c_IsLocation=1;
	private int c_cur_areaisgw=1;	//判断是国内还是国际
	private int c_data_flag=0;  //判断是否有数据更新
	
	private String c_where_hotel_price="";//地图附加条件价格
	private String c_where_hotel_type="";//地图附加条件类型
	private String c_where_hotel_gl="";//地图附加条件国际
	
	FrameLayout longkey_frameLay;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{	//接收返回值
			case 1001:
				// -1 is RESULT_OK. The city list passes its choice back through the "Text"
				// preferences, not through the Intent.
				if (resultCode == -1) {   
					SharedPreferences settings =getSharedPreferences("Text", 0);
					c_cur_areaname=settings.getString("city_name", null);
					txtcityBtn.setText(c_cur_areaname);    
					searchkeyBtn.setText(R.string.sel_zbpt); 
					c_cur_areaisgw=settings.getInt("city_isgw", 1);
					String cur_city_info=settings.getString("city_info", null);						
					// Mode 1 also replaces the current area number. Mode 2 in case 1002 keeps it
					// and only recenters.
					readresume(cur_city_info,1);
					showweatherhint(2000);
				}
			    break;			 	
	        case 1002:
	        	if (resultCode == -1) {   
	        		SharedPreferences settings =getSharedPreferences("Text", 0);					
					//取出对应值
					searchkeyBtn.setText(settings.getString("citydisttext", null));
					String cur_distinfo=settings.getString("citytext2", null);
					readresume(cur_distinfo,2);	
	        	}
	        	break;
	        	
	        case 1234://语音识别
            {            	
            	if (resultCode == RESULT_OK) {
                	// This takes the first, top-ranked recognition result. Any failure in the
                	// lookup is swallowed, so the user sees only the "going to" toast.
                	ArrayList<String> match = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                	String cOneName = match.get(0);      
                	Toast.makeText(getApplicationContext(), "正在前往 "+cOneName+" ...", Toast.LENGTH_SHORT).show();
                	try
					{
                		readaudiocitydata(cOneName);
	                					
					}catch(Exception ef){}
            	}
            	break;
            }  
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler load_handler;

	private void readaudiocitydata(String cOneName) throws Exception
	{
		pubapplication boon = ((pubapplication)getApplication());
		Cursor  myCursor_one =boon.pub_database.rawQuery("SELECT * FROM area where name=?",new String[]{cOneName});	
		if (myCursor_one.moveToFirst()){ 
			int db_id_hot =myCursor_one.getColumnIndex("areano"); 
			int db_name_hot =myCursor_one.getColumnIndex("name"); 
			int db_glat_hot =myCursor_one.getColumnIndex("cGLat");
			int db_glng_hot =myCursor_one.getColumnIndex("cGLng");
					
			String c_tmp_cityname=myCursor_one.getString(db_name_hot);
			txtcityBtn.setText(c_tmp_cityname);    
			searchkeyBtn.setText(R.string.sel_zbpt);
			
			// This builds the same "areano@$@lat@$@lng" form that readresume parses, using the row
			// from the local area table.
			String c_tmp_auido_aa=myCursor_one.getString(db_id_hot)+"@$@"+myCursor_one.getString(db_glat_hot)+"@$@"+myCursor_one.getString(db_glng_hot);
			readresume(c_tmp_auido_aa,1);
			showweatherhint(2000);
		}else				
		{
			// The name is not in the local table, so it is looked up on the server. It is
			// URL-encoded because spoken names are not ASCII.
			String c_tmp_RxXmlHot_s=URLEncoder.encode(cOneName,"UTF8");	
			c_tmp_RxXmlHot_s=c_domain+c_domain_rx+"?c_lb=2&c_name="+c_tmp_RxXmlHot_s;
			 
			String xml=pubfunc.getContent(c_tmp_RxXmlHot_s,"utf-8",6);
			// pubfunc.getContent signals failure with the text "http_error_400" instead of
			// throwing. In that case nothing changes and the cursor is closed before returning.
			if (xml .equalsIgnoreCase("http_error_400"))
			{myCursor_one.close();return;}
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体
			try {
				// Some parsers do not support this feature. It is then skipped and parsing goes on
				// without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException epc) {}
		    DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss=new ByteArrayInputStream(xml.getBytes());					
			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			//取XML标签对应值
			String c_tmp_aa=((Element)root.getElementsByTagName("d_areano").item(0)).getFirstChild().getNodeValue();	
			String c_tmp_bb=((Element)root.getElementsByTagName("d_glat").item(0)).getFirstChild().getNodeValue();
			String c_tmp_cc=((Element)root.getElementsByTagName("d_glng").item(0)).getFirstChild().getNodeValue();
			// A value of length 1 is treated as "no result", for example a single-character
			// placeholder from the server.
			if (c_tmp_aa.length()==1||c_tmp_bb.length()==1)
			{
				Toast.makeText(getApplicationContext(), "没有找到您说的 "+cOneName+" 城市或景点！", Toast.LENGTH_SHORT).show();
			}else
			{
				txtcityBtn.setText(cOneName);    
				searchkeyBtn.setText(R.string.sel_zbpt);
				
				String c_tmp_auido_aa=c_tmp_aa+"@$@"+c_tmp_bb+"@$@"+c_tmp_cc;
				readresume(c_tmp_auido_aa,1);
				showweatherhint(2000);
			}	
		}
		myCursor_one.close();
	}		
	
	private void callcityclick()
	{		
		longkey_frameLay.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(mapshow.this, citylist.class);
		startActivityForResult(intent,1001);
	}

	private void readmapmarketpng(GeoPoint pt) {
		// 构建Marker图标
		OverlayItem item1 = new OverlayItem(pt, "", "");
		Drawable marker = getResources().getDrawable(R.drawable.select_poi);
		item1.setMarker(marker);
		// 在图层上添加Marker
		mOverlay.addItem(item1);
		// 执行刷新使生效
		mMapView.refresh();
	}
	
	//定位逆定位读取天气、景点、酒店、会馆
	private void readresume(String cInfo,int i_f)  
	{
		// Expects "areano@$@lat@$@lng", e.g. "1101@$@39.9@$@116.4": the area number is taken only
		// when i_f is 1, then lat and lng are split from the rest. A string with no "@$@" or with
		// the marker at index 0 is ignored silently.
		if (cInfo.indexOf("@$@")>0)
		{
			if (i_f==1){c_cur_areano=cInfo.substring(0, cInfo.indexOf("@$@"));}
			cInfo=cInfo.substring(cInfo.indexOf("@$@")+3);
			String c_map_r_lat=cInfo.substring(0, cInfo.indexOf("@$@"));
			String c_map_r_lng=cInfo.substring(cInfo.indexOf("@$@")+3);
			
			// A latitude of 0 means no usable location, so the map is left unchanged. A latitude
			// that does not parse throws out of this method, because this check is outside the try
			// block.
			if (Float.parseFloat(c_map_r_lat)!=0)
			{
				((pubapplication)getApplication()).progress_wait(mapshow.this,500,R.string.dw_message);
				//清除所有覆盖物
		        mMapView.getOverlays().clear();
		        
		        try
		        {
		        	c_log_dwlat=Float.parseFloat(c_map_r_lat);
		        	c_log_dwlng=Float.parseFloat(c_map_r_lng);
		        	// GeoPoint takes microdegrees, so 39.9 becomes 39900000. The values are parsed
		        	// as float first, which limits their precision before scaling.
		        	GeoPoint r_pt = new GeoPoint(
								(int) (Float.parseFloat(c_map_r_lat) * 1E6),
								(int) (Float.parseFloat(c_map_r_lng) * 1E6));
			        readmapmarketpng(r_pt);	

			        mMapView.getController().animateTo(r_pt);
					mMapView.getController().setCenter(r_pt);
					// A map type of 10 zooms close (16). Otherwise an international area
					// (city_isgw 2) zooms out to 6 and a domestic one uses 14.
					if (c_afferent_map_lb==10)
					{
						mMapView.getController().setZoom(16);
					}else{
						if (c_cur_areaisgw==2)//国际
						{
							mMapView.getController().setZoom(6);
						}else
						{
							mMapView.getController().setZoom(14);
						}
					}
					c_IsLocation=0;
				    // This runs after the overlays are cleared and the new marker is added, so the
				    // markers and weather that are loaded belong to the new centre.
				    readMapdata(Float.parseFloat(c_map_r_lat),Float.parseFloat(c_map_r_lng),c_afferent_map_lb);
		        }catch(Exception ea){}		        
			}
		}
	}
	
	//震动自定义格式
	public void readvibratordata()
	{
		Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		long[] pattern = { 0, 50, 50, 300, 50}; // 自定义震动效果：停止0ms，震动50ms，停止50ms，震动300ms，停止50ms
		vibrator.vibrate(pattern, -1);
	}
	
	//震动手势并长点击读取附近酒店、景点、会馆、信息
    @Override    
	public void onLongPress(MotionEvent e) {
    	readvibratordata();
		c_IsLocation=0;
		closeloadshowpar(true);
		
		int i_tmp_x=(int)e.getX();
		int i_tmp_y=(int)e.getY();
		
		// The press is converted to map coordinates now, while the projection matches the touch.
		// The one-second delay lets the vibration and loading indicator show before the load
		// starts.
		final GeoPoint point = mMapView.getProjection().fromPixels(i_tmp_x,i_tmp_y);
		
		// new Handler() binds to the calling thread's looper, which is the UI thread for gesture
		// callbacks, so the Runnable can touch views.
		new Handler().postDelayed(new Runnable(){  
			public void run() {   
				 readmapcenterdata_1(point);
				 closeloadshowpar(false);
				 				 
			 }    
		}, 1000);      
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}	
	
	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity itself.
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan = null;
		}
		// Each popup bitmap is recycled only once and then set to null, so a later destroy path
		// cannot recycle it twice.
		if (c_cur_popbitmap_1 != null && !c_cur_popbitmap_1.isRecycled()) {
			c_cur_popbitmap_1.recycle();
			c_cur_popbitmap_1 = null;
			System.gc();
		}
		if (c_cur_popbitmap_2 != null && !c_cur_popbitmap_2.isRecycled()) {
			c_cur_popbitmap_2.recycle();
			c_cur_popbitmap_2 = null;
			System.gc();
		}
						
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The map and manager are paused before super. onResume starts them again in the reverse
		// order.
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	/**
	 * This resets the update flag, builds the coordinate and filter query fragments, redraws the
	 * overlays and then reloads the weather. A latitude of 0 keeps the previous c_cs.
	 */
	public void readMapdata(double c_lat,double c_lng,int c_r_id) throws Exception
	{
		c_data_flag=0;//清空
		if (c_lat!=0)
 		{
 			c_cs="&c_lat="+c_lat+"&c_lng="+c_lng;
 		} 		
 		
        // A nonzero type reads only the map type that was passed in. 0 reads the combined "1@3"
        // set.
        if (c_r_id!=0)//确定读取类型
        {
        	c_read_lb=String.valueOf(c_afferent_map_lb);
        }else
        {
        	c_read_lb="1@3";
        }
        
        // This is rebuilt from empty each time, so filters cleared since the last call are not
        // sent.
        url_where="";
        if (c_where_hotel_price.length()>0)
        {
        	url_where+="&s_Price="+c_where_hotel_price;
        }
        if (c_where_hotel_type.length()>0)
        {
        	url_where+="&c_sel_type="+c_where_hotel_type;
        }
        if (c_where_hotel_gl.length()>0)
        {
        	url_where+="&c_gl="+c_where_hotel_gl;
        }
        initOverlay();
         
		
		readareaweather();

	}
	
	private void readareaweather()//读取天气
	{
		try{
			// Nothing is fetched until an area number is known. Any network or parse error is
			// swallowed and leaves the old weather shown.
			if (c_cur_areano.length()>0)
			{
				 String weatherxml=pubfunc.getContent(c_domain+c_domain_w+"?c_areano="+c_cur_areano,"utf-8",6);
				 if (weatherxml .equalsIgnoreCase("http_error_400"))
				 {return;}
						
				 DocumentBuilderFactory weatherdbf = DocumentBuilderFactory.newInstance();
				 // 禁止DOCTYPE，防止外部实体
				 try {
					 weatherdbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				 } catch (ParserConfigurationException epc) {}
				 DocumentBuilder weatherbuilder = weatherdbf.newDocumentBuilder();
				 InputStream weatherxmlss=new ByteArrayInputStream(weatherxml.getBytes());					
				 Document weatherdoc = weatherbuilder.parse(weatherxmlss);
				 Element weatherroot = weatherdoc.getDocumentElement();
				 //取XML标签对应值				
				 String d_weather_img_left=((Element)weatherroot.getElementsByTagName("d_weather_l").item(0)).getFirstChild().getNodeValue();	
				 // A length-1 value means the field is absent, so it is stored as empty.
				 if (d_weather_img_left.length()!=1)
				 {
					 c_weather_img_left=d_weather_img_left;
				 }else
				 {
					 c_weather_img_left="";
				 }	
									
				 String d_weather_img_right=((Element)weatherroot.getElementsByTagName("d_weather_r").item(0)).getFirstChild().getNodeValue();
				 if (d_weather_img_right.length()!=1)
				 {
					 c_weather_img_right=d_weather_img_right;
				 }else
				 {
					 c_weather_img_right="";
				 }
									
				 String d_weather_info=((Element)weatherroot.getElementsByTagName("d_weather_i").item(0)).getFirstChild().getNodeValue();
				 if (d_weather_info.length()!=1)
				 {
					 c_weather_info=d_weather_info;
					 // c_data_flag is set to 1 only when weather text is present, so other code
					 // can tell that data was refreshed.
					 c_data_flag=1;
				 }else
				 {
					 c_weather_info="";
					 c_data_flag=0;
				 }
				 
				 String d_weather_areaname=((Element)weatherroot.getElementsByTagName("d_areaname").item(0)).getFirstChild().getNodeValue();
				 txtV_weather_hint.setText(d_weather_areaname+"天气预报"); 
				 
				 NodeList weatherbooks=weatherroot.getElementsByTagName("lists");
				 // Only the first seven "lists" entries are shown, one per day row. Any extra
				 // entries are parsed but ignored.
				 for(int i=0;i<weatherbooks.getLength();i++)
	             {
				 	 Element weatherbook=(Element)weatherbooks.item(i);    
				 	 
				 	 Element e_a1=(Element)weatherbook.getElementsByTagName("d_weather_a1").item(0);      
					 String c_a1=e_a1.getFirstChild().getNodeValue();  
					 
					 Element e_a2=(Element)weatherbook.getElementsByTagName("d_weather_a2").item(0);      
					 String c_a2=e_a2.getFirstChild().getNodeValue();
					 
					 Element e_a3=(Element)weatherbook.getElementsByTagName("d_weather_a3").item(0);      
					 String c_a3=e_a3.getFirstChild().getNodeValue();                
					 
					 Element e_a4=(Element)weatherbook.getElementsByTagName("d_weather_a4").item(0);      
					 String c_a4=e_a4.getFirstChild().getNodeValue();     
					 
					 if (i==0)
					 {
						 weather_a_1.setText(c_a1);     
						 weather_b_1.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
						 weather_c_1.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
						 weather_e_1.setText(c_a4);
					 }else if (i==1)
					 {
						 weather_a_2.setText(c_a1);     
						 weather_b_2.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
						 weather_c_2.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
						 weather_e_2.setText(c_a4);
						 
					 }else if (i==2)
					 {
						 weather_a_3.setText(c_a1);     
						 weather_b_3.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
						 weather_c_3.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
						 weather_e_3.setText(c_a4);
						 
					 }else if (i==3)
					 {
						 weather_a_4.setText(c_a1);     
						 weather_b_4.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
						 weather_c_4.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
						 weather_e_4.setText(c_a4);
						 
					 }else if (i==4)
					 {
						 weather_a_5.setText(c_a1);     
						 weather_b_5.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
						 weather_c_5.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
						 weather_e_5.setText(c_a4);
						 
					 }else if (i==5)
					 {
						 weather_a_6.setText(c_a1);     
						 weather_b_6.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
						 weather_c_6.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
						 weather_e_6.setText(c_a4);
						 
					 }else if (i==6)
					 {
						 weather_a_7.setText(c_a1);     
						 weather_b_7.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
						 weather_c_7.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
						 weather_e_7.setText(c_a4);
	
					 }
	             }							             
			}
		}catch(Exception ew){}
	}
	
	private void load_Thread(final int tmp_lb,final String tmp_txt,final int tmp_load)
	{		
        if (((pubapplication)mapshow.this.getApplication()).isNetworkAvailable())
        {
        	if (tmp_load==1)
        	{closeloadshowpar(true);}
        
	        // Network reads run off the UI thread. Results go back through load_handler in msg_a,
	        // keyed by msg.what equal to tmp_lb.
	        Thread t=new Thread(new Runnable()
			{
				public void run() {	
					// Looper.loop() blocks this thread from then on, so each call leaves one
					// background thread running.
					Looper.prepare();	
					
					Message msg = new Message(); 
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch(tmp_lb)
					{
						case 1://景点
							// Partner hotels are tried twice. If both attempts are empty, reading
							// falls back to the general source with readtype 2, again with a retry
							// using argument 1.
							if (c_afferent_map_lb==1)//合作酒店
							{
								c_cur_tmp_readtype=1;
								cur_tmp_returnxml=readcoophoteldata(0);	
								if (cur_tmp_returnxml.length()<1)
								{
									cur_tmp_returnxml=readcoophoteldata(0);
									
									if (cur_tmp_returnxml.length()<1)
									{
										c_cur_tmp_readtype=2;
										cur_tmp_returnxml=readmaphotelorscenerydata(0);
										if (cur_tmp_returnxml.length()<1)
										{
											cur_tmp_returnxml=readmaphotelorscenerydata(1);											
										}	
									}
								}	
								
							}else
							{
								cur_tmp_returnxml=readmaphotelorscenerydata(0);
								// An empty result is retried once with argument 1. The same
								// pattern is used in cases 2 to 4.
								if (cur_tmp_returnxml.length()<1)
								{
									cur_tmp_returnxml=readmaphotelorscenerydata(1);								
								}	
							}
							
							bundle.putString("msg_a", cur_tmp_returnxml);
							msg.setData(bundle);
							break;
						
						case 2:
							cur_tmp_returnxml=readmapuserdata(0);																
							if (cur_tmp_returnxml.length()<1)
							{
								cur_tmp_returnxml=readmapuserdata(1);								
							}	

							bundle.putString("msg_a", cur_tmp_returnxml);
							msg.setData(bundle);
							break;
							
						case 3:
							cur_tmp_returnxml=readmaphuodongdata(0);																
							if (cur_tmp_returnxml.length()<1)
							{
								cur_tmp_returnxml=readmaphuodongdata(1);								
							}	
							bundle.putString("msg_a", cur_tmp_returnxml);
							msg.setData(bundle);
							break;
	
						case 4:																															
							cur_tmp_returnxml=readmapshangjiadata(tmp_txt,0);																
							if (cur_tmp_returnxml.length()<1)
							{
								cur_tmp_returnxml=readmapshangjiadata(tmp_txt,1);							
							}							
							bundle.putString("msg_a", cur_tmp_returnxml);
							msg.setData(bundle);
							break;						
					}
						
					//执行Handler的handleMessage
					load_handler.sendMessage(msg);
					Looper.loop();	
				}
			});	
			t.start();  		
        }else
		{			
			((pubapplication)mapshow.this.getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
		}        
	}
}
