/*
 * Shows a fixed, single-level list of expense categories and stores the one the user taps.
 * getfysortlist fills the shared list fysortlist_data with maps that hold a display label under
 * db_a and an id under db_b. The same list is handed to the adapter through getData, and the click
 * listener reads back the tapped row by its position. A chosen id and label are written to the
 * "Text" preferences and the activity then finishes, so callers read the choice from preferences
 * rather than from the result intent.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FYSortList extends Activity
{
	private ListView			citydistrict;
	/**
	 * Backing rows for the list. Index i here is list position i, so the click handler and the
	 * adapter must keep using this same list instance in this order. Rows with an empty db_b are
	 * group headers, db_b "0" is the reset row, and every other db_b is a category id.
	 */
	List<Map<String, Object>>	fysortlist_data	= new ArrayList<Map<String, Object>>();
	
	public void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citydistrict);
		goto_city_view();
	}
	
	/******************************************************************************************************/
	// 打开控件初始状态
	private void goto_city_view()
	{
		// The list is filled before the adapter is created, so the adapter sees every row from its
		// first layout pass.
		getfysortlist();
		citydistrict = (ListView) findViewById(R.id.citydistrict_list);
		// Only db_a is bound, to the indexitem view of each row, so the ids in db_b are never
		// displayed.
		citydistrict.setAdapter(new simpleadapter_sort(this, getData(), R.layout.city_list_item_1, new String[] { "db_a" }, new int[] { R.id.indexitem }));
		citydistrict.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				String aaa = fysortlist_data.get(position).get("db_a").toString(); // 名称
				String bbb = fysortlist_data.get(position).get("db_b").toString(); // 编号
				// Header rows carry an empty id, so tapping them does nothing and the screen stays
				// open.
				if (bbb.length() != 0)
				{
					v.setBackgroundColor(Color.BLUE);
					// The first row, id "0", clears the selection: the saved name becomes the
					// placeholder label and the saved id becomes an empty string.
					if (bbb.equals("0"))
					{
						aaa = "选择费用分类";
						bbb = "";
					}
					// 保存分类ID和名称
					SharedPreferences sp = getSharedPreferences("Text", MODE_PRIVATE);
					SharedPreferences.Editor spe = sp.edit();
					spe.putString("fysortname", aaa);
					spe.putString("fysortid", bbb);
					// RESULT_OK is set only when commit reports that the write reached storage.
					// finish runs either way, so a failed write returns with the default result.
					if (spe.commit())
					{
						setResult(RESULT_OK);
					}
					finish();
				}
			}
		});
	}
	
	/******************************************************************************************************/
	// 初始化费用分类列表
	private void getfysortlist()
	{
		// Clearing first keeps a repeated call from appending a second copy of every row.
		fysortlist_data.clear();
		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("db_a", "选择行程中产生费用的分类(返回)");
		map0.put("db_b", "0");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "◎交通：");
		map0.put("db_b", "");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "机票费用");
		// Ids are four digits whose first two digits are shared by the group under one header. For
		// example, 1101 to 1106 follow the transport header, 12xx follow lodging, and so on up to
		// 1601 under the last header.
		map0.put("db_b", "1101");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "车船费用");
		map0.put("db_b", "1102");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "路桥、油");
		map0.put("db_b", "1103");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "打车租车");
		map0.put("db_b", "1104");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "公共交通");
		map0.put("db_b", "1105");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "其它交通费用");
		map0.put("db_b", "1106");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "◎住宿：");
		map0.put("db_b", "");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "宾馆酒店");
		map0.put("db_b", "1201");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "旅馆客栈");
		map0.put("db_b", "1202");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "其它住宿费用");
		map0.put("db_b", "1203");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "◎餐饮");
		map0.put("db_b", "");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "早中晚餐");
		map0.put("db_b", "1301");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "零食花费");
		map0.put("db_b", "1302");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "其它餐饮费用");
		map0.put("db_b", "1303");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "◎门票");
		map0.put("db_b", "");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "景点门票");
		map0.put("db_b", "1401");
		fysortlist_data.add(map0);
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "其它门票费用");
		map0.put("db_b", "1402");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "◎购物");
		map0.put("db_b", "");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "购物消费");
		map0.put("db_b", "1501");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "◎娱乐");
		map0.put("db_b", "");
		fysortlist_data.add(map0);
		
		map0 = new HashMap<String, Object>();
		map0.put("db_a", "娱乐消费");
		map0.put("db_b", "1601");
		fysortlist_data.add(map0);
	}
	
	/**
	 * Returns the live list, not a copy, so later changes to fysortlist_data also change the
	 * adapter's data.
	 */
	private List<Map<String, Object>> getData()
	{
		return fysortlist_data;
	}
}
