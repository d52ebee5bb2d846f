package com.ixvevio.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.TextItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class mapshow extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener {
	MapView mMapView=null;
	
	private TextOverlay textOverlay;
	   
	private MyOverlay mOverlay = null;
	private PopupOverlay pop = null;
	private OverlayItem mTmpItem = null;
	
	private String c_overitem_lb="";
	private String c_overitem_id="";
	private String c_overitem_name="";
	private String c_overitem_linkid="";
	private double c_overitem_lat=0.0;
	private double c_overitem_lng=0.0;   
	private float c_overitem_Anchor=0.4f;
	
	private String c_cur_mrgl="0.04";
	
	private String c_domain="http://m.citymap.example/";
	 
	//向前传输的参数   
	private String c_cur_areano="";
	private String c_cur_areaname="";
	private String c_cur_dp_sortname="美食";
	 
      //0	车站/机场  1	酒店 2 锦囊   3 景点    5停车场   7城市    8活动 9 漫游 10 点评【地标】 11 团购
	private int c_afferent_map_lb=3;
	private String c_cs="";
	private int c_pmset_flag=0; // 正常模式
	 
    //动画显示加载进度
    private View loadshowFramelayout=null;
   
    /**
     * true shows the loading view at once. false hides it one second later through a Handler on
     * the calling thread's looper.
     */
    private void closeloadshowpar(boolean b_flag){
 	   if(b_flag){
 		   loadshowFramelayout.setVisibility(View.VISIBLE);
 	   }else{
 		   //1秒后关闭
 		   new Handler().postDelayed(new Runnable(){
		 	   public void run(){	    		 
		 		   loadshowFramelayout.setVisibility(View.GONE);
		 	   }
	 	    }, 1000);
 	   }
    }
	  
	Cursor myCursor_read;	  
	//无网络情况下离线读取MAP数据库数据
	private void readmapsqldata(){
		 String c_tmp_name="";
	        
		String c_tmp_lb="";
		String c_tmp_id="";
		String c_tmp_linkid="";
		String c_tmp_price="";
		String c_tmp_lat="";
		String c_tmp_lng="";
		String c_tmp_star="";
		String c_tmp_tel="";
		
		SQLiteDatabase db_read=((pubapplication) getApplication()).pub_mOpenHelper.getWritableDatabase();							
		
		String c_tmp_show_a=""; // 电话
		String c_tmp_show_b=""; // 价格
		String c_tmp_show_b1=""; // 酒店星级
		String c_tmp_show_b2="1"; // 酒店颜色 1 默认  2 连锁  3 高星级
		String c_tmp_fh=""; // 处理分行
		
		String c_zb_where ="";
		String[] c_zb_args=null;
		String c_zb_lat_1 ="";
		String c_zb_lat_2 ="";
		String c_zb_lng_1 ="";
		String c_zb_lng_2 ="";
		
		//读取中心点坐标经纬度
	    if(c_cs.indexOf("c_lat=")>=0){    	
	    	// c_cs holds "c_lat=..&c_lng=..". Latitude is the text up to the first '&' after
	    	// "c_lat=". Longitude is the text after "c_lng=", searched only in the part after
	    	// "c_lat=". Without "c_lng=", the whole remainder reaches parseFloat below, which
	    	// throws NumberFormatException; initOverlay catches it, so nothing is drawn.
	    	c_tmp_lng=c_cs.substring(c_cs.indexOf("c_lat=")+"c_lat=".length());
	    	if(c_tmp_lng.indexOf("&")>=0){
	    		c_tmp_lat=c_tmp_lng.substring(0,c_tmp_lng.indexOf("&"));
	    	}else{
	    		c_tmp_lat=c_tmp_lng;
	    	}
	    	if(c_tmp_lng.indexOf("c_lng=")>=0){
	    		c_tmp_lng=c_tmp_lng.substring(c_tmp_lng.indexOf("c_lng=")+"c_lng=".length());
	    	}  
	        
	        // This builds a square box of ±c_cur_mrgl degrees around the center. For example, with
	        // lat 30.00 and 0.04 it spans 29.96 to 30.04.
	        c_zb_lat_1 =String.valueOf(Float.parseFloat(c_tmp_lat)-Float.parseFloat(c_cur_mrgl));
	        c_zb_lat_2 =String.valueOf(Float.parseFloat(c_tmp_lat)+Float.parseFloat(c_cur_mrgl));
	        c_zb_lng_1 =String.valueOf(Float.parseFloat(c_tmp_lng)-Float.parseFloat(c_cur_mrgl));
	        c_zb_lng_2 =String.valueOf(Float.parseFloat(c_tmp_lng)+Float.parseFloat(c_cur_mrgl));
	        
	        // The bounds are written into the SQL as numeric text. cast(... as float) makes the
	        // text-stored cLat/cLng compare as numbers instead of strings.
	        c_zb_where =" (cast(cLat as float) >= "+c_zb_lat_1+" and cast(cLat as float) <= "+c_zb_lat_2+" )";
	        c_zb_where +=" and (cast(cLng as float) >= "+c_zb_lng_1+" and cast(cLng as float) <= "+c_zb_lng_2+") ";
            
		}		
		
        // With no center in c_cs, all rows of the current area are shown instead, with the area
        // number bound as a query argument.
        if(c_zb_where.length()!=0){
			c_zb_where="SELECT * FROM mapinfo where "+c_zb_where; 
		}else{
			c_zb_where="SELECT * FROM mapinfo where cAreano=?";
			c_zb_args=new String[]{c_cur_areano};
		}
        
		myCursor_read = db_read.rawQuery(c_zb_where, c_zb_args);    
		// With an empty result no overlay is added and the map is not refreshed. The cursor is
		// still closed below.
		if(myCursor_read.moveToFirst()){
			int sql_lb=myCursor_read.getColumnIndex("clb");
			int sql_id=myCursor_read.getColumnIndex("cid");
			int sql_linkid=myCursor_read.getColumnIndex("clinkid");			
			int sql_name=myCursor_read.getColumnIndex("cName");
			int sql_price=myCursor_read.getColumnIndex("cPrice");
			int sql_lat=myCursor_read.getColumnIndex("cLat");
			int sql_lng=myCursor_read.getColumnIndex("cLng");
			int sql_star=myCursor_read.getColumnIndex("cxj");
			int sql_tel=myCursor_read.getColumnIndex("cTel");
			do{					
				c_tmp_lb=myCursor_read.getString(sql_lb);
				c_tmp_name=myCursor_read.getString(sql_name);	
				c_tmp_price=myCursor_read.getString(sql_price);	
				c_tmp_id=myCursor_read.getString(sql_id);
				c_tmp_linkid=myCursor_read.getString(sql_linkid);		
				c_tmp_lat=myCursor_read.getString(sql_lat);
				c_tmp_lng=myCursor_read.getString(sql_lng);
				c_tmp_star=myCursor_read.getString(sql_star);
				c_tmp_tel=myCursor_read.getString(sql_tel);
				
				c_tmp_show_a=""; // 电话
				c_tmp_show_b=""; // 价格
				c_tmp_show_b1=""; // 酒店星级
				c_tmp_show_b2="1"; // 颜色
				
		        //酒店
				if (Integer.parseInt(c_tmp_lb)==1){
					c_tmp_show_a=c_tmp_tel;
					switch (Integer.parseInt(c_tmp_star)){
					   case 2:
						   c_tmp_show_b1="(二星)";
						   break;
					   case 3:
						   c_tmp_show_b1="(三星)";
						   break;
					   case 4:
						   c_tmp_show_b1="(四星)";
						   c_tmp_show_b2="3";
						   break;
				       case 5:
						   c_tmp_show_b1="(五星)";
						   c_tmp_show_b2="3";
						   break;
				       case 6:
						   c_tmp_show_b1="(六星)";
						   c_tmp_show_b2="3";
						   break;
					}
					
						   // A chain keyword in the name overrides the star suffix and sets colour
						   // "2", even over a "3" set from the stars. The first matching branch
						   // wins, so keep the order when adding keywords.
						   if (c_tmp_name.indexOf("如家")>=0) {
							   c_tmp_show_b1="(如家)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("七天")>=0) {
							   c_tmp_show_b1="(7天)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("7天")>=0) {
							   c_tmp_show_b1="(7天)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("汉庭")>=0) {
							   c_tmp_show_b1="(汉庭)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("锦江")>=0) {
							   c_tmp_show_b1="(锦江)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("莫泰")>=0) {
							   c_tmp_show_b1="(莫泰)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("格林豪泰")>=0) {
							   c_tmp_show_b1="(豪泰)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("24K")>=0) {
							   c_tmp_show_b1="(如家)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("速八")>=0) {
							   c_tmp_show_b1="(速8)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("速8")>=0) {
							   c_tmp_show_b1="(速8)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("洲际")>=0) {
							   c_tmp_show_b1="(洲际)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("雅高")>=0) {
							   c_tmp_show_b1="(雅高)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("久悦")>=0) {
							   c_tmp_show_b1="(久悦)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("宜居")>=0) {
							   c_tmp_show_b1="(宜居)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("怡莱")>=0) {
							   c_tmp_show_b1="(怡莱)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("雅阁")>=0) {
							   c_tmp_show_b1="(雅阁)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("布丁")>=0) {
							   c_tmp_show_b1="(布丁)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("岭南佳园")>=0) {
							   c_tmp_show_b1="(岭南佳园)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("24K")>=0) {
							   c_tmp_show_b1="(24K)";
							   c_tmp_show_b2="2";
						   }else if (c_tmp_name.indexOf("桔子")>=0) {
							   c_tmp_show_b1="(桔子)";
							   c_tmp_show_b2="2";
						   }
					c_tmp_show_b="\uffe5"+c_tmp_price+c_tmp_show_b1;
				}else{
					c_tmp_show_a="";
					c_tmp_show_b=c_tmp_name;
				}					
				//点位
				GeoPoint c_point=new GeoPoint((int) ((Float.parseFloat(c_tmp_lat)+0.006)*1e6), (int) ((Float.parseFloat(c_tmp_lng)+0.0065)*1e6));  
				//处理换行(酒店)
				if (c_tmp_name.length()>10){
					c_tmp_fh=" ";
				}else{
					c_tmp_fh="\n ";
				}
				//处理标题
			    mTmpItem=new OverlayItem(c_point, c_tmp_lb+"@$@"+c_tmp_id+"@$@"+c_tmp_linkid+"@$@"+c_tmp_show_b+"@$@0"+"@$@"+"无",c_tmp_name+c_tmp_fh+c_tmp_show_a);
			    
			    // Type "0" items keep the default marker and get no text label.
			    if(!c_tmp_lb.equalsIgnoreCase("0")){
			    	if (c_tmp_lb.equalsIgnoreCase("1")){ 
						   if (c_tmp_show_b2.equalsIgnoreCase("2")){
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_yellow)); 
						   }else if (c_tmp_show_b2.equalsIgnoreCase("3")){
							   mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_green));
						   }else{
						       mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_price)); 
						   }
						
						// Hotels show their price as a map label. The marker colour follows
						// c_tmp_show_b2: 2 is yellow, 3 is green, anything else the price marker.
						textOverlay.addText(mapdrawText(c_point,"\uffe5"+c_tmp_price+"元"));
					}else{										
						 
						// The marker background is chosen by name length (≥16, ≥12, ≥8, ≥5, else
						// smallest) so the label below fits inside it.
						if(c_tmp_name.length()>=16){
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_190));
						}else if(c_tmp_name.length()>=12){
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_160));
						}else if(c_tmp_name.length()>=8){
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_130));
						}else if(c_tmp_name.length()>=5){
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_90));
						}else{
						    mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show)); 
						}
						
						// The leading ideographic spaces push the name to the right inside the
						// marker.
						textOverlay.addText(mapdrawText(c_point,"\u3000\u3000 "+c_tmp_name)); 
					}
			    }
			   
				
				// The same anchor (0.4) applies on both axes for every item, including type "0".
				mTmpItem.setAnchor(c_overitem_Anchor,c_overitem_Anchor);
				mOverlay.addItem(mTmpItem);
			}while(myCursor_read.moveToNext());			
			
			// The overlays are added only once, after the loop has filled them.
			mMapView.getOverlays().add(mOverlay); 
			mMapView.getOverlays().add(textOverlay);
			mMapView.refresh(); 
		}
		myCursor_read.close();
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Only id 5 builds a dialog, and its OK button calls callcityclick(). Any other id returns
	 * null.
	 */
	protected Dialog onCreateDialog(int id) {
	 	    Dialog dialog = null;
	 	    switch (id) {  	   			    			
	 	    	//距离不合理
	 	    	case 5: {   
	 	    		return new AlertDialog.Builder(this)
	 	              .setIcon(R.drawable.icon)
	 	              .setTitle(R.string.hint_title)
	 	              .setMessage(R.string.dist_message)
	 	              .setPositiveButton(R.string.ok_btn,  new DialogInterface.OnClickListener() {
	 	       		            public void onClick(DialogInterface dialog, int whichButton) {
	 	            	            callcityclick();  
	 	        		        }
	 	        	    })
	 	        	    .create();
	 	    	 }
	 	    }
	 	    return dialog;
    }
	
	public void initOverlay() {   	
		// Online, the map type picks load_Thread's first argument: 9 gives 2, 8 gives 3, 10 gives
		// 4 with the sort name, anything else gives 1. Offline, it reads the local table. Any
		// exception there is swallowed.
		if(((pubapplication) getApplication()).isNetworkAvailable()){
	      //在线获取待显示的点
		  if (c_afferent_map_lb==9){
			  //旅游圈		
			   load_Thread(2,"",1);
		  }else if (c_afferent_map_lb==8){
			   //活动  
			   load_Thread(3,"",1);   
		  }else if (c_afferent_map_lb==10){
			   load_Thread(4,c_cur_dp_sortname,1); 
		  }else{
			  load_Thread(1,"",1);
		  }  
	  }else{ 
		    //离线数据 
		    try { 
		    	readmapsqldata();
			   } catch (Exception e2) { 
			   }
	  }
		
		//make a popupclick listener
		PopupClickListener popListener = new PopupClickListener(){
			@Override
			public void onClickedPopup(int index) {
				String tmp_name=c_overitem_name;
				if (index==0){
					if((c_overitem_lb.length()>0) && (((pubapplication) getApplication()).isNetworkAvailable())){
						//打开web方式
						//0	车站/机场  1	酒店 2 锦囊   3 景点    5停车场   7城市    8活动 9 漫游 10 点评【地标】 11 团购 
						if (Integer.parseInt(c_overitem_lb)==1){
							callopenweb(c_domain+"hotel/info.asp?i_t=no&c_uid="+c_overitem_id);
						}else if (Integer.parseInt(c_overitem_lb)==31){
							callopenwebtwo("http://m.be88.cn/hotelinfo.php?agent_id=YOUR_AGENT_ID&hotelid="+c_overitem_id);
						}else if (Integer.parseInt(c_overitem_lb)==8){
							callopenweb(c_domain+"huodong/info.asp?i_t=no&c_id="+c_overitem_id);
						}else if (Integer.parseInt(c_overitem_lb)==9){
							//旅游圈
							Intent mainIntent=new Intent();
							mainIntent.setClass(mapshow.this, UserShow.class);
							Bundle bundle=new Bundle(); 
							bundle.putString("c_user",c_overitem_id);
							bundle.putString("c_username",c_overitem_name);
							bundle.putString("c_userpic",c_overitem_linkid);		
							bundle.putString("c_read_flag","1");
							mainIntent.putExtras(bundle);        
							startActivity(mainIntent);						
						}else if (Integer.parseInt(c_overitem_lb)==10){
							callopenwebtwo("http://m.dianping.com/shop/"+c_overitem_id);
						}else{
							//景点
							((pubapplication) getApplication()).savetemphistory("2",c_overitem_linkid);
							// Type 2 opens by its own id. Other types open by linkid.
							if (Integer.parseInt(c_overitem_lb)==2){
								callopenjbweb(c_overitem_id,c_overitem_name,c_overitem_lat,c_overitem_lng);
							}else{
							    callopenjbweb(c_overitem_linkid,c_overitem_name,c_overitem_lat,c_overitem_lng);
							}
						}
						
					}else{
						((pubapplication) getApplication()).showWinDialog(mapshow.this,6);														
					}
				}else{
					//导航
					switch (Integer.parseInt(c_overitem_lb)){
					   case 1:
					   case 2:
					   case 3:
					   case 10:  
					   case 31:
						   if (tmp_name.equalsIgnoreCase("城市")){
								tmp_name="";
						   }
						   break; 
					   default:
						   tmp_name="图上坐标位置";
						   break;
					}
					
					Intent intent = new Intent();
					intent.setClass(mapshow.this, mapRoute.class);
					Bundle bundle = new Bundle();  
					bundle.putString("c_id", c_overitem_linkid);  
				    bundle.putString("c_name", tmp_name);
				    bundle.putString("c_areano", c_cur_areano);
				    bundle.putString("c_areaname", c_cur_areaname);
				    bundle.putDouble("c_lat", c_overitem_lat); 
				    bundle.putDouble("c_lng", c_overitem_lng); 
				    bundle.putInt("c_lb", Integer.parseInt(c_overitem_lb)); 
				    intent.putExtras(bundle);
				    startActivity(intent);
				}
			}
		};
		
		pop = new PopupOverlay(mMapView,popListener);	
		
	}
	
	public TextItem mapdrawText(GeoPoint c_point,String tmp_text) {
		TextItem textItem = new TextItem();
		textItem.pt = c_point;
		textItem.text = tmp_text;
		//大屏情况下
		if (c_pmset_flag!=0){
			textItem.fontSize = 15;
		}else{
			textItem.fontSize = 12;
		}		   
		Symbol textSymbol11 = new Symbol();
		Symbol.Color textColor1 = textSymbol11.new Color();
		// The labels are drawn in opaque white.
		textColor1.alpha = 0xff;
		textColor1.red = 0xff; 
		textColor1.green = 0xff;
		textColor1.blue = 0xff;
		textItem.align = 0;
		textItem.fontColor = textColor1;                //字体颜色
		return textItem;
	}
	
	private void callopenweb(String c_url) {
	    // 是否有网络
	    if (((pubapplication) getApplication()).isNetworkAvailable()) {
		    // 界面打开等待页面
		    closeloadshowpar(true);

		    Intent intent = new Intent();
		    intent.setClass(mapshow.this, webmain.class);
		    Bundle bundle = new Bundle();
		    bundle.putInt("c_zoom", 0);
		    bundle.putInt("c_share", 1);
		    bundle.putString("c_cur_url", c_url);
		    bundle.putString("c_share_url", "");
		    bundle.putString("c_share_name", "");
		    bundle.putString("c_share_text", "");
		    intent.putExtras(bundle);
		    startActivity(intent);
		    // The loading view is shown before startActivity and hidden one second after it,
		    // whether or not the next screen has opened.
		    closeloadshowpar(false);
		} else {
		    // 提示没网络情况
		    ((pubapplication) getApplication()).showpubToast(getResources()
				    .getString(R.string.net_message));
		}
    }
	
	private void callopenwebtwo(String c_url) {
	    // 是否有网络
	    if (((pubapplication) getApplication()).isNetworkAvailable()) {
		    // 界面打开等待页面
		    closeloadshowpar(true);

		    Intent intent = new Intent();
		    intent.setClass(mapshow.this, coopwebmain.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("c_cur_url", c_url);
		    intent.putExtras(bundle);
		    startActivity(intent);
		    closeloadshowpar(false);
		} else {
		    // 提示没网络情况
		    ((pubapplication) getApplication()).showpubToast(getResources()
				    .getString(R.string.net_message));
		}
    }
	
	// 打开景点基本信息
	private void callopenjbweb(String cid, String cname, double clat,
		    double clng) {
	    // 是否有网络
	    if (((pubapplication) getApplication()).isNetworkAvailable()) {
		    // 界面打开等待页面
		    closeloadshowpar(true);
		    ((pubapplication) getApplication()).savetemphistory("2", cid);
		    // The temp history is saved with key "2" before the screen opens. From the scenic-spot
		    // branch it is also saved just before the call, with linkid.
		    Intent mainIntent = new Intent().setClass(mapshow.this,
				    jdwebmain.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("c_go_area", c_cur_areano);
		    bundle.putString("c_go_areaname", c_cur_areaname);
		    bundle.putString("c_go_jdid", cid);
		    bundle.putString("c_go_jdname", cname);
		    bundle.putDouble("c_go_lat", clat);
		    bundle.putDouble("c_go_lng", clng);
		    bundle.putInt("c_go_lb", 1);
		    mainIntent.putExtras(bundle);
		    startActivity(mainIntent);
		    closeloadshowpar(false);
		} else {
		    // 提示没网络情况
		    ((pubapplication) getApplication()).showpubToast(getResources()
				    .getString(R.string.net_message));
		}
    }
}
