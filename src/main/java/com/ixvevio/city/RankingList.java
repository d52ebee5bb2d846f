/*
 * Shows a fixed ranking menu with two entries, places visited and places wanted, on top of the
 * comment-list layout. The layout's input box and send button are hidden. The activity registers
 * itself with the application's activity list. It builds the rows with getData and binds them with
 * a SimpleAdapter. A tap opens RankingUserList for the chosen ranking and the current user. The
 * list background follows the application's saved background setting.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingList extends Activity {
	/** 成员变量 **/
	ListView mListView; // 列表

	/** LoadShow层 **/
	private View loadshowFramelayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.xcpinglunlist);
		// Registration has to come before anything else can fail, so the application's activity
		// list includes this screen.
		pubapplication.getInstance().addActivity(RankingList.this); // 插入活动列表
		
		// 加载显示
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout xcpllist_RLayout = (RelativeLayout)findViewById(R.id.xcpllist_RLayout);
		// -1, -1 is MATCH_PARENT, so the loading overlay covers the whole layout. It starts
		// hidden.
		xcpllist_RLayout.addView(loadshowFramelayout, -1, -1);
		loadshowFramelayout.setVisibility(View.GONE); // 隐藏层

		// 设置标题(排行榜)
		TextView txt_xcpllist_title = (TextView) findViewById(R.id.txt_xcpllist_title);
		txt_xcpllist_title.setText("排行榜");
		
		// 隐藏编辑框和按钮
		EditText txt_xcpl_msg = (EditText) findViewById(R.id.txt_xcpl_msg);
		txt_xcpl_msg.setVisibility(View.GONE);  
		Button btn_xcpl_send = (Button) findViewById(R.id.btn_xcpl_send);
		btn_xcpl_send.setVisibility(View.GONE);  
		TextView txt_xcpllist_foothint = (TextView) findViewById(R.id.txt_xcpllist_foothint);
		txt_xcpllist_foothint.setText("上面是旅行出游排行榜"); 
		txt_xcpllist_foothint.setVisibility(View.VISIBLE);
		
		// 返回点击
		ImageView btn_xcpllist_return = (ImageView) findViewById(R.id.btn_xcpllist_return);
		btn_xcpllist_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化列表
		mListView = (ListView) findViewById(R.id.lview_xcplist);
		// Keys map by position to view ids. Note that "txt_desc" lands in the username view and
		// "txt_arrow" in the date view of the row layout.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				getData(),
				R.layout.xcpinglunlistview, // ListGroup的XML实体
				// 动态数组与ImageItem对应的子项
				new String[] { "img_pic", "txt_title", "txt_desc", "txt_arrow" },
				// ImgageItem XML的文件里面的组件ID
				new int[] { R.id.img_xcpllistview_userlogo,
						R.id.txt_xcpllistview_context,
						R.id.txt_xcpllistview_username,
						R.id.txt_xcpllistview_date });
		// 初始化组件
		mListView.setAdapter(listItemAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				closeloadshowpar(true); // 开启等待
	            
				// 数据处理
				Intent mainIntent = new Intent();
				Bundle bundle = new Bundle();
				// Position follows the order in getData: 0 is visited (sort 3), 1 is wanted (sort
				// 4). Any other position would start an intent with no target class, but getData
				// only ever produces two rows.
				switch(position){
					case 0: // 景点去过
			            mainIntent.setClass(RankingList.this, RankingUserList.class);
						bundle.putInt("c_m_sort",3);
						bundle.putString("c_m_title","景点去过排行榜");
						bundle.putString("c_m_userno",((pubapplication)getApplication()).c_pub_cur_user);
						break;
					case 1: // 景点想去
			            mainIntent.setClass(RankingList.this, RankingUserList.class);
						bundle.putInt("c_m_sort",4);
						bundle.putString("c_m_title","景点想去排行榜");
						bundle.putString("c_m_userno",((pubapplication)getApplication()).c_pub_cur_user);
						break;
				}
				mainIntent.putExtras(bundle);
				// 显示层
				startActivity(mainIntent);
				// The overlay is hidden 1 s after startActivity returns, not when the new screen
				// is ready.
				closeloadshowpar(false); // 关闭等待
			}
		});
		
		// 主界面背景同步
		if (((pubapplication)getApplication()).c_pub_cur_mrbg.length()!=0){
			if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("1")){
				mListView.setBackgroundResource(R.drawable.btm_tmbj);
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("2")){
				mListView.setBackgroundResource(R.drawable.repeat_03_bg);
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("3")){
				mListView.setBackgroundResource(R.drawable.repeat_04_bg);
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("4")){
				mListView.setBackgroundResource(R.drawable.repeat_05_bg);
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("5")){
				mListView.setBackgroundResource(R.drawable.repeat_06_bg);
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("6")){
				mListView.setBackgroundResource(R.drawable.repeat_07_bg);
			}
			else{
				Drawable bgpic = Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg);
				mListView.setBackgroundDrawable(bgpic);
			}
		}	

	}

	// 得到信息栏
	private List<Map<String, Object>> getData() {
		// Row order here fixes the positions used by the item click switch, so reordering must
		// change both.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// 景点去过排行榜
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("img_pic", R.drawable.icon_yj); // 标题图片
		resMap.put("txt_desc", "会员去过最多的景点排行榜"); // 描述文字
		resMap.put("txt_title", "景点去过排行榜"); // 标题
		resMap.put("txt_arrow", "＞"); // 箭头
		list.add(resMap);
		// 景点想去排行榜
		resMap = new HashMap<String, Object>();
		resMap.put("img_pic", R.drawable.icon_yj); // 标题图片
		resMap.put("txt_desc", "会员想去最多的景点排行榜"); // 描述文字
		resMap.put("txt_title", "景点想去排行榜"); // 标题
		resMap.put("txt_arrow", "＞"); // 箭头
		list.add(resMap);

		return list;
	}

	/** 读取开关**/
	private void closeloadshowpar(boolean b_flag){
		// true shows the overlay at once. false hides it after 1 s through a Handler on the
		// calling thread, which is the UI thread for both callers here.
		if(b_flag){
			loadshowFramelayout.setVisibility(View.VISIBLE); // 显示层
		}
		else {
			new Handler().postDelayed(new Runnable() {
			    public void run() {
			    	loadshowFramelayout.setVisibility(View.GONE); // 隐藏层
			    }
			}, 1000); // 1秒
		}		
	}	
}
