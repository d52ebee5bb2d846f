/*
 * Shows a city picker built from the app's shared database and returns the chosen city through
 * SharedPreferences. getCitylist fills three lists that the adapters share directly: city_data
 * holds the rows, indexList holds the section letters and positionList holds the row of each
 * letter's header. With no search term, the list starts with a hot-city block and then lists
 * cities under letter headers; a search lists only the matching cities. Tapping a city stores its
 * name, its info string and a domestic or overseas flag, then closes with RESULT_OK. Tapping a
 * letter in the side index scrolls the list to that letter's header.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class citylist extends Activity{
	public Cursor myCursor_one;
	private ListView citylist_2;
	private ListView citylistIndex;

	MySimpleAdapter Adapter;
	
	
	EditText edt_citylist_key;
	Button btn_clistlist_search;
	ImageButton btm_citylist_clear;
	
	/**
	 * Appended to the names of overseas cities (igw == 2) for display, and stripped again before
	 * the name is saved.
	 */
	String c_cur_gw_text=" - 国外"; 
	
	List<Map<String, Object>> city_data = new ArrayList<Map<String, Object>>();
	private List<Integer> positionList = new ArrayList<Integer>();
	private List<String> indexList = new ArrayList<String>();

	@Override
    public void onCreate(Bundle savedInstanceState) {
		 // Must run before setContentView, or the window feature request is rejected.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 super.onCreate(savedInstanceState);
		 // 重新设置主页面样式
         setContentView(R.layout.citylist);
         goto_city_view();
	}
	
	// 获取当前城市列表
	private void goto_city_view() {
		
		// 清空文本框
		btm_citylist_clear=(ImageButton) findViewById(R.id.btm_citylist_clear);   
		// Stays hidden while the box is empty; textSearchWatcher shows or hides it as the text
		// changes.
		btm_citylist_clear.setVisibility(View.GONE);
		btm_citylist_clear.setOnClickListener(new View.OnClickListener() {
	    	   @Override
				public void onClick(View v) {
	    		  edt_citylist_key.setText("");
			  }
		});
		
		// 搜索提示语
		edt_citylist_key=(EditText)findViewById(R.id.edt_citylist_key);
		edt_citylist_key.setHint(getResources().getString(R.string.txt_cs_hint));
		
		edt_citylist_key.addTextChangedListener(textSearchWatcher);
		
		// The hint is cleared while the box has focus and comes back on blur only if nothing was
		// typed.
		edt_citylist_key.setOnFocusChangeListener(new View.OnFocusChangeListener(){ 
           @Override 
           public void onFocusChange(View v, boolean hasFocus) { 
               if (hasFocus){ 
                   edt_citylist_key.setHint(""); 
               } else if (edt_citylist_key.length() == 0){ 
                   edt_citylist_key.setHint(getResources().getString(R.string.txt_cs_hint)); 
               } 
           	}
		});
		
		
		// 返回
        ImageView btn_citylist_return=(ImageView)findViewById(R.id.btn_citylist_return);
        btn_citylist_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // 查询
        btn_clistlist_search=(Button)findViewById(R.id.btn_clistlist_search);
        btn_clistlist_search.setOnClickListener(new View.OnClickListener() {
			@Override			
			public void onClick(View v){
		    	String a_tmp = edt_citylist_key.getText().toString();
		    	// An empty search does nothing, so the list keeps showing its last results.
		    	if (a_tmp.length()>0){
		    		// 过滤非法字符

		    		a_tmp=a_tmp.replace("'", "");
	    		
		    		city_data.clear();
		    		
		    		getCitylist(a_tmp);
		    		// getCitylist refills the same city_data and indexList lists the adapters were
		    		// built on, so notifying both adapters is enough to redraw.
		    		Adapter.notifyDataSetChanged();
		    		((ArrayAdapter<?>) citylistIndex.getAdapter()).notifyDataSetChanged();
		    	} 

			}
		});
        // 生成城市列表
        getCitylist("");
        // 生成城市列表
        citylist_2 = (ListView) findViewById(R.id.city_list);
        citylistIndex = (ListView) findViewById(R.id.citylistIndex);
		
        // getData returns city_data itself, so the adapter sees each later refill once it is
        // notified.
        Adapter = new MySimpleAdapter(this, getData(), R.layout.city_list_item_1,
                new String[] { "db_a" }, new int[] { R.id.indexitem });
		
        citylist_2.setAdapter(Adapter); 
        
		citylist_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						String aaa=city_data.get(position).get("db_a").toString();
 						String bbb=city_data.get(position).get("db_b").toString();
 						int ccc=1; 	
 						// ccc becomes 2 for overseas cities and stays 1 otherwise, matching the
 						// igw value the suffix was built from.
 						if (aaa.indexOf(c_cur_gw_text)>=0){
 							aaa=aaa.replace(c_cur_gw_text, "");
 							ccc=2;
 						}
 						// Header rows and the "not found" row store the empty literal in db_b, so
 						// tapping them neither saves nor closes.
 						if (bbb != ""){
 							v.setBackgroundColor(0xff0000ff);
 							//存储在SharedPreferences里面
 							SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
 				            SharedPreferences.Editor editor = preferences.edit();
 				            editor.putString("city_name", aaa); 
 				            editor.putString("city_info", bbb);
 				            editor.putInt("city_isgw", ccc);
 				            if (editor.commit() == true) { 
 				            	// 返回数据
 				        		setResult(Activity.RESULT_OK);
 				            }
							finish();
 						}
					}// end
		});// end
	
 		citylistIndex.setDividerHeight(0);
 		citylistIndex.setVerticalScrollBarEnabled(false);
		// The index adapter wraps indexList directly, and the search handler refreshes it after
		// each refill.
		citylistIndex.setAdapter(new ArrayAdapter<String>(this,
				R.layout.city_list_item_2, indexList));
		citylistIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// positionList has one entry per indexList entry, so index item k scrolls to the
				// row of the k-th letter header and puts it at the top.
				citylist_2.setSelectionFromTop(positionList.get(position), 0);
			}
		});
        
	}// end function
	
	/**
	 * Rebuilds city_data, positionList and indexList from the database. An empty a_tmp gives hot
	 * cities plus all ijd=1 cities; otherwise it gives only the ijd=1 cities whose name contains
	 * a_tmp.
	 */
	private void getCitylist(String a_tmp) {
		 city_data.clear();
		 positionList.clear();
		 indexList.clear();

		 // i counts the rows added so far: with the hot-city header and 3 hot cities, i is 4 after
		 // that block, and the first letter header sits at row 4; a search starts at row 0.
		 int i=0;
	     Map<String, Object> list_info ;
		 // Starts as "-1" so that a first letter such as "A" is not found in it and opens the
		 // first header.
		 String c_old_en="-1";
		 
		 // The hot-city block is built only when there is no search term, so search results begin
		 // directly with letter headers.
		 if (a_tmp.length()==0){
			// 查询导入的热门城市
			myCursor_one= ((pubapplication) getApplication()).pub_database.rawQuery(
					"SELECT * FROM area where itj=1 order by en asc,enname asc", null);
		 
			int db_id_hot=myCursor_one.getColumnIndex("areano");
			int db_name_hot=myCursor_one.getColumnIndex("name"); 
			int db_glat_hot=myCursor_one.getColumnIndex("cGLat");
			int db_glng_hot=myCursor_one.getColumnIndex("cGLng");
			int db_igw_hot=myCursor_one.getColumnIndex("igw");
			
			
			if (myCursor_one.moveToFirst()) {
					
				list_info = new HashMap<String, Object>();
				list_info.put("db_a", "◎热门城市");
				list_info.put("db_b", "");
				city_data.add(list_info);
				i=i+1;
				
				do { 
					list_info = new HashMap<String, Object>();
					int itmp_gw=myCursor_one.getInt(db_igw_hot);
					String ctmp_gw="";
					if (itmp_gw==2){
						ctmp_gw=c_cur_gw_text;//" - 国外";
						
					}
					list_info.put("db_a", myCursor_one.getString(db_name_hot)+ctmp_gw);
					// db_b packs areano, latitude and longitude joined by "@$@", and this string
					// is saved as city_info.
					list_info.put("db_b", myCursor_one.getString(db_id_hot)+ "@$@"+ myCursor_one.getString(db_glat_hot)+ "@$@" + myCursor_one.getString(db_glng_hot));
					city_data.add(list_info);
					i=i+1;
				} while (myCursor_one.moveToNext());// end while	
			}// end if
			// Closed before myCursor_one is reassigned to the main query below.
			myCursor_one.close(); 
		 }// end if
			
		 if (a_tmp.length()==0){
			myCursor_one= ((pubapplication) getApplication()).pub_database.rawQuery(
				"SELECT * FROM area where ijd=1 order by en asc,enname asc", null);
		 }else{
			myCursor_one= ((pubapplication) getApplication()).pub_database.rawQuery(
				"SELECT * FROM area where ijd=1 and name like '%"+a_tmp+
						"%' order by en asc,enname asc",null);
		 }
		  
			
			int db_id=myCursor_one.getColumnIndex("areano");
			int db_name=myCursor_one.getColumnIndex("name"); 
			int db_glat=myCursor_one.getColumnIndex("cGLat");
			int db_glng=myCursor_one.getColumnIndex("cGLng");
			int db_enname=myCursor_one.getColumnIndex("en");
			int db_igw_hot=myCursor_one.getColumnIndex("igw");
			if (myCursor_one.moveToFirst()) {

				do {
					 
					
					  // Rows arrive sorted by en, so a header is added when the letter changes.
					  // For example, after "B" another "B" gives indexOf 0 and no header, while
					  // "C" gives -1 and a new header at row i.
					  if (c_old_en.indexOf(myCursor_one.getString(db_enname))<0){
							list_info = new HashMap<String, Object>();
							list_info.put("db_a", myCursor_one.getString(db_enname));
							list_info.put("db_b", "");
							city_data.add(list_info);
							// Records the row index of this header. After a hot block of one
							// header and three cities, the first letter header goes at row 4.
							positionList.add(i);
							indexList.add(myCursor_one.getString(db_enname));
							c_old_en=myCursor_one.getString(db_enname);
							i=i+1;
					  }
					int itmp_gw=myCursor_one.getInt(db_igw_hot);
					String ctmp_gw="";
					if (itmp_gw==2){
						ctmp_gw=c_cur_gw_text;//" - 国外";
						
					}
					
					list_info = new HashMap<String, Object>();
					list_info.put("db_a", myCursor_one.getString(db_name)+ctmp_gw);
					list_info.put("db_b", myCursor_one.getString(db_id)+ "@$@"+ myCursor_one.getString(db_glat)+ "@$@" + myCursor_one.getString(db_glng));
					city_data.add(list_info);
					i=i+1;
				} while (myCursor_one.moveToNext());// end while
			}else{
				// With no match there is a single message row and indexList stays empty, so the
				// side index is blank.
				list_info = new HashMap<String, Object>();
				list_info.put("db_a", "对不起，没有找到对应的城市名称！");
				list_info.put("db_b","");
				city_data.add(list_info);
			}
			myCursor_one.close();
	}// end function

	private List<Map<String, Object>> getData() {
		return city_data;
    }

	
	// 给定义的TextWater分配一个实例
	private TextWatcher textSearchWatcher = new TextWatcher() {  
		@Override  
		public void onTextChanged(CharSequence s, int start, int before,  
			int count) {  
		 	if (s.toString().length()>0){  
		 		btm_citylist_clear.setVisibility(View.VISIBLE);
			}else{
				btm_citylist_clear.setVisibility(View.GONE); 
			} 
		}  
		@Override  
	    public void beforeTextChanged(CharSequence s, int start, int count,  
	            int after) {  
		}  
		@Override  
		public void afterTextChanged(Editable s) {  
		
		}  
	};  
	
}// end class
