/*
 * Shows a user's follower list in a grid. It reads the user number, name, logo and title from the
 * launching intent, fills the header views and fetches the list from the server on a background
 * thread. readwebwdhydataxml parses the returned XML and posts each entry to the UI thread, where
 * it is added to adapter and the grid is refreshed. Tapping the logo opens PhotoView and tapping
 * an entry opens UserShow, each wrapped by closeloadshowpar so a loading overlay stays up until
 * about a second after the launch. The background follows the application-wide c_pub_cur_mrbg
 * setting.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UserFans extends Activity {
	/**
	 * 用户粉丝列表
	 */
	ListMasterAdapter adapter; // 实例化自定义List列表
	ImageView img_userlogo;
	ImageView img_xc_pic;
	GridView mGridview;
	TextView txt_m_listuseryj_title;
	TextView txt_title;
	TextView txt_user;
	
	String c_afferent_userno = ""; //传递值：用户账号
	String c_afferent_username = ""; //传递值：用户名
	String c_afferent_userlogo = ""; //传递值：用户logo	
	String c_afferent_title = "";

	int c_afferent_model = 1;

	private View loadshowFramelayout = null;
	private RelativeLayout xcmastergz_RLayout = null;  
	private String m_wdhyread_url = "http://m.city-app.example/pub/readpubxml.asp";
	String c_read_lb = "7"; //读取类别：7粉丝，6好友(UserFriend)
	
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xcmastergz);

		pubapplication.getInstance().addActivity(this);

		// On API levels above 10, disk and network access on the main thread is only logged, while
		// a leaked SQLite object ends the process through penaltyDeath.
		if (Build.VERSION.SDK_INT>10)
		{
    		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
              .detectDiskReads()  
              .detectDiskWrites()  
              .detectNetwork()  
              .penaltyLog()  
              .build());  
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
              .detectLeakedSqlLiteObjects()  
              .penaltyLog()  
              .penaltyDeath()  
              .build());			
		}
		
		// Extras must be present, and the keys, spelling included, have to match those the
		// launching activity used.
		Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle

        c_afferent_userno = bundle.getString("c_m_userno");  
        c_afferent_username = bundle.getString("c_m_uesrname");					
        c_afferent_userlogo = bundle.getString("c_m_uesrpic");	
        c_afferent_title = bundle.getString("c_m_title");	
        
        c_afferent_model = bundle.getInt("c_m_model");
        
        TextView txt_m_gz_title = (TextView) findViewById(R.id.txt_m_gz_title);
        txt_m_gz_title.setText(c_afferent_title);
        txt_m_listuseryj_title = (TextView) findViewById(R.id.txt_m_listuseryj_title);
        txt_m_listuseryj_title.setText(c_afferent_title);         

        txt_user = (TextView) findViewById(R.id.txt_m_xcgz_user);
        txt_user.setText(c_afferent_userno);         
        txt_title = (TextView) findViewById(R.id.txt_m_xcgz_title);
        txt_title.setText(c_afferent_username); 
        
        
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        xcmastergz_RLayout = (RelativeLayout) findViewById(R.id.xcmastergz_RLayout);
        // -1 and -1 mean MATCH_PARENT, so the overlay covers the whole layout; it stays hidden
        // until closeloadshowpar(true).
        xcmastergz_RLayout.addView(loadshowFramelayout,-1,-1);
        loadshowFramelayout.setVisibility(View.GONE);	      
  
	    ImageView img_m_xcgz_return = (ImageView) findViewById(R.id.img_m_xcgz_return);	    	   
	    img_m_xcgz_return.setOnClickListener(new View.OnClickListener(){             
			@Override  
			public void onClick(View arg0) { 				   
				UserFans.this.finish();
			}   
	    });      

	    img_userlogo = (ImageView) findViewById(R.id.img_m_xcgz_userlogo); 
	    img_userlogo.setOnClickListener(new View.OnClickListener(){             
			@Override  
			public void onClick(View arg0) {
				 closeloadshowpar(true);				 				
		         
				 Intent mainIntent = new Intent(); 		         
				 mainIntent.setClass(UserFans.this, PhotoView.class); 
		         Bundle bundle = new Bundle();
		         //添加值
		         bundle.putString("c_pic", c_afferent_userlogo);		         
		         // PhotoView receives only the logo; every other field is sent empty.
		         bundle.putString("c_lb", "");
		         bundle.putString("c_xcmid", "");
		         bundle.putString("c_date", "");
		         bundle.putString("c_id", ""); 	
		         bundle.putString("c_userpic", "");
		         bundle.putString("c_text", "");
		         mainIntent.putExtras(bundle);
		         startActivity(mainIntent);
		         
				 closeloadshowpar(false);
			}   
	    }); 	    	   
	    
		// 加载用户logo图片	 
	    if(c_afferent_userlogo.length()>1){
		    new Handler().postDelayed(new Runnable(){
		    	public void run() { 
		    		img_userlogo.setBackgroundResource(R.drawable.loading); 
		    		ImageManager2.from(UserFans.this).displayImage(img_userlogo,c_afferent_userlogo,R.drawable.no_person,120,120,1,0);
		    	}
		    }, 500);
	    }	
	    
		// 初始化Grid，并设置适配器
	    mGridview = (GridView) findViewById(R.id.gview_m_xcgz);
	    // The adapter starts empty and is filled later by readwebwdhydataxml; it also gets the
	    // grid, the overlay and the application's current user.
	    adapter = new ListMasterAdapter(null,UserFans.this,null,mGridview,loadshowFramelayout,((pubapplication) getApplication()).c_pub_cur_user); 
	    mGridview.setAdapter(adapter);
		// 设置OnItemClickListener事件监听器
	    mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				 ListViewModel model = (ListViewModel)adapter.getItem(position);
				 // Entries without a user number ignore taps.
				 if(model.list_model_user.length()!=0){	 
					 closeloadshowpar(true);				 
			         
					 Intent mainIntent = new Intent(); 		         
					 mainIntent.setClass(UserFans.this, UserShow.class); 
			         Bundle bundle = new Bundle();
			         //添加值
			         bundle.putString("c_user", model.list_model_user);		         
			         bundle.putString("c_username", model.list_model_username);
			         bundle.putString("c_userpic", model.list_model_userpic);
			         bundle.putString("c_read_flag", "0");
			         mainIntent.putExtras(bundle);
			         startActivity(mainIntent);
			         
					 closeloadshowpar(false);
				 }
			}
	    }); 
	    
		// Without a network the list is never requested and the grid stays empty; a connection
		// other than WiFi only adds a warning toast.
		if(((pubapplication) getApplication()).isNetworkAvailable()){
			if(!((pubapplication) getApplication()).isNetworkWifi()) ((pubapplication) getApplication()).showpubToast("当前网络不是在WIFI状态下！");
			// Fetching and parsing run off the UI thread; any exception they throw shows a failure
			// toast instead of ending the activity.
			new Thread() { public void run() { try { //在后台线程读取
				readwebwdhydataxml(c_read_lb,c_afferent_userno);
			} catch (Exception e) {
			    ((pubapplication) getApplication()).showpubToast("对不起，数据读取失败！");
			} } }.start();
		}
		
		// An empty setting keeps the layout backgrounds; values 1 to 6 pick a built-in drawable
		// and any other value is treated as an image file path.
		if (((pubapplication) getApplication()).c_pub_cur_mrbg.length()!=0){
			if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1")){
				mGridview.setBackgroundResource(R.drawable.btm_tmbj);				
				xcmastergz_RLayout.setBackgroundResource(R.drawable.btm_tmbj); 							
			}else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2")){
				mGridview.setBackgroundResource(R.drawable.repeat_03_bg);
				xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_03_bg);				
			}else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3")){
				mGridview.setBackgroundResource(R.drawable.repeat_04_bg);	
				xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_04_bg);	
			}else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4")){
				mGridview.setBackgroundResource(R.drawable.repeat_05_bg);	
				xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_05_bg);	
			}else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5")){
				mGridview.setBackgroundResource(R.drawable.repeat_06_bg);
				xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_06_bg);	
			}else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6")){
				mGridview.setBackgroundResource(R.drawable.repeat_07_bg);
				xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_07_bg);	
			}else{
				// 自定义背景图片路径
				Drawable bgpic = Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
				mGridview.setBackgroundDrawable(bgpic);
				xcmastergz_RLayout.setBackgroundDrawable(bgpic);					
			}			 
		}		
		
	}	

	/**
	 * 读取粉丝列表xml并加入适配器
	 * 
	 * @throws Exception 读取或解析失败
	 */
	private void readwebwdhydataxml(String tmp_lb,String tmp_user) throws Exception {

    	// The access code is the lowercase MD5 of a fixed prefix joined to GetNowDate(1), and the
    	// same date string also goes out as c_acdate.
    	String r_pw = "YOUR_PUBDATA_KEY_"+ ((pubapplication) getApplication()).GetNowDate(1);
    	String c_ac = MD5.lowMD5(r_pw); 	
    	String xml = pubfunc.getContent(m_wdhyread_url+"?c_lb="+tmp_lb+"&c_uid="+tmp_user+"&c_ac="+c_ac+"&c_acdate="+((pubapplication) getApplication()).GetNowDate(1), "utf-8", 10); 
    	// A response equal to http_error_400, in any letter case, ends the load with nothing
    	// shown.
    	if(xml.equalsIgnoreCase("http_error_400")) return; 
		// 获得一个xml解析工厂
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 不展开实体引用
		dbf.setExpandEntityReferences(false);
		// 获取xml解析器对象
		DocumentBuilder builder = dbf.newDocumentBuilder();
		// 引入要解析的xml文件
		InputStream xmlss = new ByteArrayInputStream(xml.getBytes());

		// xml.getBytes() uses the platform default charset, so the parser reads the text
		// re-encoded rather than the raw response bytes.
		Document dom = builder.parse(xmlss);

		// 获取根节点元素

		Element root = dom.getDocumentElement();
		

		// t_count and date_count must each exist with a text child; otherwise the resulting
		// exception ends the load and shows the failure toast.
		final String total_count = root.getElementsByTagName("t_count").item(0)
				.getFirstChild().getNodeValue();
		runOnUiThread(new Runnable() { public void run() { //回到界面线程显示
		// With title Fans and t_count 12, the header reads Fans(12).
		txt_m_listuseryj_title.setText(c_afferent_title+"("+total_count+")");
		} });
		// A date_count of 0 skips the entries while the total stays shown.
		if(!root.getElementsByTagName("date_count").item(0)
				.getFirstChild().getNodeValue().equalsIgnoreCase("0")){
			NodeList books = root.getElementsByTagName("lists");
			
			if (books.getLength() <= 0) return;
			
			for (int i = 0; i < books.getLength(); i++) {
				
				
				Element book = (Element) books.item(i);
				
				
				String c_userno = ((Element) book
						.getElementsByTagName("f_userno").item(0))
						.getFirstChild().getNodeValue();
				String c_username = ((Element) book
						.getElementsByTagName("f_name").item(0))
						.getFirstChild().getNodeValue();
				String c_userpic = ((Element) book
						.getElementsByTagName("f_userpic").item(0))
						.getFirstChild().getNodeValue();

				// Values of one character or less count as empty; a missing picture is replaced by
				// a default image address.
				if(c_username.length()<=1) c_username="";
				if(c_userpic.length()<=1) c_userpic="http://m.city-app.example/img/noimg/no_person_60x60.png";
					
				// c_username and c_userpic are reassigned above, so the Runnable captures final
				// copies; c_userno is never reassigned and is captured directly.
				final String tmp_pic = c_userpic, tmp_name = c_username;
				runOnUiThread(new Runnable() { public void run() { //回到界面线程加入列表
					// Each entry is posted on its own, so the grid refreshes once per entry, in
					// document order.
					adapter.addGZListView(6,"1",c_userno, tmp_pic, tmp_name);
					adapter.notifyDataSetChanged();
				} });
			}
		}		
	}	
	
	/**
	 * true shows the overlay at once, false hides it after 1000 ms, so around startActivity it
	 * stays visible while the next screen opens.
	 */
	private void closeloadshowpar(boolean b_flag){
		if(b_flag){
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
		    new Handler().postDelayed(new Runnable(){
		    	public void run() {        	
		    		loadshowFramelayout.setVisibility(View.GONE);
		    	}
		    }, 1000);
		}
	}		
}
