/*
 * Lets the user pick a scenic spot from the jindian table of the application's shared database and
 * hands the choice back to the caller. It first lists recommended spots (itj=1) under one header.
 * A search replaces the list with spots whose name contains the typed text, grouped under province
 * headers, with a side index that jumps to each header. The list and index adapters are built over
 * scnery_data and indexList, which getscnerylist clears and refills in place before the adapters
 * are notified. Choosing a non-header row writes the name and "jdno@$@0@$@0" to SharedPreferences
 * "Text", sets RESULT_OK if the write commits and finishes.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class scenerylist extends Activity {

	ImageButton btm_citylist_clear;
	EditText edt_citylist_key;
	Button btn_clistlist_search;

	List<Map<String, Object>> scnery_data = new ArrayList<Map<String, Object>>();
	MySimpleAdapter Adapter;
	private Cursor myCursor_one;
	private ListView scnerylist;
	private ListView scnerylistIndex;

	/**
	 * Parallel to indexList: entry i is the row in scnery_data where the header for indexList's
	 * entry i sits; both stay empty for the recommended list.
	 */
	private List<Integer> positionList = new ArrayList<Integer>();
	private List<String> indexList = new ArrayList<String>();

	private TextWatcher textSearchWatcher = new TextWatcher() {
		public void afterTextChanged(Editable edt) {
		}

		public void beforeTextChanged(CharSequence cs, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button is visible only while the search box holds text.
			if (s.toString().length() > 0)
				btm_citylist_clear.setVisibility(View.VISIBLE);
			else
				btm_citylist_clear.setVisibility(View.GONE);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist);
		pubapplication.getInstance().addActivity(this);
		
		//读取热门景点
		this.goto_scnery_view();
	}

	/**
	 * getscnerylist("") runs before the adapters are created, so the first display already holds
	 * the recommended list.
	 */
	private void goto_scnery_view() {
		btm_citylist_clear = (ImageButton) findViewById(R.id.btm_citylist_clear);
		btm_citylist_clear.setVisibility(View.GONE);
		btm_citylist_clear.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				edt_citylist_key.setText("");
			}
		});

		edt_citylist_key = (EditText) findViewById(R.id.edt_citylist_key);
		edt_citylist_key.setHint(getResources().getString(R.string.txt_jd_hint));
		edt_citylist_key.addTextChangedListener(textSearchWatcher);
		edt_citylist_key
				.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
					// The hint is hidden while the box has focus and restored on losing focus only
					// if the box is empty.
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							edt_citylist_key.setHint("");
						} else if (edt_citylist_key.length() == 0) {
							edt_citylist_key.setHint(getResources().getString(
									R.string.txt_jd_hint));
						}
					}
				});

		ImageView btn_citylist_return = (ImageView) findViewById(R.id.btn_citylist_return);
		btn_citylist_return.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				// 设置返回
				scenerylist.this.finish();
			}
		});

		// 查询按钮
		btn_clistlist_search = (Button) findViewById(R.id.btn_clistlist_search);
		btn_clistlist_search
				.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						String a_tmp = edt_citylist_key.getText().toString();
						// An empty query does nothing, so the current list stays as it is.
						if (a_tmp.length() > 0) {
							// 替换单引号，以免SQL注入攻击
							a_tmp = a_tmp.replace("'", "");
							//获取查询列表数据
							scnery_data.clear();
							// getscnerylist clears its own lists, so the adapters only have to be
							// told that the data changed.
							getscnerylist(a_tmp);
							// The index adapter's list is indexList itself, so notifying it is
							// enough to show the new groups.
							Adapter.notifyDataSetChanged();
							((ArrayAdapter<?>) scnerylistIndex.getAdapter()).notifyDataSetChanged();
						}
					}

				});
		//获取查询列表数据
		getscnerylist("");

		scnerylist = (ListView) findViewById(R.id.city_list);
		scnerylistIndex = (ListView) findViewById(R.id.citylistIndex);

		Adapter = new MySimpleAdapter(this, getData(),
				R.layout.city_list_item_1, new String[] { "db_a" },
				new int[] { R.id.indexitem });

		scnerylist.setAdapter(Adapter);

		scnerylist.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				String aaa = scnery_data.get(position).get("db_a").toString();
				String bbb = scnery_data.get(position).get("db_b").toString();
				// Header and no-result rows store the literal "", the same interned object, so
				// this reference comparison excludes them; item rows hold concatenated strings and
				// pass.
				if (bbb != "") {
					// Highlights the chosen row before the screen closes.
					v.setBackgroundColor(Color.BLUE);
					SharedPreferences preferences = getSharedPreferences("Text",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("citytext", aaa);
					editor.putString("citytext2", bbb);
					// On a failed commit no result is set, so the caller receives RESULT_CANCELED
					// while the screen still finishes.
					if (editor.commit()) {
						setResult(RESULT_OK);
					}
					finish();
				}
			}
		});

		scnerylistIndex.setDividerHeight(0);
		scnerylistIndex.setVerticalScrollBarEnabled(false);
		scnerylistIndex.setAdapter(new ArrayAdapter<String>(this,
				R.layout.city_list_item_2, indexList));

		scnerylistIndex.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// Scrolls so the chosen province header is at the top of the list.
				scnerylist.setSelectionFromTop(positionList.get(position), 0);
			}
		});

	}

	// 获取景点列表数据
	private void getscnerylist( String a_tmp) {
		scnery_data.clear();
		positionList.clear();
		indexList.clear();
		Map<String, Object> item;
		
		// Counts rows added in the search branch so each header's position can be recorded.
		int x = 0;
		// Holds the last header text; "-1" contains no province name, so the first row always
		// opens a group.
		String c_old_en="-1";

		if (a_tmp.length() == 0) {
			myCursor_one = ((pubapplication) getApplication()).pub_database
					.rawQuery(
							"SELECT * FROM jindian where itj=1 and jx<>'外' order by province asc", null);
			int db_id_hot = myCursor_one.getColumnIndex("jdno");
			int db_name_hot = myCursor_one.getColumnIndex("name");

			//热门景点
			if (myCursor_one.moveToFirst()) {

				item = new HashMap<String, Object>();
				item.put("db_a", "◎热门景点");
				item.put("db_b", "");
				scnery_data.add(item);

				do {
					item = new HashMap<String, Object>();
					item.put("db_a", myCursor_one.getString(db_name_hot));
					// Coordinates are written as 0, which sends historylist's onActivityResult
					// into its branch that opens the detail screen.
					item.put("db_b", String.valueOf(myCursor_one.getString(db_id_hot))+"@$@0@$@0");
					scnery_data.add(item);
				} while (myCursor_one.moveToNext()); // 若还有下一行则继续循环
			}
			myCursor_one.close();
		} else {
			myCursor_one = ((pubapplication) getApplication()).pub_database
					.rawQuery(
							"SELECT jdno,name,province,jx FROM jindian where jx<>'外' and name like '%"
									+ a_tmp + "%' order by province asc", null);
			
			int db_id = myCursor_one.getColumnIndex("jdno");
			int db_name = myCursor_one.getColumnIndex("name");
			int db_province = myCursor_one.getColumnIndex("province");
			int db_jx = myCursor_one.getColumnIndex("jx");

			if (myCursor_one.moveToFirst()) {
				do {
					//省份分组标题
					if(c_old_en.indexOf(myCursor_one.getString(db_province))<0){
						item = new HashMap<String, Object>();
						item.put("db_a", "◎"+myCursor_one.getString(db_province));
						item.put("db_b","");
						scnery_data.add(item);
						positionList.add(x);
						indexList.add(myCursor_one.getString(db_jx));
						c_old_en = "◎"+myCursor_one.getString(db_province);
						x = x + 1;
					}
					
					//景点信息
					item = new HashMap<String, Object>();
					item.put("db_a", myCursor_one.getString(db_name));
					item.put("db_b", String.valueOf(myCursor_one.getString(db_id))+"@$@0@$@0");
					scnery_data.add(item);
					x = x + 1;
				} while (myCursor_one.moveToNext()); // 若还有下一行则继续循环
			} else {
				// A single message row with empty db_b, so clicking it does nothing.
				item = new HashMap<String, Object>();
				item.put("db_a", "对不起，没有找到对应的景点名称！");
				item.put("db_b", "");
				scnery_data.add(item);
			}
			myCursor_one.close();
		}
		// The cursor is closed in both branches above; only the field is cleared here.
		myCursor_one = null;
	}

	/**
	 * Returns the scnery_data list object itself rather than a copy.
	 */
	private List<Map<String, Object>> getData() {
		return scnery_data;

	}
}
