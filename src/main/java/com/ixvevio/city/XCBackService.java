/*
 * Runs as a started service that, when the application's update flag is 2, fetches a remote text
 * on a background thread and applies the values in it. Values are written as marker={value}; and
 * copied into fields of the pubapplication object: login screen date, colour and picture (stored
 * through UpdateSQLVersion), feature switches and server addresses. It then compares the version
 * value after "ixvevio-city={" in the remote text with the one in the bundled raw update resource.
 * Each path of readwebapkisnews ends by calling sendfinishshow, which broadcasts "1" with a hint
 * text when the versions differ and "0" otherwise.
 */
package com.ixvevio.city;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class XCBackService extends Service
{
    /**
     * Login picture value; null until a picture marker with a non-empty value is found.
     */
    String c_loginpic;
	private String uptxtfile       = "update.txt";			 //定义变量作为定义解析变量的文件名
	
	/**
	 * Each marker opens a value that ends at cur_loginpic_2 "};". For example
	 * "ixvevio-city-l_date={X};" yields X.
	 */
	private String cur_copyright   = "ixvevio-city={";         //定义变量作为解析参数名称(循环)    *(唯一功用于程序自动升级。)
	/**
	 * Empty until onStart picks the big or little picture marker by screen size; readwebapkisnews
	 * runs only after that choice.
	 */
	private String cur_loginpic_1  = "";                     //定义变量作为解析参数名称(循环)     
	private String cur_loginpic_2  = "};";                   //定义变量作为解析参数名称(循环)    
	private String cur_logindate   = "ixvevio-city-l_date={";  //定义变量作为解析参数名称(更新)
	private String cur_loginbgcolor= "ixvevio-city-l_color={";
	private String cur_updatehint  = "ixvevio-city-l_hint={";  //定义变量作为解析参数名称(更新)  
	private String cur_dzdp_flag  = "ixvevio-city-l_dzdp={";   //定义变量作为解析参数名称(点评)
	private String cur_istj_flag  = "ixvevio-city-l_istj={";   //定义变量作为解析参数名称(广告广播)  
	private String cur_isad_flag  = "ixvevio-city-l_isad={";   //定义变量作为解析参数名称(广告幻灯)  
	private String cur_istg_flag  = "ixvevio-city-l_istg={";   //定义变量作为解析参数名称(广告推广)  
	private String cur_isgl_coopcdn= "coopcdn-mp={";         //定义变量作为解析参数名称(地图域名)  
	private String cur_isgl_cooptc= "coopweb-tc={";          //定义变量作为解析参数名称(主题域名)  
	private String cur_isgl_coopxc= "coopweb-xc={";          //定义变量作为解析参数名称(行程域名)  
	private String cur_isgl_coopzn= "coopweb-zn={";          //定义变量作为解析参数名称(社区域名)  
	private String cur_domain_cooptc= "coopdomain-tc={";     //定义变量作为解析参数名称(主题域名)  
	private String cur_domain_coopxc= "coopdomain-xc={";     //定义变量作为解析参数名称(行程域名)  
	private String cur_domain_coopzn= "coopdomain-zn={";     //定义变量作为解析参数名称(社区域名)  
	/**
	 * Base address; the update file name is appended to it to form the request.
	 */
	private String updatehttp      = "https://update.example/down/";
	
	/**
	 * Raw remote text from the last fetch, parsed with indexOf and substring against the markers
	 * above.
	 */
	String web_update_txt="";
	/**
	 * Text of the bundled raw update resource; it keeps its previous value if reading fails, since
	 * that exception is ignored.
	 */
	String loc_update_txt="";   
	String c_logindate="";
	String c_loginbgcolor="";
	/**
	 * Default update prompt, replaced only by a non-empty hint value from the remote text.
	 */
	String c_updatehint="发现新版本，马上更新!";	
	
	String tmp_c_id="";  
	String tmp_c_user="";  
	String tmp_c_title="";  
	String tmp_c_pic="";  
	String tmp_c_day="";  
	String tmp_c_date="";  
	String tmp_c_addr="";  
	String tmp_c_lat="";  
	String tmp_c_lng="";  
	String tmp_c_linkid="";  
	String tmp_c_tagsort="";
	String tmp_c_fysort="";
	String tmp_c_fysortlinkid="";
	String tmp_c_fyprice="";
	String tmp_c_fynum="";  
	
	/**
	 * Binding is not offered; results leave the service only by broadcast.
	 */
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	public void onCreate() 
	{		
	}
	public void onDestroy() 
	{	
	}
	public void onStart(Intent intent, int startid) 
	{
		// Work is done only when the application's update flag is 2; for any other value onStart
		// returns without a broadcast. The fetch runs on a new thread, so network work stays off
		// the thread that calls onStart.
		if(((pubapplication)getApplication()).i_pub_back_upflag==2) {
			//读取用户所在设备的当前分辨率
			if(((pubapplication)getApplication()).c_pub_cur_displaymetrics>=480) {
				// A c_pub_cur_displaymetrics of 480 or more takes the big picture marker; 320, for
				// example, falls to the little one below.
				cur_loginpic_1  = "ixvevio-city-l_pic_big={";
			} else {
				cur_loginpic_1  = "ixvevio-city-l_pic_lit={";
			}
			//检测最新网络版本（在后台线程）
			new Thread() { public void run() { readwebapkisnews(); } }.start();
		}
	}
	/**
	 * Clears c_pub_cur_upflag before broadcasting, so the flag is reset whatever the outcome;
	 * receivers of the action read c_send_sort ("1" for an update, "0" for none or failure) and
	 * c_send_text, the hint, which is empty with "0".
	 */
	private void sendfinishshow(String tmp_x,String tmp_tips) 
	{
		((pubapplication)getApplication()).c_pub_cur_upflag=false;
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("android.intent.action.xcbackservice");
		broadcastIntent.putExtra("c_send_sort", tmp_x);
		broadcastIntent.putExtra("c_send_text", tmp_tips);
		sendBroadcast(broadcastIntent);
	}	
	private void readwebapkisnews() 
	{
		// Without a network every step is skipped and "0" is sent.
		if(((pubapplication)getApplication()).isNetworkAvailable()) {
		try
			{
				// 从网络上读取txt文件
				web_update_txt = pubfunc.getContent((updatehttp+uptxtfile), "utf-8",1);
				if (web_update_txt.equalsIgnoreCase("http_error_400")) {
						sendfinishshow("0","");
				} else {
					//读取本地的文件
					try{
						// The buffer is sized from available() and filled in one read; any
						// exception here is swallowed and parsing goes on with the remote text.
						InputStream in_bb = getResources().openRawResource(R.raw.update);    
						int length = in_bb.available();    
						byte [] buffer = new byte[length];    
						in_bb.read(buffer);    								
						loc_update_txt=EncodingUtils.getString(buffer, "UTF-8");    
						in_bb.close();
					}
					catch (Exception e){
					}
					
					//仅仅获取登录相关屏数据:
					if(web_update_txt.indexOf(cur_logindate)>=0) {
						// An empty value such as "ixvevio-city-l_date={};" is skipped, so the
						// earlier field value stays. A marker with no closing "};" throws, and the
						// outer catch reports "0".
						if(web_update_txt.indexOf(cur_logindate+cur_loginpic_2)<0) {
							c_logindate=web_update_txt.substring(web_update_txt.indexOf(cur_logindate)+cur_logindate.length());
							c_logindate=c_logindate.substring(0,c_logindate.indexOf(cur_loginpic_2));	
						}
					}
					
					if(web_update_txt.indexOf(cur_loginbgcolor)>=0) {
						if(web_update_txt.indexOf(cur_loginbgcolor+cur_loginpic_2)<0) {
							c_loginbgcolor=web_update_txt.substring(web_update_txt.indexOf(cur_loginbgcolor)+cur_loginbgcolor.length());
							c_loginbgcolor=c_loginbgcolor.substring(0,c_loginbgcolor.indexOf(cur_loginpic_2));
						} 
					}
					
					// The picture is parsed after the date and colour because UpdateSQLVersion
					// stores all three together; the call happens only when a non-empty picture
					// value is found, so a date or colour alone is never stored.
					if(web_update_txt.indexOf(cur_loginpic_1)>=0) {
						if(web_update_txt.indexOf(cur_loginpic_1+cur_loginpic_2)<0) {
							c_loginpic=web_update_txt.substring(web_update_txt.indexOf(cur_loginpic_1)+cur_loginpic_1.length());
							c_loginpic=c_loginpic.substring(0,c_loginpic.indexOf(cur_loginpic_2));
							//更新数据表
							((pubapplication) getApplication()).UpdateSQLVersion(c_logindate,c_loginpic,"1",c_loginbgcolor,"1");						
						}
					}	
					
					//是否开启点评功能
					if(web_update_txt.indexOf(cur_dzdp_flag)>=0) {
						if(web_update_txt.indexOf(cur_dzdp_flag+cur_loginpic_2)<0) {
							// A local copy holds the rest of the text, so the marker field keeps
							// its marker if the method is called again on the same instance.
							String cur_dzdp_flag=web_update_txt.substring(web_update_txt.indexOf(this.cur_dzdp_flag)+this.cur_dzdp_flag.length());
							((pubapplication) getApplication()).mDianPing_App_ReadFlag=cur_dzdp_flag.substring(0,cur_dzdp_flag.indexOf(cur_loginpic_2));
						}
					}
					
					//是否开启推荐景点功能
					if(web_update_txt.indexOf(cur_istj_flag)>=0) {
						// The remaining switches and server addresses follow the same pattern: a
						// marker present with a non-empty value overwrites its pubapplication
						// field, and an absent or empty marker leaves that field unchanged.
						if(web_update_txt.indexOf(cur_istj_flag+cur_loginpic_2)<0) {
							String cur_istj_flag=web_update_txt.substring(web_update_txt.indexOf(this.cur_istj_flag)+this.cur_istj_flag.length());
							((pubapplication) getApplication()).c_pub_Tuijian_ReadFlag=cur_istj_flag.substring(0,cur_istj_flag.indexOf(cur_loginpic_2));
						}
					}
					
					//是否开启广告幻灯功能
					if(web_update_txt.indexOf(cur_isad_flag)>=0) {
						if(web_update_txt.indexOf(cur_isad_flag+cur_loginpic_2)<0) {
							String cur_isad_flag=web_update_txt.substring(web_update_txt.indexOf(this.cur_isad_flag)+this.cur_isad_flag.length());
							((pubapplication) getApplication()).c_pub_Ads_ReadFlag=cur_isad_flag.substring(0,cur_isad_flag.indexOf(cur_loginpic_2));	
						}
					}
					
					//是否开启广告推广图标功能
					if(web_update_txt.indexOf(cur_istg_flag)>=0) {
						if(web_update_txt.indexOf(cur_istg_flag+cur_loginpic_2)<0) {
							String cur_istg_flag=web_update_txt.substring(web_update_txt.indexOf(this.cur_istg_flag)+this.cur_istg_flag.length());
							((pubapplication) getApplication()).c_pub_Tg_ReadFlag=cur_istg_flag.substring(0,cur_istg_flag.indexOf(cur_loginpic_2));	
						}
					}
					//获取cdn边缘服务器地址
					if(web_update_txt.indexOf(cur_isgl_coopcdn)>=0) {
						if(web_update_txt.indexOf(cur_isgl_coopcdn+cur_loginpic_2)<0) {
							String cur_isgl_coopcdn=web_update_txt.substring(web_update_txt.indexOf(this.cur_isgl_coopcdn)+this.cur_isgl_coopcdn.length());
							((pubapplication) getApplication()).c_tmp_cdn_server_url=cur_isgl_coopcdn.substring(0,cur_isgl_coopcdn.indexOf(cur_loginpic_2));	
						}
					}
					//获取tc主题指定服务器地址
					if(web_update_txt.indexOf(cur_domain_cooptc)>=0) {
						if(web_update_txt.indexOf(cur_domain_cooptc+cur_loginpic_2)<0){
							String cur_domain_cooptc=web_update_txt.substring(web_update_txt.indexOf(this.cur_domain_cooptc)+this.cur_domain_cooptc.length());
							((pubapplication) getApplication()).c_pub_gl_domaintc=cur_domain_cooptc.substring(0,cur_domain_cooptc.indexOf(cur_loginpic_2));
						}
					}
					//获取xc行程指定服务器地址
					if(web_update_txt.indexOf(cur_domain_coopxc)>=0) {
						if(web_update_txt.indexOf(cur_domain_coopxc+cur_loginpic_2)<0){
							String cur_domain_coopxc=web_update_txt.substring(web_update_txt.indexOf(this.cur_domain_coopxc)+this.cur_domain_coopxc.length());
							((pubapplication) getApplication()).c_pub_gl_domainxc=cur_domain_coopxc.substring(0,cur_domain_coopxc.indexOf(cur_loginpic_2));
						}
					}
					//获取zn社区指定服务器地址
					if(web_update_txt.indexOf(cur_domain_coopzn)>=0) {
						if(web_update_txt.indexOf(cur_domain_coopzn+cur_loginpic_2)<0){
							String cur_domain_coopzn=web_update_txt.substring(web_update_txt.indexOf(this.cur_domain_coopzn)+this.cur_domain_coopzn.length());
							((pubapplication) getApplication()).c_pub_gl_domainzn=cur_domain_coopzn.substring(0,cur_domain_coopzn.indexOf(cur_loginpic_2));
						}
					}
					
					//是否开启tc主题指定快捷连接
					if(web_update_txt.indexOf(cur_isgl_cooptc)>=0) {
						if(web_update_txt.indexOf(cur_isgl_cooptc+cur_loginpic_2)<0){
							String cur_isgl_cooptc=web_update_txt.substring(web_update_txt.indexOf(this.cur_isgl_cooptc)+this.cur_isgl_cooptc.length());
							((pubapplication) getApplication()).c_pub_gl_cooptc=cur_isgl_cooptc.substring(0,cur_isgl_cooptc.indexOf(cur_loginpic_2));
						}
					}
					//是否开启xc行程指定快捷连接
					if(web_update_txt.indexOf(cur_isgl_coopxc)>=0) {
						if(web_update_txt.indexOf(cur_isgl_coopxc+cur_loginpic_2)<0){
							String cur_isgl_coopxc=web_update_txt.substring(web_update_txt.indexOf(this.cur_isgl_coopxc)+this.cur_isgl_coopxc.length());
							((pubapplication) getApplication()).c_pub_gl_coopxc=cur_isgl_coopxc.substring(0,cur_isgl_coopxc.indexOf(cur_loginpic_2));
						}
					}
					//是否开启zn社区指定快捷连接
					if(web_update_txt.indexOf(cur_isgl_coopzn)>=0) {
						if(web_update_txt.indexOf(cur_isgl_coopzn+cur_loginpic_2)<0){
							String cur_isgl_coopzn=web_update_txt.substring(web_update_txt.indexOf(this.cur_isgl_coopzn)+this.cur_isgl_coopzn.length());
							((pubapplication) getApplication()).c_pub_gl_coopzn=cur_isgl_coopzn.substring(0,cur_isgl_coopzn.indexOf(cur_loginpic_2));
						}
					}
					
					//仅仅对比设置的关键字
					if(web_update_txt.indexOf(cur_copyright)>=0) {
						// Unlike the fields above, the version value has no empty check:
						// "ixvevio-city={};" yields an empty string, which is still compared.
						String c_web_bb=web_update_txt.substring(web_update_txt.indexOf(cur_copyright)+cur_copyright.length());
						c_web_bb=c_web_bb.substring(0,c_web_bb.indexOf(cur_loginpic_2));
						// If loc_update_txt is empty, as when the resource could not be read on a
						// first run, this substring throws and the outer catch sends "0".
						String c_loc_bb=loc_update_txt.substring(loc_update_txt.indexOf(cur_copyright)+cur_copyright.length());
						c_loc_bb=c_loc_bb.substring(0,c_loc_bb.indexOf(cur_loginpic_2));
						// An update is reported when the remote version differs from the local one.
						if (!c_web_bb.equals(c_loc_bb)) {
							//提取更新提示关键字
							if(web_update_txt.indexOf(cur_updatehint)>=0) {
								// A hint marker with no closing "};" throws here, so the outer
								// catch sends "0" even though the versions differed.
								String c_web_cc=web_update_txt.substring(web_update_txt.indexOf(cur_updatehint)+cur_updatehint.length());
								c_web_cc=c_web_cc.substring(0,c_web_cc.indexOf(cur_loginpic_2));
								if(c_web_cc.length()!=0) {
									c_updatehint=c_web_cc;
								}	
							}
							// Example: remote "ixvevio-city={12};" against local
							// "ixvevio-city={11};" differs, so "1" is sent; the comparison is on
							// text, so "12" and "012" also count as different.
							sendfinishshow("1",c_updatehint);
						} else {
							sendfinishshow("0","");
						}
					} else {
						// Remote text without the version marker reports no update, whatever was
						// parsed above.
						sendfinishshow("0","");
					}			    	
				}
			} catch (Exception e){
				// Any exception during parsing, including a missing "};" after a marker, ends in
				// "0"; fields assigned before the exception keep their new values.
				sendfinishshow("0","");
			}	
		} else {
			sendfinishshow("0","");
		}
	}
}
