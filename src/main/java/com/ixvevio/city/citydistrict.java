/*
 * Lets the user pick a business district or a nearby scenic spot for an area code received in the
 * intent. A background thread fetches both lists from the server into citydist_data, then the UI
 * thread binds that same list to the ListView. Each group is preceded by a header row whose db_b
 * is "". Tapping a real row stores its name and its "id@$@lat@$@lng" value in the "Text"
 * preferences and finishes the activity. getcitydistrict builds the same two-group list from the
 * local areacity and jindian tables instead.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class citydistrict extends Activity {
	private ListView citydistrict;
    List<Map<String, Object>> citydist_data = new ArrayList<Map<String, Object>>();
    SQLiteDatabase database;
    public Cursor myCursor_dist;
    public Cursor myCursor_dist_1;
	public String c_zbpt_xml="http://m.cityapp.example/pub/zbptdataxml.asp";

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citydistrict);
		database = ((pubapplication) getApplication()).pub_database;
		//线程
	    if (Build.VERSION.SDK_INT > 10) {
	         // On API levels above 10, disk and network use on the main thread is logged. Leaked
	         // SQLite objects kill the process (penaltyDeath), so every cursor opened here must be
	         // closed.
	         StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
	         StrictMode.setThreadPolicy(policy);
	         StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
	    }
	    
	    Bundle bundle = getIntent().getExtras();
        String c_areano = bundle.getString("c_areano");
		goto_city_view(c_areano);
	}

	private void goto_city_view(final String c_areano) {
		new Thread() { public void run() { //在后台线程读取，回到界面线程显示列表
		try {
			// A fetch failure is only printed. The list is still bound, showing whatever rows were
			// added before the error.
			getwebcitydistrict(c_areano);
        } catch (Exception e) {
            e.printStackTrace();
        }
		runOnUiThread(new Runnable() { public void run() {
		// Views are looked up and bound only here on the UI thread, after the worker has finished
		// filling citydist_data.
		citydistrict = (ListView) findViewById(R.id.citydistrict_list);
		citydistrict.setAdapter(new MySimpleAdapter1(citydistrict.this, getData(),
				R.layout.city_list_item_1, new String[] { "db_a" },
				new int[] { R.id.indexitem }));
		citydistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
				// The position indexes citydist_data directly. This works because getData hands
				// the adapter that same list instance.
				String aaa = citydist_data.get(position).get("db_a").toString();
				String bbb = citydist_data.get(position).get("db_b").toString();
				// Header rows hold the "" literal in db_b and are not selectable. Data rows hold a
				// concatenated string and pass the check.
				if (((bbb!=""))) {
					v.setBackgroundColor(Color.BLUE);
					SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("citydisttext", aaa);
					editor.putString("citytext2", bbb);
					// RESULT_OK is set only when the preferences commit succeeds. The activity
					// finishes either way, so a failed commit returns the default canceled result.
					if (editor.commit()) {
						setResult(RESULT_OK);
					}
					finish();
				}
			}

		});
		} });
		} }.start();
	}

    /**
     * 读取商业区域及周边景点列表
     * @throws Exception
     */
    private void getwebcitydistrict(String c_areano) throws Exception {
        // Clearing first keeps a repeated load from duplicating rows. The order is: district
        // header, type "1" rows, scenic header, type "2" rows.
        citydist_data.clear();

		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("db_a", "◎选择下列商业区域：");
		temp.put("db_b", "");
		citydist_data.add(temp);

		readwebdataxml("1",c_areano);

        Map<String, Object> temp1 = new HashMap<String, Object>();
		temp1.put("db_a", "◎选择下列周边景点：");
		temp1.put("db_b", "");
		citydist_data.add(temp1);

		readwebdataxml("2",c_areano);
    }

	private void readwebdataxml(String c_lb,String c_areano) throws Exception{
		String xml;
		xml = pubfunc.getContent(c_zbpt_xml + "?c_lb=" + c_lb + "&c_areano="
				+ c_areano, "utf-8", 6);

		// A response equal to "http_error_400" adds no rows for that group, but the headers stay.
		if (!xml.equalsIgnoreCase("http_error_400")) {
			Document doc;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(xml.getBytes());
			doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			NodeList books = root.getElementsByTagName("lists");

			for (int i = 0; i < books.getLength(); i++) {
				Element book = (Element) books.item(i);

				Element e_c_name = (Element) book.getElementsByTagName("c_name")
						.item(0);
				String c_name = e_c_name.getFirstChild().getNodeValue();

				Element e_c_id = (Element) book.getElementsByTagName("c_id")
						.item(0);
				String c_id = e_c_id.getFirstChild().getNodeValue();

				Element e_c_lat = (Element) book.getElementsByTagName("c_lat")
						.item(0);
				String c_lat = e_c_lat.getFirstChild().getNodeValue();

				Element e_c_lng = (Element) book.getElementsByTagName("c_lng")
						.item(0);
				String c_lng = e_c_lng.getFirstChild().getNodeValue();

				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("db_a", c_name);
				// Example: id 12, lat 31.2 and lng 121.4 give "12@$@31.2@$@121.4". The click
				// handler stores this string as citytext2.
				temp.put("db_b", c_id + "@$@" + c_lat + "@$@" + c_lng);
				citydist_data.add(temp);
			}
		}
	}
	
	private void getcitydistrict(String c_areano) {

		myCursor_dist = database.rawQuery(
				"SELECT * FROM areacity where areano=?", new String[] { c_areano });
		// 所查询列的索引
		int db_id = myCursor_dist.getColumnIndex("areano");
		int db_name = myCursor_dist.getColumnIndex("name");
		int db_glat = myCursor_dist.getColumnIndex("cGLat");
		int db_glng = myCursor_dist.getColumnIndex("cGLng");

		// 清空原有数据
		citydist_data.clear();

		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("db_a", "◎选择下列商业区域：");
		temp.put("db_b", "");
		citydist_data.add(temp);

		if (myCursor_dist.moveToFirst()) {
			do {
				Map<String, Object> temp1 = new HashMap<String, Object>();
				temp1.put("db_a", myCursor_dist.getString(db_name));
				temp1.put("db_b", myCursor_dist.getString(db_id) + "@$@"
						+ myCursor_dist.getString(db_glat) + "@$@"
						+ myCursor_dist.getString(db_glng));
				citydist_data.add(temp1);
			} while (myCursor_dist.moveToNext());
		}
		// Closed before the second query so StrictMode's leaked-object check never sees it open.
		myCursor_dist.close();
		
		myCursor_dist_1 = database.rawQuery(
				"SELECT * FROM jindian where areano=?", new String[] { c_areano });
		int db_id_1 = myCursor_dist_1.getColumnIndex("areano");
		int db_name_1 = myCursor_dist_1.getColumnIndex("name");
		int db_glat_1 = myCursor_dist_1.getColumnIndex("cGLat");
		int db_glng_1 = myCursor_dist_1.getColumnIndex("cGLng");
		
		Map<String, Object> temp_1 = new HashMap<String, Object>();
		temp_1.put("db_a", "◎选择下列周边景点：");
		temp_1.put("db_b", "");
		citydist_data.add(temp_1);
		
		if (myCursor_dist_1.moveToFirst()) {
			do {
				Map<String, Object> temp1 = new HashMap<String, Object>();
				temp1.put("db_a", myCursor_dist_1.getString(db_name_1));
				temp1.put("db_b", myCursor_dist_1.getString(db_id_1) + "@$@"
						+ myCursor_dist_1.getString(db_glat_1) + "@$@"
						+ myCursor_dist_1.getString(db_glng_1));
				citydist_data.add(temp1);
			} while (myCursor_dist_1.moveToNext());
		}
		
		myCursor_dist_1.close();
		
	}

	private List<Map<String, Object>> getData() {
		return citydist_data;
	}
}
