/*
 * Runs a map screen that shows points of interest around a centre, keeping all of its state in
 * instance fields. A category button, a filter dialog, a long press, a city pick or a voice
 * command re-centres the map and calls readMapdata, which builds the query fields and hands off to
 * initOverlay and readareaweather. Online, initOverlay starts load_Thread, which fetches on a
 * worker thread and posts the text to load_handler, whose parser draws markers and caches rows in
 * the local mapinfo table. Offline, readmapsqldata draws from that table. Tapping a marker fills
 * the c_overitem_* fields that the popup listener uses to open details or a route.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.TextOverlay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.TextItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as its own touch and gesture listener. onTouch passes every map touch to mGestureDetector.
 * Of the gesture callbacks only onLongPress does work; the others return false or do nothing.
 */
public class mapshow extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Created in onCreate with the app id. The share button uses it either to send a web-page
	 * message or to answer a pending request.
	 */
	private IWXAPI weixin_api;
	// 百度地图
	// ===== 定义地图
	//地图变量--------------------
	BMapManager mBMapMan = null;
	/**
	 * Bound in onInit_map, and nearly every method reads or redraws it. onCreate therefore calls
	 * onInit_map before the delayed setup that wires the buttons and starts the first load.
	 */
	MapView mMapView = null;
	/**
	 * Inflated once in onInit_map but never attached to the window. Its title and route child
	 * views are rendered into bitmaps for the marker popup by MyOverlay.onTap.
	 */
	View mPopView = null;

	private RelativeLayout androidmap_RLayout;
	private ImageView backBtn = null;//返回按钮与位置分享
	private Button txtcityBtn = null;//城市按钮，搜索关键词
	private Button searchkeyBtn = null;
	private ImageView btn_map_send = null;
	private ImageButton localBtn = null;//定位按钮与天气与语音识别
	private ImageButton imgweathermoreBtn = null;
	private ImageButton chataudioBtn = null;
	private final int DIST_ITEM = 5;
	private final int NET_ITEM = 6;
	/**
	 * The startActivityForResult calls and onActivityResult use the literals 1234, 1001 and 1002
	 * directly, so these constants and those literals must stay equal.
	 */
	private final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private final int RETURN_CITYLIST_CODE = 1001;
	private final int RETURN_DISTRICT_CODE = 1002;
	/**
	 * Drives mZoomrunnable's stepwise zoom. showloginflash posts the first step, and each step
	 * re-posts itself 100 ms later until its limit is reached.
	 */
	private Handler mZoomhandler = new Handler();
	// 定义地图覆盖物
	private MyOverlay mOverlay = null;
	// 定义PopupOverlay
	private PopupOverlay pop = null;
	// 定义OverlayItem
	private OverlayItem mTmpItem = null;
	/**
	 * Holds the price and name labels drawn beside markers. It is cleared together with mOverlay
	 * when the map is re-centred, so labels from an earlier load do not remain.
	 */
	private TextOverlay textOverlay;
	/**
	 * Holds the fields of the most recently tapped marker. MyOverlay.onTap fills them from the
	 * marker's title string, and the popup click listener built in initOverlay reads them later.
	 */
	private String c_overitem_lb = "";
	private String c_overitem_id = "";
	private String c_overitem_name = "";
	private String c_overitem_linkid = "";
	private double c_overitem_lat = 0;
	private double c_overitem_lng = 0;
	private String c_overitem_time = "";
	private String c_overitem_tel = "";
	private String c_overitem_star = "";
	private String c_overitem_service = "";
	private String c_overitem_dist = "";
	/**
	 * Passed as both fractions to setAnchor for each data marker, so every hotel, scenery and
	 * event marker shares the same anchor.
	 */
	private float c_overitem_Anchor = (float) 0.4;//item的锚点位置
	
	/**
	 * Popup bitmaps rendered from the popup views on each tap. Only the newest pair is held, and
	 * onDestroy recycles it.
	 */
	Bitmap c_cur_popbitmap_1;
	Bitmap c_cur_popbitmap_2;
	/**
	 * Written only inside the synchronized block of load_Thread's worker. Two loader threads
	 * therefore never interleave their fetch results through this field.
	 */
	String cur_tmp_returnxml = "";
	/**
	 * One-shot hand-off buffers for the weather and voice lookups. A worker thread's reply is
	 * posted to the main thread and stored here, then the same method runs again, takes the value
	 * and resets the field to null, so the next call fetches afresh.
	 */
	String c_cur_weatherxml = null;
	String c_cur_audioxml = null;
	/**
	 * Set by load_handler from the msg_b extra just before readmapuserdatatoxml parses it. It
	 * holds either the user-details XML or the failure string http_error_400.
	 */
	String c_cur_listuserxml = null;
	/**
	 * Runs the delayed weather check in showweatherhint. onDestroy clears it so that a pending
	 * check does not touch views after the screen is gone.
	 */
	private Handler mWeatherhandler = new Handler();
	GestureDetector.OnGestureListener mOnGestureListener = null;
	/**
	 * Created in onInit_map with this activity as listener and with long press enabled. onTouch
	 * feeds it every map touch so that onLongPress can fire.
	 */
	GestureDetector mGestureDetector = null;
	/**
	 * Default map centre, used when the caller passes coordinates of exactly 0,0.
	 */
	// 地图坐标
	private double c_cur_lat = 39.904214;
	/**
	 * Together with c_cur_lat, replaced in onCreate by the caller's coordinates unless both are 0.
	 * GeoPoints take these as microdegrees, so 116.407413 becomes 116407413.
	 */
	private double c_cur_lng = 116.407413;
	//定位点
	private double c_log_dwlat = 0;				//地位纬度
	/**
	 * The point last chosen, in degrees. It is set from the start coordinates in onCreate, from
	 * the long-pressed or centre point in readmapcenterdata_1, and from a picked city in
	 * readresume. The share button, the user, event and business loaders and the back button all
	 * read it; zero on either axis disables sharing.
	 */
	private double c_log_dwlng = 0;				//地位经度
	/**
	 * Half-width of the box that readmapsqldata searches around the centre; a non-empty c_gl extra
	 * replaces it. With 0.04 and a centre latitude of 39.9, the box spans 39.86 to 39.94.
	 */
	private String c_cur_mrgl = "0.04";
	/**
	 * Rebuilt from the three hotel filters on every readMapdata call and appended to the hotel and
	 * scenery request.
	 */
	private String url_where = "";//让查询的附加条件
	/**
	 * Base address that is joined with c_domain_n, c_domain_w and c_domain_rx to form the map
	 * data, weather and place lookup requests.
	 */
	private String c_domain = "http://m.citymap.example/";	//域名
	private String c_domain_n = "map/webmapdate.asp";
	String c_domain_w = "map/weatherdate.asp";	    //天气
	String c_domain_rx = "pub/rxdataxml.asp";	//搜索
	//向前传输的参数
	//当前城市编号、名称、点评美食分类
	private String c_cur_areano = "";//区域编号
	//cur areaname
	private String c_cur_areaname = "";//区域名字
	/**
	 * Weather summary filled by readareaweather. showweatherhint shows the bar only when
	 * c_weather_info has two or more characters, and it turns the two image codes into drawables
	 * through pubfunc.ReadWeatherPng.
	 */
	private String c_weather_img_left = "";				//weather_img_left
	private String c_weather_img_right = "";				//weather_img_right
	private String c_weather_info = "";				//weather_info
	/**
	 * Current business category. Loader case 4 sends it, and readmapshangjiadatatoxml uses it to
	 * pick marker icons; each button in the category panel sets it before loading.
	 */
	private String c_cur_dp_sortname = "美食";
	//传入地图分类标号
	//0	车站/机场  1	酒店 2 锦囊   3 景点    5停车场   7城市    8活动 9 漫游 10 点评【地标】 11 团购
	private int c_afferent_map_lb = 3;//传入的地图类型
	/**
	 * Shared cursor reused by the offline reader and by the parsers that cache rows. Each use
	 * closes it before the next query.
	 */
	Cursor myCursor_read;
	//读取的地图数据类型
	private String c_read_lb = "";//数据类别
	/**
	 * Coordinate suffix for requests, in the form &c_lat=...&c_lng=.... readMapdata sets it only
	 * when the latitude is non-zero, so a zero latitude resends the previous coordinates.
	 * readmapsqldata parses it back, and readcoophoteldata renames its keys.
	 */
	private String c_cs = "";//附加请求参数
	private int c_IsLocation = 1; 						//是否定位
	//判断是国内还是国际
	private int c_cur_areaisgw=1;
	/**
	 * Becomes 1 in onCreate when the application's display metric exceeds 500. mapdrawText then
	 * uses label size 15 instead of 12.
	 */
	private int c_pmset_flag = 0; // 正常模式
	/**
	 * mZoom_i is the next level that mZoomrunnable applies, starting at 4. mZoom_f picks the
	 * direction: 1 steps down, and any other value steps up.
	 */
	int mZoom_i = 4;
	int mZoom_f = 0;
	
	//数据下载标识
	private int c_data_flag=0;  //判断是否有数据更新
	/**
	 * Filter codes chosen in the hotel dialogs or passed in as extras; an empty code adds nothing
	 * to the request. The type code is a digit, x plus a star count, or l plus a chain number,
	 * matching hoteltype_select.
	 */
	private String c_where_hotel_price="";//地图附加条件价格
	private String c_where_hotel_type="";//地图附加条件类型
	private String c_where_hotel_gl="";//地图附加条件国际

	/**
	 * Bound in onInit. It is made visible only for the business category and hidden by the other
	 * category buttons.
	 */
	FrameLayout fLayout_mapshow_dataly;
	View lay_popview;
	View txt_popview_route;
	TextView txt_popview_title;
	ImageView img_mapshow_bg;
	//动画显示加载进度
	private View loadshowFramelayout = null;
	/**
	 * Category picker panel that onInit_dpsort inflates and adds over the map. It stays hidden
	 * until the business button opens it.
	 */
	private View dpsortFramelayout = null;//点评美食分类
	// 图片天气
	private View weatherFramelayout = null;

	ImageView img_mapshow_hd;
	ImageView img_mapshow_grhy;
	ImageView img_mapshow_sj;
	ImageView img_mapshow_jd;

	Button btn_mapshow_hoteltype;
	Button btn_mapshow_hotelgl;
	Button btn_mapshow_hotelprice;
	FrameLayout fLayout_mapshow_hotelwhere;

	TextView androidmap_txt_xg;

	TextView androidmap_weather;
	TextView androidmap_weather_city;
	TextView androidmap_hint;
	ImageButton androidmp_weather_more;
	TextView txtV_weather_hint;
	ImageView androidmap_img_left;
	ImageView androidmap_img_right;

	FrameLayout longkey_frameLay;

	ImageView weather_b_1;
	ImageView weather_b_2;
	ImageView weather_b_3;
	ImageView weather_b_4;
	ImageView weather_b_5;
	ImageView weather_b_6;
	ImageView weather_b_7;
	TextView weather_a_1;
	TextView weather_a_2;
	TextView weather_a_3;
	TextView weather_a_4;
	TextView weather_a_5;
	TextView weather_a_6;
	TextView weather_a_7;
	TextView weather_e_1;
	TextView weather_e_2;
	TextView weather_e_3;
	TextView weather_e_4;
	TextView weather_e_5;
	TextView weather_e_6;
	TextView weather_e_7;
	ImageView weather_c_1;
	ImageView weather_c_2;
	ImageView weather_c_3;
	ImageView weather_c_4;
	ImageView weather_c_5;
	ImageView weather_c_6;
	ImageView weather_c_7;

	/**
	 * 回调函数 
	 */
	// 地图逐级缩放：mZoom_f为1时逐级缩小到6级，否则逐级放大到16级
	private Runnable mZoomrunnable = new Runnable() {
		@Override
		public void run() {
			// Applies the level first and then decides whether to step again. Stepping up from 4
			// sets 4, 5 … 16 and stops after 16, because 16 > 15. Stepping down from 16 sets 16
			// down to 5 and stops, because 5 < 6.
			mMapView.getController().setZoom(mZoom_i);
			if (mZoom_f != 1) {
				if (mZoom_i > 15) {
					mZoomhandler.removeCallbacks(mZoomrunnable);
				} else {
					mZoom_i++;
					mZoomhandler.postDelayed(this, 100);
				}
			} else if (mZoom_i < 6) {
				mZoomhandler.removeCallbacks(mZoomrunnable);
			} else {
				mZoom_i--;
				mZoomhandler.postDelayed(this, 100);
			}
		}
	};

	// 价格条件选择
	// 酒店价格筛选
	DialogInterface.OnClickListener hotelprice_select = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Row indexes follow the order of choices in showhotelpricewhere. Row 0 clears the
			// filter, and rows 1 to 7 store codes 1 to 7, each with its button label.
			switch (which) {
			case 0:
				c_where_hotel_price = "";
				btn_mapshow_hotelprice.setText("价格范围");
				break;
			case 1:
				c_where_hotel_price = "1";
				btn_mapshow_hotelprice.setText("200元以下");
				break;
			case 2:
				c_where_hotel_price = "2";
				btn_mapshow_hotelprice.setText("200~300元之间");
				break;
			case 3:
				c_where_hotel_price = "3";
				btn_mapshow_hotelprice.setText("300~400元之间");
				break;
			case 4:
				c_where_hotel_price = "4";
				btn_mapshow_hotelprice.setText("400~600元之间");
				break;
			case 5:
				c_where_hotel_price = "5";
				btn_mapshow_hotelprice.setText("600~800元之间");
				break;
			case 6:
				c_where_hotel_price = "6";
				btn_mapshow_hotelprice.setText("800~1000元之间");
				break;
			case 7:
				c_where_hotel_price = "7";
				btn_mapshow_hotelprice.setText("1000元以上");
				break;
			default:
				break;
			}
			// Reloads hotels at the current map centre so that the new filter applies; category 1
			// is the hotel category.
			readmapcenterdata(1);
		}
	};

	// 酒店类型条件选择
	// 酒店类型筛选
	DialogInterface.OnClickListener hoteltype_select = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Rows follow showhoteltypewhere's list: 0 clears, 1 to 4 are lodging kinds, 5 to 8
			// are star codes x2 to x5, and 9 to 20 are chain codes l1 to l12. Adding a row means
			// changing this switch, that list and its check-mark chain together.
			switch (which) {
			case 0:
				c_where_hotel_type = "";
				btn_mapshow_hoteltype.setText("星级类型");
				break;
			case 1:
				c_where_hotel_type = "1";
				btn_mapshow_hoteltype.setText("经济型酒店");
				break;
			case 2:
				c_where_hotel_type = "2";
				btn_mapshow_hoteltype.setText("青年旅舍");
				break;
			case 3:
				c_where_hotel_type = "3";
				btn_mapshow_hoteltype.setText("家庭旅馆");
				break;
			case 4:
				c_where_hotel_type = "4";
				btn_mapshow_hoteltype.setText("农家乐");
				break;
			case 5:
				c_where_hotel_type = "x2";
				btn_mapshow_hoteltype.setText("2星级酒店");
				break;
			case 6:
				c_where_hotel_type = "x3";
				btn_mapshow_hoteltype.setText("3星级酒店");
				break;
			case 7:
				c_where_hotel_type = "x4";
				btn_mapshow_hoteltype.setText("4星级酒店");
				break;
			case 8:
				c_where_hotel_type = "x5";
				btn_mapshow_hoteltype.setText("5星级酒店");
				break;
			case 9:
				c_where_hotel_type = "l1";
				btn_mapshow_hoteltype.setText("如家快捷");
				break;
			case 10:
				c_where_hotel_type = "l2";
				btn_mapshow_hoteltype.setText("七天连锁");
				break;
			case 11:
				c_where_hotel_type = "l3";
				btn_mapshow_hoteltype.setText("汉庭快捷");
				break;
			case 12:
				c_where_hotel_type = "l4";
				btn_mapshow_hoteltype.setText("格林豪泰");
				break;
			case 13:
				c_where_hotel_type = "l5";
				btn_mapshow_hoteltype.setText("莫泰168");
				break;
			case 14:
				c_where_hotel_type = "l6";
				btn_mapshow_hoteltype.setText("桔子酒店");
				break;
			case 15:
				c_where_hotel_type = "l7";
				btn_mapshow_hoteltype.setText("速8酒店");
				break;
			case 16:
				c_where_hotel_type = "l8";
				btn_mapshow_hoteltype.setText("布丁酒店");
				break;
			case 17:
				c_where_hotel_type = "l9";
				btn_mapshow_hoteltype.setText("锦江之星");
				break;
			case 18:
				c_where_hotel_type = "l10";
				btn_mapshow_hoteltype.setText("宜居连锁");
				break;
			case 19:
				c_where_hotel_type = "l11";
				btn_mapshow_hoteltype.setText("怡莱连锁");
				break;
			case 20:
				c_where_hotel_type = "l12";
				btn_mapshow_hoteltype.setText("24K连锁");
				break;
			default:
				break;
			}
			readmapcenterdata(1);
		}
	};

	// 酒店公里条件选择
	// 酒店距离筛选
	DialogInterface.OnClickListener hotelgl_select = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Rows follow showhotelglwhere's list. Each row stores the value paired with its
			// kilometre label, and readMapdata sends it as c_gl.
			switch (which) {
			case 0:
				c_where_hotel_gl = "0.002";
				btn_mapshow_hotelgl.setText("1公里内");
				break;
			case 1:
				c_where_hotel_gl = "0.01";
				btn_mapshow_hotelgl.setText("5公里内");
				break;
			case 2:
				c_where_hotel_gl = "0.02";
				btn_mapshow_hotelgl.setText("10公里内");
				break;
			case 3:
				c_where_hotel_gl = "0.03";
				btn_mapshow_hotelgl.setText("15公里内");
				break;
			case 4:
				c_where_hotel_gl = "0.04";
				btn_mapshow_hotelgl.setText("20公里内");
				break;
			case 5:
				c_where_hotel_gl = "0.06";
				btn_mapshow_hotelgl.setText("30公里内");
				break;
			case 6:
				c_where_hotel_gl = "0.1";
				btn_mapshow_hotelgl.setText("50公里内");
				break;
			default:
				break;
			}
			// Every row sets a value, so this dialog has no way to clear the distance filter.
			readmapcenterdata(1);
		}
	};

	// 按消息类型解析读取到的xml数据，完成后关闭加载提示
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tmp_xml;
			// Runs on the main thread with a message from load_Thread: what names the loader and
			// msg_a holds the fetched text. For what 1, arg1 equal to 1 means partner JSON was
			// fetched, and any other value means hotel and scenery XML.
			switch (msg.what) {
			case 1:
				tmp_xml = msg.getData().getString("msg_a");
				if (msg.arg1 != 0) {
					if (msg.arg1 == 1) {
						readcoophoteldatatoxml(tmp_xml);
					} else {
						readmaphotelorscenerydatatoxml(tmp_xml);
					}
				} else {
					readmaphotelorscenerydatatoxml(tmp_xml);
				}
				break;
			case 2:
				tmp_xml = msg.getData().getString("msg_a");
				// The user-details list is stored before readmapuserdatatoxml runs, because that
				// parser reads it from the field.
				c_cur_listuserxml = msg.getData().getString("msg_b");
				readmapuserdatatoxml(tmp_xml);
				break;
			case 3:
				tmp_xml = msg.getData().getString("msg_a");
				readmaphuodongdatatoxml(tmp_xml);
				break;
			case 4:
				tmp_xml = msg.getData().getString("msg_a");
				readmapshangjiadatatoxml(tmp_xml);
				break;
			default:
				break;
			}
			// Schedules the loading overlay to hide one second later, whatever the outcome and
			// even for an unknown message type.
			closeloadshowpar(false);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapshow);
		pubapplication.getInstance().addActivity(this);
		// The caller must supply c_areano, c_areaname, c_type, c_price and c_gl as non-null
		// strings, because length() is called on each of them below.
		Bundle bundle = this.getIntent().getExtras();// 得到传过来的bundle
		c_cur_areano = bundle.getString("c_areano");
		c_cur_areaname = bundle.getString("c_areaname");
		// Keeps only the text after the first and then the second slash: A/B/C becomes C, and A/B
		// becomes B. A name that starts with a slash is left unchanged, because indexOf must
		// return more than 0.
		if (c_cur_areaname.length() == 0) {
			c_cur_areaname = "城市";
		} else if (c_cur_areaname.indexOf("/") > 0) {
			c_cur_areaname = c_cur_areaname.substring(c_cur_areaname
					.indexOf("/") + 1);
			if (c_cur_areaname.indexOf("/") > 0) {
				c_cur_areaname = c_cur_areaname.substring(c_cur_areaname
						.indexOf("/") + 1);
			}
		}
		
		String c_tmp_type = bundle.getString("c_type");
		String c_tmp_price = bundle.getString("c_price");
		
		// An empty c_gl keeps the default 0.04 box size.
		String c_tmp_gl = bundle.getString("c_gl");
		if (c_tmp_gl.length() != 0) {
			c_cur_mrgl = c_tmp_gl;
		}

		final double c_lat = bundle.getDouble("c_lat");
		final double c_lng = bundle.getDouble("c_lng");
		final int c_tmp_dw_lb = bundle.getInt("c_lb");
		c_IsLocation = bundle.getInt("c_isdw");
		c_cur_areaisgw=bundle.getInt("c_isgw");
		// The first two characters of the area number override the c_isgw extra. An area number
		// shorter than two characters would throw here.
		if(c_cur_areano.length()>0)
		{
			if(c_cur_areano.substring(0,2).equalsIgnoreCase("60"))
			{
				c_cur_areaisgw=2;
			}
			else {
				c_cur_areaisgw=1;
			}
		}
		int c_temp_ishint = bundle.getInt("c_ishint");
		if (c_temp_ishint == 1) {
			TextView txt_mapshow_hint = (TextView) this
					.findViewById(R.id.txt_mapshow_hint);
			txt_mapshow_hint.setVisibility(View.VISIBLE);
		}
		// Both coordinates being exactly 0 means none were given. The map then keeps the default
		// centre, and the area switches to its fixed fallback code and name.
		if (c_lat == 0.0 && c_lng == 0.0) {
			c_cur_areano = "4001";
			c_cur_areaname = "北京";
			((pubapplication) getApplication())
					.showpubToast("暂没有坐标，默认定位到北京地图位置！");
		} else {
			c_cur_lat = c_lat;
			c_cur_lng = c_lng;
		}
		// Zero means the extra was absent, so the default category 3 stays.
		if (c_tmp_dw_lb != 0) {
			c_afferent_map_lb = c_tmp_dw_lb;
		}

		// Incoming price and type filters apply only when non-empty, so the first load already
		// uses them.
		if (c_tmp_price.length() > 0) 
		{
			c_where_hotel_price =  c_tmp_price;
		}
		if (c_tmp_type.length() > 0)
		{
			c_where_hotel_type = c_tmp_type;
		}
		weixin_api = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID");
		// The chosen point starts at the map centre, so sharing works before any long press.
		c_log_dwlat = c_cur_lat;
		c_log_dwlng = c_cur_lng;
		c_cur_dp_sortname = "美食";
		if (((pubapplication) getApplication()).c_pub_cur_displaymetrics > 500) {
			c_pmset_flag = 1;
		}
		// The loading overlay is added over the whole layout before any loader can run, because
		// load_handler and closeloadshowpar touch it.
		LayoutInflater mInflater = super.getLayoutInflater();
		loadshowFramelayout = mInflater.inflate(R.layout.loadshow, null);
		androidmap_RLayout = (RelativeLayout) this
				.findViewById(R.id.androidmap_RLayout);
		androidmap_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		// The map must exist before the delayed setup below, which binds the buttons and starts
		// the first load.
		onInit_map();

		// The rest of setup waits one second. onInit runs first because it binds views that the
		// weather and loader callbacks use, and the city button gets its label only after it has
		// been bound.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onInit();
				onInit_dpsort();
				onInit_mapsj(c_lat);
				txtcityBtn.setText(c_cur_areaname);
			}
		}, 1000);
	}

	/**
	 * Binds the toolbar, category buttons and filter buttons and wires their listeners, then
	 * highlights the button for the starting category. It must run before onInit_mapsj, whose
	 * weather and loading paths read views bound here.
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
		// For the users category, the hint describes the long-press action.
		if(c_afferent_map_lb==9)androidmap_hint.setText("长按地图上某位置，可显示附近有哪些网友出没！");
		
		
		//返回事件
		backBtn = (ImageView) findViewById(R.id.go_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//保存定位点
				SharedPreferences sharedPreferences = getSharedPreferences("LatLngText", MODE_PRIVATE);
				// Saves the chosen point and area name for the caller to read back. RESULT_OK is
				// set only if the commit succeeds, and the screen closes either way.
				SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
				editor.putString("dw_lat",String.valueOf(c_log_dwlat));
				editor.putString("dw_lng",String.valueOf(c_log_dwlng));
				editor.putString("dw_areaname",c_cur_areaname);
				if(editor.commit())setResult(RESULT_OK);//提交保存的数据
				
				mapshow.this.finish();
			}
		});

		
		//位置发送事件
		btn_map_send = (ImageView) findViewById(R.id.btn_map_send);
		btn_map_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sharing needs a chosen point, tested by both coordinates being non-zero;
				// otherwise a toast suggests a long press first.
				if(c_log_dwlat!=0&&c_log_dwlng!=0){
					// The share link embeds the chosen latitude and longitude, joined by an
					// underscore.
					final String c_cur_send_url = "http://u.citymap.example/wz/b"+String.valueOf(c_log_dwlat)+"_"+String.valueOf(c_log_dwlng);
					MMAlert.showAlert(mapshow.this, getString(R.string.send_location),
							getResources().getStringArray(R.array.send_location_item), null, new MMAlert.OnAlertSelectId() {
						public void onClick(int whichButton) {
							switch (whichButton) {	
								// Row 0 opens the SMS composer with the link in the body; row 1
								// shares through the messaging SDK when its package is installed.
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
										// Builds a web-page message that carries the share link, a
										// title, a description and the app icon as a thumbnail.
										WXWebpageObject webpage = new WXWebpageObject();
										webpage.webpageUrl = c_cur_send_url;
										WXMediaMessage msg = new WXMediaMessage(webpage);
										msg.title = "我现在在这里！";
										msg.description = "这是我当前的地图位置，您打开看一下就知道了。";
										//设置缩略图
										Bitmap thumb = BitmapFactory.decodeResource(mapshow.this.getResources(), R.drawable.icon);
										msg.thumbData = ((pubapplication) getApplication()).bmpToByteArray(thumb, true,0,100);
										
										// With no pending request bundle in the application, a new
										// request goes to a chat session. Otherwise the message
										// answers that pending request, after which the screen
										// finishes and the application exits.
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
				// The district picker needs an area number. Without one, dialog 5 prompts the user
				// and then opens the city list.
				if(c_cur_areano.length()!=0){
					Intent intent = new Intent();
					intent.setClass(mapshow.this,citydistrict.class);
					Bundle mbundle = new Bundle();
					mbundle.putString("c_areano", c_cur_areano);
					intent.putExtras(mbundle);
					// The picked district comes back in onActivityResult case 1002 through the
					// Text preferences.
					startActivityForResult(intent,1002);
				}else{
					showDialog(5);
				}
			}
		});
		
		//定位按钮事件
		localBtn = (ImageButton) findViewById(R.id.btn_local);
		// readdwdata centres on the application's last location fix, or asks for a new one when
		// none is stored.
		localBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				readdwdata();
			}
		});
		
		//景点按钮事件
		img_mapshow_jd = (ImageView) findViewById(R.id.img_mapshow_jd);
		// Each category button highlights itself, resets the other four, shows or hides the two
		// option panels, sets a zoom, and reloads at the current centre with its category.
		img_mapshow_jd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd_focus);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				fLayout_mapshow_dataly.setVisibility(View.GONE);
				mMapView.getController().setZoom(14);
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
				// Hotels open closer, at zoom 16, and show the filter bar.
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
		if(((pubapplication) getApplication()).mDianPing_App_ReadFlag.equalsIgnoreCase("0"))img_mapshow_sj.setVisibility(View.GONE);//动态不显示点评按钮
		img_mapshow_sj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_mapshow_jd.setImageResource(R.drawable.btn_circle_jd);
				img_mapshow_bg.setImageResource(R.drawable.btn_circle_bg);
				img_mapshow_grhy.setImageResource(R.drawable.btn_circle_grhy);
				img_mapshow_hd.setImageResource(R.drawable.btn_circle_hd);
				img_mapshow_sj.setImageResource(R.drawable.btn_circle_around_focus);
				fLayout_mapshow_hotelwhere.setVisibility(View.GONE);
				// This button loads nothing itself. It opens the category panel, and loading
				// starts when a category there is picked.
				fLayout_mapshow_dataly.setVisibility(View.VISIBLE);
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
		// Voice input is offered only if some activity handles the speech recognition intent; with
		// none, the button is hidden.
		List<ResolveInfo> activities = chatpm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			chataudioBtn.setBackgroundResource(R.drawable.chat_open_audio);
			chataudioBtn.setEnabled(true);
		}else{
			chataudioBtn.setVisibility(View.GONE);//不显示
		}

		//属性初始化属性
		switch(c_afferent_map_lb){
			// The initial highlight follows the starting category. Categories 1, 2, 3, 8, 9 and 10
			// are handled, and any other value leaves the layout's default images. Categories 2
			// and 3 both highlight the scenery button, and 10 also shows the data panel.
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

		//初始化地图
		private void onInit_map(){	
			// map
			mBMapMan  = ((pubapplication)getApplication()).pubBMapMan;		
			// Reuses the map manager that the application holds. Only when it holds none is a new
			// one created and initialised with the application's key.
			if(mBMapMan == null) {
				mBMapMan = new BMapManager(getApplication());
				mBMapMan.init(((pubapplication)this.getApplication()).mStrKey, null);
			}
			
			mMapView = (MapView)findViewById(R.id.bmapsView);	
			mMapView.setBuiltInZoomControls(true); // use the built-in zoom controls
			mMapView.setOnTouchListener(this);
			mMapView.setLongClickable(true);
			
			// 监听事件
			mGestureDetector = new GestureDetector(this);
			// Long press has to stay enabled, because onLongPress is the only gesture this screen
			// acts on.
			mGestureDetector.setIsLongpressEnabled(true);
			
			// 设置初始化点
			mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.hotel_price_tran), mMapView);
			// Degrees become microdegrees: 39.904214 × 1E6 = 39904214, truncated by the int cast.
			GeoPoint p = new GeoPoint((int) (c_cur_lat * 1E6), (int) (c_cur_lng * 1E6));
			
			// The centre marker is the first item in mOverlay, which MyOverlay.onTap treats as the
			// current position.
			readmapmarketpng(p);
			
		    mMapView.getController().setCenter(p);
		    // The business category opens at zoom 16, international areas at 6 and the rest at 14;
		    // readresume repeats this rule.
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
			// The popup layout is inflated without a parent, and onTap renders its title and route
			// views into bitmaps.
			mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);		
			txt_popview_title = (TextView) mPopView.findViewById(R.id.txt_popview_title);	
			txt_popview_route = (View) mPopView.findViewById(R.id.txt_popview_route);	
			lay_popview = (View) mPopView.findViewById(R.id.lay_popview);
		    
		}

					
		// 初始化商户类别
		private void onInit_dpsort(){
			
			// Inflates the category panel over the map and wires each category button. Each one
			// stores its category name, hides the panel, sets a zoom and loads category 10 at the
			// current centre.
			dpsortFramelayout = super.getLayoutInflater().inflate(R.layout.framedpsort, null);
			androidmap_RLayout = (RelativeLayout) findViewById( R.id.androidmap_RLayout );
			androidmap_RLayout.addView(dpsortFramelayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			dpsortFramelayout.setVisibility(View.GONE);
				
			// The cancel button and the close icon both just hide the panel.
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
			
			// The four broad groups (food, leisure, car services and life services) zoom to 18,
			// while single kinds use 14, 15 or 16.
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
			// With no area number and no start latitude, only the zoom animation runs, and the
			// weather bar is checked after 30 s. Otherwise the first load starts at the start
			// centre, and any exception from it is dropped.
			if(c_cur_areano.length()==0&&tmp_lat==0){
				showloginflash(c_cur_lat,c_cur_lng,0);
				showweatherhint(30000);
			}else
			try {			
				readMapdata(c_cur_lat,c_cur_lng,c_afferent_map_lb);
			} 
			catch (Exception e) {}
			
			// 引入天气框
			weatherFramelayout = super.getLayoutInflater().inflate(R.layout.frameweather, null);
			androidmap_RLayout = (RelativeLayout) findViewById( R.id.androidmap_RLayout );
			androidmap_RLayout.addView(weatherFramelayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			weatherFramelayout.setVisibility(View.GONE);
			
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

	/*
	 * 数据下载完成后显示天气信息，未完成时每2秒重试一次
	 */
	private void showweatherhint(int timer) {
		// Drops any earlier pending check, so only one polling chain runs at a time.
		mWeatherhandler.removeCallbacksAndMessages(null);
		mWeatherhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// While the flag is 0, the check re-schedules itself every 2000 ms. It stops only
				// once weather data has arrived or when onDestroy clears the handler.
				if (c_data_flag == 1) {
					// A summary of zero or one character counts as none and hides the weather bar.
					if (c_weather_info.length() == 0 || c_weather_info.length() == 1) {
						longkey_frameLay.setVisibility(View.GONE);
					} else {
						longkey_frameLay.setVisibility(View.VISIBLE);
						if (c_cur_areaname.length() == 0 || c_cur_areaname.length() == 1) {
							androidmap_weather_city.setText("城市天气:");
						} else {
							androidmap_weather_city.setText(c_cur_areaname + "天气:");
						}
						// The city label is decided again here: the area name is used only when
						// the city button's text contains it, and this decision is the one that
						// remains on screen.
						if (txtcityBtn.getText().toString().indexOf(c_cur_areaname) >= 0) {
							androidmap_weather_city.setText(c_cur_areaname + "天气:");
						} else {
							androidmap_weather_city.setText("城市天气:");
						}
						androidmap_weather_city.setVisibility(View.VISIBLE);
						androidmap_img_left.setVisibility(View.VISIBLE);
						androidmap_img_left.setBackgroundResource(pubfunc.ReadWeatherPng(c_weather_img_left));
						androidmap_txt_xg.setVisibility(View.VISIBLE);
						androidmap_img_right.setVisibility(View.VISIBLE);
						androidmap_img_right.setBackgroundResource(pubfunc.ReadWeatherPng(c_weather_img_right));
						androidmap_weather.setText(c_weather_info.toString());
						androidmap_weather.setVisibility(View.VISIBLE);
						androidmp_weather_more.setVisibility(View.VISIBLE);
						androidmap_hint.setVisibility(View.GONE);
					}
				} else {
					showweatherhint(2000);
				}
			}
		}, timer);
	}

    /**
     * Animates to the given point unless the flag is 1, then starts the stepwise zoom after 100
     * ms.
     */
    private void showloginflash(double c_tmp_s_lat, double c_tmp_s_lng, int c_tmp_s_f){
    	
    	if(c_tmp_s_f != 1){
	    	GeoPoint c_login_point= new GeoPoint((int) (c_tmp_s_lat * 1E6), (int) (c_tmp_s_lng * 1E6));
	    	mMapView.getController().animateTo(c_login_point);
	    	mMapView.getController().setCenter(c_login_point);
		}
    	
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
		// The recognised text comes back to onActivityResult under request code 1234.
		startActivityForResult(intent, 1234);
	}
 
	private void showmoreweather() {
		weatherFramelayout.setVisibility(View.VISIBLE);
		
		ImageButton img_weather_close=(ImageButton) weatherFramelayout
				.findViewById(R.id.img_weather_close);
		// The close listener is set again each time the frame opens; readareaweather filled the
		// frame's content earlier.
		img_weather_close.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						weatherFramelayout.setVisibility(View.GONE);
					}
				});
		
	}

	/*
	 * 显示可供选择的酒店价格信息
	 */
	private void showhotelpricewhere() {
		// Every row starts with an ideographic space, and the current choice gets a check mark
		// instead, so the rows stay aligned. With code 3, the row for 300~400 is marked.
		String tmp_h_p0="　",tmp_h_p1="　",tmp_h_p2="　",tmp_h_p3="　",tmp_h_p4="　",tmp_h_p5="　",tmp_h_p6="　",tmp_h_p7="　";
		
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
		
		
		// Tapping a row runs hotelprice_select, which stores the code and reloads; the cancel
		// button does nothing.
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
		// Uses the same marking scheme as the price dialog over 21 rows. The if-else chain, this
		// list and hoteltype_select must match index by index.
		String tmp_h_p0="　",tmp_h_p1="　",tmp_h_p2="　",tmp_h_p3="　",tmp_h_p4="　",tmp_h_p5="　",tmp_h_p6="　",tmp_h_p7="　";
		String tmp_h_p8="　",tmp_h_p9="　",tmp_h_p10="　",tmp_h_p11="　",tmp_h_p12="　",tmp_h_p13="　",tmp_h_p14="　";
		String tmp_h_p15="　",tmp_h_p16="　",tmp_h_p17="　",tmp_h_p18="　",tmp_h_p19="　",tmp_h_p20="　";
		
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
		
		// An empty or unknown distance marks the 5 km row, so that row shows as checked even when
		// no distance filter is being sent.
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
			
				
				// The strings are parsed as Double, so a non-numeric value throws here.
				GeoPoint pt = new GeoPoint(
						(int) ( Double.valueOf(((pubapplication)getApplication()).c_pub_cur_lat) * 1E6),
						(int) ( Double.valueOf(((pubapplication)getApplication()).c_pub_cur_lng) * 1E6));
				// Uses the application's last fix when both strings are non-empty, adding a marker
				// there without clearing earlier ones. Otherwise it asks the location client for a
				// fix and shows a 5-second wait.
				mMapView.getController().animateTo(pt);
				mMapView.getController().setCenter(pt);
				
				OverlayItem item1 = new OverlayItem(pt, "", "");
				item1.setMarker(getResources().getDrawable(
						R.drawable.select_poi));

				mOverlay.addItem(item1);
		
				mMapView.refresh();
		}else {
			((pubapplication)getApplication()).pub_mLocClient.requestLocation();
			((pubapplication)getApplication()).progress_wait(mapshow.this,5000,R.string.dw_message);
			c_IsLocation = 1;
		}	
	}
	
	/**
	 * Re-centres data loading on a point: it records the point as chosen, clears all overlays,
	 * adds the centre marker first and loads data around it. Any exception, including one from the
	 * load, is dropped.
	 */
	private void readmapcenterdata_1(GeoPoint centerPoint){
		   try {
			   // The chosen point is divided by the application's per-axis factors, while the load
			   // below uses the raw point.
			   c_log_dwlat= centerPoint.getLatitudeE6() / 1E6/((pubapplication)getApplication()).latdeviation;
			   c_log_dwlng= centerPoint.getLongitudeE6() / 1E6/((pubapplication)getApplication()).lngdeviation;
			   mMapView.getOverlays().clear();
			   mOverlay.removeAll();
			   textOverlay.removeAll();		
			   OverlayItem item1 = new OverlayItem(new GeoPoint(centerPoint.getLatitudeE6(), centerPoint.getLongitudeE6()), "", "");
			   item1.setMarker(getResources().getDrawable(R.drawable.select_poi));
			   mOverlay.addItem(item1);
			   mMapView.refresh();

			   // Passes 1 as the type, so readMapdata sends the category stored in
			   // c_afferent_map_lb.
			   readMapdata(centerPoint.getLatitudeE6() / 1E6,centerPoint.getLongitudeE6() / 1E6,1);	   
		   }catch (Exception e){
			   
		   }
	}
	/*
	 * 按地图中心点读取数据
	 */
	private void readmapcenterdata(int tmp_lb) {
			// The category is stored before loading, because readMapdata and initOverlay read it
			// from the field rather than from a parameter.
			c_afferent_map_lb=tmp_lb;
		    // Loads around the point currently at the centre of the map, not around the earlier
		    // chosen point.
		    GeoPoint centerPoint = mMapView.getMapCenter();
		    readmapcenterdata_1(centerPoint);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case reads its answer from the Text preferences or from the Intent; every result is
		// still passed to the superclass afterwards.
		switch(requestCode)
		{	//接收返回值
			case 1001:
				// The city list passes its choice back through the "Text" preferences, not
				// through the Intent.
				if (resultCode == RESULT_OK) {   
					SharedPreferences settings =getSharedPreferences("Text", MODE_PRIVATE);
					c_cur_areaname=settings.getString("city_name", null);
					txtcityBtn.setText(c_cur_areaname);    
					searchkeyBtn.setText(R.string.sel_zbpt); 
					c_cur_areaisgw=settings.getInt("city_isgw", 1);
					String cur_city_info=settings.getString("city_info", null);						
					// city_info has the form areano@$@lat@$@lng, and mode 1 makes readresume take
					// over the area number.
					readresume(cur_city_info,1);
					showweatherhint(2000);
				}
			    break;			 	
	        case 1002:
	        	if (resultCode == RESULT_OK) {   
	        		SharedPreferences settings =getSharedPreferences("Text", MODE_PRIVATE);					
					//取出对应值
					searchkeyBtn.setText(settings.getString("citydisttext", null));
					String cur_distinfo=settings.getString("citytext2", null);
					// Mode 2 keeps the current area number and only re-centres on the district's
					// coordinates.
					readresume(cur_distinfo,2);	
	        	}
	        	break;
	        	
	        case 1234://语音识别
            {            	
            	if (resultCode == RESULT_OK) {
                	ArrayList<String> match = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                	// Only the first match is used, so the result list is expected to be
                	// non-empty.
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


	/**
	 * Resolves a spoken name to an area and re-centres on it. It first looks for an exact name in
	 * the local area table; otherwise it uses the place lookup, which runs in two phases through
	 * c_cur_audioxml. The cursor is closed in finally on every path.
	 */
	private void readaudiocitydata(String cOneName) throws Exception
	{
		pubapplication boon = ((pubapplication)getApplication());
		Cursor  myCursor_one =boon.pub_database.rawQuery("SELECT * FROM area where name=?",new String[]{cOneName});	
		try {
		if (myCursor_one.moveToFirst()){ 
			int db_id_hot =myCursor_one.getColumnIndex("areano"); 
			int db_name_hot =myCursor_one.getColumnIndex("name"); 
			int db_glat_hot =myCursor_one.getColumnIndex("cGLat");
			int db_glng_hot =myCursor_one.getColumnIndex("cGLng");
					
			String c_tmp_cityname=myCursor_one.getString(db_name_hot);
			txtcityBtn.setText(c_tmp_cityname);    
			searchkeyBtn.setText(R.string.sel_zbpt);
			
			// Builds the same areano@$@lat@$@lng string that the city list returns, so readresume
			// handles both paths alike.
			String c_tmp_auido_aa=myCursor_one.getString(db_id_hot)+"@$@"+myCursor_one.getString(db_glat_hot)+"@$@"+myCursor_one.getString(db_glng_hot);
			readresume(c_tmp_auido_aa,1);
			showweatherhint(2000);
		}else				
		{
			String c_tmp_RxXmlHot_s=URLEncoder.encode(cOneName,"UTF8");	
			c_tmp_RxXmlHot_s=c_domain+c_domain_rx+"?c_lb=2&c_name="+c_tmp_RxXmlHot_s;
			 
			String xml=c_cur_audioxml;
			c_cur_audioxml=null;
			// First phase: there is no cached reply, so the lookup runs on a worker thread, and
			// its reply is stored and this method called again with the same name. On that second
			// call the local query runs again, and then the cached reply is taken and cleared.
			if (xml==null)
			{
				final String tmp_audiourl=c_tmp_RxXmlHot_s;
				final String tmp_audioname=cOneName;
				new Thread(new Runnable() {
					public void run() {
						final String tmp_result=pubfunc.getContent(tmp_audiourl,"utf-8",6);
						// load_handler belongs to the main thread, so posting to it brings the
						// reply back to the thread that owns the views and fields.
						load_handler.post(new Runnable() {
							public void run() {
								c_cur_audioxml=tmp_result;
								try {
									readaudiocitydata(tmp_audioname);
								} catch (Exception ef) {}
							}
						});
					}
				}).start();
				return;
			}
			// The failure string ends the lookup without a message.
			if (xml .equalsIgnoreCase("http_error_400"))
			{myCursor_one.close();return;}
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体
			try {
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
			// A one-character area number or latitude means the place was not found.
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
		} finally {
			myCursor_one.close();
		}
	}		
	
	private void callcityclick()
	{		
		// Hides the weather bar before opening the city list; the choice comes back through case
		// 1001.
		longkey_frameLay.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(mapshow.this, citylist.class);
		startActivityForResult(intent,1001);
	}

	/**
	 * Adds a marker at the point without clearing earlier items. onInit_map and readresume call it
	 * right after creating or clearing the overlay, so it becomes item 0.
	 */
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
		// Parses areano@$@lat@$@lng. For example, 4001@$@39.9@$@116.4 gives area 4001 when i_f is
		// 1, latitude 39.9 and longitude 116.4. Input without a separator after the first
		// character is ignored, and a latitude of 0 does nothing.
		if (cInfo.indexOf("@$@")>0)
		{
			if (i_f==1){c_cur_areano=cInfo.substring(0, cInfo.indexOf("@$@"));}
			cInfo=cInfo.substring(cInfo.indexOf("@$@")+3);
			String c_map_r_lat=cInfo.substring(0, cInfo.indexOf("@$@"));
			String c_map_r_lng=cInfo.substring(cInfo.indexOf("@$@")+3);
			
			if (Double.parseDouble(c_map_r_lat)!=0)
			{
				((pubapplication)getApplication()).progress_wait(mapshow.this,500,R.string.dw_message);
				//清除所有覆盖物
		        mMapView.getOverlays().clear();
		        // Old markers and labels are removed so that the new city's data is not mixed with
		        // the previous city's.
		        mOverlay.removeAll();
		        textOverlay.removeAll();
		        
		        try
		        {
		        	c_log_dwlat=Double.parseDouble(c_map_r_lat);
		        	c_log_dwlng=Double.parseDouble(c_map_r_lng);
		        	// GeoPoint takes microdegrees, so 39.9 becomes 39900000.
		        	GeoPoint r_pt = new GeoPoint(
								(int) (Double.parseDouble(c_map_r_lat) * 1E6),
								(int) (Double.parseDouble(c_map_r_lng) * 1E6));
			        // The city marker goes in first so that it is item 0 for the tap handler.
			        readmapmarketpng(r_pt);	

			        mMapView.getController().animateTo(r_pt);
					mMapView.getController().setCenter(r_pt);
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
				    // Loads the new city's data with the current category.
				    readMapdata(Double.parseDouble(c_map_r_lat),Double.parseDouble(c_map_r_lng),c_afferent_map_lb);
		        }catch(Exception ea){}		        
			}
		}
	}
	
	//震动自定义格式
	public void readvibratordata()
	{
		// Pattern lengths are in milliseconds, and the -1 repeat index plays the pattern once.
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
		
		// Converts the touched pixel to map coordinates straight away, while the event's values
		// are still current.
		final GeoPoint point = mMapView.getProjection().fromPixels(i_tmp_x,i_tmp_y);
		
		// Loading starts one second later, with the loading overlay shown in between. It then
		// re-centres the data on the pressed point and schedules the overlay to hide.
		new Handler().postDelayed(new Runnable(){  
			public void run() {   
				 readmapcenterdata_1(point);
				 closeloadshowpar(false);
				 				 
			 }    
		}, 1000);      
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, so the map view handles any touch the detector does not
		// consume.
		return mGestureDetector.onTouchEvent(event);
	}	
	
	@Override
	protected void onDestroy() {
		// Weather checks are removed first, so no pending runnable touches views after the map is
		// destroyed.
		mWeatherhandler.removeCallbacksAndMessages(null);
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan = null;
		}
		// Recycles only bitmaps that are still held and not yet recycled, and sets each reference
		// to null afterwards.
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
		// The map view and the map manager follow the activity lifecycle: they are paused and
		// stopped here, and resumed and started in onResume.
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
	 * Sets the shared request fields, then starts the map data load through initOverlay and the
	 * weather load through readareaweather. When online, both work asynchronously, so callers
	 * return before any markers appear.
	 */
	public void readMapdata(double c_lat,double c_lng,int c_r_id) throws Exception
	{
		// Resets the weather flag so that showweatherhint waits for this load's weather.
		c_data_flag=0;//清空
		// A latitude of 0 leaves c_cs unchanged, so the previous coordinates are sent again.
		if (c_lat!=0)
 		{
 			c_cs="&c_lat="+c_lat+"&c_lng="+c_lng;
 		} 		
 		
        // A non-zero type sends the stored category, and zero sends the fixed value 1@3.
        if (c_r_id!=0)//确定读取类型
        {
        	c_read_lb=String.valueOf(c_afferent_map_lb);
        }else
        {
        	c_read_lb="1@3";
        }
        
        // Rebuilt from scratch so that a cleared filter drops out of the next request. For
        // example, price 2 and type x3 give &s_Price=2&c_sel_type=x3.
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
	
	/**
	 * Loads weather for the current area number in two phases through c_cur_weatherxml. The first
	 * call fetches on a thread and returns; the posted reply calls it again to parse it and fill
	 * the bar fields and the forecast frame. All exceptions are dropped.
	 */
	private void readareaweather()//读取天气
	{
		try{
			// With no area number, no weather request is made.
			if (c_cur_areano.length()>0)
			{
				 String weatherxml=c_cur_weatherxml;
				 c_cur_weatherxml=null;
				 if (weatherxml==null)
				 {
					 final String tmp_areano=c_cur_areano;
					 final String tmp_weatherurl=c_domain+c_domain_w+"?c_areano="+tmp_areano;
					 // The worker posts its reply to the main-thread handler, where the area check
					 // that follows discards it if the city changed meanwhile.
					 new Thread(new Runnable() {
						 public void run() {
							 final String tmp_result=pubfunc.getContent(tmp_weatherurl,"utf-8",6);
							 load_handler.post(new Runnable() {
								 public void run() {
									 if (!tmp_areano.equals(c_cur_areano)) return;//已换城市，丢弃旧城市的天气
									 c_cur_weatherxml=tmp_result;
									 readareaweather();
								 }
							 });
						 }
					 }).start();
					 return;
				 }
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
				 // One-character values count as empty. The images then clear, and for the summary
				 // the flag goes to 0, so the bar stays hidden.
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
					 c_data_flag=1;
				 }else
				 {
					 c_weather_info="";
					 c_data_flag=0;
				 }
				 
				 String d_weather_areaname=((Element)weatherroot.getElementsByTagName("d_areaname").item(0)).getFirstChild().getNodeValue();
				 txtV_weather_hint.setText(d_weather_areaname+"天气预报"); 
				 
				 // Only the first seven lists entries fill forecast rows. Later entries are read
				 // but not shown, and with fewer entries the remaining rows keep their earlier
				 // content.
				 NodeList weatherbooks=weatherroot.getElementsByTagName("lists");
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
					 
					 // Index i fills row i+1 with a text, two icons looked up through
					 // pubfunc.ReadWeatherPng, and a second text.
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
	
	/**
	 * Fetches data on a new thread for loader type tmp_lb (1 hotel and scenery, 2 users, 3 events,
	 * 4 businesses) and posts the result to load_handler. tmp_txt is the business category, and a
	 * tmp_load of 1 shows the loading overlay first. Offline, only a toast is shown.
	 */
	private void load_Thread(final int tmp_lb,final String tmp_txt,final int tmp_load)
	{		
        if (((pubapplication)mapshow.this.getApplication()).isNetworkAvailable())
        {
        	if (tmp_load==1)
        	{closeloadshowpar(true);}
        
	        Thread t=new Thread(new Runnable()
			{
				public void run() {	
					// The looper is asked to quit before Looper.loop(), so the thread ends once
					// the result has been sent.
					Looper.prepare();	
					
					// what carries the loader type, so that handleMessage picks the matching
					// parser.
					Message msg = new Message(); 
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					// Fetches run one thread at a time under the activity lock, because they share
					// cur_tmp_returnxml.
					synchronized (mapshow.this) {
					switch(tmp_lb)
					{
						case 1://景点
							// For category 1, the partner search is tried twice with arg1 set to
							// 1. If both replies are empty, arg1 becomes 2 and the regular hotel
							// and scenery service is tried, with its retry showing a toast on an
							// HTTP error. For example, an empty partner reply followed by a
							// non-empty one sends JSON with arg1 1.
							if (c_afferent_map_lb==1)//合作酒店
							{
								msg.arg1=1;
								cur_tmp_returnxml=readcoophoteldata(0);	
								if (cur_tmp_returnxml.length()<1)
								{
									cur_tmp_returnxml=readcoophoteldata(0);
									
									if (cur_tmp_returnxml.length()<1)
									{
										msg.arg1=2;
										cur_tmp_returnxml=readmaphotelorscenerydata(0);
										if (cur_tmp_returnxml.length()<1)
										{
											cur_tmp_returnxml=readmaphotelorscenerydata(1);											
										}	
									}
								}	
								
							}else
							{
								// In this branch and the three below, the first try passes 0 and
								// stays quiet; only the retry passes 1, so that only a second
								// failure shows a toast.
								cur_tmp_returnxml=readmaphotelorscenerydata(0);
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
							// The business category arrives as tmp_txt, captured when the thread
							// was started.
							cur_tmp_returnxml=readmapshangjiadata(tmp_txt,0);																
							if (cur_tmp_returnxml.length()<1)
							{
								cur_tmp_returnxml=readmapshangjiadata(tmp_txt,1);							
							}							
							bundle.putString("msg_a", cur_tmp_returnxml);
							msg.setData(bundle);
							break;						
					}
						
					// For users, a second fetch is made here, off the main thread, for the details
					// of the ids in the first reply; its result is sent as msg_b.
					if (tmp_lb==2)
					{
						bundle.putString("msg_b", readmapuserlistdata(cur_tmp_returnxml));
					}
					}
					//执行Handler的handleMessage
					load_handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();	
				}
			});	
			t.start();  		
        }else
		{			
			((pubapplication)mapshow.this.getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
		}        
	}

    private void closeloadshowpar(boolean b_flag){
 	   // Shows the loading overlay at once but hides it only after one second, so even an
 	   // immediate show-then-hide leaves it up for about a second.
 	   if(b_flag){
 		   loadshowFramelayout.setVisibility(View.VISIBLE);
 	   }else{
 		   //1秒后关闭
 		   new Handler().postDelayed(new Runnable(){
		 	   public void run(){	    		 
		 		   loadshowFramelayout.setVisibility(View.GONE);
		 	   }
	 	    }, 1000);
 	   }
    }
	  
	//无网络情况下离线读取MAP数据库数据
	private void readmapsqldata(){
		 // Offline reader. It loads cached mapinfo rows from a box around the centre in c_cs, or
		 // for the whole area when c_cs has no coordinates, and draws them with the same marker
		 // rules as the online hotel and scenery parser.
		 String c_tmp_name="";
	        
		String c_tmp_lb="";
		String c_tmp_id="";
		String c_tmp_linkid="";
		String c_tmp_price="";
		String c_tmp_lat="";
		String c_tmp_lng="";
		String c_tmp_star="";
		String c_tmp_tel="";
		
		SQLiteDatabase db_read=((pubapplication) getApplication()).pub_mOpenHelper.getWritableDatabase();							
		
		String c_tmp_show_a=""; // 电话
		String c_tmp_show_b=""; // 价格
		String c_tmp_show_b1=""; // 酒店星级
		String c_tmp_show_b2="1"; // 酒店颜色 1 默认  2 连锁  3 高星级
		String c_tmp_fh=""; // 处理分行
		
		String c_zb_where ="";
		String[] c_zb_args=null;
		String c_zb_lat_1 ="";
		String c_zb_lat_2 ="";
		String c_zb_lng_1 ="";
		String c_zb_lng_2 ="";
		
		//读取中心点坐标经纬度
	    if(c_cs.indexOf("c_lat=")>=0){    	
	    	// Takes the text after c_lat=. With c_cs = &c_lat=39.9&c_lng=116.4 this gives
	    	// 39.9&c_lng=116.4, so the latitude is 39.9 and the longitude, taken after c_lng=, is
	    	// 116.4.
	    	c_tmp_lng=c_cs.substring(c_cs.indexOf("c_lat=")+"c_lat=".length());
	    	if(c_tmp_lng.indexOf("&")>=0){
	    		c_tmp_lat=c_tmp_lng.substring(0,c_tmp_lng.indexOf("&"));
	    	}else{
	    		c_tmp_lat=c_tmp_lng;
	    	}
	    	if(c_tmp_lng.indexOf("c_lng=")>=0){
	    		c_tmp_lng=c_tmp_lng.substring(c_tmp_lng.indexOf("c_lng=")+"c_lng=".length());
	    	}  
	        
	        // Builds a box of ±c_cur_mrgl on each axis, computed in float. The coordinate columns
	        // hold text, which is why the SQL casts them.
	        c_zb_lat_1 =String.valueOf(Float.parseFloat(c_tmp_lat)-Float.parseFloat(c_cur_mrgl));
	        c_zb_lat_2 =String.valueOf(Float.parseFloat(c_tmp_lat)+Float.parseFloat(c_cur_mrgl));
	        c_zb_lng_1 =String.valueOf(Float.parseFloat(c_tmp_lng)-Float.parseFloat(c_cur_mrgl));
	        c_zb_lng_2 =String.valueOf(Float.parseFloat(c_tmp_lng)+Float.parseFloat(c_cur_mrgl));
	        
	        c_zb_where =" (cast(cLat as float) >= "+c_zb_lat_1+" and cast(cLat as float) <= "+c_zb_lat_2+" )";
	        c_zb_where +=" and (cast(cLng as float) >= "+c_zb_lng_1+" and cast(cLng as float) <= "+c_zb_lng_2+") ";
            
		}		
		
        // The box bounds go into the SQL as numbers built here; only the area fallback uses a
        // bound argument.
        if(c_zb_where.length()!=0){
			c_zb_where="SELECT * FROM mapinfo where "+c_zb_where; 
		}else{
			c_zb_where="SELECT * FROM mapinfo where cAreano=?";
			c_zb_args=new String[]{c_cur_areano};
		}
        
		myCursor_read = db_read.rawQuery(c_zb_where, c_zb_args);    
		// An empty result adds nothing to the map.
		if(myCursor_read.moveToFirst()){
			int sql_lb=myCursor_read.getColumnIndex("clb");
			int sql_id=myCursor_read.getColumnIndex("cid");
			int sql_linkid=myCursor_read.getColumnIndex("clinkid");			
			int sql_name=myCursor_read.getColumnIndex("cName");
			int sql_price=myCursor_read.getColumnIndex("cPrice");
			int sql_lat=myCursor_read.getColumnIndex("cLat");
			int sql_lng=myCursor_read.getColumnIndex("cLng");
			int sql_star=myCursor_read.getColumnIndex("cxj");
			int sql_tel=myCursor_read.getColumnIndex("cTel");
			do{					
				c_tmp_lb=myCursor_read.getString(sql_lb);
				c_tmp_name=myCursor_read.getString(sql_name);	
				c_tmp_price=myCursor_read.getString(sql_price);	
				c_tmp_id=myCursor_read.getString(sql_id);
				c_tmp_linkid=myCursor_read.getString(sql_linkid);		
				c_tmp_lat=myCursor_read.getString(sql_lat);
				c_tmp_lng=myCursor_read.getString(sql_lng);
				c_tmp_star=myCursor_read.getString(sql_star);
				c_tmp_tel=myCursor_read.getString(sql_tel);
				
				c_tmp_show_a=""; // 电话
				c_tmp_show_b=""; // 价格
				c_tmp_show_b1=""; // 酒店星级
				c_tmp_show_b2="1"; // 颜色
				
		        //酒店
				if (Integer.parseInt(c_tmp_lb)==1){
					c_tmp_show_a=c_tmp_tel;
					// For hotel rows, stars 4 to 6 select the green icon, and then a chain keyword
					// found in the name replaces the label and selects the yellow icon, so a chain
					// takes precedence over the star level. A non-numeric category or star throws,
					// and initOverlay drops that exception along with the remaining rows.
					switch (Integer.parseInt(c_tmp_star)){
					   case 2:
						   c_tmp_show_b1="(二星)";
						   break;
					   case 3:
						   c_tmp_show_b1="(三星)";
						   break;
					   case 4:
						   c_tmp_show_b1="(四星)";
						   c_tmp_show_b2="3";
						   break;
				       case 5:
						   c_tmp_show_b1="(五星)";
						   c_tmp_show_b2="3";
						   break;
				       case 6:
						   c_tmp_show_b1="(六星)";
						   c_tmp_show_b2="3";
						   break;
					}
					
						   if (c_tmp_name.indexOf("如家")>=0) {
							   c_tmp_show_b1="(如家)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("七天")>=0) {
							   c_tmp_show_b1="(7天)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("7天")>=0) {
							   c_tmp_show_b1="(7天)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("汉庭")>=0) {
							   c_tmp_show_b1="(汉庭)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("锦江")>=0) {
							   c_tmp_show_b1="(锦江)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("莫泰")>=0) {
							   c_tmp_show_b1="(莫泰)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("格林豪泰")>=0) {
							   c_tmp_show_b1="(豪泰)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("24K")>=0) {
							   c_tmp_show_b1="(如家)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("速八")>=0) {
							   c_tmp_show_b1="(速8)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("速8")>=0) {
							   c_tmp_show_b1="(速8)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("洲际")>=0) {
							   c_tmp_show_b1="(洲际)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("雅高")>=0) {
							   c_tmp_show_b1="(雅高)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("久悦")>=0) {
							   c_tmp_show_b1="(久悦)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("宜居")>=0) {
							   c_tmp_show_b1="(宜居)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("怡莱")>=0) {
							   c_tmp_show_b1="(怡莱)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("雅阁")>=0) {
							   c_tmp_show_b1="(雅阁)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("布丁")>=0) {
							   c_tmp_show_b1="(布丁)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("岭南佳园")>=0) {
							   c_tmp_show_b1="(岭南佳园)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("24K")>=0) {
							   c_tmp_show_b1="(24K)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("桔子")>=0) {
							   c_tmp_show_b1="(桔子)";
							   c_tmp_show_b2="2";
						   }
					// Example of a hotel label: price 199 with three stars gives ￥199(三星).
					c_tmp_show_b="\uffe5"+c_tmp_price+c_tmp_show_b1;
				}else{
					c_tmp_show_a="";
					c_tmp_show_b=c_tmp_name;
				}					
				//点位
				GeoPoint c_point=new GeoPoint((int) ((Double.parseDouble(c_tmp_lat)+0.006)*1e6), (int) ((Double.parseDouble(c_tmp_lng)+0.0065)*1e6));  
				//处理换行(酒店)
				if (c_tmp_name.length()>10){
					c_tmp_fh=" ";
				}else{
					c_tmp_fh="\n ";
				}
				//处理标题
			    mTmpItem=new OverlayItem(c_point, c_tmp_lb+"@$@"+c_tmp_id+"@$@"+c_tmp_linkid+"@$@"+c_tmp_show_b+"@$@0"+"@$@"+"无",c_tmp_name+c_tmp_fh+c_tmp_show_a);
			    
			    // Rows of category 0 keep the overlay's transparent default marker and get no text
			    // label. Each point is shifted by fixed offsets before drawing.
			    if(!c_tmp_lb.equalsIgnoreCase("0")){
			    	if (c_tmp_lb.equalsIgnoreCase("1")){ 
						   if (c_tmp_show_b2.equalsIgnoreCase("2")){
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_yellow)); 
						   }else if (c_tmp_show_b2.equalsIgnoreCase("3")){
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_green));
						   }else{
						       mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_price)); 
						   }
						
						textOverlay.addText(mapdrawText(c_point,"\uffe5"+c_tmp_price+"元"));
					}else{										
						 
						// The scenery marker image follows the name length: 16 or more characters
						// use the 190 image, 12 or more the 160, 8 or more the 130, 5 or more the
						// 90, and shorter names the base image. A 9-character name therefore gets
						// jd_show_130.
						if(c_tmp_name.length()>=16){
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_190));
						}else if(c_tmp_name.length()>=12){
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_160));
						}else if(c_tmp_name.length()>=8){
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_130));
						}else if(c_tmp_name.length()>=5){
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_90));
						}else{
						    mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show)); 
						}
						
						textOverlay.addText(mapdrawText(c_point,"\u3000\u3000 "+c_tmp_name)); 
					}
			    }
			   
				
				// Every cached row, including category 0, gets the shared anchor and is added to
				// the overlay.
				mTmpItem.setAnchor(c_overitem_Anchor,c_overitem_Anchor);
				mOverlay.addItem(mTmpItem);
			}while(myCursor_read.moveToNext());			
			
			// Both overlays are added once after the loop, and a single refresh draws everything.
			mMapView.getOverlays().add(mOverlay); 
			mMapView.getOverlays().add(textOverlay);
			mMapView.refresh(); 
		}
		myCursor_read.close();
	}
	
	/**
	 * onDown and the other gesture callbacks below return false or do nothing, so only onLongPress
	 * acts on a gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Only id 5 is built: a prompt whose OK button opens the city list. Other ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
	 	    Dialog dialog = null;
	 	    switch (id) {  	   			    			
	 	    	//距离不合理
	 	    	case 5: {   
	 	    		return new AlertDialog.Builder(this)
	 	              .setIcon(R.drawable.icon)
	 	              .setTitle(R.string.hint_title)
	 	              .setMessage(R.string.dist_message)
	 	              .setPositiveButton(R.string.ok_btn,  new DialogInterface.OnClickListener() {
	 	       		            public void onClick(DialogInterface dialog, int whichButton) {
	 	            	            callcityclick();  
	 	        		        }
	 	        	    })
	 	        	    .create();
	 	    	 }
	 	    }
	 	    return dialog;
    }
	
	/**
	 * Starts the data load for the current category, then builds a new PopupOverlay whose listener
	 * acts on the tapped marker's stored fields. Online it starts load_Thread; offline it draws
	 * cached rows.
	 */
	public void initOverlay() {   	
		if(((pubapplication) getApplication()).isNetworkAvailable()){
	      //在线获取待显示的点
		  if (c_afferent_map_lb==9){
			  //旅游圈		
			   load_Thread(2,"",1);
		  }else if (c_afferent_map_lb==8){
			   //活动  
			   load_Thread(3,"",1);   
		  }else if (c_afferent_map_lb==10){
			   load_Thread(4,c_cur_dp_sortname,1); 
		  }else{
			  load_Thread(1,"",1);
		  }  
	  }else{ 
		    //离线数据 
		    try { 
		    	// Offline: draws cached rows, and any exception, such as a bad number in a row, is
		    	// dropped.
		    	readmapsqldata();
			   } catch (Exception e2) { 
			   }
	  }
		
		//make a popupclick listener
		PopupClickListener popListener = new PopupClickListener(){
			@Override
			public void onClickedPopup(int index) {
				// Popup index 0 is the title bitmap and any other index is the route bitmap.
				// Categories 9 and 10 show only the title, so for them every tap opens the
				// details.
				String tmp_name=c_overitem_name;
				if (index==0){
					// Details need a category and a network, and the category picks the page: 1
					// the hotel page, 31 the partner hotel page, 8 the event page, 9 the user
					// screen, 10 the business page, and anything else the scenery page.
					if((c_overitem_lb.length()>0) && (((pubapplication) getApplication()).isNetworkAvailable())){
						//打开web方式
						//0	车站/机场  1	酒店 2 锦囊   3 景点    5停车场   7城市    8活动 9 漫游 10 点评【地标】 11 团购 
						if (Integer.parseInt(c_overitem_lb)==1){
							callopenweb(c_domain+"hotel/info.asp?i_t=no&c_uid="+c_overitem_id);
						}else if (Integer.parseInt(c_overitem_lb)==31){
							callopenwebtwo("http://m.be88.cn/hotelinfo.php?agent_id=YOUR_AGENT_ID&hotelid="+c_overitem_id);
						}else if (Integer.parseInt(c_overitem_lb)==8){
							callopenweb(c_domain+"huodong/info.asp?i_t=no&c_id="+c_overitem_id);
						}else if (Integer.parseInt(c_overitem_lb)==9){
							//旅游圈
							Intent mainIntent=new Intent();
							mainIntent.setClass(mapshow.this, UserShow.class);
							Bundle bundle=new Bundle(); 
							bundle.putString("c_user",c_overitem_id);
							bundle.putString("c_username",c_overitem_name);
							bundle.putString("c_userpic",c_overitem_linkid);		
							bundle.putString("c_read_flag","1");
							mainIntent.putExtras(bundle);        
							startActivity(mainIntent);						
						}else if (Integer.parseInt(c_overitem_lb)==10){
							callopenwebtwo("http://m.dianping.com/shop/"+c_overitem_id);
						}else{
							//景点
							((pubapplication) getApplication()).savetemphistory("2",c_overitem_linkid);
							// For scenery, category 2 opens by the item id and other categories by
							// the linked id; the linked id is saved to history first.
							if (Integer.parseInt(c_overitem_lb)==2){
								callopenjbweb(c_overitem_id,c_overitem_name,c_overitem_lat,c_overitem_lng);
							}else{
							    callopenjbweb(c_overitem_linkid,c_overitem_name,c_overitem_lat,c_overitem_lng);
							}
						}
						
					}else{
						((pubapplication) getApplication()).showWinDialog(mapshow.this,6);														
					}
				}else{
					//导航
					switch (Integer.parseInt(c_overitem_lb)){
					   // For the route screen, categories 1, 2, 3, 10 and 31 pass the item's name,
					   // with the placeholder city name blanked; any other category passes a fixed
					   // map-point label.
					   case 1:
					   case 2:
					   case 3:
					   case 10:  
					   case 31:
						   if (tmp_name.equalsIgnoreCase("城市")){
								tmp_name="";
						   }
						   break; 
					   default:
						   tmp_name="图上坐标位置";
						   break;
					}
					
					Intent intent = new Intent();
					intent.setClass(mapshow.this, mapRoute.class);
					Bundle bundle = new Bundle();  
					bundle.putString("c_id", c_overitem_linkid);  
				    bundle.putString("c_name", tmp_name);
				    bundle.putString("c_areano", c_cur_areano);
				    bundle.putString("c_areaname", c_cur_areaname);
				    bundle.putDouble("c_lat", c_overitem_lat); 
				    bundle.putDouble("c_lng", c_overitem_lng); 
				    bundle.putInt("c_lb", Integer.parseInt(c_overitem_lb)); 
				    intent.putExtras(bundle);
				    startActivity(intent);
				}
			}
		};
		
		// A new popup replaces the previous one on every load, and onTap and the tap-away handler
		// use whichever one is current.
		pop = new PopupOverlay(mMapView,popListener);	
		
	}
	
	/**
	 * Builds an opaque white label (all four channels 0xff) at the point, using size 15 or 12
	 * depending on c_pmset_flag and align 0.
	 */
	public TextItem mapdrawText(GeoPoint c_point,String tmp_text) {
		TextItem textItem = new TextItem();
		textItem.pt = c_point;
		textItem.text = tmp_text;
		//大屏情况下
		if (c_pmset_flag!=0){
			textItem.fontSize = 15;
		}else{
			textItem.fontSize = 12;
		}		   
		Symbol textSymbol11 = new Symbol();
		Symbol.Color textColor1 = textSymbol11.new Color();
		textColor1.alpha = 0xff;
		textColor1.red = 0xff; 
		textColor1.green = 0xff;
		textColor1.blue = 0xff;
		textItem.align = 0;
		textItem.fontColor = textColor1;                //字体颜色
		return textItem;
	}
	
	/**
	 * Opens a page in the app's web screen with share flag 1 and empty share fields. The loading
	 * overlay is shown and then scheduled to hide, so it covers the switch for about a second.
	 */
	private void callopenweb(String c_url) {
	    // 是否有网络
	    if (((pubapplication) getApplication()).isNetworkAvailable()) {
		    // 界面打开等待页面
		    closeloadshowpar(true);

		    Intent intent = new Intent();
		    intent.setClass(mapshow.this, webmain.class);
		    Bundle bundle = new Bundle();
		    bundle.putInt("c_zoom", 0);
		    bundle.putInt("c_share", 1);
		    bundle.putString("c_cur_url", c_url);
		    bundle.putString("c_share_url", "");
		    bundle.putString("c_share_name", "");
		    bundle.putString("c_share_text", "");
		    intent.putExtras(bundle);
		    startActivity(intent);
		    closeloadshowpar(false);
		} else {
		    // 提示没网络情况
		    ((pubapplication) getApplication()).showpubToast(getResources()
				    .getString(R.string.net_message));
		}
    }
	
	/**
	 * Works like callopenweb but opens the partner web screen, which receives only the URL.
	 */
	private void callopenwebtwo(String c_url) {
	    // 是否有网络
	    if (((pubapplication) getApplication()).isNetworkAvailable()) {
		    // 界面打开等待页面
		    closeloadshowpar(true);

		    Intent intent = new Intent();
		    intent.setClass(mapshow.this, coopwebmain.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("c_cur_url", c_url);
		    intent.putExtras(bundle);
		    startActivity(intent);
		    closeloadshowpar(false);
		} else {
		    // 提示没网络情况
		    ((pubapplication) getApplication()).showpubToast(getResources()
				    .getString(R.string.net_message));
		}
    }
	
	// 打开景点基本信息
	private void callopenjbweb(String cid, String cname, double clat,
		    double clng) {
	    // 是否有网络
	    if (((pubapplication) getApplication()).isNetworkAvailable()) {
		    // 界面打开等待页面
		    closeloadshowpar(true);
		    ((pubapplication) getApplication()).savetemphistory("2", cid);
		    // Opens the scenery detail screen with the current area, the item's id, name and
		    // coordinates, and c_go_lb 1; the id is saved to history first.
		    Intent mainIntent = new Intent().setClass(mapshow.this,
				    jdwebmain.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("c_go_area", c_cur_areano);
		    bundle.putString("c_go_areaname", c_cur_areaname);
		    bundle.putString("c_go_jdid", cid);
		    bundle.putString("c_go_jdname", cname);
		    bundle.putDouble("c_go_lat", clat);
		    bundle.putDouble("c_go_lng", clng);
		    bundle.putInt("c_go_lb", 1);
		    mainIntent.putExtras(bundle);
		    startActivity(mainIntent);
		    closeloadshowpar(false);
		} else {
		    // 提示没网络情况
		    ((pubapplication) getApplication()).showpubToast(getResources()
				    .getString(R.string.net_message));
		}
    }

	/**----------------------------------------------------读取web酒店或景点数据--------------------------------------*/
	private String readmaphotelorscenerydata(int tmp_readnum)
	{	

		// Fetches hotel and scenery data for the current category, area, filters and centre. The
		// failure string or any exception gives empty text, which load_Thread treats as a reason
		// to retry; only the retry (tmp_readnum 1) shows a toast.
		String mystring="";
		try 
		  {
			mystring=pubfunc.getContent(c_domain+c_domain_n+"?c_lb="+c_read_lb+"&c_areano="+c_cur_areano+"&c_jj=0.006"+url_where+c_cs, "utf-8", 6);
			if (mystring.equalsIgnoreCase("http_error_400")) 
			{
				mystring="";
				if (tmp_readnum==1) {((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));}
			}
		  }
		catch(Exception e)
		  {
			mystring="";
		  }
		return mystring;
	}
	/**
	 * Parses hotel and scenery XML. It updates the current area from the reply, caches each item
	 * in mapinfo when its category and id are new, and adds a marker and label per item. Any error
	 * shows the parse-error toast, and a reply with no lists shows the no-data toast.
	 */
	private void readmaphotelorscenerydatatoxml(String tmp_xml)
	{
		try 
		{			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try 
			{
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} 
			catch (ParserConfigurationException e) 
			{}//解析器不支持时沿用默认设置
			DocumentBuilder builder = dbf.newDocumentBuilder();
		    InputStream xmlss=new ByteArrayInputStream(tmp_xml.getBytes());		    
		    Document doc = builder.parse(xmlss);//内容
		    Element root = doc.getDocumentElement();
		    //---------------------数据区域----------------------------
		    String c_tmp_aa=root.getElementsByTagName("d_areano").item(0).getFirstChild().getNodeValue();
		    // A one-character area number or name in the reply counts as empty, so the current
		    // value is kept.
		    if (c_tmp_aa.length()>1) {c_cur_areano=c_tmp_aa;}
		    String c_tmp_bb=root.getElementsByTagName("d_areaname").item(0).getFirstChild().getNodeValue();
		    if (c_tmp_bb.length()>1) 	    
		    {
		    	// Uses the same slash trimming as onCreate, so A/B/C becomes C.
		    	if (c_tmp_bb.indexOf("/")>0) 
		    	{
		    		c_tmp_bb=c_tmp_bb.substring(c_tmp_bb.indexOf("/")+1);
		    		if (c_tmp_bb.indexOf("/")>0) {c_tmp_bb=c_tmp_bb.substring(c_tmp_bb.indexOf("/")+1);}
				}
		    	c_cur_areaname=c_tmp_bb;
			}
		    SQLiteDatabase db= ((pubapplication)getApplication()).pub_mOpenHelper.getWritableDatabase();	
		    NodeList books = root.getElementsByTagName("lists");
		    if (books.getLength()>0) 
		    {			
		     for (int i = 0; i < books.getLength(); i++) 
		     {
		      Element book = (Element) books.item(i);
		      Element e_lb = (Element) book.getElementsByTagName("c_lb").item(0);
			  String c_lb = e_lb.getFirstChild().getNodeValue();	
			  Element e_name = (Element) book.getElementsByTagName("c_name").item(0);
			  String c_name = e_name.getFirstChild().getNodeValue();	
			  Element e_price = (Element) book.getElementsByTagName("c_price").item(0);
			  String c_price = e_price.getFirstChild().getNodeValue();
			  Element e_id = (Element) book.getElementsByTagName("c_id").item(0);
			  String c_id = e_id.getFirstChild().getNodeValue();	
			  Element e_linkid = (Element) book.getElementsByTagName("c_linkid").item(0);
			  String c_linkid = e_linkid.getFirstChild().getNodeValue();
			  Element e_lat = (Element) book.getElementsByTagName("c_lat").item(0);
			  String c_lat = e_lat.getFirstChild().getNodeValue();	
			  Element e_lng = (Element) book.getElementsByTagName("c_lng").item(0);
			  String c_lng = e_lng.getFirstChild().getNodeValue();		
			  Element e_star = (Element) book.getElementsByTagName("c_xj").item(0);
			  String c_star = e_star.getFirstChild().getNodeValue();	
			  Element e_lx = (Element) book.getElementsByTagName("c_lx").item(0);
			  String c_lx = e_lx.getFirstChild().getNodeValue();	
			  Element e_tel = (Element) book.getElementsByTagName("c_tel").item(0);
			  String c_tel = e_tel.getFirstChild().getNodeValue();	
			  Element e_add = (Element) book.getElementsByTagName("c_add").item(0);
			  String c_add = e_add.getFirstChild().getNodeValue();	
			  Element e_grade = (Element) book.getElementsByTagName("c_grade").item(0);
			  String c_grade = e_grade.getFirstChild().getNodeValue();	
			  Element e_tjly = (Element) book.getElementsByTagName("c_tjly").item(0);
			  String c_tjly = e_tjly.getFirstChild().getNodeValue();	
			  //-----------------------------------下面是入库-------------	
			  myCursor_read=db.rawQuery("SELECT * FROM mapinfo where clb=? and cid=?", new String[]{c_lb, c_id});
			  // Rows are cached only when the category and id pair is new, so repeated loads do
			  // not duplicate them; readmapsqldata reads this cache offline. If an insert fails,
			  // the loop stops, and only the items added before it are shown.
			  if (!myCursor_read.moveToFirst()) 
			  {	
					String strsql="insert into mapinfo (clb,cid,clinkid,cName,cAreano,cAreaName,cTel,cAdd,cPrice,cLat,cLng,cxj,clx)"
						+" values(?,?,?,?,?,?,?,?,?,?,?,?,?);";
					try 
					{
						db.execSQL(strsql, new Object[]{
							c_lb,
							c_id,
							c_linkid,
							c_name,
							c_tmp_aa,
							c_tmp_bb,
							c_tel,
							c_add,
							c_price,
							c_lat,
							c_lng,
							c_star,
							c_lx});
					} 
					catch (SQLException e) 
					{myCursor_read.close();break;}//如果插入失败
			  }
			  myCursor_read.close();
			  //----------------------------------------------------------------下面是显示-------			  
				String c_tmp_show_a="";	//表示显示标题的第二名字:价格	
				String c_tmp_show_b="";	//表示显示标题的第一名字:酒店名字、景点级别	
				String c_tmp_show_b2="1";	//图标类别:2为如家等连锁,3为四星及以上,其它都是1
				// Hotels get a from-price line and a label with the stars or chain; other items
				// get their name, plus a ticket price line when the id is non-zero.
				if (Integer.parseInt(c_lb)==1) 
				{
					c_tmp_show_a="￥"+c_price+"元起";
					String c_tmp_show_b1="";
					switch(Integer.parseInt(c_star))
					{
						case 2:c_tmp_show_b1="(二星)";break;
						case 3:c_tmp_show_b1="(三星)";break;
						case 4:c_tmp_show_b1="(四星)";c_tmp_show_b2="3";break;
						case 5:c_tmp_show_b1="(五星)";c_tmp_show_b2="3";break;
						case 6:c_tmp_show_b1="(六星)";c_tmp_show_b2="3";break;
					}
					if (c_name.indexOf("如家")>=0){c_tmp_show_b1="(如家)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("七天")>=0){c_tmp_show_b1="(7天)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("7天")>=0){c_tmp_show_b1="(7天)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("汉庭")>=0){c_tmp_show_b1="(汉庭)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("锦江")>=0){c_tmp_show_b1="(锦江)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("莫泰")>=0){c_tmp_show_b1="(莫泰)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("格林豪泰")>=0){c_tmp_show_b1="(豪泰)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("24K")>=0){c_tmp_show_b1="(24K)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("速八")>=0){c_tmp_show_b1="(速8)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("速8")>=0){c_tmp_show_b1="(速8)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("洲际")>=0){c_tmp_show_b1="(洲际)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("雅高")>=0){c_tmp_show_b1="(雅高)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("久悦")>=0){c_tmp_show_b1="(久悦)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("宜居")>=0){c_tmp_show_b1="(宜居)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("怡莱")>=0){c_tmp_show_b1="(怡莱)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("雅阁")>=0){c_tmp_show_b1="(雅阁)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("布丁")>=0){c_tmp_show_b1="(布丁)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("岭南佳园")>=0){c_tmp_show_b1="(岭南佳园)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("24K")>=0){c_tmp_show_b1="(24K)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("桔子")>=0){c_tmp_show_b1="(桔子)";c_tmp_show_b2="2";}
					// For example, price 268 with a chain keyword in the name gives ￥268 followed
					// by that chain's tag.
					c_tmp_show_b="￥"+c_price+""+c_tmp_show_b1+"";
				}
				else
				{
					if(Integer.parseInt(c_id)!=0){c_tmp_show_a="\n"+" ￥"+c_price+"元(门票)";}
					c_tmp_show_b=c_name;				
				}
				//----------------------------------------------
				GeoPoint  c_point = new GeoPoint((int)((Double.parseDouble(c_lat)+0.0061)*1E6),(int)((Double.parseDouble(c_lng)+0.0064)*1E6));//酒店或景点的坐标				
				// The title packs lb@$@id@$@linkid@$@label@$@grade@$@tjly for onTap, and the
				// snippet is the popup text. The coordinates receive fixed offsets before this.
				mTmpItem = new OverlayItem(c_point,c_lb+"@$@"+c_id+"@$@"+c_linkid+"@$@"+c_tmp_show_b+"@$@"+c_grade+"@$@"+c_tjly, c_name+" "+c_tmp_show_a);
				if(!c_lb.equalsIgnoreCase("0"))//类别为0时不设置图标和文字
				{
				if (c_lb.equalsIgnoreCase("1")) 
				{
					if (c_tmp_show_b2.equalsIgnoreCase("2")){mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_yellow));}
					else if (c_tmp_show_b2.equalsIgnoreCase("3")){mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_green));}
					else {mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_price));}
					//--下面自动画一个用来显示上部
					textOverlay.addText(mapdrawText(c_point, "￥"+c_price+"元"));
				    //----------------------end---
				}
				else
				{
					if(c_name.length()>=16){mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_190));}
					else if(c_name.length()>=12){mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_160));}
					else if(c_name.length()>=8){mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_130));}
					else if(c_name.length()>=5){mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_90));}
					else {mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show));}
					//--下面自动画一个用来显示文字
					textOverlay.addText(mapdrawText(c_point, "　　 "+c_name));
					//----------------------end---
				}
				}
				mTmpItem.setAnchor(c_overitem_Anchor, c_overitem_Anchor);
				mOverlay.addItem(mTmpItem);//加入景点标识
		     } //for
		     // Both overlays are added after all items, so one refresh draws everything.
		     mMapView.getOverlays().add(mOverlay);	//加入景点标识		
		     mMapView.getOverlays().add(textOverlay);//加入模拟的景点文字
		     mMapView.refresh();
		    }
		    else
		    {//提示没数据了
		     ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
		    }
			}
		catch (Exception e) 
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}		
	}
	/**---------------------读取合作方附近酒店数据--------------*/
	private String readcoophoteldata(int tmp_readnum)
	{	

		String mystring="";
		try 
		  {
			// Renames the coordinate keys for the partner request: &c_lat=39.9&c_lng=116.4 becomes
			// &lat=39.9&lng=116.4.
			String tmp_cs=c_cs.replace("c_lat=", "lat=").replace("c_lng=", "lng=");
			// A random number is appended so that the request URL varies each time, and the
			// request asks for page 1 with 30 hotels per page.
			mystring=pubfunc.getContent("http://open.zhuna.cn/api/gateway.php?method=hotel.search.nearby&agent_id=YOUR_AGENT_ID&agent_md=YOUR_AGENT_MD&pg=1&pagesize=30"+tmp_cs+"&ixvevio_random="+Math.random(), "utf-8", 6);
			if (mystring.equalsIgnoreCase("http_error_400")) 
			{
				mystring="";
				if (tmp_readnum==1) {((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));}
			}
			else if(mystring.toLowerCase().indexOf("<html>")>0 && mystring.toLowerCase().indexOf("<head>")>0)
			{
				// A reply containing both html and head tags after its first character is treated
				// as an error page and becomes empty.
				mystring="";
				if (tmp_readnum==1) {((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));}
			}
		  }
		catch(Exception e)
		  {
			mystring="";
		  }
		return mystring;
	}

	/**
	 * 解析合作酒店的JSON数据并显示在地图上
	 */
	private void readcoophoteldatatoxml(String tmp_xml) 
	{
		// Parses partner JSON. retHeader.totalput must be a positive number, and then each reqdata
		// entry becomes a category-31 hotel marker, using the same colour rules as the other hotel
		// parsers.
		try 
		{
			String mData = tmp_xml.trim();
			JSONObject jsonObject = new JSONObject(mData);
			//取得返回值
			JSONObject result_json = jsonObject.getJSONObject("retHeader");
			String resultok = result_json.getString("totalput");
			if(Integer.valueOf(resultok) > 0)
			{
				JSONArray arr = jsonObject.getJSONArray("reqdata");
				String c_tmp_show_b2 = "";
				if(arr.length() > 0)
				{
					for (int i = 0; i < arr.length(); i++) 
					{
						// The icon type resets for each hotel, so one hotel's colour does not
						// carry over to the next.
						c_tmp_show_b2 = "";
						JSONObject temp = (JSONObject) arr.get(i);
						String json_bid = temp.getString("ID");
						String json_name = temp.getString("HotelName");
						temp.getString("Address");
						String json_price = temp.getString("min_jiage");
						String json_star = temp.getString("xingji");
						String json_lat = temp.getString("lat");
						String json_lng = temp.getString("lng");
						
						String c_tmp_show_a = "￥" + json_price + "元起";
						String c_tmp_show_b1 = "";					
						switch(Integer.parseInt(json_star))
						{
						case 2:
							c_tmp_show_b1 = "(二星)";
							break;
						case 3:
							c_tmp_show_b1 = "(三星)";
							break;
						case 4:
							c_tmp_show_b1 = "(四星)";
							c_tmp_show_b2 = "3";
							break;
						case 5:
							c_tmp_show_b1 = "(五星)";
							c_tmp_show_b2 = "3";
							break;
						case 6:
							c_tmp_show_b1 = "(六星)";
							c_tmp_show_b2 = "3";
							break;
						}
						if(json_name.indexOf("如家") >= 0)
						{
							c_tmp_show_b1 = "(如家)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("七天") >= 0)
						{
							c_tmp_show_b1 = "(7天)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("7天") >= 0)
						{
							c_tmp_show_b1 = "(7天)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("汉庭") >= 0)
						{
							c_tmp_show_b1 = "(汉庭)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("锦江") >= 0)
						{
							c_tmp_show_b1 = "(锦江)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("莫泰") >= 0)
						{
							c_tmp_show_b1 = "(莫泰)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("格林豪泰") >= 0)
						{
							c_tmp_show_b1 = "(豪泰)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("24K") >= 0)
						{
							c_tmp_show_b1 = "(如家)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("速八") >= 0)
						{
							c_tmp_show_b1 = "(速8)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("速8") >= 0)
						{
							c_tmp_show_b1 = "(速8)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("洲际") >= 0)
						{
							c_tmp_show_b1 = "(洲际)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("雅高") >= 0)
						{
							c_tmp_show_b1 = "(雅高)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("久悦") >= 0)
						{
							c_tmp_show_b1 = "(久悦)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("宜居") >= 0)
						{
							c_tmp_show_b1 = "(宜居)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("怡莱") >= 0)
						{
							c_tmp_show_b1 = "(怡莱)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("雅阁") >= 0)
						{
							c_tmp_show_b1 = "(雅阁)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("布丁") >= 0)
						{
							c_tmp_show_b1 = "(布丁)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("岭南佳园") >= 0)
						{
							c_tmp_show_b1 = "(岭南佳园)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("24K") >= 0)
						{
							c_tmp_show_b1 = "(24K)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("桔子") >= 0)
						{
							c_tmp_show_b1 = "(桔子)";
							c_tmp_show_b2 = "2";
						}
						String c_tmp_show_b = "￥" + json_price + c_tmp_show_b1;						
						GeoPoint c_point = new GeoPoint(
								(int)((Double.parseDouble(json_lat) + 0.0061) * 1E6),
								(int)((Double.parseDouble(json_lng) + 0.0064) * 1E6));
						
						// The title has the hotel ID in both the id and linked-id slots and empty
						// fifth and sixth slots, so onTap still finds five separators.
						mTmpItem = new OverlayItem(c_point,
							"31@$@" + json_bid + "@$@" + json_bid + "@$@" + c_tmp_show_b 
							+ "@$@" + "@$@"
							,json_name + " " + c_tmp_show_a);
						if(c_tmp_show_b2.equalsIgnoreCase("2"))
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_yellow));
						}
						else if(c_tmp_show_b2.equalsIgnoreCase("3"))
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_green));
						}
						else
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_price));
						}
						textOverlay.addText(mapdrawText(c_point,"￥"+json_price+"元"));
						mTmpItem.setAnchor(c_overitem_Anchor, c_overitem_Anchor);
						mOverlay.addItem(mTmpItem);
					}
					mMapView.getOverlays().add(mOverlay);
					mMapView.getOverlays().add(textOverlay);
					mMapView.refresh();
				}
				else
				{
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
				}
			}
			else
			{
				((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
	    	}
		   
		} 
		catch (Exception e) 
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}
	}
	
	/**
	 * 读取地图上的用户的数据
	 */
	private String readmapuserdata(int tmp_readnum) 
	{
		String tmp_return;
		try {
			double d_tmp_lat = c_log_dwlat * 1.0002012762190962; 
			double d_tmp_lng = c_log_dwlng * 1.0000568461567492; 
			// Asks for users near the chosen point, scaled by fixed factors, with c_gl 0.02. The
			// failure string becomes empty text, with a toast only on the retry.
			tmp_return  = pubfunc.getContent("http://mob.citymap.example/pub/readhywzdata.asp?c_s=3&c_lat="+d_tmp_lat+"&c_lng="+d_tmp_lng+"&c_gl=0.02","utf-8",6);
			if(tmp_return.equalsIgnoreCase("http_error_400"))
			{
				if(tmp_readnum == 1)
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
				tmp_return = "";
			}			
		} 
		catch (Exception e) 
		{
			tmp_return = "";
		}
		return tmp_return;
	}
	
	/**
	 * Collects the user numbers from a users reply as ,id1,id2 and fetches their details in one
	 * request. No lists, or any error, returns http_error_400, the string readmapuserdatatoxml
	 * checks for.
	 */
	private String readmapuserlistdata(String tmp_xml)
	{
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(tmp_xml.getBytes()));
			NodeList books = doc.getDocumentElement().getElementsByTagName("lists");
			if (books.getLength() == 0) return "http_error_400";
			String c_listuser = "";
			for (int i = 0; i < books.getLength(); i++)
			{
				Element e_userno = (Element) ((Element) books.item(i)).getElementsByTagName("c_userno").item(0);
				c_listuser = c_listuser + "," + e_userno.getFirstChild().getNodeValue();
			}
			return pubfunc.getContent("http://m.citymap.example/user/userlist.asp?c_listid="+c_listuser,"utf-8",6);
		}
		catch (Exception e)
		{
			return "http_error_400";
		}
	}

	/**
	 * 解析地图上的用户的XML数据并显示在地图上
	 */
	private void readmapuserdatatoxml(String tmp_xml) 
	{
		try 
		{						
			//Document提供了读取xml配置文件的方法
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			//取得条数跟数据
			Element chk_datecount_node = (Element) root.getElementsByTagName("datecount").item(0);
			// datecount must parse as a number above zero before any item is read; otherwise the
			// no-data toast is shown.
			String chk_datecount = chk_datecount_node.getFirstChild().getNodeValue();			
			if(Float.parseFloat(chk_datecount) > 0)
			{
				SQLiteDatabase db = ((pubapplication)getApplication()).pub_mOpenHelper.getWritableDatabase();
				NodeList books = root.getElementsByTagName("lists");
				if(books.getLength()>0)
				{
					String c_listuser = "";
					int i;
					//用户的其他信息（编号在后台线程收集后读取）
					String listuserxml  = c_cur_listuserxml;
					// The details are packed as ;no|name|sex|pic; per user, for example
					// ;12|name|男|p.png;, so that a user can be found by searching for ;12|.
					if(!listuserxml.equalsIgnoreCase("http_error_400"))
					{
						DocumentBuilderFactory listuserdbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder listuserbuilder = listuserdbf.newDocumentBuilder();
						InputStream listuserxmlss = new ByteArrayInputStream(listuserxml.getBytes());
						Document listuserdoc = listuserbuilder.parse(listuserxmlss);
						Element listuserroot = listuserdoc.getDocumentElement();
						NodeList listuserbooks = listuserroot.getElementsByTagName("lists");		
						if(listuserbooks.getLength()>0)
						{
							c_listuser = "";
							int ii;
							for (ii = 0; ii < listuserbooks.getLength(); ii++) 
							{
								Element listuserbook = (Element) listuserbooks.item(ii);
								Element listuser_userno = (Element) listuserbook.getElementsByTagName("c_userno").item(0);
								String c_userno = listuser_userno.getFirstChild().getNodeValue();
								Element listuser_name = (Element) listuserbook.getElementsByTagName("c_name").item(0);
								String c_name = listuser_name.getFirstChild().getNodeValue();
								Element listuser_userpic = (Element) listuserbook.getElementsByTagName("c_userpic").item(0);
								String c_userpic = listuser_userpic.getFirstChild().getNodeValue();
								Element listuser_sex = (Element) listuserbook.getElementsByTagName("c_sex").item(0);
								String c_sex = listuser_sex.getFirstChild().getNodeValue();
								c_listuser = c_listuser + ";" + c_userno + "|" + c_name + "|" + c_sex + "|" + c_userpic;
							}
							c_listuser = c_listuser + ";";
						}
					}
					//写数据库
					for (i = 0; i < books.getLength(); i++) 
					{
						Element book = (Element) books.item(i);
						Element e_id = (Element) book.getElementsByTagName("c_userno").item(0);
						String c_id = e_id.getFirstChild().getNodeValue();
						Element e_lat = (Element) book.getElementsByTagName("c_lat").item(0);
						String c_lat = e_lat.getFirstChild().getNodeValue();
						Element e_lng = (Element) book.getElementsByTagName("c_lng").item(0);
						String c_lng = e_lng.getFirstChild().getNodeValue();
						Element e_time = (Element) book.getElementsByTagName("c_time").item(0);
						String c_time = e_time.getFirstChild().getNodeValue();
						String c_lb = "9";	
						String tmp_username = "";
						String tmp_userpic = "";
						String tmp_sex = "";
						// 用户信息格式: ;编号|姓名|性别|头像;
						String c_userkey = ";" + c_id + "|";
						// Extracts that user's fields. With ;12|name|男|p.png;, the text after ;12|
						// is cut at the next ; and split at |, giving the name, sex 男 and picture
						// p.png. Users missing from the list keep empty fields.
						if(c_listuser.indexOf(c_userkey) >= 0)
						{
							String tmp_userinfo = c_listuser.substring(c_listuser.indexOf(c_userkey)+c_userkey.length());
							tmp_userinfo = tmp_userinfo.substring(0,tmp_userinfo.indexOf(";"));
							tmp_username = tmp_userinfo.substring(0,tmp_userinfo.indexOf("|"));
							tmp_userinfo = tmp_userinfo.substring(tmp_userinfo.indexOf("|")+1);
							tmp_sex = tmp_userinfo.substring(0,tmp_userinfo.indexOf("|"));
							tmp_userpic = tmp_userinfo.substring(tmp_userinfo.indexOf("|")+1);
						}	
						// An unknown name falls back to the user number, and a picture of one
						// character or less falls back to a stock image.
						if(tmp_username.length() == 0)
							tmp_username = c_id;
						if(tmp_userpic.length() <= 1)
							tmp_userpic = "http://m.citymap.example/img/noimg/no_person_40x40.png";
						//写入数据库
						myCursor_read = db.rawQuery("SELECT * FROM mapinfo where clb=? and cid=?",new String[] { c_lb, c_id });
						// If an insert fails, the method returns at once, so no markers from this
						// reply are added to the map.
						if(!myCursor_read.moveToFirst()) 
						{
							String strsql = "insert into mapinfo (clb,cid,clinkid,cName,cAreano,cAreaName,cTel,cAdd,cPrice,cLat,cLng,cxj,clx) values("
									+ "?,?,?,?,'','','','','',?,?,'','');";
							try {
								myCursor_read.close();
								db.execSQL(strsql, new Object[] { c_lb, c_id, c_id, tmp_username, c_lat, c_lng });
							} 
							catch (SQLException e) {
								return;
							}
						}
						myCursor_read.close();
						GeoPoint c_point = new GeoPoint(
								(int)((Double.parseDouble(c_lat) + 0.0061) * 1E6),
								(int)((Double.parseDouble(c_lng) + 0.0064) * 1E6));
						// The title for category 9 carries the picture in the linked-id slot and
						// the time in the fourth slot, which onTap shows in the popup; the sex
						// goes last.
						mTmpItem = new OverlayItem(c_point,	c_lb + "@$@" + c_id + "@$@" 
								+ tmp_userpic + "@$@" + c_time + "@$@0@$@" + tmp_sex
								,tmp_username);
						// Any sex text without 男, including an empty one, gets the female icon.
						if(tmp_sex.indexOf("男") >= 0)
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_male));
						}
						else
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_female));
						}
						mOverlay.addItem(mTmpItem);
					}	
					// Users get no text labels, so only the marker overlay is added.
					mMapView.getOverlays().add(mOverlay);
					mMapView.refresh();
				}
			}
			else
			{
				((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
			}		
		} 
		catch (Exception e) 
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}
	}
	
	/**
	 * 读取地图上的最新活动数据
	 */
	private String readmaphuodongdata(int tmp_readnum) 
	{
		String tmp_return;
		try {
			double d_tmp_lat = c_log_dwlat * 1.0002012762190962; 
			double d_tmp_lng = c_log_dwlng * 1.0000568461567492; 
			// Asks for events near the chosen point, scaled by the same fixed factors, with c_gl
			// 0.04.
			tmp_return  = pubfunc.getContent("http://m.citymap.example/user/userlist.asp?c_sort=12&c_lat="+d_tmp_lat+"&c_lng="+d_tmp_lng+"&c_gl=0.04&c_jj=0.006","utf-8",6);
			if(tmp_return.equalsIgnoreCase("http_error_400"))
			{
				if(tmp_readnum == 1)
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
				tmp_return = "";
			}			
		} 
		catch (Exception e) 
		{
			tmp_return = "";
		}
		return tmp_return;
	}
	/**
	 * 解析地图上的最新活动XML数据并显示在地图上
	 */
	private void readmaphuodongdatatoxml(String tmp_xml) 
	{
		// Parses events. date_count must be positive; then each item is cached in mapinfo with its
		// address and shown with the event icon and a label built from its start date by the
		// application's map_dateToMD.
		try 
		{						
			//Document提供了读取xml配置文件的方法
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			//取得条数跟数据
			Element chk_datecount_node = (Element) root.getElementsByTagName("date_count").item(0);
			String chk_datecount = chk_datecount_node.getFirstChild().getNodeValue();			
			if(Float.parseFloat(chk_datecount) > 0)
			{
				SQLiteDatabase db = ((pubapplication)getApplication()).pub_mOpenHelper.getWritableDatabase();
				NodeList books = root.getElementsByTagName("lists");
				if(books.getLength()>0)
				{
					for (int i = 0; i < books.getLength(); i++) 
					{
						Element book = (Element) books.item(i);
						Element e_id = (Element) book.getElementsByTagName("c_id").item(0);
						String c_id = e_id.getFirstChild().getNodeValue();
						
						Element e_title = (Element) book.getElementsByTagName("c_name").item(0);
						String c_title = e_title.getFirstChild().getNodeValue();
						
						Element e_add = (Element) book.getElementsByTagName("c_add").item(0);
						String c_add = e_add.getFirstChild().getNodeValue();
						
						Element e_lat = (Element) book.getElementsByTagName("c_lat").item(0);
						String c_lat = e_lat.getFirstChild().getNodeValue();
						
						Element e_lng = (Element) book.getElementsByTagName("c_lng").item(0);
						String c_lng = e_lng.getFirstChild().getNodeValue();
						
						Element e_time = (Element) book.getElementsByTagName("c_sdate").item(0);
						String c_time = e_time.getFirstChild().getNodeValue();
						
						String c_lb = "8";	
						String tmp_week = ((pubapplication)getApplication()).map_dateToMD(c_time) + "活动";						
						//写入数据库
						myCursor_read = db.rawQuery("SELECT * FROM mapinfo where clb=? and cid=?",new String[] { c_lb, c_id });
						if(!myCursor_read.moveToFirst()) 
						{
							String strsql = "insert into mapinfo (clb,cid,clinkid,cName,cAreano,cAreaName,cTel,cAdd,cPrice,cLat,cLng,cxj,clx) values("
									+ "?,?,?,?,'','','',?,'',?,?,'','');";
							try {
								myCursor_read.close();
								db.execSQL(strsql, new Object[] { c_lb, c_id, c_id, c_title, c_add, c_lat, c_lng });
							} 
							catch (SQLException e) {
								// If an insert fails, the method returns at once and nothing from
								// this reply reaches the map.
								return;
							}
						}
						myCursor_read.close();
						GeoPoint c_point = new GeoPoint(
								(int)((Double.parseDouble(c_lat) + 0.0061) * 1E6),
								(int)((Double.parseDouble(c_lng) + 0.0064) * 1E6));
						mTmpItem = new OverlayItem(c_point,	c_lb + "@$@" + c_id + "@$@" 
								+ c_id + "@$@" + tmp_week + "@$@0@$@无"
								,c_title);
						// c_lb is set to 8 just above, so every event gets the icon and the label.
						if(c_lb.equalsIgnoreCase("8"))
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.hd_show));
							textOverlay.addText(mapdrawText(c_point,"　　 " + tmp_week));
						}
						mTmpItem.setAnchor(c_overitem_Anchor, c_overitem_Anchor);
						mOverlay.addItem(mTmpItem);
					}	
					mMapView.getOverlays().add(mOverlay);
					mMapView.getOverlays().add(textOverlay);
					mMapView.refresh();
				}
			}
			else
			{
				((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
			}		
		} 
		catch (Exception e) 
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}
	}

	/**
	 * Searches for businesses of the given category with radius 5000 around the chosen point, at
	 * most 20, in JSON, through pubfunc.requestApi with the app key and secret. Any exception
	 * gives empty text, which load_Thread retries once.
	 */
	private String readmapshangjiadata(String tmp_sortname,int tmp_readnum)
	{
		String tmp_return = "";
		try {
			
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("latitude", String.valueOf(c_log_dwlat));
			paramMap.put("longitude", String.valueOf(c_log_dwlng));
			paramMap.put("category", tmp_sortname);
			paramMap.put("offset_type", "1");
			paramMap.put("out_offset_type", "1");
			paramMap.put("limit", "20");
			paramMap.put("radius", "5000");
			paramMap.put("sort", "7");
			paramMap.put("format", "json");
			tmp_return = pubfunc.requestApi("http://api.dianping.com/v1/business/find_businesses","YOUR_APP_KEY","YOUR_APP_SECRET",paramMap);		 
			 
		} catch (Exception e) {
			 
		}
		
		return tmp_return;
	}
	
	
	private void readmapshangjiadatatoxml(String tmp_xml)
	{	  
       try {
    	  
		   String mData = tmp_xml.trim();
		   JSONObject jsonObject = new JSONObject(mData);  
		   // Markers are drawn only when status contains OK and businesses is non-empty; other
		   // replies show the no-data toast, and unparsable text shows the error toast.
		   String resultok = jsonObject.getString("status");
		   if (resultok.indexOf("OK") >= 0 )
		   {			   
			   JSONArray arr = jsonObject.getJSONArray("businesses");   
			   if (arr.length() > 0 )
			   {
				   for (int i=0;i<arr.length();i++)
				   {
					   JSONObject temp = (JSONObject) arr.get(i);
					   String json_bid  = temp.getString("business_id");
					   String json_name  = temp.getString("name");
					   String json_add  = temp.getString("address");
					   String json_tel  = temp.getString("telephone");
					   String json_star  = temp.getString("avg_rating");
					   String json_pgrade = temp.getString("product_grade");
				       String json_dgrade = temp.getString("decoration_grade");
					   String json_sgrade = temp.getString("service_grade");
					   String json_dist = temp.getString("distance");
					   String json_pic  = temp.getString("s_photo_url");
					   String json_lat  = temp.getString("latitude");
					   String json_lng  = temp.getString("longitude");
					   String json_categories  = temp.getString("categories");	
					   // Phone, rating, three grades and distance are joined with @^@ so that they
					   // fit in one title slot, and onTap splits them back in the same order.
					   String json_tmp = json_tel + "@^@" + json_star + "@^@" + json_pgrade + "@^@" + json_dgrade + "@^@" + json_sgrade + "@^@" + json_dist;
					   
					   GeoPoint c_point =new GeoPoint(  
				               (int) ((Double.parseDouble(json_lat) + 0.0061) *1E6),  
				               (int) ((Double.parseDouble(json_lng) + 0.0064) *1E6));  
					   // The title is 10@$@id@$@photo@$@address@$@details@$@categories, so onTap
					   // receives the address as its time field and the details as its grade
					   // field.
					   mTmpItem = new OverlayItem(c_point, "10" + "@$@" + json_bid + "@$@" + json_pic + "@$@" + json_add + "@$@" + json_tmp + "@$@" + json_categories, json_name); 	  
					   
					   
					   //抽取图标
					   if (c_cur_dp_sortname.equalsIgnoreCase("美食"))
					   {
						   // For the broad groups, the icon follows the business's own category
						   // text, checked in order so that the first match wins; for single
						   // categories, the icon follows the selected category.
						   if (json_categories.indexOf("茶馆") >= 0 || json_categories.indexOf("咖啡") >= 0 || json_categories.indexOf("面包甜点") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_kafei));
						   }
						   else if (json_categories.indexOf("酒吧") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiuba));
						   }
						   else if (json_categories.indexOf("火锅") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_huoguo));
						   }
						   else if (json_categories.indexOf("西餐") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_xican));
						   }
						   else if (json_categories.indexOf("海鲜") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_haixian));
						   }
						   else if (json_categories.indexOf("面馆")>= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_mianguan));
						   }
						   else
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_chifan));
						   }
					   }	
					   else  if (c_cur_dp_sortname.equalsIgnoreCase("休闲娱乐"))
					   {
						   if (json_categories.indexOf("茶馆") >= 0 || json_categories.indexOf("咖啡") >= 0  )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_kafei));
						   }
						   else if (json_categories.indexOf("酒吧") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiuba));
						   }
						   else if (json_categories.indexOf("KTV") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_ktv));
						   }
						   else if (json_categories.indexOf("电影院") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_dianyinyuan));
						   }
						   else if (json_categories.indexOf("图书馆") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_tushuguan));
						   }
						   else if (json_categories.indexOf("足疗按摩") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_zuyu));
						   }
						   else 
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_qita));
						   }
					   }
					   else  if (c_cur_dp_sortname.equalsIgnoreCase("汽车服务"))
					   {
						   if (json_categories.indexOf("停车场") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_tingchechang));
						   }
						   else if (json_categories.indexOf("加油站") >= 0  )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiayouzhan));
						   }
						   else 
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_qita));
						   }
					   }
					   else  if (c_cur_dp_sortname.equalsIgnoreCase("生活服务"))
					   {
						   if (json_categories.indexOf("医院") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_yiwushi));
						   }
						   else if (json_categories.indexOf("银行") >= 0  )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_yinhang));
						   }
						   else if (json_categories.indexOf("学校") >= 0  )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_xuexiao));
						   }
						   else 
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_qita));
						   }
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("医院"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_yiwushi));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("银行"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_yinhang));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("学校"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_xuexiao));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("停车场"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_tingchechang));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("加油站"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiayouzhan));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("酒吧"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiuba));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("咖啡") || c_cur_dp_sortname.equalsIgnoreCase("茶馆"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_kafei));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("KTV"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_ktv));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("电影院"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_dianyinyuan));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("图书馆"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_tushuguan));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("西餐"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_xican));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("火锅"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_huoguo));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("海鲜"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_haixian));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("面馆"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_mianguan));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("足疗按摩"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_zuyu));
					   }
					   else
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_qita));
					   }
					   
					   // Business markers get no anchor call and no text label.
					   mOverlay.addItem(mTmpItem); // 增加多点OverlayItem    
				   }
				   //添加代表到地图                    
				   mMapView.getOverlays().add(mOverlay);  
				   mMapView.refresh();  
			   }		   
			   else
			   {
				   ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
			   }
		   }	
		   else
		   {
			   ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
		   }
		} catch (Exception e) {
		   ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}  
    
	}

  //点评
    private String dianping_szzhdata(String tmp_name)
    {
    	// Turns a grade from 2 to 5 into a word; any other value, including 1 or 0, gives the
    	// default 一般.
    	String return_name = "一般";
    	if (tmp_name.equalsIgnoreCase("2"))
    	{
    		return_name = "尚可";
    	}
    	else if (tmp_name.equalsIgnoreCase("3"))
    	{
    		return_name = "好";
    	}
    	else if (tmp_name.equalsIgnoreCase("4"))
    	{
    		return_name = "很好";
    	}
    	else if (tmp_name.equalsIgnoreCase("5"))
    	{
    		return_name = "非常好";
    	}
    	return return_name;
    }
    
	 //地图标注，点击时显示弹出框
  	public class MyOverlay extends ItemizedOverlay {  
  		  
          /**
           * The given drawable becomes the marker for items that set none, which here are the
           * category-0 items.
           */
          public MyOverlay(Drawable defaultMarker, MapView mapView) {  
              super(defaultMarker, mapView);   
          }  
  		  
          @Override  
  		public boolean onTap(int index) {  
        	  // Item 0 is the position marker added first after each clear. Tapping it, or any
        	  // item with an empty title, only shows a current-position toast.
        	  OverlayItem item = getItem(index);	
        	  if (index != 0 )
        	  {
        		  if (getItem(index).getTitle().length() > 0)
        		  {
        			   String title = getItem(index).getTitle(); 
        			   String c_lb = "";
        			   String c_id = "";
        			   String c_linkid = "";
        			   String c_time = "";
        			   String c_grade = "0"; 
        			   // Splits the first five title fields at @$@, so the title needs at least
        			   // five separators or substring throws. A title with no separator after its
        			   // first character leaves all the fields empty.
        			   if (title.indexOf("@$@") > 0)
        			   {
        				   c_lb = title.substring(0,title.indexOf("@$@")); 
        				   title = title.substring(title.indexOf("@$@") + 3);   
        				   c_id = title.substring(0,title.indexOf("@$@")); 
        				   title = title.substring(title.indexOf("@$@") + 3);
        				   c_linkid = title.substring(0,title.indexOf("@$@")); 
        				   title = title.substring(title.indexOf("@$@") + 3);
        				   c_time = title.substring(0,title.indexOf("@$@")); 
        				   title = title.substring(title.indexOf("@$@") + 3);        				   
        				   c_grade = title.substring(0,title.indexOf("@$@")); 
        				   title = title.substring(title.indexOf("@$@") + 3);
        			   }
        			   c_overitem_lb = c_lb;
        			   c_overitem_id = c_id;
        			   c_overitem_linkid = c_linkid;
        			   // Stored coordinates are the drawn point in degrees, offsets included; for
        			   // example, 39906100 becomes 39.9061.
        			   c_overitem_lat = item.getPoint().getLatitudeE6() / 1E6 ;
        			   c_overitem_lng = item.getPoint().getLongitudeE6() / 1E6 ;
        			   c_overitem_time = c_time;
        			   
        			   // The popup layout depends on the current screen category, not on the
        			   // tapped item's own category.
        			   if (c_afferent_map_lb == 9)
        			   {
            			   c_overitem_name = getItem(index).getSnippet(); 
            			   
            			   txt_popview_title.setText(c_overitem_name + "\n在" +  c_time  + "出没过"); 	    			  
      					   // Users get a one-bitmap popup with the name and time, rendered from
      					   // the popup layout after its text is set.
      					   c_cur_popbitmap_1  = ((pubapplication)getApplication()).getBitmapFromView(lay_popview);
        				   pop.showPopup(c_cur_popbitmap_1, item.getPoint(), 2); 
        			   }
        			   else if (c_afferent_map_lb == 10)
        			   {
        				   // For businesses, the details field is split at @^@ into phone, rating,
        				   // three grades and distance, and the grades are turned into words for
        				   // c_overitem_service.
        				   if (c_grade.indexOf("@^@") > 0)
              			   {
        					   String tmp_tel = "";
        					   String tmp_star = "0";
        					   String tmp_pgrade = "0";
        				   	   String tmp_dgrade = "0";
        					   String tmp_sgrade = "0";
        					   String tmp_dist = "";
        					   String title1 = c_grade;
        					   tmp_tel = title1.substring(0,title1.indexOf("@^@")); 
        					   title1 = title1.substring(title1.indexOf("@^@") + 3); 
        					   tmp_star = title1.substring(0,title1.indexOf("@^@")); 
        					   title1 = title1.substring(title1.indexOf("@^@") + 3);	
        					   tmp_pgrade = title1.substring(0,title1.indexOf("@^@")); 
        					   title1 = title1.substring(title1.indexOf("@^@") + 3);	
        					   tmp_dgrade = title1.substring(0,title1.indexOf("@^@")); 
        					   title1 = title1.substring(title1.indexOf("@^@") + 3);	
        					   tmp_sgrade = title1.substring(0,title1.indexOf("@^@")); 
        					   tmp_dist = title1.substring(title1.indexOf("@^@") + 3);	
                			   c_overitem_tel = tmp_tel;
                			   c_overitem_star = tmp_star;
                			   c_overitem_service = "口味：" + dianping_szzhdata(tmp_pgrade) + "　环境：" +dianping_szzhdata(tmp_dgrade) + "　服务：" +dianping_szzhdata(tmp_sgrade);
        					   c_overitem_dist = tmp_dist;        					   
              			   }     
        				   
        				   c_overitem_name = getItem(index).getSnippet(); 	
           				   
        				   // The second line is the address, which the business title carries in
        				   // its fourth slot.
        				   txt_popview_title.setText(c_overitem_name + "\n" +  c_time); 
        				   c_cur_popbitmap_1  = ((pubapplication)getApplication()).getBitmapFromView(lay_popview);
        				   pop.showPopup(c_cur_popbitmap_1, item.getPoint(), 2); 				   
           			   }
        			   else
        			   {
        				   txt_popview_title.setText(getItem(index).getSnippet());  
       					   c_overitem_name = getItem(index).getSnippet();  
       
       					   // The stored name is the snippet up to the first line break, or up to
       					   // the price sign when there is none; a snippet with neither is kept
       					   // whole.
       					   if (c_overitem_name.indexOf("\n") > 0) {
       						   c_overitem_name = c_overitem_name.substring(0,c_overitem_name.indexOf("\n")); 
       					   }
       					   else if (c_overitem_name.indexOf("￥") > 0 ) {
       						   c_overitem_name = c_overitem_name.substring(0,c_overitem_name.indexOf("￥"));
       					   }	    					   
       					   c_cur_popbitmap_1  = ((pubapplication)getApplication()).getBitmapFromView(lay_popview);
       					   // Other categories get two bitmaps, title and route, which become popup
       					   // indexes 0 and 1.
       					   c_cur_popbitmap_2  = ((pubapplication)getApplication()).getBitmapFromView(txt_popview_route);
       					   Bitmap[] bitMaps = { c_cur_popbitmap_1, c_cur_popbitmap_2 };
       					   pop.showPopup(bitMaps,item.getPoint() , 2);    				   
        			   }
        			   
        		  } 
        		  else
        		  {
        			  ((pubapplication)getApplication()).showpubToast("当前位置");
        		  }
        	  } 
        	  else
        	  {
        		  ((pubapplication)getApplication()).showpubToast("当前位置");
        	  }
              // Returns true, so the tap counts as handled.
              return true;  
          }  
  		  
          @Override  
          public boolean onTap(GeoPoint pt, MapView mMapView) {  
	                 
	            // A tap elsewhere on the map closes any open popup, and returning false lets the
	            // map go on handling that tap.
	            if (pop != null){  
	            	pop.hidePop();  
	            }  
            return false;  
          }  
  		  
          };    	

}
