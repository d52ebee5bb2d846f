/*
 * Full-screen photo viewer that takes a picture reference and a set of string extras, shows the
 * picture in a zoomable view, and lets the user rotate it, grey it, restore it, stamp it and share
 * it. Depending on the c_lb extra, it either decodes one picture directly on the main thread or
 * builds a framed composite on a worker thread. The composite holds two pictures plus an optional
 * static map, avatar, date and caption, or one picture with the avatar and text below it. Every
 * edit replaces mBitmap and posts message 1 to load_handler, which writes mBitmap to a temporary
 * JPEG, points c_cur_pic at that file and puts the bitmap into the zoom view. Prev/next arrows
 * page through neighbouring photos, either from the local SQLite table or from a server XML feed.
 * All bitmap fields are recycled through destory_Bimap before a new picture loads and when the
 * activity is destroyed.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhotoView extends Activity {
	/**
	 * Holds pan and zoom shared between mZoomView, which draws with it, and mZoomListener, which
	 * changes it from touch events; onInit wires both to this one instance.
	 */
	ZoomState		mZoomState;
	ImageZoomView	mZoomView;
	ZoomListener	mZoomListener;
	/**
	 * Copies of the launching intent's extras. Paging overwrites id, date, caption and picture.
	 * After each load_handler pass c_cur_pic is the temporary JPEG, so the share paths send what
	 * is on screen.
	 */
	String c_cur_pic,c_cur_lb,c_cur_xcmid,c_cur_id,c_cur_userpic,c_cur_xcdate;
	/**
	 * mBitmap is the picture on screen. mBitmap_old keeps the reference readpicview loaded, so
	 * restore can put it back; rotate and grey build new bitmaps and leave that object unchanged.
	 */
	Bitmap mBitmap,mBitmap_old=null;
	/**
	 * Composite parts. mBitmap_a is the main photo, mBitmap_b the second photo and mBitmap_map the
	 * static map. bitmap_tm is drawn behind the avatar and text, mBitmap_userlogo is the round
	 * avatar and bitmap_yc is the icon picked in the youchuo panel.
	 */
	Bitmap mBitmap_a=null,mBitmap_b=null,mBitmap_userlogo=null,bitmap_tm=null,bitmap_yc=null,mBitmap_map=null;
	/**
	 * Source path of mBitmap_a, kept so the restore button can decode it again at c_cur_picwidth.
	 */
	String mpicpath_a="";
	/**
	 * c_cur_picwidth is the content width of a composite; the canvas adds 10 px on each side, and
	 * readmappictobitmap raises it to 480. c_cur_yc_wz picks the corner for bitmap_yc: 1 top
	 * right, 2 bottom right, 3 top left, 4 bottom left.
	 */
	int c_cur_picwidth=420,c_cur_yc_wz=1;
	ImageView img_photo_xcleft,img_photo_xcright;
	String c_cur_pic_text = "";
	TextView txt_photo_xctext;
	/**
	 * These gate the arrows. A failed move clears the flag for its direction and greys that arrow;
	 * any successful move sets both flags back to true.
	 */
	boolean c_tmp_cur_next = true,c_tmp_cur_prev = true;
	private IWXAPI weixin_api;
	LinearLayout lay_photo_shareweixin;
	BBHttpClient 		c_cur_httpclient;
	/**
	 * Database from the application's open helper, used only by readlocprevnextdata. The cursor
	 * field holds that query's result and is closed at the end of each lookup.
	 */
	SQLiteDatabase 		c_cur_db_read=null;
	Cursor 				c_cur_cursor_read=null;
	/**
	 * Feed endpoints for readwebprevnextdata: the first when c_lb is "1", the second for every
	 * other category.
	 */
	private String tmp_url_mobxml="http://mob.city-app.example/pub/readpubxml.asp",tmp_url_m_xml="http://m.city-app.example/pub/readpubxml.asp";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		pubapplication.getInstance().addActivity(this);
		
		onInit();
	}

	private void onInit(){
		weixin_api=WXAPIFactory.createWXAPI(this,"YOUR_WEIXIN_APP_ID");
		// The extras are read with no null checks, and c_lb, c_pic and c_id are dereferenced
		// below. Composites also dereference c_userpic and c_xcmid, so the caller must supply
		// them.
		Bundle bundle = this.getIntent().getExtras();
		c_cur_pic = bundle.getString("c_pic");
		c_cur_lb  = bundle.getString("c_lb");
		c_cur_xcmid = bundle.getString("c_xcmid");
		c_cur_xcdate = bundle.getString("c_date");
		c_cur_id = bundle.getString("c_id");
		c_cur_userpic = bundle.getString("c_userpic");
		c_cur_pic_text = bundle.getString("c_text");
		ZoomControls zoomCtrl = (ZoomControls)findViewById(R.id.zoomCtrl);
		// The zoom buttons stay hidden and zooming is done by touch. The button listeners set
		// below still step the zoom if the control is ever shown.
		zoomCtrl.setVisibility(View.GONE);
		this.c_cur_db_read = ((pubapplication)this.getApplication()).pub_mOpenHelper.getWritableDatabase();
		this.c_cur_httpclient  = new BBHttpClient();
		// The loading overlay and the youchuo panel are added over the whole layout (-1 is
		// MATCH_PARENT). This happens before load_Thread, closeloadshowpar or onYCInit run,
		// because all three dereference them.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout useryjadd_RLayout = (RelativeLayout) findViewById(R.id.lay_photoview);
		useryjadd_RLayout.addView(loadshowFramelayout,-1, -1);
		loadshowFramelayout.setVisibility(View.GONE);
		
		youchuoFramelayout = super.getLayoutInflater().inflate(R.layout.frameyouchuo, null);
		useryjadd_RLayout.addView(youchuoFramelayout,-1, -1);
		youchuoFramelayout.setVisibility(View.GONE);
		
		onYCInit();
		
		ImageView btn_photoview_return=(ImageView)findViewById(R.id.btn_photoview_return);
		btn_photoview_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView btn_photoview_share=(ImageView)findViewById(R.id.btn_photoview_share);
		btn_photoview_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Option 0 opens ShareWeibo with the user, caption and current picture. Options 1
				// and 2 fall through to the same WeChat send and pass the option index on as its
				// mode.
				MMAlert.showAlert(PhotoView.this,
	                    getString(R.string.send_share),
	                    getResources().getStringArray(R.array.send_share_item),
	                    null,
	                    new MMAlert.OnAlertSelectId() {
	                        public void onClick(int whichButton) {
	                        	switch (whichButton) {
			                    case 0:
			                    	Intent mainIntent =new Intent();
			            	        mainIntent.setClass(PhotoView.this, ShareWeibo.class);
			            	        Bundle bundle = new Bundle();
			            	        bundle.putString("c_user", ((pubapplication)getApplication()).c_pub_cur_user);
			            	        bundle.putString("c_title",c_cur_pic_text);
			            	        bundle.putString("c_pic",c_cur_pic);
			            	        mainIntent.putExtras(bundle);
			            	        startActivity(mainIntent);
			                        break;
			                    case 1:
			                    case 2:
			                    	String url=c_cur_pic;
									// A c_cur_pic containing the SD card root counts as a local
									// file and gets "/mnt" prefixed when absent. For example,
									// "/sdcard/x.jpg" becomes "/mnt/sdcard/x.jpg" if
									// pub_cur_sdcard is "/sdcard". Anything else goes to the
									// remote-picture sender.
									if (url.indexOf(((pubapplication)PhotoView.this.getApplication()).pub_cur_sdcard)>=0){
			    						if (url.indexOf("/mnt")<0){
			    							url="/mnt" + url;
			    						}
			                        	((pubapplication)PhotoView.this.getApplication()).weixin_pubtobdimgsend(weixin_api,url,whichButton);
			                        }else{
			                        	((pubapplication)PhotoView.this.getApplication()).weixin_pubtoimgsend(weixin_api,url,whichButton);
			                        }
			                        break;
	                        	}
	                        }
	                    });
			}
		});
		
		// This local shadows the field of the same name, so the field stays null and only this
		// view is configured.
		LinearLayout lay_photo_shareweixin = (LinearLayout)findViewById(R.id.lay_photo_shareweixin);
		// Made visible only when a composite is built (category "4" with two pictures, or "5"). It
		// always sends with mode 2, the same as option 2 of the share menu.
		lay_photo_shareweixin.setVisibility(View.GONE);
		lay_photo_shareweixin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String url=c_cur_pic;
				
				if (url.indexOf(((pubapplication)PhotoView.this.getApplication()).pub_cur_sdcard)>=0){
					if (url.indexOf("/mnt")<0){
						url="/mnt" + url;
					}
                	((pubapplication)PhotoView.this.getApplication()).weixin_pubtobdimgsend(weixin_api,url,2);
                }else{
                	((pubapplication)PhotoView.this.getApplication()).weixin_pubtoimgsend(weixin_api,url,2);
                }
			}
		});
		
		LinearLayout lay_photo_ycset = (LinearLayout)findViewById(R.id.lay_photo_ycset);
		// Opens the youchuo panel. Like the button above, it is shown only for composites, because
		// the panel's handlers recompose from the composite parts.
		lay_photo_ycset.setVisibility(View.GONE);
		lay_photo_ycset.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				youchuoFramelayout.setVisibility(View.VISIBLE);
			}
		});
		
		LinearLayout lay_photo_aleftright = (LinearLayout)findViewById(R.id.lay_photo_aleftright);
		// For category "5" this row becomes INVISIBLE, so it keeps its space in the layout.
		if (c_cur_lb.equalsIgnoreCase("5")){
			lay_photo_aleftright.setVisibility(View.INVISIBLE);
		}
		
		LinearLayout lay_photo_xcleftright = (LinearLayout)findViewById(R.id.lay_photo_xcleftright);
		FrameLayout fLayout_photo_xctext = (FrameLayout)findViewById(R.id.fLayout_photo_xctext);
		txt_photo_xctext = (TextView)findViewById(R.id.txt_photo_xctext);
		img_photo_xcleft = (ImageView)findViewById(R.id.img_photo_xcleft);
		img_photo_xcleft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Category "2" pages through the local table and every other category asks the
				// server; mode 1 is previous and mode 2 is next.
				if (c_tmp_cur_prev){
					if (c_cur_lb.equalsIgnoreCase("2")){
						readlocprevnextdata(c_cur_lb,1);
					}else{
						readwebprevnextdata(c_cur_lb,1);
					}
				}
			}
		});
		
		img_photo_xcright = (ImageView)findViewById(R.id.img_photo_xcright);
		img_photo_xcright.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (c_tmp_cur_next){
					if (c_cur_lb.equalsIgnoreCase("2")){
						readlocprevnextdata(c_cur_lb,2);
					}else{
						readwebprevnextdata(c_cur_lb,2);
					}
				}
			}
		});
		
		// With no photo id there is no position to page from, so the arrows and caption are
		// hidden.
		if (c_cur_id.length()==0){
			lay_photo_xcleftright.setVisibility(View.INVISIBLE);
			fLayout_photo_xctext.setVisibility(View.GONE);
		}else{
			lay_photo_xcleftright.setVisibility(View.VISIBLE);
			fLayout_photo_xctext.setVisibility(View.VISIBLE);
		}
		
		ImageView img_photo_aleft = (ImageView)findViewById(R.id.img_photo_aleft);
		img_photo_aleft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// For a composite, only the main photo turns; it is passed through PicdecodeFile_4
				// at c_cur_picwidth and the frame is rebuilt so its height follows the turned
				// photo. A single picture turns as a whole. -90 is counter-clockwise on screen.
				if (mBitmap_a!=null && mBitmap_b!=null){
					mBitmap_a=Bitmaptorotate(mBitmap_a,-90);
					mBitmap_a = ((pubapplication)PhotoView.this.getApplication()).PicdecodeFile_4(mBitmap_a,c_cur_picwidth);
					mBitmap=combineBitmapsset();
				}else{
					mBitmap=Bitmaptorotate(mBitmap,-90);
				}
				((pubapplication)PhotoView.this.getApplication()).showpubToast("向左翻转90度！");
				// Message 1 makes load_handler save and show the new mBitmap and hide the loading
				// overlay.
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
			}
		});
		
		ImageView img_photo_aright = (ImageView)findViewById(R.id.img_photo_aright);
		img_photo_aright.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mBitmap_a!=null && mBitmap_b!=null){
					mBitmap_a=Bitmaptorotate(mBitmap_a,90);
					mBitmap_a = ((pubapplication)PhotoView.this.getApplication()).PicdecodeFile_4(mBitmap_a,c_cur_picwidth);
					mBitmap=combineBitmapsset();
				}else{
					mBitmap=Bitmaptorotate(mBitmap,90);
				}
				((pubapplication)PhotoView.this.getApplication()).showpubToast("向右翻转90度！");
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
			}
		});
		
		ImageView img_photo_ytogrey = (ImageView)findViewById(R.id.img_photo_ytogrey);
		img_photo_ytogrey.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
    			// For a composite, only the main photo is greyed, so the map, avatar and strip
    			// keep their colour.
    			if (mBitmap_a!=null && mBitmap_b!=null){
    				mBitmap_a=Bitmaptocolorfilter(mBitmap_a,1);
    				mBitmap=combineBitmapsset();
    			}else{
					mBitmap=Bitmaptocolorfilter(mBitmap,1);
				}
				((pubapplication)PhotoView.this.getApplication()).showpubToast("图片变黑白！");
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
			}
		});

		ImageView img_photo_greytoy = (ImageView)findViewById(R.id.img_photo_greytoy);
		img_photo_greytoy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
    			// For a composite, the main photo is decoded again from mpicpath_a, undoing
    			// rotation and grey, then recomposed; an icon already chosen stays because
    			// combineBitmapsset still draws bitmap_yc. A single picture falls back to
    			// mBitmap_old.
    			if (mBitmap_a!=null && mBitmap_b!=null){
    				mBitmap_a = ((pubapplication)PhotoView.this.getApplication()).PicdecodeFile_3(mpicpath_a,c_cur_picwidth);
					mBitmap=combineBitmapsset();
    			}else{
					mBitmap=mBitmap_old;
				}
				((pubapplication)PhotoView.this.getApplication()).showpubToast("恢复原图！");
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
			}
		});

		// mZoomView must be assigned before readpicview runs, since readpicview calls setImage on
		// it.
		mZoomView = (ImageZoomView)findViewById(R.id.img_show_pic);
		
		if (c_cur_lb.equalsIgnoreCase("4")) {
			// Category "4" holds several names split by ";", and the first two parts longer than
			// one character are used. For "a.jpg;;b.jpg;c.jpg", a is "a.jpg", b is "b.jpg", and
			// the empty part and "c.jpg" are ignored.
			if (c_cur_pic.indexOf(";")>0){
				String tmp_pic_a = "",tmp_pic_b = "";
				String[] tmp_arr=c_cur_pic.split(";");
				for(int i=0;i<tmp_arr.length;i++){
					if (tmp_arr[i].length()>1){
						if (tmp_pic_a.length()==0){
							tmp_pic_a = tmp_arr[i];
						}else if(tmp_pic_b.length()==0){
							tmp_pic_b = tmp_arr[i];
						}
					}
				}
				
				// With two names the composite is built off the main thread; otherwise the viewer
				// falls back to showing a single picture with sharing and icons hidden.
				if (tmp_pic_a.length()>1 && tmp_pic_b.length()>1) {
					load_Thread(1,tmp_pic_a,tmp_pic_b);
					lay_photo_shareweixin.setVisibility(View.VISIBLE);
					lay_photo_ycset.setVisibility(View.VISIBLE);
				}else{
					lay_photo_shareweixin.setVisibility(View.GONE);
					lay_photo_ycset.setVisibility(View.GONE);
					if (tmp_pic_a.length()>1) {
						c_cur_pic = tmp_pic_a;
					}else if(tmp_pic_a.length() > 1){
						c_cur_pic = tmp_pic_b;
					}
					readpicview(c_cur_pic);
				}
			}
		}else if(c_cur_lb.equalsIgnoreCase("5")) {
			// For category "5", c_cur_pic is a file path that readmappictobitmap decodes as it
			// stands.
			load_Thread(2,c_cur_pic,"");
			lay_photo_shareweixin.setVisibility(View.VISIBLE);
			lay_photo_ycset.setVisibility(View.VISIBLE);
		}else{
			readpicview(c_cur_pic);
		}
   	    // The zoom state is created after the picture is requested; resetZoomState centres it. Any
   	    // exception in this setup ends the activity with an error toast.
   	    try{
			mZoomState = new ZoomState();
			mZoomView.setZoomState(mZoomState);
			mZoomListener = new ZoomListener();
			mZoomListener.setZoomState(mZoomState);
			mZoomView.setOnTouchListener(mZoomListener);
			resetZoomState();
			zoomCtrl.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Each press steps the zoom by a quarter, and notifyObservers makes the view
					// redraw with the new value.
					float z = mZoomState.getZoom() + 0.25f;
					mZoomState.setZoom(z);
					mZoomState.notifyObservers();
				}
			});
			zoomCtrl.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					float z = mZoomState.getZoom() - 0.25f;
					mZoomState.setZoom(z);
					mZoomState.notifyObservers();
				}
			});
       	}catch (Exception e) {
       		((pubapplication)PhotoView.this.getApplication()).showpubToast("网络错误，图片无法打开！");
       		finish();
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so it runs on the UI thread, and
	 * messages from the load_Thread worker are handled where views may be changed.
	 */
	private Handler load_handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what){
			case 1:
				// The overlay is hidden 10 ms later whether or not the picture loaded.
				closeloadshowpar(false,10);
				if(mBitmap!=null){
					try{
						// The temporary folder depends on whether an SD card is present. The file
						// name is fixed, so each save overwrites the previous one, at JPEG quality
						// 75.
						String tmp_path=((pubapplication)PhotoView.this.getApplication()).PIC_TEMP_PATH;
						if (!((pubapplication)PhotoView.this.getApplication()).gethasSdcard()){
							tmp_path=((pubapplication)PhotoView.this.getApplication()).PIC_TEMP_PATH_MOB;
						}
						// c_cur_pic takes the path Bitmaptofile returns, so later shares send the
						// edited picture rather than the original source.
						c_cur_pic=((pubapplication)PhotoView.this.getApplication()).Bitmaptofile(mBitmap,tmp_path + "ixvevio_city_hebin.jpg",75);
						mZoomView.setImage(mBitmap);
					}catch(NullPointerException e) {
						((pubapplication)PhotoView.this.getApplication()).showpubToast("图片加载失败！");
						finish();
					}
				}else{
					((pubapplication)PhotoView.this.getApplication()).showpubToast("图片传入错误！");
					finish();
				}
				break;
			}
		}
	};
	
	/**
	 * Both views are inflated in onInit; until then they are null.
	 */
	private View loadshowFramelayout=null,youchuoFramelayout=null;
	private void onYCInit(){
		// Both close controls only hide the panel; the corner chosen in c_cur_yc_wz is kept for
		// the next icon.
		Button btn_no_frameyouchuo = (Button) youchuoFramelayout.findViewById(R.id.btn_no_frameyouchuo);
		btn_no_frameyouchuo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				youchuoFramelayout.setVisibility(View.GONE);
			}
		});
		
		ImageView bth_del_frameyouchuo = (ImageView)youchuoFramelayout.findViewById(R.id.bth_del_frameyouchuo);
		bth_del_frameyouchuo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				youchuoFramelayout.setVisibility(View.GONE);
			}
		});
		
		ImageView img_frameyouchuo_pic1 = (ImageView) youchuoFramelayout.findViewById(R.id.img_frameyouchuo_pic1);
		img_frameyouchuo_pic1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The previous icon is recycled first, so each pick replaces the earlier icon
				// instead of adding another. The new one is decoded from its raw resource, and the
				// frame is rebuilt with the layout for the category: "5" uses the single-photo
				// frame, others the two-photo frame. Then it is shown and the panel closes.
				if (bitmap_yc !=null && !bitmap_yc.isRecycled()) {
					bitmap_yc.recycle();
					bitmap_yc=null;
					System.gc();
	            }
				bitmap_yc= BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_yc));	
				if (c_cur_lb.equalsIgnoreCase("5")){
					mBitmap=combineBitmapsmap();
				}else{
					mBitmap=combineBitmapsset();
				}
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
				youchuoFramelayout.setVisibility(View.GONE);
			}
		});
		
		// The remaining icons repeat the first icon's steps, each with its own raw resource.
		ImageView img_frameyouchuo_pic2 = (ImageView) youchuoFramelayout.findViewById(R.id.img_frameyouchuo_pic2);
		img_frameyouchuo_pic2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (bitmap_yc !=null && !bitmap_yc.isRecycled()) {
					bitmap_yc.recycle();
					bitmap_yc=null;
					System.gc();
	            }
				bitmap_yc= BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_yc2));	
				if (c_cur_lb.equalsIgnoreCase("5")){
					mBitmap=combineBitmapsmap();
				}else{
					mBitmap=combineBitmapsset();
				}
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
				youchuoFramelayout.setVisibility(View.GONE);
			}
		});
		
		ImageView img_frameyouchuo_pic3 = (ImageView) youchuoFramelayout.findViewById(R.id.img_frameyouchuo_pic3);
		img_frameyouchuo_pic3.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (bitmap_yc !=null && !bitmap_yc.isRecycled()) {
					bitmap_yc.recycle();
					bitmap_yc=null;
					System.gc();
	            }
				bitmap_yc= BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_yc3));	
				if (c_cur_lb.equalsIgnoreCase("5")){
					mBitmap=combineBitmapsmap();
				}else{
					mBitmap=combineBitmapsset();
				}
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
				youchuoFramelayout.setVisibility(View.GONE);
			}
		});
		
		ImageView img_frameyouchuo_pic4 = (ImageView) youchuoFramelayout.findViewById(R.id.img_frameyouchuo_pic4);
		img_frameyouchuo_pic4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (bitmap_yc !=null && !bitmap_yc.isRecycled()) {
					bitmap_yc.recycle();
					bitmap_yc=null;
					System.gc();
	            }
				bitmap_yc= BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_yc4));	
				if (c_cur_lb.equalsIgnoreCase("5")){
					mBitmap=combineBitmapsmap();
				}else{
					mBitmap=combineBitmapsset();
				}
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
				youchuoFramelayout.setVisibility(View.GONE);
			}
		});
		
		ImageView img_frameyouchuo_pic5 = (ImageView) youchuoFramelayout.findViewById(R.id.img_frameyouchuo_pic5);
		img_frameyouchuo_pic5.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (bitmap_yc !=null && !bitmap_yc.isRecycled()) {
					bitmap_yc.recycle();
					bitmap_yc=null;
					System.gc();
	            }
				bitmap_yc= BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_yc5));	
				if (c_cur_lb.equalsIgnoreCase("5")){
					mBitmap=combineBitmapsmap();
				}else{
					mBitmap=combineBitmapsset();
				}
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
				youchuoFramelayout.setVisibility(View.GONE);
			}
		});
		
		ImageView img_frameyouchuo_pic6 = (ImageView) youchuoFramelayout.findViewById(R.id.img_frameyouchuo_pic6);
		img_frameyouchuo_pic6.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (bitmap_yc !=null && !bitmap_yc.isRecycled()) {
					bitmap_yc.recycle();
					bitmap_yc=null;
					System.gc();
	            }
				bitmap_yc= BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_yc6));	
				if (c_cur_lb.equalsIgnoreCase("5")){
					mBitmap=combineBitmapsmap();
				}else{
					mBitmap=combineBitmapsset();
				}
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
				youchuoFramelayout.setVisibility(View.GONE);
			}
		});
		
		RadioGroup rdo_frameyouchuo_group = (RadioGroup) youchuoFramelayout.findViewById(R.id.rdo_frameyouchuo_group);
		// Maps the checked button's label to a corner code: "右上角" is 1, "右下角" is 2, "左上角" is 3,
		// and any other label is 4. The new corner applies only at the next recomposition, when an
		// icon is picked; the picture on screen is not redrawn here.
		rdo_frameyouchuo_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				RadioButton rb=(RadioButton)PhotoView.this.findViewById(arg0.getCheckedRadioButtonId());
				if (rb.getText().toString().equalsIgnoreCase("右上角")){
					c_cur_yc_wz=1;
				}else if(rb.getText().toString().equalsIgnoreCase("右下角")){
					c_cur_yc_wz=2;
				}else if(rb.getText().toString().equalsIgnoreCase("左上角")){
					c_cur_yc_wz=3;
				}else{
					c_cur_yc_wz=4;
				}
			}
		});
	}
	
	/**
	 * Runs on the worker thread and fills the two-photo composite fields. It returns false when
	 * either name is empty or either photo fails to decode. A failure in the avatar or the map
	 * only leaves that field null, and the frame is then drawn without it.
	 */
	private boolean readwebpictobitmap(String tmp_a,String tmp_b){
		boolean b_flag=true;
		if (tmp_a.length()==0 || tmp_b.length()==0){
			b_flag=false;
		}else{
			try{
				// If decodeFile returns null, getWidth throws, and the catch turns that into the
				// "1." toast and a false result. Only a second photo wider than c_cur_picwidth is
				// passed to PicdecodeFile_4.
				mBitmap_b = BitmapFactory.decodeFile(((pubapplication)this.getApplication()).getImageURI(tmp_b),null);
				if (mBitmap_b.getWidth()>c_cur_picwidth){
					mBitmap_b = ((pubapplication)this.getApplication()).PicdecodeFile_4(mBitmap_b,c_cur_picwidth);
				}
			}catch (Exception e){
				((pubapplication)this.getApplication()).showpubToast("1." + e.getMessage());
				return false;
			}
			try{
				// The path is kept in mpicpath_a so the restore button can decode the untouched
				// main photo again later.
				mpicpath_a=((pubapplication)this.getApplication()).getImageURI(tmp_a);
				mBitmap_a = ((pubapplication)this.getApplication()).PicdecodeFile_3(mpicpath_a,c_cur_picwidth);
			}catch (Exception e){
				((pubapplication)this.getApplication()).showpubToast("2." + e.getMessage());
				return false;
			}
			// The stream is closed in finally, so it is released even if decoding throws.
			InputStream tmp_tm_is = getResources().openRawResource(R.drawable.btm_tmbj);
			try{
				bitmap_tm= BitmapFactory.decodeStream(tmp_tm_is);
			}finally{
				try{ tmp_tm_is.close(); }catch (IOException e){}
			}
			bitmap_tm = ((pubapplication)this.getApplication()).PicdecodeFile_4(bitmap_tm,c_cur_picwidth,60);
			if (c_cur_userpic.length()>0){
				try{
					String tmp_userpic=((pubapplication)this.getApplication()).getImageURI(c_cur_userpic);
					// The avatar is decoded at 60 by 60 and rounded with a radius of half its
					// width, which gives a circle that matches the ring drawn in
					// combineBitmapsset.
					mBitmap_userlogo= ((pubapplication)this.getApplication()).PicdecodeFile_3(tmp_userpic,60,60);
					mBitmap_userlogo=((pubapplication)this.getApplication()).BitmaptoRoundCorner(mBitmap_userlogo,mBitmap_userlogo.getWidth()/2);
				}catch (Exception e){
					mBitmap_userlogo=null;
				}
			}
			// c_cur_xcmid is read as "lat,lng": "31.2,121.5" gives lat "31.2" and lng "121.5". A
			// comma at index 0, or a part that is empty or "0", skips the map.
			if (c_cur_xcmid.indexOf(",")>0){
				String tmp_lat=c_cur_xcmid.substring(0,c_cur_xcmid.indexOf(","));
				String tmp_lng=c_cur_xcmid.substring(c_cur_xcmid.indexOf(",")+1);
				if (!tmp_lat.equalsIgnoreCase("0") && tmp_lat.length()!=0 && !tmp_lng.equalsIgnoreCase("0") && tmp_lng.length()!=0){
					try{
						// Requests a roadmap c_cur_picwidth wide and 100 high at zoom 11, centred
						// and marked on the point.
						String tmp_c="http://maps.googleapis.com/maps/api/staticmap?center=" + tmp_lat + "," + tmp_lng + "&zoom=11&size=" + 
                              String.valueOf(c_cur_picwidth) + "x100&maptype=roadmap&markers=icon:http://img2.city-app.example/images/system/png/icon_pin_red.png|" + tmp_lat + "," + tmp_lng + "&sensor=true&region=cn&language=zh-CN&key=YOUR_GOOGLE_MAPS_API_KEY";
						mBitmap_map=BitmapFactory.decodeFile(((pubapplication)this.getApplication()).getImageURI(tmp_c),null);
						// When the first image cannot be decoded, the second service is tried. It
						// takes the coordinates in lng,lat order, so they are swapped in this URL.
						if (mBitmap_map==null){
							try{
								tmp_c="http://api.map.baidu.com/staticimage?width=" + String.valueOf(c_cur_picwidth) + "&height=100&center=" + tmp_lng + "," + tmp_lat + "&markers=" + tmp_lng + "," + tmp_lat;
								tmp_c=tmp_c + "&zoom=11&markerStyles=-1,http://img2.city-app.example/images/system/png/icon_pin_red.png,-1&a=.png";
								mBitmap_map=BitmapFactory.decodeFile(((pubapplication)this.getApplication()).getImageURI(tmp_c),null);
							}catch (Exception e){
								((pubapplication)this.getApplication()).showpubToast("4." + e.getMessage());
								mBitmap_map=null;
							}
						}
					}catch (Exception e){
						// The same fallback as above, reached when the first request throws
						// instead of returning null.
						try{
							String tmp_c="http://api.map.baidu.com/staticimage?width=" + String.valueOf(c_cur_picwidth) + "&height=100&center=" + tmp_lng + "," + tmp_lat + "&markers=" + tmp_lng + "," + tmp_lat;
							tmp_c=tmp_c + "&zoom=11&markerStyles=-1,http://img2.city-app.example/images/system/png/icon_pin_red.png,-1&a=.png";
							mBitmap_map=BitmapFactory.decodeFile(((pubapplication)this.getApplication()).getImageURI(tmp_c),null);
						}catch (Exception e1){
							((pubapplication)this.getApplication()).showpubToast("4." + e1.getMessage());
							mBitmap_map=null;
						}
					}
				}
			}
		}
		return b_flag;
	}
	
	/**
	 * Runs on the worker thread for category "5". It decodes the path as given and fixes the width
	 * at 480, so the frame is 500 wide. decodeFile reports an unreadable file by returning null,
	 * so the result is true whenever the path is non-empty. combineBitmapsmap then returns null
	 * and load_handler shows the error toast.
	 */
	private boolean readmappictobitmap(String tmp_a){
		boolean b_flag=false;
		if (tmp_a.length()==0 ){
			b_flag=false;
		}else{
			try{
				mBitmap_a = BitmapFactory.decodeFile(tmp_a,null);
				c_cur_picwidth=480;
				b_flag=true;
			}catch (Exception e){
				((pubapplication)this.getApplication()).showpubToast("1." + e.getMessage());
				return false;
			}
			if (c_cur_userpic.length()>0){
				try{
					String tmp_userpic=((pubapplication)this.getApplication()).getImageURI(c_cur_userpic);
					// The avatar here is 100 by 100, larger than in the two-photo frame, because
					// this layout gives it its own band below the photo.
					mBitmap_userlogo= ((pubapplication)this.getApplication()).PicdecodeFile_3(tmp_userpic,100,100);
					mBitmap_userlogo=((pubapplication)this.getApplication()).BitmaptoRoundCorner(mBitmap_userlogo,mBitmap_userlogo.getWidth()/2);
				}catch (Exception e){
					mBitmap_userlogo=null;
				}
			}
		}
		return b_flag;
	}
	
	/**
	 * Builds the two-photo frame and returns null unless both photos are loaded. With main photo
	 * height A, second photo height B and map height M, the canvas is c_cur_picwidth+20 wide and
	 * A+B+M+20 high. The main photo sits at y 10, the map directly below at A+10, and the second
	 * photo at A+M+15 with a 5 px bottom margin. Example: 420, 300, 200 and 100 give a 440 by 620
	 * canvas with the photo at 10, the map at 310 and the second photo at 415.
	 */
	private Bitmap combineBitmapsset(){
		Bitmap newBitmap = null;
		if (mBitmap_a!=null && mBitmap_b!=null){
			int map_height=0;
			if (mBitmap_map!=null){
				map_height=mBitmap_map.getHeight();
			}
			int maxWidthPerImage = c_cur_picwidth+20;
			int maxHeightPerImage = mBitmap_a.getHeight()+ mBitmap_b.getHeight()+ map_height+20;
			newBitmap = Bitmap.createBitmap(maxWidthPerImage, maxHeightPerImage,	Bitmap.Config.ARGB_8888);
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			textPaint.setTextSize(16);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setColor(Color.WHITE);
			Canvas cv = new Canvas(newBitmap);
			cv.drawColor(Color.WHITE);
			cv.drawLine(0,0,maxWidthPerImage-1,0,textPaint);
			cv.drawLine(0,0,0,maxHeightPerImage-1,textPaint);
			cv.drawLine(maxWidthPerImage-1,0,maxWidthPerImage-1,maxHeightPerImage-1,textPaint);
			cv.drawLine(0,maxHeightPerImage-1,maxWidthPerImage-1,maxHeightPerImage-1,textPaint);
			
			cv.drawBitmap(mBitmap_a,10,10,null);
			if (map_height!=0){
				cv.drawBitmap(mBitmap_map, 10,maxHeightPerImage - mBitmap_b.getHeight()-map_height-10,null);
			}
			cv.drawBitmap(mBitmap_b, 10,maxHeightPerImage - mBitmap_b.getHeight()-5,null);
			// The strip, avatar and text sit at H-B-M-70, which equals 10+A-60, so they always
			// cover the bottom 60 px of the main photo. In the example that is y 250.
			cv.drawBitmap(bitmap_tm,10,maxHeightPerImage - mBitmap_b.getHeight()-map_height-70,null);
			int tmp_logowz = 15;
			if (mBitmap_userlogo!=null){
				// The white disc is drawn before the avatar and is 1 px larger in radius. Its
				// centre is 30 px below the avatar's top, the middle of a 60 px avatar, so it
				// shows as a thin ring.
				cv.drawCircle(mBitmap_userlogo.getWidth() / 2 + 15, maxHeightPerImage - mBitmap_b.getHeight()-map_height-40,mBitmap_userlogo.getWidth() / 2+1, textPaint);
				cv.drawBitmap(mBitmap_userlogo,15,maxHeightPerImage - mBitmap_b.getHeight()-map_height-70,null);
				// With an avatar, the text starts at x 80, just right of the 60 px avatar at x 15;
				// without one it starts at 15.
				tmp_logowz = 80;
			}
			if (bitmap_yc!=null){
				float yc_width=0,yc_height=0;
				// Top corners use a 15 px inset and bottom corners 5 px; any code outside 1 to 4
				// would leave the icon at 0,0.
				switch(c_cur_yc_wz){
					case 1:
						yc_width=maxWidthPerImage - bitmap_yc.getWidth()-15;
						yc_height=15;
						break;
					case 2:
						yc_width=maxWidthPerImage - bitmap_yc.getWidth()-5;
						yc_height=maxHeightPerImage - bitmap_yc.getHeight()-5;
						break;
					case 3:
						yc_width=15;
						yc_height=15;
						break;
					case 4:
						yc_width=5;
						yc_height=maxHeightPerImage - bitmap_yc.getHeight()-5;
						break;
				}
				cv.drawBitmap(bitmap_yc,yc_width,yc_height,null);
			}
			// The date baseline is 25 px and the caption baseline 45 px below the strip's top,
			// both in white 16 px bold.
			cv.drawText(c_cur_xcdate,tmp_logowz,maxHeightPerImage - mBitmap_b.getHeight()-map_height-45,textPaint);
			cv.drawText(c_cur_pic_text,tmp_logowz,maxHeightPerImage - mBitmap_b.getHeight()-map_height-25,textPaint);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
		}
		return newBitmap;
	}
	
	/**
	 * Builds the single-photo frame: the photo at 10,10 with a 60 px text band below it, on a
	 * canvas c_cur_picwidth+20 wide and photo height +80 high. Example: width 480 and a 360 px
	 * photo give 500 by 440. The band runs from 370 to 440, and the 100 px avatar drawn at y 330
	 * overlaps the photo's bottom 40 px.
	 */
	private Bitmap combineBitmapsmap(){
		Bitmap newBitmap = null;
		if (mBitmap_a!=null){
			int txtHeight = 60;
			int maxWidthPerImage = c_cur_picwidth+20;
			int maxHeightPerImage = mBitmap_a.getHeight()+txtHeight+20;
			newBitmap = Bitmap.createBitmap(maxWidthPerImage,maxHeightPerImage,	Bitmap.Config.ARGB_8888);
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			textPaint.setTextSize(22);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setColor(Color.BLACK);
			Paint textPaint_grey = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			textPaint_grey.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint_grey.setColor(Color.GRAY);
			Paint textPaint_white = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			textPaint_white.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint_white.setColor(Color.WHITE);
			Canvas cv = new Canvas(newBitmap);
			cv.drawColor(Color.WHITE);
			cv.drawLine(0,0,maxWidthPerImage-1,0,textPaint);
			cv.drawLine(0,0,0,maxHeightPerImage-1,textPaint);
			cv.drawLine(maxWidthPerImage-1,0,maxWidthPerImage-1,maxHeightPerImage-1,textPaint);
			cv.drawLine(0,maxHeightPerImage-1,maxWidthPerImage-1,maxHeightPerImage-1,textPaint);
			cv.drawBitmap(mBitmap_a,10,10,null);
			int tmp_logowz = 15;
			if (mBitmap_userlogo!=null){
				// The circles are drawn largest first with radii 3, 2 and 1 px beyond the avatar's
				// half width. This leaves a grey, white and grey outline 1 px each around the
				// round avatar drawn on top.
				cv.drawCircle(mBitmap_userlogo.getWidth() / 2 + 15, maxHeightPerImage - 60,mBitmap_userlogo.getWidth() / 2+3, textPaint_grey);
				cv.drawCircle(mBitmap_userlogo.getWidth() / 2 + 15, maxHeightPerImage - 60,mBitmap_userlogo.getWidth() / 2+2, textPaint_white);
				cv.drawCircle(mBitmap_userlogo.getWidth() / 2 + 15, maxHeightPerImage - 60,mBitmap_userlogo.getWidth() / 2+1, textPaint_grey);
				cv.drawBitmap(mBitmap_userlogo,15,maxHeightPerImage - txtHeight-50,null);
				// The text starts at x 125 with an avatar (15+100+10) and at 15 without one. Here
				// the caption is drawn above the date in 22 px black, the reverse of the two-photo
				// frame.
				tmp_logowz = 125;
			}
			if (bitmap_yc!=null){
				float yc_width=0,yc_height=0;
				switch(c_cur_yc_wz){
					case 1:
						yc_width=maxWidthPerImage - bitmap_yc.getWidth()-15;
						yc_height=15;
						break;
					case 2:
						yc_width=maxWidthPerImage - bitmap_yc.getWidth()-5;
						yc_height=maxHeightPerImage - bitmap_yc.getHeight()-5;
						break;
					case 3:
						yc_width=15;
						yc_height=15;
						break;
					case 4:
						yc_width=5;
						yc_height=maxHeightPerImage - bitmap_yc.getHeight()-5;
						break;
				}
				cv.drawBitmap(bitmap_yc,yc_width,yc_height,null);
			}
			cv.drawText(c_cur_pic_text,tmp_logowz,maxHeightPerImage-45,textPaint);
			cv.drawText(c_cur_xcdate,tmp_logowz,maxHeightPerImage-20,textPaint);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
		}
		return newBitmap;
	}
	
	/**
	 * Returns a new bitmap turned by tmp_xz degrees, clockwise on screen when positive; null in
	 * gives null out. A 90 degree turn swaps width and height, which is why composites are
	 * recomposed afterwards. The source bitmap is not recycled.
	 */
	private Bitmap Bitmaptorotate(Bitmap tmp_bmp,int tmp_xz){
        Bitmap bitmap=null;
        if(tmp_bmp==null){
        	bitmap=null;
        }else{
	        Matrix m = new Matrix();
	        m.postRotate(tmp_xz);
	        bitmap = Bitmap.createBitmap(tmp_bmp,0,0,tmp_bmp.getWidth(),tmp_bmp.getHeight(),m,true);
        }
        return bitmap;
	}
	
	/**
	 * Draws the source through a colour matrix with saturation 0 into a new ARGB bitmap of the
	 * same size, giving a grayscale copy; null in gives null out.
	 */
	private Bitmap Bitmaptocolorfilter(Bitmap tmp_bmp,int tmp_color) {
		Bitmap bmpGray = null;
	    if(tmp_bmp==null){
	    	bmpGray = null;
	    }else{
		    int width, height;
		    height = tmp_bmp.getHeight();
		    width = tmp_bmp.getWidth();
	      
		    bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas(bmpGray);
		    Paint paint = new Paint();
		    ColorMatrix cm = new ColorMatrix();
		    cm.setSaturation(0); 
		    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		    paint.setColorFilter(f);
		    c.drawBitmap(tmp_bmp, 0, 0, paint);
	    }
	    return bmpGray;
	}
	
	/**
	 * Shows the loading overlay on the calling thread, then decodes and composes on a new thread.
	 * Mode 1 builds the two-photo frame and mode 2 the single-photo frame; a failed read leaves
	 * mBitmap null, and load_handler reports it.
	 */
	private void load_Thread(final int tmp_lb,final String tmp_pic_a,final String tmp_pic_b){
		closeloadshowpar(true,10);
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Gives this worker thread its own Looper; quit is called before loop, so loop
				// returns at once and the thread ends after sending the message.
				Looper.prepare();
				switch(tmp_lb){
				case 1:
					if (readwebpictobitmap(tmp_pic_a,tmp_pic_b)){
						mBitmap=combineBitmapsset();
					}else{
						mBitmap=null;
					}
					break;
			    case 2:
			    	if (readmappictobitmap(tmp_pic_a)){
			    		mBitmap=combineBitmapsmap();
			    	}else{
			    		mBitmap=null;
			    	}
			    	break;
				}
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		t.start();
	}
	
	/**
	 * Shows one picture without compositing and remembers it in mBitmap_old for the restore
	 * button. destory_Bimap runs first, so any composite parts and icon from an earlier picture
	 * are recycled and later edits apply to the single picture. An empty name ends the activity.
	 */
	private void readpicview(String c_tmp_pic){
		if (c_tmp_pic.length()!=0){
			destory_Bimap();
			// A caption equal to "无" is shown as blank text.
			if(c_cur_pic_text.equalsIgnoreCase("无")){
				txt_photo_xctext.setText("");
			}else{
				txt_photo_xctext.setText(c_cur_pic_text);
			}
			// The "@" prefix makes a match at the start of the path return 1, so the >0 test
			// accepts a path that begins with the SD card root as well as one that contains it.
			String tmp_pic="@" + c_tmp_pic;
    		try{
    			if (tmp_pic.indexOf(((pubapplication)this.getApplication()).pub_cur_sdcard)>0){
    				try{
    					mBitmap = BitmapFactory.decodeFile(c_tmp_pic,null);
    					mZoomView.setImage(mBitmap);
    				}catch (Throwable t) {
    					((pubapplication)this.getApplication()).showpubToast("0.图片读取错误！");
    					finish();
    				}
    			}else{
    				try{
    					mBitmap = BitmapFactory.decodeFile(((pubapplication)this.getApplication()).getImageURI(c_tmp_pic),null);
    					if (mBitmap!=null){
    						mZoomView.setImage(mBitmap);
    					}else{
    						((pubapplication)this.getApplication()).showpubToast("1.图片读取错误！");
        					finish();
    					}
    				}catch (Exception e){
    					((pubapplication)this.getApplication()).showpubToast("2.图片读取错误！");
    					finish();
    				}
    			}
    			// This stores the same object as mBitmap, not a copy; rotate and grey replace
    			// mBitmap with new bitmaps, so this one stays unchanged until destory_Bimap.
    			mBitmap_old=mBitmap;
    		}catch (Exception e) {
    			mBitmap=null;
    			((pubapplication)this.getApplication()).showpubToast("网络错误，图片无法打开！");
    			finish();
			}
		}else{
			mBitmap=null;
			((pubapplication)this.getApplication()).showpubToast("网络错误，图片无法打开！");
			finish();
		}
	}

	/**
	 * Centres the view (pan 0.5, 0.5) at zoom 0.95 and notifies observers so the view redraws.
	 */
	private void resetZoomState() {
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(0.95f);
		mZoomState.notifyObservers();
	}

	
	/**
	 * Returns the bitmap behind a BitmapDrawable; any other drawable type, or null, throws inside
	 * the try and gives null.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		try {
			 bitmap = ((BitmapDrawable) drawable).getBitmap();
		} catch (Exception e) {
		}
	    return bitmap;
	}
	
	/**
	 * Asks the server for the neighbouring photo, previous for mode 1 and next for mode 2, and on
	 * success shows it and updates the current id, caption, picture and date. An empty answer
	 * greys the arrow for that direction. Any network or parse exception, including a missing tag,
	 * only shows a toast.
	 */
	private void readwebprevnextdata(String tmp_lb,int tmp_mode){
		String xml;
		if (c_cur_xcmid.length()!=0 && c_cur_id.length()!=0){
			try{
				if (tmp_lb.equalsIgnoreCase("1")){
					// The c_ac value is the lowercase MD5 of a fixed prefix plus GetNowDate(1).
					// That same date is sent as c_acdate, and each category uses a different
					// prefix and endpoint.
					String c_ac = MD5.lowMD5("ixvevio_mob_pubxml_" + ((pubapplication)this.getApplication()).GetNowDate(1));
					// For category "1", a space in the stored date becomes "T" before it is sent.
					// The field itself is rewritten, even if the request then fails.
					c_cur_xcdate=c_cur_xcdate.replace(" ","T");
					xml = c_cur_httpclient.HttpClient_httpGet(tmp_url_mobxml,"c_lb=" + c_cur_lb + "&c_mode=" + String.valueOf(tmp_mode) + "&c_xcmid=" + c_cur_xcmid + "&c_id=" + c_cur_id + "&c_date=" + c_cur_xcdate + "&c_ac=" + c_ac + "&c_acdate=" + ((pubapplication)this.getApplication()).GetNowDate(1));
				}else{
					String c_ac = MD5.lowMD5("ixvevio_pubdata_" + ((pubapplication)this.getApplication()).GetNowDate(1));
					xml = c_cur_httpclient.HttpClient_httpGet(tmp_url_m_xml,"c_lb=" + c_cur_lb + "&c_mode=" + String.valueOf(tmp_mode) + "&c_uid=" + c_cur_xcmid + "&c_id=" + c_cur_id + "&c_date=" + c_cur_xcdate + "&c_ac=" + c_ac + "&c_acdate=" + ((pubapplication)this.getApplication()).GetNowDate(1));
				}
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// server XML must not pull in entity definitions
				dbf.setExpandEntityReferences(false);
				DocumentBuilder builder = null;
				builder = dbf.newDocumentBuilder();
				InputStream xmlss = new ByteArrayInputStream(xml.getBytes()); 
				Document doc = builder.parse(xmlss);
				Element root = doc.getDocumentElement();
				// The response must contain a date_count tag; a positive count with at least one
				// lists element means a neighbour exists, and only the first lists element is
				// used.
				String chk_datecount=root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
				if (Float.parseFloat(chk_datecount)>0){
					NodeList books = root.getElementsByTagName("lists");
					if (books.getLength()>0){
						Element book = (Element)books.item(0);
						c_cur_id=book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
						c_cur_pic_text=book.getElementsByTagName("c_name").item(0).getFirstChild().getNodeValue();
						c_cur_pic=book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
						c_cur_xcdate=book.getElementsByTagName("c_date").item(0).getFirstChild().getNodeValue();
						readpicview(c_cur_pic);
						c_tmp_cur_next = true;
						c_tmp_cur_prev = true;
						img_photo_xcleft.setImageResource(R.drawable.btn_prev_selector);
						img_photo_xcright.setImageResource(R.drawable.btn_next_selector);
					}else{
						if (tmp_mode==1){
							img_photo_xcleft.setImageResource(R.drawable.icon_prev_grey);
							c_tmp_cur_prev = false;
							((pubapplication)this.getApplication()).showpubToast("已经最前面一个了！");
						}else{
							img_photo_xcright.setImageResource(R.drawable.icon_next_grey);
							c_tmp_cur_next = false;
							((pubapplication)this.getApplication()).showpubToast("已经最后面一个了！");
						}
					}
				}else{
					if (tmp_mode==1){
						img_photo_xcleft.setImageResource(R.drawable.icon_prev_grey);
						c_tmp_cur_prev = false;
						((pubapplication)this.getApplication()).showpubToast("已经最前面一个了！");
					}else{
						img_photo_xcright.setImageResource(R.drawable.icon_next_grey);
						c_tmp_cur_next = false;
						((pubapplication)this.getApplication()).showpubToast("已经最后面一个了！");
					}
				}
			} catch (Exception e){
				((pubapplication)this.getApplication()).showpubToast("图片读取错误！");
			}
		}else{
			((pubapplication)this.getApplication()).showpubToast("参数错误！");
		}
	}
	
	/**
	 * Finds the neighbouring photo of the same useridxc row set in the local table. Previous (mode
	 * 1) takes the latest record dated no later than the current one; next (mode 2) takes the
	 * earliest dated no earlier. The current autoid is excluded in both cases, and only one row is
	 * taken.
	 */
	private void readlocprevnextdata(String tmp_lb,int tmp_mode){
		if (c_cur_xcmid.length()!=0 && c_cur_id.length()!=0){
			String tmp_desc;
			if (tmp_mode==1){
				tmp_desc=" and autoid <> ? and drecdate <= ? order by drecdate desc limit 1";
			}else{
				tmp_desc=" and autoid <> ? and drecdate >= ? order by drecdate limit 1";
			}
			String sql="SELECT autoid,vcontext,vimgpath,drecdate FROM ixvevio_XCdetail where useridxc=?" + tmp_desc;
			// The arguments follow the placeholder order: useridxc, the excluded autoid, then the
			// date that is compared.
			c_cur_cursor_read=c_cur_db_read.rawQuery(sql,new String[]{c_cur_xcmid,c_cur_id,String.valueOf(c_cur_xcdate)});
			if (c_cur_cursor_read.moveToFirst()) {
				c_cur_id = c_cur_cursor_read.getString(c_cur_cursor_read.getColumnIndex("autoid"));
				c_cur_xcdate = c_cur_cursor_read.getString(c_cur_cursor_read.getColumnIndex("drecdate"));
				c_cur_pic_text = c_cur_cursor_read.getString(c_cur_cursor_read.getColumnIndex("vcontext"));
				c_cur_pic = c_cur_cursor_read.getString(c_cur_cursor_read.getColumnIndex("vimgpath"));
				readpicview(c_cur_pic);
				c_tmp_cur_next = true;
				c_tmp_cur_prev = true;
				img_photo_xcleft.setImageResource(R.drawable.btn_prev_selector);
				img_photo_xcright.setImageResource(R.drawable.btn_next_selector);
			}else{
				if (tmp_mode==1){
					img_photo_xcleft.setImageResource(R.drawable.icon_prev_grey);
					c_tmp_cur_prev = false;
					((pubapplication)this.getApplication()).showpubToast("已经最前面一个了！");
				}else{
					img_photo_xcright.setImageResource(R.drawable.icon_next_grey);
					c_tmp_cur_next = false;
					((pubapplication)this.getApplication()).showpubToast("已经最后面一个了！");
				}
			}
			c_cur_cursor_read.close();
		}else{
			((pubapplication)this.getApplication()).showpubToast("参数错误！");
		}
	}
	
	/**
	 * true shows the overlay at once. false hides it after i_time ms, through a Handler on the
	 * calling thread's Looper, so it must be called from a thread that has one.
	 */
	private void closeloadshowpar(boolean b_flag,int i_time){
		if (b_flag){
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, i_time); 
		}
	}
	
	/**
	 * Recycles each bitmap field that is set and not yet recycled, then nulls it. Calling this
	 * twice does no harm.
	 */
	private void destory_Bimap(){
		if (mBitmap!=null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap=null;
			System.gc();
        }
		// mBitmap_old may be the same object as mBitmap, and the isRecycled check stops it being
		// recycled a second time.
		if (mBitmap_old!=null && !mBitmap_old.isRecycled()) {
			mBitmap_old.recycle();
			mBitmap_old=null;
			System.gc();
        }
		if (mBitmap_a!=null && !mBitmap_a.isRecycled()) {
			mBitmap_a.recycle();
			mBitmap_a=null;
			System.gc();
        }
		if (mBitmap_b!=null && !mBitmap_b.isRecycled()) {
			mBitmap_b.recycle();
			mBitmap_b=null;
			System.gc();
        }
		if (mBitmap_userlogo!=null && !mBitmap_userlogo.isRecycled()) {
			mBitmap_userlogo.recycle();
			mBitmap_userlogo=null;
			System.gc();
        }
		if (bitmap_tm!=null && !bitmap_tm.isRecycled()) {
			bitmap_tm.recycle();
			bitmap_tm=null;
			System.gc();
            }
		if (bitmap_yc!=null && !bitmap_yc.isRecycled()) {
			bitmap_yc.recycle();
			bitmap_yc=null;
			System.gc();
       }
		if (mBitmap_map!=null && !mBitmap_map.isRecycled()) {
			mBitmap_map.recycle();
			mBitmap_map=null;
			System.gc();
       }
	}
	
	@Override
	protected void onDestroy() {
		destory_Bimap();
		// The zoom view's image is released separately, after the bitmap fields are recycled.
		mZoomView.RecycledImage();
		mZoomState=null;
		mZoomView=null;
		mZoomListener=null;
		c_cur_db_read=null;
		c_cur_cursor_read=null;
		c_cur_httpclient=null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told about each resume and pause so it can time the page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
