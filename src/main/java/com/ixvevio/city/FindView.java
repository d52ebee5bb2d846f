/*
 * Runs the discovery screen. onCreate inflates the layout, lays a hidden loading overlay over it
 * and attaches a click listener to each tile. Each tile either opens a web view activity with URL
 * and sharing extras, or starts another screen with a category code in c_go_lb. Tiles that need
 * the network check pubapplication.isNetworkAvailable first, show the overlay while starting the
 * target and hide it a second later through closeloadshowpar. The current area, coordinates,
 * background choice and share text are read from fields of the pubapplication instance. A return
 * from coopwebmain can chain into opening another URL taken from preferences, and the back key
 * needs two presses within two seconds to quit the app.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

//主窗口，发现
public class FindView extends Activity {
	//加载显示
	private View loadshowFramelayout = null;
	/**
	 * Container of the review update badge. It is hidden once the user opens that section while
	 * the network is available.
	 */
	FrameLayout flay_findview_hyqmNewHint; //伙友点评 更新提醒 //可用
	/**
	 * Scroll container whose background setbgcolor swaps to the user's chosen theme.
	 */
	ScrollView scroll_findview_view; // 滚动 //可用
	TextView txt_findview_hyqmNewHint; //伙友点评 更新提醒 //可用
	TextView txt_findview_hyxcNewHint; //伙友行程 更新提醒
	/**
	 * Static, so the double-press state is shared by every instance of this activity instead of
	 * starting fresh with each one.
	 */
	private static boolean isExit = false;
	/**
	 * Set while a TimerTask is pending: a java.util.TimerTask instance may be scheduled only
	 * once, and scheduling it again throws IllegalStateException, so each arming uses a new one.
	 */
	private static boolean hasTask = false; 
	Timer tExit = new Timer(); 
	/**
	 * Runs on the timer thread 2000 ms after it is scheduled, ending the window in which a second
	 * back press quits.
	 */
	TimerTask task = new TimerTask() { 
	@Override 
	public void run() { 
		isExit = false; 
		hasTask = true; 
	} 
	};	
	
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findview);
		// Registers this activity with the application object, so the exit call in onKeyDown can
		// close it together with the others.
		pubapplication.getInstance().addActivity(this);		
		//加载加载显示
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow,null);
		RelativeLayout findview_RLayout = (RelativeLayout)findViewById(R.id.findview_RLayout);
		findview_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		scroll_findview_view=(ScrollView) findViewById(R.id.scroll_findview_view); //可用
		flay_findview_hyqmNewHint=(FrameLayout) findViewById(R.id.flay_findview_hyqmNewHint); //可用
		txt_findview_hyqmNewHint=(TextView) findViewById(R.id.txt_findview_hyqmNewHint); //可用
		//外部链接-随乐无限 //可用
		LinearLayout lay_lydxview_slwx=(LinearLayout) findViewById(R.id.lay_lydxview_slwx);
		lay_lydxview_slwx.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Every web tile follows this pattern. With no network, only a toast from
				// R.string.net_message appears and nothing is started.
				if(((pubapplication)getApplication()).isNetworkAvailable()){
					// The overlay goes up before startActivity, and closeloadshowpar(false) takes
					// it down one second later, covering the screen while the next activity
					// appears.
					closeloadshowpar(true);
					Intent intent = new Intent();
					intent.setClass(FindView.this, webmain.class);
					Bundle bundle = new Bundle();
					bundle.putInt("c_zoom",0); //是否可以缩放，0不可以，其它可以
					bundle.putInt("c_share",0); //是否分享，0不可以，其它可以
					bundle.putString("c_cur_url", "http://m.citytrip.example/subject/");
					// Empty share fields together with c_share 0 mean this page opens with no
					// share content.
					bundle.putString("c_share_url", "");
					bundle.putString("c_share_name", "");
					bundle.putString("c_share_text", "");
					intent.putExtras(bundle);	
					startActivity(intent);
					closeloadshowpar(false);
				}else{
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
				}
			}
		});
		//伙友行程 //可用
		LinearLayout lay_findview_hyxc=(LinearLayout) findViewById(R.id.lay_findview_hyxc);
		lay_findview_hyxc.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(((pubapplication)getApplication()).isNetworkAvailable()){
					closeloadshowpar(true);
					Intent intent = new Intent();
					intent.setClass(FindView.this, webmain.class);
					Bundle bundle = new Bundle();
					bundle.putInt("c_zoom",0); //是否可以缩放，0不可以，其它可以
					bundle.putInt("c_share",1); //是否分享，0不可以，其它可以
					bundle.putString("c_cur_url", "http://u.citytrip.example/");
					bundle.putString("c_share_url", "http://u.citytrip.example/");
					bundle.putString("c_share_name", "在旅途-记录旅行足迹,分享旅途精彩");
					// The share text comes from an application field; the next tile passes the
					// same value.
					bundle.putString("c_share_text", ((pubapplication)getApplication()).c_pub_moren_wb_jieban);
					intent.putExtras(bundle);
					startActivity(intent);
					closeloadshowpar(false);
				}else{
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
				}
			}
		});
		//伙友点评 //可用，要清除提醒
		LinearLayout lay_findview_hyqm=(LinearLayout) findViewById(R.id.lay_findview_hyqm);
		lay_findview_hyqm.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(((pubapplication)getApplication()).isNetworkAvailable()){
					// The update badge is cleared only on the network branch, so a tap while
					// offline leaves it showing.
					flay_findview_hyqmNewHint.setVisibility(View.GONE); //伙友点评，更新提醒
					closeloadshowpar(true);
					Intent intent = new Intent();
					intent.setClass(FindView.this, webmain.class);
					Bundle bundle = new Bundle();
					bundle.putInt("c_zoom",0); //是否可以缩放，0不可以，其它可以
					bundle.putInt("c_share",1); //是否分享，0不可以，其它可以
					bundle.putString("c_cur_url", "http://jieban.citytrip.example/");
					bundle.putString("c_share_url", "http://jieban.citytrip.example/");
					bundle.putString("c_share_name", "旅游结伴-寻找志同道合旅友一同旅行");
					bundle.putString("c_share_text", ((pubapplication)getApplication()).c_pub_moren_wb_jieban);
					intent.putExtras(bundle);
					startActivity(intent);
					closeloadshowpar(false);
				}else{
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
				}
			}
		});
		//热门城市排行 //可用
		LinearLayout lay_findview_hotcityph=(LinearLayout) findViewById(R.id.lay_findview_hotcityph);
		lay_findview_hotcityph.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(((pubapplication)getApplication()).isNetworkAvailable()){
					closeloadshowpar(true);
					Intent mainIntent = new Intent();
					// Ranking lists go to MddRankingList, with a title string and the list kind
					// passed as extras.
					mainIntent.setClass(FindView.this,MddRankingList.class);
					Bundle bundle = new Bundle();	
					bundle.putString("c_go_title", "热门城市排行");
					bundle.putInt("c_go_lb", 2); //2，热门排行
					mainIntent.putExtras(bundle);
					startActivity(mainIntent);
					closeloadshowpar(false);
				}else{
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
				}
			}
		});
		//旅游资讯 //可用
		LinearLayout lay_findview_news=(LinearLayout) findViewById(R.id.lay_findview_news);
		lay_findview_news.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(((pubapplication)getApplication()).isNetworkAvailable()){
					closeloadshowpar(true);
					Intent intent = new Intent();
					intent.setClass(FindView.this, webmain.class);
					Bundle bundle = new Bundle();
					bundle.putInt("c_zoom",0); //是否可以缩放，0不可以，其它可以
					bundle.putInt("c_share",0); //是否分享，0不可以，其它可以
					bundle.putString("c_cur_url", "http://m.citytrip.example/news/list.asp");
					bundle.putString("c_share_url", "");
					bundle.putString("c_share_name", "");
					bundle.putString("c_share_text", "");
					intent.putExtras(bundle);	
					startActivity(intent);
					closeloadshowpar(false);
				}else{
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
				}
			}
		});
		//旅游订单：酒店
		LinearLayout lay_lydxview_hotel=(LinearLayout) findViewById(R.id.lay_lydxview_hotel);
		lay_lydxview_hotel.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// The booking, group-buy and train tiles all open CoopView and differ only in the
				// c_go_lb code. They skip both the network check and the overlay.
				Intent mainIntent = new Intent();
				mainIntent.setClass(FindView.this,CoopView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 1); //1，酒店
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
			}
		});
		//旅游订单：门票
		LinearLayout lay_lydxview_menpiao=(LinearLayout) findViewById(R.id.lay_lydxview_menpiao);
		lay_lydxview_menpiao.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent();
				mainIntent.setClass(FindView.this,CoopView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 2); //2，门票
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
			}
		});
		//旅游订单：线路
		LinearLayout lay_lydxview_xianlu=(LinearLayout) findViewById(R.id.lay_lydxview_xianlu);
		lay_lydxview_xianlu.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent();
				mainIntent.setClass(FindView.this,CoopView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 6); //6，线路
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
			}
		});
		//旅游订单：机票
		LinearLayout lay_lydxview_flight=(LinearLayout) findViewById(R.id.lay_lydxview_flight);
		lay_lydxview_flight.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent();
				mainIntent.setClass(FindView.this,CoopView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 3); //3，机票
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
			}
		});
		//查找团购
		LinearLayout lay_findview_tuangou=(LinearLayout) findViewById(R.id.lay_findview_tuangou);
		lay_findview_tuangou.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent();
				mainIntent.setClass(FindView.this,CoopView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 5); //5，团购
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
			}
		});
		//查找火车票
		LinearLayout lay_findview_train=(LinearLayout) findViewById(R.id.lay_findview_train);
		lay_findview_train.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent();
				mainIntent.setClass(FindView.this,CoopView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 4); //4，火车票
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
			}
		});
		//更多工具
		LinearLayout lay_findview_tools=(LinearLayout) findViewById(R.id.lay_findview_tools);
		lay_findview_tools.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Opens MoreList with no extras.
				Intent intent = new Intent();
				intent.setClass(FindView.this, MoreList.class);
				startActivity(intent);
			}
		});	
		/***********************************************************************/
		/*底部导航*/
		//底部导航-首页//可用
		LinearLayout lay_findview_foot_main=(LinearLayout) findViewById(R.id.lay_findview_foot_main);
		lay_findview_foot_main.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Finishing this activity returns to whatever screen sits below it on the back
				// stack.
				FindView.this.finish();
			}
		});
		//底部导航-地图//可用
		LinearLayout lay_findview_foot_map=(LinearLayout) findViewById(R.id.lay_findview_foot_map);
		lay_findview_foot_map.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Coordinates default to 0 and are parsed only when the stored string has more
				// than one character, so an empty or one-character value is sent as 0.0. The text
				// is parsed as a double.
				double c_tmp_lat = 0,c_tmp_lng = 0;
				if(((pubapplication) getApplication()).c_pub_cur_lat.length()>1){
					c_tmp_lat = Double.parseDouble(((pubapplication) getApplication()).c_pub_cur_lat);	
				} 
				if(((pubapplication) getApplication()).c_pub_cur_lng.length()>1){
					c_tmp_lng = Double.parseDouble(((pubapplication) getApplication()).c_pub_cur_lng);
				}
				closeloadshowpar(true);
				Intent intent = new Intent();
				intent.setClass(FindView.this, mapshow.class);
				Bundle bundle = new Bundle();	
				// The map screen gets the current area code and name from the application, along
				// with empty type and price filters.
				bundle.putString("c_areano",((pubapplication) getApplication()).c_pub_cur_area);
				bundle.putString("c_areaname",((pubapplication) getApplication()).c_pub_cur_areaname);
				bundle.putString("c_gl","0.02");
				bundle.putString("c_type","");
				bundle.putString("c_price","");
				bundle.putDouble("c_lat", c_tmp_lat);
				bundle.putDouble("c_lng", c_tmp_lng);
				bundle.putInt("c_lb", 3); //3，当前位置
				bundle.putInt("c_isdw", 1);
				intent.putExtras(bundle);	
				startActivity(intent);
				closeloadshowpar(false);
			}
		});
		//底部导航-用户//可用
		LinearLayout lay_findview_foot_user=(LinearLayout) findViewById(R.id.lay_findview_foot_user);
		lay_findview_foot_user.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {				
				Intent mainIntent = new Intent();
				mainIntent.setClass(FindView.this, UserMain.class);
				startActivity(mainIntent);
			}
		});
        //设置背景
        setbgcolor();
	}
	
	/******************************************************************************************************/  
	/*根据背景选择设置背景*/
	private void setbgcolor(){
		// An empty c_pub_cur_mrbg selects the default repeat_01_bg, and the values "1" to "6" each
		// select their own drawable. Any other non-empty value leaves the layout's own background
		// in place.
		if(((pubapplication)this.getApplication()).c_pub_cur_mrbg.length()!=0){
			if (((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("1")){
				scroll_findview_view.setBackgroundResource(R.drawable.btm_tmbj);
			}
			else if (((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("2")) {
				scroll_findview_view.setBackgroundResource(R.drawable.repeat_03_bg);
			}
		    else if (((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("3")) {
		    	scroll_findview_view.setBackgroundResource(R.drawable.repeat_04_bg);
			}
		    else if (((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("4")) {
		    	scroll_findview_view.setBackgroundResource(R.drawable.repeat_05_bg);
			}
		    else if (((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("5")) {
		    	scroll_findview_view.setBackgroundResource(R.drawable.repeat_06_bg);
			}
		    else if (((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("6")) {
		    	scroll_findview_view.setBackgroundResource(R.drawable.repeat_07_bg);
			}
		}
		else{//初始样例
			scroll_findview_view.setBackgroundResource(R.drawable.repeat_01_bg);
		}
	}
	
	//打开指定的web页面
	private final int RETURN_COOPWEB_CODE = 101;
	/**
	 * Opens c_url in coopwebmain when the network is available. A tmp_fs of 1 starts it for a
	 * result, so its return comes back to onActivityResult; any other value starts it plainly. The
	 * only caller, onActivityResult, passes 1, so each OK return with a stored URL opens the next
	 * page for a result again.
	 */
	private void callopenwebtwo(String c_url,int tmp_fs,int tmp_pz){
		if(((pubapplication)getApplication()).isNetworkAvailable()){
			closeloadshowpar(true);
			Intent intent = new Intent();
			intent.setClass(this, coopwebmain.class);	
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url", c_url);
			intent.putExtras(bundle);		
			if (tmp_fs==1){
				startActivityForResult(intent, RETURN_COOPWEB_CODE);
			}
		    else{
		    	startActivity(intent);	
		    }
			closeloadshowpar(false);
		}else{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}	   
	}	
	
	//打开加载时，让用户处于等待状态
	private void closeloadshowpar(boolean b_flag) {
		// true shows the overlay at once. false hides it after a 1000 ms delay posted to the
		// current thread's looper. That thread is the main thread for these click handlers, so the
		// view is changed on the UI thread.
		if (b_flag==true){
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}
		else{			
			//延时1秒后隐藏
			new Handler().postDelayed(new Runnable(){  
		        public void run() {  	        	
		        	loadshowFramelayout.setVisibility(View.GONE);		        	
		        }  
		        }, 1000);
		}
	}		  
	
	//接收web回传的链接并重新打开
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Only results for RETURN_COOPWEB_CODE are handled here; every request code still
	        // reaches super afterwards.
	        switch (requestCode) {
	        case RETURN_COOPWEB_CODE:           
	            if (resultCode == RESULT_OK) {
	                SharedPreferences sp = getSharedPreferences("Text", MODE_PRIVATE); 
	                // The URL to reopen is read from the "Text" preferences under go_url, not from
	                // the result intent. A missing key gives null, and a value of one character or
	                // fewer is ignored.
	                String tmp_url = sp.getString("go_url", null); 
	                if (tmp_url != null && tmp_url.length()>1){
	                	callopenwebtwo(tmp_url, 1,0); 
	                }
	            }
	            break;
	        }
	       super.onActivityResult(requestCode, resultCode, data);
	}	
	
	protected void onResume() {
		super.onResume();	
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}		
	
	//按键监听 --- 含双击事件
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // On the first back press, isExit is set, the quit toast shows and the timer is armed. A
	    // second press made while isExit is still true leaves the app.
	    if(keyCode == KeyEvent.KEYCODE_BACK){//返回键
	    	if(!isExit){ 
	            isExit = true;  
	            ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.quit_message));  
	            // A new task is scheduled only while hasTask is false, and the task clears hasTask
	            // itself when it runs.
	            if(!hasTask){ 
	                hasTask = true;
	                task = new TimerTask() {
	                	@Override
	                	public void run() {
	                		isExit = false;
	                		hasTask = false;
	                	}
	                };
	                tExit.schedule(task, 2000); 
	            } 
        	}else{  
	            // Brings the launcher's home screen to the front in a new task before the
	            // application exit call and System.exit(0) end the process.
	            Intent startMain = new Intent(Intent.ACTION_MAIN);
	            startMain.addCategory(Intent.CATEGORY_HOME);
	            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(startMain);	            
	            ((pubapplication) this.getApplication()).exit(0); //删除所有activities  
	            System.exit(0);	            
	        }     	    	    	
	    	
	    }
	    // Returns false for every key, including the back key, without calling super.onKeyDown.
	    return false;
	}			
}
