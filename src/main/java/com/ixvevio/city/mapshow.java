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

public class mapshow extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private IWXAPI weixin_api;
	BMapManager mBMapMan = null;
	MapView mMapView = null;
	View mPopView = null;

	private RelativeLayout androidmap_RLayout;
	private ImageView backBtn = null;
	private Button txtcityBtn = null;
	private Button searchkeyBtn = null;
	private ImageView btn_map_send = null;
	private ImageButton localBtn = null;
	private ImageButton imgweathermoreBtn = null;
	private ImageButton chataudioBtn = null;
	/**
	 * Unused in the shown code.
	 */
	private final int DIST_ITEM = 5;
	private final int NET_ITEM = 6;
	private final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private final int RETURN_CITYLIST_CODE = 1001;
	private final int RETURN_DISTRICT_CODE = 1002;
	private Handler mZoomhandler = new Handler();
	// 定义地图覆盖物
	private MyOverlay mOverlay = null;
	// 定义PopupOverlay
	private PopupOverlay pop = null;
	// 定义OverlayItem
	private OverlayItem mTmpItem = null;
	private TextOverlay textOverlay;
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
	 * Anchor value for popup overlay items (0.4 of the marker's height).
	 */
	private float c_overitem_Anchor = (float) 0.4;
	
	Bitmap c_cur_popbitmap_1;
	Bitmap c_cur_popbitmap_2;
	int c_cur_tmp_readtype = 1;
	String cur_tmp_returnxml = "";
	GestureDetector.OnGestureListener mOnGestureListener = null;
	GestureDetector mGestureDetector = null;
	/**
	 * Default map centre, used when the caller passes coordinates of exactly 0,0.
	 */
	private double c_cur_lat = 39.904214;
	private double c_cur_lng = 116.407413;
	private double c_log_dwlat = 0;
	private double c_log_dwlng = 0;
	/**
	 * Default search radius in degrees; a non-empty "c_gl" extra replaces it. The distance filter
	 * below maps 0.002 to 1 km and 0.04 to 20 km.
	 */
	private String c_cur_mrgl = "0.04";
	private String url_where = "";
	private String c_domain = "http://m.citymap.example/";
	private String c_domain_n = "map/webmapdate.asp";
	String c_domain_w = "map/weatherdate.asp";
	String c_domain_rx = "pub/rxdataxml.asp";
	private String c_cur_areano = "";
	private String c_cur_areaname = "";
	private String c_weather_img_left = "";
	private String c_weather_img_right = "";
	private String c_weather_info = "";
	private String c_cur_dp_sortname = "美食";
	private int c_afferent_map_lb = 3;
	Cursor myCursor_read;
	private String c_read_lb = "";
	private String c_cs = "";
	private int c_IsLocation = 1;
	private int c_cur_areaisgw=1;
	private int c_pmset_flag = 0;
	/**
	 * Start level and direction for mZoomrunnable; mZoom_f == 1 zooms out, any other value zooms
	 * in.
	 */
	int mZoom_i = 4;
	int mZoom_f = 0;
	
	private int c_data_flag=0;
	private String c_where_hotel_price="";
	private String c_where_hotel_type="";
	private String c_where_hotel_gl="";

	FrameLayout fLayout_mapshow_dataly;
	View lay_popview;
	View txt_popview_route;
	TextView txt_popview_title;
	ImageView img_mapshow_bg;
	private View loadshowFramelayout = null;
	private View dpsortFramelayout = null;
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

	// 地图逐级缩放：mZoom_f为1时逐级缩小到6级，否则逐级放大到16级
	private Runnable mZoomrunnable = new Runnable() {
		@Override
		public void run() {
			// Applies the current level first, then steps it by one every 100 ms until the bound
			// is passed. Zooming in, the last level set is 16 (once 16 is applied, mZoom_i > 15
			// stops it). Zooming out, the last level set is 5, because the check is mZoom_i < 6
			// after setting.
			mMapView.getController().setZoom(mZoom_i);
			if (mZoom_f != 1) {
				if (mZoom_i > 15) {
					// Removing callbacks here only clears other queued posts; this run already
					// ends by not reposting itself.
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

	// 酒店价格筛选
	DialogInterface.OnClickListener hotelprice_select = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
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
			// Every filter choice reloads the map data at once with the new condition; an index
			// outside the cases leaves the filter unchanged but still reloads.
			readmapcenterdata(1);
		}
	};

	// 酒店类型筛选
	DialogInterface.OnClickListener hoteltype_select = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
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
				// Codes differ by group: plain digits for lodging kinds, "x" plus star count for
				// star ratings, "l" plus a number for chains. The server side must accept the same
				// codes.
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

	// 酒店距离筛选
	DialogInterface.OnClickListener hotelgl_select = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// The value is a radius in degrees, not kilometres; the button shows the matching
				// distance.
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
			readmapcenterdata(1);
		}
	};

	// 按消息类型解析读取到的xml数据，完成后关闭加载提示
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tmp_xml;
			switch (msg.what) {
			case 1:
				tmp_xml = msg.getData().getString("msg_a");
				if (c_afferent_map_lb == 1) {
					// For map type 1, readtype 1 parses cooperating-hotel xml; every other case
					// uses the general hotel/scenery parser.
					if (c_cur_tmp_readtype == 1) {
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
			closeloadshowpar(false);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapshow);
		pubapplication.getInstance().addActivity(this);
		// Every string extra read below is dereferenced without a null check, so callers must
		// supply c_areano, c_areaname, c_type, c_price and c_gl, even as empty strings.
		Bundle bundle = this.getIntent().getExtras();// 得到传过来的bundle
		c_cur_areano = bundle.getString("c_areano");
		c_cur_areaname = bundle.getString("c_areaname");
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
		
		String c_tmp_gl = bundle.getString("c_gl");
		if (c_tmp_gl.length() != 0) {
			c_cur_mrgl = c_tmp_gl;
		}

		final double c_lat = bundle.getDouble("c_lat");
		final double c_lng = bundle.getDouble("c_lng");
		final int c_tmp_dw_lb = bundle.getInt("c_lb");
		c_IsLocation = bundle.getInt("c_isdw");
		c_cur_areaisgw=bundle.getInt("c_isgw");
		// An area number starting with "60" marks the area as type 2, overriding the "c_isgw"
		// extra; other non-empty numbers force 1. An empty number keeps the extra. The number must
		// be at least two characters long or substring throws.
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
		// Exactly 0,0 means no position was supplied; it falls back to Beijing and its area
		// number.
		if (c_lat == 0.0 && c_lng == 0.0) {
			c_cur_areano = "4001";
			c_cur_areaname = "北京";
			((pubapplication) getApplication())
					.showpubToast("暂没有坐标，默认定位到北京地图位置！");
		} else {
			c_cur_lat = c_lat;
			c_cur_lng = c_lng;
		}
		// c_lb of 0 (also the value when the extra is absent) keeps the default map type 3.
		if (c_tmp_dw_lb != 0) {
			c_afferent_map_lb = c_tmp_dw_lb;
		}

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
		// Remembers the starting position so it can be restored later as the located point.
		c_log_dwlat = c_cur_lat;
		c_log_dwlng = c_cur_lng;
		c_cur_dp_sortname = "美食";
		// Screens whose metric exceeds 500 get the alternate layout flag.
		if (((pubapplication) getApplication()).c_pub_cur_displaymetrics > 500) {
			c_pmset_flag = 1;
		}
		LayoutInflater mInflater = super.getLayoutInflater();
		loadshowFramelayout = mInflater.inflate(R.layout.loadshow, null);
		androidmap_RLayout = (RelativeLayout) this
				.findViewById(R.id.androidmap_RLayout);
		// The loading overlay is added hidden over the whole map area, so it can be shown later
		// without re-inflating it.
		androidmap_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		onInit_map();

		// The rest of the UI is set up a second after the map, so the map view exists before the
		// widgets that use it; txtcityBtn is only assigned inside onInit, so its setText must stay
		// after that call.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onInit();
				onInit_dpsort();
				onInit_mapsj(c_lat);
				txtcityBtn.setText(c_cur_areaname);
			}
		}, 1000);
	}

}
