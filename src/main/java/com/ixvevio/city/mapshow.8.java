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

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class mapshow extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener {

	Cursor myCursor_read;
	// ===== 定义地图
	MapView mMapView = null;
	private MyOverlay mOverlay = null;
	private OverlayItem mTmpItem = null;
	private TextOverlay textOverlay;
	private float c_overitem_Anchor = 0.4f;
	
	/**
	 * 解析合作酒店的JSON数据并显示在地图上
	 */
	private void readcoophoteldatatoxml(String tmp_xml) 
	{
		try 
		{
			String mData = tmp_xml.trim();
			JSONObject jsonObject = new JSONObject(mData);
			//取得返回值
			JSONObject result_json = jsonObject.getJSONObject("retHeader");
			String resultok = result_json.getString("totalput");
			if(Integer.valueOf(resultok) > 0)
			{
				JSONArray arr = jsonObject.getJSONArray("reqdata");
				String c_tmp_show_b2 = "";
				if(arr.length() > 0)
				{
					for (int i = 0; i < arr.length(); i++) 
					{
						c_tmp_show_b2 = "";
						JSONObject temp = (JSONObject) arr.get(i);
						String json_bid = temp.getString("ID");
						String json_name = temp.getString("HotelName");
						temp.getString("Address");
						String json_price = temp.getString("min_jiage");
						String json_star = temp.getString("xingji");
						String json_lat = temp.getString("lat");
						String json_lng = temp.getString("lng");
						
						String c_tmp_show_a = "￥" + json_price + "元起";
						String c_tmp_show_b1 = "";					
						switch(Integer.parseInt(json_star))
						{
						case 2:
							c_tmp_show_b1 = "(二星)";
							break;
						case 3:
							c_tmp_show_b1 = "(三星)";
							break;
						case 4:
							c_tmp_show_b1 = "(四星)";
							c_tmp_show_b2 = "3";
							break;
						case 5:
							c_tmp_show_b1 = "(五星)";
							c_tmp_show_b2 = "3";
							break;
						case 6:
							c_tmp_show_b1 = "(六星)";
							c_tmp_show_b2 = "3";
							break;
						}
						if(json_name.indexOf("如家") >= 0)
						{
							c_tmp_show_b1 = "(如家)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("七天") >= 0)
						{
							c_tmp_show_b1 = "(7天)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("7天") >= 0)
						{
							c_tmp_show_b1 = "(7天)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("汉庭") >= 0)
						{
							c_tmp_show_b1 = "(汉庭)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("锦江") >= 0)
						{
							c_tmp_show_b1 = "(锦江)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("莫泰") >= 0)
						{
							c_tmp_show_b1 = "(莫泰)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("格林豪泰") >= 0)
						{
							c_tmp_show_b1 = "(豪泰)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("24K") >= 0)
						{
							c_tmp_show_b1 = "(如家)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("速八") >= 0)
						{
							c_tmp_show_b1 = "(速8)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("速8") >= 0)
						{
							c_tmp_show_b1 = "(速8)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("洲际") >= 0)
						{
							c_tmp_show_b1 = "(洲际)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("雅高") >= 0)
						{
							c_tmp_show_b1 = "(雅高)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("久悦") >= 0)
						{
							c_tmp_show_b1 = "(久悦)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("宜居") >= 0)
						{
							c_tmp_show_b1 = "(宜居)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("怡莱") >= 0)
						{
							c_tmp_show_b1 = "(怡莱)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("雅阁") >= 0)
						{
							c_tmp_show_b1 = "(雅阁)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("布丁") >= 0)
						{
							c_tmp_show_b1 = "(布丁)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("岭南佳园") >= 0)
						{
							c_tmp_show_b1 = "(岭南佳园)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("24K") >= 0)
						{
							c_tmp_show_b1 = "(24K)";
							c_tmp_show_b2 = "2";
						}
						else if(json_name.indexOf("桔子") >= 0)
						{
							c_tmp_show_b1 = "(桔子)";
							c_tmp_show_b2 = "2";
						}
						String c_tmp_show_b = "￥" + json_price + c_tmp_show_b1;						
						GeoPoint c_point = new GeoPoint(
								(int)((Float.parseFloat(json_lat) + 0.0061) * 1E6),
								(int)((Float.parseFloat(json_lng) + 0.0064) * 1E6));
						
						mTmpItem = new OverlayItem(c_point,
							"31@$@" + json_bid + "@$@" + json_bid + "@$@" + c_tmp_show_b 
							+ "@$@" + "@$@"
							,json_name + " " + c_tmp_show_a);
						if(c_tmp_show_b2.equalsIgnoreCase("2"))
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_yellow));
						}
						else if(c_tmp_show_b2.equalsIgnoreCase("3"))
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_green));
						}
						else
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_price));
						}
						textOverlay.addText(mapdrawText(c_point,"￥"+json_price+"元"));
						mTmpItem.setAnchor(c_overitem_Anchor, c_overitem_Anchor);
						mOverlay.addItem(mTmpItem);
					}
					mMapView.getOverlays().add(mOverlay);
					mMapView.getOverlays().add(textOverlay);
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
		   
		} 
		catch (Exception e) 
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}
	}
	
	/**
	 * 读取地图上的用户的数据
	 */
	private double c_log_dwlat = 0.0;
	private double c_log_dwlng = 0.0;
	private String readmapuserdata(int tmp_readnum) 
	{
		String tmp_return;
		try {
			double d_tmp_lat = c_log_dwlat * 1.0002012762190962; 
			double d_tmp_lng = c_log_dwlng * 1.0000568461567492; 
			tmp_return  = pubfunc.getContent("http://mob.citymap.example/pub/readhywzdata.asp?c_s=3&c_lat="+d_tmp_lat+"&c_lng="+d_tmp_lng+"&c_gl=0.02","utf-8",6);
			if(tmp_return.equalsIgnoreCase("http_error_400"))
			{
				if(tmp_readnum == 1)
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
				tmp_return = "";
			}			
		} 
		catch (Exception e) 
		{
			tmp_return = "";
		}
		return tmp_return;
	}
	
	/**
	 * 解析地图上的用户的XML数据并显示在地图上
	 */
	private void readmapuserdatatoxml(String tmp_xml) 
	{
		try 
		{						
			//Document提供了读取xml配置文件的方法
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			//取得条数跟数据
			Element chk_datecount_node = (Element) root.getElementsByTagName("datecount").item(0);
			String chk_datecount = chk_datecount_node.getFirstChild().getNodeValue();			
			if(Float.parseFloat(chk_datecount) > 0)
			{
				SQLiteDatabase db = ((pubapplication)getApplication()).pub_mOpenHelper.getWritableDatabase();
				NodeList books = root.getElementsByTagName("lists");
				if(books.getLength()>0)
				{
					String c_listuser = "";
					int i;
					//收集所有用户的编号
					for (i = 0; i < books.getLength(); i++) 
					{
						Element book = (Element) books.item(i);
						Element e_userno = (Element) book.getElementsByTagName("c_userno").item(0);
						String c_userno = e_userno.getFirstChild().getNodeValue();
						c_listuser = c_listuser + "," + c_userno;
					}
					//读取用户的其他信息
					String listuserxml  = pubfunc.getContent("http://m.citymap.example/user/userlist.asp?c_listid="+c_listuser,"utf-8",6);
					if(!listuserxml.equalsIgnoreCase("http_error_400"))
					{
						DocumentBuilderFactory listuserdbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder listuserbuilder = listuserdbf.newDocumentBuilder();
						InputStream listuserxmlss = new ByteArrayInputStream(listuserxml.getBytes());
						Document listuserdoc = listuserbuilder.parse(listuserxmlss);
						Element listuserroot = listuserdoc.getDocumentElement();
						NodeList listuserbooks = listuserroot.getElementsByTagName("lists");		
						if(listuserbooks.getLength()>0)
						{
							c_listuser = "";
							int ii;
							for (ii = 0; ii < listuserbooks.getLength(); ii++) 
							{
								Element listuserbook = (Element) listuserbooks.item(ii);
								Element listuser_userno = (Element) listuserbook.getElementsByTagName("c_userno").item(0);
								String c_userno = listuser_userno.getFirstChild().getNodeValue();
								Element listuser_name = (Element) listuserbook.getElementsByTagName("c_name").item(0);
								String c_name = listuser_name.getFirstChild().getNodeValue();
								Element listuser_userpic = (Element) listuserbook.getElementsByTagName("c_userpic").item(0);
								String c_userpic = listuser_userpic.getFirstChild().getNodeValue();
								Element listuser_sex = (Element) listuserbook.getElementsByTagName("c_sex").item(0);
								String c_sex = listuser_sex.getFirstChild().getNodeValue();
								c_listuser = c_listuser + ";" + c_userno + "|" + c_name + "|" + c_sex + "|" + c_userpic;
							}
							c_listuser = c_listuser + ";";
						}
					}
					//写数据库
					for (i = 0; i < books.getLength(); i++) 
					{
						Element book = (Element) books.item(i);
						Element e_id = (Element) book.getElementsByTagName("c_userno").item(0);
						String c_id = e_id.getFirstChild().getNodeValue();
						Element e_lat = (Element) book.getElementsByTagName("c_lat").item(0);
						String c_lat = e_lat.getFirstChild().getNodeValue();
						Element e_lng = (Element) book.getElementsByTagName("c_lng").item(0);
						String c_lng = e_lng.getFirstChild().getNodeValue();
						Element e_time = (Element) book.getElementsByTagName("c_time").item(0);
						String c_time = e_time.getFirstChild().getNodeValue();
						String c_lb = "9";	
						String tmp_username = "";
						String tmp_userpic = "";
						String tmp_sex = "";
						// 用户信息格式: ;编号|姓名|性别|头像;
						String c_userkey = ";" + c_id + "|";
						if(c_listuser.indexOf(c_userkey) >= 0)
						{
							String tmp_userinfo = c_listuser.substring(c_listuser.indexOf(c_userkey)+c_userkey.length());
							tmp_userinfo = tmp_userinfo.substring(0,tmp_userinfo.indexOf(";"));
							tmp_username = tmp_userinfo.substring(0,tmp_userinfo.indexOf("|"));
							tmp_userinfo = tmp_userinfo.substring(tmp_userinfo.indexOf("|")+1);
							tmp_sex = tmp_userinfo.substring(0,tmp_userinfo.indexOf("|"));
							tmp_userpic = tmp_userinfo.substring(tmp_userinfo.indexOf("|")+1);
						}	
						if(tmp_username.length() == 0)
							tmp_username = c_id;
						if(tmp_userpic.length() <= 1)
							tmp_userpic = "http://m.citymap.example/img/noimg/no_person_40x40.png";
						//写入数据库
						myCursor_read = db.rawQuery("SELECT * FROM mapinfo where clb=? and cid=?",new String[] { c_lb, c_id });
						if(!myCursor_read.moveToFirst()) 
						{
							String strsql = "insert into mapinfo (clb,cid,clinkid,cName,cAreano,cAreaName,cTel,cAdd,cPrice,cLat,cLng,cxj,clx) values("
									+ "?,?,?,?,'','','','','',?,?,'','');";
							try {
								db.execSQL(strsql, new Object[] { c_lb, c_id, c_id, tmp_username, c_lat, c_lng });
							} 
							catch (SQLException e) {
								return;
							}
						}
						myCursor_read.close();
						GeoPoint c_point = new GeoPoint(
								(int)((Float.parseFloat(c_lat) + 0.0061) * 1E6),
								(int)((Float.parseFloat(c_lng) + 0.0064) * 1E6));
						mTmpItem = new OverlayItem(c_point,	c_lb + "@$@" + c_id + "@$@" 
								+ tmp_userpic + "@$@" + c_time + "@$@0@$@" + tmp_sex
								,tmp_username);
						if(tmp_sex.indexOf("男") >= 0)
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_male));
						}
						else
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.map_female));
						}
						mOverlay.addItem(mTmpItem);
					}	
					mMapView.getOverlays().add(mOverlay);
					mMapView.refresh();
				}
			}
			else
			{
				((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
			}		
		} 
		catch (Exception e) 
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}
	}
	
	/**
	 * 读取地图上的最新活动数据
	 */
	private String readmaphuodongdata(int tmp_readnum) 
	{
		String tmp_return;
		try {
			double d_tmp_lat = c_log_dwlat * 1.0002012762190962; 
			double d_tmp_lng = c_log_dwlng * 1.0000568461567492; 
			tmp_return  = pubfunc.getContent("http://m.citymap.example/user/userlist.asp?c_sort=12&c_lat="+d_tmp_lat+"&c_lng="+d_tmp_lng+"&c_gl=0.04&c_jj=0.006","utf-8",6);
			if(tmp_return.equalsIgnoreCase("http_error_400"))
			{
				if(tmp_readnum == 1)
					((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
				tmp_return = "";
			}			
		} 
		catch (Exception e) 
		{
			tmp_return = "";
		}
		return tmp_return;
	}
	/**
	 * 解析地图上的最新活动XML数据并显示在地图上
	 */
	private void readmaphuodongdatatoxml(String tmp_xml) 
	{
		try 
		{						
			//Document提供了读取xml配置文件的方法
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			//取得条数跟数据
			Element chk_datecount_node = (Element) root.getElementsByTagName("date_count").item(0);
			String chk_datecount = chk_datecount_node.getFirstChild().getNodeValue();			
			if(Float.parseFloat(chk_datecount) > 0)
			{
				SQLiteDatabase db = ((pubapplication)getApplication()).pub_mOpenHelper.getWritableDatabase();
				NodeList books = root.getElementsByTagName("lists");
				if(books.getLength()>0)
				{
					for (int i = 0; i < books.getLength(); i++) 
					{
						Element book = (Element) books.item(i);
						Element e_id = (Element) book.getElementsByTagName("c_id").item(0);
						String c_id = e_id.getFirstChild().getNodeValue();
						
						Element e_title = (Element) book.getElementsByTagName("c_name").item(0);
						String c_title = e_title.getFirstChild().getNodeValue();
						
						Element e_add = (Element) book.getElementsByTagName("c_add").item(0);
						String c_add = e_add.getFirstChild().getNodeValue();
						
						Element e_lat = (Element) book.getElementsByTagName("c_lat").item(0);
						String c_lat = e_lat.getFirstChild().getNodeValue();
						
						Element e_lng = (Element) book.getElementsByTagName("c_lng").item(0);
						String c_lng = e_lng.getFirstChild().getNodeValue();
						
						Element e_time = (Element) book.getElementsByTagName("c_sdate").item(0);
						String c_time = e_time.getFirstChild().getNodeValue();
						
						String c_lb = "8";	
						String tmp_week = ((pubapplication)getApplication()).map_dateToMD(c_time) + "活动";						
						//写入数据库
						myCursor_read = db.rawQuery("SELECT * FROM mapinfo where clb=? and cid=?",new String[] { c_lb, c_id });
						if(!myCursor_read.moveToFirst()) 
						{
							String strsql = "insert into mapinfo (clb,cid,clinkid,cName,cAreano,cAreaName,cTel,cAdd,cPrice,cLat,cLng,cxj,clx) values("
									+ "?,?,?,?,'','','',?,'',?,?,'','');";
							try {
								db.execSQL(strsql, new Object[] { c_lb, c_id, c_id, c_title, c_add, c_lat, c_lng });
							} 
							catch (SQLException e) {
								return;
							}
						}
						myCursor_read.close();
						GeoPoint c_point = new GeoPoint(
								(int)((Float.parseFloat(c_lat) + 0.0061) * 1E6),
								(int)((Float.parseFloat(c_lng) + 0.0064) * 1E6));
						mTmpItem = new OverlayItem(c_point,	c_lb + "@$@" + c_id + "@$@" 
								+ c_id + "@$@" + tmp_week + "@$@0@$@无"
								,c_title);
						if(c_lb.equalsIgnoreCase("8"))
						{
							mTmpItem.setMarker(getResources().getDrawable(R.drawable.hd_show));
							textOverlay.addText(mapdrawText(c_point,"　　 " + tmp_week));
						}
						mTmpItem.setAnchor(c_overitem_Anchor, c_overitem_Anchor);
						mOverlay.addItem(mTmpItem);
					}	
					mMapView.getOverlays().add(mOverlay);
					mMapView.getOverlays().add(textOverlay);
					mMapView.refresh();
				}
			}
			else
			{
				((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
			}		
		} 
		catch (Exception e) 
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.nodata_error));
		}
	}

}
