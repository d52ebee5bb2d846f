/*
 * Shows a travel home screen for one scenic spot. The screen has a five-page photo slideshow and a
 * grid of tiles that open in-app web pages, a map, photo lists and other screens. onCreate builds
 * the views, downloads the photo search results on a worker thread, then resolves the spot's area
 * code, area name and coordinates from a server XML lookup, falling back to reverse geocoding
 * through pubapplication. A two-character prefix of the area code sets c_cur_areaisgw, which
 * callshowgnorgw uses to relabel tiles and hide booking panels. Choosing another spot through
 * scenerylist comes back via onActivityResult, which clears the gallery and repeats the same
 * lookup chain.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * UI state is touched on the main thread. The photo download thread and the slideshow timer both
 * hand their results back through Handlers rather than touching views directly.
 */
public class sceneryhome extends  Activity { 
	private RelativeLayout rlay_sceneryhome_page;
    /**
     * Booking panels that callshowgnorgw hides when c_cur_areaisgw is 2 and shows otherwise; the
     * xcjd and tcjd panels also open web pages when clicked.
     */
    private RelativeLayout rlay_sceneryhome_xcjd,rlay_sceneryhome_tcjd,rlay_sceneryhome_xcbg,rlay_sceneryhome_tcbg;
    /**
     * Titles and subtitles of tiles 9 and 10, rewritten by callshowgnorgw so the same tiles read
     * differently for the two area kinds.
     */
    private TextView txt_sceneryhome_b9,txt_sceneryhome_l9;
    private TextView txt_sceneryhome_b10,txt_sceneryhome_l10;
    private TextView txtV_sceneryhome=null;
    /**
     * The five ImageViews that live inside the pager pages; slot i shows the image whose URL is in
     * arrary_page_pic_m[i].
     */
    private ImageView[] arrary_page_gallery=new ImageView[5];
    /**
     * Small dot indicators under the pager; onPageSelected marks exactly one of them focused.
     */
    private ImageView mPage0,mPage1,mPage2,mPage3,mPage4;
    /**
     * Per-slot image URL filled by readwebflickrpicdatatoxml; an empty string means the slot gets
     * no image load.
     */
    private String[] arrary_page_pic_m={"","","","",""};
    /**
     * Per-slot photo title, cut to 20 characters, shown in txt_sceneryhome_page_hint when that
     * page is selected.
     */
    private String[] arrary_page_title={"","","","",""};
    private TextView txt_sceneryhome_page_hint;
    //---------------- 页面 -----------
    private String c_cur_pagenum="5";
	//-------- 区域号、名称、名城、景点号、名称、当前经、纬度------------
	private String c_cur_area="";
	/**
	 * Area name with the suffixes 市 and 县 removed, sent in map intents and in the query string
	 * built by callopenwebtwo.
	 */
	private String c_cur_areaname="";
	/**
	 * Value 2 selects the alternate tile set and alternate URLs; 1 is the default and is kept when
	 * no area code is known.
	 */
	private int c_cur_areaisgw=1;
	/**
	 * Spot id appended to most web URLs by callopenweb; onCreate fills it from the intent extra
	 * keyed c_areano.
	 */
	private String c_cur_jdid ="";
	private String c_cur_jdname="";
	/**
	 * Zero in either coordinate means no position is known, which disables the reverse-geocoding
	 * fallback.
	 */
	private double c_cur_lat=0.0,c_cur_lng=0.0;
	/**
	 * Raw JSON text returned by the photo search; written by the worker thread and again by
	 * load_handler before parsing.
	 */
	private String cur_tmp_returnxml="";
	/**
	 * Full-screen loading overlay added on top of the main layout; closeloadshowpar toggles it.
	 */
	private View loadshowFramelayout=null;
	/**
	 * Request code for scenerylist; a RESULT_OK reply swaps in a new spot.
	 */
	private final int RETURN_SCENERY_CODE = 100;
    /**
     * Request code for coopwebmain pages opened with tmp_fs 1; the reply can chain another page
     * through the go_url preference.
     */
    private final int RETURN_COOPWEB_CODE = 101;
    //布局里所有的视图都在UI主线程中创建，也是Handler对象创建并处理消息的地方
   	private Handler handler=new Handler(){
   		@Override
   		public void handleMessage(Message msg){
   			//切换到当前图片页
   			currentItem = (currentItem + 1) % 5;
   			mViewPager.setCurrentItem(currentItem);
   		}
   	}; 
   	/**
   	 * Index of the visible pager page. It is kept in sync by onPageSelected, so auto-advance
   	 * continues from a page the user swiped to, and it is sent to PhotoList as c_item.
   	 */
   	private int currentItem=0;
   	 private ViewPager mViewPager;
   	// 执行定时切换图片的任务
    private ScheduledExecutorService scheduledExecutorService = null;
    /**
     * Filled from the c_lb extra in onCreate.
     */
    private int c_cur_lb;
    @Override
	public void onCreate(Bundle savedInstanceState) {
	  // Must come before super.onCreate and setContentView, because window features cannot be
	  // requested once content is set.
	  requestWindowFeature(Window.FEATURE_NO_TITLE); 	  
      super.onCreate(savedInstanceState); 
      this.setContentView(R.layout.sceneryhome);
      pubapplication.getInstance().addActivity(this);
      // The intent must carry these extras; getExtras returns null for an intent without any, and
      // the following reads would then fail.
      Bundle bundle=this.getIntent().getExtras();
      c_cur_jdid = bundle.getString("c_areano");
      c_cur_jdname = bundle.getString("c_areaname");
      c_cur_lat= bundle.getDouble("c_cur_lat");
      c_cur_lng= bundle.getDouble("c_cur_lng");
      c_cur_lb= bundle.getInt("c_lb");
      // onInit must run first because onpageinit, callshowgnorgw and closeloadshowpar use the
      // views and overlay it looks up.
      onInit();
      onpageinit();
      //判断经纬度
      try {
    	//判断当前坐标点信息（经纬度、区域号、是否国外）
          readwebdataxml("2",c_cur_jdid);
	      }catch(Exception e) {
			    
		  }	           
		 // Reverse geocoding is used only when the lookup left no usable area code (fewer than 2
		 // characters) and both coordinates are non-zero.
		 if ((c_cur_area.length()<2) && (c_cur_lat!=0) && (c_cur_lng!=0))
		  {
			 String tmp_area =((pubapplication)getApplication()).readlatlngtocity(String.valueOf(c_cur_lat), String.valueOf(c_cur_lng),0);	    			
    		 // The geocoder answer is expected as code;name, for example "3212;苏州市" gives area
    		 // 3212 and name 苏州 after the suffixes are removed. Without a semicolon the fields
    		 // stay unchanged.
    		 if (tmp_area.indexOf(";")>=0)
	    	 { 
    		   c_cur_area= tmp_area.substring(0,tmp_area.indexOf(";"));	    		   
    		   c_cur_areaname= tmp_area.substring(tmp_area.indexOf(";")+1);
    		   if (c_cur_areaname.length()>0)
   	    	   {
   	    		   c_cur_areaname=c_cur_areaname.replace("市", "");
   	    		   c_cur_areaname=c_cur_areaname.replace("县", "");
   	    	   }
    		  }
		 }
		 // An empty area code leaves c_cur_areaisgw at its current value, so the default tile set
		 // is shown.
		 if (c_cur_area.length()>0)
	     {
		   // Only the first two characters decide the flag: a code starting with 60 gives 2, every
		   // other code gives 1.
		   if (c_cur_area.substring(0,2).equalsIgnoreCase("60"))
		   {
		      c_cur_areaisgw=2;
		   }else
		   {
		      c_cur_areaisgw=1; 
		   }
	     }
		 // Called last so the tile labels and visibility reflect the area that was finally
		 // resolved.
		 callshowgnorgw();
	}
	private void onInit()
	{ 
	  //loadshow    
	  loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
	  // The overlay is added with fill-parent size as the last child of the root layout, so it
	  // draws over the page when visible, and starts hidden.
	  RelativeLayout main_RLayout = (RelativeLayout) findViewById(R.id.sceneryhome_RLayout);
	  main_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,
			  LayoutParams.FILL_PARENT);
	  loadshowFramelayout.setVisibility(View.GONE);	  
	  
	  txtV_sceneryhome=(TextView) findViewById(R.id.txtV_sceneryhome); 
	  // The title uses the spot name from the launching intent, because this runs before
	  // readwebdataxml.
	  txtV_sceneryhome.setText(c_cur_jdname+"旅游");
	  ImageView btn_sceneryhome_return = (ImageView) findViewById(R.id.btn_sceneryhome_return);
		btn_sceneryhome_return.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {
				//触摸事件处理
				finish();
				
			}
		});
	  ImageView btn_sceneryhome_qhcs = (ImageView) findViewById(R.id.btn_sceneryhome_qhcs);
		// The city-switch button shows the overlay, opens scenerylist for a result, and then
		// schedules the overlay to hide one second later.
		btn_sceneryhome_qhcs.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {
				closeloadshowpar(true);	
				callsceneryclick();
		        closeloadshowpar(false);
			}
		});
	  TextView txt_sceneryhome_b1=(TextView) findViewById(R.id.txt_sceneryhome_b1); 	  
	  // Opens jdwebmain with the whole current spot context and list type 1.
	  txt_sceneryhome_b1.setOnClickListener(new Button.OnClickListener() {
		   @Override
			public void onClick(View v) {
				Intent mainIntent = new Intent().setClass(sceneryhome.this, jdwebmain.class);					
				Bundle bundle = new Bundle();	
				bundle.putString("c_go_area", c_cur_area);
				bundle.putString("c_go_areaname", c_cur_areaname);
				bundle.putString("c_go_jdid", c_cur_jdid);
				bundle.putString("c_go_jdname", c_cur_jdname);
				bundle.putDouble("c_go_lat",c_cur_lat);
				bundle.putDouble("c_go_lng",c_cur_lng);
				bundle.putInt("c_go_lb",1);
				mainIntent.putExtras(bundle); 	
				startActivity(mainIntent);			
			}
	  	});    
	  RelativeLayout tlay_sceneryhome_b1 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b1);  	    
	  // Opens the spot info page with sharing enabled (tmp_fx 1); the spot id is appended by
	  // callopenweb.
	  tlay_sceneryhome_b1.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {
			if (c_cur_areaisgw==2){
			        callopenweb("http://m.travelguide.example/jingdian/info.asp?c_id=",1);	
			      }else{				
				    callopenweb("http://m.travelguide.example/jingdian/info.asp?c_id=",1);	
				  }	
		}
	  });    
	  RelativeLayout tlay_sceneryhome_b2 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b2);  	    
	  tlay_sceneryhome_b2.setOnClickListener(new Button.OnClickListener() {
		// For flag 2 the partner URL is opened as given. Otherwise the hotel page is opened with
		// the spot query string appended and category "4".
		@Override
			public void onClick(View v) {			
		       if (c_cur_areaisgw==2){
		        callopenwebtwo("http://www.hotelscombined.com/CS/?Mobile=1&a_aid=YOUR_AFFILIATE_ID",0,0,"");
		       }else
	           {
			     callopenwebtwo("http://m.travelsite.example/coop/hotel.asp",0,1,"4");
	           }
		    }
	  });    
	  RelativeLayout tlay_sceneryhome_b3 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b3);  	    
	  // Tiles 3, 4, 6, 7 and 8 all go through callopenweb, each with its own page and the spot id
	  // appended, with sharing off.
	  tlay_sceneryhome_b3.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {				
			callopenweb("http://m.travelsite.example/xianlu/list.asp?s_tjjd=",0);	
		}
	  });    
	  RelativeLayout tlay_sceneryhome_b4 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b4);  	    
	  tlay_sceneryhome_b4.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {			
			callopenweb("http://m.travelsite.example/gonglve/list.asp?s_tjjd=",0);	
		}
	  });    	  
	  RelativeLayout tlay_sceneryhome_b5 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b5);  	    
	  tlay_sceneryhome_b5.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {
			//地图显示，用当前的区域号和坐标	
			callopenmap("0.02",1,0); 	       								
		}
	  });    
	  RelativeLayout tlay_sceneryhome_b6 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b6);  	    
	  tlay_sceneryhome_b6.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {			
			callopenweb("http://m.travelsite.example/city/subject.asp?s_tjjd=",0);	
		}
	  });    
	  RelativeLayout tlay_sceneryhome_b7 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b7);  	    
	  tlay_sceneryhome_b7.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {			
			callopenweb("http://m.travelsite.example/city/weather.asp?s_tjjd=",0);	
		}
	  });    
	  RelativeLayout tlay_sceneryhome_b8 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b8);  	    
	  tlay_sceneryhome_b8.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {			
			callopenweb("http://m.travelsite.example/jingdian/discuss.asp?s_tjjd=",0);	
		}
	  });    
	  txt_sceneryhome_b9=(TextView) findViewById(R.id.txt_sceneryhome_b9); 
	  txt_sceneryhome_l9=(TextView) findViewById(R.id.txt_sceneryhome_l9); 
	  txt_sceneryhome_b10=(TextView) findViewById(R.id.txt_sceneryhome_b10); 
	  txt_sceneryhome_l10=(TextView) findViewById(R.id.txt_sceneryhome_l10); 
	  RelativeLayout tlay_sceneryhome_b9 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b9);  	    
	  tlay_sceneryhome_b9.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {
		    // For flag 2 a partner page is opened. Otherwise the page is opened only when the
		    // application flag mDianPing_App_ReadFlag is not "0"; the raw latitude and longitude
		    // doubles are concatenated into the query.
		    if (c_cur_areaisgw==2){   
		     callopenwebtwo("http://m.ly.com/dujia/holidayvisacitys.html?refid=YOUR_REF_ID",0,0,"");
		    }else{
             if (((pubapplication)getApplication()).mDianPing_App_ReadFlag.equalsIgnoreCase("0")){
		  	 	   //DianPing_App_Read
		    	((pubapplication)getApplication()).showpubToast("暂时无法读取周边生活服务数据！");
		     }else{
		     callopenwebtwo("http://lite.m.dianping.com/YOUR_PARTNER_ID?latitude="+c_cur_lat+"&longitude="+ c_cur_lng,0,0,"");
		    } 
		   }
		}
	  });    
	  RelativeLayout tlay_sceneryhome_b10 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b10);  	    
	  tlay_sceneryhome_b10.setOnClickListener(new Button.OnClickListener() {
		// Both branches append the area code rather than the spot id, through callopenweb_area,
		// with a different page per area kind.
		@Override
			public void onClick(View v) {
		    if (c_cur_areaisgw==2){
		     callopenweb_area("http://m.travelsite.example/city/visainfo.asp?c_areano="); 			
		    }else{
		     callopenweb_area("http://m.travelsite.example/huodong/list.asp?areano="); 	
		    }
		}
	  });      
	  RelativeLayout tlay_sceneryhome_b11 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b11);  	    
	  tlay_sceneryhome_b11.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {		
		// Opens JieBanList with an empty title.
		Intent mainIntent = new Intent();		
		mainIntent.setClass(sceneryhome.this, JieBanList.class);
		Bundle bundle = new Bundle();
		bundle.putString("c_title", "");
		mainIntent.putExtras(bundle);	
		startActivity(mainIntent);	
		}
	  });    
	  RelativeLayout tlay_sceneryhome_b12 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b12);  	    
	  tlay_sceneryhome_b12.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {		
		// CoopView is opened with c_go_lb 5 here and with 3 from tile 14.
		Intent mainIntent = new Intent();		
		mainIntent.setClass(sceneryhome.this, CoopView.class);
		Bundle bundle = new Bundle();
		bundle.putInt("c_go_lb", 5);
		mainIntent.putExtras(bundle);	
		startActivity(mainIntent);	
		}
	  });    
	  RelativeLayout tlay_sceneryhome_b14 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b14);  	    
	  tlay_sceneryhome_b14.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {
		// Flag 2 opens a partner web page directly; otherwise the in-app CoopView screen is used.
		if (c_cur_areaisgw==2){
		     callopenwebtwo("http://m.ly.com/iflight/?refid=YOUR_REF_ID", 0,0,"");
		 }else{
		 Intent mainIntent = new Intent();		
		 mainIntent.setClass(sceneryhome.this, CoopView.class);
		 Bundle bundle = new Bundle();
		 bundle.putInt("c_go_lb", 3);
		 mainIntent.putExtras(bundle);	
	     startActivity(mainIntent);
		 }
		}
	    });   
	  rlay_sceneryhome_xcjd = (RelativeLayout) findViewById(R.id.rlay_sceneryhome_xcjd);  	    
	  // Opens the ticket list page for the current area code.
	  rlay_sceneryhome_xcjd.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {			
		    callopenweb_area("http://m.travelsite.example/menpiao/list.asp?areano=");			
		}
	  });   
	  rlay_sceneryhome_tcjd = (RelativeLayout) findViewById(R.id.rlay_sceneryhome_tcjd);  	    
	  rlay_sceneryhome_tcjd.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {
		     // Adds the spot query string with category "1" because tmp_pz is 1.
		     callopenwebtwo("http://m.travelsite.example/coop/scenery.asp", 0,1,"1");
		}
	  });   
	  rlay_sceneryhome_xcbg = (RelativeLayout) findViewById(R.id.rlay_sceneryhome_xcbg);  	    
	  rlay_sceneryhome_tcbg = (RelativeLayout) findViewById(R.id.rlay_sceneryhome_tcbg);  	    
	  RelativeLayout tlay_sceneryhome_b17 = (RelativeLayout) findViewById(R.id.tlay_sceneryhome_b17);  	    
	  // Opens the photo list in the same way as tapping a slideshow picture.
	  tlay_sceneryhome_b17.setOnClickListener(new Button.OnClickListener() {
		@Override
			public void onClick(View v) {	
		   readphotoshow();	
		}
	  });   	  	 
	}   
	/**
	 * Builds the five-page slideshow from pre-inflated layouts, wires the page listener and
	 * indicators, and starts the background photo search. The page container starts hidden until
	 * readwebflickrpicdatatoxml has parsed a non-empty result.
	 */
	private void onpageinit()
	{
		mViewPager=(ViewPager) findViewById(R.id.view_sceneryhome_page);	
		// The listener must be set before any page change so the dots, hint text and currentItem
		// stay in step from the first switch.
		mViewPager.setOnPageChangeListener(new sceneryhomePageChangeListener());
		rlay_sceneryhome_page = (RelativeLayout) findViewById(R.id.rlay_sceneryhome_page);  	    
		rlay_sceneryhome_page.setVisibility(View.GONE);
		txt_sceneryhome_page_hint=(TextView) findViewById(R.id.txt_sceneryhome_page_hint);
		mPage0 = (ImageView) findViewById(R.id.img_sceneryhome_page0);
		mPage1 = (ImageView) findViewById(R.id.img_sceneryhome_page1);
		mPage2 = (ImageView) findViewById(R.id.img_sceneryhome_page2);
		mPage3 = (ImageView) findViewById(R.id.img_sceneryhome_page3);
		mPage4 = (ImageView) findViewById(R.id.img_sceneryhome_page4);
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.page_gallery_one, null);
		View view2 = mLi.inflate(R.layout.page_gallery_two, null);
		View view3 = mLi.inflate(R.layout.page_gallery_three, null);
		View view4 = mLi.inflate(R.layout.page_gallery_four, null);
		View view5 = mLi.inflate(R.layout.page_gallery_five, null);
		// Each slide's ImageView opens the photo list on tap, passing the current page through
		// currentItem.
		arrary_page_gallery[0] = (ImageView) view1.findViewById(R.id.img_page_gallery_one);	
		arrary_page_gallery[0].setOnClickListener(new ImageView.OnClickListener() {
			@Override
				public void onClick(View v) {	
				   readphotoshow();	
				}
		});
		arrary_page_gallery[1] = (ImageView) view2.findViewById(R.id.img_page_gallery_two);
		arrary_page_gallery[1].setOnClickListener(new ImageView.OnClickListener() {
			@Override
				public void onClick(View v) {	
				   readphotoshow();	
				}
		});
		arrary_page_gallery[2] = (ImageView) view3.findViewById(R.id.img_page_gallery_three);
		arrary_page_gallery[2].setOnClickListener(new ImageView.OnClickListener() {
			@Override
				public void onClick(View v) {	
				   readphotoshow();	
				}
		});
		arrary_page_gallery[3] = (ImageView) view4.findViewById(R.id.img_page_gallery_four);
		arrary_page_gallery[3].setOnClickListener(new ImageView.OnClickListener() {
			@Override
				public void onClick(View v) {	
				   readphotoshow();	
				}
		});
		arrary_page_gallery[4] = (ImageView) view5.findViewById(R.id.img_page_gallery_five);
		arrary_page_gallery[4].setOnClickListener(new ImageView.OnClickListener() {
			@Override
				public void onClick(View v) {	
				   readphotoshow();	
				}
		});
		// One LayoutParams object is shared by all five images so each fills its page.
		LayoutParams layoutParams_1 =new LayoutParams(LayoutParams.FILL_PARENT,   
				LayoutParams.FILL_PARENT);
		arrary_page_gallery[0].setLayoutParams(layoutParams_1);
		arrary_page_gallery[1].setLayoutParams(layoutParams_1);
		arrary_page_gallery[2].setLayoutParams(layoutParams_1);
		arrary_page_gallery[3].setLayoutParams(layoutParams_1);
		arrary_page_gallery[4].setLayoutParams(layoutParams_1);
		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		// These titles are stored in the adapter, which does not use them.
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("tab1");
		titles.add("tab2");
		titles.add("tab3");
		titles.add("tab4");
		titles.add("tab5");
		sceneryhomePagerAdapter mPagerAdapter = new sceneryhomePagerAdapter(views, titles);
		mViewPager.setAdapter(mPagerAdapter);		
		// Uses type 1 (photo search) and tmp_load 0, so no overlay is shown while the slideshow
		// loads.
		load_Thread(1, 0);
	}
	/**
	 * Opens webmain at c_url followed by the spot id. tmp_fx is passed as c_share and the share
	 * fields are left empty. Without network a toast is shown and nothing opens.
	 */
	private void callopenweb(String c_url,int tmp_fx)
	{		
	    if (((pubapplication)getApplication()).isNetworkAvailable())
	    {
	      closeloadshowpar(true);
	      Intent intent = new Intent();
		  intent.setClass(this, webmain.class);
		  Bundle bundle = new Bundle();
		  bundle.putInt("c_zoom",0);
		  bundle.putInt("c_share",tmp_fx);	
		  bundle.putString("c_cur_url",c_url+c_cur_jdid);
		  bundle.putString("c_share_url","");
		  bundle.putString("c_share_name","");
		  bundle.putString("c_share_text","");
		  intent.putExtras(bundle); 
		  startActivity(intent);
	      // The hide is delayed by one second in closeloadshowpar, so the overlay stays up briefly
	      // while the new activity starts.
	      closeloadshowpar(false);
	    }
	    else
	    {
	      ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));	
	    }	  
	}
	/**
	 * Same as callopenweb but appends the area code instead of the spot id. With an empty
	 * c_cur_area the bare URL prefix is opened.
	 */
	private void callopenweb_area(String c_url)
	{
		if (((pubapplication)getApplication()).isNetworkAvailable())
	    {
	      closeloadshowpar(true);
	      Intent intent = new Intent();
		  intent.setClass(this, webmain.class);
		  Bundle bundle = new Bundle();
		  bundle.putInt("c_zoom",0);
		  bundle.putInt("c_share",0);	
		  bundle.putString("c_cur_url",c_url+c_cur_area);
		  bundle.putString("c_share_url","");
		  bundle.putString("c_share_name","");
		  bundle.putString("c_share_text","");
		  intent.putExtras(bundle); 
		  startActivity(intent);
	      closeloadshowpar(false);
	    }
	    else
	    {
	      ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));	
	    }	
	}
	//第三方平台
	private void callopenwebtwo(String i_url,int tmp_fs,int tmp_pz,String tmp_zjzl)
	{		
	    if (((pubapplication)getApplication()).isNetworkAvailable())
	    {  
		  // With tmp_pz 0 the URL is passed unchanged. With 1 a query is built, for example
		  // hotel.asp?c_ly=a7&c_zjzl=4&c_area=3212&c_areaname=...&c_jdid=109&... for the hotel
		  // tile.
		  String c_url =i_url;  
		  if (tmp_pz==1)
		  {
			  c_url+="?c_ly=a7";
			  String tmp_areaname=c_cur_areaname;
			  try {
			  // Names are URL-encoded as UTF-8 so Chinese text survives in the query. If encoding
			  // throws, the raw name is used.
			  tmp_areaname = new String(tmp_areaname.getBytes("UTF-8"), "UTF-8");
			  tmp_areaname = URLEncoder.encode(tmp_areaname, "UTF-8");
			 
			 } catch (UnsupportedEncodingException e) {

			 }
			 String tmp_jdname=c_cur_jdname;
             try {
			 tmp_jdname = new String(tmp_jdname.getBytes("UTF-8"), "UTF-8");
			 tmp_jdname = URLEncoder.encode(tmp_jdname, "UTF-8");
		    } catch (UnsupportedEncodingException e) {
	         }	
			// The category parameter is added only when non-empty; for example, tile 2 passes "4"
			// and the xcjd tile passes nothing.
			if (tmp_zjzl.length()>0)
			{
			  c_url+="&c_zjzl="+tmp_zjzl;
			}
			// Latitude and longitude are appended with Double string conversion, and the user
			// comes from the application's c_pub_cur_user.
			c_url+="&c_area="+ c_cur_area+"&c_areaname="+ tmp_areaname+ "&c_jdid="+ c_cur_jdid+"&c_jdidname="+ tmp_jdname+
			  "&c_lat="+ c_cur_lat+ "&c_lng="+ c_cur_lng+"&c_uid="+ ((pubapplication)getApplication()).c_pub_cur_user;
		  }
	      closeloadshowpar(true);
	      Intent intent = new Intent();
		  intent.setClass(this, coopwebmain.class);
		  Bundle bundle = new Bundle();	
		  bundle.putString("c_cur_url",c_url);
		  intent.putExtras(bundle);		    
		  // tmp_fs 1 starts the page for a result so onActivityResult can chain to another URL.
		  // Any other value starts it without a result.
		  if (tmp_fs==1)
		  {
	         startActivityForResult(intent,RETURN_COOPWEB_CODE);
		  }else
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
	//地图
	private void callopenmap(String tmp_gl,int tmp_lb,int tmp_dw)
	{
		// Starts mapshow with the current area, name and coordinates. The type and price filters
		// are sent empty, and the radius, list type and c_isdw values come from the caller.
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
		bundle.putInt("c_lb",tmp_lb);
		bundle.putInt("c_isdw",tmp_dw);
		intent.putExtras(bundle);
		startActivity(intent);
	    closeloadshowpar(false);
	}
	//国内、国外显示不同的模块
	private void callshowgnorgw()
	{	 
		// Flag 2 hides the four booking panels and relabels tiles 9 and 10 as visa and embassy.
		// Any other value restores the panels and the life and activity labels. Must run after
		// onInit because it touches views found there.
		if (c_cur_areaisgw==2)
	      {
	        rlay_sceneryhome_xcjd.setVisibility(View.GONE);
	        rlay_sceneryhome_tcjd.setVisibility(View.GONE);
	        rlay_sceneryhome_xcbg.setVisibility(View.GONE);
	        rlay_sceneryhome_tcbg.setVisibility(View.GONE);
	        txt_sceneryhome_b9.setText("签证");
  	        txt_sceneryhome_l9.setText("办理个人签证");
  	        txt_sceneryhome_b10.setText("大使馆");
  	        txt_sceneryhome_l10.setText("驻华大使馆");
	      }
		else
		{
			  txt_sceneryhome_b9.setText("生活");
	  	      txt_sceneryhome_l9.setText("吃、购、娱");
	  	      txt_sceneryhome_b10.setText("活动");
	  	      txt_sceneryhome_l10.setText("周边聚会活动");
			  rlay_sceneryhome_xcjd.setVisibility(View.VISIBLE);
			  rlay_sceneryhome_tcjd.setVisibility(View.VISIBLE);
			  rlay_sceneryhome_xcbg.setVisibility(View.VISIBLE);
			  rlay_sceneryhome_tcbg.setVisibility(View.VISIBLE);
		}
	}
	//去掉景点名称中的通用后缀，作为图片标签
	private void readphotoshow()
	{
      // The longer suffixes are removed first. For example, 九寨沟风景区 loses 风景区 whole; if 景区 were
      // removed first, a stray 风 would remain.
      String tmp_tag=c_cur_jdname.replace("自然风景点", "").replace("自然风景区", "")
      .replace("风景点", "").replace("风景区", "").replace("景点", "")
      .replace("风景", "").replace("景区", "");
      closeloadshowpar(true);
	  Intent mainIntent = new Intent();		
	  mainIntent.setClass(sceneryhome.this, PhotoList.class);
	  Bundle bundle = new Bundle();
	  bundle.putString("c_tag", tmp_tag);
	  // currentItem tells PhotoList which slide was showing.
	  bundle.putInt("c_item", currentItem);
	  mainIntent.putExtras(bundle);	
	  startActivity(mainIntent);
	  closeloadshowpar(false);
	}
	/**
	 * Runs a network read on a fresh thread and posts the result to load_handler with msg.what set
	 * to tmp_lb. Only type 1, the photo search, does any work. tmp_load 1 shows the overlay first.
	 * Without network a toast is shown and nothing starts.
	 */
	private void load_Thread(final int tmp_lb,final int tmp_load) 
	{
		if (((pubapplication)getApplication()).isNetworkAvailable())
	    {
          	if (tmp_load==1)
        	   closeloadshowpar(true);              
          
        	// Cleared before the thread starts so stale JSON from an earlier spot is not parsed if
        	// the read returns nothing.
        	cur_tmp_returnxml="";  
        	Thread t = new Thread(new Runnable()
	        {
	    	@Override
	    		public void run() 
	    		  {   	    		 
	    		    Looper.prepare();
		    		Message msg = new Message();
		    		msg.what=tmp_lb;
		    		Bundle bundle = new Bundle(); 		
		    		switch (tmp_lb)
		    		{
					 
					case 1:
						// Searches photos using the tag 旅游, the current spot name and the page
						// size "5", matching the five gallery slots. An empty reply is retried
						// once.
						cur_tmp_returnxml=((pubapplication)getApplication()).readwebflickrpicdata("旅游",c_cur_jdname,c_cur_pagenum);
						if (cur_tmp_returnxml.length()<1)
						  cur_tmp_returnxml=((pubapplication)getApplication()).readwebflickrpicdata("旅游",c_cur_jdname,c_cur_pagenum);
						bundle.putString("msg_a",cur_tmp_returnxml);
			    		msg.setData(bundle); 						
					   break; 
				
				    default:					
					   break;
		    		}
	
	    		    // The result goes back through a main-thread Handler because views may only be
	    		    // changed on the UI thread.
	    		    load_handler.sendMessage(msg);            
	    		    // The thread's looper is quit before loop is entered, so loop returns at once
	    		    // and the thread ends.
	    		    Looper.myLooper().quit();
	    		    Looper.loop();
	    		   }
	    		  } 
	            );  
	         t.start();
	        } 
	         else
	        {
		      ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));	
	        }		
	}
	/**
	 * Main-thread receiver for load_Thread. Type 1 parses the photo JSON and fills the slideshow,
	 * and type 10 hides the loading overlay after its one-second delay.
	 */
	private Handler load_handler=new Handler(){
		  @Override
		  public void handleMessage(Message msg){
			 switch (msg.what){
			  case 1:
				cur_tmp_returnxml=msg.getData().getString("msg_a");
				readwebflickrpicdatatoxml(cur_tmp_returnxml);
			   break; 
			  case 10:
				closeloadshowpar(false);
			   break;
			  default:
			   break;
		     }
	    	}  
	      };			
	//-------------------------------------------------------------------------
	//页面流程
	//-------------------------------------------------------------------------
	public class sceneryhomePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int page) {
			// Updating currentItem here means the next timed advance starts from the page the user
			// chose.
			currentItem=page;
			// All five dots are reset before the selected one is focused, so exactly one dot is
			// focused after any page change.
			mPage0.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage1.setImageDrawable(getResources().getDrawable(
			R.drawable.page_unfocused));
			mPage2.setImageDrawable(getResources().getDrawable(
			R.drawable.page_unfocused));
			mPage3.setImageDrawable(getResources().getDrawable(
			R.drawable.page_unfocused));
			mPage4.setImageDrawable(getResources().getDrawable(
			R.drawable.page_unfocused));
			
			// Pages outside 0 to 4 leave every dot unfocused and the hint unchanged; the adapter
			// has exactly five pages.
			switch (page) {
			case 0:
				txt_sceneryhome_page_hint.setText(arrary_page_title[0]);
				mPage0.setImageDrawable(getResources().getDrawable(
				R.drawable.page_focused));
				break;
			case 1:
				txt_sceneryhome_page_hint.setText(arrary_page_title[1]);
				mPage1.setImageDrawable(getResources().getDrawable(
				R.drawable.page_focused));
				break;
			case 2:
				txt_sceneryhome_page_hint.setText(arrary_page_title[2]);
				mPage2.setImageDrawable(getResources().getDrawable(
				R.drawable.page_focused));
				break;
			case 3:
				txt_sceneryhome_page_hint.setText(arrary_page_title[3]);
				mPage3.setImageDrawable(getResources().getDrawable(
				R.drawable.page_focused));
				break;
			case 4:
				txt_sceneryhome_page_hint.setText(arrary_page_title[4]);
				mPage4.setImageDrawable(getResources().getDrawable(
				R.drawable.page_focused));
			    break;			
			}

		}

	}
	/**
	 * Serves the five pre-inflated views in list order. Each view is its own page key, which is
	 * why isViewFromObject compares identity.
	 */
	class sceneryhomePagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		private ArrayList<String> titles;

		public sceneryhomePagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
			this.views = views;
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	//handler消息处理
	private boolean readwebflickrpicdatatoxml(String tmp_xml)
	   {
		 // The result stays false on every path.
		 boolean tmp_return=false;
		 // The gallery is hidden and all slots cleared first, so a failed or empty parse leaves no
		 // old titles or URLs.
		 rlay_sceneryhome_page.setVisibility(View.GONE);
		 for (int i=0;i<arrary_page_pic_m.length;i++){
			 arrary_page_pic_m[i]="";
			 arrary_page_title[i]="";
		 }
		 try {
			  String mData= tmp_xml.trim();
			  JSONObject jsonObject = new JSONObject(mData);
			  // The stat value is lower-cased and checked with indexOf, so OK or ok both pass. A
			  // missing stat key throws into the catch.
			  String resultok=jsonObject.getString("stat").toLowerCase();//ok/fail
			  if (resultok.indexOf("ok")>=0)
			  {
			   JSONArray arr=jsonObject.getJSONObject("photos").getJSONArray("photo");
			   if (arr.length()>0)
			   {
				for(int i=0;i<arr.length();i++){
					JSONObject temp=(JSONObject) arr.get(i);//获得到数组之后 然后就使用方法get()获得object
					String json_id = temp.getString("id");
					String json_secret = temp.getString("secret");
					String json_server = temp.getString("server");
					String json_farm = temp.getString("farm");
					String json_title = temp.getString("title");
					// Titles longer than 20 characters are cut to their first 20, for example a
					// 35-character title keeps characters 0 to 19.
					if (json_title.length()>20){
						json_title =json_title.substring(0,20);	
					}
					if(i==0) txt_sceneryhome_page_hint.setText(json_title);
					
					arrary_page_title[i]=json_title;
					String json_url ="http://farm"+ json_farm+ ".staticflickr.com/"+json_server+"/"+ json_id+"_"+json_secret;
					if (json_farm.length()>0)
					 {   //该farm不可直接访问时走cdn
					    // For farms 1 to 9, a false application flag for that farm means the URL
					    // is prefixed with c_tmp_cdn_server_url. Farm numbers outside 1 to 9 keep
					    // the direct URL. A non-numeric farm throws into the catch.
					    switch (Integer.valueOf(json_farm)){
				         case 1:
						      if (!(((pubapplication)getApplication()).c_tmp_farm1_flickr))
						      {
						    	 json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
						      }
				         break;
				         case 2:
				        	  if (!(((pubapplication)getApplication()).c_tmp_farm2_flickr))
				        	  {
				        		 json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
				        	  }
				          break;
				         case 3:
				          if (!(((pubapplication)getApplication()).c_tmp_farm3_flickr))
				          {
				    	     json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
				          }
				         break;
				         case 4:
				          if (!(((pubapplication)getApplication()).c_tmp_farm4_flickr))
				          {
				    	      json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
				          }
			             break;
				         case 5:
				        	  if (!(((pubapplication)getApplication()).c_tmp_farm5_flickr)) 
				             {
				        		  json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
				        	  }
				         break;
				         case 6:
				        	  if (!(((pubapplication)getApplication()).c_tmp_farm6_flickr))
				        	  {
				        		 json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
				        	  }
				         break;
				         case 7:
				        	 if (!(((pubapplication)getApplication()).c_tmp_farm7_flickr))
				             {
				        		 json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
				             }
				        break;
				        case 8:
				        	 if (!(((pubapplication)getApplication()).c_tmp_farm8_flickr))
				             {
				        		 json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
				             }
				        break;
				        case 9:
				        	  if (!(((pubapplication)getApplication()).c_tmp_farm9_flickr))
				             {
				        		json_url=((pubapplication)getApplication()).c_tmp_cdn_server_url+json_url;
				             }
				        break;
					    }
					  arrary_page_pic_m[i]=json_url+"_m.jpg";					  
					 }else
					 {
					  // A photo with an empty farm gets the fixed placeholder picture instead.
					  arrary_page_pic_m[i]="http://m.travelsite.example/img/noimg/no_pic_300x205.png";	 
					 }
				 }						
				  // The page container becomes visible five seconds after a non-empty result,
				  // giving the image loads time to start.
				  new Handler().postDelayed(new Runnable() {  
		             public void run() {
		            	 rlay_sceneryhome_page.setVisibility(View.VISIBLE);
		             }
		          }, 5000);
				}						
			}
		  for (int i=0;i<arrary_page_pic_m.length;i++)	
		  {
			// Only slots with a URL are loaded, so a search that returns fewer than five photos
			// leaves the rest untouched.
			if (arrary_page_pic_m[i].length()>0)
			{
			     ImageManager2.from(this).displayImage(arrary_page_gallery[i],arrary_page_pic_m[i],R.drawable.loading480,0,0,1,1);
			}
		  } 
		  // The timer is created once per activity. Later reloads after a spot change reuse it,
		  // because the field is no longer null.
		  if (scheduledExecutorService==null)
		  {
		     scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();				
		     // The first advance comes 10 seconds after start, then one every 5 seconds, on the
		     // executor's own thread.
		     scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 10, 5, TimeUnit.SECONDS);
		  }  
		 }
		 catch(Exception e) {
			
		 }
		return tmp_return;	
	
	}
	
	/**
	 * Runs on the scheduler thread and only posts an empty message. The page change itself happens
	 * in handler on the UI thread.
	 */
	private class ScrollTask implements Runnable {
		
		public void run() {
			synchronized (mViewPager) {
				handler.obtainMessage().sendToTarget();
			}
		}

	}
	 /**
	  * Resets the slideshow before a new spot is loaded: it hides the page, drops image
	  * backgrounds and empties the URL and title slots.
	  */
	 private void clearcurarrarypic(){
		 rlay_sceneryhome_page.setVisibility(View.GONE);
		 int i;
		 for (i=0;  i<arrary_page_gallery.length;i++){
			 arrary_page_gallery[i].setBackgroundDrawable(null);
		 }
		 for (i=0; i<arrary_page_pic_m.length;i++){
			 arrary_page_pic_m[i]="";
			 arrary_page_title[i]="";
		 }
	}
	/**
	 * true shows the overlay at once; false hides it one second later through a Handler on the
	 * calling thread. Pairing true and false around startActivity shows the overlay for about a
	 * second.
	 */
	private void closeloadshowpar(boolean b_flag)
	{
	  if (b_flag)
	  {
	    loadshowFramelayout.setVisibility(View.VISIBLE);
	  }
	  else
	  {		
		new Handler().postDelayed(new Runnable(){  
            public void run() {  
            	 loadshowFramelayout.setVisibility(View.GONE);
            }   
         }, 1000); 			  
      }		  
    }	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {


	  // Only the two request codes defined in this class are handled; anything else falls through
	  // to the superclass.
	  switch ( requestCode ) {
	  case RETURN_SCENERY_CODE:
		  if ( resultCode == RESULT_OK ) {
			   SharedPreferences preferences=getSharedPreferences("Text",
			   Activity.MODE_PRIVATE);
			   // scenerylist's choice arrives through the Text preferences: citytext holds the
			   // name and citytext2 holds id@$@lat@$@lng.
			   c_cur_jdname = preferences.getString("citytext", null);
			   txtV_sceneryhome.setText(c_cur_jdname+"旅游");
			   String cInfo = preferences.getString("citytext2", null);
			   // For example 109@$@31.1269612@$@120.8182459 gives id 109, then latitude 31.1269612
			   // and longitude 120.8182459 from the remainder. A separator at index 0 keeps the
			   // old id.
			   if (cInfo.indexOf("@$@")>0)
			   {
			     c_cur_jdid=cInfo.substring(0,cInfo.indexOf("@$@"));
			     ((pubapplication)getApplication()).savetemphistory("2", c_cur_jdid);
			   }
			   cInfo=cInfo.substring(cInfo.indexOf("@$@")+3);
			   c_cur_lat=Double.parseDouble(cInfo.substring(0,cInfo.indexOf("@$@")));
			   c_cur_lng=Double.parseDouble(cInfo.substring(cInfo.indexOf("@$@")+3));	
			   // The gallery is cleared and the area code emptied so the lookup below resolves the
			   // new spot from scratch instead of keeping the old area.
			   clearcurarrarypic();
			   c_cur_area="";
			   //加载网络程序
			   load_Thread(1, 0);	 
			   //判断经纬度
			   try {
		           //判断当前坐标点信息（经纬度、区域号、是否国外）
		           readwebdataxml("2",c_cur_jdid);
		      }catch(Exception e) {
			  }	           
			  // Same fallback as in onCreate: reverse geocoding is used when the server lookup
			  // left no usable area code and both coordinates are non-zero.
			  if ((c_cur_area.length()<2) && (c_cur_lat!=0) && (c_cur_lng!=0))
			  {
				   String tmp_area =((pubapplication)getApplication()).readlatlngtocity(String.valueOf(c_cur_lat), String.valueOf(c_cur_lng),0);	    			
			   	   if (tmp_area.indexOf(";")>=0)
			   	   { 
		    		   c_cur_area= tmp_area.substring(0,tmp_area.indexOf(";"));	    		   
		    		   c_cur_areaname= tmp_area.substring(tmp_area.indexOf(";")+1);
		    		   if (c_cur_areaname.length()>0)
		   	    	   {
		   	    		   c_cur_areaname=c_cur_areaname.replace("市", "");
		   	    		   c_cur_areaname=c_cur_areaname.replace("县", "");
		   	    	   }
			  	   }
			   }
			   if (c_cur_area.length()>0)
			   {
			     if (c_cur_area.substring(0,2).equalsIgnoreCase("60"))
			     {
			        c_cur_areaisgw=2;
			     }else
			     {
			        c_cur_areaisgw=1; 
			     }
			   }
			   // Refreshes tile labels and panels for the newly resolved area.
			   callshowgnorgw();
		  	}
		   break;
	  case RETURN_COOPWEB_CODE:
		  if ( resultCode == RESULT_OK ) 
		  {
			SharedPreferences preferences=getSharedPreferences("Text",
			Activity.MODE_PRIVATE);
			// A coop page that returns RESULT_OK may leave a follow-up URL in go_url. It is
			// reopened unchanged (tmp_pz 0) and again for a result, so such pages can chain.
			String tmp_url = preferences.getString("go_url", null);
			// URLs of one character or fewer are ignored.
			if (tmp_url.length()>1)
		     callopenwebtwo(tmp_url,1,0,"");
		   }
		  break;
	  }
	  super.onActivityResult(requestCode, resultCode, data);
  }
  /**
   * Fetches the server record for category c_lb and id c_id synchronously on the calling thread
   * and copies its fields into the current spot. Parse or lookup errors propagate to the caller.
   */
  private void readwebdataxml(String c_lb,String c_id) throws Exception{	      
          /*<root>
		     <date_count>1</date_count>
			 <lists>		
				<c_id>109</c_id>
				<c_areano>3212</c_areano>
				<c_areaname>苏州市</c_areaname>
				<c_lb>2</c_lb>
				<c_name>昆山周庄</c_name>
				<c_lat>31.1269612</c_lat>
				<c_lng>120.8182459</c_lng>
				<c_jj1></c_jj1>
				<c_jj2></c_jj2>
			 </lists>
	       . . . . . .
		  </root>*/
	      String xml = pubfunc.getContent(((pubapplication)getApplication()).c_read_zbpt_xml+"?c_lb="+c_lb+"&c_id="+c_id, "utf-8",6);		  
		  // The string http_error_400 returned by getContent means the request failed, and parsing
		  // is skipped.
		  if (!(xml.equalsIgnoreCase("http_error_400")))
		  {
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder builder = dbf.newDocumentBuilder();			
		    InputStream xmlss = new ByteArrayInputStream(xml.getBytes());
		    Document doc = builder.parse(xmlss);
		    Element root = doc.getDocumentElement();	
		    // A date_count of 0 means no records, and the current fields are left unchanged.
		    if (!root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("0"))
		    {
		      NodeList books = root.getElementsByTagName("lists");
		      String tmp_dbname="";
		      // Every lists element overwrites the same fields, so with several records the last
		      // one wins.
		      for(int i = 0; i<books.getLength(); i++)
		      {   
	            Element book = (Element)books.item(i);
	            c_cur_jdname = book.getElementsByTagName("c_name").item(0).getFirstChild().getNodeValue();
	            c_cur_lat=Double.parseDouble(book.getElementsByTagName("c_lat").item(0).getFirstChild().getNodeValue());	            	
                c_cur_lng=Double.parseDouble(book.getElementsByTagName("c_lng").item(0).getFirstChild().getNodeValue());
                
                tmp_dbname	=book.getElementsByTagName("c_areano").item(0).getFirstChild().getNodeValue();
                // Area codes of one character or fewer are ignored, which keeps any code already
                // set.
                if (tmp_dbname.length()>1)
                {
                   c_cur_area=tmp_dbname;
                }
                tmp_dbname	=book.getElementsByTagName("c_areaname").item(0).getFirstChild().getNodeValue();
                if (tmp_dbname.length()>1)
                {
                   //去掉最多两级上级区域前缀
                   if (tmp_dbname.indexOf("/")>0)
                   {
                	  // Removes at most two leading path levels, for example A/B/苏州市 gives 苏州市,
                	  // then 苏州 after 市 is removed. A slash at index 0 is not treated as a
                	  // separator.
                	  tmp_dbname=tmp_dbname.substring(tmp_dbname.indexOf("/")+1);
                	  if (tmp_dbname.indexOf("/")>0)
                      {
                	      tmp_dbname=tmp_dbname.substring(tmp_dbname.indexOf("/")+1);
                      }
                   }
                   c_cur_areaname=tmp_dbname;
                   if (c_cur_areaname.length()>0)
                   {
                    c_cur_areaname=c_cur_areaname.replace("市", "");
                    c_cur_areaname=c_cur_areaname.replace("县", "");
                   }
                }
		      }					  
		    }
		  }		        	 
  }  
  //切换景点
  private void callsceneryclick()
  {
	Intent intent = new Intent();
	intent.setClass(sceneryhome.this, scenerylist.class);
	Bundle bundle = new Bundle();
	// scenerylist is opened with list type 0 and for a result, so its choice returns through
	// onActivityResult with RETURN_SCENERY_CODE.
	bundle.putInt("c_go_lb",0);
	intent.putExtras(bundle); 
	startActivityForResult(intent, RETURN_SCENERY_CODE);
  }
  protected void onResume() {
	  super.onResume();
	  // MobclickAgent session tracking needs the onResume and onPause calls paired in every
	  // activity it measures.
	  MobclickAgent.onResume(this);
	}
  protected void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	}
  protected void onStart(){
      super.onStart();
  }
  protected void onRestart(){
      super.onRestart();
  }
  protected void onStop(){
      super.onStop();
   }
  protected void onDestroy(){
      // Stops the timer first so no new advance messages are posted, then clears the ones already
      // queued, so no page switch runs on a destroyed activity.
      if (scheduledExecutorService!=null)
      {
         scheduledExecutorService.shutdownNow();
      }
      handler.removeCallbacksAndMessages(null);
      super.onDestroy();
   }	
}
