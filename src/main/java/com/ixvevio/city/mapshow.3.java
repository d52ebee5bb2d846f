package com.ixvevio.city;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class mapshow extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener{

		// 百度地图
		BMapManager mBMapMan = null;
		MapView mMapView = null;
		View mPopView = null;
		private MyOverlay mOverlay = null;
		GestureDetector mGestureDetector = null;		
		// 地图坐标
		private double c_cur_lat = 39.904214;
		private double c_cur_lng = 116.407413;
		/**
		 * An empty area number, together with a zero latitude passed to onInit_mapsj, selects the
		 * first-run path that shows the login flash.
		 */
		private String c_cur_areano = "";
		/**
		 * This default category name is also the value the 美食 button sets. Category names are
		 * plain Chinese strings, and readmapcenterdata reads them from this field.
		 */
		private String c_cur_dp_sortname = "美食";
		/**
		 * Map type. The value 10 forces zoom 16 in onInit_map, and every category button reloads
		 * with 10.
		 */
		private int c_afferent_map_lb = 3;	
		/**
		 * Area flag. The value 2 selects zoom 6 at start-up; any other value gives zoom 14.
		 */
		private int c_cur_areaisgw = 1;
		
		private TextOverlay textOverlay;
		View txt_popview_route;

		TextView txt_popview_title;
		View lay_popview;
		private RelativeLayout androidmap_RLayout = null;
						
		// 图片天气	
	    private View weatherFramelayout = null;
	    private View dpsortFramelayout = null;
		
	    /**
	     * There are seven rows of weather widgets with suffixes 1 to 7. Each row has two text
	     * views and two image views, all bound in onInit_mapsj.
	     */
	    TextView 	txtV_weather_hint;	
		TextView    weather_a_1;
		ImageView   weather_b_1;
		ImageView 	weather_c_1;
		TextView 	weather_e_1;
		TextView    weather_a_2;
		ImageView   weather_b_2;
		ImageView 	weather_c_2;
		TextView 	weather_e_2;
		TextView    weather_a_3;
		ImageView   weather_b_3;
		ImageView 	weather_c_3;
		TextView 	weather_e_3;
		TextView    weather_a_4;
		ImageView   weather_b_4;
		ImageView 	weather_c_4;
		TextView 	weather_e_4;
		TextView    weather_a_5;
		ImageView   weather_b_5;
		ImageView 	weather_c_5;
		TextView 	weather_e_5;
		TextView    weather_a_6;
		ImageView   weather_b_6;
		ImageView 	weather_c_6;
		TextView 	weather_e_6;
		TextView    weather_a_7;
		ImageView   weather_b_7;
		ImageView 	weather_c_7;
		TextView 	weather_e_7;		    
		//初始化地图
		private void onInit_map(){	
			// map
			mBMapMan  = ((pubapplication)getApplication()).pubBMapMan;		
			// The application-wide BMapManager is reused when present. Otherwise a local one is
			// created and initialised with the application key, but it is never stored back into
			// pubapplication, so each such activity makes its own.
			if(mBMapMan == null) {
				mBMapMan = new BMapManager(getApplication());
				mBMapMan.init(((pubapplication)this.getApplication()).mStrKey, null);
			}
			
			mMapView = (MapView)findViewById(R.id.bmapsView);	
			mMapView.setBuiltInZoomControls(true); // use the built-in zoom controls
			// Touches on the map go to this activity's onTouch, which is where mGestureDetector
			// can receive them. Long-click must stay enabled for long-press gestures to reach the
			// detector.
			mMapView.setOnTouchListener(this);
			mMapView.setLongClickable(true);
			
			// 监听事件
			mGestureDetector = new GestureDetector(this);
			mGestureDetector.setIsLongpressEnabled(true);
			
			// 设置初始化点
			mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.hotel_price_tran), mMapView);
			// GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and truncated
			// toward zero. The default centre 39.904214, 116.407413 becomes 39904214, 116407413.
			GeoPoint p = new GeoPoint((int) (c_cur_lat * 1E6), (int) (c_cur_lng * 1E6));
			
			// The marker image is read for the start point before the map is centred and zoomed.
			readmapmarketpng(p);
			
		    mMapView.getController().setCenter(p);
		    // The zoom order matters: type 10 always gets zoom 16, whatever the area flag is. Only
		    // other types look at c_cur_areaisgw, with 2 giving the wide zoom 6 and any other
		    // value giving 14.
		    if(c_afferent_map_lb==10)
		    	mMapView.getController().setZoom(16);
		    else{
		    	if(c_cur_areaisgw==2)
		    		mMapView.getController().setZoom(6);
		    	else
		    		mMapView.getController().setZoom(14);
		    }
		    mMapView.getController().enableClick(true);
		    
		    //pop view
		    textOverlay = new TextOverlay(mMapView);
			// The pop view is inflated with no parent, so it is not on screen until something adds
			// it. Its title, route and layout children are cached here for later use.
			mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);		
			txt_popview_title = (TextView) mPopView.findViewById(R.id.txt_popview_title);	
			txt_popview_route = (View) mPopView.findViewById(R.id.txt_popview_route);	
			lay_popview = (View) mPopView.findViewById(R.id.lay_popview);
		    
		}

					
		// 初始化商户类别
		private void onInit_dpsort(){
			
			// The category frame is added over the map at full size and starts hidden. The buttons
			// below only work while it is visible.
			dpsortFramelayout = super.getLayoutInflater().inflate(R.layout.framedpsort, null);
			androidmap_RLayout = (RelativeLayout) findViewById( R.id.androidmap_RLayout );
			androidmap_RLayout.addView(dpsortFramelayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			dpsortFramelayout.setVisibility(View.GONE);
				
			// The cancel button and the delete icon both just hide the frame, leaving the category
			// and the map unchanged.
			Button btn_no_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_no_framedpsort);
			btn_no_framedpsort.setOnClickListener(new View.OnClickListener(){
	            public void onClick(View v){
	            	dpsortFramelayout.setVisibility(View.GONE);
	            }
			});
			
			ImageButton img_del_framedpsort = (ImageButton)dpsortFramelayout.findViewById(R.id.img_del_framedpsort);
			img_del_framedpsort.setOnClickListener(new View.OnClickListener(){
	            public void onClick(View v){
	            	dpsortFramelayout.setVisibility(View.GONE);
	            }
			});
			
			// Each category button follows the same order: set the category name, hide the frame,
			// set the zoom, then reload with type 10. The zoom is set before readmapcenterdata, so
			// the reload runs at the new zoom. Broad groups such as 美食, 休闲娱乐, 汽车服务 and 生活服务 use
			// 18, most sub-kinds use 16 or 14, and 足疗按摩 uses 15.
			Button btn_ms_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_ms_framedpsort);
				btn_ms_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "美食";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(18);
		            	readmapcenterdata(10);
		            }
			});
			Button btn_ms_xc_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_ms_xc_framedpsort);
				btn_ms_xc_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "西餐";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(16);
		            	readmapcenterdata(10);
		            }
			});			
			Button btn_ms_hg_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_ms_hg_framedpsort);
				btn_ms_hg_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "火锅";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(16);
		            	readmapcenterdata(10);
		            }
			});	
			Button btn_ms_hx_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_ms_hx_framedpsort);
				btn_ms_hx_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "海鲜";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(16);
		            	readmapcenterdata(10);
		            }
			});	
			Button btn_ms_mg_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_ms_mg_framedpsort);
				btn_ms_mg_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "面馆";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(16);
		            	readmapcenterdata(10);
		            }
			});	
			Button btn_xxyl_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_framedpsort);
				btn_xxyl_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "休闲娱乐";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(18);
		            	readmapcenterdata(10);
		            }
			});		
			Button btn_xxyl_jb_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_jb_framedpsort);
				btn_xxyl_jb_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "酒吧";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(16);
		            	readmapcenterdata(10);
		            }
			});	
			Button btn_xxyl_kf_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_kf_framedpsort);
				btn_xxyl_kf_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "咖啡";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(16);
		            	readmapcenterdata(10);
		            }
			});	
			Button btn_xxyl_cg_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_cg_framedpsort);
				btn_xxyl_cg_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "茶馆";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(16);
		            	readmapcenterdata(10);
		            }
			});	
			Button btn_xxyl_ktv_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_ktv_framedpsort);
				btn_xxyl_ktv_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "KTV";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(14);
		            	readmapcenterdata(10);
		            }
			});	
			Button btn_xxyl_dyy_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_dyy_framedpsort);
				btn_xxyl_dyy_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "电影院";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(14);
		            	readmapcenterdata(10);
		            }
			});	
			Button btn_xxyl_tsg_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_tsg_framedpsort);
				btn_xxyl_tsg_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "图书馆";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(14);
		            	readmapcenterdata(10);
		            }
			});	
			
			Button btn_car_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_car_framedpsort);
				btn_car_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "汽车服务";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(18);
		            	readmapcenterdata(10);
		            }
			});	
			
			Button btn_car_tcc_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_car_tcc_framedpsort);
				btn_car_tcc_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "停车场";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(14);
		            	readmapcenterdata(10);
		            }
			});	
			
			Button btn_car_jyz_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_car_jyz_framedpsort);
				btn_car_jyz_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "加油站";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(14);
		            	readmapcenterdata(10);
		            }
			});	
			
			Button btn_shfw_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_shfw_framedpsort);
				btn_shfw_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "生活服务";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(18);
		            	readmapcenterdata(10);
		            }
			});	
			
			Button btn_shfw_yy_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_shfw_yy_framedpsort);
				btn_shfw_yy_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "医院";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(14);
		            	readmapcenterdata(10);
		            }
			});	
			
			Button btn_shfw_yh_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_shfw_yh_framedpsort);
				btn_shfw_yh_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "银行";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(14);
		            	readmapcenterdata(10);
		            }
			});	
			
			Button btn_shfw_xx_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_shfw_xx_framedpsort);
				btn_shfw_xx_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "学校";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(14);
		            	readmapcenterdata(10);
		            }
			});	
			
			Button btn_xxyl_zy_framedpsort = (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_zy_framedpsort);
				btn_xxyl_zy_framedpsort.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		            	c_cur_dp_sortname = "足疗按摩";
		            	dpsortFramelayout.setVisibility(View.GONE);
		            	mMapView.getController().setZoom(15);
		            	readmapcenterdata(10);
		            }
			});	
		}		
					
	    // 初始化地图数据和天气框
		private void onInit_mapsj(double tmp_lat){
			// The login flash and the delayed weather hint appear only when no area number is set
			// and the passed latitude is exactly 0. Otherwise map data is read for the current
			// coordinates and type. Any exception from readMapdata is swallowed, so the weather
			// frame below is still built.
			if(c_cur_areano.length()==0&&tmp_lat==0){
				showloginflash(c_cur_lat,c_cur_lng,0);
				// The argument is passed straight to showweatherhint; its unit and meaning are
				// decided there.
				showweatherhint(30000);
			}else
			try {			
				readMapdata(c_cur_lat,c_cur_lng,c_afferent_map_lb);
			} 
			catch (Exception e) {}
			
			// 引入天气框
			weatherFramelayout = super.getLayoutInflater().inflate(R.layout.frameweather, null);
			androidmap_RLayout = (RelativeLayout) findViewById( R.id.androidmap_RLayout );
			// The frame fills the whole RelativeLayout and is added after the map, so when shown
			// it draws on top of it.
			androidmap_RLayout.addView(weatherFramelayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			weatherFramelayout.setVisibility(View.GONE);
			
			// These lookups come after readMapdata. Any code reached from that call that touches
			// the weather fields sees them still null on the first call.
			txtV_weather_hint =(TextView)weatherFramelayout.findViewById(R.id.txtV_weather_hint);
			weather_a_1 =(TextView)weatherFramelayout.findViewById(R.id.weather_a_1);
			weather_b_1 =(ImageView)weatherFramelayout.findViewById(R.id.weather_b_1);
			weather_c_1 =(ImageView)weatherFramelayout.findViewById(R.id.weather_c_1);
			weather_e_1 =(TextView) weatherFramelayout.findViewById(R.id.weather_e_1);
			weather_a_2 =(TextView)weatherFramelayout.findViewById(R.id.weather_a_2);
			weather_b_2 =(ImageView)weatherFramelayout.findViewById(R.id.weather_b_2);
			weather_c_2 =(ImageView)weatherFramelayout.findViewById(R.id.weather_c_2);
			weather_e_2 =(TextView) weatherFramelayout.findViewById(R.id.weather_e_2);
			weather_a_3 =(TextView)weatherFramelayout.findViewById(R.id.weather_a_3);
			weather_b_3 =(ImageView)weatherFramelayout.findViewById(R.id.weather_b_3);
			weather_c_3 =(ImageView)weatherFramelayout.findViewById(R.id.weather_c_3);
			weather_e_3 =(TextView) weatherFramelayout.findViewById(R.id.weather_e_3);
			weather_a_4 =(TextView)weatherFramelayout.findViewById(R.id.weather_a_4);
			weather_b_4 =(ImageView)weatherFramelayout.findViewById(R.id.weather_b_4);
			weather_c_4 =(ImageView)weatherFramelayout.findViewById(R.id.weather_c_4);
			weather_e_4 =(TextView) weatherFramelayout.findViewById(R.id.weather_e_4);
			weather_a_5 =(TextView)weatherFramelayout.findViewById(R.id.weather_a_5);
			weather_b_5 =(ImageView)weatherFramelayout.findViewById(R.id.weather_b_5);
			weather_c_5 =(ImageView)weatherFramelayout.findViewById(R.id.weather_c_5);
			weather_e_5 =(TextView) weatherFramelayout.findViewById(R.id.weather_e_5);
			weather_a_6 =(TextView)weatherFramelayout.findViewById(R.id.weather_a_6);
			weather_b_6 =(ImageView)weatherFramelayout.findViewById(R.id.weather_b_6);
			weather_c_6 =(ImageView)weatherFramelayout.findViewById(R.id.weather_c_6);
			weather_e_6 =(TextView) weatherFramelayout.findViewById(R.id.weather_e_6);
			weather_a_7 =(TextView)weatherFramelayout.findViewById(R.id.weather_a_7);
			weather_b_7 =(ImageView)weatherFramelayout.findViewById(R.id.weather_b_7);
			weather_c_7 =(ImageView)weatherFramelayout.findViewById(R.id.weather_c_7);
			weather_e_7 =(TextView) weatherFramelayout.findViewById(R.id.weather_e_7);
		}				
}
