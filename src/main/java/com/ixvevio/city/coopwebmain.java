/*
 * Shows a web page whose URL arrives in the "c_cur_url" intent extra, inside a WebView with a
 * loading overlay and back and close buttons. shouldOverrideUrlLoading routes each navigation.
 * URLs containing configured markers, a special home scheme or an app store host are replaced by
 * the application's c_web_tmp_url. URLs under the update host open companion apps, or start their
 * download when they are not installed. All other URLs load in place and are recorded in
 * c_cur_tmp_url, which the back button checks to decide whether to close. When a download
 * finishes, a broadcast reaches Jieban_Receiver, which starts the package installer; the receiver
 * is registered on first download and unregistered in onDestroy.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class coopwebmain extends Activity {
	
	/**
	 * Set to null in onDestroy, so no callback may use it after that.
	 */
	private WebView mWebmainView=null;
	private View loadshowFramelayout=null;
	// 获取当前的网址
	private String c_cur_tmp_inurl="";
	// 获取当前的网址
    private String c_cur_tmp_url="";
    // 定义大众点评URL
    private String exit_url="http://m.city-app.example/coop/";
    private String c_tmp_dp_url="http://m.dianping.com";
    private String c_tmp_dp_tgurltext="";
    private String c_tmp_dp_tuan_url="http://m.dianping.com/tuan/deal/";
    
    /**
     * Used only in the back button check: when the recorded URL is this local error page, back
     * closes the screen instead of going back in history.
     */
    private String error_url="file:///android_asset/error.html";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coopwebmain); 
        
       
        pubapplication.getInstance().addActivity(this);
        
        // A missing URL becomes "" and leaves both recorded-URL fields empty, so the back button's
        // exit checks never match.
        String c_cur_url=this.getIntent().getExtras().getString("c_cur_url"); 
        if (c_cur_url==null){
        	c_cur_url="";
        }else{
        	c_cur_tmp_inurl=c_cur_url;// 获取外部传入的网址
        	c_cur_tmp_url=c_cur_url;
        }
        // Wifi状态下，清除1次缓存文件
        if (((pubapplication) getApplication()).isNetworkWifi()){
    		// The flag lives on the application object and is set to 1 before clearing, so later
    		// openings on Wi-Fi skip the cache clear.
    		if (((pubapplication) getApplication()).c_pub_cur_wifihint==0){
    			((pubapplication) getApplication()).c_pub_cur_wifihint=1;
    			((pubapplication) getApplication()).clearCacheFolder(getCacheDir(),System.currentTimeMillis()); 
    		}
    	}
        onInit(c_cur_url);
	}

	private void onInit(String tmp_url) {
		
    	
    	// The overlay is added over the whole layout and starts hidden; page loads show it and
    	// onPageFinished or a 10 s timer hides it.
    	loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
    	RelativeLayout coopwebmain_RLayout=(RelativeLayout)findViewById(R.id.coopwebmain_RLayout);
    	coopwebmain_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	loadshowFramelayout.setVisibility(View.GONE);
    	
    	
    	
        mWebmainView=(WebView)findViewById(R.id.coop_web_wv);
        
        // 返回主页面
        ImageView webbackBtn=(ImageView)findViewById(R.id.btn_coopweb_goback);
        webbackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((pubapplication) getApplication()).isNetworkAvailable()){
					if (mWebmainView.canGoBack())
			        {
						 // Back closes the screen when the recorded URL is the exit page or the
						 // error page, even if the history could still go back.
						 if (c_cur_tmp_url.indexOf(exit_url)>=0 || c_cur_tmp_url.indexOf(error_url)>=0){
							 finish();
						 }else{
							 mWebmainView.goBack();
							 // Passing true shows the overlay at once and ignores the delay.
							 closeloadshowpar(true,1000);
							 c_cur_tmp_url=mWebmainView.getUrl(); // 获取当前的网址
						 } 
						 
			        }else{
			        	finish();
			        }
				}else{
					funjumpexit();
				}
			}
		});
        // 关闭页面
        ImageView btn_coopweb_exit=(ImageView)findViewById(R.id.btn_coopweb_exit);
        btn_coopweb_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        mWebmainView.setWebViewClient(new WebViewClient(){

        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		boolean b_load_flag=false;
        		// 网址不为空
        		if (url == null || url.length() == 0 || url.equalsIgnoreCase("about:blank"))
                	return false;
        		if(url.indexOf(((pubapplication) getApplication()).c_pub_gl_cooptc) >= 0){
        			
        			// Each of the marker, scheme and store cases drops the requested URL, loads
        			// the application's c_web_tmp_url instead and returns true.
        			mWebmainView.loadUrl(((pubapplication) getApplication()).c_web_tmp_url);
        			b_load_flag = true;
        		}else if(url.indexOf(((pubapplication) getApplication()).c_pub_gl_coopxc) >= 0){
        			
        			mWebmainView.loadUrl(((pubapplication) getApplication()).c_web_tmp_url);
        			b_load_flag = true;
        		}else if(url.indexOf(((pubapplication) getApplication()).c_pub_gl_coopzn) >= 0){
        			
        			mWebmainView.loadUrl(((pubapplication) getApplication()).c_web_tmp_url);
        			b_load_flag = true;
        		}else if(url.indexOf(((pubapplication) getApplication()).c_pub_gl_coopdp) >= 0){
        			
        			mWebmainView.loadUrl(((pubapplication) getApplication()).c_web_tmp_url);
        			b_load_flag = true;
        		}else if(url.toLowerCase().indexOf("dianping://home?") >= 0){// 其他大众点评的
        			mWebmainView.loadUrl(((pubapplication) getApplication()).c_web_tmp_url);
        			b_load_flag = true;
        			
        		}else if(url.indexOf("itunes.apple.com") >= 0){
        			mWebmainView.loadUrl(((pubapplication) getApplication()).c_web_tmp_url);
        			b_load_flag = true;
        		}else if(url.indexOf(((pubapplication) getApplication()).updatehttp) >= 0){
        			// The link is matched against the update host plus a known file name. If the
        			// companion package is installed, its splash activity is started explicitly;
        			// otherwise that file is downloaded.
        			if(url.indexOf(((pubapplication) getApplication()).updatehttp+((pubapplication) getApplication()).down_file_jieban) >= 0){
        				// 判断是否安装
        				if (((pubapplication) getApplication()).checkApkExist(coopwebmain.this, "com.ixvevio.jieban")){
        					// 执行结伴
        	        		Intent intent = new Intent();
        	        		ComponentName cn = new ComponentName("com.ixvevio.jieban","com.ixvevio.jieban.splash_main");
        	        		intent.setComponent(cn);
        	        		intent.setAction("android.intent.action.VIEW");
        	        		startActivity(intent);
        				}else{
        					jiebanapkdownhint(((pubapplication) getApplication()).down_file_jieban);
        				}	
        				
        				b_load_flag = true;
        			}else if(url.indexOf(((pubapplication) getApplication()).updatehttp+((pubapplication) getApplication()).down_file_youji) >= 0){
        				// 判断是否安装
        				if (((pubapplication) getApplication()).checkApkExist(coopwebmain.this, "com.ixvevio.youji")){
        					// 执行游记
        	        		Intent intent = new Intent();
        	        		ComponentName cn = new ComponentName("com.ixvevio.youji","com.ixvevio.youji.splash_main");
        	        		intent.setComponent(cn);
        	        		intent.setAction("android.intent.action.VIEW");
        	        		startActivity(intent);
        				}else{
        					jiebanapkdownhint(((pubapplication) getApplication()).down_file_youji);
        				}	
        				
        				b_load_flag = true;
        			}else{
        				// Other update-host links are consumed and nothing is loaded.
        				b_load_flag = true;
        			}
        		}else{
        			
        			// 记录当前网址
        			c_cur_tmp_url=url;
        			// Loads the link in this same view and records it as the current URL for the
        			// back button checks.
        			view.loadUrl(url);
        			b_load_flag = true; 
        		}
        		
                return b_load_flag;
            }
          //处理http请求错误的情况
        	@Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
        			// Any load error closes the screen.
        			finish();
            }
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		//当WebView加载一个新的页面的时候调用,当加载页面时会显示
                //展示进度条
        		// 加载显示页面
        		closeloadshowpar(true,1000);
             	// 隐藏加载动画
                @SuppressWarnings("unused")
				Handler h = new Handler();   
                // A fallback that hides the overlay after 10 seconds if the page never reports
                // finishing.
                h.postDelayed(new Runnable() {  
               	    public void run() { 
                    	loadshowFramelayout.setVisibility(View.GONE);
                        }  
                  }, 10000);   
        	    super.onPageStarted(view, url, favicon);
        	}
            @Override
            //网页加载结束的时候调用
        	public void onPageFinished(WebView view, String url) {
        		// 隐藏加载动画
        		loadshowFramelayout.setVisibility(View.GONE);
            	super.onPageFinished(view, url);
        	}
        });
        
        
	    mWebmainView.setWebChromeClient(new WebChromeClient() {
              @Override
           	public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
            	  // Turns a page's JavaScript alert into a native dialog that cannot be cancelled;
            	  // returning true tells the WebView the alert is handled, and result.confirm on
            	  // OK lets the page continue.
            	  new AlertDialog.Builder(coopwebmain.this)
            	   .setTitle(R.string.hint_title)
            	   .setMessage(message)
            	   .setPositiveButton(android.R.string.ok,
            	   new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog,int which){
            					result.confirm();
            				}
            	   })
            	   .setCancelable(false)
            	   .create()
            	   .show();
            	  return true;
              }
       });// end
	    
	    
		// The settings are applied before the first loadUrl below so that the initial page gets
		// them.
		mWebmainView.getSettings().setJavaScriptEnabled(true);
		
		mWebmainView.getSettings().setBuiltInZoomControls(true);// 显示放大缩小 controler
		mWebmainView.getSettings().setDomStorageEnabled(true);// 可以读取本地缓存 
		mWebmainView.getSettings().setGeolocationEnabled(true);//Enable the Javascript Geolocation API to enable this setting.

		mWebmainView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// webview滚动条样式    
		mWebmainView.loadUrl(tmp_url);
	}

	private void funjumpexit() {

		// 回到主页面
		finish();

	}
	
	 /**
	  * Back goes back in history when it can and returns true to consume the key. Otherwise it
	  * finishes and returns false. Unlike the on-screen button, it does not check the exit URLs.
	  */
	 public boolean onKeyDown(int keyCoder, KeyEvent event)
	    {
			if (keyCoder == KeyEvent.KEYCODE_BACK )
			{
					if(((pubapplication) getApplication()).isNetworkAvailable()){
							 if (mWebmainView.canGoBack())
					        {
					        		mWebmainView.goBack();
					        		closeloadshowpar(true,1000);
					        		c_cur_tmp_url=mWebmainView.getUrl(); // 获取当前的网址
					        		return true;
					        }
					        else
					        {
								funjumpexit();
					        }
					}
					else
					{
							funjumpexit();
					}
			}
			return false;
	     }
	 
		// 显示加载动画，或延时隐藏加载动画
		 private void closeloadshowpar(boolean b_flag, int i_time){
			
			if (b_flag){
				// 显示加载动画
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}else{
				// 隐藏加载动画
		       Handler h = new Handler();   
		       h.postDelayed(new Runnable() {  
		      	    public void run() { 
		           	loadshowFramelayout.setVisibility(View.GONE);
		               }  
		       	}, i_time); 
			}
		}

		/**
		 * Registers the download receiver for the action only on the first call for this screen,
		 * then asks the application to download tmp_apk and report back on that action.
		 */
		private void jiebanapkdownhint(String tmp_apk) {
			// 广播接收器
		    String tmp_dygd="android.intent.action.coopwebmainservice";
			if (pubsendmessage_Receiver == null) { // 同一页面只注册一次，关闭页面时注销
			pubsendmessage_Receiver =new Jieban_Receiver();  
		    IntentFilter pubsendmessage_filter=new IntentFilter();  
	    	pubsendmessage_filter.addAction(tmp_dygd);  
	    	registerReceiver(pubsendmessage_Receiver,pubsendmessage_filter,((pubapplication) getApplication()).pub_broadcast_permission,null); //注册监听  
			}
	    	((pubapplication) getApplication()).apk_updatedown(coopwebmain.this ,tmp_apk , tmp_dygd);
		}
	
		private Jieban_Receiver pubsendmessage_Receiver = null;

		private class Jieban_Receiver extends BroadcastReceiver
	    {
	      public void onReceive(Context paramContext, Intent paramIntent)
	      {
	        // c_send_sort "2" means the download is finished and c_send_text names the file to
	        // install; other sort values are ignored.
	        String tmp_sort = paramIntent.getStringExtra("c_send_sort");
	        String tmp_text = paramIntent.getStringExtra("c_send_text");
	         
	        if(tmp_sort.equals("2")){
	        	apk_update(tmp_text);
	        } 
	      }
	    }
		
		// 安装apk
		private void apk_update(String tmp_apk) {
			// An empty file name falls back to the jieban package file.
			if (tmp_apk.length()==0){
				tmp_apk=((pubapplication) getApplication()).down_file_jieban;
			} 
			
			// Opens the downloaded file from the application's pub_cur_sdcard folder with the
			// package-archive MIME type, which hands it to the system installer.
			Intent i1 = new Intent("android.intent.action.VIEW");
			i1.setDataAndType(
					Uri.fromFile(new File(((pubapplication) getApplication()).pub_cur_sdcard
							+ tmp_apk)),
					"application/vnd.android.package-archive");
			startActivity(i1);
		}
	
		@Override
	    protected void onResume() {
			super.onResume();
			// Analytics resume and pause are paired with the activity lifecycle so that session
			// time is tracked.
			MobclickAgent.onResume(this);
	    }
	    
	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
	    
	    @Override
	    protected void onStart() {
	        super.onStart();
	    }
	    
	    @Override
	    protected void onRestart() {
	        super.onRestart();
	    }
	    
	    @Override
	    protected void onStop() {
	        super.onStop();

	    }
	    
		
		@Override
	    protected void onDestroy() {
			// Turns off DOM storage and geolocation before dropping the view. The receiver is
			// unregistered only if a download registered it.
			mWebmainView.getSettings().setDomStorageEnabled(false);// 设置是否使用 LocalStorage 
			mWebmainView.getSettings().setGeolocationEnabled(false);//Enable the Javascript Geolocation API to enable this setting.
			mWebmainView = null;
			c_tmp_dp_tgurltext="";
			if (pubsendmessage_Receiver != null) {
				unregisterReceiver(pubsendmessage_Receiver);
			}
	        super.onDestroy();
	    }

}// end class
