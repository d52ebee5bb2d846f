/*
 * Lists the JPEG images whose stored path contains the camera folder, shown as a checkable grid,
 * and imports the ticked ones as details of the current itinerary. Each tap on a cell inserts or
 * deletes a matching row in the local SQLite table tmp_xcpic for the current user. The OK button
 * reads those rows back and passes each to the application's InsertSQLXCDetail. The adapter's list
 * and arr_pic_file are filled together in GetImageList, so a grid position indexes both. tmp_xcpic
 * is cleared for the user in onCreate, so only taps from this screen are imported.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XCHistoryPicListview extends Activity {
	private GridView gview_xchistorypiclist;
	private MultipleChoiceImageListAdapter mAdapter;
	private String imageID = "imageID";
	private String imageInfo = "imageInfo";
	/**
	 * c_cur_id, c_cur_title and c_cur_mode come from the launching intent's extras; c_cur_mode 1
	 * means the screen was opened for a result, any other value means the next screen is
	 * XCDetailList.
	 */
	private String c_cur_id = ""; // 当前行程ID
	private String c_cur_title = ""; // 当前行程标题
	private int c_cur_mode = 0; // 当前模式
	private View loadshowFramelayout = null;
	SQLiteHelper pub_mOpenHelper = null;
	/**
	 * File path of each listed image, at the same index as its entry in the adapter's list.
	 */
	private ArrayList<String> arr_pic_file = new ArrayList<String>();	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xchistorypiclist);
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, and this line then throws.
		c_cur_id = bundle.getString("c_id");
		c_cur_title = bundle.getString("c_title");
		c_cur_mode = bundle.getInt("c_mode");
		// 初始化
		pub_mOpenHelper = new SQLiteHelper(this);
		// 清空本地临时表
		try {
			// Removes rows left from earlier visits for this user; any SQLException is ignored and
			// the screen still opens.
			SQLiteDatabase db_clear = pub_mOpenHelper
					.getWritableDatabase();
			db_clear
					.execSQL("Delete FROM tmp_xcpic where cuid=?", new Object[] { ((pubapplication) this.getApplication()).c_pub_cur_user });
		} catch (android.database.SQLException ee) {
			;
		}
		// 遮罩设置 默认不显示
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout xchistorypiclist_RLayout = (RelativeLayout) findViewById(R.id.xchistorypiclist_RLayout);
		xchistorypiclist_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// The loading overlay covers the whole layout but stays hidden until an import starts.
		loadshowFramelayout.setVisibility(View.GONE);
		// 选择图片
		gview_xchistorypiclist = (GridView) findViewById(R.id.gview_xchistorypiclist);
		gview_xchistorypiclist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				CheckedTextView checkedTextView = (CheckedTextView) view
						.findViewById(R.id.chk_xchistorypiclistview);
				// The view is toggled first, then the new state is recorded and saved; if the
				// database write fails, the adapter's flag is set back so the next getView redraws
				// the old state.
				checkedTextView.toggle();
				mAdapter.setCheckItem(position, checkedTextView.isChecked());
				// The formatted taken date is stored with the path and, with the user, is also the
				// key the delete uses.
				String tmp_date=((Map<String, String>) mAdapter.mList.get(position)).get(imageInfo).toString();
				if(checkedTextView.isChecked()){
					//插入
					if (!checkxcpictosqldata(((String)arr_pic_file.get(position)).toString(),tmp_date,1)){
						mAdapter.setCheckItem(position, false); //保存失败
					}
				}else{
					//删除
					if (!checkxcpictosqldata(((String)arr_pic_file.get(position)).toString(),tmp_date,0)){
						mAdapter.setCheckItem(position, true); //保存失败
					}
				}
			}
		});
		// If the image query or the adapter throws, onCreate returns here, so the back and OK
		// buttons get no listeners.
		try {
			String[] from = new String[] { imageID, imageInfo };
			mAdapter = new MultipleChoiceImageListAdapter(this,
					GetImageList(), R.layout.xchistorypiclistview, from,
					new int[] { R.id.img_xchistorypiclistview,
							R.id.chk_xchistorypiclistview });
			gview_xchistorypiclist.setAdapter(mAdapter);
		} catch (Exception e) {
			return;
		}
		// 处理返回
		ImageView img_xchistorypiclist_return = (ImageView)findViewById(R.id.img_xchistorypiclist_return);
		img_xchistorypiclist_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (c_cur_mode ==1){
					finish(); //为结果打开时直接返回
				}else{
					opentoxcdetailadd();
				}
			}
		});	
		//开始导入
		Button img_xchistorypiclist_ok = (Button) findViewById(R.id.img_xchistorypiclist_ok);
		img_xchistorypiclist_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SQLiteDatabase db_read = pub_mOpenHelper
						.getWritableDatabase();
				// Reads the current user's rows in tmp_xcpic, sorted by taken date so details are
				// inserted in time order.
				String sql_read ="SELECT cpicpath,cdate,cuid FROM tmp_xcpic where cuid=? order by cdate";
                // Each row returned becomes one imported detail; an empty result shows the "select
                // pictures first" toast instead.
                Cursor myCursor_read=db_read.rawQuery(sql_read, new String[] { ((pubapplication) XCHistoryPicListview.this.getApplication()).c_pub_cur_user });
                if(myCursor_read.moveToFirst())
                {
                	// The overlay is shown before the loop and hidden after a delay once
                	// navigation has started.
                	closeloadshowpar(true);
                	int i = 0;
                	do {
                		String db_tmp_picpath= myCursor_read.getString(myCursor_read.getColumnIndex("cpicpath"));
	            		String db_tmp_date= myCursor_read.getString(myCursor_read.getColumnIndex("cdate"));
	            		String db_tmp_uid= myCursor_read.getString(myCursor_read.getColumnIndex("cuid"));
                		String tmp_addr="";
						String tmp_lat="";
						String tmp_lng="";
                		// Imported details get an empty address and coordinates and the title "无";
                		// the other literal arguments are passed as they stand.
                		String tmp_title="无";
	            		((pubapplication) XCHistoryPicListview.this.getApplication())
						.InsertSQLXCDetail(c_cur_id, db_tmp_uid, tmp_addr, "1",
								db_tmp_date, tmp_lat, tmp_lng, tmp_title, db_tmp_picpath,
								"0", "1", "1", "0", "0", "0", "", "", "0","1");
	            		// Counts inserted rows for the toast; three ticked pictures give
	            		// "共有3条记录导入".
	            		i =i +1;
	            	} while (myCursor_read.moveToNext());
	            	((pubapplication) XCHistoryPicListview.this.getApplication()).showpubToast("导入成功，共有"+i+"条记录导入！"); //导入成功，共有XX条记录导入！
	            	if (c_cur_mode ==1){
	            		returntoxcdetail();
	            	}else{
	            		opentoxcdetailadd();
	            	}
					closeloadshowpar(false);
                }else{
                	((pubapplication) XCHistoryPicListview.this.getApplication()).showpubToast("对不起，请先选择行程历史图片！");
                }
				// Closed on both branches, after navigation has been requested.
				myCursor_read.close();
			}
		});	
	}
	//打开新增
	private void opentoxcdetailadd(){
		// 打开程序
		Intent mainIntent = new Intent();
		mainIntent.setClass(XCHistoryPicListview.this,
				XCDetailList.class);
		Bundle bundle = new Bundle();
		bundle.putString("c_id", c_cur_id);
		bundle.putString("c_title", c_cur_title);
		bundle.putString("c_user",
				((pubapplication) getApplication()).c_pub_cur_user);
		bundle.putString("c_username",
				((pubapplication) getApplication()).c_pub_cur_name);
		bundle.putString("c_userpic",
				((pubapplication) getApplication()).c_pub_cur_pic);
		bundle
		.putString(
				"c_isoff",
				"1");
		bundle
		.putString(
				"c_isopen",
				"1");
		bundle
		.putString(
				"c_iszwtj",
				"0");
		bundle.putInt("c_cur_isweb",0);
		mainIntent.putExtras(bundle);
		// 退出本程序
		startActivity(mainIntent);
		finish();
	}
	//返回行程列表并刷新
	private void returntoxcdetail(){
		setResult(RESULT_OK);
		finish();
	}
	//把选中的图片写入或移出SQLITE本地临时表
	public boolean checkxcpictosqldata(String tmp_path,String tmp_date,int tmp_ms) {
		// True only when execSQL did not throw; the click handler uses false to undo the check
		// change.
		boolean tmp_flag = false;		
		SQLiteDatabase db = pub_mOpenHelper
				.getWritableDatabase();
		// 1 inserts; any other value deletes.
		if (tmp_ms==1){	//增加
			// clb and cflag are fixed to '1' and the other text columns are empty; the caller
			// supplies path, date and user.
			String strsql = "insert into tmp_xcpic (cpicpath,cdate,clb,cuid,cname,ccontext,cflag,cRemark) values(" +
			"?,?,'1',?,'','','1',''" +
			");";
			try {
				db.execSQL(strsql, new Object[] { tmp_path, tmp_date, ((pubapplication) this.getApplication()).c_pub_cur_user });
				tmp_flag = true;
			} catch (android.database.SQLException ee) {
			}			
		}else{//删除
			// Deletes every row for this user with the same path and date, so duplicates are
			// removed together.
			String strsql = "Delete FROM tmp_xcpic where cuid=? and cpicpath=? and cdate=?";
			try {
				db.execSQL(strsql, new Object[] { ((pubapplication) this.getApplication()).c_pub_cur_user, tmp_path, tmp_date });
				tmp_flag = true;
			} catch (android.database.SQLException ee) {
			}
		}
		return tmp_flag;
	}	
	// 获取图库图片
	private ArrayList<Map<String, String>> GetImageList() {
		ArrayList<Map<String, String>> imageList = new ArrayList<Map<String, String>>();
		Uri uri_ = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection_ = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.Media.DATE_TAKEN };
		String selection_ = MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
		// 只查询jpeg的图片
		String[] selectionArgs_ = new String[] { "image/jpeg" };
		// Sorted by display name; the loop below walks it backwards, so the grid shows names in
		// descending order.
		Cursor mCursor = getContentResolver().query(uri_, projection_, selection_,
				selectionArgs_, MediaStore.Images.Media.DISPLAY_NAME);
		imageList.clear();
		if (mCursor != null) {
			// On an empty cursor moveToLast fails and the position stays -1, so the loop is
			// skipped; moveToPrevious from the first row also sets -1 and ends it.
			mCursor.moveToLast();
			while (mCursor.getPosition() >= 0) {
				// 只取相机拍摄目录下的图片
				if (mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)).indexOf("/sdcard/DCIM/Camera/")>=0) {
					HashMap<String, String> imageMap = new HashMap<String, String>();
					imageMap.put(imageID, mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media._ID)));
					// DATE_TAKEN is in milliseconds and is shown as text in the device's default
					// time zone.
					imageMap.put(imageInfo, time2String(mCursor.getLong(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))));
					imageList.add(imageMap);
					arr_pic_file.add(mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA)));
				}
				mCursor.moveToPrevious();
			}
			mCursor.close();
		}
		return imageList;
	}

	private String time2String(long time) {
		// The pattern uses 24-hour time; a new formatter is made on each call.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentTime = new Date(time);
		return format1.format(currentTime);

	}

	/**
	 * Tracks check state by position itself instead of relying on the GridView's choice mode.
	 */
	class MultipleChoiceImageListAdapter extends SimpleAdapter {
		LayoutInflater mInflater;
		private List<Integer> state;
		private List<? extends Map<String, ?>> mList;
		/**
		 * map holds one flag per position, all false at first; state holds checked positions in
		 * the order they were checked.
		 */
		private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

		public MultipleChoiceImageListAdapter(Context context,
				List<Map<String, String>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			mInflater = LayoutInflater.from(context);
			mList = data;
			for (int i = 0; i < data.size(); i++) {
				map.put(i, false);
			}
			state = new ArrayList<Integer>();
		}

		@Override
		public int getCount() {
			// Count comes from the list passed in, the same one indexed by arr_pic_file.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The position is removed before being added back, so it appears at most once; checking 2,
		 * then 5, then unchecking and rechecking 2 leaves state as [5, 2].
		 */
		public void setCheckItem(int position, Boolean isChecked) {
			map.put(position, isChecked);
			if (state.contains(position)) {
				// The cast makes this remove(Object) by value rather than remove(int) by index.
				state.remove((Object) position);
			}
			if (isChecked) {
				state.add(position);
			}
		}

		/**
		 * Returns the checked positions as longs, in the order they were checked.
		 */
		public long[] getCheckItemIds() {
			int count = state.size();
			long[] ids = new long[count];
			for (int i = 0; i < count; i++) {
				ids[i] = (Integer) state.get(i);
			}
			return ids;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; only the check mark and image are rebound below.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.xchistorypiclistview, null);
			}
			CheckedTextView checkedTextView = (CheckedTextView) convertView
					.findViewById(R.id.chk_xchistorypiclistview);
			// map has an entry for every position from the constructor, so the unboxing here finds
			// a value.
			checkedTextView.setChecked(map.get(position));
			ImageView image = (ImageView) convertView
					.findViewById(R.id.img_xchistorypiclistview);
			// The MediaStore id kept as text is parsed back to a long, and the micro thumbnail is
			// loaded on the calling thread for each bound cell.
			Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), Long
					.parseLong((String) mList.get(position).get(imageID)),
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
			image.setImageBitmap(bm);
			return convertView;
		}
	}
	//显示或隐藏进度条
	private void closeloadshowpar(boolean b_flag) {
		// true shows the overlay at once; false hides it 1000 ms later through a Handler on the
		// calling thread.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			};
			handler.postDelayed(runnable, 1000);
		}
	}
}
