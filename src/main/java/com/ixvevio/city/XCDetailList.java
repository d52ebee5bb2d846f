/*
 * Shows one travel itinerary as a list of dated entries, and lets the viewer share it or open the
 * companion app's page. onCreate reads the itinerary and its author from the launching Intent's
 * extras, fills the header and shows a loading overlay. After a short delay it runs onInit, which
 * wires the buttons, builds the list adapter, loads the data and picks the background.
 * refreshlistview clears the adapter and calls readwebdetaildataxml. That method fetches XML over
 * HTTP, adds one row per lists element with a day heading whenever the date changes, and totals
 * costs by category into a pie chart URL shown in a WebView overlay. The loading overlay and the
 * chart overlay sit on the same RelativeLayout and are toggled by visibility; sharing goes to the
 * ShareWeibo screen or, through weixinsendwebpage, to the WeChat SDK.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XCDetailList extends Activity {
	ListView mListView;
	static String c_domain="http://m.travelapp.example/";
	/**
	 * Endpoint read by readwebdetaildataxml, with the query string built there passed alongside it
	 * to BBHttpClient.
	 */
	static String c_detail_url="http://mob.travelapp.example/pub/readdetaildate.asp";
	private String c_cur_id = "";
	private String c_cur_title = "";
	private String c_cur_user = "";
	private String c_cur_username = "";
	private String c_cur_userpic = "";
	private String c_cur_pic = "";
	/**
	 * Set to 2 after a successful load and to 0 after a failed load or when no network is
	 * available.
	 */
	private int c_cur_ismap;
	/**
	 * Read with getInt, so a missing c_cur_isweb extra gives 0; only the value 1 shows the share
	 * entry and the chart icon in onInit.
	 */
	private int c_cur_isweb;
	/**
	 * These defaults are overwritten by the Intent extras in onCreate, so they hold only until
	 * then.
	 */
	private String c_cur_isoff="0";
	private String c_cur_isopen="1";
	private String c_cur_iszwtj="0";
	ListMasterAdapter adapter;
	ImageView img_userlogo;
	ImageView img_xcdetaillist_chart;
	private IWXAPI weixin_api;
	private TextView txtchart_framewebview;
	private WebView web_framewebview;
	TextView txt_user;
	TextView txt_title;
	Button btn_m_listuseryj_off;
	LinearLayout lay_xclist_view;
	/**
	 * Background code copied from c_pub_cur_mrbg in onInit: 1 to 6 for the built-in backgrounds,
	 * and 0 for a custom image file or the default.
	 */
	String c_web_cur_mrbg="0";
	/**
	 * Full-size loading overlay, added in onCreate and shown or hidden through closeloadshowpar.
	 */
	private View loadshowFramelayout=null;
	/**
	 * Full-size chart overlay, added in onInit; readwebdetaildataxml fills its WebView and text,
	 * and showchartwebview reveals it.
	 */
	private View webviewFramelayout=null;
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView below, or the framework throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	
		setContentView(R.layout.xcdetaillist);
		
		pubapplication.getInstance().addActivity(this);

		// Both policies only log, except leaked SQLite objects, which kill the process; the
		// main-thread network read in refreshlistview is therefore logged, not stopped.
		if (Build.VERSION.SDK_INT > 10 ) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()   // or .detectAll() for all detectable problems
            .penaltyLog()
            .build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
            .detectLeakedSqlLiteObjects()
            .penaltyLog()
            .penaltyDeath()
            .build());
		}

		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		
        // Every string extra read here is later used with a method call or string concatenation,
        // so callers must supply c_isoff, c_user, c_userpic and c_pic as non-null; a missing one
        // gives null.
        Bundle bundle = this.getIntent().getExtras();
        
        c_cur_id=bundle.getString("c_id");
        c_cur_title = bundle.getString("c_title");
        c_cur_user=bundle.getString("c_user");
        c_cur_username=bundle.getString("c_username");
        c_cur_userpic=bundle.getString("c_userpic");
        c_cur_pic=bundle.getString("c_pic");
        c_cur_isweb=bundle.getInt("c_cur_isweb");
        c_cur_isoff=bundle.getString("c_isoff");
        c_cur_isopen=bundle.getString("c_isopen");
        c_cur_iszwtj = bundle.getString("c_iszwtj");
        
        txt_user=(TextView)findViewById(R.id.txt_m_listuseryj_user);
        // A missing c_user or c_username extra would show the text "null" here.
        txt_user.setText("["+c_cur_user+"]"+c_cur_username);
     
        txt_title=(TextView)findViewById(R.id.txt_m_listuseryj_title);
        txt_title.setText(c_cur_title);
        
		// Added to the root RelativeLayout at full size and hidden, so closeloadshowpar can cover
		// the screen while work runs.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout useryjadd_RLayout= (RelativeLayout) findViewById(R.id.listuseryj_RLayout);
		useryjadd_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		/*延迟0.5.秒执行*/
		closeloadshowpar(true,1000);
		// The overlay is already visible; onInit and its synchronous load run 500 ms later on the
		// main thread, and the overlay is hidden 1000 ms after they return.
		new Handler().postDelayed(
	        new Runnable() {
	            public void run() {
					onInit();
					closeloadshowpar(false,1000);
	            }
	        }, 500);
		
    }
    
    /**
     * Runs once from onCreate's delayed task, so every view lookup, listener and the first data
     * load happen after the overlay has had a chance to draw.
     */
    private void onInit(){
    	
    	/*推荐*/
    	btn_m_listuseryj_off=(Button)findViewById(R.id.btn_m_listuseryj_off);
    	btn_m_listuseryj_off.setText("推荐");
    	// Like the add, comment, follow and forward entries below, this only opens the companion
    	// app page.
    	btn_m_listuseryj_off.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				readauyouappweb();
			}});
        //判断是否显示隐藏图标
		if (!c_cur_isoff.equals("9")&&c_cur_user.equalsIgnoreCase(((pubapplication)getApplication()).c_pub_cur_user)) {
			// Visible only when the itinerary's isoff value is not 9 and its owner equals the
			// logged-in user, ignoring case; INVISIBLE keeps the button's space in the layout.
			btn_m_listuseryj_off.setVisibility(View.VISIBLE);
		} else {
			btn_m_listuseryj_off.setVisibility(View.INVISIBLE);
		}

		// Added after the loading overlay, so it is drawn above it in the same RelativeLayout.
		webviewFramelayout = super.getLayoutInflater().inflate(R.layout.framewebview, null);
		RelativeLayout webview_RLayout= (RelativeLayout) findViewById(R.id.listuseryj_RLayout);
		webview_RLayout.addView(webviewFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		webviewFramelayout.setVisibility(View.GONE);
		web_framewebview=(WebView)webviewFramelayout.findViewById(R.id.web_framewebview);
	    txtchart_framewebview=(TextView)webviewFramelayout.findViewById(R.id.txtchart_framewebview);
  
    	ImageView img_m_listuseryj_return=(ImageView)findViewById(R.id.img_m_listuseryj_return);
    	img_m_listuseryj_return.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				XCDetailList.this.finish();
			}});
    	
    	lay_xclist_view=(LinearLayout)findViewById(R.id.lay_xclist_view);
    	img_xcdetaillist_chart=(ImageView)findViewById(R.id.img_xcdetaillist_chart);
    	img_xcdetaillist_chart.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showchartwebview();
			}});
    	
    	/*刷新*/
    	LinearLayout lay_foot_detaillist_refresh=(LinearLayout)findViewById(R.id.lay_foot_detaillist_refresh);
    	lay_foot_detaillist_refresh.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				closeloadshowpar(true,1000);
				// The 50 ms delay lets the overlay become visible before refreshlistview blocks
				// the main thread; refreshlistview hides the overlay itself when it finishes.
				new Handler().postDelayed(
			        new Runnable() {
			            public void run() {
							refreshlistview();
			            }
			        }, 50);
			}});

    	
    	/*增加*/
    	LinearLayout lay_foot_detaillist_add=(LinearLayout)findViewById(R.id.lay_foot_detaillist_add);
    	lay_foot_detaillist_add.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				((pubapplication)getApplication()).showpubToast("请下载“在旅途”手机客户端应用才能操作！");
				readauyouappweb();
			}});
    	
    	/*评论*/
    	LinearLayout lay_foot_detaillist_pl=(LinearLayout)findViewById(R.id.lay_foot_detaillist_pl);
    	lay_foot_detaillist_pl.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				((pubapplication)getApplication()).showpubToast("请下载“在旅途”手机客户端应用才能操作！");
				readauyouappweb();
			}});
    	
    	/*关注*/
    	LinearLayout lay_foot_detaillist_gz=(LinearLayout)findViewById(R.id.lay_foot_detaillist_gz);
    	lay_foot_detaillist_gz.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				((pubapplication)getApplication()).showpubToast("请下载“在旅途”手机客户端应用才能操作！");
				readauyouappweb();
			}});
    	
    	/*分享*/
    	ImageView img_foot_detaillist_share=(ImageView)findViewById(R.id.img_foot_detaillist_share);
    	LinearLayout lay_foot_detaillist_share=(LinearLayout)findViewById(R.id.lay_foot_detaillist_share);
    	lay_foot_detaillist_share.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The choice index from the send_share_item array picks the target: 0 for the
				// ShareWeibo screen, 1 and 2 for WeChat.
				MMAlert.showAlert(XCDetailList.this, getString(R.string.send_share), getResources().getStringArray(R.array.send_share_item), null, new MMAlert.OnAlertSelectId() {
	                @Override
	                public void onClick(int whichButton) {
	                  	switch (whichButton) {
	                  	case 0:
	            			// An empty logged-in user name sends the viewer to UserLogin instead
	            			// of sharing.
	            			if (((pubapplication)getApplication()).c_pub_cur_user.length()!=0){
	            				Intent mainIntent = new Intent();
	            				mainIntent.setClass(XCDetailList.this,  ShareWeibo.class);
	            				Bundle bundle = new Bundle();
	            				bundle.putString("c_user", ((pubapplication)getApplication()).c_pub_cur_user);
	            				bundle.putString("c_title", "我正在使用遨游搜的“城市攻略”手机应用，发现《"+c_cur_title+"》行程写的挺好的，很有参考意义，推荐给大家看看。 行程地址：http://u.travelapp.example/xc/"+c_cur_id+".html");//写点什么内容
	            				bundle.putString("c_pic", c_cur_pic);
	            	            mainIntent.putExtras(bundle);
	            				startActivity(mainIntent);
	            				}
	            			else{
	            				Intent tmp_mainIntent = new Intent();
	            			    tmp_mainIntent.setClass(XCDetailList.this,  UserLogin.class);
	            			    Bundle bundle = new Bundle();
	            			    bundle.putInt("c_whereclass", 0);
	            			    tmp_mainIntent.putExtras(bundle);
	            			    startActivity(tmp_mainIntent);
	            			}
	                  		break;
	                  	case 1:
	                  	// Both WeChat choices share one path; whichButton becomes tmp_byq, so 1
	                  	// sends to a chat session and 2 to the timeline.
	                  	case 2:
	                  		if (((pubapplication)getApplication()).checkApkExist(XCDetailList.this, "com.tencent.mm"))
	                  		{
	                  			weixinsendwebpage(0,whichButton);
	                  			//提示
	                  			((pubapplication)getApplication()).progress_wait(XCDetailList.this,3000,R.string.wait_message);
	                  		}
	                  		else{
	        					((pubapplication)getApplication()).showpubToast("您还没有安装微信，无法分享！");   
	                  		}
	                  		break;
	                  	}
	                }
	            });
				}});

    	
    	/*转发*/
    	LinearLayout lay_foot_detaillist_zf=(LinearLayout)findViewById(R.id.lay_foot_detaillist_zf);
    	lay_foot_detaillist_zf.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				((pubapplication)getApplication()).showpubToast("请下载“在旅途”手机客户端应用才能操作！");
				readauyouappweb();
			}});

    	// The chart icon set here is only a first state, because refreshlistview runs afterwards
    	// and readwebdetaildataxml sets it again from the cost data.
    	if (c_cur_isweb!=1){
        	img_foot_detaillist_share.setVisibility(View.GONE);
        	lay_foot_detaillist_share.setVisibility(View.GONE);
        	img_xcdetaillist_chart.setVisibility(View.GONE);
    	}
    	else{
        	img_foot_detaillist_share.setVisibility(View.VISIBLE);
        	lay_foot_detaillist_share.setVisibility(View.VISIBLE);
        	img_xcdetaillist_chart.setVisibility(View.VISIBLE);
    	} 
    	

		/*listview*/
		mListView = (ListView) findViewById(R.id.listuseryj_listview);
		// The adapter receives the loading overlay and the logged-in user's name, and
		// refreshlistview fills it.
		adapter= new ListMasterAdapter(weixin_api,XCDetailList.this,mListView,null,loadshowFramelayout,((pubapplication)getApplication()).c_pub_cur_user);
		mListView.setAdapter(adapter);
		refreshlistview();

		
    	/*userlogo*/
    	img_userlogo=(ImageView)findViewById(R.id.img_m_listuseryj_userlogo);
    	img_userlogo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Shows the overlay while the next activity starts, then hides it 1000 ms later:
				// UserMain for the viewer's own itinerary, otherwise UserShow with the author's
				// details.
				closeloadshowpar(true,1000);
				if (c_cur_user.equalsIgnoreCase(((pubapplication)getApplication()).c_pub_cur_user)){
					Intent mainIntent = new Intent();
					mainIntent.setClass(XCDetailList.this,  UserMain.class);
				    startActivity(mainIntent);	
				}
				else{
					Intent mainIntent = new Intent();
					mainIntent.setClass(XCDetailList.this,  UserShow.class);
					Bundle bundle = new Bundle();
					bundle.putString("c_user", c_cur_user);
					bundle.putString("c_username",c_cur_username);
					bundle.putString("c_userpic",c_cur_userpic);
					bundle.putString("c_read_flag","0");
					mainIntent.putExtras(bundle);
				    startActivity(mainIntent);	
				}
				closeloadshowpar(false,1000);
			}});
    	// A picture path of one character or less is treated as absent, and the layout's default
    	// logo stays in place.
    	if (c_cur_userpic.length()>1){
    		ImageManager2.from(this).displayImage(img_userlogo, c_cur_userpic,R.drawable.no_person, 120, 120,1,0);
    	}
    	
		// An empty value keeps the layout's own background and leaves c_web_cur_mrbg at 0.
		if (((pubapplication)getApplication()).c_pub_cur_mrbg.length()!=0){
			if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("1")){
				lay_xclist_view.setBackgroundResource(R.drawable.btm_tmbj);
				mListView.setBackgroundResource(R.drawable.btm_tmbj);
				c_web_cur_mrbg="1";
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("2")){
				lay_xclist_view.setBackgroundResource(R.drawable.repeat_03_bg);
				mListView.setBackgroundResource(R.drawable.repeat_03_bg);
				c_web_cur_mrbg="2";
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("3")){
				lay_xclist_view.setBackgroundResource(R.drawable.repeat_04_bg);
				mListView.setBackgroundResource(R.drawable.repeat_04_bg);
				c_web_cur_mrbg="3";
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("4")){
				lay_xclist_view.setBackgroundResource(R.drawable.repeat_05_bg);
				mListView.setBackgroundResource(R.drawable.repeat_05_bg);
				c_web_cur_mrbg="4";
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("5")){
				lay_xclist_view.setBackgroundResource(R.drawable.repeat_06_bg);
				mListView.setBackgroundResource(R.drawable.repeat_06_bg);
				c_web_cur_mrbg="5";
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("6")){
				lay_xclist_view.setBackgroundResource(R.drawable.repeat_07_bg);
				mListView.setBackgroundResource(R.drawable.repeat_07_bg);
				c_web_cur_mrbg="6";
			}
			else{
				// Any value other than 1 to 6 is taken as an image file path and applied to both
				// the container and the list.
				Drawable bgpic =Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg);
				lay_xclist_view.setBackgroundDrawable(bgpic);
				mListView.setBackgroundDrawable(bgpic);
				c_web_cur_mrbg="0";
			}
		}
		
    }
    
    /**
     * Clears the adapter first, so a failed or offline load leaves an empty list rather than stale
     * rows; the list is redrawn and the overlay hidden in every case.
     */
    private void refreshlistview(){
    	adapter.clean();
    	if (((pubapplication)getApplication()).isNetworkAvailable()){
	    	try {
				// The count and page arguments are passed in but not used to build the query; any
				// parse or network exception lands in the catch below.
				readwebdetaildataxml(c_cur_id,"50","1");
				c_cur_ismap=2;
			} catch (Exception e) {
				((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.load_refresh));
				c_cur_ismap=0;
			}
    	}
    	else{
    		c_cur_ismap=0;
    	}
    	adapter.notifyDataSetChanged();
    	loadshowFramelayout.setVisibility(View.GONE);
    }
    
    //打开客户端应用推荐页面
    private void readauyouappweb(){
    	// Opens webmain on the fixed app page with zoom 0, sharing flag 1 and empty share fields;
    	// without a network it only shows a toast.
    	if (((pubapplication)getApplication()).isNetworkAvailable()){
		    closeloadshowpar(true,1000);
		    Intent cur_it = new Intent();
		    cur_it.setClass(XCDetailList.this, webmain.class);
		    Bundle bundle = new Bundle();
		    bundle.putInt("c_zoom",0);
		    bundle.putInt("c_share", 1);
		    bundle.putString("c_cur_url", "http://m.travelapp.example/android/zailvtu.html?isly=android");
		    bundle.putString("c_share_url","");
		    bundle.putString("c_share_name","");
		    bundle.putString("c_share_text","");
		    cur_it.putExtras(bundle);
		    startActivity(cur_it);
		    closeloadshowpar(false,1000);
		    }
    	else{
    		((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
    	}
    }
    
    private void showchartwebview(){
    	webviewFramelayout.setVisibility(View.VISIBLE);
    	ImageButton img_framewebview = (ImageButton) webviewFramelayout.findViewById(R.id.img_framewebview);
    	// Each call installs a new close listener on the same button, replacing the previous one;
    	// closing only hides the overlay and keeps the loaded chart.
    	img_framewebview.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				webviewFramelayout.setVisibility(View.GONE);
			}});
    }
    
    /**
     * Runs on the caller's thread and throws on any network, XML, missing-tag or number format
     * failure, leaving the rows added before the failure in the adapter.
     */
    private void readwebdetaildataxml(String tmp_xcmid, String tmp_num, String tmp_page) throws Exception{
	    // This starting value does not match a normal date string, so the first row usually opens
	    // day 1.
	    String old_date="aa";
	    double c_price_jt=0;
	    double c_price_zs=0;
	    double c_price_cy=0;
	    double c_price_mp=0;
	    double c_price_gw=0;
	    double c_price_yr=0;
	    double c_price_sum=0;
	    int i_day=0;
	    
	    // The access code is an MD5 value of a fixed prefix joined with GetNowDate(1), and the
	    // same date is sent as c_acdate, so the request depends on the device clock.
	    String c_ac=MD5.lowMD5("YOUR_AC_SALT_"+((pubapplication)getApplication()).GetNowDate(1));
	    String tmp_wherestr = "c_xcid=" + tmp_xcmid + "&c_ac=" + c_ac + "&c_acdate=" + ((pubapplication)getApplication()).GetNowDate(1);
	
	    //加载xml字符串
	    BBHttpClient tmp_httpclient =new BBHttpClient();
	    String xml =tmp_httpclient.HttpClient_httpGet(c_detail_url, tmp_wherestr);     
	    //把xml转变成为Element对象，也就是一个结点
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    DocumentBuilder builder = dbf.newDocumentBuilder(); 
	    // getBytes uses the platform default charset, which must match the encoding the parser
	    // reads.
	    InputStream xmlss= new ByteArrayInputStream(xml.getBytes());//获取xml数据

	    Element root = builder.parse(xmlss).getDocumentElement();    
	    //通过结点名获取结点
	    NodeList books = root.getElementsByTagName("lists");
	    //如果有lists结点
	    if(books.getLength()>0){
		    // Each lists element becomes one row, in document order, which sets both the row order
		    // and the day numbering.
		    for(int i=0;i<books.getLength();i++){       
			    Element book = (Element) books.item(i);   //获取一条信息
			    //根据标签名，获取结点的值
			    String c_userno = nodeText(book, "c_vno");
			    String c_id = nodeText(book, "c_autoid");
			    String c_context = nodeText(book, "c_vcontext");
			    String c_pic = nodeText(book, "c_vimgpath");
			    String c_addr = nodeText(book, "c_vrecadd");
			    String c_date = nodeText(book, "c_drecdate");
			    nodeText(book, "c_vtian");
			    String c_lat = nodeText(book, "c_vreclat");
			    String c_lng = nodeText(book, "c_vreclng");
			    String c_plcount = nodeText(book, "c_plcount");
			    String c_gzcount = nodeText(book, "c_gzcount");
			    String c_sort = nodeText(book, "c_sort");
			    String c_tmp_fysort = nodeText(book, "c_fysort");
			    String c_tmp_fysortlinkid = nodeText(book, "c_fysortlinkid");
			    String c_tmp_fyprice = nodeText(book, "c_fyprice");
			    String c_tmp_fynum = nodeText(book, "c_fynum");
			    // A cost category or link id of "0" is treated as none, so that row adds nothing
			    // to the cost totals below.
			    if (c_tmp_fysort.equals("0"))	{c_tmp_fysort="";}
			    if (c_tmp_fysortlinkid.equals("0"))	{c_tmp_fysortlinkid="";}
			    if (c_lat.length()==0){ c_lat = "0"; }
			    if (c_lng.length()==0){ c_lng = "0"; }
			    if (c_sort.length()==0){ c_sort = "0"; }
			    // An empty sort value becomes 0; any other non-numeric value throws here.
			    int c_tag=Integer.parseInt(c_sort); 
			    if (c_pic.length()<=1){ c_pic=""; }

			    // The date part (mode 1) of c_date groups rows into days; the mode 2 call below
			    // discards its result.
			    String new_date=((pubapplication)getApplication()).DateTimeToDate(c_date, " ", 1);
			    ((pubapplication)getApplication()).DateTimeToDate(c_date, " ", 2);

			    // A row whose date part contains the previous one gets no heading. For example,
			    // dates D1, D1, D2 give headings " 第1天 ", none and " 第2天 ".
			    if (new_date.indexOf(old_date)>=0){
			    	adapter.addDetailListView(2,tmp_xcmid,c_id,c_userno,c_context,c_pic,"位置："+c_addr,c_lat,c_lng,"",c_date,c_plcount,c_gzcount,0,((pubapplication)getApplication()).c_pub_cur_user,c_tag,"","",c_tmp_fysort,c_tmp_fysortlinkid,c_tmp_fyprice,c_tmp_fynum);}
			    else{ 
			    	i_day++;
			    	old_date=new_date;
			    	adapter.addDetailListView(2,tmp_xcmid,c_id,c_userno,c_context,c_pic,"位置："+c_addr,c_lat,c_lng," 第"+String.valueOf(i_day)+"天 ",c_date,c_plcount,c_gzcount,0,((pubapplication)getApplication()).c_pub_cur_user,c_tag,"","",c_tmp_fysort,c_tmp_fysortlinkid,c_tmp_fyprice,c_tmp_fynum);
			    }

			    // The first two digits of the category pick the bucket: 11 transport, 12 lodging,
			    // 13 dining, 14 tickets, 15 shopping and 16 entertainment.
			    if (c_tmp_fysort.length()>1){
			    	// A one-character category is skipped by the length test above; a prefix
			    	// outside 11 to 16 still adds to the overall sum below.
			    	switch (Integer.parseInt(c_tmp_fysort.substring(0, 2))){
			    	case 11:
			    		c_price_jt=c_price_jt+ Float.parseFloat(c_tmp_fyprice);
			    		break;
			    	case 12:
			    		c_price_zs=c_price_zs+ Float.parseFloat(c_tmp_fyprice);
			    		break;
			    	case 13:
			    		c_price_cy=c_price_cy+ Float.parseFloat(c_tmp_fyprice);
			    		break;
			    	case 14:
			    		c_price_mp=c_price_mp+ Float.parseFloat(c_tmp_fyprice);
			    		break;
			    	case 15:
			    		c_price_gw=c_price_gw+ Float.parseFloat(c_tmp_fyprice);
			    		break;
			    	case 16:
			    		c_price_yr=c_price_yr+ Float.parseFloat(c_tmp_fyprice);
			    		break;
			    	}
			    	// The price is parsed as float, and an unparsable value throws and ends the
			    	// whole load.
			    	c_price_sum=c_price_sum+ Float.parseFloat(c_tmp_fyprice);
			    }
		    }
	    }
	    
	    if (c_price_sum!=0){
		    String tmp_chd="";
		    String tmp_chl="";
		    String tmp_text="";
		    String chart_url="";
			// Shares are floored whole percentages of the sum; for example, transport 300 and
			// lodging 700 give 30 and 70.
			int tmp_chart_jt=(int)Math.floor(c_price_jt/c_price_sum*100);
			int tmp_chart_zs=(int)Math.floor(c_price_zs/c_price_sum*100);
			int tmp_chart_cy=(int)Math.floor(c_price_cy/c_price_sum*100);
			int tmp_chart_mp=(int)Math.floor(c_price_mp/c_price_sum*100);
			int tmp_chart_gw=(int)Math.floor(c_price_gw/c_price_sum*100);
			int tmp_chart_yr=(int)Math.floor(c_price_yr/c_price_sum*100);

	    	// Categories whose share floors to 0, including any under 1%, are left out, so the
	    	// shown shares can total less than 100.
	    	if (tmp_chart_jt!=0){
	    		tmp_chd=tmp_chd+tmp_chart_jt+",";
	    		tmp_chl=tmp_chl+"交通|";
	    		tmp_text=tmp_text+"交通：￥"+c_price_jt+"元(占"+tmp_chart_jt+"%)，";
	    	}
	    	if (tmp_chart_zs!=0){
	    		tmp_chd=tmp_chd+tmp_chart_zs+",";
	    		tmp_chl=tmp_chl+"住宿|";
	    		tmp_text=tmp_text+"住宿：￥"+c_price_zs+"元(占"+tmp_chart_zs+"%)，";
	    	}
	    	if (tmp_chart_cy!=0){
	    		tmp_chd=tmp_chd+tmp_chart_cy+",";
	    		tmp_chl=tmp_chl+"餐饮|";
	    		tmp_text=tmp_text+"餐饮：￥"+c_price_cy+"元(占"+tmp_chart_cy+"%)，";
	    	}
	    	if (tmp_chart_mp!=0){
	    		tmp_chd=tmp_chd+tmp_chart_mp+",";
	    		tmp_chl=tmp_chl+"门票|";
	    		tmp_text=tmp_text+"门票：￥"+c_price_mp+"元(占"+tmp_chart_mp+"%)，";
	    	}
	    	if (tmp_chart_gw!=0){
	    		tmp_chd=tmp_chd+tmp_chart_gw+",";
	    		tmp_chl=tmp_chl+"购物|";
	    		tmp_text=tmp_text+"购物：￥"+c_price_gw+"元(占"+tmp_chart_gw+"%)，";
	    	}
	    	if (tmp_chart_yr!=0){
	    		tmp_chd=tmp_chd+tmp_chart_yr+",";
	    		tmp_chl=tmp_chl+"娱乐|";
	    		tmp_text=tmp_text+"娱乐：￥"+c_price_yr+"元(占"+tmp_chart_yr+"%)，";
	    	}
	    	// Drops the trailing comma, bar or full-width comma; with the 300/700 example, chd
	    	// becomes "30,70" and chl "交通|住宿".
	    	if (tmp_chd.length()!=0){	    	tmp_chd=tmp_chd.substring(0, tmp_chd.length()-1);}
	    	if (tmp_chl.length()!=0){	    	tmp_chl=tmp_chl.substring(0, tmp_chl.length()-1);}
	    	if (tmp_text.length()!=0){		    tmp_text=tmp_text.substring(0, tmp_text.length()-1);}

	    	// A 300x150 chart image URL whose chd parameter carries the percentages and chl the
	    	// labels.
	    	chart_url = "http://chart.apis.google.com/chart?cht=p3&chd=t:"+tmp_chd+"&chs=300x150&chl="+tmp_chl;

		    txtchart_framewebview.setText(tmp_text);
		    web_framewebview.loadUrl(chart_url);
		    img_xcdetaillist_chart.setVisibility(View.VISIBLE);
	    }
	    else{
	    	// With a zero sum, including a load with no cost rows, the chart icon is hidden even
	    	// when c_cur_isweb was 1.
	    	img_xcdetaillist_chart.setVisibility(View.GONE);
	    }
  
    }
    
    /**
     * Returns the first child node's value of the first matching tag, or "" when that tag is
     * empty; if the tag is missing, item(0) is null and this throws.
     */
    private static String nodeText(Element book, String tag){
    	Node n = book.getElementsByTagName(tag).item(0).getFirstChild();
    	return n == null ? "" : n.getNodeValue();
    }
    
    /**
     * tmp_fs 1 or a pending weixin_bundle makes this a reply to a request from WeChat; otherwise
     * tmp_byq picks the session or timeline scene. The only call here passes 0, so only
     * weixin_bundle decides.
     */
    private void weixinsendwebpage(int tmp_fs,int tmp_byq){
    	try{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://u.travelapp.example/xc/"+c_cur_id+".html";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title=c_cur_title;
			msg.description="行程内容是由 《"+c_cur_user+" 》发布，写的蛮好的，您看看。";
			if (c_cur_pic.length()!=0){
				//将bitmap资源转换为WXbitmap对象
				byte[] pic_data = ((pubapplication)getApplication()).readStream(new URL(c_cur_pic).openStream());
				Bitmap thumb =Bitmap.createScaledBitmap( BitmapFactory.decodeByteArray(pic_data, 0, pic_data.length),100,100 ,true);
				msg.thumbData = ((pubapplication)getApplication()).bmpToByteArray(thumb, true,1,75);
			}
			else{
				//应用图标
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon );
				msg.thumbData = ((pubapplication)getApplication()).bmpToByteArray(thumb, true,0,100);
			}
			// The reply path sends the response under the stored transaction, then finishes this
			// activity and calls the application's exit(0).
			if (tmp_fs==1 || pubapplication.weixin_bundle!=null){
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = pubapplication.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				this.finish();
				pubapplication.getInstance().exit(0);
			}
			else{
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ((pubapplication)getApplication()).weixin_buildTransaction("webpage");
				req.message = msg;
				// Any tmp_byq other than 1, including 2 from the share menu, sends to the
				// timeline.
				if (tmp_byq==1){
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				else{
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				weixin_api.sendReq(req);
			}
    	}
    	catch (Exception e) {
    		((pubapplication)getApplication()).showpubToast("微信发送异常！");   
		}  
    }
    
	//显示等待进度条线程
	private void closeloadshowpar(boolean b_flag,int i_time){
		// Showing is immediate and ignores i_time; hiding is posted to run after i_time
		// milliseconds.
		if (b_flag){
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}
		else{
			/*延迟*/
		    new Handler().postDelayed(
		        new Runnable() {
		            public void run() {
		            	loadshowFramelayout.setVisibility(View.GONE);
		            }
		        }, i_time);
	    	}   
   }

	@Override
	protected void onDestroy() {
		// Stops the image loader and releases list memory before the activity is destroyed, and
		// clears the logo reference.
		ImageManager2.from(this).stop();
		ListMasterAdapter.listrecycleMemory(1);
		img_userlogo=null;
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
