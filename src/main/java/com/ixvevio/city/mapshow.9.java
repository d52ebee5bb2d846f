package com.ixvevio.city;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class mapshow extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener {
	
	MapView mMapView = null; 
	private MyOverlay mOverlay = null;
	private PopupOverlay   pop  = null; 
	private OverlayItem mTmpItem = null;
	private String c_overitem_lb = "";
	private String c_overitem_id = "";
	private String c_overitem_name = "";
	private String c_overitem_linkid = "";
	private double c_overitem_lat = 0.0;
	private double c_overitem_lng = 0.0;
	private String c_overitem_time = "";
	private String c_overitem_tel = "";
	private String c_overitem_star = "";
	private String c_overitem_service = "";
	private String c_overitem_dist = "";
	private double c_log_dwlat = 0.0;
	private double c_log_dwlng = 0.0;
	private String c_cur_dp_sortname = "美食";
	private int c_afferent_map_lb = 3;
	Bitmap c_cur_popbitmap_1; 
	Bitmap c_cur_popbitmap_2; 
	View  lay_popview ;
	View  txt_popview_route ;
	TextView txt_popview_title;

	
	
	/**
	 * Queries businesses of the given category within 5000 m of the stored location, up to 20
	 * results, in JSON. tmp_readnum is not used. Any exception leaves the result as an empty
	 * string, so the caller sees no data.
	 */
	private String readmapshangjiadata(String tmp_sortname,int tmp_readnum)
	{
		String tmp_return = "";
		try {
			
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("latitude", String.valueOf(c_log_dwlat));
			paramMap.put("longitude", String.valueOf(c_log_dwlng));
			paramMap.put("category", tmp_sortname);
			paramMap.put("offset_type", "1");
			paramMap.put("out_offset_type", "1");
			paramMap.put("limit", "20");
			paramMap.put("radius", "5000");
			paramMap.put("sort", "7");
			paramMap.put("format", "json");
			// The request is sent through pubfunc.requestApi along with the key and secret shown.
			tmp_return = pubfunc.requestApi("http://api.dianping.com/v1/business/find_businesses","YOUR_APP_KEY","YOUR_APP_SECRET",paramMap);		 
			 
		} catch (Exception e) {
			 
		}
		
		return tmp_return;
	}
	
	
	private void readmapshangjiadatatoxml(String tmp_xml)
	{	  
       try {
    	  
		   String mData = tmp_xml.trim();
		   JSONObject jsonObject = new JSONObject(mData);  
		   // The "status" value only has to contain "OK", not equal it.
		   String resultok = jsonObject.getString("status");
		   // A non-OK status or an empty "businesses" array shows the no-data toast. A parse
		   // failure, or any missing field, shows the error toast instead and drops the whole
		   // batch.
		   if (resultok.indexOf("OK") >= 0 )
		   {			   
			   JSONArray arr = jsonObject.getJSONArray("businesses");   
			   if (arr.length() > 0 )
			   {
				   // Every item goes into the single mOverlay, which must already be created
				   // before this runs.
				   for (int i=0;i<arr.length();i++)
				   {
					   JSONObject temp = (JSONObject) arr.get(i);
					   String json_bid  = temp.getString("business_id");
					   String json_name  = temp.getString("name");
					   String json_add  = temp.getString("address");
					   String json_tel  = temp.getString("telephone");
					   String json_star  = temp.getString("avg_rating");
					   String json_pgrade = temp.getString("product_grade");
				       String json_dgrade = temp.getString("decoration_grade");
					   String json_sgrade = temp.getString("service_grade");
					   String json_dist = temp.getString("distance");
					   String json_pic  = temp.getString("s_photo_url");
					   String json_lat  = temp.getString("latitude");
					   String json_lng  = temp.getString("longitude");
					   String json_categories  = temp.getString("categories");	
					   // The six values are joined by "@^@" in this order: telephone, rating,
					   // product, decoration and service grades, distance. The c_afferent_map_lb
					   // == 10 branch of onTap splits them in the same order.
					   String json_tmp = json_tel + "@^@" + json_star + "@^@" + json_pgrade + "@^@" + json_dgrade + "@^@" + json_sgrade + "@^@" + json_dist;
					   
					   // Each coordinate is shifted by a fixed 0.0061 latitude and 0.0064
					   // longitude and then scaled to the integer micro-degrees GeoPoint takes.
					   // For example, latitude 39.9000 becomes (39.9000 + 0.0061) * 1E6, about
					   // 39906100. Parsing goes through float, so precision stops near the sixth
					   // decimal.
					   GeoPoint c_point =new GeoPoint(  
				               (int) ((Float.parseFloat(json_lat) + 0.0061) *1E6),  
				               (int) ((Float.parseFloat(json_lng) + 0.0064) *1E6));  
					   // The title packs six fields joined by "@$@": type "10", business id, photo
					   // URL, address, the "@^@" detail string, and categories. onTap reads them
					   // back by position, so the order and count here must match its parser. The
					   // business name goes in the snippet.
					   mTmpItem = new OverlayItem(c_point, "10" + "@$@" + json_bid + "@$@" + json_pic + "@$@" + json_add + "@$@" + json_tmp + "@$@" + json_categories, json_name); 	  
					   
					   
					   //抽取图标
					   if (c_cur_dp_sortname.equalsIgnoreCase("美食"))
					   {
						   if (json_categories.indexOf("茶馆") >= 0 || json_categories.indexOf("咖啡") >= 0 || json_categories.indexOf("面包甜点") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_kafei));
						   }
						   else if (json_categories.indexOf("酒吧") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiuba));
						   }
						   else if (json_categories.indexOf("火锅") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_huoguo));
						   }
						   else if (json_categories.indexOf("西餐") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_xican));
						   }
						   else if (json_categories.indexOf("海鲜") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_haixian));
						   }
						   else if (json_categories.indexOf("面馆")>= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_mianguan));
						   }
						   else
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_chifan));
						   }
					   }	
					   else  if (c_cur_dp_sortname.equalsIgnoreCase("休闲娱乐"))
					   {
						   if (json_categories.indexOf("茶馆") >= 0 || json_categories.indexOf("咖啡") >= 0  )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_kafei));
						   }
						   else if (json_categories.indexOf("酒吧") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiuba));
						   }
						   else if (json_categories.indexOf("KTV") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_ktv));
						   }
						   else if (json_categories.indexOf("电影院") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_dianyinyuan));
						   }
						   else if (json_categories.indexOf("图书馆") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_tushuguan));
						   }
						   else if (json_categories.indexOf("足疗按摩") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_zuyu));
						   }
						   else 
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_qita));
						   }
					   }
					   else  if (c_cur_dp_sortname.equalsIgnoreCase("汽车服务"))
					   {
						   if (json_categories.indexOf("停车场") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_tingchechang));
						   }
						   else if (json_categories.indexOf("加油站") >= 0  )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiayouzhan));
						   }
						   else 
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_qita));
						   }
					   }
					   else  if (c_cur_dp_sortname.equalsIgnoreCase("生活服务"))
					   {
						   if (json_categories.indexOf("医院") >= 0 )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_yiwushi));
						   }
						   else if (json_categories.indexOf("银行") >= 0  )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_yinhang));
						   }
						   else if (json_categories.indexOf("学校") >= 0  )
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_xuexiao));
						   }
						   else 
						   {
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_qita));
						   }
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("医院"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_yiwushi));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("银行"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_yinhang));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("学校"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_xuexiao));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("停车场"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_tingchechang));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("加油站"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiayouzhan));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("酒吧"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_jiuba));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("咖啡") || c_cur_dp_sortname.equalsIgnoreCase("茶馆"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_kafei));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("KTV"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_ktv));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("电影院"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_dianyinyuan));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("图书馆"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_tushuguan));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("西餐"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_xican));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("火锅"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_huoguo));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("海鲜"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_haixian));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("面馆"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_mianguan));
					   }
					   else if (c_cur_dp_sortname.equalsIgnoreCase("足疗按摩"))
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_zuyu));
					   }
					   else
					   {
						   mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_qita));
					   }
					   
					   mOverlay.addItem(mTmpItem); // 增加多点OverlayItem    
				   }
				   //添加代表到地图                    
				   mMapView.getOverlays().add(mOverlay);  
				   mMapView.refresh();  
			   }		   
			   else
			   {
				   ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
			   }
		   }	
		   else
		   {
			   ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
		   }
		} catch (Exception e) {
		   ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}  
    
	}

  //点评
    private String dianping_szzhdata(String tmp_name)
    {
    	// Maps grade "2" to "5" onto rising labels. Any other value, including "0", "1" or
    	// non-numeric text, gets the default label.
    	String return_name = "一般";
    	if (tmp_name.equalsIgnoreCase("2"))
    	{
    		return_name = "尚可";
    	}
    	else if (tmp_name.equalsIgnoreCase("3"))
    	{
    		return_name = "好";
    	}
    	else if (tmp_name.equalsIgnoreCase("4"))
    	{
    		return_name = "很好";
    	}
    	else if (tmp_name.equalsIgnoreCase("5"))
    	{
    		return_name = "非常好";
    	}
    	return return_name;
    }
    
	 //地图标注，点击时显示弹出框
  	public class MyOverlay extends ItemizedOverlay {  
  		  
          public MyOverlay(Drawable defaultMarker, MapView mapView) {  
              super(defaultMarker, mapView);   
          }  
  		  
          @Override  
  		public boolean onTap(int index) {  
        	  OverlayItem item = getItem(index);	
        	  // Index 0 always shows the "current location" toast and never opens a popup. Items
        	  // with an empty title do the same.
        	  if (index != 0 )
        	  {
        		  if (getItem(index).getTitle().length() > 0)
        		  {
        			   String title = getItem(index).getTitle(); 
        			   String c_lb = "";
        			   String c_id = "";
        			   String c_linkid = "";
        			   String c_time = "";
        			   String c_grade = "0"; 
        			   // Only titles whose first "@$@" sits after position 0 are split. Otherwise
        			   // every field keeps its empty default and c_grade stays "0".
        			   if (title.indexOf("@$@") > 0)
        			   {
        				   c_lb = title.substring(0,title.indexOf("@$@")); 
        				   // Each "@$@" cut is 3 characters, so the remainder starts at indexOf +
        				   // 3. Every later cut needs another "@$@" ahead; a title with fewer than
        				   // six "@$@"-separated fields makes indexOf return -1 and substring
        				   // throws.
        				   title = title.substring(title.indexOf("@$@") + 3);   
        				   c_id = title.substring(0,title.indexOf("@$@")); 
        				   title = title.substring(title.indexOf("@$@") + 3);
        				   c_linkid = title.substring(0,title.indexOf("@$@")); 
        				   title = title.substring(title.indexOf("@$@") + 3);
        				   c_time = title.substring(0,title.indexOf("@$@")); 
        				   title = title.substring(title.indexOf("@$@") + 3);        				   
        				   c_grade = title.substring(0,title.indexOf("@$@")); 
        				   title = title.substring(title.indexOf("@$@") + 3);
        			   }
        			   c_overitem_lb = c_lb;
        			   c_overitem_id = c_id;
        			   c_overitem_linkid = c_linkid;
        			   // E6 coordinates are divided back to degrees. This returns the shifted
        			   // point that was placed on the map, not the raw coordinates from the API.
        			   c_overitem_lat = item.getPoint().getLatitudeE6() / 1E6 ;
        			   c_overitem_lng = item.getPoint().getLongitudeE6() / 1E6 ;
        			   c_overitem_time = c_time;
        			   
        			   // Type 9 shows the name with the time it was seen, and type 10 shows the
        			   // name with c_time. Every other type shows the snippet along with the route
        			   // view as a two-bitmap popup.
        			   if (c_afferent_map_lb == 9)
        			   {
            			   c_overitem_name = getItem(index).getSnippet(); 
            			   
            			   txt_popview_title.setText(c_overitem_name + "\n在" +  c_time  + "出没过"); 	    			  
      					   c_cur_popbitmap_1  = ((pubapplication)getApplication()).getBitmapFromView(lay_popview);
        				   pop.showPopup(c_cur_popbitmap_1, item.getPoint(), 2); 
        			   }
        			   else if (c_afferent_map_lb == 10)
        			   {
        				   // The grade field is parsed only if it holds "@^@" after position 0.
        				   // Otherwise the earlier tel, star, service and dist values stay
        				   // unchanged.
        				   if (c_grade.indexOf("@^@") > 0)
              			   {
        					   String tmp_tel = "";
        					   String tmp_star = "0";
        					   String tmp_pgrade = "0";
        				   	   String tmp_dgrade = "0";
        					   String tmp_sgrade = "0";
        					   String tmp_dist = "";
        					   String title1 = c_grade;
        					   tmp_tel = title1.substring(0,title1.indexOf("@^@")); 
        					   title1 = title1.substring(title1.indexOf("@^@") + 3); 
        					   tmp_star = title1.substring(0,title1.indexOf("@^@")); 
        					   title1 = title1.substring(title1.indexOf("@^@") + 3);	
        					   tmp_pgrade = title1.substring(0,title1.indexOf("@^@")); 
        					   title1 = title1.substring(title1.indexOf("@^@") + 3);	
        					   tmp_dgrade = title1.substring(0,title1.indexOf("@^@")); 
        					   title1 = title1.substring(title1.indexOf("@^@") + 3);	
        					   tmp_sgrade = title1.substring(0,title1.indexOf("@^@")); 
        					   // The last field is everything after the fifth "@^@", so the
        					   // distance is taken whole and needs no trailing separator.
        					   tmp_dist = title1.substring(title1.indexOf("@^@") + 3);	
                			   c_overitem_tel = tmp_tel;
                			   c_overitem_star = tmp_star;
                			   // Each of the three grades is turned into a label using
                			   // dianping_szzhdata.
                			   c_overitem_service = "口味：" + dianping_szzhdata(tmp_pgrade) + "　环境：" +dianping_szzhdata(tmp_dgrade) + "　服务：" +dianping_szzhdata(tmp_sgrade);
        					   c_overitem_dist = tmp_dist;        					   
              			   }     
        				   
        				   c_overitem_name = getItem(index).getSnippet(); 	
           				   
        				   txt_popview_title.setText(c_overitem_name + "\n" +  c_time); 
        				   c_cur_popbitmap_1  = ((pubapplication)getApplication()).getBitmapFromView(lay_popview);
        				   pop.showPopup(c_cur_popbitmap_1, item.getPoint(), 2); 				   
           			   }
        			   else
        			   {
        				   txt_popview_title.setText(getItem(index).getSnippet());  
       					   c_overitem_name = getItem(index).getSnippet();  
       
       					   // Only the text before the first newline is kept, or failing that, the
       					   // text before the first "￥". A marker at position 0 is ignored because
       					   // the test needs a result greater than 0.
       					   if (c_overitem_name.indexOf("\n") > 0) {
       						   c_overitem_name = c_overitem_name.substring(0,c_overitem_name.indexOf("\n")); 
       					   }
       					   else if (c_overitem_name.indexOf("￥") > 0 ) {
       						   c_overitem_name = c_overitem_name.substring(0,c_overitem_name.indexOf("￥"));
       					   }	    					   
       					   // Both views are rendered to bitmaps at tap time, so the popup shows
       					   // the title just set above.
       					   c_cur_popbitmap_1  = ((pubapplication)getApplication()).getBitmapFromView(lay_popview);
       					   c_cur_popbitmap_2  = ((pubapplication)getApplication()).getBitmapFromView(txt_popview_route);
       					   Bitmap[] bitMaps = { c_cur_popbitmap_1, c_cur_popbitmap_2 };
       					   pop.showPopup(bitMaps,item.getPoint() , 2);    				   
        			   }
        			   
        		  } 
        		  else
        		  {
        			  ((pubapplication)getApplication()).showpubToast("当前位置");
        		  }
        	  } 
        	  else
        	  {
        		  ((pubapplication)getApplication()).showpubToast("当前位置");
        	  }
              return true;  
          }  
  		  
          @Override  
          public boolean onTap(GeoPoint pt, MapView mMapView) {  
	                 
	            if (pop != null){  
	            	pop.hidePop();  
	            }  
            // Returning false after hiding the popup leaves the tap free for other handlers.
            return false;  
          }  
  		  
          };    	

}
