/*
 * Shows the about screen: on creation it hides the title bar, registers the activity with
 * pubapplication, lays a hidden loading overlay over the root layout, shows the name and version,
 * wires the taps and picks a background from pubapplication's c_pub_cur_mrbg. Three of the taps
 * check the network and open webmain with a Bundle of extras. Each of those launches is wrapped in
 * closeloadshowpar calls that show the overlay and hide it a second later. The phone and message
 * taps hand off to system apps, and onDestroy drops the background before the activity goes away.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

// 关于
public class About extends Activity {
	/**
	 * Loading overlay inflated from R.layout.loadshow; onCreate adds it on top of about_RLayout,
	 * and after that closeloadshowpar only shows or hides it.
	 */
	private View loadshowFramelayout = null;
	
	/**
	 * Root layout, kept as a field so onDestroy can drop the background that onCreate may have set
	 * on it.
	 */
	RelativeLayout about_RLayout;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 去除标题栏
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);    	
        super.onCreate(savedInstanceState);        
        // The no-title request just above has to come before setContentView, since window features
        // cannot be requested once content has been added.
        setContentView(R.layout.about);
        
        // 添加Activity到容器中
        pubapplication.getInstance().addActivity(this);
        
        // 导入加载图层
  		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);

        about_RLayout = (RelativeLayout)findViewById(R.id.about_RLayout);
  		// Inflated with a null parent, the overlay gets its size only here, filling the whole
  		// root; as the last child added, it draws over the screen's other views.
  		about_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
  		// Hidden at start; the overlay shows only between a closeloadshowpar(true) call and the
  		// delayed hide that follows closeloadshowpar(false).
  		loadshowFramelayout.setVisibility(View.GONE);
    	
    	// 名称及版本号
        TextView txt_about_name = (TextView) findViewById(R.id.txt_about_name);
        // Name and version strings are joined with no separator, so any space between them must
        // come from the string resources.
        txt_about_name.setText(this.getString(R.string.app_name) + this.getString(R.string.version));
        
        // 返回按钮
        ImageView btn_about_return = (ImageView) findViewById(R.id.btn_about_return);
        btn_about_return.setOnClickListener(new OnClickListener() {
              public void onClick(View v) {
            	  About.this.finish();
              }
        });

        // 推荐
        Button btn_about_tuijian = (Button) findViewById(R.id.btn_about_tuijian);
        // When the shared flag reads "0" (case ignored) the button becomes INVISIBLE, which keeps
        // its space in the layout and stops it from taking taps; any other value leaves it shown.
        if (((pubapplication)getApplication()).c_pub_Tuijian_ReadFlag.equalsIgnoreCase("0")){
        	btn_about_tuijian.setVisibility(View.INVISIBLE);
        }
        btn_about_tuijian.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	// Without a network the tap only shows the net_message toast. With one, the steps
            	// run in this order: show the overlay, start webmain, schedule the hide. Because
            	// startActivity returns at once, the overlay then covers the screen for about one
            	// second.
            	if (((pubapplication)About.this.getApplication()).isNetworkAvailable()){  // 验证网络是否连接
            		// 启动加载图层
            		closeloadshowpar(true);
            		Intent intent = new Intent();
            		intent.setClass(About.this, webmain.class); 
            		Bundle bundle = new Bundle();
            		// This button and the mobile-site link pass c_zoom 0, while the website link
            		// passes 1; all three pass c_share 1 with an empty share URL, name and text.
            		bundle.putInt("c_zoom", 0);
            		bundle.putInt("c_share", 1);
            		bundle.putString("c_cur_url", "http://m.citytravel.example/");
            		bundle.putString("c_share_url", "");			
            		bundle.putString("c_share_name", "");			
            		bundle.putString("c_share_text", "");
            		intent.putExtras(bundle);     
            		// 调用Activity
            		About.this.startActivity(intent);
            		// 关闭加载图层
            		closeloadshowpar(false);
            	}else{  // 网络未连接
                	((pubapplication)About.this.getApplication()).showpubToast(About.this.getResources().getString(R.string.net_message));
                }
            }
        });
        
        // 网站
        TextView txt_about_web = (TextView) findViewById(R.id.txt_about_web);
        // Same network check and overlay flow as the recommend button, differing only in c_zoom
        // and the page address.
        txt_about_web.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	if (((pubapplication)About.this.getApplication()).isNetworkAvailable()){
                	// 启动加载图层
            		closeloadshowpar(true);
            		// 调用网页
                	Intent intent = new Intent();
            		intent.setClass(About.this, webmain.class); 
            		Bundle bundle = new Bundle();
            		bundle.putInt("c_zoom", 1);
            		bundle.putInt("c_share", 1);
            		bundle.putString("c_cur_url", "http://www.citytravel.example/");
            		bundle.putString("c_share_url", "");			
            		bundle.putString("c_share_name", "");			
            		bundle.putString("c_share_text", "");
            		intent.putExtras(bundle);     
                	About.this.startActivity(intent); 
                	// 关闭加载图层
                	closeloadshowpar(false);
                }else{
                	((pubapplication)About.this.getApplication()).showpubToast(About.this.getResources().getString(R.string.net_message));
                }
            }
        });        
        
        // 手机网站
        TextView txt_about_wap = (TextView) findViewById(R.id.txt_about_wap);
        // Its extras match the recommend button's exactly, so both open the same page the same
        // way.
        txt_about_wap.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	if (((pubapplication)About.this.getApplication()).isNetworkAvailable()){
                	// 启动加载图层
            		closeloadshowpar(true);
            		// 调用网页
                	Intent intent = new Intent();
            		intent.setClass(About.this, webmain.class); 
            		Bundle bundle = new Bundle();
            		bundle.putInt("c_zoom", 0);
            		bundle.putInt("c_share", 1);
            		bundle.putString("c_cur_url", "http://m.citytravel.example/");
            		bundle.putString("c_share_url", "");			
            		bundle.putString("c_share_name", "");			
            		bundle.putString("c_share_text", "");
            		intent.putExtras(bundle);     
                	About.this.startActivity(intent); 
                	// 关闭加载图层
                	closeloadshowpar(false);
                }else{
                	((pubapplication)About.this.getApplication()).showpubToast(About.this.getResources().getString(R.string.net_message));
                }
            }
        });
        
        // 电话
        TextView txt_about_tel = (TextView) findViewById(R.id.txt_about_tel);
        txt_about_tel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	// ACTION_DIAL opens the dialer with the number filled in; the user still places
            	// the call, so no call permission is needed.
            	Intent mIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:01000000000")); 
        		About.this.startActivity(mIntent);   
            }
        });
        
        // 短信
        Button btn_about_sms = (Button) findViewById(R.id.btn_about_sms);
        btn_about_sms.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	// The smsto: URI names no recipient, so the user picks one; the message text goes
            	// in the sms_body extra and the MIME type aims the intent at the messaging app.
            	Uri smsToUri = Uri.parse("smsto:"); 
            	Intent sendIntent =  new Intent(Intent.ACTION_VIEW, smsToUri); 
            	sendIntent.putExtra("sms_body", "我正在使用畅行搜的“城市攻略”手机应用：http://m.citytravel.example，一款旅游出行城市攻略查询参考应用。使用后感觉挺不错的，您可以试试。");            
            	sendIntent.setType("vnd.android-dir/mms-sms");                 
            	About.this.startActivity(sendIntent); 
            }
        });
         
        // 屏幕背景
        if(((pubapplication)getApplication()).c_pub_cur_mrbg.length()!=0){
        	if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("1")){
        		about_RLayout.setBackgroundResource(R.drawable.btm_tmbj); 
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("2")){
        		about_RLayout.setBackgroundResource(R.drawable.repeat_03_bg); 
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("3")){
        		about_RLayout.setBackgroundResource(R.drawable.repeat_04_bg); 
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("4")){
        		about_RLayout.setBackgroundResource(R.drawable.repeat_05_bg); 
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("5")){
        		about_RLayout.setBackgroundResource(R.drawable.repeat_06_bg); 
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("6")){
        		about_RLayout.setBackgroundResource(R.drawable.repeat_07_bg); 
        	}else{
        		Drawable bgpic = Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg) ;
        		about_RLayout.setBackgroundDrawable(bgpic);
        	}
        }
    }
    
    // 启动及关闭加载画面
    private void closeloadshowpar(boolean b_flag){
    	// true shows the overlay at once; false posts the hide to a Handler on the calling
    	// thread's looper, 1000 ms later. For example, a tap at time 0 shows it, and the post
    	// hides it about 1 s later whether or not the new activity has appeared.
    	if (b_flag){
        	loadshowFramelayout.setVisibility(View.VISIBLE);
    	}else{
    		new Handler().postDelayed(new Runnable() { 
	  			public void run() { 
	  				loadshowFramelayout.setVisibility(View.GONE);
	  			} 
	  		}, 1000L);
    	}
    }
   
    /**
     * Clears the root's background first, so the layout no longer holds the drawable, possibly a
     * large decoded file; it then drops the field, and super.onDestroy runs last.
     */
    @Override
	protected void onDestroy() {	
		// 释放背景图
    	about_RLayout.setBackgroundDrawable(null);
    	about_RLayout = null;
    	
		super.onDestroy();
	}
    
}
