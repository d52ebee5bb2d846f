/*
 * Shows one scenic spot's info page in a WebView and turns the links and buttons around it into
 * native screens. The spot's area, id, name, coordinates and category arrive as intent extras in
 * onCreate and are kept in fields; the button handlers, the share flow and the booking URL builder
 * all read those fields. Most link clicks pass through shouldOverrideUrlLoading, which sends them
 * to other activities, the dialer, an external viewer or back into this WebView. A full-screen
 * loading overlay is shown and hidden around page loads and activity launches. App downloads
 * report back by broadcast, and each matching result starts the package installer.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class jdwebmain extends Activity {
private WebView mWebmainView = null;

/**
 * These fields hold the spot being shown. They are filled once from the intent in onCreate and
 * then read by the button handlers, the share dialog and callopenwebtwo.
 */
private String c_cur_area="";//片区ID
private String c_cur_areaname="";
private String c_cur_jdid="";//景点ID
private String c_cur_jdname="";//景点名称
private double c_cur_lat=0;//纬度
private double c_cur_lng=0;//经度
/**
 * Only category 1 enables the share button.
 */
private int c_cur_lb=1;//景点类别


/**
 * Inflated in onInit. closeloadshowpar and the page callbacks assume it is already set.
 */
private View loadshowFramelayout=null;

//公用URL
private String tmp_url_music="http://m.travelguide.example/jingdian/music.asp";//景点音乐URL
/**
 * These prefixes are matched with indexOf, so a link qualifies if it contains the prefix anywhere,
 * not only at its start.
 */
private String gpsmap_url="http://m.travelguide.example/map/webmap.asp";//地图URL
private String tmp_url_apkdown="http://m.travelguide.example/pub/down.asp";//软件下载URL
private String tmp_url_apkdown_yl="http://www.partnerapps.example/public/down.asp";//软件下载URL
/**
 * Any link containing this suffix opens in coopwebmain instead of this WebView.
 */
private String tmp_url_coop_web_4=".ly.com";//合作网址

//微信接口
private IWXAPI weixin_api;

public void onCreate(Bundle savedInstanceState) {
    // The no-title feature has to be requested before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

	super.onCreate(savedInstanceState);
	setContentView(R.layout.jdwebmain);			
	
	pubapplication.getInstance().addActivity(this);  //加入退出

	// A string key that is missing comes back null and a missing number comes back 0. With no
	// coordinates, for example, c_cur_lat stays 0 and the route button is hidden in onInit.
	Bundle bundle = this.getIntent().getExtras();	//获取传过来的值
    c_cur_area=bundle.getString("c_go_area");
    c_cur_areaname=bundle.getString("c_go_areaname");
    c_cur_jdid=bundle.getString("c_go_jdid");
    c_cur_jdname=bundle.getString("c_go_jdname");
    c_cur_lat=bundle.getDouble("c_go_lat");
    c_cur_lng=bundle.getDouble("c_go_lng");
    c_cur_lb=bundle.getInt("c_go_lb");    

    // The first page is the spot's info page, selected by the spot id from the intent.
    String tmp_url = "http://m.travelguide.example/jingdian/info.asp?c_id="+c_cur_jdid;   //景点
    
    //微信分享接口
	weixin_api = WXAPIFactory.createWXAPI(this, ((pubapplication)getApplication()).weixin_key);
	
	// This runs after the fields are filled because onInit reads them to decide whether to show
	// the route button.
	onInit(tmp_url);    		
}

private void onInit(String tmp_url){
	   //等待进度条
		loadshowFramelayout= super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout useryjadd_RLayout= (RelativeLayout)this.findViewById(R.id.jdwebmain_RLayout);
		useryjadd_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);  
		loadshowFramelayout.setVisibility(View.GONE);	
	    
	    mWebmainView = (WebView)findViewById(R.id.jdwebmain_wv);

   //关闭，功能按钮
   ImageView img_jdwebmain_back=(ImageView)findViewById(R.id.img_jdwebmain_back);
   img_jdwebmain_back.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			jdwebmain.this.finish();//关闭
        }});   
   
   //预订
   Button btn_jdwebmain_zbjd=(Button)findViewById(R.id.btn_jdwebmain_zbjd);
   // Passing tmp_pz 1 makes callopenwebtwo append the area and spot query. The value "4" is sent
   // as c_zjzl.
   btn_jdwebmain_zbjd.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
     		String targetUrl = "http://m.travelguide.example/coop/hotel.asp";
     		callopenwebtwo(targetUrl,0,1,"4");
        }});
   
   //图片
   Button btn_jdwebmain_jdtp=(Button)findViewById(R.id.btn_jdwebmain_jdtp);
   btn_jdwebmain_jdtp.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			readphotoshow();
        }});  
   
   //攻略
   Button btn_jdwebmain_jdgl=(Button)findViewById(R.id.btn_jdwebmain_jdgl);
   btn_jdwebmain_jdgl.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			// An empty spot id means there are no guides to list, so a toast is shown instead.
			if(c_cur_jdid.length()>0){
	     			callopenweb("http://m.travelguide.example/gonglve/list.asp?s_tjjd="+c_cur_jdid,1);
			}else{
				((pubapplication)getApplication()).showpubToast("暂时没有景点攻略！");
			}
        }});   		
   
   //天气
   Button btn_jdwebmain_jdtq=(Button)findViewById(R.id.btn_jdwebmain_jdtq);
   btn_jdwebmain_jdtq.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			if(c_cur_jdid.length()>0){
     				callopenweb("http://m.travelguide.example/city/weather.asp?s_tjjd="+c_cur_jdid,1);
			}else{
				((pubapplication)getApplication()).showpubToast("暂时没有景点图片！");
			}
        }});  
   
   //导航
   Button btn_jdwebmain_jdlx=(Button)findViewById(R.id.btn_jdwebmain_jdlx);
   // The route button appears only when there is a spot id and a nonzero latitude. A latitude of
   // exactly 0 is treated as having no position.
   if(c_cur_jdid.length()>0 && c_cur_lat!=0){
	   btn_jdwebmain_jdlx.setVisibility(View.VISIBLE);
   }else{
	   btn_jdwebmain_jdlx.setVisibility(View.GONE);
   }
   btn_jdwebmain_jdlx.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {

			Intent intent=new Intent();
            intent.setClass(jdwebmain.this, mapRoute.class);//地图
            Bundle bundle=new Bundle();
            bundle.putString("c_id",c_cur_jdid);
            bundle.putString("c_name",c_cur_jdname);
            bundle.putString("c_areano",c_cur_area);
            bundle.putString("c_areaname",c_cur_areaname);
            bundle.putDouble("c_lat",c_cur_lat);
            bundle.putDouble("c_lng",c_cur_lng);
            // The route screen always receives category 3 here, whatever c_cur_lb holds.
            bundle.putInt("c_lb",3);    
            intent.putExtras(bundle);
			startActivity(intent);			
        }});    
   
    //分享
	ImageView img_jdwebmain_share=(ImageView)findViewById(R.id.img_jdwebmain_share);
	img_jdwebmain_share.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
        	// For any category other than 1 the click does nothing.
        	if(c_cur_lb==1){
        		String c_cur_url_desc = "我正在使用遨游搜的“城市旅游攻略”手机应用，看到景点《 "+ c_cur_jdname + " 》挺漂亮的，您可以看看。"; 		
        		String c_cur_weibo_url="http://www.travelguide.example/scenerylist/"+c_cur_jdid+".html";
        		// The WeChat link is the current page URL plus "&c_appsort=a10". The "&" relies on
        		// the page URL already having a query string, as the info URL built in onCreate
        		// does.
        		readsharefun(c_cur_jdname, c_cur_url_desc, c_cur_weibo_url,mWebmainView.getUrl()+"&c_appsort=a10");        		
        	}
        }});        
	
	mWebmainView.setWebViewClient(new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView does not load the link itself. This method has then
			// either handled the link or loaded it on its own.
			boolean ret = true;
			// Empty links and about:blank return false, so the WebView loads them normally.
			if ((url == null) || (url.length() == 0) || (url.equalsIgnoreCase("about:blank")) )
			{
				ret = false;
			}else{
				// Links containing any of the three partner markers reload the WebView with the
				// application's c_web_tmp_url instead.
				if(url.indexOf(((pubapplication)getApplication()).c_pub_gl_cooptc)>=0){
					mWebmainView.loadUrl(((pubapplication)getApplication()).c_web_tmp_url);
				}else if(url.indexOf(((pubapplication)getApplication()).c_pub_gl_coopxc)>=0){
					mWebmainView.loadUrl(((pubapplication)getApplication()).c_web_tmp_url);
				}else if(url.indexOf(((pubapplication)getApplication()).c_pub_gl_coopzn)>=0){
					mWebmainView.loadUrl(((pubapplication)getApplication()).c_web_tmp_url);
				}else if(url.indexOf(((pubapplication)getApplication()).updatehttp)>=0){
					 Uri uri = Uri.parse(url);  
			         Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			         startActivity(intent);
				}else{
		           String webview_url = url;
		           if (webview_url.indexOf("http://") >= 0 ) {

						//景点音乐
		                if((webview_url.indexOf(tmp_url_music)>=0)&&(webview_url.indexOf("c_id=")>=0)){
		                	// The music id is everything after "c_id=" to the end of the URL. For
		                	// example, "...music.asp?c_id=45" gives "45", and any further
		                	// parameters would be included in the id.
		                	String c_down_musicid=webview_url.substring(webview_url.indexOf("c_id=")+5);
		                	Intent mainIntent=new Intent();
		                    mainIntent.setClass(jdwebmain.this, ArticleList.class);
		                    Bundle bundle=new Bundle();
		                    bundle.putString("c_m_userno",c_down_musicid);
		                    bundle.putInt("c_m_sort", 7);
		                    bundle.putString("c_m_title","景点导游解说");
		                    bundle.putInt("c_m_model", 1);
		                    mainIntent.putExtras(bundle);
		                    startActivity(mainIntent);		                    
		                    return true;
		                }else{	
			                // When there is no network, the app's dialog 6 is shown and the link
			                // is not followed.
			                if(((pubapplication)getApplication()).isNetworkAvailable()){
		                		// On a network that is not Wi-Fi, i_istp=1 is appended, joined
		                		// with "&" if the URL already has "?" and with "?" otherwise. For
		                		// example, "a.asp?x=1" becomes "a.asp?x=1&i_istp=1".
		                		if((!((pubapplication)getApplication()).isNetworkWifi())&&(webview_url.indexOf("i_istp=1")<=0)){//非WiFi网络时追加i_istp参数
			                		if(webview_url.indexOf("?")>=0){
			                			webview_url+="&i_istp=1";
			                		}else{
			                			webview_url+="?i_istp=1";
			                		}		                			
			                	}	                					                	
				                
				                //软件下载
		                		if((webview_url.indexOf(tmp_url_apkdown)>=0)||
		                		   (webview_url.indexOf(tmp_url_apkdown_yl)>=0)){

		                			// The a11 and a10 download links either launch the matching
		                			// installed app at its splash_main activity or start
		                			// downloading it. Any other download link is consumed without
		                			// doing anything.
		                			if(webview_url.indexOf(tmp_url_apkdown+"?id=a11")>=0){
		                				if(((pubapplication)getApplication()).checkApkExist(jdwebmain.this, "com.ixvevio.jieban")){
		    	         	      		  //启动应用，参数为需要自动运行的应用的包名			    	         	      		  
		    	                        Intent intent = new Intent(); 
		    	                        intent.setComponent(new ComponentName("com.ixvevio.jieban","com.ixvevio.jieban.splash_main"));
		    	                        intent.setAction(Intent.ACTION_VIEW);
		    	         	            startActivity(intent);        		                            
		                				}else{
					                        // This registers a receiver for the result, then
					                        // starts the download.
					                        jiebanapkdownhint(((pubapplication)getApplication()).down_file_jieban);//下载
		                				}
		                				return true;
		                			}else if(webview_url.indexOf(tmp_url_apkdown+"?id=a10")>=0){
		                				if(((pubapplication)getApplication()).checkApkExist(jdwebmain.this, "com.ixvevio.youji")){
		    	         	      		  //启动应用，参数为需要自动运行的应用的包名			    	         	      		  
		    	                        Intent intent = new Intent(); 
		    	                        intent.setComponent(new ComponentName("com.ixvevio.youji","com.ixvevio.youji.splash_main"));
		    	                        intent.setAction(Intent.ACTION_VIEW);
		    	         	            startActivity(intent);        		                            
		                				}else{
					                        jiebanapkdownhint(((pubapplication)getApplication()).down_file_youji);//下载
		                				}	
		                				return true;
		                			}else{
		                				return true;
		                			}	      			                					                			                						                								                		
		                		}
		                		
		                		// This test and the map test check the original url, not
		                		// webview_url with i_istp added.
		                		if((url.indexOf(tmp_url_coop_web_4)>=0)){
		        					callopenwebtwo(url,0,0,"");//预订	                					                				
		                			return true;
		    					}   
		                		
			                  	//地图值传递
			                  	if(url.indexOf(gpsmap_url)>=0)
			                  	{
			                  		// Each key is searched in whatever is left after the previous
			                  		// cut, so the keys must appear in the order c_lb, areano,
			                  		// c_id, c_lat, c_lng. For
			                  		// "?c_lb=3&areano=12&c_id=77&c_lat=30.5&c_lng=120.1" the code
			                  		// gets lb "3", area "12", id "77", lat "30.5" and lng "120.1".
			                  		String c_tmp_areaurl=url;
			                  		String c_tmp_area="";
			                  		String c_tmp_lb="";
			                  		String c_tmp_id="";
			                  		String c_tmp_lat="";
			                  		String c_tmp_lng="";
			                  		if(c_tmp_areaurl.indexOf("areano=")>=0){
			                  			if(c_tmp_areaurl.indexOf("c_lb=")>=0){
			                  			c_tmp_areaurl=c_tmp_areaurl.substring(c_tmp_areaurl.indexOf("c_lb=")+5);
			                  			if(c_tmp_areaurl.indexOf("&")>=0){
			                  				c_tmp_lb=c_tmp_areaurl.substring(0,c_tmp_areaurl.indexOf("&"));
			                  			}else{
			                  				c_tmp_lb=c_tmp_areaurl;
			                  			}
			                  			}
			                  				                  	
			                  			c_tmp_areaurl=c_tmp_areaurl.substring(c_tmp_areaurl.indexOf("areano=")+7);
			                  			if(c_tmp_areaurl.indexOf("&")>=0){
			                  				c_tmp_area=c_tmp_areaurl.substring(0,c_tmp_areaurl.indexOf("&"));
			                  			}else{
			                  				c_tmp_area=c_tmp_areaurl;
			                  			}
			                  				                  	
			                  			if(c_tmp_areaurl.indexOf("c_id=")>=0){
			                  				c_tmp_areaurl=c_tmp_areaurl.substring(c_tmp_areaurl.indexOf("c_id=")+5);
			                  				if(c_tmp_areaurl.indexOf("&")>=0){
			                  					c_tmp_id=c_tmp_areaurl.substring(0,c_tmp_areaurl.indexOf("&"));
			                  				}else{
			                  					c_tmp_id=c_tmp_areaurl;
			                  				}
			                  			}
			                  				                  				                  	
			                  			if(c_tmp_areaurl.indexOf("c_lat=")>=0){
			                  				c_tmp_areaurl=c_tmp_areaurl.substring(c_tmp_areaurl.indexOf("c_lat=")+6);
			                  				if(c_tmp_areaurl.indexOf("&")>=0){
			                  					c_tmp_lat=c_tmp_areaurl.substring(0,c_tmp_areaurl.indexOf("&"));
			                  				}else{
			                  					c_tmp_lat=c_tmp_areaurl;
			                  				}
			                  			}			  
			                  							                  			
			                  			if(c_tmp_areaurl.indexOf("c_lng=")>=0){
			                  				c_tmp_areaurl=c_tmp_areaurl.substring(c_tmp_areaurl.indexOf("c_lng=")+6);
			                  				if(c_tmp_areaurl.indexOf("&")>=0){
			                  					c_tmp_lng=c_tmp_areaurl.substring(0,c_tmp_areaurl.indexOf("&"));
			                  				}else{
			                  					c_tmp_lng=c_tmp_areaurl;
			                  				}
			                  			}	
			                  		}		

			                  		// Missing numbers default to "0" so that the parseDouble and
			                  		// parseInt calls below never see an empty string.
			                  		if(c_tmp_lat.length()==0)
			                  		{
			                  			c_tmp_lat="0";
			                  		}
			                  		if(c_tmp_lng.length()==0)
			                  		{
			                  			c_tmp_lng="0";
			                  		}
			                  		if(c_tmp_lb.length()==0)
			                  		{
			                  			c_tmp_lb="0";//无类别时地图用默认类型
			                  		}		                  		
			                  		
			                  	    Intent intent=new Intent();	
			              	        Bundle bundle=new Bundle();       	        
			                  	    // A link with a spot id opens route navigation for that spot.
			                  	    // Without one, it opens the area map display with fixed filter
			                  	    // values.
			                  	    if(c_tmp_id.length()!=0){
			              				intent.setClass(jdwebmain.this, mapRoute.class);//景点导航				
			            				bundle.putString("c_id",c_tmp_id);
			            				bundle.putString("c_areano",c_tmp_area);
			            				bundle.putDouble("c_lat",Double.parseDouble(c_tmp_lat));
			            				bundle.putDouble("c_lng",Double.parseDouble(c_tmp_lng));
			            				bundle.putInt("c_lb",Integer.parseInt(c_tmp_lb));			
			                  	    }else{
			                  	    	intent.setClass(jdwebmain.this, mapshow.class);//地图显示
			                   	        bundle.putString("c_areano",c_tmp_area);
			                   	        bundle.putString("c_areaname","");
			                   	        bundle.putString("c_gl","0.01");
			                  	        bundle.putString("c_type","");
			                  	        bundle.putString("c_price","");
			                  	        bundle.putDouble("c_lat",Double.parseDouble(c_tmp_lat));
			        				    bundle.putDouble("c_lng",Double.parseDouble(c_tmp_lng));
				                   	    bundle.putInt("c_lb",Integer.parseInt(c_tmp_lb));
				                   	    bundle.putInt("c_isdw",0);
				                   	    bundle.putInt("c_ishint",0);
				                   	    bundle.putInt("c_isgw",1);
			                  	    }
			              			intent.putExtras(bundle);
			              			startActivity(intent);	
			              			
			              			return true;
			                  	}
			                  	
		                		// Every other http link opens in webmain with sharing flag 1,
		                		// leaving this page where it is.
		                		callopenweb(webview_url,1);//景点信息
				            }else{
				              ((pubapplication)getApplication()).showWinDialog(jdwebmain.this,6);
				            }		        	 
		                }
		           } else if (webview_url.indexOf("tel:") >= 0) { 
		                  // The code assumes the link starts with "tel:". For example, "tel:12345"
		                  // becomes "12345", which is then rebuilt as a dial URI. ACTION_DIAL
		                  // opens the dialer without placing the call.
		                  Intent mIntent = new Intent( Intent.ACTION_DIAL,Uri.parse("tel:"+webview_url.substring(4)) ); 
		                  startActivity(mIntent);
		           } else {			        	   
		                  // Non-http links that are not phone links load in this same WebView.
		                  mWebmainView.loadUrl(webview_url); 
		           } 							
					ret = true;
				}
			}
			return ret;
		}
		// Any load error closes this screen rather than showing an error page.
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
				jdwebmain.this.finish();//关闭
		}
		@Override
		public void onPageStarted(WebView mWebView, String url, Bitmap favicon) {
			// The overlay shows at once when a page starts.
			closeloadshowpar(true,1000);
			
			// The overlay is hidden again after 10 seconds whether or not onPageFinished has
			// arrived.
			new Handler().postDelayed(new Runnable() {
		       public void run() {
		    	   loadshowFramelayout.setVisibility(View.GONE);
		       }
		       }, 10000);
			super.onPageStarted(mWebView, url, favicon);
		}
		@Override
		public void onPageFinished(WebView mWebView, String url) {
			// The overlay hides one second after the page finishes.
			closeloadshowpar(false,1000);        	
			super.onPageFinished(mWebView, url);
		}
	});

	mWebmainView.setWebChromeClient(new WebChromeClient(){
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
		{
		    // Page alerts are shown as a native dialog that cannot be cancelled. The page's
		    // JavaScript stays blocked until OK calls result.confirm().
		    new AlertDialog.Builder(jdwebmain.this)
		    .setTitle(R.string.hint_title)
		    .setMessage(message)
		    .setPositiveButton(android.R.string.ok,
		    new AlertDialog.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int which) 
		        {
		            result.confirm();
		        }
		     })
		    .setCancelable(false)
		    .create()
		    .show();
		    
		    // Returning true tells the WebView the alert has been handled, so it does not show its
		    // own dialog.
		    return true;
		};
	});
	

	// The settings are applied before the first loadUrl so that the first page is rendered with
	// them. Wide viewport with overview mode fits the page's width to the screen.
	mWebmainView.getSettings().setLoadWithOverviewMode(true);
	mWebmainView.getSettings().setUseWideViewPort(true);
	mWebmainView.getSettings().setSupportMultipleWindows(true); //多窗口
	mWebmainView.getSettings().setUseWideViewPort(true);  //关键点 
	mWebmainView.getSettings().setJavaScriptEnabled(true); //可用JS 
	mWebmainView.getSettings().setAllowFileAccess(true); //设置可以访问文件 

	mWebmainView.getSettings().setBuiltInZoomControls(false); //关闭内置缩放控件
	mWebmainView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
	// The clients are installed before this load, so links on the first page already go through
	// the routing above.
	mWebmainView.loadUrl(tmp_url);
}

//手机分享
private void readsharefun(String tmp_url_title, String tmp_url_desc, String tmp_weibo_url,String tmp_url){

	// The selected item index picks the target: 0 is Weibo, 1 is a WeChat chat and 2 is WeChat
	// Moments.
	MMAlert.showAlert(jdwebmain.this,getString(R.string.send_share),
			getResources().getStringArray(R.array.send_share_item), null, new MMAlert.OnAlertSelectId() {
				  
                public void onClick(int whichButton) {
                	
                  switch (whichButton) {
                  //微博
                  case 0: 		
                     	//分享微博
                     	Intent mainIntent=new Intent();
                  	   	mainIntent.setClass(jdwebmain.this, ShareWeibo.class);
              			Bundle bundle=new Bundle();      		
              			bundle.putString("c_user",((pubapplication)getApplication()).c_pub_cur_user);
              			// The Weibo text is the description followed by "地址：" and the web page
              			// address.
              			bundle.putString("c_title",tmp_url_desc+"地址："+tmp_weibo_url);
              			bundle.putString("c_pic", "");			
              			mainIntent.putExtras(bundle);
              			startActivity(mainIntent);
                         break;  
                  //微信
                  case 1: 
                  // Case 1 deliberately falls through, because both WeChat targets build the same
                  // message and differ only in scene.
                  case 2:
		  				//检查是否存在
	                    if(((pubapplication)getApplication()).checkApkExist(jdwebmain.this, "com.tencent.mm")){

		                	WXWebpageObject webpage = new WXWebpageObject();
		                	webpage.webpageUrl = tmp_url;
		            		WXMediaMessage msg = new WXMediaMessage(webpage);
		            		msg.title = tmp_url_title;
		            		msg.description = tmp_url_desc;  

		            		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		            		msg.thumbData = ((pubapplication)getApplication()).bmpToByteArray(thumb, true,0,100);		            		
		            		// With no weixin_bundle, a new share request is sent. Otherwise the
		            		// message answers a request that came from WeChat, and the whole app
		            		// then exits.
		            		if(((pubapplication)getApplication()).weixin_bundle==null){
			                  SendMessageToWX.Req req = new SendMessageToWX.Req();
			                  req.transaction = ((pubapplication)getApplication()).weixin_buildTransaction("webpage");
			                  req.message = msg;
			                  // Button 1 sends to a single chat. Button 2 posts to Moments.
			                  if(whichButton==1){//朋友
			                      req.scene =SendMessageToWX.Req.WXSceneSession;	                	  
			                  }else{//朋友圈
			                      req.scene =SendMessageToWX.Req.WXSceneTimeline;	                  
			                  }                   
			                  weixin_api.sendReq(req);
		            		}else{        
		                      GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
		                   	  resp.transaction = ((pubapplication)getApplication()).weixin_getTransaction(); 
		                   	  resp.message = msg;
		                   	  weixin_api.sendResp(resp);
		                   	  jdwebmain.this.finish();
		                   	  pubapplication.getInstance().exit(0);		    	        
		                   }
	                    }else{
	                    	((pubapplication)getApplication()).showpubToast("您还没有安装微信，无法分享！");	
	                    }	                
		            break;
                  }
                }
          });    
}

/**
 * callopenweb opens a URL in webmain with sharing set by tmp_fx. The overlay is shown before the
 * launch and hidden one second after it. With no network, a toast is shown and nothing is
 * launched.
 */
private void callopenweb(String c_url,int tmp_fx){
	if(((pubapplication)getApplication()).isNetworkAvailable()){	
	  closeloadshowpar(true,1000);	  
      Intent intent=new Intent();
      intent.setClass(jdwebmain.this, webmain.class);//Web信息   
      Bundle bundle=new Bundle();
	  bundle.putInt("c_zoom", 0);	  
	  bundle.putInt("c_share", tmp_fx);	  
   	  bundle.putString("c_cur_url", c_url);
 	  // The sharing URL, name and text are passed empty.
 	  bundle.putString("c_share_url","");
   	  bundle.putString("c_share_name", "");
 	  bundle.putString("c_share_text","");	

   	  intent.putExtras(bundle);
   	  startActivity(intent);
   	  closeloadshowpar(false,1000);
	}else{
	  ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));//网络未连接	
	}
}

//合作网站-----------------------
private void callopenwebtwo(String c_url,int tmp_fs,int tmp_pz,String tmp_zjzl){
	// callopenwebtwo opens a partner URL in coopwebmain. With tmp_pz 1 it first appends the
	// current area, spot, coordinates and user.
	if(((pubapplication)getApplication()).isNetworkAvailable()){
		
	  //添加片区景点ID
	  if(tmp_pz == 1){
		  // The URL is given "?c_ly=a7" first, so the base URL must not already have a query. With
		  // tmp_zjzl "4", area "5" and spot "9", the result is base?c_ly=a7&c_zjzl=4&c_area=5&...
		  // with the encoded names in between.
		  c_url = c_url+"?c_ly=a7";
		  String tmp_areaname = c_cur_areaname;
		  try {
			  tmp_areaname =new String(tmp_areaname.getBytes("UTF-8"), "UTF-8");
			  // URLEncoder turns spaces into "+" and each non-ASCII character into its UTF-8 bytes
			  // as %XX. If encoding failed, the name would be kept unencoded.
			  tmp_areaname=  URLEncoder.encode(tmp_areaname,"UTF-8");
		  }catch (UnsupportedEncodingException e) {} 
		  
		  String tmp_jdname = c_cur_jdname;
		  try {
		    tmp_jdname = new String(tmp_jdname.getBytes("UTF-8"), "UTF-8");
		    tmp_jdname=  URLEncoder.encode(tmp_jdname,"UTF-8");
		  } catch (UnsupportedEncodingException e) {} 
		  
		  if(tmp_zjzl.length()>0){
			  c_url = c_url+"&c_zjzl="+tmp_zjzl;
		  }
		  // The coordinates are appended through Java's double-to-string conversion, so 30.5 is
		  // written as "30.5" and a missing value as "0.0".
		  c_url = c_url+"&c_area="+c_cur_area+"&c_areaname="+tmp_areaname+"&c_jdid="+c_cur_jdid+"&c_jdidname="+tmp_jdname+"&c_lat="+c_cur_lat+"&c_lng="+c_cur_lng+"&c_uid="+((pubapplication)getApplication()).c_pub_cur_user;		  
	  }
	  
	  closeloadshowpar(true,1000);	  
      Intent intent=new Intent();
      intent.setClass(jdwebmain.this, coopwebmain.class);//Web信息   
      Bundle bundle=new Bundle();
   	  bundle.putString("c_cur_url", c_url);   	  
   	  intent.putExtras(bundle);
   	  startActivity(intent);
   	  closeloadshowpar(false,1000);	  
	}else{
	  ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));//网络未连接	
	}
}

/**
 * The photo search uses the spot name as its tag, or the area name if there is no spot name.
 */
private void readphotoshow(){
	String tmp_tag="";
	if(c_cur_jdname.length()>0){
		tmp_tag=c_cur_jdname;
	}else{
		tmp_tag=c_cur_areaname;
	}
	// Longer suffixes are removed before shorter ones. For example, "西湖风景区" loses "风景区" and
	// becomes "西湖". If "风景" ran first, it would leave a stray "区".
	tmp_tag=tmp_tag.replace("自然风景点", "").replace("自然风景区", "").replace("风景点", "").replace("风景区", "").replace("景点", "").replace("风景", "").replace("景区", "");	

	 closeloadshowpar(true,1000);	 
	 Intent mainIntent=new Intent();
     mainIntent.setClass(jdwebmain.this, PhotoList.class);
     Bundle bundle=new Bundle();	        
     bundle.putString("c_tag",tmp_tag);
     bundle.putInt("c_item", 0);
     mainIntent.putExtras(bundle);
     startActivity(mainIntent);
     closeloadshowpar(false,1000);
}

/**
 * The back key steps back through the WebView's history while there is network and history exists.
 * Otherwise it closes the screen.
 */
public boolean onKeyDown(int keyCoder,KeyEvent event){
		if(keyCoder == KeyEvent.KEYCODE_BACK ){
			if(((pubapplication)getApplication()).isNetworkAvailable() && mWebmainView.canGoBack()){
				mWebmainView.goBack();
				return true;
			}
			else
				 jdwebmain.this.finish();//关闭
		}
		// Any other key returns false, leaving it to default handling.
		return false;
}

/**
 * Passing true shows the overlay at once. Passing false hides it after i_time milliseconds. The
 * Handler is created on the calling UI thread, so the hide runs there too.
 */
private void closeloadshowpar(boolean b_flag,int i_time){	
	if(b_flag){
	    loadshowFramelayout.setVisibility(View.VISIBLE);
	}else{
		new Handler().postDelayed(new Runnable() {
	       public void run() {
	    	   loadshowFramelayout.setVisibility(View.GONE);
	       }
		}, i_time);		
	}
}

//下载应用apk
private void jiebanapkdownhint(String tmp_apk){
		
	  //广播
      Jieban_Receiver mPubreceiver = new Jieban_Receiver(tmp_apk);  
      // Each download gets its own receiver, which remembers which APK it is waiting for.
      IntentFilter intentFilter = new IntentFilter();  
      String tmp_dygd="android.intent.action.webmainservice";  
      intentFilter.addAction(tmp_dygd);  
      // Only senders holding the application's broadcast permission can deliver to this receiver.
      registerReceiver(mPubreceiver, intentFilter, ((pubapplication)getApplication()).pub_broadcast_permission, null);  
      // The receiver is kept in a list so that onDestroy can unregister it. Without that, the
      // activity would leak registered receivers.
      m_down_receivers.add(mPubreceiver); //关闭页面时注销
		  
      ((pubapplication)getApplication()).apk_updatedown(jdwebmain.this,tmp_apk,tmp_dygd);
}

//安装下载
private void apk_update(String tmp_apk) {
	
	// An empty name falls back to down_file_jieban.
	if(tmp_apk.length()==0)
	{
		tmp_apk=((pubapplication)getApplication()).down_file_jieban;
	}
	
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The file path is pub_cur_sdcard joined directly to the APK name with no separator added. The
    // package archive MIME type sends the file to the system installer.
    intent.setDataAndType(Uri.fromFile(new File(((pubapplication)getApplication()).pub_cur_sdcard + tmp_apk)),"application/vnd.android.package-archive");
    startActivity(intent);
}

private java.util.ArrayList<Jieban_Receiver> m_down_receivers = new java.util.ArrayList<Jieban_Receiver>();

private class Jieban_Receiver extends BroadcastReceiver {

	private final String c_down_apk;//本次下载的应用

	Jieban_Receiver(String tmp_apk) {
		// A null name is stored as an empty string, so equals() in onReceive never runs against
		// null.
		c_down_apk = (tmp_apk == null) ? "" : tmp_apk;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        String tmp_sort= intent.getStringExtra("c_send_sort");//类型	
        String tmp_text=intent.getStringExtra("c_send_text");//返回内容					  
        // Only results whose c_send_sort is "2" trigger an install. All other types are ignored.
        if("2".equals(tmp_sort)){
           if(tmp_text == null){
        	   tmp_text = "";
           }
           //只安装本次下载的应用
           if(tmp_text.length()==0 || tmp_text.equals(c_down_apk)){
        	   apk_update(tmp_text);
           }
        }
	}	
}
//广播结束---------------------------------------------------------

protected void onResume() {
    super.onResume();
    //友盟统计
    MobclickAgent.onResume(this);
} 
protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
}
protected void onStart() {
	super.onStart();
}
protected void onRestart() {
	super.onRestart();
}
protected void onStop() {
	super.onStop();
}
protected void onDestroy(){
	// Each receiver in the list was registered exactly once in jiebanapkdownhint. They are
	// unregistered here before the activity is torn down.
	for (Jieban_Receiver tmp_receiver : m_down_receivers) {
		unregisterReceiver(tmp_receiver);
	}
	super.onDestroy();
	
}
}
