/*
 * Shows a swipeable photo gallery for one tag passed in the launching Intent. onCreate reads the
 * tag and start page, builds the controls and the share menu, then fetches a JSON photo list off
 * the UI thread and hands the resulting URL list to a PagerAdapter. getPageList fills two parallel
 * lists, picture URLs and titles, indexed by page. PhotoPageChangeListener reads those lists to
 * update the caption, the indicator dots and the current picture that the share menu sends. A
 * loading overlay is shown before the fetch and hidden five seconds after the adapter is set.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoViewPage extends Activity {
	private ViewPager mViewPager;
	private PhotoPageAdapter mAdapter;
	private Bitmap mPageBitmap;
	/**
	 * Twenty indicator dots for page positions 0 to 19; onPageSelected can mark only these, so
	 * pages past the twentieth have no dot.
	 */
	private ImageView mPage0, mPage1, mPage2, mPage3, mPage4, mPage5, mPage6,
			mPage7, mPage8, mPage9, mPage10, mPage11, mPage12, mPage13,
			mPage14, mPage15, mPage16, mPage17, mPage18, mPage19;
	private IWXAPI weixin_api;	
	// 当前
	private String c_cur_pic = "";
	private String c_cur_text = "";
	private String c_cur_tag = "";
	/**
	 * Page index from the Intent, applied with setCurrentItem only once the adapter exists.
	 */
	private int c_cur_item = 0;
	private String cur_tmp_returnxml = "";
	/**
	 * Page-size argument, passed as a string to readwebflickrpicdata.
	 */
	private String c_cur_pagenum = "20";  
	/**
	 * Parallel lists where entry i of each describes page i; getPageList replaces both objects on
	 * each call, and the adapter keeps the returned picture list as its data.
	 */
	List<String> m_pagelist_pic = new ArrayList<String>();  
	List<String> m_pagelist_title = new ArrayList<String>();  
	private View loadshowFramelayout = null; //进度条
	TextView txt_photoviewpage_text;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, because the framework rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoviewpage);
		
		//增加Activity
		pubapplication.getInstance().addActivity(this);
		
		//取得传值
		Bundle bundle = getIntent().getExtras();
		// The launching Intent must carry extras: c_tag selects the photo set and c_item the page
		// to open, with an absent c_item reading as 0.
		c_cur_tag = bundle.getString("c_tag");
		c_cur_item = bundle.getInt("c_item");
		
		// onInit must run before closeloadshowpar, because it creates and attaches the overlay
		// view that method toggles.
		onInit();

		// 等待
		closeloadshowpar(true, 1000);

		mViewPager = ((ViewPager) findViewById(R.id.view_photoviewpage_page));
		mViewPager.setOnPageChangeListener(new PhotoPageChangeListener());
		// getPageList runs on a worker thread until the fetch (and one retry) returns; it also
		// fills m_pagelist_title and c_cur_pic, which the listener and share button read, so the
		// pages are set on the UI thread only after it.
		new Thread() { public void run() {
		// Blocks this worker thread on the network read; getPageList touches views only through
		// runOnUiThread.
		final List<String> tmp_pagelist = getPageList();
		runOnUiThread(new Runnable() { public void run() {
		mAdapter = new PhotoPageAdapter(PhotoViewPage.this, tmp_pagelist);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(c_cur_item);
		
		// 关闭进度等待
		closeloadshowpar(false, 5000);
		} });
		} }.start();

	}
	
	private void onInit() {
		// The API object is kept for the two WeChat share choices, which hand it to the
		// application's send helpers.
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		
		// 进度条
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		// The overlay is added to the root layout at full size and hidden at once;
		// closeloadshowpar later switches its visibility.
		RelativeLayout photoviewpage_RLayout = (RelativeLayout) this
				.findViewById(R.id.lay_photoviewpage);
		photoviewpage_RLayout.addView(loadshowFramelayout,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		// 页面控件
		txt_photoviewpage_text = ((TextView) findViewById(R.id.txt_photoviewpage_text));
		// The dots are fixed views from the layout, looked up once so onPageSelected can recolor
		// them on every swipe.
		mPage0 = ((ImageView) findViewById(R.id.img_photoviewpage_page0));
		mPage1 = ((ImageView) findViewById(R.id.img_photoviewpage_page1));
		mPage2 = ((ImageView) findViewById(R.id.img_photoviewpage_page2));
		mPage3 = ((ImageView) findViewById(R.id.img_photoviewpage_page3));
		mPage4 = ((ImageView) findViewById(R.id.img_photoviewpage_page4));
		mPage5 = ((ImageView) findViewById(R.id.img_photoviewpage_page5));
		mPage6 = ((ImageView) findViewById(R.id.img_photoviewpage_page6));
		mPage7 = ((ImageView) findViewById(R.id.img_photoviewpage_page7));
		mPage8 = ((ImageView) findViewById(R.id.img_photoviewpage_page8));
		mPage9 = ((ImageView) findViewById(R.id.img_photoviewpage_page9));
		mPage10 = ((ImageView) findViewById(R.id.img_photoviewpage_page10));
		mPage11 = ((ImageView) findViewById(R.id.img_photoviewpage_page11));
		mPage12 = ((ImageView) findViewById(R.id.img_photoviewpage_page12));
		mPage13 = ((ImageView) findViewById(R.id.img_photoviewpage_page13));
		mPage14 = ((ImageView) findViewById(R.id.img_photoviewpage_page14));
		mPage15 = ((ImageView) findViewById(R.id.img_photoviewpage_page15));
		mPage16 = ((ImageView) findViewById(R.id.img_photoviewpage_page16));
		mPage17 = ((ImageView) findViewById(R.id.img_photoviewpage_page17));
		mPage18 = ((ImageView) findViewById(R.id.img_photoviewpage_page18));
		mPage19 = ((ImageView) findViewById(R.id.img_photoviewpage_page19));
		
		ImageView btn_photoviewpage_return = (ImageView) findViewById(R.id.btn_photoviewpage_return);
		btn_photoviewpage_return.setOnClickListener(new View.OnClickListener() {       
			public void onClick(View v) { 
				PhotoViewPage.this.finish(); 
			} 
		});
		
		ImageView btn_photoviewpage_share = (ImageView) findViewById(R.id.btn_photoviewpage_share);
		btn_photoviewpage_share.setOnClickListener(new View.OnClickListener() {       
			public void onClick(View v) { 
				// Menu items come from R.array.send_share_item. Choice 0 opens ShareWeibo with the
				// current user, caption and picture; choices 1 and 2 both go to WeChat and pass
				// the index on as whichButton.
				MMAlert.showAlert(PhotoViewPage.this, getString(R.string.send_share), getResources().getStringArray(R.array.send_share_item), null, new MMAlert.OnAlertSelectId() { 
	                public void onClick(int whichButton) {
	                	switch (whichButton) {
	                	    case 0:	                	    	
	            				Intent mainIntent = new Intent();
	            				mainIntent.setClass(PhotoViewPage.this, ShareWeibo.class);
	            				Bundle bundle = new Bundle();
	            				bundle.putString("c_user",((pubapplication) getApplication()).c_pub_cur_user);
	            				bundle.putString("c_title", c_cur_text);
	            				bundle.putString("c_pic",c_cur_pic);
	            				mainIntent.putExtras(bundle);
	                			startActivity(mainIntent);
	            				break;
	                	    case 1:	
	                	    case 2:
	                	    	// c_cur_pic is a local file when it contains the application's
	                	    	// storage-card path, otherwise a remote URL. A local path gets a
	                	    	// /mnt prefix if it lacks one and goes to the file-based helper,
	                	    	// so with a storage path of /sdcard, /sdcard/x.jpg becomes
	                	    	// /mnt/sdcard/x.jpg; anything else goes to the URL helper.
	                	    	String tmpsharepic=c_cur_pic;
	                	    	// 判断是否存储卡文件
	                	    	if(tmpsharepic.indexOf(((pubapplication) getApplication()).pub_cur_sdcard)>=0){
	                	    		if(tmpsharepic.indexOf("/mnt")<0)
	                	    			tmpsharepic="/mnt"+tmpsharepic;
	                	    		((pubapplication) getApplication()).weixin_pubtobdimgsend(weixin_api, tmpsharepic ,whichButton);
	                	    	}else{
	                	    		((pubapplication) getApplication()).weixin_pubtoimgsend(weixin_api, tmpsharepic ,whichButton);
	                	    	}
	                			break;
	                	    }
	                	}
	            });
			} 
		});
		
	}	
	
	/**
	 * Builds one ImageView per page on demand from the URL list; views are not reused, each being
	 * created in instantiateItem and removed in destroyItem.
	 */
	private class PhotoPageAdapter extends PagerAdapter {
		private List<String> mPaths;
		private Context mContext;

		public PhotoPageAdapter(Context cx, List<String> paths) {
			// The application context, not the activity, is what each ImageView and the image
			// loader receive.
			mContext = cx.getApplicationContext();
			mPaths = paths;
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == (View) obj;
		}

		@Override
		public void startUpdate(View view) {

		}

		@Override
		public Object instantiateItem(View view, int position) {
			// Any Exception or OutOfMemoryError from the loader is swallowed, so a failed load
			// still adds an ImageView to the pager rather than ending the activity.
			ImageView iv = new ImageView(mContext);
			
			try {
				ImageManager2.from(mContext).displayImage(iv,
						mPaths.get(position), R.drawable.loading480, 0, 0, 0, 1);
			} catch (OutOfMemoryError e) {
			} catch (Exception e) {
			}
			((ViewPager) view).addView(iv, 0);
			return iv;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView((View) object);
		}

		@Override
		public void finishUpdate(View view) {

		}

		@Override
		public void restoreState(Parcelable p, ClassLoader c) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	public class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Runs on every selection change. page indexes both parallel lists; the adapter's count is
		 * the size of the picture list returned by getPageList.
		 */
		public void onPageSelected(int page) {
			
			// Updates the values the share menu reads, so sharing acts on the page now shown.
			c_cur_pic=m_pagelist_pic.get(page);			
			c_cur_text=m_pagelist_title.get(page);			
			txt_photoviewpage_text.setText(c_cur_text);			
			// All twenty dots are reset to unfocused first, then the switch focuses only the
			// selected one; for page 20 or higher every dot stays unfocused.
			mPage0.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage1.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage2.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage3.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage4.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage5.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage6.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage7.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage8.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage9.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage10.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage11.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage12.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage13.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage14.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage15.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage16.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage17.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage18.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage19.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused)); 
			switch (page) {  
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 3:
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 4:
				mPage4.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 5:
				mPage5.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 6:
				mPage6.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 7:
				mPage7.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 8:
				mPage8.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 9:
				mPage9.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 10:
				mPage10.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 11:
				mPage11.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 12:
				mPage12.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 13:
				mPage13.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 14:
				mPage14.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 15:
				mPage15.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 16:
				mPage16.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 17:
				mPage17.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 18:
				mPage18.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break;
			case 19:
				mPage19.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				break; 
			}
		}
	}

	/**
	 * Runs on the worker thread. It rebuilds both lists, asks the application for the tag's photo
	 * JSON and tries once more if the reply is empty. A reply whose stat lacks ok, or that lists
	 * no photos, leaves both lists empty and so gives a pager with no pages.
	 */
	private List<String> getPageList() {
		m_pagelist_pic = new ArrayList<String>();  
		m_pagelist_title = new ArrayList<String>();  
		cur_tmp_returnxml=((pubapplication) getApplication()).readwebflickrpicdata("旅游", c_cur_tag, c_cur_pagenum);
		
		// 读取失败时再试一次
		if(cur_tmp_returnxml.length()<1){
			cur_tmp_returnxml=((pubapplication) getApplication()).readwebflickrpicdata("旅游", c_cur_tag, c_cur_pagenum);
		}
		
		if (cur_tmp_returnxml.length()>0) {
			try {
				String mData = cur_tmp_returnxml.trim();				
				JSONObject jsonObject = new JSONObject(mData);
				// The stat test ignores case and accepts any value that contains ok.
				if(jsonObject.getString("stat").toLowerCase().indexOf("ok")>=0){
					JSONArray arr = jsonObject.getJSONObject("photos").getJSONArray("photo");
					
					if (arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = (JSONObject) arr.get(i);
							
							// Each photo needs id, secret, server, farm and title. getString
							// throws when a key is missing, which ends the loop through the catch
							// below and keeps the entries parsed so far.
							String json_id = temp.getString("id");
							String json_secret = temp.getString("secret");
							String json_server = temp.getString("server");
							String json_farm = temp.getString("farm");
							String json_title = temp.getString("title");				
				
							// 设定标题
							m_pagelist_title.add(json_title);
				
							// http://farm{farm-id}.staticflickr.com/{server-id}/{id}_{secret}_z.jpg
							String json_url = "http://farm"+json_farm+".staticflickr.com/" + json_server
									+ "/" + json_id + "_" + json_secret +"_z.jpg";
							// Example: farm 3, server 123, id 456 and secret ab give host farm3
							// with path /123/456_ab_z.jpg. If the application's flag for that farm
							// is false, c_tmp_cdn_server_url is put in front. Farms outside 1 to 9
							// keep the direct address, and a non-numeric farm makes
							// Integer.valueOf throw into the catch.
							if (json_farm.length() > 0) {
								switch (Integer.valueOf(json_farm)) {
									case 1:
										if(!((pubapplication) getApplication()).c_tmp_farm1_flickr) json_url=((pubapplication) getApplication()).c_tmp_cdn_server_url+json_url;
										break;
									case 2:
										if(!((pubapplication) getApplication()).c_tmp_farm2_flickr) json_url=((pubapplication) getApplication()).c_tmp_cdn_server_url+json_url;
										break;
									case 3:
										if(!((pubapplication) getApplication()).c_tmp_farm3_flickr) json_url=((pubapplication) getApplication()).c_tmp_cdn_server_url+json_url;
										break;
							    	case 4:
										if(!((pubapplication) getApplication()).c_tmp_farm4_flickr) json_url=((pubapplication) getApplication()).c_tmp_cdn_server_url+json_url;
										break;
									case 5:
										if(!((pubapplication) getApplication()).c_tmp_farm5_flickr) json_url=((pubapplication) getApplication()).c_tmp_cdn_server_url+json_url;
										break;
									case 6:
										if(!((pubapplication) getApplication()).c_tmp_farm6_flickr) json_url=((pubapplication) getApplication()).c_tmp_cdn_server_url+json_url;
										break;
							    	case 7:
							    		if(!((pubapplication) getApplication()).c_tmp_farm7_flickr) json_url=((pubapplication) getApplication()).c_tmp_cdn_server_url+json_url;
										break;
							    	case 8:
							    		if(!((pubapplication) getApplication()).c_tmp_farm8_flickr) json_url=((pubapplication) getApplication()).c_tmp_cdn_server_url+json_url;
										break;
							    	case 9:
							    		if(!((pubapplication) getApplication()).c_tmp_farm9_flickr) json_url=((pubapplication) getApplication()).c_tmp_cdn_server_url+json_url;
										break;
			                    	}
									m_pagelist_pic.add(json_url);	
								}else{
									// An empty farm gets the no-picture URL; its title was already
									// added, so the two lists stay the same length.
									m_pagelist_pic.add("http://m.travelpics.example/img/noimg/no_pic_300x205.png");
								}
				
								// 取得第一个图片设定
								if (c_cur_pic.length() == 0) {
									c_cur_pic = json_url;
									c_cur_text=json_title;
									runOnUiThread(new Runnable() { public void run() { txt_photoviewpage_text.setText(c_cur_text); } });
								}
						
							}
					
					
						}
					}
			
				
			} catch (Exception e) {
				((pubapplication) getApplication()).showpubToast("图片读取失败："+e.getMessage().toString());
			
				// The error goes to the application's toast helper, and one placeholder page with
				// a fixed title is appended so the pager has something to show.
				m_pagelist_pic.add("http://m.travelpics.example/img/noimg/no_pic_300x205.png");
				m_pagelist_title.add("暂无图片");
			}
		}
		else{
			// Still no reply after the retry: the gallery gets a single placeholder page with a
			// fixed title.
			m_pagelist_pic.add("http://m.travelpics.example/img/noimg/no_pic_300x205.png");
			m_pagelist_title.add("暂无图片");
		}
		
		return m_pagelist_pic;
	}
	
	// 显示或延时关闭进度条
	private void closeloadshowpar(boolean b_flag,int i_time) {

		// true shows the overlay at once and ignores i_time. false hides it after i_time
		// milliseconds through a new Handler, which binds to the calling thread's Looper, so this
		// branch must run on the UI thread, as it does inside runOnUiThread in onCreate.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, i_time);
		}

	}
	
	@Override
	protected void onDestroy() {
		if (mPageBitmap != null && !mPageBitmap.isRecycled()) {
			mPageBitmap.recycle();
			mPageBitmap = null;
			System.gc();
		}
		
		m_pagelist_pic=null;
		m_pagelist_title=null;
		
		super.onDestroy();
	}
	
	/**
	 * MobclickAgent.onResume is paired with onPause below, so the analytics SDK can time each
	 * visit to this screen.
	 */
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);	
	}
	
	/**
	 * Must be called on each pause to match the onResume call above.
	 */
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);	
	}

}
