/*
 * Shows guide content already downloaded into the local SQLite table ixvevio_datadown, in one of two
 * modes chosen by the incoming c_m_sort: 1 lists each downloaded area once, 2 lists the entries
 * stored for one area. Tapping an area row (sort 20) starts this same activity again in mode 2 for
 * that area, and tapping an entry row (sort 17) opens ArticleList with sort 7. The download button
 * opens ArticleList with sort 8 for a result, and a RESULT_OK return reloads the list. Before each
 * launch a loading overlay is shown, and it is hidden one second later.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class JDDYCityList extends Activity  {
	
	/**
	 * Mode selector read from the extras. refreshlistview only handles 1 and 2, so any other
	 * value, including the 0 that Bundle.getInt returns for a missing key, leaves the list empty.
	 */
	private int c_afferent_sort=1;//传进来的sort
	private String c_afferent_title="";
	/**
	 * Area code, used only in mode 2 as the query parameter. When this activity starts itself, it
	 * fills this from the tapped area row's id.
	 */
	private String c_afferent_area="";
	ListMasterAdapter adapter;
	ListView mListView;
	
	/**
	 * Inflated in onCreate to fill the RelativeLayout, and shown or hidden only through
	 * closeloadshowpar.
	 */
	private View loadshowFramelayout =null;  //加载遮罩
	
	public View	 MusicFramelayout =null;
	
	/**
	 * Request code that onActivityResult matches to reload after the download screen returns.
	 */
	private final int RETURN_CITY_LIST = 100;

	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		super.onCreate(savedInstanceState);

		// 设置使用xcpinglunlist.xml布局文件
		setContentView(R.layout.xcpinglunlist);
		
		pubapplication.getInstance().addActivity(this);// 加入到Activity管理队列

		// 取得从上一个Activity当中传递过来的Intent对象
		Intent intent = getIntent();
		// 从Intent当中根据key取得value
		Bundle extras = intent.getExtras();
		c_afferent_sort= extras.getInt("c_m_sort");
		c_afferent_title= extras.getString("c_m_title");
		c_afferent_area= extras.getString("c_m_area");
			
		loadshowFramelayout=super.getLayoutInflater().inflate(R.layout.loadshow, null);//设置显示加载图
		RelativeLayout	Rlayout = (RelativeLayout)findViewById(R.id.xcpllist_RLayout);	
		// Added last so it draws above the list. It stays GONE until a navigation starts.
		Rlayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);	
		
		

		TextView	txt_xcpllist_title = (TextView)findViewById(R.id.txt_xcpllist_title);
		txt_xcpllist_title.setText(c_afferent_title);
		// The shared layout's comment box and send button are hidden because this screen only
		// lists rows.
		EditText	txt_xcpl_msg = (EditText)findViewById(R.id.txt_xcpl_msg);
		txt_xcpl_msg.setVisibility(View.GONE);
		
		Button btn_xcpl_send = (Button)findViewById(R.id.btn_xcpl_send);	
		btn_xcpl_send.setVisibility(View.GONE);	
		
		
		TextView	txt_xcpllist_foothint = (TextView)findViewById(R.id.txt_xcpllist_foothint);
		txt_xcpllist_foothint.setText("上面是" + c_afferent_title);
		txt_xcpllist_foothint.setVisibility(View.VISIBLE);

		// 列表界面返回监听
		ImageView btn_xcpllist_return = (ImageView) this
				.findViewById(R.id.btn_xcpllist_return);
		btn_xcpllist_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JDDYCityList.this.finish();
			}
		});

		
		// 离线下载
		Button btn_xcpllist_down = (Button) this
				.findViewById(R.id.btn_xcpllist_down);
		btn_xcpllist_down.setVisibility(View.VISIBLE);
		btn_xcpllist_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The download chooser is opened only when a network is available. Otherwise a
				// toast shows the net_message string.
				if(((pubapplication) getApplication()).isNetworkAvailable())
				{	closeloadshowpar(true);				
					Intent mainIntent_dq = new Intent();
					mainIntent_dq.setClass(JDDYCityList.this,
							ArticleList.class);
					Bundle bundle_dq = new Bundle();
					bundle_dq.putString("c_m_userno",((pubapplication) getApplication()).c_pub_cur_user);
					// Sort 8 with model 1 is what ArticleList receives here. A RESULT_OK reply
					// leads to refreshlistview in onActivityResult.
					bundle_dq.putInt("c_m_sort", 8);// 景点导航下载
					bundle_dq.putString("c_m_title","先选择要下载导游词所在地区");
					bundle_dq.putInt("c_m_model", 1);
					mainIntent_dq.putExtras(bundle_dq);
					JDDYCityList.this.startActivityForResult(mainIntent_dq, RETURN_CITY_LIST);
					// The hide is delayed by one second, so the overlay stays up while the next
					// screen appears.
					closeloadshowpar(false);
				}else{
					((pubapplication) getApplication()).showpubToast(JDDYCityList.this.getResources().getString(R.string.net_message));
				}
		}});
		


		mListView = (ListView) findViewById(R.id.lview_xcplist);
		
		// One adapter is created and reused. refreshlistview clears it and refills it rather than
		// replacing it.
		adapter = new ListMasterAdapter(null,this,mListView,null,null,((pubapplication) getApplication()).c_pub_cur_user);		

		mListView.setAdapter(adapter);

		// 列表项点击监听
		mListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A position equal to getCount lies past the adapter's data rows, so the tap is
				// ignored.
				if (position == adapter.getCount())
					return;
				ListViewModel model = (ListViewModel) adapter.getItem(position);			
				String cid=model.list_model_id;				
				// Only rows with a positive numeric id act. The switch relies on the sorts the
				// readers assign: 20 for area rows and 17 for entry rows.
				if (Integer.parseInt(cid) > 0)//点击有ID值的分类
				{
					switch (model.list_model_sort) {
					case 20://城市分类
					{						
						closeloadshowpar(true);		
						Intent mainIntent = new Intent();
						mainIntent.setClass(JDDYCityList.this, JDDYCityList.class);
						Bundle bundle = new Bundle();	
						// The tapped area's code becomes c_m_area with sort 2, so the new instance
						// runs readsqldownjdxml with that code.
						bundle.putString("c_m_area", model.list_model_id);//城市代码
						bundle.putInt("c_m_sort", 2); //显示该城市已下载的景点
						bundle.putString("c_m_title","我已下载" +model.list_model_title + "景点");//标题
						mainIntent.putExtras(bundle);
						JDDYCityList.this.startActivity(mainIntent);
						closeloadshowpar(false);
					}
					break;					
					case 17://景点分类
					{						
						closeloadshowpar(true);	
						Intent mainIntent_dq = new Intent();
						mainIntent_dq.setClass(JDDYCityList.this,ArticleList.class);
						Bundle bundle_dq = new Bundle();
						// The entry's clinkid travels under the key c_m_userno, together with sort
						// 7.
						bundle_dq.putString("c_m_userno", model.list_model_id);//景点linkid
						bundle_dq.putInt("c_m_sort", 7);// 景点导航详细查看
						bundle_dq.putString("c_m_title","景点导游解说");
						bundle_dq.putInt("c_m_model", 1);
						mainIntent_dq.putExtras(bundle_dq);
						JDDYCityList.this.startActivity(mainIntent_dq);	
						closeloadshowpar(false);
					}
					break;
					}
				}
			}
		});
		 // The first fill happens only after the adapter is attached and the click listener is
		 // set.
		 refreshlistview("");//刷新
		 
		//************设置对应的背景
		 if(((pubapplication) getApplication()).c_pub_cur_mrbg.length()!=0)
			{
				if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1"))
				{					
					mListView.setBackgroundResource(R.drawable.btm_tmbj);
				}else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2"))	
				{			
					mListView.setBackgroundResource(R.drawable.repeat_03_bg);
				}else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3"))	
				{					
					mListView.setBackgroundResource(R.drawable.repeat_04_bg);
				}else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4"))	
				{					
					mListView.setBackgroundResource(R.drawable.repeat_05_bg);
				}else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5"))	
				{					
					mListView.setBackgroundResource(R.drawable.repeat_06_bg);
				}else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6"))	
				{							
					mListView.setBackgroundResource(R.drawable.repeat_07_bg);
				}else{
					Drawable bgpic=Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
					mListView.setBackgroundDrawable(bgpic);
				};					
			}
	}
	
	/**
	 * Clears the adapter, reloads rows for the current mode from the database, then notifies the
	 * adapter so the ListView redraws. It runs once from onCreate and again after the download
	 * chooser returns RESULT_OK.
	 */
	private void refreshlistview(String tmp_user)//刷新
	{
		adapter.clean();//先清除
		
		if(c_afferent_sort==1)
			readsqldowncsxml("1",((pubapplication) getApplication()).c_pub_cur_user);
		else if(c_afferent_sort==2)
			readsqldownjdxml("1",((pubapplication) getApplication()).c_pub_cur_user,c_afferent_area);
		
		adapter.notifyDataSetChanged();//刷新adapter
	}
	
	
	/**************************************************************************************************************显示下载的城市数据*/	
	 private void readsqldowncsxml(String tmp_lb,String tmp_uid) //tmp_lb:类别；tmp_uid:用户名
		{	
		    // Reads each distinct careano/careaname pair, ordered by name, so an area with many
		    // downloaded entries appears once.
		    SQLiteHelper mOpenHelper = new SQLiteHelper(JDDYCityList.this);	
			SQLiteDatabase db_read= mOpenHelper.getWritableDatabase();
			String sql;
			
			if(tmp_uid.length()!=0)
			sql="SELECT DISTINCT careano,careaname FROM ixvevio_datadown order by careaname";
			else
			sql="SELECT DISTINCT careano,careaname FROM ixvevio_datadown order by careaname";
			
			Cursor 	myCursor_read = db_read.rawQuery(sql, null);
			// When moveToFirst fails, nothing has been downloaded, and a toast points the user to
			// the offline download button.
			if(myCursor_read.moveToFirst()){
				do {		
					String tmp_db_area,tmp_db_areaname; //分类信息	
					
					tmp_db_area = myCursor_read.getString(myCursor_read.getColumnIndex("careano"));
					tmp_db_areaname =myCursor_read.getString(myCursor_read.getColumnIndex("careaname"));

					// Each area becomes a sort-20 row whose id is the area code and whose title is
					// the area name.
					adapter.addDYAreaListView(20,tmp_db_area,((pubapplication) getApplication()).c_pub_cur_user,tmp_db_areaname);//加载到列表

				} while (myCursor_read.moveToNext());
			}else{
				((pubapplication) getApplication()).showpubToast("您暂时还没有下载过景点导游词！您可以点击右上角的“离线下载”进行下载。");
			}
			myCursor_read.close();		
			db_read.close();
			
		}
	 
	 
	/**************************************************************************************************************显示当前城市分类数据*/	
	 private void readsqldownjdxml(String tmp_lb,String tmp_uid,String tmp_area) //tmp_lb:类别；tmp_uid:用户名
		{	
		    SQLiteHelper mOpenHelper = new SQLiteHelper(JDDYCityList.this);	
			SQLiteDatabase db_read= mOpenHelper.getWritableDatabase();
			String sql;			
			if(tmp_uid.length()!=0)
				sql="SELECT * FROM ixvevio_datadown where careano=? order by clinkid";
				else
				sql="SELECT * FROM ixvevio_datadown where careano=? order by clinkid";
			
			// The area code is bound as a query argument, not concatenated into the SQL.
			Cursor 	myCursor_read = db_read.rawQuery(sql, new String[] { String.valueOf(tmp_area) });
			if(myCursor_read.moveToFirst()){
				// The rows are ordered by clinkid, so repeated link ids sit next to each other.
				// Comparing each id with the previous one, ignoring case, keeps only the first of
				// each run. For example, ids a, a, b give two rows.
				String c_db_old_linkid="";
				do {		
					String c_db_id,c_db_linkid,c_db_user,c_db_title,c_db_cfilename,c_db_date,c_db_areano,c_db_areaname; //景点导航
					
					// Both the row id and the link id come from clinkid, so the click handler's id
					// check and ArticleList both work on the link id.
					c_db_id = myCursor_read.getString(myCursor_read.getColumnIndex("clinkid"));//ID(景点linkid)
					c_db_linkid = myCursor_read.getString(myCursor_read.getColumnIndex("clinkid"));//景点linkid
					c_db_user= myCursor_read.getString(myCursor_read.getColumnIndex("cuid"));//用户
					c_db_title = myCursor_read.getString(myCursor_read.getColumnIndex("cname"));//景点名称
					c_db_cfilename= myCursor_read.getString(myCursor_read.getColumnIndex("cfilename"));//文件名
					c_db_date = myCursor_read.getString(myCursor_read.getColumnIndex("cdate"));//时间
					c_db_areano = myCursor_read.getString(myCursor_read.getColumnIndex("careano"));//城市编号
					c_db_areaname = myCursor_read.getString(myCursor_read.getColumnIndex("careaname"));//城市名称					
					
					if(!c_db_linkid.equalsIgnoreCase(c_db_old_linkid))//判断，防止重复
					{	c_db_old_linkid=c_db_linkid;						
						// Each kept entry becomes a sort-17 row, with "..." appended to its name.
						adapter.addDownListView(17,c_db_id,c_db_user,c_db_linkid,c_db_title+"...",c_db_cfilename,c_db_date,c_db_areano,c_db_areaname,0);//加载
					}	

				} while (myCursor_read.moveToNext());
			}
			myCursor_read.close();					
			db_read.close();
		}	
	    
 
	 /**
	  * Passing true shows the overlay at once. Passing false posts a hide one second later on a
	  * Handler bound to the calling thread's looper, which here is the UI thread. Every false call
	  * posts its own hide.
	  */
	 private void closeloadshowpar(boolean b_flag)//显示遮罩层，或延时1秒后隐藏
	{		
		if(b_flag==true)
		{
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}
		else{
			Handler handler=new Handler();
			Runnable run=new Runnable()
			{
				@Override
				public void run() {				
					loadshowFramelayout.setVisibility(View.GONE);
				}				
			};
			handler.postDelayed(run, 1000);
		}
	}
	
	 
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			// Only this request code with RESULT_OK reloads the list. Every result is still passed
			// on to super.
			case RETURN_CITY_LIST:
				if (resultCode == Activity.RESULT_OK) { //当城市分类选择后，重新刷新数据
					refreshlistview("");
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		
		
		@Override
		protected void onDestroy() {
			// The background is cleared before the reference is dropped, which releases an image
			// that may have been loaded from a file in onCreate.
			mListView.setBackgroundDrawable(null);
			mListView=null;
			super.onDestroy();
		}
		

	
}
