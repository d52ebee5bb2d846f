package com.ixvevio.city;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.view.GestureDetector;
import android.view.View;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class mapshow extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener 
{
	//地图变量--------------------
	MapView mMapView = null;
	private MyOverlay mOverlay = null;
	private TextOverlay textOverlay;
	private OverlayItem mTmpItem = null;
	private float c_overitem_Anchor=(float) 0.4;//item的锚点位置

	Cursor myCursor_read;
	private String url_where="";
	private String c_domain="http://m.citymap.example/";
	private String c_domain_n="map/webmapdate.asp";
	private String c_cur_areano="";//区域编号
	private String c_cur_areaname="";//区域名字
	private String c_read_lb="";//数据类别
	private String c_cs="";//附加请求参数
	/**----------------------------------------------------读取web酒店或景点数据--------------------------------------*/
	private String readmaphotelorscenerydata(int tmp_readnum)
	{	

		String mystring="";
		try 
		  {
			mystring=pubfunc.getContent(c_domain+c_domain_n+"?c_lb="+c_read_lb+"&c_areano="+c_cur_areano+"&c_jj=0.006"+url_where+c_cs, "utf-8", 6);
			// The fetch helper returns the string "http_error_400" instead of throwing. This maps
			// it to an empty result, and the toast is shown only on the first attempt (tmp_readnum
			// == 1).
			if (mystring.equalsIgnoreCase("http_error_400")) 
			{
				mystring="";
				if (tmp_readnum==1) {((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));}
			}
		  }
		catch(Exception e)
		  {
			mystring="";
		  }
		return mystring;
	}
	private void readmaphotelorscenerydatatoxml(String tmp_xml)
	{
		try 
		{			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try 
			{
				// Setting disallow-doctype-decl makes the parser reject any input with a DOCTYPE,
				// so the server's XML can carry no entity declarations. If the parser lacks this
				// feature, the exception is swallowed and parsing goes on with default settings.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} 
			catch (ParserConfigurationException e) 
			{}//解析器不支持时沿用默认设置
			DocumentBuilder builder = dbf.newDocumentBuilder();
		    InputStream xmlss=new ByteArrayInputStream(tmp_xml.getBytes());		    
		    Document doc = builder.parse(xmlss);//内容
		    Element root = doc.getDocumentElement();
		    //---------------------数据区域----------------------------
		    String c_tmp_aa=root.getElementsByTagName("d_areano").item(0).getFirstChild().getNodeValue();
		    // Values of length 0 or 1 leave the current area fields unchanged. The raw c_tmp_aa
		    // and c_tmp_bb are still the values written to the database.
		    if (c_tmp_aa.length()>1) {c_cur_areano=c_tmp_aa;}
		    String c_tmp_bb=root.getElementsByTagName("d_areaname").item(0).getFirstChild().getNodeValue();
		    if (c_tmp_bb.length()>1) 	    
		    {
		    	// A slash-separated area name keeps what follows the first slash. If that
		    	// remainder has another slash, only what follows the second one is kept. For
		    	// example, "A/B/C" becomes "C". A slash at index 0 is not treated as a separator.
		    	if (c_tmp_bb.indexOf("/")>0) 
		    	{
		    		c_tmp_bb=c_tmp_bb.substring(c_tmp_bb.indexOf("/")+1);
		    		if (c_tmp_bb.indexOf("/")>0) {c_tmp_bb=c_tmp_bb.substring(c_tmp_bb.indexOf("/")+1);}
				}
		    	c_cur_areaname=c_tmp_bb;
			}
		    SQLiteDatabase db= ((pubapplication)getApplication()).pub_mOpenHelper.getWritableDatabase();	
		    NodeList books = root.getElementsByTagName("lists");
		    if (books.getLength()>0) 
		    {			
		     for (int i = 0; i < books.getLength(); i++) 
		     {
		      Element book = (Element) books.item(i);
		      Element e_lb = (Element) book.getElementsByTagName("c_lb").item(0);
			  String c_lb = e_lb.getFirstChild().getNodeValue();	
			  Element e_name = (Element) book.getElementsByTagName("c_name").item(0);
			  String c_name = e_name.getFirstChild().getNodeValue();	
			  Element e_price = (Element) book.getElementsByTagName("c_price").item(0);
			  String c_price = e_price.getFirstChild().getNodeValue();
			  Element e_id = (Element) book.getElementsByTagName("c_id").item(0);
			  String c_id = e_id.getFirstChild().getNodeValue();	
			  Element e_linkid = (Element) book.getElementsByTagName("c_linkid").item(0);
			  String c_linkid = e_linkid.getFirstChild().getNodeValue();
			  Element e_lat = (Element) book.getElementsByTagName("c_lat").item(0);
			  String c_lat = e_lat.getFirstChild().getNodeValue();	
			  Element e_lng = (Element) book.getElementsByTagName("c_lng").item(0);
			  String c_lng = e_lng.getFirstChild().getNodeValue();		
			  Element e_star = (Element) book.getElementsByTagName("c_xj").item(0);
			  String c_star = e_star.getFirstChild().getNodeValue();	
			  Element e_lx = (Element) book.getElementsByTagName("c_lx").item(0);
			  String c_lx = e_lx.getFirstChild().getNodeValue();	
			  Element e_tel = (Element) book.getElementsByTagName("c_tel").item(0);
			  String c_tel = e_tel.getFirstChild().getNodeValue();	
			  Element e_add = (Element) book.getElementsByTagName("c_add").item(0);
			  String c_add = e_add.getFirstChild().getNodeValue();	
			  Element e_grade = (Element) book.getElementsByTagName("c_grade").item(0);
			  String c_grade = e_grade.getFirstChild().getNodeValue();	
			  Element e_tjly = (Element) book.getElementsByTagName("c_tjly").item(0);
			  String c_tjly = e_tjly.getFirstChild().getNodeValue();	
			  //-----------------------------------下面是入库-------------	
			  myCursor_read=db.rawQuery("SELECT * FROM mapinfo where clb=? and cid=?", new String[]{c_lb, c_id});
			  // A row is inserted only when no (clb, cid) pair matches, so a repeated download
			  // adds no duplicate rows. The point is still drawn on the map either way.
			  if (!myCursor_read.moveToFirst()) 
			  {	
					String strsql="insert into mapinfo (clb,cid,clinkid,cName,cAreano,cAreaName,cTel,cAdd,cPrice,cLat,cLng,cxj,clx)"
						+" values(?,?,?,?,?,?,?,?,?,?,?,?,?);";
					try 
					{
						db.execSQL(strsql, new Object[]{
							c_lb,
							c_id,
							c_linkid,
							c_name,
							c_tmp_aa,
							c_tmp_bb,
							c_tel,
							c_add,
							c_price,
							c_lat,
							c_lng,
							c_star,
							c_lx});
					} 
					catch (SQLException e) 
					{return;}//如果插入失败
			  }
			  myCursor_read.close();
			  //----------------------------------------------------------------下面是显示-------			  
				String c_tmp_show_a="";	//表示显示标题的第二名字:价格	
				String c_tmp_show_b="";	//表示显示标题的第一名字:酒店名字、景点级别	
				String c_tmp_show_b2="1";	//图标类别:2为如家等连锁,3为四星及以上,其它都是1
				// Category 1 is a hotel. A non-numeric c_lb, c_star or c_id makes parseInt throw,
				// which aborts the whole batch through the outer catch.
				if (Integer.parseInt(c_lb)==1) 
				{
					c_tmp_show_a="￥"+c_price+"元起";
					String c_tmp_show_b1="";
					switch(Integer.parseInt(c_star))
					{
						case 2:c_tmp_show_b1="(二星)";break;
						case 3:c_tmp_show_b1="(三星)";break;
						case 4:c_tmp_show_b1="(四星)";c_tmp_show_b2="3";break;
						case 5:c_tmp_show_b1="(五星)";c_tmp_show_b2="3";break;
						case 6:c_tmp_show_b1="(六星)";c_tmp_show_b2="3";break;
					}
					// A chain name found in c_name overrides any star label and icon set above.
					// Only the first match in this order applies.
					if (c_name.indexOf("如家")>=0){c_tmp_show_b1="(如家)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("七天")>=0){c_tmp_show_b1="(7天)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("7天")>=0){c_tmp_show_b1="(7天)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("汉庭")>=0){c_tmp_show_b1="(汉庭)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("锦江")>=0){c_tmp_show_b1="(锦江)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("莫泰")>=0){c_tmp_show_b1="(莫泰)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("格林豪泰")>=0){c_tmp_show_b1="(豪泰)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("24K")>=0){c_tmp_show_b1="(24K)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("速八")>=0){c_tmp_show_b1="(速8)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("速8")>=0){c_tmp_show_b1="(速8)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("洲际")>=0){c_tmp_show_b1="(洲际)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("雅高")>=0){c_tmp_show_b1="(雅高)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("久悦")>=0){c_tmp_show_b1="(久悦)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("宜居")>=0){c_tmp_show_b1="(宜居)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("怡莱")>=0){c_tmp_show_b1="(怡莱)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("雅阁")>=0){c_tmp_show_b1="(雅阁)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("布丁")>=0){c_tmp_show_b1="(布丁)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("岭南佳园")>=0){c_tmp_show_b1="(岭南佳园)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("24K")>=0){c_tmp_show_b1="(24K)";c_tmp_show_b2="2";}
					else if (c_name.indexOf("桔子")>=0){c_tmp_show_b1="(桔子)";c_tmp_show_b2="2";}
					c_tmp_show_b="￥"+c_price+""+c_tmp_show_b1+"";
				}
				else
				{
					if(Integer.parseInt(c_id)!=0){c_tmp_show_a="\n"+" ￥"+c_price+"元(门票)";}
					c_tmp_show_b=c_name;				
				}
				//----------------------------------------------
				GeoPoint  c_point = new GeoPoint((int)((Float.parseFloat(c_lat)+0.0061)*1E6),(int)((Float.parseFloat(c_lng)+0.0064)*1E6));//酒店或景点的坐标				
				// The item title packs six fields joined by "@$@": lb, id, linkid, label, grade
				// and tjly. Any reader that splits this title depends on this field order and on
				// no field containing "@$@".
				mTmpItem = new OverlayItem(c_point,c_lb+"@$@"+c_id+"@$@"+c_linkid+"@$@"+c_tmp_show_b+"@$@"+c_grade+"@$@"+c_tjly, c_name+" "+c_tmp_show_a);
				// Items in category "0" get no custom marker or text, but they are still anchored
				// and added to the overlay.
				if(!c_lb.equalsIgnoreCase("0"))//类别为0时不设置图标和文字
				{
				if (c_lb.equalsIgnoreCase("1")) 
				{
					if (c_tmp_show_b2.equalsIgnoreCase("2")){mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_yellow));}
					else if (c_tmp_show_b2.equalsIgnoreCase("3")){mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_green));}
					else {mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_price));}
					//--下面自动画一个用来显示上部
					textOverlay.addText(mapdrawText(c_point, "￥"+c_price+"元"));
				    //----------------------end---
				}
				else
				{
					// The marker width follows the name length: 16 or more characters uses the 190
					// image, 12 or more the 160, 8 or more the 130, 5 or more the 90, and anything
					// shorter the base image.
					if(c_name.length()>=16){mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_190));}
					else if(c_name.length()>=12){mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_160));}
					else if(c_name.length()>=8){mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_130));}
					else if(c_name.length()>=5){mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_90));}
					else {mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show));}
					//--下面自动画一个用来显示文字
					textOverlay.addText(mapdrawText(c_point, "　　 "+c_name));
					//----------------------end---
				}
				}
				mTmpItem.setAnchor(c_overitem_Anchor, c_overitem_Anchor);
				mOverlay.addItem(mTmpItem);//加入景点标识
		     } //for
		     // The overlays are added to the map on every successful load. A second call can add
		     // the same overlay objects again.
		     mMapView.getOverlays().add(mOverlay);	//加入景点标识		
		     mMapView.getOverlays().add(textOverlay);//加入模拟的景点文字
		     mMapView.refresh();
		    }
		    else
		    {//提示没数据了
		     ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
		    }
			}
		catch (Exception e) 
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}		
	}
	/**---------------------读取合作方附近酒店数据--------------*/
	private String readcoophoteldata(int tmp_readnum)
	{	

		String mystring="";
		try 
		  {
			// The shared parameters use c_lat= and c_lng=, but this endpoint expects lat= and
			// lng=, so the names are rewritten.
			String tmp_cs=c_cs.replace("c_lat=", "lat=").replace("c_lng=", "lng=");
			// The Math.random() value makes each request URL unique, so no cached response is
			// reused.
			mystring=pubfunc.getContent("http://open.zhuna.cn/api/gateway.php?method=hotel.search.nearby&agent_id=YOUR_AGENT_ID&agent_md=YOUR_AGENT_MD&pg=1&pagesize=30"+tmp_cs+"&ixvevio_random="+Math.random(), "utf-8", 6);
			if (mystring.equalsIgnoreCase("http_error_400")) 
			{
				mystring="";
				if (tmp_readnum==1) {((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));}
			}
			else if(mystring.toLowerCase().indexOf("<html>")>0 && mystring.toLowerCase().indexOf("<head>")>0)
			{
				mystring="";
				if (tmp_readnum==1) {((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));}
			}
		  }
		catch(Exception e)
		  {
			mystring="";
		  }
		return mystring;
	}
}
