/*
 * Shows a grid of photo thumbnails for a keyword and a category, loading them page by page and
 * showing one photo full size when tapped. onCreate reads the starting keyword, builds the views
 * and overlays in onInit, then calls searchkeyevent, which passes the keyword and category to
 * loadAlbums. loadAlbums fetches a page on a worker thread and posts the result back to the main
 * thread, where it is appended to photo_feed, the list ImageAdapter reads. Scrolling to the last
 * item requests the next page. currentPage, endOfAlbums, lastItem and loadGeneration together
 * track which page comes next and whether a result is still current. Tapping a cell decodes the
 * full image on a worker thread and hands it to load_handler.
 */
package com.ixvevio.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.city.image.GridPhotoSeri;
import com.ixvevio.city.image.ImageCache;
import com.ixvevio.city.image.ImageFetcher;

import java.util.ArrayList;

/**
 * Views used by the callbacks are assigned in onInit, so onInit must run before the first
 * searchkeyevent.
 */
public class PhotoList extends FragmentActivity {
	/**
	 * Next page to request; it starts at 1 and goes up by one after every result that is accepted,
	 * even an empty one.
	 */
	private int currentPage = 1;
	/**
	 * Set when a page comes back empty, so onScroll stops asking for more pages.
	 */
	private boolean endOfAlbums = false;
	/**
	 * Incremented on each new search or category change; a result carrying an older number is
	 * dropped.
	 */
	private int loadGeneration = 0;
    /**
     * Item count at which the last page request was made, so repeated onScroll calls at the same
     * end position do not request the same page twice.
     */
    private int lastItem = 0;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	ImageAdapter imageAdapter;
	GridView gview_photolist;//视图
	private ImageFetcher mImageFetcher;
	private TextView txt_photolist_load;//[加载数据]显示
    EditText edt_photolist_key;//查找关键字
    Button btn_photolist_search;//查找
    private TextView txt_photolist_sort;//分类
	private Runnable updateRunnable; 
	private Handler myHandler = new Handler(); 
	/**
	 * Filled by loadAlbums and read by ImageAdapter; it is cleared and appended only from code
	 * running on the main thread.
	 */
	ArrayList<GridPhotoSeri> photo_feed = new ArrayList<GridPhotoSeri>();	
	private String c_cur_sort_name="旅游";//分类名称
	private String c_cur_tag="";//查找关键字	
	private int  c_cur_item=0;//分类 
	Bitmap mBitmap;//当前照片	
	ImageView  img_photolist_expanded;//展开照片
    FrameLayout flay_photolist_expanded;
    
	private View loadshowFramelayout = null;//延时加载
	private View picsortFramelayout= null;//分类选择	
	/**
	 * Every message hides the loading overlay, whatever its what value; what 1 also shows mBitmap,
	 * or a toast when decoding failed.
	 */
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 照片显示
				if (mBitmap != null) {
					img_photolist_expanded.setImageBitmap(mBitmap);
					flay_photolist_expanded.setVisibility(View.VISIBLE);
				} else {
					((pubapplication) getApplication()).showpubToast("图片加载失败！");
				}
				break;			
			}
			loadshowFramelayout.setVisibility(View.GONE);
		}
	};
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
    	// The title feature is requested before setContentView, because window features cannot be
    	// requested once content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示窗口标题栏
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.photolist); 
        pubapplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();//取出返回值		
		c_cur_tag = bundle.getString("c_tag");	
		c_cur_item =bundle.getInt("c_item");
		onInit();//界面初始化
		// Loads the first page: currentPage is still 1, so loadAlbums clears the list itself.
		searchkeyevent(0,0);
    } 
	//界面初始化
	private void onInit(){
		//延时加载提示
		loadshowFramelayout = (View) super.getLayoutInflater().inflate(R.layout.loadshow,null);
		RelativeLayout lay_photolist = (RelativeLayout)findViewById(R.id.lay_photolist);
		// Both overlays fill the parent and sit above the grid; they start hidden and are shown on
		// demand.
		lay_photolist.addView(loadshowFramelayout,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		//分类选择
		picsortFramelayout= (View) super.getLayoutInflater().inflate(R.layout.framepicsort,null);
		lay_photolist.addView(picsortFramelayout,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		picsortFramelayout.setVisibility(View.GONE);
        // Must run after picsortFramelayout is inflated, because it looks up the radio group and
        // buttons inside it.
        onSortInit();		
		
		
		//加载显示查询返回[back]
		Button btn_loadshow_background = (Button)loadshowFramelayout.findViewById(R.id.btn_loadshow_background);
		btn_loadshow_background.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				loadshowFramelayout.setVisibility(View.GONE);
			}
		});	
		//查找关键字
		edt_photolist_key = (EditText) findViewById(R.id.edt_photolist_key);
		edt_photolist_key.setText(c_cur_tag);
		//查找	
		btn_photolist_search = (Button) findViewById(R.id.btn_photolist_search);
		btn_photolist_search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				// Starts a fresh search: resets paging, invalidates results still in flight and
				// hides the soft keyboard.
				searchkeyevent(1,1);
			}
		});
		ImageView btn_photolist_return = (ImageView) findViewById(R.id.btn_photolist_return);
		btn_photolist_return.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
        //显示分类Button选择
        ImageView btn_photolist_sort = (ImageView) findViewById(R.id.btn_photolist_sort);
        btn_photolist_sort.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				picsortFramelayout.setVisibility(View.VISIBLE);
			}
		});
        txt_photolist_sort = (TextView) findViewById(R.id.txt_photolist_sort);  
        //显示分类Text选择
        txt_photolist_sort.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				picsortFramelayout.setVisibility(View.VISIBLE);
			}
		});  
        
        //放大照片ImageView
        img_photolist_expanded = (ImageView) findViewById(R.id.img_photolist_expanded);
        flay_photolist_expanded = (FrameLayout)findViewById(R.id.flay_photolist_expanded);
        Button btn_photolist_expanded = (Button) findViewById(R.id.btn_photolist_expanded);
        btn_photolist_expanded.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				flay_photolist_expanded.setVisibility(View.GONE);
			}
		});
        img_photolist_expanded.setOnClickListener(new OnClickListener() {
        	public void onClick(View arg0) {
        		flay_photolist_expanded.setVisibility(View.GONE);
        	}
        });
        
		// The thumbnail size sets both the fetcher's target size and the column calculation below.
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.photo_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.photo_thumbnail_spacing);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,((pubapplication) getApplication()).IMAGE_CACHE_DIR);
		// The ImageFetcher takes care of loading images into our ImageView children asynchronously
		mImageFetcher = new ImageFetcher(this,mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(super.getSupportFragmentManager(), cacheParams);

		imageAdapter = new ImageAdapter();

		gview_photolist = (GridView) findViewById(R.id.gview_photolist);
		txt_photolist_load = (TextView) findViewById(R.id.txt_photolist_load);
		
		gview_photolist.setAdapter(imageAdapter);
		gview_photolist.setFastScrollEnabled(true);

		gview_photolist.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						if (imageAdapter.getNumColumns() == 0) {
							// The columns are worked out once, after the first layout gives a
							// width. For example, a width of 720 with a 100 thumbnail and 10
							// spacing gives 720/110 = 6 columns and a column width of 720/6 - 10 =
							// 110. While the width is still smaller than one cell, numColumns is 0
							// and nothing is set, so the next layout tries again.
							final int numColumns = (int) Math.floor(gview_photolist.getWidth() / (mImageThumbSize + mImageThumbSpacing));
							if (numColumns > 0) {
								final int columnWidth = (gview_photolist.getWidth() / numColumns) - mImageThumbSpacing;
								imageAdapter.setNumColumns(numColumns);
								imageAdapter.setItemHeight(columnWidth);
							}
						}
					}
				});
		gview_photolist.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// The full-image address is the application's server prefix plus the item's farm
				// id; type 1 decodes it and shows it, with the loading overlay visible meanwhile.
				load_Thread(1,1,((pubapplication) getApplication()).c_tmp_cdn_server_url+ photo_feed.get(position).getFarmId());
			}
		});
		gview_photolist.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView absListView,int scrollState) {

				// State 2 is SCROLL_STATE_FLING; thumbnail loading is paused during a fling and
				// resumed on touch scroll or idle.
				if (scrollState == 2) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}

			}

			public void onScroll(AbsListView absListView,int firstVisibleItem, int visibleItemCount,int totalItemCount) {

				// _lastItem is the position just past the last visible cell. For example, first 12
				// and visible 8 give 20; if photo_feed holds 20, the next page is requested and
				// lastItem becomes 20, so further calls at 20 do nothing until the list grows to
				// 40.
				final int _lastItem = firstVisibleItem + visibleItemCount;

				if (_lastItem > 0 && totalItemCount > 0
						&& _lastItem == photo_feed.size()
						&& !endOfAlbums
						&& lastItem != _lastItem) {
					lastItem = _lastItem;
					// reached the end of the list: load the next page
					searchkeyevent(0,0);
				}
			}
		});
		//查找编辑框输入
		edt_photolist_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {		
				boolean dealt = false;
				// Only the keyboard's search action is consumed; any other action falls through to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					searchkeyevent(1,1);
					dealt = true;
				} 
				return dealt;
			}
		});
	}
	//分类选择
	private void onSortInit(){
		Button btn_no_framepicsort=(Button)picsortFramelayout.findViewById(R.id.btn_no_framepicsort);
		btn_no_framepicsort.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				picsortFramelayout.setVisibility(View.GONE);
			}
		});	
		ImageView bth_del_framepicsort = (ImageView)picsortFramelayout.findViewById(R.id.bth_del_framepicsort);
		bth_del_framepicsort.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				picsortFramelayout.setVisibility(View.GONE);
			}
		});
        RadioGroup rdo_framepicsort_group = (RadioGroup)picsortFramelayout.findViewById(R.id.rdo_framepicsort_group);    
        rdo_framepicsort_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {           
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	// The checked button is looked up through the activity, which works because the
            	// overlay was added to the activity's layout.
            	RadioButton rb=(RadioButton)findViewById(group.getCheckedRadioButtonId());
            	c_cur_sort_name=rb.getText().toString();
            	txt_photolist_sort.setText(c_cur_sort_name+ "类▼：");
				picsortFramelayout.setVisibility(View.GONE);
				// A category change resets paging but leaves the keyboard as it is.
				searchkeyevent(1,0);
            } 
       });     	
	}
	//查找关键字事件
	private void searchkeyevent(int tmp_clear,int tmp_hk) {
		// Clearing also hides the empty-result text and bumps loadGeneration, so a page still
		// loading for the previous query is ignored when it arrives.
		if (tmp_clear == 1) {
			txt_photolist_load.setVisibility(View.GONE);
			photo_feed.clear();
			currentPage=1;
			loadGeneration++;
		}
		if (tmp_hk == 1){
			((pubapplication) getApplication()).hideSoftKeyboard(this);
		}
		// The keyword is read from the edit box on every call, so paging keeps using whatever text
		// is in the box.
		loadAlbums(edt_photolist_key.getText().toString().trim(),c_cur_sort_name);
	}
	//加载数据
	private void loadAlbums(final String tag,final String tmp_text) {
		loadshowFramelayout.setVisibility(View.VISIBLE);
		// On page 1 the end flag and scroll marker are reset, so paging can start again for the
		// new query.
		if (currentPage == 1) {
			photo_feed.clear();
			endOfAlbums = false;
			lastItem = 0;
		}

		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			// The generation and page are captured now, so the posted result is checked against
			// the query that started it.
			final int generation = loadGeneration;
			final int page = currentPage;
			new Thread(new Runnable() {
				public void run() { 
					final ArrayList<GridPhotoSeri> serverAlbums =((pubapplication) getApplication()).getBaiduPhotos(tag,tmp_text,page);
					myHandler.post(new Runnable() {
						public void run() {
							// A page from an earlier search or category is dropped.
							if (generation != loadGeneration) {
								return;
							}
							// An empty page marks the end, but currentPage still advances.
							if (serverAlbums.size() > 0) {
								photo_feed.addAll(serverAlbums);// update images with server data
							} else {
								endOfAlbums = true;
							}
							currentPage += 1;
							// Runs on the main thread because it is posted through myHandler,
							// created with the activity.
							updateRunnable.run();
						}
					});
				}
			}).start();

			// The worker's result runs updateRunnable on the main thread, after this assignment
			// has completed.
			updateRunnable = new Runnable() { 
				public void run() { 
					if (photo_feed.size()>0){
						imageAdapter.notifyDataSetChanged();
						// Scrolls one position from the first visible cell so the grid moves after
						// new items arrive.
						int currentPosition =gview_photolist.getFirstVisiblePosition();
						gview_photolist.smoothScrollToPosition(currentPosition + 1, 0);					
					}else{
						// Nothing has been loaded for this query, so the empty-result text is
						// shown.
						txt_photolist_load.setVisibility(View.VISIBLE);
					}
					loadshowFramelayout.setVisibility(View.GONE);
				} 
			}; 			
		} else {
			((pubapplication) getApplication()).showpubToast(this.getResources().getString(R.string.net_loaderror));
			// Without a network no page is requested, and currentPage and the list stay as they
			// were.
			loadshowFramelayout.setVisibility(View.GONE);
		}	
	}
    //显示照片
	private void readshowpic(String tmp_pic) {
		try {
			// decodeFile returns null for a file it cannot decode; that null, like an exception,
			// makes load_handler show the failure toast.
			mBitmap = BitmapFactory.decodeFile(((pubapplication) getApplication()).getImageURI(tmp_pic),null);
		} catch (Exception e) {
			mBitmap = null;
		}
	}
	//辅助线程
	private void load_Thread(final int tmp_lb,final int tmp_load,
			final String tmp_pic) {
		//---如果网络可用---
		if (((pubapplication) getApplication()).isNetworkAvailable()){
			// tmp_load only controls the overlay; tmp_lb becomes the message's what and selects
			// the work done.
			if (tmp_load == 1){
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			Thread t = new Thread(new Runnable(){
				public void run(){
					// The worker thread prepares its own Looper and quits it before looping, so the
					// thread ends after sending its message; the message itself is handled
					// by load_handler, created on the main thread.
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					switch (tmp_lb) {
					case 1:
						// mBitmap is written on this worker thread and read by load_handler on the
						// main thread after the message arrives.
						readshowpic(tmp_pic);
						break;			
					}
					load_handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			t.start();
		}else{
			((pubapplication) getApplication()).showpubToast(this.getResources().getString(R.string.net_message));
		}
	}

	@Override
	protected void onDestroy() {
		// The full-size bitmap is recycled once, before the thumbnail cache is cleared and closed.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
		mImageFetcher.clearCache();
		mImageFetcher.closeCache();
		super.onDestroy();
	}

	/**
	 * Reads photo_feed directly, so notifyDataSetChanged must follow any change to the list. The
	 * column count stays 0 until the global layout listener sets it.
	 */
	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		public ImageAdapter() {
			super();
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		public int getCount() {
			return photo_feed.size();
		}

		public void setNumColumns(int numColumns) {
			this.mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return this.mNumColumns;
		}

		/**
		 * When the height really changes, the shared layout params are rebuilt and the grid is
		 * told to redraw, so every cell takes the new height.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		public GridPhotoSeri getItem(int position) {
			return (GridPhotoSeri) photo_feed.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled cells through the ViewHolder stored in the view's tag, so lookups happen
		 * only when a cell is inflated.
		 */
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.jiebanjylistview, null);
				holder.cover = (ImageView) view.findViewById(R.id.img_jbjy_userlogo);
				holder.title = (TextView) view.findViewById(R.id.txt_jbjylistview_hint);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Each bound cell gets the current shared params, so cells made before the column
			// height was known take it on when reused.
			holder.cover.setLayoutParams(mImageViewLayoutParams);
			if (holder.cover.getLayoutParams().height != mItemHeight) {
				holder.cover.setLayoutParams(mImageViewLayoutParams);
			}
			GridPhotoSeri photo = getItem(i);
			// The fetcher loads the thumbnail from the same server-prefix address used for the
			// full image and shows its loading image until it is ready.
			mImageFetcher.loadImage(((pubapplication) getApplication()).c_tmp_cdn_server_url+ photo.getFarmId(),holder.cover);
			holder.cover.setScaleType(ScaleType.CENTER_CROP);
			holder.title.setText(photo.getTitle());

			return view;
		}
	}

	/**
	 * Holds a cell's image and title views, kept in the cell's tag.
	 */
	static class ViewHolder {
		ImageView cover;
		TextView title;
	}

}
