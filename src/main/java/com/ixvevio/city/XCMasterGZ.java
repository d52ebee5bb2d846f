/*
 * Shows the users linked to one item, identified by the category and id passed in the launching
 * intent, and saves a record for the signed-in user through savexcpldata on a background thread.
 * onCreate reads the extras, starts that save thread, sets up the header, avatar and grid, and on
 * Wi-Fi starts a reader thread. The reader thread waits for the save thread to end before it calls
 * readwebpldataxml. That method fetches the list XML, fetches names and avatars for all listed
 * accounts in one second request, and posts each row to the adapter on the UI thread.
 * closeloadshowpar shows the loading overlay around each activity launch and hides it one second
 * later.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

public class XCMasterGZ extends Activity {
	/**
	 * The c_cur_* fields are overwritten in onCreate from the intent extras, and listeners and
	 * background threads read them afterwards.
	 */
	private String c_cur_lb = "1";
	private String c_cur_id = "";
	private String c_cur_title ="";
	private String c_cur_user ="";
	private String c_cur_username ="";
	private String c_cur_userpic = "";
	private String c_cur_pic = "";
	private View loadshowFramelayout = null;
	private RelativeLayout xcmastergz_RLayout = null;
	/**
	 * Base address only; readwebpldataxml appends the sort, category, id and access-code query
	 * parameters.
	 */
	private String m_xcplread_url = "http://mob.city-app.example/pub/readxcpldata.asp";

	ListMasterAdapter adapter;
	GridView mGridview;
	ImageView img_userlogo;
	ImageView img_xc_pic;
	TextView txt_user;
	TextView txt_title;
	
	@Override
	protected void onDestroy() {
		// Setting img_userlogo to null lets the delayed avatar runnable see that the page has
		// closed and return without touching the view.
		ListMasterAdapter.listrecycleMemory(1);
		img_userlogo = null;
		img_xc_pic = null;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xcmastergz);
		
		pubapplication.getInstance().addActivity(this);

		// getExtras must not return null here, or onCreate throws. Any missing key leaves its
		// field null, and a null c_cur_userpic would throw at its length() check below.
		Bundle bundle = getIntent().getExtras();
		c_cur_lb = bundle.getString("c_lb");
		c_cur_id = bundle.getString("c_lbid");
		c_cur_title = bundle.getString("c_title");
		c_cur_user = bundle.getString("c_user");
		c_cur_username = bundle.getString("c_username");
		c_cur_userpic = bundle.getString("c_userpic");
		c_cur_pic = bundle.getString("c_pic");

			final Thread gz_save_thread = new Thread() { public void run() { //在后台线程保存关注
			// The save is skipped when no user is signed in, meaning an empty c_pub_cur_user. Any
			// exception is swallowed, including the NullPointerException that c_aaa.length()
			// throws if the save returns null.
			if (((pubapplication)getApplication()).c_pub_cur_user.length()!=0) { try { 
		    	String c_aaa = ((pubapplication)getApplication()).savexcpldata("2", c_cur_lb,c_cur_id,c_cur_user,((pubapplication)getApplication()).c_pub_cur_user,((pubapplication)getApplication()).GetNowDate(2),"","");
				c_aaa.length();
			} catch (Exception e) { }
			}
			} };
			gz_save_thread.start();
			
			txt_user = (TextView)this.findViewById(R.id.txt_m_xcgz_user);
			txt_user.setText("["+c_cur_user+"]"+c_cur_username);
			
			txt_title = (TextView)this.findViewById(R.id.txt_m_xcgz_title);
			txt_title.setText(c_cur_title);

			
            loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
    		xcmastergz_RLayout = (RelativeLayout)this.findViewById(R.id.xcmastergz_RLayout);
    		// Passing -1 for both width and height means MATCH_PARENT, so the overlay covers the
    		// whole layout. It stays hidden until closeloadshowpar(true) is called.
    		xcmastergz_RLayout.addView(loadshowFramelayout, -1, -1);
    		loadshowFramelayout.setVisibility(View.GONE);
			
        	ImageView img_m_xcgz_return = (ImageView)this.findViewById(R.id.img_m_xcgz_return);
        	img_m_xcgz_return.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v){
        			XCMasterGZ.this.finish();
        		}
        	});
        	
        	// 点击用户头像查看大图片
        	img_userlogo = (ImageView) this
    		.findViewById(R.id.img_m_xcgz_userlogo);
    		img_userlogo.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				closeloadshowpar(true);
    				Intent mainIntent = new Intent();
    				mainIntent.setClass(XCMasterGZ.this, PhotoView.class);
    				Bundle bundle = new Bundle();
    				bundle.putString("c_pic", c_cur_userpic);
    				bundle.putString("c_lb", "");
    				bundle.putString("c_xcmid","");
    				bundle.putString("c_date", "");
    				bundle.putString("c_id", "");
    				bundle.putString("c_userpic", "");
    				bundle.putString("c_text", "");
    				mainIntent.putExtras(bundle);
    				XCMasterGZ.this.startActivity(mainIntent);
    				closeloadshowpar(false);
    			}
    		});
    		
    		// An empty or one-character avatar value skips loading, so the view keeps its layout
    		// default.
    		if (( c_cur_userpic.length()>1 )) {
    			Handler handler_img = new Handler(); // 0.5秒后显示头像图片
    			handler_img.postDelayed(new Runnable() {
    				public void run() {
    					if (img_userlogo == null) return; //页面已关闭
    					// The loading drawable fills the background while ImageManager2 fetches
    					// the image. no_person is the fallback resource it is given.
    					img_userlogo.setBackgroundResource(R.drawable.loading);
    					ImageManager2.from(XCMasterGZ.this).displayImage(img_userlogo, c_cur_userpic, R.drawable.no_person, 100,100,1,0);		
    				}
    			}, 500);
    		}

    		// 获得GridView实例
            mGridview = (GridView)this.findViewById(R.id.gview_m_xcgz);
            // 生成适配器的Item和动态数组对应的元素
    		adapter = new ListMasterAdapter(null, this, null, mGridview, loadshowFramelayout,((pubapplication)getApplication()).c_pub_cur_user);
    		// 使用一个自定义的适配器
    		mGridview.setAdapter(adapter);
    		
			mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					ListViewModel tmp_data = (ListViewModel)adapter.getItem(position);
					// Rows with an empty account are ignored and open nothing.
					if ((tmp_data.list_model_user.length()==0)) {
						return;
					}
					closeloadshowpar(true);
					// The account match ignores case. The signed-in user's own row opens UserMain
					// with no extras, and any other row opens UserShow with that row's account,
					// name and avatar.
					if ((tmp_data.list_model_user.equalsIgnoreCase(((pubapplication)getApplication()).c_pub_cur_user))) {
						Intent mainIntent = new Intent();
						mainIntent.setClass(XCMasterGZ.this, UserMain.class);
						XCMasterGZ.this.startActivity(mainIntent);
					} else {
						Intent mainIntent = new Intent();
						mainIntent.setClass(XCMasterGZ.this, UserShow.class);
						Bundle bundle = new Bundle();
						bundle.putString("c_user", tmp_data.list_model_user);
						bundle.putString("c_username", tmp_data.list_model_username);
						bundle.putString("c_userpic", tmp_data.list_model_userpic);
						bundle.putString("c_read_flag", "0");
						mainIntent.putExtras(bundle);
						
						XCMasterGZ.this.startActivity(mainIntent);
					}
					closeloadshowpar(false);
				}
			});

	    	// The list is read only on Wi-Fi; otherwise the grid stays empty. Any failure during
	    	// the save wait, download or parse is caught and reported with a single toast.
	    	if (((pubapplication)getApplication()).isNetworkWifi()) { new Thread() { public void run() { try { //在后台线程读取，先等关注保存完
	    		gz_save_thread.join();
	    		readwebpldataxml("2",c_cur_lb,c_cur_id);
	    		} catch (Exception e) { ((pubapplication)getApplication()).showpubToast("对不起，数据读取失败！"); }
	    	} }.start(); }
    		
    		// 设置背景图片
	    	if (((pubapplication)getApplication()).c_pub_cur_mrbg .length()!= 0) {
	    	// Values "1" to "6" choose bundled drawables. Any other non-empty value is treated as
	    	// a file path to an image.
	    	if (((pubapplication)getApplication()).c_pub_cur_mrbg .equals("1")) {
	    		mGridview.setBackgroundResource(R.drawable.btm_tmbj);
	    		xcmastergz_RLayout.setBackgroundResource(R.drawable.btm_tmbj);
	    	} else if (((pubapplication)getApplication()).c_pub_cur_mrbg .equals("2")) {
	    		mGridview.setBackgroundResource(R.drawable.repeat_03_bg);
	    		xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_03_bg);
	    	} else if (((pubapplication)getApplication()).c_pub_cur_mrbg .equals("3")) {
	    		mGridview.setBackgroundResource(R.drawable.repeat_04_bg);
	    		xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_04_bg);
	    	} else if (((pubapplication)getApplication()).c_pub_cur_mrbg .equals("4")) {
	    		mGridview.setBackgroundResource(R.drawable.repeat_05_bg);
	    		xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_05_bg);
	    	} else if (((pubapplication)getApplication()).c_pub_cur_mrbg .equals("5")) {
	    		mGridview.setBackgroundResource(R.drawable.repeat_06_bg);
	    		xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_06_bg);
	    	} else if (((pubapplication)getApplication()).c_pub_cur_mrbg .equals("6")) {
	    		mGridview.setBackgroundResource(R.drawable.repeat_07_bg);
	    		xcmastergz_RLayout.setBackgroundResource(R.drawable.repeat_07_bg);
	    	} else
	    		{ 
	    		// Drawable.createFromPath returns null when the file cannot be decoded, which
	    		// leaves both views with no background.
	    		Drawable bgpic = Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg); 
    			mGridview.setBackgroundDrawable(bgpic);	
    	    	xcmastergz_RLayout.setBackgroundDrawable(bgpic);
	    		}
	    	}
	}
	
	// 读取WebXML数据,解析并保存
	private void readwebpldataxml(String tmp_sort, String tmp_lb, String tmp_id) throws Exception {
		// c_ac is the lowercase MD5 of a fixed prefix joined with GetNowDate(1). That same date
		// string is sent as c_acdate in the query.
		String c_ac = MD5.lowMD5("REPLACE_WITH_AC_SALT_"+((pubapplication)getApplication()).GetNowDate(1));
		String xml = pubfunc.getContent(m_xcplread_url + "?c_s=" + tmp_sort + "&c_lb=" + tmp_lb + "&c_lbid=" + tmp_id + "&c_ac=" + c_ac + "&c_acdate=" + ((pubapplication)getApplication()).GetNowDate(1),"utf-8", 6);
		// The string "http_error_400" from getContent ends the read with no rows added.
		if (xml.equalsIgnoreCase("http_error_400")) {
			return;
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = dbf.newDocumentBuilder();
		// String.getBytes() uses the platform default charset, which is UTF-8 on Android, matching
		// the encoding requested from getContent.
		InputStream xmlss = new ByteArrayInputStream(xml.getBytes());
		Document dom = builder.parse(xmlss);
		Element root = dom.getDocumentElement();
		NodeList books = root.getElementsByTagName("lists");
        if (books.getLength()>0) {
        	String c_listuser="";
        	// This builds a comma list with a leading comma, for example ",a,b" for accounts a and
        	// b. Every lists element needs a c_gzuserno element with a text child, or an exception
        	// ends the read.
        	for (int i = 0; i < books.getLength(); i++) {
                String c_userno = ((Element)((Element)books.item(i)).getElementsByTagName("c_gzuserno").item(0)).getFirstChild().getNodeValue();
                c_listuser = c_listuser + ","+c_userno;
        	}
        	// 读取用户列表xml数据并处理
        	xml = pubfunc.getContent("http://m.city-app.example/user/userlist.asp?c_listid="+c_listuser,"utf-8", 6);
        	if (!xml.equalsIgnoreCase("http_error_400")) {
        	builder = dbf.newDocumentBuilder();
    		xmlss = new ByteArrayInputStream(xml.getBytes());
    		Document userxmldom = builder.parse(xmlss);
    		root = userxmldom.getDocumentElement();
    		NodeList userxmlbooks = root.getElementsByTagName("lists");
            // The list is rebuilt as ";account|name|pic;" entries. For example, two users give
            // ";a|Ann|p1;b|Bob|p2;". If this request fails, c_listuser keeps the comma list, and
            // every lookup below finds no match.
            if (userxmlbooks.getLength()>0) { c_listuser="";
            	// 格式: ;帐号|名称|头像;帐号|名称|头像;
            	for (int ii = 0; ii < userxmlbooks.getLength(); ii++) {
                    Element userxmlbook = (Element)userxmlbooks.item(ii);
                    String c_userno = ((Element)(userxmlbook.getElementsByTagName("c_userno")).item(0)).getFirstChild().getNodeValue();
                    String c_name = ((Element)(userxmlbook.getElementsByTagName("c_name")).item(0)).getFirstChild().getNodeValue();
                    String c_userpic_2 = ((Element)(userxmlbook.getElementsByTagName("c_userpic")).item(0)).getFirstChild().getNodeValue();
                    c_listuser = c_listuser+";"+c_userno+"|"+c_name+"|"+c_userpic_2;
            	}
                c_listuser = c_listuser+";";
            } }
            
        	for (int i = 0; i < books.getLength(); i++) {
                Element book = (Element)books.item(i);
                // 系统号
                String c_plid = ((Element)book.getElementsByTagName("c_autoid").item(0)).getFirstChild().getNodeValue();
                // 用户帐号
                String c_userno = ((Element)(book.getElementsByTagName("c_gzuserno")).item(0)).getFirstChild().getNodeValue();
                String tmp_username = "";
                String tmp_userpic = "";
                // The search includes the leading ";" and trailing "|" so that account "a" does
                // not match "ab". Trace: with ";a|Ann|p1;" and account "a", pos is 0 and the
                // substring starts at 0+1+2=3, giving "Ann|p1;". Cutting at ";" leaves "Ann|p1",
                // so the name is "Ann" and the picture is "p1".
                int tmp_userpos = c_listuser.indexOf(";"+c_userno+"|");
                if ((tmp_userpos>=0)) {
                	String tmp_userinfo = c_listuser.substring(tmp_userpos+c_userno.length()+2);
                	tmp_userinfo = tmp_userinfo.substring(0,tmp_userinfo.indexOf(";"));
                	tmp_username = tmp_userinfo.substring(0, tmp_userinfo.indexOf("|"));
                	tmp_userpic = tmp_userinfo.substring(tmp_userinfo.indexOf("|")+1);
                }
                // Without a match, the account itself is used as the name. An avatar value of one
                // character or less is replaced by the default image.
                if (tmp_username.length()==0) {
                	tmp_username = c_userno;
                } 
                if (tmp_userpic.length()<=1) {
                	tmp_userpic = "http://m.city-app.example/img/noimg/no_person_60x60.png";
                }
                // These copies are final so the runnable can capture them. Each row triggers its
                // own UI-thread post, which adds the row and refreshes the grid.
                final String tmp_pic = tmp_userpic, tmp_name = tmp_username;
                runOnUiThread(new Runnable() { public void run() { //回到界面线程加入列表
                	adapter.addGZListView(6, c_plid,c_userno,tmp_pic,tmp_name);
                	adapter.notifyDataSetChanged();
                } });
        	}
        }
	}
	
	// 控制加载提示图片显示或关闭
	private void closeloadshowpar(boolean b_flag) {
		// true shows the overlay at once. false hides it after 1000 ms through a Handler on the
		// calling thread, which is the UI thread for every caller here.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

}
