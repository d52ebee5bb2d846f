/*
 * An Android activity that plans a driving or transit route on a map and lets the user step
 * through the result node by node with previous and next buttons. onCreate takes the destination
 * from the intent extras, or looks it up by ID on a background thread (web XML when online, a
 * local SQLite table when offline). It then centres the map, wires the buttons and registers an
 * MKSearch listener whose callbacks draw the route and set searchType and nodeIndex for nodeClick.
 * The start point lives in c_tmp_cur_dwlat/lng and the end point in c_tmp_cur_lat/lng, where zero
 * means unset. The locate, swap, target and long-press handlers change them, and
 * SearchButtonProcess reads them.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.app.Service;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKEvent;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Touches on the map are forwarded to a GestureDetector that calls back into this activity, and of
 * those callbacks only onLongPress does any work.
 */
public class mapRoute extends Activity implements OnTouchListener, OnGestureListener {	//定义一个路线规划的activity,实现了OnGestureListener类
    //百度MapAPI的管理类
	BMapManager mInfoMapMan=null;
    Button mBtnDrive = null;	// 驾车搜索
	Button mBtnTransit = null;	// 公交搜索
	Button mBtnPre = null;	// 上一个节点
	Button mBtnNext = null;	// 下一个节点
	/**
	 * -2 means no browsable route, which nodeClick rejects. Driving and walking results set -1 so
	 * the first Next shows step 0. Transit results set 0.
	 */
	int nodeIndex = -2;		// 节点索引,供浏览节点时使用
	MKRoute route = null;	// 保存驾车/步行路线数据的变量，供浏览节点时使用
    TransitOverlay transitOverlay = null;	// 保存公交换乘路线数据的变量，供浏览节点时使用
    RouteOverlay routeOverlay = null;		// 保存驾车/步行路线数据的变量，供浏览节点时使用
    boolean useDefaultIcon = false;		// 控制是否使用默认图标，true：使用默认图标；false：不使用默认图标
    /**
     * -1 before any result, 0 for driving, 1 for transit, 2 for walking. nodeClick uses it to
     * choose between route and transitOverlay.
     */
    int searchType = -1;	// 搜索的类型，在显示时区分

    private PopupOverlay  pop  = null;// 弹出泡泡图层
	private TextView  popupText = null;// 泡泡view 
	private View viewCache = null;

    private MapView mMapView = null;	// 定义百度MapApi的可用对象
    private MKSearch mSearch = null;	// 定义百度MapApi的搜索对象
	/**
	 * Holds the start marker. It is emptied and refilled on each long press.
	 */
	private MyinfoOverlay mOverlay_Stat=null;	// 设位位置的对象
	/**
	 * Holds the destination marker added in onCreate. onLongPress adds it back after clearing the
	 * map's overlays.
	 */
	private MyinfoOverlay mOverlay_End=null;	// 设位位置的对象
    GestureDetector mGestureDetector=null;//定义化一个手势监听对象

    EditText editSt;
	EditText editEn;
	LinearLayout lay_maproute_soubg;	//可收起的布局
	
	//传递过来的变量
	double c_cur_lat=0.0;
	double c_cur_lng=0.0;
	private String c_cur_name="";
	private String c_cur_areaname="";
	//保存暂时变化的变量
	double c_tmp_cur_lat=0.0;
	double c_tmp_cur_lng=0.0;
	/**
	 * The start point passed to the route search, set by the locate button or a long press. While
	 * it is 0 the start goes by its text alone.
	 */
	double c_tmp_cur_dwlat=0.0;	//当前定位后的保存临时变化的
	double c_tmp_cur_dwlng=0.0;//当前定位后的保存临时变化的
    private String c_tmp_rx_url="http://m.cityguide.example/pub/rxdataxml.asp";
    /**
     * Prefix put before every start text that is set. It is empty as declared.
     */
    private String c_txt_left_1="";
    private String c_txt_wo_wz="我的位置";	//当前的位置名称
    /**
     * Bitmap last shown in the popup bubble, recycled in onDestroy.
     */
    Bitmap c_cur_popbitmap=null;

    protected void onCreate(Bundle savedInstanceState)	//onCreate函数
    {
    	// Window features must be requested before content is added, so this call comes before
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);	//去除标题栏
        super.onCreate(savedInstanceState);				//调用父类的onCreate
        setContentView(R.layout.maproute);     //设置布局文件
        
		//获取从上一个activity传递过来的变量
		Bundle b=this.getIntent().getExtras();	//从上一个activity里获取传值
		// Bundle.getString gives null for a missing key and getDouble gives 0.0. A missing name
		// therefore leads to the ID lookup below, and a missing coordinate leaves 0.
		c_cur_name=b.getString("c_name");		//获取名称
		c_cur_areaname=b.getString("c_areaname");//获取c_cur_areaname
		c_cur_lat=b.getDouble("c_lat");			//获取lat
		c_cur_lng=b.getDouble("c_lng");			//获取lng
		int c_tmp_dw_lb=b.getInt("c_lb");		//获取lb
		//网页只传来ID时，由ID读取名称与地区
		if(c_cur_name==null){
			c_cur_name="";
			c_cur_areaname="";
			new Thread() { public void run() { //在后台线程读取，回到界面线程显示名称与地区
			try{
				// The c_lb and c_id query parameters are parsed back out of this URL by
				// readiddata's offline branch.
				readiddata(c_tmp_rx_url+"?c_lb="+c_tmp_dw_lb+"&c_id="+b.getString("c_id"));
			}catch(Exception e){}
			// Called from a background thread, runOnUiThread posts the block, so it runs after
			// onCreate has returned and has set the texts and hint below.
			runOnUiThread(new Runnable() { public void run() {
			if(c_cur_name==null||c_cur_name.length()==0){
				c_cur_name="";
				if(c_cur_areaname==null){c_cur_areaname="";}
				((pubapplication)getApplication()).showpubToast("抱歉，未能读取目标信息");
			}
			// onCreate has already filled these with empty values, so they are set again now that
			// the lookup is done.
			editSt.setText(c_txt_left_1+c_cur_areaname);
			editEn.setText(c_cur_name);
			TextView txt_maproute_hint= (TextView) findViewById(R.id.txt_maproute_hint);
			// onCreate appended "(" + "" + ")", which is "()" with an empty area name, so that
			// pair is replaced. For an area named X the hint ends "(X)".
			txt_maproute_hint.setText(txt_maproute_hint.getText().toString().replace("()","("+c_cur_areaname+")"));
			}}); }}.start();
		}
		//初始化传递过来的变量
		if(c_cur_lat!=0) {c_tmp_cur_lat=c_cur_lat;}
		if(c_cur_lng!=0) {c_tmp_cur_lng=c_cur_lng;}
        //初始化地图管理对象
        mInfoMapMan=((pubapplication)getApplication()).pubBMapMan;
        // The map manager belongs to the application object and is initialised here with the key
        // that object holds.
        mInfoMapMan.init(((pubapplication)getApplication()).mStrKey, null);

    	if (mMapView != null){
			mMapView.destroy();     //销毁已有的地图
        }
        mMapView = (MapView)findViewById(R.id.map_maproute);		//找到对应的组件
        mMapView.setBuiltInZoomControls(false);						//设置自带的缩放控件是否启用
        // Starts at zoom level 12 until a route result calls zoomToSpan.
        mMapView.getController().setZoom(12);			//设置地图缩放级别
        mMapView.getController().enableClick(true);		//允许点击地图可
        // Events go to onTouch, which feeds them to mGestureDetector. Long press must be enabled
        // here and on the detector for onLongPress to fire.
        mMapView.setOnTouchListener(this);				//在地图上绑定OnTouchListener监听器
        mMapView.setLongClickable(true);//允许长按
        mGestureDetector = new GestureDetector(this);	//实例化GestureDetector对像，this是指当前对象的监听
        mGestureDetector.setIsLongpressEnabled(true);	//设置是否启动长按
        //实例化定位图标，并添加到地图层
        mOverlay_Stat = new MyinfoOverlay(getResources().getDrawable(R.drawable.icon_navi_start), mMapView);
        mOverlay_End = new MyinfoOverlay(getResources().getDrawable(R.drawable.icon_navi_end), mMapView);
        // 把目标位置放到地图中间
        GeoPoint p = new GeoPoint((int) (c_cur_lat * 1E6), (int) (c_cur_lng * 1E6));
        mMapView.getController().setCenter(p);
        //改变地图中心的图标
        OverlayItem item=new OverlayItem(p, "", "");
        // The destination is drawn with the end icon in the end overlay.
        item.setMarker(getResources().getDrawable(R.drawable.icon_navi_end));
        mOverlay_End.addItem(item);
        mMapView.getOverlays().add(mOverlay_End);	//把设位图标添加到地图层
        mMapView.refresh();				//刷新地图

       	// 驾车、公交搜索及节点浏览按钮
        mBtnDrive = (Button)findViewById(R.id.btn_maproute_drive);
       	mBtnTransit = (Button)findViewById(R.id.btn_maproute_transit);
       	mBtnPre = (Button)findViewById(R.id.btn_maproute_pre);
       	mBtnNext = (Button)findViewById(R.id.btn_maproute_next);
       	// Browsing stays hidden until a search callback delivers a route.
       	mBtnPre.setVisibility(View.INVISIBLE);  //设置一个组件隐藏
       	mBtnNext.setVisibility(View.INVISIBLE); //设置一个组件隐藏
        // 设置起点终点控件以前查询完之后，可以更改起点
        editSt = (EditText)findViewById(R.id.edt_maproute_start);
        editEn = (EditText)findViewById(R.id.edt_maproute_end);
        TextView txt_maproute_hint= (TextView) findViewById(R.id.txt_maproute_hint);
        // Wires the back, collapse, swap, locate and target buttons. The target button's
        // background depends on the category number.
        onInit(c_tmp_dw_lb);		//调用初始化函数
        //设置起点的名称，即当前位置名称
        editSt.setText(c_txt_left_1+c_cur_areaname);
        editEn.setText(c_cur_name);	//设置终点为目标名称
        // Appends "(area)" to the hint. The background lookup replaces this same "()" if the area
        // was not known yet.
        txt_maproute_hint.setText(txt_maproute_hint.getText().toString()+"("+c_cur_areaname+")");//显示终点位置提示
        //读取移动定位数据
        if(((pubapplication)this.getApplication()).c_pub_cur_lat.length()==0){
        	((pubapplication)this.getApplication()).readlocationclient();
        }
        //OnClickListener监听，设置一个查看按钮被点击时的状态改变处理
        OnClickListener clickListener = new OnClickListener(){
			public void onClick(View v) {
				//执行搜索操作
				if(c_tmp_cur_dwlat==0&&editSt.getText().toString().length()<=0){
					//如果起点的坐标与文本都为空时，提示语
					((pubapplication)getApplication()).showpubToast("请先输入起始位置或点击定位当前您所在位置作为搜索路线的起始点！");
				}else{
					// Passes the pressed button so SearchButtonProcess can choose between driving
					// and transit.
					SearchButtonProcess(v);		//搜索函数
				}
			}
        };
        //OnClickListener监听，设置一个点被点击时的状态改变处理
        OnClickListener nodeClickListener = new OnClickListener(){
			public void onClick(View v) {
				// The pressed button tells nodeClick which direction to step.
				nodeClick(v);					//调用节点对应的函数进行处理
			}
        };
        mBtnDrive.setOnClickListener(clickListener);	//对应的组件绑定点击监听
        mBtnTransit.setOnClickListener(clickListener);
        mBtnPre.setOnClickListener(nodeClickListener);
        mBtnNext.setOnClickListener(nodeClickListener);
        createPaopao();				//创建弹出层

        //注册地图触摸事件监听器
        mMapView.regMapTouchListner(new MKMapTouchListener() {
            public void onMapClick(GeoPoint point) {
                // Tapping anywhere on the map hides the open node bubble.
                if (pop != null) {
                    pop.hidePop();		//如果已经实例化了pop对像，则执行隐藏pop对像的pop.hidePop()
                }
            }

            public void onMapDoubleClick(GeoPoint point) {
            }

            public void onMapLongClick(GeoPoint point) {
            }
        });
        //实例化百度MapApi的搜索对象
        mSearch = new MKSearch();
        // Results arrive asynchronously through these callbacks after drivingSearch or
        // transitSearch has been called in SearchButtonProcess.
        mSearch.init(mInfoMapMan, new MKSearchListener(){
        	//在此处理详细信息结果
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	        	//起点或终点有歧义，需要选择具体的城市列表或地址列表
				if (error == MKEvent.ERROR_ROUTE_ADDR){
					// An ambiguous start or end returns silently, with no toast and no browse
					// buttons.
					return;
				}
				//error值为MKEvent.ERROR_ROUTE_ADDR以外的错误
				if (error != 0 || res == null) {
					((pubapplication)getApplication()).showpubToast("抱歉，未找到结果");
					return;
				}
	        	// Only the first route of the first plan is drawn and browsed.
	        	searchType = 0;
				routeOverlay = new RouteOverlay(mapRoute.this, mMapView);
				//此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));
		        // Clearing removes the start and end marker overlays too, so only the route
		        // overlay stays visible.
		        mMapView.getOverlays().clear();
		        mMapView.getOverlays().add(routeOverlay);
		        mMapView.refresh();
		        // 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
		        mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
		        mMapView.getController().animateTo(res.getStart().pt);	
		        //让操作数据包含本条路线的全部节点
				route = res.getPlan(0).getRoute(0);
		        // Starting at -1 makes the first Next press land on step 0.
		        nodeIndex = -1;
		        mBtnPre.setVisibility(View.VISIBLE);
		        mBtnNext.setVisibility(View.VISIBLE);
			}
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	        	//起点或终点有岐义，需要选择具体的城市列表或地址列表
				if (error == MKEvent.ERROR_ROUTE_ADDR){
					return;
				}
				//error值为MKEvent.ERROR_ROUTE_ADDR以外的错误
				if (error != 0 || res == null) {
					((pubapplication)getApplication()).showpubToast("抱歉，未找到结果");
					return;
				}
	        	searchType = 1;
	        	transitOverlay = new TransitOverlay(mapRoute.this, mMapView);
				// 此处仅展示一个方案作为示例
	        	transitOverlay.setData(res.getPlan(0));
		        mMapView.getOverlays().clear();
		        mMapView.getOverlays().add(transitOverlay);
		        mMapView.refresh();
		        //使用zoomToSpan()绽放地图，使路线能完全显示在地图上
		        mMapView.getController().zoomToSpan(transitOverlay.getLatSpanE6(), transitOverlay.getLonSpanE6());
		        mMapView.getController().animateTo(res.getStart().pt);
		        //让操作数据包含本条路线的全部节点
		        nodeIndex = 0;
		        mBtnPre.setVisibility(View.VISIBLE);
		        mBtnNext.setVisibility(View.VISIBLE);
			}
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	        	//起点或终点有岐义，需要选择具体的城市列表或地址列表
				if (error == MKEvent.ERROR_ROUTE_ADDR){
					return;
				}
				//error值为MKEvent.ERROR_ROUTE_ADDR以外的错误
				if (error != 0 || res == null) {
					((pubapplication)getApplication()).showpubToast("抱歉，未找到结果");
					return;
				}
	        	// Handled like driving, but searchType 2 marks the route as walking.
	        	searchType = 2;
				routeOverlay = new RouteOverlay(mapRoute.this, mMapView);
				//此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));
		        mMapView.getOverlays().clear();
		        mMapView.getOverlays().add(routeOverlay);
		        mMapView.refresh();
		        //使用zoomToSpan()绽放地图，使路线能完全显示在地图上
		        mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
		        mMapView.getController().animateTo(res.getStart().pt);
		        //让操作数据包含本条路线的全部节点
				route = res.getPlan(0).getRoute(0);
		        nodeIndex = -1;
		        mBtnPre.setVisibility(View.VISIBLE);
		        mBtnNext.setVisibility(View.VISIBLE);
			}
			// The remaining callbacks are empty because this screen only starts driving and
			// transit searches.
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
				// 分享
			}
        });
    }

    /**
     * 初始化
     */    
    private void onInit(int tmp_dw_lb){
		ImageView btn_maproute_back = (ImageView)findViewById(R.id.btn_maproute_back);
		btn_maproute_back.setOnClickListener(new View.OnClickListener() {	//点击返回按钮
			public void onClick(View v) {
				// Closes this screen and goes back to the previous activity.
				finish();			//关闭activity
			}
		});
	    //----向上下拉伸的背景
	    lay_maproute_soubg=(LinearLayout)findViewById(R.id.lay_maproute_soubg);
	    final ImageView img_maproute_xiala=(ImageView)findViewById(R.id.img_maproute_xiala);
	    //----向上下拉伸的image
	    FrameLayout flay_maproute_xiala=(FrameLayout)findViewById(R.id.flay_maproute_xiala);
	    flay_maproute_xiala.setOnClickListener(new View.OnClickListener() {	//点击向上下拉伸的image
	    	public void onClick(View v) {
	    		// Each click toggles the search panel and shows the arrow icon that matches its
	    		// new state.
	    		if(lay_maproute_soubg.getVisibility()==View.GONE){
	    			img_maproute_xiala.setImageResource(R.drawable.icon_jtdown); //显示为向下的图片
	    			lay_maproute_soubg.setVisibility(View.VISIBLE);	//背景可见
	    		}else{
	    			img_maproute_xiala.setImageResource(R.drawable.icon_jtup);
	    			lay_maproute_soubg.setVisibility(View.GONE);
	    		}
	    	}
	    });
	    //----换位按扭
	    ImageButton btn_maproute_hw =(ImageButton)findViewById(R.id.btn_maproute_hw);
	    btn_maproute_hw.setOnClickListener(new View.OnClickListener() {	//点击换位按钮
			// Swaps both the texts and the coordinates. For example, if the start is unset (0) and
			// the end is 31.2,121.5, after the swap the start has that point and the end is 0, so
			// the end is searched by name alone.
			public void onClick(View v) {
				//加坐标的交换
				String c_tmp_aa=editEn.getText().toString();
				String c_tmp_bb=editSt.getText().toString();
				editEn.setText(c_tmp_bb);		//改变了edt_en的内容
				// The new start text gets the same prefix that every other start text gets.
				editSt.setText(c_txt_left_1+c_tmp_aa);	//改变了edt_st的内容
				//加入坐标变化
				double c_tmp_lat=c_tmp_cur_lat;
				double c_tmp_lng=c_tmp_cur_lng;
				c_tmp_cur_lat=c_tmp_cur_dwlat;
				c_tmp_cur_lng=c_tmp_cur_dwlng;
				c_tmp_cur_dwlat=c_tmp_lat;
				c_tmp_cur_dwlng=c_tmp_lng;
			}
		});
	    //-------------定位按钮
	    ImageButton btn_maproute_dw =(ImageButton)findViewById(R.id.btn_maproute_dw);
	    btn_maproute_dw.setOnClickListener(new View.OnClickListener() {	//点击定位按钮
		    public void onClick(View v) {	
		    	// Fills in "my position", and starts the route there, only when a location is already
		    	// known. Otherwise it asks for one, and the user has to tap again.
		    	if(((pubapplication)getApplication()).c_pub_cur_lat.length()!=0){
					editSt.setText(c_txt_left_1+c_txt_wo_wz);	//把edt_st设置为“我的位置”
					// Setting a non-zero start coordinate makes SearchButtonProcess add a point to
					// the start node.
					c_tmp_cur_dwlat=Double.parseDouble(((pubapplication)getApplication()).c_pub_cur_lat);
					c_tmp_cur_dwlng=Double.parseDouble(((pubapplication)getApplication()).c_pub_cur_lng);
		    	}else{
		    		((pubapplication)getApplication()).pub_mLocClient.requestLocation(); 
		    		((pubapplication)getApplication()).showpubToast("请稍等，正在定位...");
		    	}
		    }
		});
	    //-------------定位到目标按钮
	    ImageButton btn_maproute_mb =(ImageButton)findViewById(R.id.btn_maproute_mb);
	    // Category 1 gets one background image, and every other value gets the other.
	    if(tmp_dw_lb==1){
	    	btn_maproute_mb.setBackgroundResource(R.drawable.btn_hotel_nb);	//设置背景图片
	    }else{
	    	btn_maproute_mb.setBackgroundResource(R.drawable.btn_jd_nb);	//设置背景图片
	    }
	    btn_maproute_mb.setOnClickListener(new View.OnClickListener(){	//点击定位到目标按钮
		    public void onClick(View v) {	
		    	// Restores the destination from the intent values, but only once a name is known.
		    	if(c_cur_name!=null&&c_cur_name.length()!=0){
		    		editEn.setText(c_cur_name);	//把edt_en设置为目标名称
		    		c_tmp_cur_lat=c_cur_lat;
	    			c_tmp_cur_lng=c_cur_lng;
		    	}
		    }
		});
    }
    
    public void readvibratordata() {
    	//这里设置设置手机震动的代码
		Vibrator mVibrator01 = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		long[] pattern = {0,50, 50,300,50}; // OFF/ON/OFF/ON...
		mVibrator01.vibrate(pattern,-1);
    }
    
    public boolean onTouch(View v, MotionEvent event) {
    	// Returns the detector's result. Because the callbacks below return false, the event is
    	// usually left unconsumed and the map view still pans and zooms.
    	return mGestureDetector.onTouchEvent(event); //为地图绑定mGestureDetector手势监听
    }
    /**
     * Returning false keeps ordinary gestures for the map, and the detector still schedules
     * long-press detection on the down event.
     */
    public boolean onDown(MotionEvent e) {
		return false;
	}
	public void onShowPress(MotionEvent e) {
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	/**
	 * A long press makes the pressed point the start, redraws both markers and runs a driving
	 * search at once.
	 */
	public void onLongPress(MotionEvent e) {
		readvibratordata();	//震动
        int x = (int) e.getX();	//获取x位置
        int y = (int) e.getY();	//获取y位置
        // Converts screen pixels to a map point at the current zoom and pan.
        GeoPoint geoPoint=mMapView.getProjection().fromPixels(x,y);//获取手势当前位置的GeoPoint
        // Microdegrees go back to degrees, so 31230400 becomes 31.2304.
        c_tmp_cur_dwlat=geoPoint.getLatitudeE6()/1E6;	//获取坐标纬度
        c_tmp_cur_dwlng=geoPoint.getLongitudeE6()/1E6; //获取坐标经度
		// The start text shows "lat,lng", for example "31.2304,121.4737". The search uses the
		// coordinate because dwlat is now non-zero.
		editSt.setText(c_tmp_cur_dwlat+ ","+c_tmp_cur_dwlng);//把edt_st设置为“纬度, 经度” 
        // Clears every overlay, route included, then adds back only the new start marker and the
        // destination marker.
        mMapView.getOverlays().clear();	//清空所有图层
        mOverlay_Stat.removeAll();		//删除指定图层内容
        OverlayItem item=new OverlayItem(new GeoPoint(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6()), "", "");
        item.setMarker(getResources().getDrawable(R.drawable.icon_navi_start));//设置为起点图标
        mOverlay_Stat.addItem(item);	//增加icon
        mMapView.getOverlays().add(mOverlay_Stat);	//把起点图标添加到地图层
        mMapView.getOverlays().add(mOverlay_End);	//把设位图标添加到地图层
        mMapView.refresh();			//刷新地图
		
		// Passing the drive button picks the driving branch in SearchButtonProcess.
		SearchButtonProcess(mBtnDrive);	//同时调用自动驾车搜索
		((pubapplication)this.getApplication()).showpubToast("正在搜索自驾行车路线...");
	}
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	/**
	 * Fills c_cur_name and c_cur_areaname for an ID, from the web when the network is up and
	 * otherwise from the local mapinfo table. Any exception reaches the caller in onCreate, which
	 * ignores it.
	 */
	private void readiddata(String curl) throws Exception{	//读取ID对应的名称与地区
		if(((pubapplication)this.getApplication()).isNetworkAvailable()){
			// The response string "http_error_400" is checked for as a failure value, and in that
			// case the fields are left as they were.
			String strResult=pubfunc.getContent(curl,"utf-8",6);
			
			if(!strResult.equalsIgnoreCase("http_error_400")){			
			    DocumentBuilderFactory	dbf = DocumentBuilderFactory.newInstance();
			    try {
			    	//禁止DOCTYPE，防止外部实体注入
			    	dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			    } catch (ParserConfigurationException ignored) {
			    	//解析器不支持该特性时继续
			    }
			    DocumentBuilder builder = dbf.newDocumentBuilder();
			    InputStream	xmlss = new ByteArrayInputStream(strResult.getBytes());
			    Document doc = builder.parse(xmlss);	//加载xmlss到内存中
			    Element root = doc.getDocumentElement();//得到根元素
			    // Reads the text of the first d_areaname and d_name elements. A missing element or
			    // empty element throws, which the caller catches.
			    c_cur_areaname= root.getElementsByTagName("d_areaname").item(0).getFirstChild().getNodeValue();
			    c_cur_name= root.getElementsByTagName("d_name").item(0).getFirstChild().getNodeValue();
			}
		}else{
			//读取离线数据
			String c_tmp_lb="";
	        String c_tmp_id="";
	        // For "...?c_lb=2&c_id=57", the text after "c_lb=" is "2&c_id=57", which gives lb "2"
	        // and id "57". The id runs to the end of the string.
	        if(curl.indexOf("c_lb=")>=0){
	        	String c_tmp_aaa=curl.substring(curl.indexOf("c_lb=")+5);
	        	if(c_tmp_aaa.indexOf("&")>=0){
	        		c_tmp_lb=c_tmp_aaa.substring(0,c_tmp_aaa.indexOf("&"));
	        	}else{
	        		c_tmp_lb=c_tmp_aaa;
	        	}
	        	if(c_tmp_aaa.indexOf("c_id=")>=0){
	        		c_tmp_id=c_tmp_aaa.substring(c_tmp_aaa.indexOf("c_id=")+5);
	        	}
	        }
			//按类别与ID搜索内容
			SQLiteDatabase db_read = ((pubapplication)getApplication()).
    		pub_mOpenHelper.getWritableDatabase();
			// The values are bound as parameters, not joined into the SQL.
			String sql="SELECT * FROM mapinfo where clb=? and cid=?";
			Cursor myCursor_read = db_read.rawQuery(sql,new String[]{c_tmp_lb, c_tmp_id});
			// Only the first matching row is used. No match clears both fields, and the caller
			// then shows the failure toast.
			if(myCursor_read.moveToFirst()){
				c_cur_areaname=myCursor_read.getString(myCursor_read.
						getColumnIndex("cAreaName"));//读取地区
				c_cur_name=myCursor_read.getString(myCursor_read.
						getColumnIndex("cName"));//读取名称
			}else{
				c_cur_name="";
				c_cur_areaname="";
			}
			myCursor_read.close();	//关闭数据源
		}
	}

    /**
     * 发起路线搜索
     * 参数:v  路线按钮view
     */
    private void SearchButtonProcess(View v) {
        // 重置浏览节点的路线数据
        route = null;
        routeOverlay = null;
        transitOverlay = null;
        mBtnPre.setVisibility(View.INVISIBLE);  //设置一个组件隐藏
        mBtnNext.setVisibility(View.INVISIBLE); //设置一个组件隐藏
        //处理搜索按钮响应
        // 设置起终点信息，对于tranist search 来说，城市名无意义
        MKPlanNode stNode = new MKPlanNode();
        stNode.name=editSt.getText().toString();
        if(c_tmp_cur_dwlat!=0){
        	stNode.pt = new GeoPoint((int)(c_tmp_cur_dwlat* 1E6), (int)(c_tmp_cur_dwlng * 1E6));
        }else{
        	stNode.name=editSt.getText().toString();
        }
        MKPlanNode enNode = new MKPlanNode();
        enNode.name=editEn.getText().toString();
        if(c_tmp_cur_lat!=0){
        	enNode.pt = new GeoPoint((int)(c_tmp_cur_lat* 1E6), (int)(c_tmp_cur_lng * 1E6));
        }else{
        	enNode.name=editEn.getText().toString();
        }
        
        // Any other view starts no search. Driving uses policy 0 and passes the destination's area
        // name as the city for both ends.
        if (mBtnDrive.equals(v)){
            mSearch.setDrivingPolicy(0);
            mSearch.drivingSearch(c_cur_areaname, stNode,c_cur_areaname, enNode);
        }else if (mBtnTransit.equals(v)){
            mSearch.transitSearch(c_cur_areaname, stNode, enNode);
        }
    }
    /**
     * 节点浏览示例
     */
    public void nodeClick(View v){
		//创建弹出泡泡图
		viewCache = getLayoutInflater().inflate(R.layout.popview, null);//弹出层
		popupText =(TextView) viewCache.findViewById(R.id.txt_popview_title);
		popupText.setTextColor(Color.BLACK);
        if (searchType == 0 || searchType == 2) {
            // searchType为0或者为2，表明是驾车或者步行搜索
        	if (nodeIndex < -1 || route == null ||
                    nodeIndex >= route.getNumSteps())
                return;
            // Pre stops at step 0. With 4 steps, Next from -1 visits 0 to 3 and then does nothing
            // more.
            if (mBtnPre.equals(v) && nodeIndex > 0) {	//上一个
                 nodeIndex--;
                // 移动到指定索引的坐标
                mMapView.getController().animateTo(route.getStep(nodeIndex).getPoint());
                popupText.setBackgroundResource(R.drawable.popup);
                popupText.setText("　"+route.getStep(nodeIndex).getContent()+"　");
                // The popup shows a bitmap of the text view, not the view itself, and this field
                // keeps the latest one so it can be recycled.
                c_cur_popbitmap=((pubapplication)getApplication()).getBitmapFromView(popupText);
                pop.showPopup(c_cur_popbitmap, route.getStep(nodeIndex).getPoint(), 5);
            }
            if (mBtnNext.equals(v) && nodeIndex < (route.getNumSteps() - 1)) {	//下一个
                nodeIndex++;
                // 移动到指定索引的坐标
                mMapView.getController().animateTo(route.getStep(nodeIndex).getPoint());
                popupText.setBackgroundResource(R.drawable.popup);
                popupText.setText("　"+route.getStep(nodeIndex).getContent()+"　");
                c_cur_popbitmap=((pubapplication)getApplication()).getBitmapFromView(popupText);
                pop.showPopup(c_cur_popbitmap, route.getStep(nodeIndex).getPoint(), 5);
            }
        }
        if (searchType == 1) {
            // searchType为1，表明是公交搜索
        	if (nodeIndex < -1 || transitOverlay == null ||
                    nodeIndex >= transitOverlay.getAllItem().size())
                return;
            // Stopping at index 1 keeps Pre from reaching item 0, just as Next stops at size-2.
            if (mBtnPre.equals(v) && nodeIndex > 1) {	//上一个
                 nodeIndex--;
                // 移动到指定索引的坐标
                mMapView.getController().animateTo(transitOverlay.getItem(nodeIndex).getPoint());
                popupText.setBackgroundResource(R.drawable.popup);
                popupText.setText("　"+transitOverlay.getItem(nodeIndex).getTitle()+"　");
                c_cur_popbitmap=((pubapplication)getApplication()).getBitmapFromView(popupText);
                pop.showPopup(c_cur_popbitmap, transitOverlay.getItem(nodeIndex).getPoint(), 5);
            }
            if (mBtnNext.equals(v) && nodeIndex < (transitOverlay.getAllItem().size() - 2)){
                nodeIndex++;
                // 移动到指定索引的坐标
                mMapView.getController().animateTo(transitOverlay.getItem(nodeIndex).getPoint());
                popupText.setBackgroundResource(R.drawable.popup);
                popupText.setText("　"+transitOverlay.getItem(nodeIndex).getTitle()+"　");
                c_cur_popbitmap=((pubapplication)getApplication()).getBitmapFromView(popupText);
                pop.showPopup(c_cur_popbitmap, transitOverlay.getItem(nodeIndex).getPoint(), 5);
            }
        }
    }
    
    /**
     * 创建弹出泡泡图层
     */
    public void createPaopao(){
   	   //泡泡点击响应回调
	    PopupClickListener popListener = new PopupClickListener(){
			@Override
			public void onClickedPopup(int index) {
				 
			}
		};
		
		//创建一个popupoverlay
		pop = new PopupOverlay(mMapView,popListener);
    }

    @Override
	protected void onPause() {
    	// MapView needs its own pause and resume calls to match the activity lifecycle.
    	mMapView.onPause();		//当activity暂停时，暂停MapView的绘制
		super.onPause();		//调用父类的onPause
	}
    
	@Override
	protected void onResume() {
		mMapView.onResume();	//当activity恢复时，恢复MapView的绘制
		super.onResume();		//当前的Activity被重新调用时,调用的onResume()方法里便是调用父Activity的onResume()方法
	}
	
	@Override
	protected void onDestroy() {
		//app 退出时调用 
		mMapView.destroy();		//当activity销毁时，销毁MapView
		mSearch.destory();		//当activity销毁时，销毁搜索
		
		mOverlay_Stat=null;
		mOverlay_End=null;
		
		// Recycles the last popup bitmap only if it is still live, then drops the reference.
		if(c_cur_popbitmap!=null&&!c_cur_popbitmap.isRecycled()) {
			c_cur_popbitmap.recycle();
			c_cur_popbitmap=null;
			System.gc();
		}
		super.onDestroy();
	}
	
	/**
	 * 起点与终点的标注图层
	 */
	public class MyinfoOverlay extends ItemizedOverlay{
		public MyinfoOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}
		@Override          
	    public boolean onTap(GeoPoint pt, MapView mMapView) {
			return false;
		}
		@Override
		public boolean onTap(int index){
			((pubapplication)getApplication()).showpubToast("当前位置");
			return true;
		}
	}
}
