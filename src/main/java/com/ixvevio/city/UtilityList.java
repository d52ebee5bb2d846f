/*
 * Shows a fixed list of four travel utilities and opens the matching screen when a row is tapped.
 * onCreate reuses a comment-list layout, hides its input box and send button, fills the list from
 * getData through a SimpleAdapter, and applies the background named by the application's theme
 * setting. Row positions in the click handler follow the order in which getData adds its maps, so
 * adding or reordering tools means changing both. Each launch wraps startActivity in
 * closeloadshowpar calls, which show a loading overlay at once and hide it one second later.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixvevio.city.calendar.CalendarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilityList extends Activity {
	ListView mListView;
	/**
	 * Loading overlay built in onCreate and toggled by closeloadshowpar; it is null until onCreate
	 * has run, so closeloadshowpar must not be called before then.
	 */
	private View loadshowFramelayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because the platform rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去除标题
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.xcpinglunlist);
		pubapplication.getInstance().addActivity(this); //加入到容器进行管理
		
		// Inflated with no parent, then added to the list's RelativeLayout at full width and
		// height so that, when visible, it covers the screen; it starts hidden.
		loadshowFramelayout =  super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout xcpllist_RLayout = (RelativeLayout) findViewById(R.id.xcpllist_RLayout);
		xcpllist_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		TextView txt_xcpllist_title = (TextView) findViewById(R.id.txt_xcpllist_title);
		txt_xcpllist_title.setText("实用工具");
		
		// The reused layout carries a message box and a send button meant for comments; both are
		// hidden because this screen only lists tools.
		final EditText txt_xcpl_msg = (EditText) findViewById(R.id.txt_xcpl_msg);
		txt_xcpl_msg.setVisibility(View.GONE);
		
		final Button btn_xcpl_send = (Button) findViewById(R.id.btn_xcpl_send);
		btn_xcpl_send.setVisibility(View.GONE); 
		
		TextView txt_xcpllist_foothint = (TextView) findViewById(R.id.txt_xcpllist_foothint);
		txt_xcpllist_foothint.setText("上面是旅行出游常用工具");
		txt_xcpllist_foothint.setVisibility(View.VISIBLE);
		
		ImageView btn_xcpllist_return = (ImageView) findViewById(R.id.btn_xcpllist_return);
		btn_xcpllist_return.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish(); 
			}
		});
		
		mListView = (ListView) findViewById(R.id.lview_xcplist);
		// The key and id arrays pair up by index: the icon goes to the logo image, the title to
		// the context text, the description to the username text and the arrow to the date text of
		// each row.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, getData(), R.layout.xcpinglunlistview,
					new String[] {"img_pic", "txt_title","txt_desc","txt_arrow"},
					new int[] {R.id.img_xcpllistview_userlogo, R.id.txt_xcpllistview_context,
					R.id.txt_xcpllistview_username,R.id.txt_xcpllistview_date});
		mListView.setAdapter(listItemAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			    // Positions 0 to 3 match the order of rows built in getData; any other position
			    // does nothing.
			    switch (position) {
			    case 0:	
			    	//打开离线导游地区列表
					closeloadshowpar(true);
					Intent mainIntent = new Intent();
					mainIntent.setClass(UtilityList.this, JDDYCityList.class);
					Bundle bundle = new Bundle();
					bundle.putInt("c_m_sort", 1);
					bundle.putString("c_m_title", "我下载的导游词所在地区");
					bundle.putString("c_m_area", "");
					mainIntent.putExtras(bundle);
					startActivity(mainIntent);
					// The hide is only scheduled, so the overlay stays visible for one second
					// while the next screen starts.
					closeloadshowpar(false); 	 
	                 break;	
			    case 1:
			    	//打开指南针对话框
			    	closeloadshowpar(true);  
			       	mainIntent = new Intent();
					mainIntent.setClass(UtilityList.this, CompassActivity.class);
					startActivity(mainIntent);
					closeloadshowpar(false);
			    	break;
				case 2:
					//打开万年历对话框
			    	closeloadshowpar(true);  
			       	mainIntent = new Intent();
					mainIntent.setClass(UtilityList.this, CalendarActivity.class);
					startActivity(mainIntent);
					closeloadshowpar(false);
					break;
				case 3:
					//打开手电筒对话框
			    	closeloadshowpar(true);  
			       	mainIntent = new Intent();
					mainIntent.setClass(UtilityList.this, LightLedActivity.class);
					startActivity(mainIntent);
					closeloadshowpar(false);
					break;	
				}
			    
			}
		});
		
		
        //添加自定义主题
        if (((pubapplication) getApplication()).c_pub_cur_mrbg.length() != 0) {
        	if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1")) {
        		mListView.setBackgroundResource(R.drawable.btm_tmbj);
			} else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2")) {
				mListView.setBackgroundResource(R.drawable.repeat_03_bg);
			} else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3")) {
				mListView.setBackgroundResource(R.drawable.repeat_04_bg);
			} else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4")) {
				mListView.setBackgroundResource(R.drawable.repeat_05_bg);
			} else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5")) {
				mListView.setBackgroundResource(R.drawable.repeat_06_bg);
			} else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6")) {
				mListView.setBackgroundResource(R.drawable.repeat_07_bg);
			} else {
				Drawable bgpic = Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg.toString());
				mListView.setBackgroundDrawable(bgpic);
			}
		}
		
	}
	/**
	* @描述: 初始化实用工具查询
	 */	
	private List<Map<String, Object>> getData() {
		// One map per row, with keys matching the adapter's from array; the icon is stored as a
		// resource id, which SimpleAdapter binds to the ImageView.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  
		
		Map<String, Object> resMap = new HashMap<String, Object>();  
		resMap.put("img_pic", R.drawable.horn_icon);  
		resMap.put("txt_desc", "在您游览景点时不需要网络也能听导游讲解。");  
		resMap.put("txt_title", "离线导游");  
        resMap.put("txt_arrow", "＞");  
        list.add(resMap);  
        
        resMap = new HashMap<String, Object>();
        resMap.put("img_pic", R.drawable.compass_icon);  
        resMap.put("txt_desc", "在旅行过程中帮助您在陌生的环境中指明你正确的出行方位。");  
        resMap.put("txt_title", "指南针");  
        resMap.put("txt_arrow", "＞");  
        list.add(resMap); 
        
        resMap = new HashMap<String, Object>();
        resMap.put("img_pic", R.drawable.calendar_icon);  
        resMap.put("txt_desc", "帮你查询日历小工具, 比如:阳历,阴历,节假日,纪念日等。");  
        resMap.put("txt_title", "万年历");  
        resMap.put("txt_arrow", "＞");  
        list.add(resMap); 

        resMap = new HashMap<String, Object>();
        resMap.put("img_pic", R.drawable.lightled_icon);  
        resMap.put("txt_desc", "在您晚上出行时可以用来照明方向(有些手机暂不支持闪光灯)。");  
        resMap.put("txt_title", "手电筒");  
        resMap.put("txt_arrow", "＞");  
        list.add(resMap); 
        
		return list;
	}
	/**
	* @描述: 显示加载层，或在1秒后隐藏加载层.
	 */	
	private void closeloadshowpar(boolean b_flag) {
		// false does not hide at once; it posts the hide 1000 ms later on a Handler tied to the
		// calling thread's looper, so the caller must be on a thread with a looper, as the click
		// handler is.
		if(b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			Handler mhandler = new Handler();
			mhandler.postDelayed(
				new Runnable() {
					public void run() {
						loadshowFramelayout.setVisibility(View.GONE);
					}
				}
			,1000);			  	
		}
	}

}
