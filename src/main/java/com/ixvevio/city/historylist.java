/*
 * Shows the saved history of points for one category and opens a chosen point's detail screen. On
 * creation it reads the record ids for the passed category from the local table ixvevio_history.
 * If there are any, a background thread fetches their details as XML from c_zbpt_xml and adds each
 * parsed row to resList on the UI thread. With no ids it shows a single placeholder row. Tapping a
 * row decodes its "id@$@lat@$@lng" value and starts sceneryhome. The search button opens
 * scenerylist, whose selection comes back through SharedPreferences "Text" in onActivityResult,
 * and the delete button clears category "2" after confirmation.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class historylist extends Activity {

	ListView mListView;
	ListViewAdapter adapter;
	/**
	 * Backing list of the adapter; the background thread never touches it directly and only posts
	 * additions through runOnUiThread.
	 */
	List<Map<String, Object>> resList;
	SQLiteHelper mOpenHelper;

	public ProgressDialog myDialog = null; // 加载对话框
	private String c_cur_area = "";		//当前城市号
	private String c_cur_areaname = "";	//当前城市名
	private double c_cur_lat = 0;	//当前城市GPS纬度坐标
	private double c_cur_lng = 0;	//当前城市GPS经度坐标
	/**
	 * Default only; onCreate overwrites it from the "c_lb" extra and uses it to choose which
	 * history rows to read.
	 */
	private int c_cur_lb = 2;		//数据类别

	public String c_zbpt_xml = "http://m.cityguide.example/pub/zbptdataxml.asp";//自由坐标数据下载连接

	private final int NODATA_ITEM = 8;	// 无数据提示

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be requested before setContentView, otherwise Android throws when the window
		// feature is added after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historylist);
		pubapplication.getInstance().addActivity(this);

		// The starting Intent must carry extras; a missing bundle makes the following getString
		// calls fail with a NullPointerException.
		final Bundle bundle = this.getIntent().getExtras(); // 获得传递的数据包
		c_cur_area = bundle.getString("c_areano");
		c_cur_areaname = bundle.getString("c_areaname");
		c_cur_lat = bundle.getDouble("c_cur_lat");
		c_cur_lng = bundle.getDouble("c_cur_lng");
		c_cur_lb = bundle.getInt("c_lb");

		ImageView btn_historylist_return = (ImageView) findViewById(R.id.btn_historylist_return);
		btn_historylist_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 设置返回
				historylist.this.finish();
			}
		});
		
		Button history_btn_del = (Button) findViewById(R.id.history_btn_del);
		history_btn_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delshowwindows();
			}
		});
		
		Button btn_historylist_search = (Button) findViewById(R.id.btn_historylist_search);
		btn_historylist_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callsceneryclick();//查找景点
			}
		});

		mOpenHelper = new SQLiteHelper(this);//历史记录数据库
		mListView = (ListView) findViewById(R.id.history_searchList);
		resList = new ArrayList<Map<String, Object>>();

		// The local read uses the passed category, while the web request below always asks with
		// category "2".
		String listid = readhistorysqldata(String.valueOf(c_cur_lb));
		if (listid.length() != 0) {
			// The fetch runs off the UI thread because it performs network I/O; any exception,
			// including a parse failure part way through, is only printed, and rows already posted
			// stay in the list.
			new Thread() { public void run() { //在后台线程读取，行在界面线程加入
			try {
				// Arguments are category "2", an empty area number, the comma-separated ids, at
				// most 200 records and page 1.
				readwebdataxml("2", "", listid,"200","1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			} }.start();
			
			// Screens at least 480 pixels wide get the big row layout; both branches bind the same
			// four keys, including the "info" line built in readwebdataxml.
			final DisplayMetrics dm = new DisplayMetrics();  
	        getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        if(dm.widthPixels>=480)
	            adapter = new ListViewAdapter(this, mListView, resList,R.layout.listview_big,
	        			new String[] {"db_a","info", "img", "db_b" },
	        			new int[] { R.id.stationTitle, R.id.stationInfo, R.id.stationImg,android.R.id.text1 });   
	        else
	        	adapter = new ListViewAdapter(this, mListView, resList,R.layout.listview_lit,
	        			new String[] {"db_a","info", "img", "db_b" },
	        			new int[] { R.id.stationTitle, R.id.stationInfo, R.id.stationImg,android.R.id.text1 }); 


		} else {
			// The placeholder adapter omits "info" because defaultshowlist puts no such key.
			defaultshowlist();//没有记录时提示
			adapter = new ListViewAdapter(this, mListView, resList,R.layout.listview_lit,
        			new String[] {"db_a", "img", "db_b" },
        			new int[] { R.id.stationTitle, R.id.stationImg,android.R.id.text1 }); 
		}

		mListView.setAdapter(adapter); 
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {    
				// A position equal to the adapter's count is ignored; real rows are 0 to
				// getCount()-1.
				if( position != adapter.getCount()){
					String cname = resList.get(position).get("db_a").toString();
					String cinfo = resList.get(position).get("db_b").toString();
	                // Only rows whose db_b contains the separator after at least one character
	                // navigate; the placeholder's empty db_b falls through to the no-data dialog.
	                // Example: "123@$@30.5@$@114.3" gives cid "123", then cinfo "30.5@$@114.3",
	                // clat "30.5" and clng "114.3".
	                if(cinfo.indexOf("@$@")>0)
	                {
	                	String cid = cinfo.substring(0,cinfo.indexOf("@$@"));
	                	cinfo = cinfo.substring(cinfo.indexOf("@$@")+3);
	                	String clat = cinfo.substring(0,cinfo.indexOf("@$@"));
	                	String clng = cinfo.substring(cinfo.indexOf("@$@")+3);
	                	
						// 设置点击事件时的意图
						Intent mainIntent = new Intent()
								.setClass(historylist.this, sceneryhome.class);
						Bundle bundle = new Bundle(); 
						bundle.putString("c_areano", cid);
						bundle.putString("c_areaname", cname);
						bundle.putDouble("c_cur_lat", Double.parseDouble(clat));
						bundle.putDouble("c_cur_lng", Double.parseDouble(clng));
						// The detail screen is opened with category 1, not with this screen's
						// c_cur_lb.
						bundle.putInt("c_lb", 1);//显示用
						mainIntent.putExtras(bundle);
						startActivity(mainIntent);
	                }else{
	                	((pubapplication) getApplication()).showWinDialog(historylist.this,NODATA_ITEM);//提示
	                }
				}
			} 
		});
		
        // 设置列表背景
  		if (((pubapplication) getApplication()).c_pub_cur_mrbg.length() != 0) {
  			// Values "1" to "6" choose built-in backgrounds; any other non-empty value is treated
  			// as an image file path, and an empty value gives the default background.
  			if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1")) {
  				mListView.setBackgroundResource(R.drawable.btm_tmbj);
  			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2")) {
  				mListView.setBackgroundResource(R.drawable.repeat_03_bg);
  			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3")) {
  				mListView.setBackgroundResource(R.drawable.repeat_04_bg);
  			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4")) {
  				mListView.setBackgroundResource(R.drawable.repeat_05_bg);
  			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5")) {
  				mListView.setBackgroundResource(R.drawable.repeat_06_bg);
  			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6")) {
  				mListView.setBackgroundResource(R.drawable.repeat_07_bg);
  			}else{
  				Drawable bgpic = Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
  				mListView.setBackgroundDrawable(bgpic);
  			}
  		} else {
  			mListView.setBackgroundResource(R.drawable.repeat_01_bg);
  		}
	}

	/**
	 * 删除最近数据
	 */
	protected void deltemphistory(String tmp_lb) {
		// The database is closed after the delete whether or not the statement raised an
		// SQLException.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase(); 
		try {
			db.execSQL("delete from ixvevio_history where clb='"+tmp_lb+"'");
		} catch (SQLException e) { 
			Toast.makeText(this, "删除记录出错", Toast.LENGTH_LONG).show();
		}
		db.close();
	}

	/**
	 * 读取最近数据
	 */
	private String readhistorysqldata(String tmp_lb) {
		String tmp_listid = "";
		// Ids are concatenated with a leading comma, then everything up to the first comma is cut
		// off. Rows "5","9" build ",5,9" and return "5,9"; with no rows "" has no comma, indexOf
		// is -1, and substring(0) returns "".
		SQLiteDatabase db_read = mOpenHelper.getWritableDatabase();
        String strsql = "SELECT * FROM ixvevio_history where clb='"+tmp_lb+"'";
        Cursor myCursor_read = db_read.rawQuery(strsql, null);
		if (myCursor_read.moveToFirst()) {
			do {
				tmp_listid = tmp_listid +"," + myCursor_read.getString(myCursor_read.getColumnIndex("cid"));
			} while (myCursor_read.moveToNext()); // 若还有下一行则继续循环
		}
		myCursor_read.close();
		if (tmp_listid.length() >= 0) {
			tmp_listid = tmp_listid.substring(tmp_listid.indexOf(",") + 1);
		}
		return tmp_listid;
	}

	// 景点点击事件
	private void callsceneryclick() {
		// Request code 0 is the value onActivityResult checks for this screen's result.
		Intent intent = new Intent();
		// 设置当前的窗口切换到scenerylist.class.
		intent.setClass(historylist.this, scenerylist.class);
		// 开始跳转窗口
		historylist.this.startActivityForResult(intent, 0);
	}
	
	// 显示无数据项
	private void defaultshowlist() {
		// The empty db_b marks this row as not navigable in the item click handler.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("db_a", "暂时没有数据！");
		resMap.put("img", R.drawable.bg_no);
		resMap.put("db_b", "");
		
		resList.add(resMap);
	}
	
	/**
	 * 读取在线数据
	 * 
	 * @param tmp_id 逗号分隔的记录号
	 * @throws Exception
	 */
	private void readwebdataxml(String tmp_lb,String tmp_areano,String tmp_id,String tmp_num,String tmp_page) throws Exception {
		// The response is parsed only when it is not the marker "http_error_400"; other content is
		// handed straight to the DOM parser.
		String xml = pubfunc.getContent(c_zbpt_xml+"?c_lb="+tmp_lb+"&c_areano="+tmp_areano+"&c_id="+tmp_id+"&c_all=3&c_num="+tmp_num+"&c_page="+tmp_page, "utf-8", 6);
		if (!xml.equalsIgnoreCase("http_error_400")) {
			// 获得DOM解析器工厂的实例
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE与外部实体
			try {
				// If the parser does not support this feature the error is printed and parsing
				// continues without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			dbf.setExpandEntityReferences(false);
			// 从DOM工程中获得DOM解析器
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// 把要解析的xml文件转化为输入流，以便DOM解析器解析它
			InputStream xmlss = new ByteArrayInputStream(xml.getBytes());
			Document doc = builder.parse(xmlss);
			// 获得xml文件的根元素
			Element root = doc.getDocumentElement();
			// 获得记录总数
			String c_t_count = root.getElementsByTagName("t_count").item(0)
					.getFirstChild().getNodeValue();
			// 获得所有lists元素
			NodeList books = root.getElementsByTagName("lists");
			// Every lists element must contain c_name, c_id, c_lat, c_lng, c_add, c_areaname and
			// c_pic with text, otherwise getFirstChild() is null and the resulting exception ends
			// the whole load.
			if (books.getLength() > 0) {
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					// c_name;
					Element e_name = (Element) book
							.getElementsByTagName("c_name").item(0);
					String c_name = e_name.getFirstChild().getNodeValue();
					// c_id;
					Element e_id = (Element) book.getElementsByTagName("c_id")
							.item(0);
					String c_id = e_id.getFirstChild().getNodeValue();
					// c_lat;
					Element e_lat = (Element) book
							.getElementsByTagName("c_lat").item(0);
					String c_lat = e_lat.getFirstChild().getNodeValue();
					// c_lng;
					Element e_lng = (Element) book
							.getElementsByTagName("c_lng").item(0);
					String c_lng = e_lng.getFirstChild().getNodeValue();
					// c_add;
					Element e_add = (Element) book
							.getElementsByTagName("c_add").item(0);
					String c_add = e_add.getFirstChild().getNodeValue();
					// c_areaname;
					Element e_areaname = (Element) book.getElementsByTagName(
							"c_areaname").item(0);
					String c_areaname = e_areaname.getFirstChild()
							.getNodeValue();
					// c_pic;
					Element e_pic = (Element) book.getElementsByTagName("c_pic")
							.item(0);
					String c_pic = e_pic.getFirstChild().getNodeValue();
					// A one-character c_pic is replaced with the placeholder image address.
					if (c_pic.length() == 1) {
						c_pic = "http://m.cityguide.example/img/noimg/noimg_100x60.jpg";
					}

					Map<String, Object> resMap = new HashMap<String, Object>();
					resMap.put("db_a", c_name);
					// Address and area name are shown on two lines within the same info field.
					resMap.put("info", c_add + "\r\n" + c_areaname);
					resMap.put("img", c_pic);
					// Encoded as "id@$@lat@$@lng", the format the item click handler splits apart.
					resMap.put("db_b", c_id + "@$@" + c_lat + "@$@" + c_lng);
					
					// Each row is posted separately, so the list grows while parsing continues;
					// resMap is a fresh map per iteration, so every posted Runnable adds its own
					// row.
					runOnUiThread(new Runnable() { public void run() {
					resList.add(resMap);
					adapter.notifyDataSetChanged();
					} });
				}// for
			}else{
				// The placeholder appears only when there are no lists elements and t_count is 0;
				// a non-numeric t_count throws and ends the load.
				if(Integer.parseInt(c_t_count)==0){
					runOnUiThread(new Runnable() { public void run() {
					defaultshowlist();
					adapter.notifyDataSetChanged();
					} });
				}
			}
		}
	}

	// 切换城市
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// scenerylist stores the chosen name under "citytext" and "jdno@$@0@$@0" under "citytext2"
		// before returning RESULT_OK.
		if(requestCode==0 && resultCode==Activity.RESULT_OK)
		{
			SharedPreferences preferences = getSharedPreferences("Text",Activity.MODE_PRIVATE);			
			c_cur_areaname = preferences.getString("citytext", null);
			String cInfo = preferences.getString("citytext2", null);
			if(cInfo.indexOf("@$@")>0)
				c_cur_area = cInfo.substring(0,cInfo.indexOf("@$@"));
			// Runs whether or not the if above matched. Example: "1234@$@0@$@0" sets c_cur_area to
			// "1234", then cinfo is "0@$@0", giving latitude 0 and longitude 0.
			cInfo = cInfo.substring(cInfo.indexOf("@$@")+3);
			c_cur_lat = Double.parseDouble(cInfo.substring(0,cInfo.indexOf("@$@")));
			c_cur_lng = Double.parseDouble(cInfo.substring(cInfo.indexOf("@$@")+3));
			
			// Selections from scenerylist always carry zero coordinates, so they take this branch:
			// the area is saved under category "2" and its detail screen opens; a non-zero pair
			// does nothing here.
			if(c_cur_lat == 0 || c_cur_lng == 0){
				((pubapplication) getApplication()).savetemphistory("2",c_cur_area);
				
				// 设置点击事件时的意图
				Intent mainIntent = new Intent().setClass(historylist.this,
						sceneryhome.class);
				Bundle bundle = new Bundle(); // 存数据,要传递的数据
				bundle.putString("c_areano", c_cur_area);
				bundle.putString("c_areaname", c_cur_areaname);
				bundle.putDouble("c_cur_lat", c_cur_lat);
				bundle.putDouble("c_cur_lng", c_cur_lng);
				bundle.putInt("c_lb", 1);//显示用
				mainIntent.putExtras(bundle); // 用意图传递数据包
				startActivity(mainIntent); // 启动景点页面
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 删除历史记录确认
	private void delshowwindows() {
		// The positive button deletes the category "2" history and closes this screen; the
		// negative button only dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(this).setIcon(
			R.drawable.icon).setTitle(R.string.hint_title).setMessage(
			R.string.btn_delhint).setPositiveButton(R.string.queren_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deltemphistory("2");//删除自由坐标数据
						finish();
					}
				}).setNegativeButton(R.string.quxiao_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();// 创建对话框

		dialog.show();
	}
}
