/*
 * Shows a travel home screen for one area: it reads the area code, name and coordinates from the
 * launching intent, wires a grid of tiles that open web pages, a map, lists and a city picker, and
 * runs a five-page photo banner that scrolls by itself. onCreate calls onInit, which finds the
 * views, then onpageinit, which builds the pager and starts load_Thread, and then callshowgnorgw,
 * which needs the tile views that onInit found. load_Thread fetches photo JSON on a worker thread
 * and passes it to load_handler, which parses it on the UI thread into the URL and title arrays
 * and starts the ScrollTask timer. Picking another city returns through onActivityResult, which
 * reads the new area from SharedPreferences "Text" and repeats the clear, load and relabel steps.
 * The field c_cur_areaisgw, set from the area code, picks which tiles are shown and where several
 * of them lead.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class cityhome extends Activity {

	private TextView txtV_cityhome=null;
	
	private SQLiteDatabase c_cur_database;
	private Cursor myCursor_one;
	
	/**
	 * Page count handed to the photo fetch as text; "5" matches the five banner slots in
	 * arrary_page_gallery.
	 */
	private String c_cur_pagenum="5";
	private String c_cur_area="";
	private String c_cur_areaname="";
	/**
	 * Holds 2 when the area code starts with "60" and 1 otherwise; 2 hides four tiles, relabels
	 * tiles b9/b10 and sends b2, b9, b10, b14 and the route list to other targets.
	 */
	private int c_cur_areaisgw=1;
	/**
	 * Come from the intent extras at start and are replaced by the values parsed from "city_info"
	 * after a city change.
	 */
	private double c_cur_lat,c_cur_lng;
	private int c_cur_lb;
	
	/**
	 * Filled by readlocsqlarea from column cCoopTC; callopencoopweb case 2 expects the form
	 * "next_prev" split at the first underscore.
	 */
	private String c_coop_tc_area="";
	
	/**
	 * Written by the worker thread in load_Thread and then overwritten on the UI thread with the
	 * copy carried in the message bundle.
	 */
	private String cur_tmp_returnxml="";
	/**
	 * Full-screen loading overlay laid over the root layout; closeloadshowpar is the only code
	 * that shows or hides it.
	 */
	private View loadshowFramelayout=null;
	
	final private int RETURN_CITY_CODE=100;//选择城市返回
	final private int RETURN_COOPWEB_CODE=101;//选择合作网站返回
	
	private TextView txt_cityhome_page_hint;
	private RelativeLayout rlay_cityhome_page;
	private ViewPager mViewPager;
	/**
	 * Slot i holds the image inside pager page i and is paired with arrary_page_pic_m[i] and
	 * arrary_page_title[i].
	 */
	private ImageView[] arrary_page_gallery=new ImageView[5];	
	/**
	 * Dot indicators under the banner; cityhomePageChangeListener marks exactly one as focused.
	 */
	private ImageView mPage0,mPage1,mPage2,mPage3,mPage4;
	/**
	 * Index of the banner page, kept in 0..4; written on the UI thread by the scroll handler and the
	 * page listener, and read by readphotoshow.
	 */
	private int currentItem = 0;
	/**
	 * Stays null until the first photo parse reaches its end, so repeated loads after city changes
	 * never start a second timer.
	 */
	private ScheduledExecutorService scheduledExecutorService=null;	
	
	/**
	 * An empty entry means that slot has no image to load; each parser blanks all five entries
	 * before it fills them.
	 */
	private String[] arrary_page_pic_m={"", "", "", "", ""};
	private String[] arrary_page_title={"", "", "", "", ""};
	
	private TextView txt_cityhome_b9,txt_cityhome_l9,txt_cityhome_b10,txt_cityhome_l10;
	private RelativeLayout rlay_cityhome_xcjd,rlay_cityhome_tcjd,rlay_cityhome_xcbg,rlay_cityhome_tcbg;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.cityhome);
    	pubapplication.getInstance().addActivity(this);//加入Activity
    	c_cur_database = ((pubapplication) getApplication()).pub_database;

    	// The launching intent must carry extras with these keys; c_areano must be at least two
    	// characters long for the prefix test below.
    	Bundle bundle=this.getIntent().getExtras();
		c_cur_area=bundle.getString("c_areano");
		c_cur_areaname=bundle.getString("c_areaname");
		c_cur_lat=bundle.getDouble("c_cur_lat");
		c_cur_lng=bundle.getDouble("c_cur_lng");
		c_cur_lb=bundle.getInt("c_lb");
		// For example, an area code "60..." gives 2 and "28..." gives 1.
		if (c_cur_area.substring(0, 2).equalsIgnoreCase("60"))
		{
			c_cur_areaisgw=2;
		}
		else
		{
			c_cur_areaisgw=1;
		}
		
        // The order matters: callshowgnorgw uses the tile views that onInit looks up, and
        // onpageinit starts the first photo fetch.
        onInit();
        
        onpageinit();

        callshowgnorgw();
        
    }
    
    private void onInit(){     
    	
    	// The overlay is inflated at full parent size and added last, so it draws on top of the
    	// screen; it starts hidden.
    	loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
    	RelativeLayout main_RLayout = (RelativeLayout) findViewById(R.id.cityhome_RLayout);
    	main_RLayout.addView(loadshowFramelayout, android.view.ViewGroup.LayoutParams.FILL_PARENT,
    			android.view.ViewGroup.LayoutParams.FILL_PARENT);
    	loadshowFramelayout.setVisibility(View.GONE);        	
    	
    	txtV_cityhome = (TextView) findViewById(R.id.txtV_cityhome);
    	txtV_cityhome.setText(c_cur_areaname+"旅游");
    	
    	ImageView btn_cityhome_return=(ImageView) findViewById(R.id.btn_cityhome_return);
    	btn_cityhome_return.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    	        finish();			
    		}
    	});
    	
    	ImageView btn_cityhome_qhcs=(ImageView) findViewById(R.id.btn_cityhome_qhcs);
    	btn_cityhome_qhcs.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// Shows the overlay, opens the city list for a result, then hides the overlay one
    			// second later.
    			closeloadshowpar(true);
    			callcityclick();
    			closeloadshowpar(false);
    		}
    	});
    	
    	RelativeLayout tlay_cityhome_b1=(RelativeLayout) findViewById(R.id.tlay_cityhome_b1);
    	tlay_cityhome_b1.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// callopenweb appends c_cur_area to this string, which is why it ends with
    			// "areano=".
    			callopenweb("http://m.cityguide.example/jingdian/list.asp?areano=");
    		}
    	});
       	
    	RelativeLayout tlay_cityhome_b2=(RelativeLayout) findViewById(R.id.tlay_cityhome_b2);
    	tlay_cityhome_b2.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// With area type 2 the partner page opens as given; otherwise tmp_pz 1 makes
    			// callopenwebtwo append the area query with zjzl "4".
    			if (c_cur_areaisgw==2)
    			{
    				callopenwebtwo("http://www.hotelscombined.com/CS/?Mobile=1&a_aid=YOUR_AFFILIATE_ID", 0, 0, "");
    			}
    			else
    			{
    				callopenwebtwo("http://m.cityguide.example/coop/hotel.asp", 0, 1, "4");
    			}    			
    		}
    	}); 
    	
    	RelativeLayout tlay_cityhome_b3=(RelativeLayout) findViewById(R.id.tlay_cityhome_b3);
    	tlay_cityhome_b3.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// The route list URL is chosen from the area type and area code prefix inside
    			// callopenweb_xl.
    			callopenweb_xl(1);
    		}
    	});  
    	
    	RelativeLayout tlay_cityhome_b4=(RelativeLayout) findViewById(R.id.tlay_cityhome_b4);
    	tlay_cityhome_b4.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			callopenweb("http://m.cityguide.example/gonglve/list.asp?areano=");
    		}
    	});  
       	
    	RelativeLayout tlay_cityhome_b5=(RelativeLayout) findViewById(R.id.tlay_cityhome_b5);
    	tlay_cityhome_b5.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// Passes the radius "0.02" as c_gl, list type 1 and no self-location (0) to the
    			// map screen.
    			callopenmap("0.02", 1, 0);
    		}
    	});  
    	
    	RelativeLayout tlay_cityhome_b6=(RelativeLayout) findViewById(R.id.tlay_cityhome_b6);
    	tlay_cityhome_b6.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			callopenweb("http://m.cityguide.example/city/subject.asp?areano=");
    		}
    	});  
    	
    	RelativeLayout tlay_cityhome_b7=(RelativeLayout) findViewById(R.id.tlay_cityhome_b7);
    	tlay_cityhome_b7.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			callopenweb("http://m.cityguide.example/city/weather.asp?areano=");
    		}
    	});  
    	
    	RelativeLayout tlay_cityhome_b8=(RelativeLayout) findViewById(R.id.tlay_cityhome_b8);
    	tlay_cityhome_b8.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			callopenweb("http://m.cityguide.example/city/discuss.asp?areano=");
    		}
    	}); 
    	
    	// Kept in fields because callshowgnorgw rewrites these captions whenever the area type
    	// changes.
    	txt_cityhome_b9=(TextView) findViewById(R.id.txt_cityhome_b9);
    	txt_cityhome_l9=(TextView) findViewById(R.id.txt_cityhome_l9);
    	txt_cityhome_b10=(TextView) findViewById(R.id.txt_cityhome_b10);
    	txt_cityhome_l10=(TextView) findViewById(R.id.txt_cityhome_l10);
    	
    	RelativeLayout tlay_cityhome_b9=(RelativeLayout) findViewById(R.id.tlay_cityhome_b9);
    	tlay_cityhome_b9.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			if (c_cur_areaisgw==2)
    			{
    				callopenwebtwo("http://m.ly.com/dujia/holidayvisacitys.html?refid=YOUR_REF_ID", 0, 0, "");
    			}
    			else
    			{
        			// When the application flag mDianPing_App_ReadFlag is "0" only a toast
        			// appears; otherwise the page gets the current latitude and longitude in
        			// Java's default double text.
        			if (((pubapplication)getApplication()).mDianPing_App_ReadFlag.equalsIgnoreCase("0"))
        			{
        				((pubapplication)getApplication()).showpubToast("暂时无法读取周边生活服务数据！");
        			}
        			else
        			{
        				callopenwebtwo("http://lite.m.dianping.com/YoWLDH5Oie?latitude="+c_cur_lat +"&longitude="+c_cur_lng,0,0,"");
        			}    				
    			}
    		}
    	}); 
    	
    	RelativeLayout tlay_cityhome_b10=(RelativeLayout) findViewById(R.id.tlay_cityhome_b10);
    	tlay_cityhome_b10.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			if (c_cur_areaisgw==2)
    			{
    				// This variant uses the parameter name "c_areano=", while the other branch
    				// uses "areano=".
    				callopenweb("http://m.cityguide.example/city/visainfo.asp?c_areano=");
    			}
    			else
    			{
    				callopenweb("http://m.cityguide.example/huodong/list.asp?areano=");
    			}
    		}
    	}); 
    	
    	RelativeLayout tlay_cityhome_b11=(RelativeLayout) findViewById(R.id.tlay_cityhome_b11);
    	tlay_cityhome_b11.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// Opens JieBanList titled with the area name; there is no network check on this
    			// path.
    			Intent mainIntent = new Intent();
				mainIntent.setClass(cityhome.this, JieBanList.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_title", c_cur_areaname);
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
    		}
    	});     	

    	RelativeLayout tlay_cityhome_b12=(RelativeLayout) findViewById(R.id.tlay_cityhome_b12);
    	tlay_cityhome_b12.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			readmddsignlist();
    		}
    	});     	

    	RelativeLayout tlay_cityhome_b13=(RelativeLayout) findViewById(R.id.tlay_cityhome_b13);
    	tlay_cityhome_b13.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			callopenweb("http://m.cityguide.example/city/situational.asp?areano=");
    		}
    	});     	

	    RelativeLayout tlay_cityhome_b14=(RelativeLayout) findViewById(R.id.tlay_cityhome_b14);
    	tlay_cityhome_b14.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			if (c_cur_areaisgw==2)
    			{
    				callopenwebtwo("http://m.ly.com/iflight/?refid=YOUR_REF_ID", 0, 0, "");
    			}
    			else
    			{
    				// Outside area type 2 this tile opens CoopView with c_go_lb 3 instead of a web
    				// page.
    				Intent mainIntent = new Intent();
    				mainIntent.setClass(cityhome.this, CoopView.class);
    				Bundle bundle = new Bundle();
    				bundle.putInt("c_go_lb", 3);
    				mainIntent.putExtras(bundle);
    				startActivity(mainIntent);
    			}
    		}
    	});    
	    
	    // These four rows are shown or hidden together by callshowgnorgw.
	    rlay_cityhome_xcjd=(RelativeLayout) findViewById(R.id.rlay_cityhome_xcjd);
	    rlay_cityhome_tcjd=(RelativeLayout) findViewById(R.id.rlay_cityhome_tcjd);
	    rlay_cityhome_xcbg=(RelativeLayout) findViewById(R.id.rlay_cityhome_xcbg);
	    rlay_cityhome_tcbg=(RelativeLayout) findViewById(R.id.rlay_cityhome_tcbg);
	    rlay_cityhome_xcjd.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		callopenweb("http://m.cityguide.example/menpiao/list.asp?areano=");//携程门票
	    	}
	    });
	    rlay_cityhome_tcjd.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		callopenwebtwo("http://m.cityguide.example/coop/scenery.asp", 0, 1, "1");//同程门票
	    	}
	    });
	    rlay_cityhome_xcbg.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		callopencoopweb(3, ((pubapplication)getApplication()).c_pub_gl_domainxc, "/html5/Hotel/?sourceid=&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=");//携程酒店
	    	}
	    });
	    rlay_cityhome_tcbg.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		readlocsqlarea(c_cur_area);//同程酒店
	    		callopencoopweb(2, ((pubapplication)getApplication()).c_pub_gl_domaintc+"/hotel/", "?refid=YOUR_REF_ID");
	    	}
	    });
	    
	    RelativeLayout tlay_cityhome_b17=(RelativeLayout) findViewById(R.id.tlay_cityhome_b17);
    	tlay_cityhome_b17.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// Opens the photo list at the banner page that is currently shown.
    			readphotoshow();
    		}
    	});     	
    }
    
    private void onpageinit()
    {
    	mViewPager = (ViewPager) findViewById(R.id.view_cityhome_page);
        // The listener keeps currentItem, the caption and the dots in step with the visible page,
        // including pages the timer moves to.
        mViewPager.setOnPageChangeListener(new cityhomePageChangeListener());       
        
        rlay_cityhome_page=(RelativeLayout) findViewById(R.id.rlay_cityhome_page);
        // The banner stays hidden until a parse succeeds and its delayed reveal runs.
        rlay_cityhome_page.setVisibility(View.GONE);
        
        txt_cityhome_page_hint=(TextView) findViewById(R.id.txt_cityhome_page_hint);
                
        mPage0=(ImageView)findViewById(R.id.img_cityhome_page0);
        mPage1=(ImageView)findViewById(R.id.img_cityhome_page1);
        mPage2=(ImageView)findViewById(R.id.img_cityhome_page2);
        mPage3=(ImageView)findViewById(R.id.img_cityhome_page3);
        mPage4=(ImageView)findViewById(R.id.img_cityhome_page4);

        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.page_gallery_one, null);
        View view2 = mLi.inflate(R.layout.page_gallery_two, null);
        View view3 = mLi.inflate(R.layout.page_gallery_three, null);
        View view4 = mLi.inflate(R.layout.page_gallery_four, null);
        View view5 = mLi.inflate(R.layout.page_gallery_five, null);
        
        // All five images open the same PhotoList; the page that is showing is passed on through
        // currentItem.
        arrary_page_gallery[0]=(ImageView)view1.findViewById(R.id.img_page_gallery_one);
        arrary_page_gallery[0].setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			readphotoshow();
    		}
    	});   
        arrary_page_gallery[1]=(ImageView)view2.findViewById(R.id.img_page_gallery_two);
        arrary_page_gallery[1].setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			readphotoshow();
    		}
    	});  
        arrary_page_gallery[2]=(ImageView)view3.findViewById(R.id.img_page_gallery_three);
        arrary_page_gallery[2].setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			readphotoshow();
    		}
    	});        
        arrary_page_gallery[3]=(ImageView)view4.findViewById(R.id.img_page_gallery_four);
        arrary_page_gallery[3].setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			readphotoshow();
    		}
    	});          
        arrary_page_gallery[4]=(ImageView)view5.findViewById(R.id.img_page_gallery_five);
        arrary_page_gallery[4].setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			readphotoshow();
    		}
    	});  
        
        // One LayoutParams object is shared by all five images, so each one fills its page.
        RelativeLayout.LayoutParams layoutParams_1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
        arrary_page_gallery[0].setLayoutParams(layoutParams_1);
        arrary_page_gallery[1].setLayoutParams(layoutParams_1);
        arrary_page_gallery[2].setLayoutParams(layoutParams_1);
        arrary_page_gallery[3].setLayoutParams(layoutParams_1);
        arrary_page_gallery[4].setLayoutParams(layoutParams_1);
        
        //填充数组
        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        views.add(view5);

        //装载标题   
        ArrayList<String> titles = new ArrayList<String>();
        titles.add("tab1");
        titles.add("tab2");
        titles.add("tab3");
        titles.add("tab4");
        titles.add("tab5");

        //填充适配器
        cityhomePagerAdapter mPagerAdapter = new cityhomePagerAdapter(views,titles);
        // The adapter serves the five inflated views in this fixed order, so pager position i
        // holds arrary_page_gallery[i].
        mViewPager.setAdapter(mPagerAdapter);         
        
        //下载图片
        load_Thread(1, 0);        
    }
    
    /**
     * Opens the in-app browser at c_url followed by the area code, for example
     * "...list.asp?areano=" plus "2801" ends in "areano=2801"; with no network it only shows a
     * toast.
     */
    private void callopenweb(String c_url)
    {
        if (((pubapplication)getApplication()).isNetworkAvailable())
        {
        	closeloadshowpar(true);

			Intent intent = new Intent();
			intent.setClass(this, webmain.class);
			Bundle bundle = new Bundle();
			// Zoom and sharing are turned off, so the share fields go over empty.
			bundle.putInt("c_zoom", 0);
			bundle.putInt("c_share", 0);
			bundle.putString("c_cur_url",c_url+c_cur_area);
			bundle.putString("c_share_url","" );
			bundle.putString("c_share_name","" );
			bundle.putString("c_share_text","" );
			intent.putExtras(bundle);	
			startActivity(intent);
			// The overlay stays visible for about a second after the new screen is started.
			closeloadshowpar(false);

        }
        else
        { 
      	    ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }    	
    }
    
    /**
     * Only tmp_lb 1 picks a base URL; the area code is always appended after it.
     */
    private void callopenweb_xl(int tmp_lb)
    {
        if (((pubapplication)getApplication()).isNetworkAvailable())
        {
        	String c_url="";
        	if (tmp_lb==1)
        	{
        		c_url="http://m.cityguide.example/xianlu/list.asp?areano=";
        		if (c_cur_areaisgw==2)
        		{
        			c_url="http://m.cityguide.example/xianlu/list.asp?ddareano=";
        		}
        		else
        		{
	        		// Area type 2, or an area code starting with 28, 29 or 30, switches the
	        		// parameter to "ddareano="; for example "2901" gives "...?ddareano=2901".
	        		if (c_cur_area.substring(0, 2).equalsIgnoreCase("28") || c_cur_area.substring(0, 2).equalsIgnoreCase("29") || c_cur_area.substring(0, 2).equalsIgnoreCase("30"))
	        		{
	        			c_url="http://m.cityguide.example/xianlu/list.asp?ddareano=";
	        		}
        		}
        	}
        	
        	closeloadshowpar(true);

			Intent intent = new Intent();
			intent.setClass(this, webmain.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom", 0);
			bundle.putInt("c_share", 0);
			bundle.putString("c_cur_url",c_url+c_cur_area);
			bundle.putString("c_share_url","" );
			bundle.putString("c_share_name","" );
			bundle.putString("c_share_text","" );
			intent.putExtras(bundle);	
			startActivity(intent);
			closeloadshowpar(false);

        }
        else
        { 
      	    ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }        	
    }
    
    /**
     * Opens the partner web screen; tmp_fs 1 waits for a result under RETURN_COOPWEB_CODE, and
     * tmp_pz 1 appends an area query, so c_url must then have no query string of its own.
     */
    private void callopenwebtwo(String c_url,final int tmp_fs,int tmp_pz,String tmp_zjzl)
    {
        if (((pubapplication)getApplication()).isNetworkAvailable())
        {      	
        	if (tmp_pz==1)
        	{
	        	c_url+="?c_ly=a7";
	        	
	        	String tmp_areaname=c_cur_areaname;	        	
	        	try {
	        		// The round trip through UTF-8 bytes gives back the same text; the encoding is
	        		// done by the next call, and UTF-8 is a charset Java always supports.
	        		tmp_areaname= new String(tmp_areaname.getBytes("UTF-8"),"UTF-8");
	        		// URL-encodes the area name so non-ASCII characters and spaces survive in the
	        		// query, for example a space becomes "+".
	        		tmp_areaname = URLEncoder.encode(tmp_areaname,"UTF-8");//java的编码   
				} catch (UnsupportedEncodingException e) {}
				
				// With tmp_zjzl "4" the URL reads "...?c_ly=a7&c_zjzl=4&c_area=..." followed by
				// the encoded name, the coordinates and the current user from the application
				// object.
				if (tmp_zjzl.length()>0) c_url+="&c_zjzl="+tmp_zjzl;
				c_url+="&c_area="+c_cur_area + "&c_areaname="+tmp_areaname 
						+ "&c_lat="+c_cur_lat + "&c_lng="+c_cur_lng
						+ "&c_uid="+((pubapplication)getApplication()).c_pub_cur_user;
        	}
        	closeloadshowpar(true);

			Intent intent = new Intent();
			intent.setClass(this, coopwebmain.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url",c_url);
			intent.putExtras(bundle);	
			if (tmp_fs==1)
			{
				// The result lands in onActivityResult, which may call this method again with
				// tmp_fs 1 and the returned "go_url", so the partner pages can chain.
				startActivityForResult(intent, RETURN_COOPWEB_CODE);
			}
			else
			{
				startActivity(intent);
			}			
			closeloadshowpar(false);
			
        }
        else
        { 
      	    ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }        	
    }
    
    /**
     * Builds a partner URL by type: 1 inserts the area name, 2 rearranges the two ids in
     * c_coop_tc_area, 3 joins c_url and c_str2, and any other value keeps the site root.
     */
    private void callopencoopweb(int tmp_lb,String c_url,String c_str2)
    {
        if (((pubapplication)getApplication()).isNetworkAvailable())
        {
        	String tmp_strurl="http://m.cityguide.example/";
        	switch(tmp_lb)
        	{
		        	case 1:
		        		tmp_strurl=c_url+c_cur_areaname+c_str2;
						break;
		        	case 2:
						// indexOf must be greater than 0, so a value with no underscore, or one
						// that starts with an underscore, falls back to the fixed hotel page.
						if (c_coop_tc_area.indexOf("_")>0)
						{
							String tmp_nextid=c_coop_tc_area.substring(0, c_coop_tc_area.indexOf("_"));
							String tmp_previd=c_coop_tc_area.substring(c_coop_tc_area.indexOf("_")+1);
							// For example "12_0" gives c_url+"12_0_0_0_0"+c_str2, while "12_34"
							// swaps the ids into c_url+"34_0_12_0_0"+c_str2.
							if (tmp_previd.equalsIgnoreCase("0"))
							{
								tmp_strurl=c_url+tmp_nextid+"_0_0_0_0"+c_str2;
							}
							else
							{
								tmp_strurl=c_url+tmp_previd+"_0_"+tmp_nextid+"_0_0"+c_str2;
							}
						}
						else
						{
							tmp_strurl="http://m.ly.com/hotel/?refid=YOUR_REF_ID";
						}
		        	break;
		        	case 3:
		        		tmp_strurl=c_url+c_str2;
		        	break;
        	}

        	closeloadshowpar(true);

			Intent intent = new Intent();
			intent.setClass(this, coopwebmain.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url",tmp_strurl);
			intent.putExtras(bundle);	
			startActivity(intent);
			closeloadshowpar(false);
        }
        else
        { 
      	    ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }         	
    }
    
    /**
     * Opens the map screen with the current area, coordinates and area type; unlike the web
     * openers it does not check the network first.
     */
    private void callopenmap(String tmp_gl,int tmp_lb,int tmp_dw)
    {

    	closeloadshowpar(true);
		
		Intent intent = new Intent();
		intent.setClass(this, mapshow.class);
		Bundle bundle = new Bundle();
		bundle.putString("c_areano", c_cur_area);
		bundle.putString("c_areaname", c_cur_areaname);
		bundle.putString("c_gl", tmp_gl);
		bundle.putString("c_type", "");
		bundle.putString("c_price", "");
		bundle.putDouble("c_lat", c_cur_lat);
		bundle.putDouble("c_lng", c_cur_lng);
		bundle.putInt("c_lb", tmp_lb);
		bundle.putInt("c_isdw", tmp_dw);  
		bundle.putInt("c_ishint", 0);
		bundle.putInt("c_isgw", c_cur_areaisgw);
		intent.putExtras(bundle);	
		startActivity(intent);
		closeloadshowpar(false);

    }
    
    /**
     * Called at creation and again after each city change, so the tile rows and captions always
     * match c_cur_areaisgw.
     */
    private void callshowgnorgw()
    {
    	if (c_cur_areaisgw==2)
    	{
    		rlay_cityhome_xcjd.setVisibility(View.GONE);
    		rlay_cityhome_tcjd.setVisibility(View.GONE);
    		rlay_cityhome_xcbg.setVisibility(View.GONE);
    		rlay_cityhome_tcbg.setVisibility(View.GONE);
    		txt_cityhome_b9.setText("签证");
    		txt_cityhome_l9.setText("办理个人签证");
    		txt_cityhome_b10.setText("大使馆");
    		txt_cityhome_l10.setText("驻华大使馆");
    	}
    	else
    	{
    		rlay_cityhome_xcjd.setVisibility(View.VISIBLE);
    		rlay_cityhome_tcjd.setVisibility(View.VISIBLE);
    		rlay_cityhome_xcbg.setVisibility(View.VISIBLE);
    		rlay_cityhome_tcbg.setVisibility(View.VISIBLE);    		
    		txt_cityhome_b9.setText("生活");
    		txt_cityhome_l9.setText("吃、购、娱");    		
    		txt_cityhome_b10.setText("活动");
    		txt_cityhome_l10.setText("周边聚会活动");    		
    	}
    }
    
    /**
     * Opens the travel-signature list filtered by area (c_go_lmid is the area code), with blank
     * user fields and list type 2.
     */
    private void readmddsignlist()
    {
    	closeloadshowpar(true);

		Intent mainIntent2 = new Intent();
		mainIntent2.setClass(this, MddSignList.class);
		Bundle bundle2 = new Bundle();
		bundle2.putString("c_go_title", c_cur_areaname+"的旅行签名");
		bundle2.putString("c_go_gls", "");
		bundle2.putString("c_go_userno", "");
		bundle2.putString("c_go_username", "");
		bundle2.putString("c_go_usersex", "");
		bundle2.putString("c_go_userlogo", "");
		bundle2.putString("c_go_lmid", c_cur_area);
		bundle2.putString("c_go_lmname", c_cur_areaname);
		bundle2.putDouble("c_go_lat", c_cur_lat);
		bundle2.putDouble("c_go_lng", c_cur_lng);
		bundle2.putInt("c_go_lb", 2);
		mainIntent2.putExtras(bundle2);
		startActivity(mainIntent2);	

		closeloadshowpar(false);

    }      
    
    /**
     * currentItem is 0..4, so the photo list opens at the same index the banner is showing.
     */
    private void readphotoshow()
    {
    	closeloadshowpar(true);

		Intent mainIntent = new Intent();
		mainIntent.setClass(this, PhotoList.class);
		Bundle bundle = new Bundle();
		bundle.putString("c_tag", c_cur_areaname);
		bundle.putInt("c_item", currentItem);
		mainIntent.putExtras(bundle);
		startActivity(mainIntent);	

		closeloadshowpar(false);

    }      
    
    /**
     * Reads cCoopTC for the given area with a bound parameter; when no row matches, the field is
     * reset to "" so no value is left over from an earlier area. The cursor is closed on every
     * call.
     */
    private void readlocsqlarea(String tmp_area)
    {
    	myCursor_one = c_cur_database.rawQuery("SELECT cCoopTC FROM area where areano=?", new String[] { String.valueOf(tmp_area) });
		if (myCursor_one.moveToFirst()) {
			c_coop_tc_area=myCursor_one.getString(myCursor_one
					.getColumnIndex("cCoopTC"));		
		}
		else
		{
			c_coop_tc_area="";
		}
		myCursor_one.close();
    }
    
    /**
     * tmp_lb becomes the message code that load_handler switches on, and only code 1 gets a
     * payload here; tmp_load 1 also shows the overlay while loading.
     */
    private void load_Thread(final int tmp_lb,final int tmp_load) {

		if (((pubapplication) getApplication()).isNetworkAvailable()) {	
			
			if (tmp_load==1) closeloadshowpar(true);
			
			cur_tmp_returnxml = "";
			Thread t = new Thread(new Runnable() {
				public void run() {
					// The worker gets its own Looper; it is asked to quit before loop(), so the
					// thread ends after the result has been posted.
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					
					switch (tmp_lb) {
					case 1:
						// Asks the application for photos matching "旅游" and the area name, up to
						// c_cur_pagenum results, and tries once more if the first reply is empty.
						cur_tmp_returnxml = ((pubapplication) getApplication()).readwebflickrpicdata("旅游",c_cur_areaname, c_cur_pagenum);		
						if (cur_tmp_returnxml.length()<1)
							{
								cur_tmp_returnxml = ((pubapplication) getApplication()).readwebflickrpicdata("旅游",c_cur_areaname, c_cur_pagenum);		
							}	
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle);
						break;
					}		

					// load_handler was created on the main thread, so the parsing and view updates
					// in handleMessage run on the UI thread.
					load_handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			t.start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	/**
	 * Parses a photo-search JSON reply into the five banner slots, loads the images and starts the
	 * auto-scroll timer; the reply must have "stat" containing "ok" and a photos.photo array.
	 */
	private boolean readwebflickrpicdatatoxml(String tmp_xml) {
		boolean tmp_return=false;
		int i;
		
		// Hides the banner and blanks every slot first, so slots from an earlier area never mix
		// with the new results.
		rlay_cityhome_page.setVisibility(View.GONE);
		
		for (i=0;i<arrary_page_pic_m.length;i++)
		{
			arrary_page_pic_m[i]="";
			arrary_page_title[i]="";
		}

		try {
			
			String mData=tmp_xml.trim();
			JSONObject jsonObject = null;
			
			jsonObject = new JSONObject(mData);    		
			String resultok=jsonObject.getString("stat").toLowerCase();
			
			if (resultok.indexOf("ok")>=0)
			{
				JSONArray arr = jsonObject.getJSONObject("photos").getJSONArray("photo");// 获取结果集数组
								
				if (arr.length()>0)
				{				
					for (i = 0; i < arr.length(); i++)
					{
						JSONObject temp = (JSONObject) arr.get(i);
						String json_id=temp.getString("id");
						String json_secret=temp.getString("secret");
						String json_server=temp.getString("server");
						String json_farm=temp.getString("farm");
						String json_title=temp.getString("title");
						
						// Titles are cut to 20 characters, and the first one becomes the caption
						// at once because page 0 is the page shown.
						if (json_title.length()>20) json_title=json_title.substring(0, 20);
						if (i==0)
						{
							txt_cityhome_page_hint.setText(json_title);
						}
						arrary_page_title[i]=json_title;
						
						// Joins farm, server, id and secret; for example farm 3, server 1234, id
						// 567 and secret abc give host farm3 and path 1234/567_abc, which becomes
						// 1234/567_abc_m.jpg below.
						String json_url="http://farm"+json_farm+".staticflickr.com/"+json_server+"/"+json_id+"_"+json_secret;
						if (json_farm.length()>0)
						{
							// A farm that is not a number throws here and the outer catch ends the
							// whole parse, so no images are loaded; farms outside 1..9 keep the
							// direct URL.
							switch (Integer.valueOf(json_farm)) { 
							case 1: 
								// When the application flag for this farm is false, the URL is
								// prefixed with c_tmp_cdn_server_url, and the same applies to each
								// farm case below.
								if (!((pubapplication)getApplication()).c_tmp_farm1_flickr)
								{
									json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
								}							
							break; 
							case 2: 
								if (!((pubapplication)getApplication()).c_tmp_farm2_flickr)
								{
									json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
								}
								break; 
							case 3: 
								if (!((pubapplication)getApplication()).c_tmp_farm3_flickr)
								{
									json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
								}
								break; 
							case 4: 
								if (!((pubapplication)getApplication()).c_tmp_farm4_flickr)
								{
									json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
								}
								break; 
							case 5: 
								if (!((pubapplication)getApplication()).c_tmp_farm5_flickr)
								{
									json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
								}
								break; 
							case 6: 
								if (!((pubapplication)getApplication()).c_tmp_farm6_flickr)
								{
									json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
								}
								break; 
							case 7: 
								if (!((pubapplication)getApplication()).c_tmp_farm7_flickr)
								{
									json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
								}
								break; 
							case 8: 
								if (!((pubapplication)getApplication()).c_tmp_farm8_flickr)
								{
									json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
								}
								break; 
							case 9: 
								if (!((pubapplication)getApplication()).c_tmp_farm9_flickr)
								{
									json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
								}
								break; 
							}	
							arrary_page_pic_m[i]=json_url+"_m.jpg";
						}
						else
						{
							// An entry with an empty farm gets a fixed placeholder picture
							// instead.
							arrary_page_pic_m[i]="http://m.cityguide.example/img/noimg/no_pic_300x205.png";
						}						
					}
					
					// Shows the banner five seconds after a non-empty result, which gives the
					// images time to start loading.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// 显示广告条
							rlay_cityhome_page.setVisibility(View.VISIBLE);							
						}
					}, 5000);
				}
			}
			
			// Only slots with a URL get a load request, so empty slots keep whatever the image
			// view held before.
			for (i=0;i<arrary_page_pic_m.length;i++)
			{
				if (arrary_page_pic_m[i].length()>0)
				 {
					ImageManager2.from(this).displayImage(arrary_page_gallery[i], arrary_page_pic_m[i], R.drawable.loading150,
							 0, 0, 1, 1);
				 }
			}
						 
			if (scheduledExecutorService==null)
			{
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				// The first automatic page turn comes after 10 seconds and then one every 5
				// seconds, for as long as the executor runs.
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 10, 5, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			return tmp_return;
		}
		return tmp_return;
	}
	
	/**
	 * Same flow as the photo parser for a reply with numeric "totalNum" above 0 and a "data"
	 * array; the banner appears after 3 seconds.
	 */
	private boolean readwebbaidupicdatatoxml(String tmp_xml) {
		boolean tmp_return=false;
		int i;
		
		rlay_cityhome_page.setVisibility(View.GONE);
		
		for (i=0;i<arrary_page_pic_m.length;i++)
		{
			arrary_page_pic_m[i]="";
			arrary_page_title[i]="";
		}

		try {
			
			String mData=tmp_xml.trim();
			JSONObject jsonObject = null;
			
			jsonObject = new JSONObject(mData);    		
			String resultok=jsonObject.getString("totalNum").toLowerCase();
			
			if (((pubapplication)getApplication()).isNum(resultok) && Integer.valueOf(resultok).intValue()>0)
			{
				JSONArray arr = jsonObject.getJSONArray("data");// 获取结果集数组
				if (arr.length()>0)
				{				
					for (i = 0; i < arr.length(); i++)
					{
						JSONObject temp = (JSONObject) arr.get(i);
						
						// Entries without a usable obj_url are skipped but keep their index, so
						// that slot stays empty and shows no image.
						if (!temp.has("obj_url") || temp.isNull("obj_url"))
						{
							
						}
						else
						{
							String json_url=temp.getString("obj_url");
							
							String json_title=temp.getString("desc");							
							if (json_title.length()>20) json_title=json_title.substring(0, 20);
							if (i==0)
							{
								txt_cityhome_page_hint.setText(json_title);
							}
							arrary_page_title[i]=json_title;
							
							// The raw image URL is appended unencoded to a fixed image-proxy
							// address.
							arrary_page_pic_m[i]="http://kgp-cdn.xiachichi.com/safe_image?url="+json_url;
						}
					}
					
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// 显示广告条
							rlay_cityhome_page.setVisibility(View.VISIBLE);							
						}
					}, 3000);
				}
			}
			
			for (i=0;i<arrary_page_pic_m.length;i++)
			{
				if (arrary_page_pic_m[i].length()>0)
				 {
					ImageManager2.from(this).displayImage(arrary_page_gallery[i], arrary_page_pic_m[i], R.drawable.loading150,
							 0, 0, 1, 1);
				 }
			}
						 
			if (scheduledExecutorService==null)
			{
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 10, 5, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			return tmp_return;
		}
		return tmp_return;
	}
	
	/**
	 * Same flow for a reply whose "responseStatus" reads "200" and whose results sit under
	 * responseData.results; the banner appears after 3 seconds.
	 */
	private boolean readwebgooglepicdatatoxml(String tmp_xml) {
		boolean tmp_return=false;
		int i;
		
		rlay_cityhome_page.setVisibility(View.GONE);
		
		for (i=0;i<arrary_page_pic_m.length;i++)
		{
			arrary_page_pic_m[i]="";
			arrary_page_title[i]="";
		}

		try {
			
			String mData=tmp_xml.trim();
			JSONObject jsonObject = null;
			
			jsonObject = new JSONObject(mData);    		
			String resultok=jsonObject.getString("responseStatus").toLowerCase();
			
			if (resultok.equalsIgnoreCase("200"))
			{
				JSONArray arr = jsonObject.getJSONObject("responseData").getJSONArray("results");// 获取结果集数组
				if (arr.length()>0)
				{				
					for (i = 0; i < arr.length(); i++)
					{
						JSONObject temp = (JSONObject) arr.get(i);
						
						// Results without unescapedUrl keep their index and leave that slot empty.
						if (!temp.has("unescapedUrl") || temp.isNull("unescapedUrl"))
						{
							
						}
						else
						{						
							String json_url=temp.getString("unescapedUrl");
						
							String json_title=temp.getString("titleNoFormatting");						
							if (json_title.length()>20) json_title=json_title.substring(0, 20);
							if (i==0)
							{
								txt_cityhome_page_hint.setText(json_title);
							}
							arrary_page_title[i]=json_title;	
							
							arrary_page_pic_m[i]="http://kgp-cdn.xiachichi.com/safe_image?url="+json_url;
						}
					}
					
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// 显示广告条
							rlay_cityhome_page.setVisibility(View.VISIBLE);							
						}
					}, 3000);
				}
			}
			
			for (i=0;i<arrary_page_pic_m.length;i++)
			{
				if (arrary_page_pic_m[i].length()>0)
				 {
					ImageManager2.from(this).displayImage(arrary_page_gallery[i], arrary_page_pic_m[i], R.drawable.loading150,
							 0, 0, 1, 1);
				 }
			}
			
			if (scheduledExecutorService==null)
			{
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 10, 5, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			return tmp_return;
		}
		return tmp_return;
	}
	
    /**
     * Resets the banner before a reload: hides it, removes the background drawables and blanks all
     * URLs and titles.
     */
    private void clearcurarrarypic()
    {
    	int i;
		
		rlay_cityhome_page.setVisibility(View.GONE);
    	for (i=0;i<arrary_page_gallery.length;i++)
		{
			arrary_page_gallery[i].setBackgroundDrawable(null);
		}
		for (i=0;i<arrary_page_pic_m.length;i++)
		{
			arrary_page_pic_m[i]="";
			arrary_page_title[i]="";
		}
		
    }
	
	/**
	 * true shows the overlay at once; false hides it after 1000 ms, so a true/false pair around
	 * startActivity keeps it on screen for about a second.
	 */
	private void closeloadshowpar(boolean b_flag)
	{
		if (b_flag==true)
		{
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}
		else
		{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);		
				}
			}, 1000);
		}
	}
    
	/**
	 * Made at field initialisation on the main thread, so messages from load_Thread are handled on
	 * the UI thread.
	 */
	private Handler load_handler = new Handler() {

		public void handleMessage(Message msg) // 定义一个Handler，用于处理下载线程与UI间通讯
		{
			switch (msg.what) {
			// Codes 1 to 3 hand the bundled reply "msg_a" to the matching parser, and code 10 only
			// hides the overlay.
			case 1://图片
				cur_tmp_returnxml=msg.getData().getString("msg_a");
				readwebflickrpicdatatoxml(cur_tmp_returnxml);
				break;
			case 2://百度图片
				cur_tmp_returnxml=msg.getData().getString("msg_a");
				readwebbaidupicdatatoxml(cur_tmp_returnxml);
				break;
			case 3://Google图片
				cur_tmp_returnxml=msg.getData().getString("msg_a");
				readwebgooglepicdatatoxml(cur_tmp_returnxml);
				break;
			case 10:
				closeloadshowpar(false);
				break;
			}
		}
	};
	
	/**
	 * Serves a fixed list of already inflated views; each page's key object is the view itself.
	 */
	class cityhomePagerAdapter extends PagerAdapter
	{  
	    //界面列表
	    private ArrayList<View> views;   
	    //标题列表
	    private ArrayList<String> titles;
	    /**
	     * Both lists are kept by reference; only the view list is read by the pager callbacks.
	     */
	    public cityhomePagerAdapter(ArrayList<View> views, ArrayList<String> titles)
	    {
	        this.views = views;
	        this.titles = titles;
	    }
	
	    //获得当前界面数
	    @Override 
	    public int getCount() 
	    {  
	        return views.size();  
	    } 
	        
	    //判断是否由对象生成界面   
	    @Override 
	    public boolean isViewFromObject(View arg0, Object arg1)  
	    {    
	        // Identity check works because instantiateItem returns the page view itself as the
	        // key.
	        return (arg0 == arg1); 
	    } 
	 
	    //销毁position位置的界面
	    @Override 
	    public void destroyItem(View container, int position, Object object)
	    {    
	         ((ViewPager)container).removeView(views.get(position)); 
	    } 
	    
	    //初始化position位置的界面
	    @Override 
	    public Object instantiateItem(View container, int position) 
	    {   
	        ((ViewPager)container).addView(views.get(position));    
	        // The same view object is added back each time a page is created again, after
	        // destroyItem removed it from the pager.
	        return views.get(position);  
	    } 
	    
	    @Override  
	    public void finishUpdate(View arg0) {}  
	    @Override  
	    public void restoreState(Parcelable arg0, ClassLoader arg1) {} 
	    @Override 
		public void startUpdate(View arg0) {}
	    
	    @Override 
	    public Parcelable saveState() 
	    {   
	        // Returns no saved state, so nothing of the pager is restored by the adapter.
	        return null;  
	    }  
	}
	
	/**
	 * Setting currentItem here means the timer carries on from the page the user swiped to rather
	 * than jumping back.
	 */
	public class cityhomePageChangeListener implements OnPageChangeListener {
		
		@Override
		public void onPageSelected(int page) {
			// Every dot is reset first, so exactly one ends up focused whichever page came before.
			currentItem = page;
			mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
			mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
			mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
			mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
			mPage4.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
	        switch (page)  
	        {
		        case 0:  //tab1
		        	txt_cityhome_page_hint.setText(arrary_page_title[0]);
					mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
		            break;
		        case 1:  //tab2
		        	txt_cityhome_page_hint.setText(arrary_page_title[1]);
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
		            break;
		        case 2:  //tab3
		        	txt_cityhome_page_hint.setText(arrary_page_title[2]);
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
		            break;
		        case 3:  //tab4
		        	txt_cityhome_page_hint.setText(arrary_page_title[3]);
					mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
		            break;
		        case 4:  //tab5
		        	txt_cityhome_page_hint.setText(arrary_page_title[4]);
					mPage4.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
		            break;
	        }				
		}

		@Override
		public void onPageScrolled(int position, float offset,int offsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int position) {}
	
	}
	
	/**
	 * Runs on the scheduler thread; it only posts a message, because the index and views are
	 * changed on the UI thread.
	 */
	private class ScrollTask implements Runnable {  
        public void run() {  
            synchronized (mViewPager) {  
                handler.obtainMessage().sendToTarget();
            }  
        }  
    }  
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread; setCurrentItem fires onPageSelected, which updates the
			// caption and dots.
			// Wraps around after the last page, for example 4 becomes (4+1)%5 = 0.
			currentItem = (currentItem + 1) % 5;
			mViewPager.setCurrentItem(currentItem);
		};
	};
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {   
        // The city list stores its choice in SharedPreferences "Text"; "city_info" must hold area,
        // latitude and longitude joined by "@$@".
        case RETURN_CITY_CODE: {
        	if (resultCode == RESULT_OK) {
        		
        		SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
        		c_cur_areaisgw=preferences.getInt("city_isgw", 1);
        		c_cur_areaname=preferences.getString("city_name", null);
        		String cInfo=preferences.getString("city_info", null);
        		// For example "2801@$@31.23@$@121.47" gives area "2801", then the rest
        		// "31.23@$@121.47" splits into latitude 31.23 and longitude 121.47; without a
        		// separator after position 0 the area code stays unchanged.
        		if (cInfo.indexOf("@$@")>0) c_cur_area=cInfo.substring(0,cInfo.indexOf("@$@"));  
        		cInfo=cInfo.substring(cInfo.indexOf("@$@")+3);  
        		c_cur_lat=Double.parseDouble(cInfo.substring(0,cInfo.indexOf("@$@")));
        	 	c_cur_lng=Double.parseDouble(cInfo.substring(cInfo.indexOf("@$@")+3));
        	 	txtV_cityhome.setText(c_cur_areaname+"旅游");
        	 	// Clears the banner before the new fetch, then relabels the tiles for the new area
        	 	// type.
        	 	clearcurarrarypic();
        	 	load_Thread(1,0);
        	 	callshowgnorgw();
            }
        }break;
        case RETURN_COOPWEB_CODE:
        {
        	if (resultCode == RESULT_OK) {
        		
	    			// 读取数据
					SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
					// "go_url" must exist; values longer than one character reopen the partner
					// screen in result mode.
					String tmp_url = preferences.getString("go_url", null);
					if (tmp_url.length() > 1) {
						callopenwebtwo(tmp_url,1,0,"");
					}
				}
        }break;
        default:
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * c_go_lb 0 tells the city list which screen called it; the picked city comes back under
     * RETURN_CITY_CODE.
     */
    private void callcityclick()
	{
		closeloadshowpar(true);
		
		Intent intent = new Intent();
		intent.setClass(this, citylist.class);
		Bundle bundle = new Bundle();
		bundle.putInt("c_go_lb", 0);//调用本页来源
		intent.putExtras(bundle);
		startActivityForResult(intent, RETURN_CITY_CODE);
		
		closeloadshowpar(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent's resume and pause calls are paired to time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    @Override
    protected void onStart() {      
    	super.onStart();
    	
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	
    }
    
    @Override
    protected void onStop() {    	
    	super.onStop();
    	
    }
    
    @Override
    protected void onDestroy() {
    	// Only the reference is dropped; readlocsqlarea already closes the cursor after each
    	// query.
    	myCursor_one=null;
    	if (scheduledExecutorService!=null) scheduledExecutorService.shutdownNow();
    	
    	super.onDestroy();
    }
}
