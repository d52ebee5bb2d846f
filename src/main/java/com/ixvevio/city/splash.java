/*
 * Runs the launch screen, with the application object carrying state between steps. onCreate makes
 * the picture cache folder, stores the screen width, starts location lookup and schedules onInit
 * 50 ms later. onInit fills the views, has the application check the database and return a launch
 * picture URL, loads that picture on a background thread, then calls showsplash. Three seconds
 * later showsplash opens listmain, passing the located area and coordinates if a latitude and
 * longitude are present, or fixed defaults otherwise, and finishes itself.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class splash extends Activity {
	ImageView splashimgv;
	ImageView splash_ixvevio;
	/**
	 * The delay is counted from showsplash, so listmain opens about 3.05 s after onCreate, plus
	 * the time onInit takes.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒
	/**
	 * The Handler is created on the main thread, so every runnable posted to it runs on the UI
	 * thread.
	 */
	private final Handler splashHandler = new Handler();
	String c_loginpic;
	private TextView splash_txthint;//加载提示
	
	/**
	 * Both area fields are filled by readzbtocity and stay empty when its lookup result has no
	 * separator.
	 */
	private String c_cur_dwarea="";//当前地址所在的地区编号
	private String c_cur_dwareaname="";//当前地址所在的地区名字

	/**
	 * loadImagemodeFromUrl builds its cache paths in this same folder.
	 */
	public String PIC_TEMP_PATH = Environment.getExternalStorageDirectory()+ "/ixvevio_pic_temp/";
	@Override
	public void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		//创建图片临时目录
        File f = new File(PIC_TEMP_PATH);
		// mkdir creates only the last folder; its parent is the external storage root.
		if (!f.exists())
		{
			f.mkdir();
		}
		
		//获取屏幕分辩率
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    ((pubapplication) this.getApplication()).c_pub_cur_displaymetrics=dm.widthPixels;
	     
	    // The short delay lets onCreate return before the database and version work in onInit
	    // runs.
	    splashHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				onInit();
			}
		 },50);
	    
	    //启动定位程序
	    ((pubapplication) this.getApplication()).readlocationclient();
	}
	
	private void onInit(){
	    //加载提示
		splash_txthint = (TextView)findViewById(R.id.splash_txthint);
		splash_txthint.setText(R.string.wait_message);
		
		//启动图片
		splashimgv = (ImageView) findViewById(R.id.splash_imgv);
		//标志图片
		splash_ixvevio = (ImageView) findViewById(R.id.splash_ixvevio);
		splash_ixvevio.setImageDrawable(getResources().getDrawable(R.drawable.ixvevio_login));
		
		
		//初始化数据库 
		((pubapplication) this.getApplication()).checktablecolumn();
		 
		//读取数据版本信息和首次加载广告图片
		c_loginpic=((pubapplication) this.getApplication()).UpdateSQLVersion("", "", "", "", "");
        // A non-empty result is used as the picture URL; an empty one means the built-in
        // ixvevio_splash drawable.
        if(c_loginpic.length()!=0)
		{
    		//加载图像：在后台线程读取，回到界面线程显示
    		new Thread() { public void run() {
    		try {
				 Drawable duserpic =loadImagemodeFromUrl(c_loginpic,".png");
				 final Bitmap tmp_bitmap = ((pubapplication) splash.this.getApplication()).drawableToBitmap(duserpic);
				 runOnUiThread(new Runnable() { public void run() { splashimgv.setImageBitmap(tmp_bitmap); } });
			}catch (Exception e) {
				// Any failure in download, decoding or conversion falls back to the built-in
				// picture.
				runOnUiThread(new Runnable() { public void run() { splashimgv.setBackgroundResource(R.drawable.ixvevio_splash); } });
			}
    		} }.start();
        }else
        {
        	// This path shows the built-in picture at once, with no thread started.
        	splashimgv.setBackgroundResource(R.drawable.ixvevio_splash);
        }
		//延迟函数 
		showsplash();
	}
	

	//延迟显示 
	private void showsplash() {
		splashHandler.postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent =new Intent();	          
	            // Both coordinates must be non-empty; they are then parsed with Double.valueOf, so
	            // they must hold numbers.
	            if(((pubapplication) splash.this.getApplication()).c_pub_cur_lat.length()>0&&((pubapplication) splash.this.getApplication()).c_pub_cur_lng.length()>0)
				{
	            	//由坐标定位所在地区
	 	           readzbtocity(((pubapplication) splash.this.getApplication()).c_pub_cur_lat,((pubapplication) splash.this.getApplication()).c_pub_cur_lng);
	            	
	 	           mainIntent.setClass(splash.this, listmain.class);
		               Bundle bundle = new Bundle(); 
			    	   bundle.putString("c_areano", c_cur_dwarea);
			    	   bundle.putString("c_areaname", c_cur_dwareaname);
			    	   // Parsing through Double keeps the full precision of the coordinate strings.
			    	   bundle.putDouble("c_cur_lat", Double.valueOf(((pubapplication) splash.this.getApplication()).c_pub_cur_lat));
			    	   bundle.putDouble("c_cur_lng",Double.valueOf(((pubapplication) splash.this.getApplication()).c_pub_cur_lng));
			    	   // c_lb is 1 in this located branch; the fallback below sends 2.
			    	   bundle.putInt("c_lb", 1);
			    	   mainIntent.putExtras(bundle);
				    	splash.this.startActivity(mainIntent);
				    	// finish removes the splash, so Back from listmain does not return to it.
				    	splash.this.finish();
				}else
				{
					mainIntent.setClass(splash.this, listmain.class);
	 	    	   Bundle bundle = new Bundle(); 
		    	   // Without a location, a fixed area number, name and coordinates are sent.
		    	   bundle.putString("c_areano", "4001");
		    	   bundle.putString("c_areaname", "北京");
		    	   bundle.putDouble("c_cur_lat", 39.906032805626275);
		    	   bundle.putDouble("c_cur_lng", 116.39765739440918);
		    	   bundle.putInt("c_lb", 2);
		    	   mainIntent.putExtras(bundle);
		    	splash.this.startActivity(mainIntent);
		    	splash.this.finish();				
			    }
			}
		}, SPLASH_DISPLAY_LENGHT);
	}
	
    
    private void readzbtocity(String c_cur_dwlat,String c_cur_dwlng)
    {
    	//由坐标定位所在地区
    	String tmp_area=((pubapplication) this.getApplication()).readmapzbtoarea(c_cur_dwlat, c_cur_dwlng);
    	if(tmp_area.indexOf("@$@")>=0)
    	{
    		c_cur_dwarea=tmp_area.substring(0,tmp_area.indexOf("@$@"));
    		c_cur_dwareaname=tmp_area.substring(tmp_area.indexOf("@$@")+3);
    		((pubapplication) this.getApplication()).c_pub_cur_area=c_cur_dwarea;
    		((pubapplication) this.getApplication()).c_pub_cur_areaname=c_cur_dwareaname;
    	}
    }
	
	/**
	 * With storage mounted, the picture is cached as the MD5 of the URL plus tmp_mode. On a miss
	 * it is downloaded in 1024-byte chunks, a partial file is deleted on IOException before the
	 * exception is rethrown, and a second call then decodes the saved file. Without storage, the
	 * picture is decoded straight from the network stream.
	 */
	private Drawable loadImagemodeFromUrl(String url,String tmp_mode) throws IOException {
		if(Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)){
			Drawable d;
		    String f_str=Environment.getExternalStorageDirectory() + "/ixvevio_pic_temp/"+MD5.getMD5(url)+tmp_mode;
			File f = new File(f_str);
	        if (!f.exists()){
	        	URL m = new URL(url);
				InputStream i = (InputStream) m.getContent();
				DataInputStream in = new DataInputStream(i);
				try {
					FileOutputStream out = new FileOutputStream(f);
					try {
						byte[] buffer = new byte[1024];
						int byteread = 0;
						while ((byteread = in.read(buffer)) != -1) {
							out.write(buffer, 0, byteread);
						}
					} finally {
						out.close();
					}
				} catch (IOException e) {
					f.delete();
					throw e;
				} finally {
					in.close();
				}
				d=loadImagemodeFromUrl(url,tmp_mode);
	        }else{
	        	FileInputStream fis = new FileInputStream(f);
				d = Drawable.createFromStream(fis, "src");
				fis.close(); 
	        }
	        return d;
		}else{
			URL m = new URL(url);
			InputStream i = (InputStream) m.getContent();
			try {
				Drawable d = Drawable.createFromStream(i, "src");
				return d;
			} finally {
				i.close();
			}
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
	// A null token removes every pending runnable, so a splash closed early neither runs onInit
	// nor starts listmain.
	splashHandler.removeCallbacksAndMessages(null);
	splashimgv=null;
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
