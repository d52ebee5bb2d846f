/*
 * Shows the booking choices for one travel category, read from the c_go_lb extra (1 hotels, 2
 * tickets, 3 flights, 4 trains, 5 group buys, 6 holiday routes). onCreate fills in the titles and
 * footer hint for that category and decides which of four partner rows are visible. It gives each
 * row a listener that builds a page address from the same c_cur_lb. Most rows go through
 * callopenwebtwo, which opens coopwebmain; the own-site rows for group buys and holiday routes use
 * callopenweb, which opens webmain. Both check the network first and wrap the launch in the same
 * one-second loading overlay.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CoopView extends Activity {
	/**
	 * Category code from the starting intent, set once in onCreate and read by every row listener
	 * at tap time; a value outside 1 to 6 matches no case in any switch.
	 */
	private int c_cur_lb;
	/**
	 * Loading overlay, added over lydxview_RLayout in onCreate and then toggled only by
	 * closeloadshowpar.
	 */
	private View loadshowFramelayout = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 去除标题栏
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);    	
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.coopview);
        
        // 添加Activity到容器中
        pubapplication.getInstance().addActivity(this);
        
        // 接收分类信息
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() must return a Bundle here; Bundle.getInt gives 0 for a missing key, and 0
        // matches no category.
        c_cur_lb = bundle.getInt("c_go_lb");

        // 导入加载图层
  		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);

        RelativeLayout lydxview_RLayout = (RelativeLayout)findViewById(R.id.lydxview_RLayout);
  		// Filling the whole root and added last, the overlay draws above the other views; it
  		// starts hidden.
  		lydxview_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
  		loadshowFramelayout.setVisibility(View.GONE);
		
  		// 获取控件
		TextView txt_coopview_title = (TextView) findViewById(R.id.txt_coopview_title); 
		ImageView img_coopview_zn = (ImageView) findViewById(R.id.img_coopview_zn); 
		TextView txt_coopview_xc = (TextView) findViewById(R.id.txt_coopview_xc); 
		TextView txt_coopview_tc = (TextView) findViewById(R.id.txt_coopview_tc); 
		TextView txt_coopview_zn = (TextView) findViewById(R.id.txt_coopview_zn); 
		TextView txt_coopview_dp = (TextView) findViewById(R.id.txt_coopview_dp); 
		TextView txt_coopview_hint = (TextView) findViewById(R.id.txt_coopview_hint);
		
		// 底部提示语
		String  txt_format = this.getString(R.string.order_coop_hint);
		
		// Each case sets the title and the first two rows' labels. The third row's label and logo
		// are set only for 1, 4, 5 and 6, the categories where that row is shown below. The fourth
		// row's label is set only for 5.
		switch(c_cur_lb){
		case 1:  // 酒店
		        txt_coopview_title.setText("酒店预订");  
				txt_coopview_xc.setText("携程酒店预订"); 
				txt_coopview_tc.setText("同程酒店预订"); 
				txt_coopview_zn.setText("畅行酒店预订");
				img_coopview_zn.setImageResource(R.drawable.ixvevio_logo);  
				// order_coop_hint takes the category label as its one format argument, for example
				// the hotel booking label for category 1.
				txt_coopview_hint.setText(String.format(txt_format, "酒店预订"));
				break;
		case 2:  // 门票
	            txt_coopview_title.setText("门票预订");  
	            txt_coopview_xc.setText("携程门票预订"); 
	            txt_coopview_tc.setText("同程门票预订"); 
	            txt_coopview_hint.setText(String.format(txt_format, "门票预订"));
	            break;
		case 3:  // 机票
	            txt_coopview_title.setText("机票预订");  
	            txt_coopview_xc.setText("携程机票预订"); 
	            txt_coopview_tc.setText("同程机票预订"); 
	            txt_coopview_hint.setText(String.format(txt_format, "机票预订"));
	            break;
		case 4:  // 火车票
	            txt_coopview_title.setText("火车票预订");  
	            txt_coopview_xc.setText("携程火车票预订"); 
	            txt_coopview_tc.setText("同程火车票查询"); 
	            txt_coopview_zn.setText("火车票抢票预订");
	            img_coopview_zn.setImageResource(R.drawable.coop_ikamobile);  
	            txt_coopview_hint.setText(String.format(txt_format, "火车票预订"));
	            break;
		case 5:  // 团购
	            txt_coopview_title.setText("团购预订");  
	            txt_coopview_xc.setText("携程团购预订"); 
	            txt_coopview_tc.setText("同程团购预订"); 
	            txt_coopview_zn.setText("畅行团购预订");
	            img_coopview_zn.setImageResource(R.drawable.coop_ixvevio);  
	            txt_coopview_dp.setText("大众点评团购");
	            txt_coopview_hint.setText(String.format(txt_format, "团购预订"));
	            break;
		case 6:  // 度假
	            txt_coopview_title.setText("度假线路预订");  
	            txt_coopview_xc.setText("携程度假线路预订"); 
	            txt_coopview_tc.setText("同程出境线路预订"); 
	            txt_coopview_zn.setText("畅行周边线路预订");
	            img_coopview_zn.setImageResource(R.drawable.coop_ixvevio);
	            txt_coopview_hint.setText(String.format(txt_format, "度假线路预订"));
	            break;
		}
		
		// 携程
		LinearLayout lay_coopview_xc = (LinearLayout) findViewById(R.id.lay_coopview_xc); 
		// This row is hidden only for holiday routes (6) and shown for every other category.
		if (c_cur_lb == 6){
			lay_coopview_xc.setVisibility(View.GONE);
		}else{
			lay_coopview_xc.setVisibility(View.VISIBLE);
		}
		lay_coopview_xc.setOnClickListener(new Button.OnClickListener(){                                                                                                                                                                           
			public void onClick(View v){                                                                 
				String tmp_url = "";
				// 分类
				switch(c_cur_lb){  
				case 1:  // 酒店
					// Each address is pubapplication's c_pub_gl_domainxc prefix plus a fixed path
					// and query for the category. The prefix is read at tap time, so a change to
					// it applies on the next tap.
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domainxc + "/html5/Hotel/?sourceid=&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=";
					break;
				case 2:  // 门票
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domainxc + "/webapp/ticket/?sourceid=&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=";
					break;
				case 3:  // 机票
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domainxc + "/webapp/flight/?sourceid=&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=";
					break;
				case 4:  // 火车票
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domainxc + "/html5/trains/?sourceid=&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=";
					break;
				case 5:  // 团购
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domainxc + "/html5/tuan/city_shanghai/?sourceid=&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=";
					break;
				case 6:  // 度假
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domainxc + "/html5/around/?sourceid=&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=";
					break;
				}
				// 调用内嵌浏览器H5
				callopenwebtwo(tmp_url);
			}                                                                                  
		});
		
		// 同程
		LinearLayout lay_coopview_tc = (LinearLayout) findViewById(R.id.lay_coopview_tc); 
		// Nothing here changes this row's visibility, so it shows for all categories; its
		// addresses join c_pub_gl_domaintc with a path per category.
		lay_coopview_tc.setOnClickListener(new Button.OnClickListener(){                                                                                                                                                                           
			public void onClick(View v){                                                                 
				String tmp_url = "";
				// 分类
				switch(c_cur_lb){  
				case 1:  // 酒店
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domaintc + "/hotel/?refid=YOUR_REFID";
					break;
				case 2:  // 门票
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domaintc + "/scenery/?refid=YOUR_REFID";
					break;
				case 3:  // 机票
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domaintc + "/flight/?refid=YOUR_REFID";
					break;
				case 4:  // 火车票
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domaintc + "/pub/train/?refid=YOUR_REFID";
					break;
				case 5:  // 团购
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domaintc + "/tuan/hotel/list_321.html?refid=YOUR_REFID";
					break;
				case 6:  // 度假
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domaintc + "/dujia/?refid=YOUR_REFID";
					break;
				}
				// 调用内置浏览器
				callopenwebtwo(tmp_url);
			}                                                                                  
		});
		
		// 自营
		LinearLayout lay_coopview_zn = (LinearLayout) findViewById(R.id.lay_coopview_zn); 
		// Shown for 1, 4, 5 and 6, the same set the listener below handles.
		if ((c_cur_lb == 1) || (c_cur_lb == 4) || (c_cur_lb == 5) || (c_cur_lb == 6)){
			lay_coopview_zn.setVisibility(View.VISIBLE);
		}else{
			lay_coopview_zn.setVisibility(View.GONE);
		}
		lay_coopview_zn.setOnClickListener(new Button.OnClickListener(){                                                                                                                                                                           
			public void onClick(View v){
				String tmp_url = "";
				// 分类
				switch(c_cur_lb){  
				case 1:  // 酒店
					// Only hotels use the c_pub_gl_domainzn prefix; trains use a fixed outside
					// address, and both open in coopwebmain.
					tmp_url = ((pubapplication)CoopView.this.getApplication()).c_pub_gl_domainzn + "/?agent_id=YOUR_AGENT_ID";
					// 调用内嵌浏览器H5
					callopenwebtwo(tmp_url);
					break;
				case 4:  // 火车票
					tmp_url = "http://open.ikamobile.cn:8391/index?partner_id=YOUR_PARTNER_ID";
					// 调用内嵌浏览器H5
					callopenwebtwo(tmp_url);
					break;
				case 5:  // 团购
					// Group buys and holiday routes open the app's own mobile pages through
					// callopenweb, so they load in webmain rather than coopwebmain.
					tmp_url = "http://m.citytravel.example/tuangou/";
		            // 调用内部浏览器H5
		    		callopenweb(tmp_url);
					break;
				case 6:  // 度假
					tmp_url = "http://m.citytravel.example/xianlu/";
		            // 调用内部浏览器H5
		    		callopenweb(tmp_url);
					break;
				}
			}                                                                                  
		});
		
		// 点评
		LinearLayout lay_coopview_dp = (LinearLayout) findViewById(R.id.lay_coopview_dp); 
		// The review row appears only for group buys (5), the one case its listener handles.
		if (c_cur_lb == 5){
			lay_coopview_dp.setVisibility(View.VISIBLE);
		}else{
			lay_coopview_dp.setVisibility(View.GONE);
		}
		lay_coopview_dp.setOnClickListener(new Button.OnClickListener(){                                                                                                                                                                           
			public void onClick(View v){                                                                 
				// 分类
				switch(c_cur_lb){  
				case 5:  // 团购
				    // Latitude and longitude come from pubapplication's c_pub_cur_lat and
				    // c_pub_cur_lng as they stand at tap time, and are joined into the query by
				    // plain string concatenation with no encoding.
				    String tmp_url = "http://lite.m.dianping.com/YoWLDH5Oie?latitude=" + ((pubapplication)CoopView.this.getApplication()).c_pub_cur_lat + "&longitude=" + ((pubapplication)CoopView.this.getApplication()).c_pub_cur_lng;
					callopenwebtwo(tmp_url);
					break;
				}
			}                                                                                  
		});
		
		// 返回
		ImageView btn_coopview_goback = (ImageView) findViewById(R.id.btn_coopview_goback);
		// The back and collapse buttons both just finish this activity.
		btn_coopview_goback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CoopView.this.finish();
			}
		});

		// 收起
		ImageView btn_coopview_exit = (ImageView) findViewById(R.id.btn_coopview_exit);
		btn_coopview_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CoopView.this.finish();
			}
		});
		
    }
    
    // 调用网页
    private void callopenweb(String c_url) {
    	// Opens webmain with c_zoom 0, c_share 0 and empty share fields; without a network only
    	// the net_message toast appears.
    	if (((pubapplication)getApplication()).isNetworkAvailable()){  // 验证网络是否连接
    		// 启动加载图层
    		closeloadshowpar(true);
    		// 调用网页
    		Intent intent = new Intent();
    		intent.setClass(CoopView.this, webmain.class); 
    		Bundle bundle = new Bundle();
    		bundle.putInt("c_zoom", 0);
    		bundle.putInt("c_share", 0);
    		bundle.putString("c_cur_url",c_url);
    		bundle.putString("c_share_url", "");			
    		bundle.putString("c_share_name", "");			
    		bundle.putString("c_share_text", "");
    		intent.putExtras(bundle);     
        	CoopView.this.startActivity(intent);
        	// 关闭加载图层
    		closeloadshowpar(false);
    	}else{  // 网络未连接
        	((pubapplication)CoopView.this.getApplication()).showpubToast(CoopView.this.getResources().getString(R.string.net_message));
        }
	}
    /**
     * Unlike callopenweb, this passes only c_cur_url and opens coopwebmain; the network check and
     * the overlay steps are the same.
     */
    private void callopenwebtwo(String c_url) {
    	if (((pubapplication)getApplication()).isNetworkAvailable()){  // 验证网络是否连接
    		// 启动加载图层
    		closeloadshowpar(true);
    		// 调用网页
    		Intent intent = new Intent();
    		intent.setClass(CoopView.this, coopwebmain.class); 
    		Bundle bundle = new Bundle();
    		bundle.putString("c_cur_url",c_url);		
    		intent.putExtras(bundle);    
    		// 跳转
        	CoopView.this.startActivity(intent);
        	// 关闭加载图层
    		closeloadshowpar(false);
    	}else{  // 网络未连接
        	((pubapplication)CoopView.this.getApplication()).showpubToast(CoopView.this.getResources().getString(R.string.net_message));
        }
	}
    
    // 启动及关闭加载画面
    private void closeloadshowpar(boolean b_flag){
    	// Works like About's version: true shows the overlay now, and false hides it 1000 ms later
    	// from a Handler on the calling thread. After a launch the overlay therefore stays up for
    	// about one second.
    	if (b_flag){
        	loadshowFramelayout.setVisibility(View.VISIBLE);
    	}else{
    		new Handler().postDelayed(new Runnable() { 
	  			public void run() { 
	  				loadshowFramelayout.setVisibility(View.GONE);
	  			} 
	  		}, 1000L);
    	}
    }

}
