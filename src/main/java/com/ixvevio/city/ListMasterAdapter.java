/*
 * Backs a ListView and/or GridView with rows held as ListViewModel objects in mModels. Each row's
 * list_model_sort picks the layout that getView inflates and how the row's fields are bound.
 * Callers fill the adapter through the add*ListView methods, and the widget then pulls rows
 * through getCount, getItem and getView. Most images load through ImageManager2, but paths
 * containing "/sdcard/" for sorts 12 and 13 are decoded directly by BMPdecodeFile. A scroll
 * listener locks SyncImageLoader during scrolling and unlocks it for the visible range when
 * scrolling stops. Row clicks start activities with Bundle extras and show the loadshowFramelayout
 * overlay around each launch; share clicks build SDK messages sent through weixin_api.
 */
package com.ixvevio.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvevio.city.MMAlert.OnAlertSelectId;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Adapter for many row kinds selected by list_model_sort; rows hold no state beyond their
 * ListViewModel, so every rebind reads the model fresh.
 */
public class ListMasterAdapter extends BaseAdapter
{
	// 列表适配器，每项按 list_model_sort 选择布局

	static ArrayList hs_viewList = new ArrayList(); // 存放View的集合
	/**
	 * Static and so shared by every adapter instance. imageLoadListener2 appends a view to
	 * hs_viewList and its drawable here in the same call, so the two lists grow in step until
	 * listrecycleMemory drains both.
	 */
	static ArrayList hs_bitmapList = new ArrayList(); // 存放图片的集合

	/**
	 * Reset to null at the start of every getView; only the sort 1/4 branch fills and uses it.
	 */
	ViewHolder list_holder = null;
	/**
	 * Row order here is the display order: getItemId returns the index, and the Integer tags set
	 * on inflated rows are these indices.
	 */
	private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
	private IWXAPI weixin_api;

	private LayoutInflater mInflater;

	/**
	 * Scratch flag for the duplicate-position check done by sorts 2, 5, 12 and 13 in getView; true
	 * means the position has not been recorded yet.
	 */
	private Boolean tmp_viewListflag = true;
	/**
	 * Positions already bound by sorts 2, 5, 12 and 13. clean() and clear() leave it untouched, so
	 * entries survive a reload of the rows. Its size drives the memory recycling done for sort 2.
	 */
	private ArrayList<Integer> tmp_viewListtag = new ArrayList<Integer>();

	private Context mContext;
	/**
	 * Overlay shown and hidden by closeloadshowpar around every activity launch; click handlers
	 * assume it was passed non-null to the constructor.
	 */
	private View loadshowFramelayout;
	private ListView mListView;
	private GridView mGridView;

	/**
	 * Compared case-insensitively with a row's user ID to choose between opening UserMain (own
	 * profile) and UserShow (someone else's).
	 */
	private String c_adapter_cur_user;
	/**
	 * Rows whose picture equals this placeholder URL are handled exactly like rows with an empty
	 * picture: the no_pic resource is shown, and for sort 12 the picture block is hidden.
	 */
	private String c_pic_default_noimg = "http://m.cityguide.example/img/noimg/no_pic_300x205.png";
	/**
	 * Avatar URLs equal to this placeholder are handled like empty ones and shown as the no_person
	 * resource.
	 */
	private String c_pic_default_noperson = "http://m.cityguide.example/img/noimg/no_person_40x40.png";

	// 图片异步加载
	SyncImageLoader syncImageLoader;

	// 加载listview绑定图片OnImageLoadListener
	SyncImageLoader.OnImageLoadListener imageLoadListener1 = new SyncImageLoader.OnImageLoadListener()
	{
		// t is the row position. The model is looked up through getItem(t), and the row view
		// through findViewWithTag(t), which matches because getView tags freshly inflated rows
		// with their Integer position. If the row has scrolled off and its view is gone, the
		// drawable is dropped.
		public void onImageLoad(Integer t, Drawable drawable)
		{
			ImageView imageViewByTag;
			ListViewModel model = (ListViewModel) getItem(t);
			View view = mListView.findViewWithTag(t);
			if (view != null)
			{
				imageViewByTag = null;

				// Avatar ImageView id chosen by row kind: sorts 1/4, 2/5, 3, 6/9/11 and 12 each
				// use a different layout, so the same image lands on a different view id.
				switch (model.list_model_sort)
				{
					case 1:
						// 1、 小头像，用户名，发表日期文字，照片
					case 4:
						// 1、 小头像，用户名，发表日期文字，照片
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_listyj_userlogo);
						break;
					case 2:
						// 2、 1个正文，时间文字，附近地点按下启动地图按钮
					case 5:
						// 2、 1个正文，时间文字，附近地点按下启动地图按钮
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_listuseryj_pic);
						break;
					case 3:
						// 3、 头像，用户名，发表内容, 发表时间
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_xcpllistview_userlogo);
						break;
					case 6:
					case 9:
					case 11:
						// 关注列表头像
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_xcgzview_userlogo);
						break;
					case 12:
						// 12、 行程随记列表
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_xcsj_userlogo);
						break;
				}
				// The drawable goes in as the background, the same slot getView uses for its
				// loading and placeholder resources.
				imageViewByTag.setBackgroundDrawable(drawable);
			}

		}

		// On a failed load, sets the no_person resource on the avatar view using the same
		// sort-to-id mapping as onImageLoad, with sorts 14 and 15 added to the follow-list group.
		public void onError(Integer t)
		{
			ImageView imageViewByTag;
			ListViewModel model = (ListViewModel) getItem(t);
			// 根据tag找到所需要设置的View ，这里是listView.findViewWithTag(tag)
			View view = mListView.findViewWithTag(model);
			if (view != null)
			{
				imageViewByTag = null;

				switch (model.list_model_sort)
				{
					case 1:
						// 1、 小头像，用户名，发表日期文字，照片
					case 4:
						// 1、 小头像，用户名，发表日期文字，照片
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_listyj_userlogo);
						break;
					case 2:
						// 2、 1个正文，时间文字，附近地点按下启动地图按钮
					case 5:
						// 2、 1个正文，时间文字，附近地点按下启动地图按钮
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_listuseryj_pic);
						break;
					case 3:
						// 3、 头像，用户名，发表内容, 发表时间
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_xcpllistview_userlogo);
						break;
					case 6:
					case 9:
					case 11:
					case 14:
					case 15:
						// 关注列表头像
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_xcgzview_userlogo);
						break;
					case 12:
						// 12、 行程随记列表
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_xcsj_userlogo);
						break;
				}
				imageViewByTag.setBackgroundResource(R.drawable.no_person);
			}
		}

		// Reacts to an out-of-memory report by emptying the static view and drawable lists through
		// listrecycleMemory.
		@Override
		public void MemoryError(Integer t)
		{
			listrecycleMemory(1);
		}
	};

	// 加载listview绑定图片OnImageLoadListener
	SyncImageLoader.OnImageLoadListener imageLoadListener2 = new SyncImageLoader.OnImageLoadListener()
	{
		// Same lookup as imageLoadListener1, but targets each row's main picture rather than the
		// avatar. Sort 13 maps to the photo-list picture, and sorts 3, 6, 9 and 11 have no case
		// here.
		public void onImageLoad(Integer t, Drawable drawable)
		{
			ImageView imageViewByTag;
			ListViewModel model = (ListViewModel) getItem(t);
			// 根据tag找到所需要设置的View ，这里是listView.findViewWithTag(tag)
			View view = mListView.findViewWithTag(t);
			if (view != null)
			{
				imageViewByTag = null;

				switch (model.list_model_sort)
				{
					case 1:
						// 1、 小头像，用户名，发表日期文字，照片
					case 4:
						// 1、 小头像，用户名，发表日期文字，照片
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_listyj_pic);
						break;
					case 2:
						// 2、 1个正文，时间文字，附近地点按下启动地图按钮
					case 5:
						// 2、 1个正文，时间文字，附近地点按下启动地图按钮
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_listuseryj_pic);
						break;
					case 12:
						// 12、 行程随记列表
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_xcsj_pic);
						break;
					case 13:
						// 13、 照片列表
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_userphotoview_pic);
						break;
				}
				imageViewByTag.setBackgroundDrawable(drawable);
				// The view and its drawable are added together so that listrecycleMemory can reset
				// the view and release the drawable later.
				hs_viewList.add(imageViewByTag); // 加入到set集
				hs_bitmapList.add(drawable); // 加入到set集
			}
		}

		// Failure path for the main picture: applies the no_pic resource and, unlike onImageLoad,
		// records nothing in the static lists.
		public void onError(Integer t)
		{
			ImageView imageViewByTag;
			ListViewModel model = (ListViewModel) getItem(t);
			// 根据tag找到所需要设置的View ，这里是listView.findViewWithTag(tag)
			View view = mListView.findViewWithTag(t);
			if (view != null)
			{
				imageViewByTag = null;

				switch (model.list_model_sort)
				{
					case 1:
						// 1、 小头像，用户名，发表日期文字，照片
					case 4:
						// 1、 小头像，用户名，发表日期文字，照片
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_listyj_pic);
						break;
					case 2:
						// 2、 1个正文，时间文字，附近地点按下启动地图按钮
					case 5:
						// 2、 1个正文，时间文字，附近地点按下启动地图按钮
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_m_listuseryj_pic);
						break;
					case 12:
						// 12、 行程随记列表
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_xcsj_pic);
						break;
					case 13:
						// 13、 照片列表
						imageViewByTag = (ImageView) view
								.findViewById(R.id.img_userphotoview_pic);
						break;
				}
				// Failed pictures show no_pic, while failed avatars in imageLoadListener1 show
				// no_person.
				imageViewByTag.setBackgroundResource(R.drawable.no_pic);
			}
		}

		@Override
		public void MemoryError(Integer t)
		{
			listrecycleMemory(1);
		}
	};

	// 加载gridview绑定图片OnImageLoadListener
	SyncImageLoader.OnImageLoadListener imageLoadListenergview = new SyncImageLoader.OnImageLoadListener()
	{
		// Grid rows have only one image slot, the follow-list avatar, so no sort switch is needed
		// here.
		public void onImageLoad(Integer t, Drawable drawable)
		{
			View view = mGridView.findViewWithTag(t);
			if (view != null)
			{
				// 6、关注列表，头像
				ImageView imageViewByTag = (ImageView) view
						.findViewById(R.id.img_m_xcgzview_userlogo);
				imageViewByTag.setBackgroundDrawable(drawable);
			}

		}

		// Grid failure path: falls back to the no_person resource on the same avatar id.
		public void onError(Integer t)
		{
			ListViewModel model = (ListViewModel) getItem(t);
			// 根据tag找到所需要设置的View ，这里是listView.findViewWithTag(tag)
			View view = mGridView.findViewWithTag(model);
			if (view != null)
			{
				// 6、关注列表，头像
				ImageView imageViewByTag = (ImageView) view
						.findViewById(R.id.img_m_xcgzview_userlogo);
				imageViewByTag.setBackgroundResource(R.drawable.no_person);
			}
		}

		// Out-of-memory reports from grid loads are ignored, unlike the two list listeners.
		public void MemoryError(Integer t)
		{
		}
	};

	/**
	 * Either listView or gridView may be null; the scroll listener is attached to each one that is
	 * present. weixinapi is kept for the share helpers, and tmp_user becomes the user ID compared
	 * against row owners.
	 */
	public ListMasterAdapter(IWXAPI weixinapi, Context context,
			ListView listView, GridView gridView, View flayout, String tmp_user)
	{
		mInflater = LayoutInflater.from(context);
		syncImageLoader = new SyncImageLoader();
		if (syncImageLoader != null)
		{
			syncImageLoader.destroy();
		}
		mContext = context;
		loadshowFramelayout = flayout;
		mListView = listView;
		mGridView = gridView;
		c_adapter_cur_user = tmp_user;

		// Both widgets share one OnScrollListener, and loadImage prefers the grid's visible range
		// when both are present.
		if (mListView != null)
		{
			mListView.setOnScrollListener(onScrollListener);
		}
		if (mGridView != null)
		{
			mGridView.setOnScrollListener(onScrollListener);
		}
		weixin_api = weixinapi;
	}

	/**
	 * Adds a sort 1/4 style row with tag 0. getView for those sorts calls Float.parseFloat on
	 * tmp_fyprice and equals on tmp_hot, tmp_userpic and c_pic, so these must be non-null, and
	 * tmp_fyprice must be numeric. c_id may be empty, which marks a "show more" footer, or a
	 * number, where a value of 0 or less hides the row.
	 */
	public void addListView(int c_sort, // 类型
			String c_id, // ID号
			String c_userno, // 用户ID
			String tmp_userpic, // 头像
			String tmp_username, // 用户名
			String c_title, // 标题
			String c_pic, // 图标
			String c_link, // 链接
			String c_date, // 日期
			String c_plcount, // 评论数
			String c_gzcount, // 关注数
			String c_cur_userno, // 当前用户ID
			String c_tmp_off, // 离线标识
			String c_tmp_isopen, // 数据公开标识
			String tmp_hot, String tmp_fysort, String tmp_fyprice,
			String tmp_iszwtj)
	{
		ListViewModel model = new ListViewModel();
		model.list_model_sort = c_sort;
		model.list_model_id = c_id;
		model.list_model_user = c_userno;
		model.list_model_userpic = tmp_userpic;
		model.list_model_username = tmp_username;
		model.list_model_title = c_title;
		model.list_model_pic = c_pic;
		model.list_model_link = c_link;
		model.list_model_date = c_date;
		model.list_model_plcount = c_plcount;
		model.list_model_gzcount = c_gzcount;
		model.list_model_cur_user = c_cur_userno;
		model.list_model_cur_isoff = c_tmp_off;
		model.list_model_cur_isopen = c_tmp_isopen;
		model.list_model_cur_iszwtj = tmp_iszwtj;
		model.list_model_ishot = tmp_hot;
		model.list_model_tag = 0;
		model.list_model_fysort = tmp_fysort;
		model.list_model_fyprice = tmp_fyprice;

		// Appended at the end, so the new row's position is the old getCount().
		mModels.add(model);
	}

	/**
	 * Adds a detail row used by sorts 2, 5 and 12. getView reads the lengths of c_day, c_lat,
	 * c_lng and tmp_fysortlinkid, parses tmp_fyprice as a float, and passes non-empty tmp_fysort
	 * to Integer.valueOf, so all of these must be non-null and well-formed. c_tag selects one of
	 * the category icons 0 to 18.
	 */
	public void addDetailListView(int c_sort, // 类型
			String c_xcmid, // 行程ID
			String c_id, // ID
			String c_userno, // 用户ID
			String c_title, // 标题
			String c_pic, // 图标
			String c_addr, // 地点
			String c_lat, // 地理位置 纬度
			String c_lng, // 地理位置 经度
			String c_day, // 天数
			String c_date, // 日期
			String c_plcount, // 评论数
			String c_gzcount, // 关注数
			int c_ispush, // 是否推送
			String c_cur_userno, // 当前用户ID
			int c_tag, // 标识
			String tmp_userpic, String tmp_username, String tmp_fysort,
			String tmp_fysortlinkid, String tmp_fyprice, String tmp_fynum)
	{
		ListViewModel model = new ListViewModel();
		model.list_model_sort = c_sort;
		model.list_model_xcmid = c_xcmid;
		model.list_model_id = c_id;
		model.list_model_user = c_userno;
		model.list_model_userpic = tmp_userpic;
		model.list_model_username = tmp_username;
		model.list_model_title = c_title;
		model.list_model_pic = c_pic;
		model.list_model_addr = c_addr;
		model.list_model_lat = c_lat;
		model.list_model_lng = c_lng;
		model.list_model_day = c_day;
		model.list_model_date = c_date;
		model.list_model_plcount = c_plcount;
		model.list_model_gzcount = c_gzcount;
		model.list_model_ispush = c_ispush;
		model.list_model_cur_user = c_cur_userno;
		model.list_model_tag = c_tag;
		model.list_model_fysort = tmp_fysort;
		model.list_model_fysortlinkid = tmp_fysortlinkid;
		model.list_model_fyprice = tmp_fyprice;
		model.list_model_fynum = tmp_fynum;

		mModels.add(model);
	}

	/**
	 * Follow-list row for sort 6; getView parses c_id with Integer.parseInt and shows the avatar
	 * only when it is above 0.
	 */
	public void addGZListView(int c_sort, // 类型
			String c_id, // ID号
			String c_userno, // 用户ID
			String tmp_userpic, // 头像
			String tmp_username)
	{ // 用户名
		ListViewModel model = new ListViewModel();
		model.list_model_sort = c_sort;
		model.list_model_id = c_id;
		model.list_model_user = c_userno;
		model.list_model_userpic = tmp_userpic;
		model.list_model_username = tmp_username;
		model.list_model_tag = 0;

		mModels.add(model);
	}

	/**
	 * Row for sorts 14/15. getView shows tmp_username when c_addr is exactly "无" and c_addr
	 * otherwise, so c_addr must be non-null.
	 */
	public void addSearchListView(int c_sort, // 类型
			String c_id, // ID号
			String c_userno, // 用户ID
			String c_title, // 标题
			String c_addr, // 地点
			String tmp_username)

	{
		ListViewModel model = new ListViewModel();
		model.list_model_sort = c_sort;
		model.list_model_id = c_id;
		model.list_model_user = c_userno;
		model.list_model_title = c_title;
		model.list_model_addr = c_addr;
		model.list_model_username = tmp_username;
		model.list_model_tag = 0;

		mModels.add(model);
	}

	/**
	 * The file name is stored in the username field, and tmp_tag goes into list_model_tag. Sorts
	 * 17/18 show areaname, title and date, and use tag 1 to pick the icon_dao icon.
	 */
	public void addDownListView(int c_sort, // 类型
			String c_id, // ID号
			String c_userno, // 用户ID
			String c_linkid, // 链接ID
			String c_title, // 标题
			String tmp_filename, String tmp_date, String tmp_area,
			String tmp_areaname, int tmp_tag)
	{
		ListViewModel model = new ListViewModel();
		model.list_model_sort = c_sort;
		model.list_model_id = c_id;
		model.list_model_user = c_userno;
		model.list_model_link = c_linkid;
		model.list_model_title = c_title;
		// The file name reuses the username slot, so any sort that shows username displays the
		// file name for these rows.
		model.list_model_username = tmp_filename;
		model.list_model_date = tmp_date;
		model.list_model_area = tmp_area;
		model.list_model_areaname = tmp_areaname;
		model.list_model_tag = tmp_tag;

		mModels.add(model);
	}

	/**
	 * Minimal row with only id, user and title, as read by sorts 19/20, which show just the title.
	 */
	public void addDYAreaListView(int tmp_sort, // 类型
			String tmp_id, // ID号
			String tmp_userno, // 用户ID
			String tmp_title)
	{ // 标题
		ListViewModel model = new ListViewModel();
		model.list_model_sort = tmp_sort;
		model.list_model_id = tmp_id;
		model.list_model_user = tmp_userno;
		model.list_model_title = tmp_title;
		model.list_model_tag = 0;

		mModels.add(model);
	}

	/**
	 * Row for sorts 21 to 24, which show tmp_username in the content text and leave the name field
	 * blank.
	 */
	public void addRankListView(int tmp_sort, // 类型
			String tmp_id, // ID号
			String tmp_username, // 用户名称
			String tmp_userno, // 用户ID
			String tmp_title)
	{ // 标题
		ListViewModel model = new ListViewModel();
		model.list_model_sort = tmp_sort;
		model.list_model_id = tmp_id;
		model.list_model_user = tmp_userno;
		model.list_model_username = tmp_username;
		model.list_model_title = tmp_title;
		model.list_model_tag = 0;

		mModels.add(model);
	}

	/**
	 * Empties the rows only; tmp_viewListtag and the static image lists keep their contents.
	 */
	public void clean()
	{
		mModels.clear();
	}

	/**
	 * Vector.remove shifts every later row down by one index; a position outside 0..getCount()-1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void clear(int position)
	{
		mModels.remove(position);
	}

	@Override
	public int getCount()
	{
		return mModels.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end yield null instead of throwing, which lets the load
		// listeners ask for positions of rows that have since been removed; a negative position
		// still reaches Vector.get and throws.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The ID is just the index, so IDs are not stable when rows are removed or inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		list_holder = null;
		// Reads mModels directly, so a position out of range throws here rather than returning
		// null as getItem does.
		final ListViewModel model = mModels.get(position);

		// A sort with no case here (for example 7, 8, 10 or 16), or a case whose guard fails,
		// falls out of the switch and returns convertView exactly as it was passed in.
		switch (model.list_model_sort)
		{
			// ////////////////////////////////////
			case 1:
			// Sorts 1 and 4 share one layout and differ only in the extras sent when the picture
			// is clicked.
			case 4:
				// An ID of "0" or below leaves the row unbound; an empty ID continues on to the
				// "show more" footer below. A non-empty, non-numeric ID throws
				// NumberFormatException here.
				if (model.list_model_id.length() != 0
						&& Integer.parseInt(model.list_model_id) <= 0)
				{
					break;
				}
				// Only this branch reuses convertView. The else path casts the view's tag to
				// ViewHolder, so a recycled view reaching it must have been inflated by this
				// branch, not by one that tags rows with an Integer.
				if (convertView == null)
				{
					list_holder = new ViewHolder();
					// 取得布局对象
					convertView = mInflater
							.inflate(R.layout.xcmasterlistview, null);
					// 取得控件对象
					list_holder.vh_userlogo = (ImageView) convertView
							.findViewById(R.id.img_m_listyj_userlogo);
					list_holder.vh_username = (TextView) convertView
							.findViewById(R.id.txt_m_listyj_user);
					list_holder.vh_title = (TextView) convertView
							.findViewById(R.id.txt_m_listyj_title);
					list_holder.vh_date = (TextView) convertView
							.findViewById(R.id.txt_m_listyj_date);
					list_holder.vh_xcpic = (ImageView) convertView
							.findViewById(R.id.img_m_listyj_pic);
					list_holder.vh_sjico = (FrameLayout) convertView
							.findViewById(R.id.fLayout_xcmasterlist_litpic);
					list_holder.vh_sjpic = (ImageView) convertView
							.findViewById(R.id.img_xcmasterlist_litpic);
					
					list_holder.vh_hotico = (FrameLayout) convertView
							.findViewById(R.id.fLayout_xcmasterlist_hot);
					list_holder.vh_priceico = (ImageView) convertView
							.findViewById(R.id.img_xcmasterlist_price);
					list_holder.vh_price = (TextView) convertView
							.findViewById(R.id.txt_xcmasterlist_price);
					list_holder.vh_foothint = (TextView) convertView
							.findViewById(R.id.txt_m_xcmasterlist_footer);
					list_holder.vh_layuser = (LinearLayout) convertView
							.findViewById(R.id.lay_xcmasterlist_userinfo);
					list_holder.vh_rlay = (RelativeLayout) convertView
							.findViewById(R.id.img_m_listyj_rlayout);
					// 设置控件集到convertView
					convertView.setTag(list_holder);
				}
				else
				{
					list_holder = (ViewHolder) convertView.getTag();
				}

				// Footer mode: the hint shows and the user and picture areas are hidden. A
				// recycled row from here gets those areas made visible again just below.
				if (model.list_model_id.length() == 0)
				{
					// 无ID时只显示“更多”链接提示
					list_holder.vh_foothint.setText(R.string.show_more);
					list_holder.vh_foothint.setVisibility(View.VISIBLE);
					list_holder.vh_layuser.setVisibility(View.GONE);
					list_holder.vh_rlay.setVisibility(View.GONE);
					break;
				}

				// 显示链接区设置
				list_holder.vh_foothint.setVisibility(View.GONE);
				list_holder.vh_layuser.setVisibility(View.VISIBLE);
				list_holder.vh_rlay.setVisibility(View.VISIBLE);

				// A new listener is set on every bind, replacing any listener left on a recycled
				// view, so clicks always use this row's final model.
				list_holder.vh_userlogo
						.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Shows the overlay before starting the activity; the false call
								// after the start hides it after a delay.
								closeloadshowpar(true);
								if (model.list_model_user
										.equalsIgnoreCase(c_adapter_cur_user))
								{
									Intent mainIntent = new Intent();
									mainIntent.setClass(mContext,
											UserMain.class);
									mContext.startActivity(mainIntent);
								}
								else
								{
									Intent mainIntent = new Intent();
									mainIntent.setClass(mContext,
											UserShow.class);
									Bundle bundle = new Bundle();
				
									bundle.putString("c_user",
											model.list_model_user); // 用户ID
									bundle.putString("c_username",
											model.list_model_username); // 用户名
	
									bundle.putString("c_userpic",
											model.list_model_userpic); // 头像
	
									bundle.putString("c_read_flag", "0"); // 读取运行标志
				
									mainIntent.putExtras(bundle);
									mContext.startActivity(mainIntent);
								}
								closeloadshowpar(false);
							}
						});

				// Opens the trip list. Sort 1 sends the picture, forces c_isoff "1" and sets
				// c_cur_isweb to 1. Sort 4 passes the model's own offline flag and sets
				// c_cur_isweb to 0.
				list_holder.vh_xcpic.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 直接进入行程列表
						closeloadshowpar(true);
						Intent mainIntent = new Intent();
						mainIntent.setClass(mContext, XCDetailList.class);

						Bundle bundle = new Bundle(); // 将旅行计划ID传递到旅行列表

						bundle.putString("c_id", model.list_model_id); // 旅行计划ID

						bundle.putString("c_title", model.list_model_title); // 标题

						bundle.putString("c_user", model.list_model_user); // 用户ID

						bundle.putString("c_username", model.list_model_username); // 用户名

						bundle.putString("c_userpic", model.list_model_userpic); // 头像

						if (model.list_model_sort == 1)
						{
							bundle.putString("c_pic", model.list_model_pic); // 图片

							bundle.putString("c_isoff", "1"); // 离线标识

							bundle.putString("c_isopen",
									model.list_model_cur_isopen); // 公开标识

							bundle.putString("c_iszwtj",
									model.list_model_cur_iszwtj);

							bundle.putInt("c_cur_isweb", 1); // 运行标志
						}
						else if (model.list_model_sort == 4)
						{
							bundle.putString("c_isoff",
									model.list_model_cur_isoff); // 离线标识

							bundle.putString("c_isopen",
									model.list_model_cur_isopen); // 公开标识

							bundle.putString("c_iszwtj",
									model.list_model_cur_iszwtj);

							bundle.putInt("c_cur_isweb", 0); // 运行标志
						}

						mainIntent.putExtras(bundle);
						mContext.startActivity(mainIntent);
						closeloadshowpar(false);
					}
				});

				// //////////////////////

				if (Float.parseFloat(model.list_model_fyprice) > 0)
				{
					// The price row appears only when the parsed value is above zero: "0" hides it
					// and "12.5" shows "12.5元". An empty or non-numeric price throws
					// NumberFormatException.
					list_holder.vh_price
							.setText(model.list_model_fyprice + "元");
					list_holder.vh_priceico.setVisibility(View.VISIBLE);
					list_holder.vh_price.setVisibility(View.VISIBLE);
				}
				else
				{
					list_holder.vh_priceico.setVisibility(View.GONE);
					list_holder.vh_price.setVisibility(View.GONE);
				}

				// //////////////////////////

				list_holder.vh_username.setText(model.list_model_username);
				list_holder.vh_title.setText(model.list_model_title);
				list_holder.vh_date.setText(model.list_model_date);

				// 1、 小头像，用户名，发表日期文字，照片
				if (model.list_model_userpic.equals("")
						|| model.list_model_userpic
								.equals(c_pic_default_noperson))
				{
					 // Empty or placeholder avatars still go through ImageManager2 with an empty
					 // URL, which lets it apply the no_person fallback to this view.
					 list_holder.vh_userlogo.setBackgroundResource(R.drawable.no_person);
					ImageManager2.from(mContext).displayImage(
							list_holder.vh_userlogo, "",
							R.drawable.no_person, 100, 100, 1, 0);
				}
				else
				{
					// The loading resource stays as the background until ImageManager2 sets the
					// real avatar or the no_person fallback.
					list_holder.vh_userlogo
							.setBackgroundResource(R.drawable.loading);
					ImageManager2.from(mContext).displayImage(
							list_holder.vh_userlogo,
							model.list_model_userpic,
							R.drawable.no_person, 100, 100, 1, 0);
				}
				// /////////////////////////////

				// 热门标识显示
				if (model.list_model_ishot.equals("1"))
				{
					// Only the exact string "1" shows the hot badge; any other value, including "
					// 1", hides it.
					list_holder.vh_hotico.setVisibility(View.VISIBLE);
				}
				else
				{
					list_holder.vh_hotico.setVisibility(View.GONE);
				}

				// 私游低价，默认隐藏
				list_holder.vh_sjico.setVisibility(View.GONE);
				// The low-price marker and its picture are hidden on every bind, so a recycled row
				// never keeps them visible.
				list_holder.vh_sjpic.setVisibility(View.GONE);

				// ///////////////////////////

				if (model.list_model_pic.equals("")
						|| model.list_model_pic.equals(c_pic_default_noimg))
				{
					// A missing or placeholder picture gets the no_pic background and an empty-URL
					// load, mirroring the avatar handling above.
					list_holder.vh_xcpic
							.setBackgroundResource(R.drawable.no_pic);

					ImageManager2.from(mContext).displayImage(
							list_holder.vh_xcpic, "", R.drawable.no_pic,
							500, 500, 1, 1);
				}
				else
				{
					list_holder.vh_xcpic
							.setBackgroundResource(R.drawable.tlpic_bg);

					ImageManager2.from(mContext).displayImage(
							list_holder.vh_xcpic, model.list_model_pic,
							R.drawable.no_pic, 500, 500, 1, 1);
				}

				break;
			// ////////////////////////////////////////
			case 2:
				// ////////////////////////////////
			case 5:

				// Records each position the first time it is bound. Binding a recorded position
				// again calls syncImageLoader.destroy() before the row is rebuilt.
				tmp_viewListflag = true;

				for (int i = 0; i < tmp_viewListtag.size(); i++)
				{
					if (position == tmp_viewListtag.get(i))
					{
						tmp_viewListflag = false;
						// 销毁加载图像
						syncImageLoader.destroy();
						break;
					}
				}

				if (tmp_viewListflag)
				{
					tmp_viewListtag.add(position);
				}

				
				// Applies to sort 2 only. Once 11 or more distinct positions are recorded, every
				// later sort 2 bind calls listrecycleMemory(0), because nothing in this class
				// removes entries from tmp_viewListtag.
				if (model.list_model_sort == 2 && tmp_viewListtag.size() > 10)
				{
					listrecycleMemory(0);
				}

				// 取得布局对象
				convertView = mInflater.inflate(R.layout.xcdetaillistview,
						null);
				// 设置控件集到convertView
				convertView.setTag(position);

				// The row is inflated fresh on every call and tagged with its Integer position,
				// which is the key the load listeners pass to findViewWithTag.
				TextView vday = (TextView) convertView
						.findViewById(R.id.txt_m_listuseryj_day); // 天数
				if (model.list_model_day.length() != 0)
				{
					vday.setText(model.list_model_day);
					vday.setBackgroundResource(R.drawable.day_bg);

					vday.setVisibility(View.VISIBLE);
				}
				else
				{
					vday.setVisibility(View.GONE);
				}

				TextView vtime = (TextView) convertView
						.findViewById(R.id.txt_m_listuseryj_time); // 时间


				ImageView vimgadd = (ImageView) convertView
						.findViewById(R.id.img_d_xclistview_addr); // 地图标识

				TextView vadd = (TextView) convertView
						.findViewById(R.id.txt_m_listuseryj_addr); // 地址

				// Opens the map only when both coordinate strings are longer than one character:
				// "0" does nothing, while "31.2" continues to Double.parseDouble, which throws on
				// non-numeric text.
				vadd.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// 转到定位启动
						if (model.list_model_lat.length() <= 1
								|| model.list_model_lng.length() <= 1)
						{
							return;
						}
						else
						{
							closeloadshowpar(true);
							Intent intent = new Intent();
							intent.setClass(mContext, mapshow.class);

							Bundle bundle = new Bundle();

							bundle.putString("c_areano", "");
							bundle.putString("c_areaname", ""); // 数据属地名
							bundle.putString("c_gl", "0.01"); // 缩放级别
							bundle.putString("c_type", "");
							bundle.putString("c_price", "");
							bundle.putDouble("c_lat",
									Double.parseDouble(model.list_model_lat)); // 纬度
							bundle.putDouble("c_lng",
									Double.parseDouble(model.list_model_lng)); // 经度
							// c_lb 3 is the map category labelled as location data in its comment;
							// zoom is passed as the string "0.01".
							bundle.putInt("c_lb", 3);// 数据类别 3地理位置数据
							bundle.putInt("c_ishint", 0); // 是否加载提示语
							bundle.putInt("c_isdw", 0);
							bundle.putInt("c_isgw", 1);

							intent.putExtras(bundle);
							mContext.startActivity(intent);
							closeloadshowpar(false);
						}
					}
				});

				TextView vtitle = (TextView) convertView
						.findViewById(R.id.txt_m_listuseryj_title); // 标题

				ImageView vtag = (ImageView) convertView
						.findViewById(R.id.img_xcdetaillist_tag); // 标识

				vtime.setText("时间：" + model.list_model_date); // 时间

				vadd.setText(model.list_model_addr);

				// With a price above zero and a known cost code, the title gains a cost suffix.
				// For example, title "A" with fysort "1401", fynum "2" and fyprice "30" shows "A
				// (费用：景点门票2人30元)". An unknown code leaves the plain title.
				if (Float.parseFloat(model.list_model_fyprice) > 0)
				{
					if (readfysorttoname_list(model.list_model_fysort).length() != 0)
					{
						vtitle.setText(model.list_model_title + " (费用："
								+ readfysorttoname_list(model.list_model_fysort)
								+ model.list_model_fynum + "人"
								+ model.list_model_fyprice + "元)"); // 标题
					}
					else
					{
						vtitle.setText(model.list_model_title);
					}
				}
				else
				{
					vtitle.setText(model.list_model_title); // 标题
				}

				// Shows the active location icon only if the latitude string has more than one
				// character and parses above 1. "0.5" passes the length test but gets
				// icon_location_no.
				if (model.list_model_lat.length() > 1)
				{
					if (Float.parseFloat(model.list_model_lat) > 1)
					{
						vimgadd.setImageResource(R.drawable.icon_location);
					}
					else
					{
						vimgadd.setImageResource(R.drawable.icon_location_no);
					}
				}
				else
				{
					vimgadd.setImageResource(R.drawable.icon_location_no);
				}

				// Tags 0 to 18 each map to a category icon; any other tag leaves the icon as the
				// layout defines it.
				switch (model.list_model_tag)
				{
					case 0:
						vtag.setImageResource(R.drawable.moren_normal);
						break;
					case 1:
						vtag.setImageResource(R.drawable.gonglve_normal);
						break;
					case 2:
						vtag.setImageResource(R.drawable.meishi_normal);
						break;
					case 3:
						vtag.setImageResource(R.drawable.meijing_normal);
						break;
					case 4:
						vtag.setImageResource(R.drawable.jieban_normal);
						break;
					case 5:
						vtag.setImageResource(R.drawable.zhusu_normal);
						break;
					case 6:
						vtag.setImageResource(R.drawable.qiandao_normal);
						break;
					case 7:
						vtag.setImageResource(R.drawable.faxian_normal);
						break;
					case 8:
						vtag.setImageResource(R.drawable.gouwu_normal);
						break;
					case 9:
						vtag.setImageResource(R.drawable.zipai_normal);
						break;
					case 10:
						vtag.setImageResource(R.drawable.huwai_normal);
						break;
					case 11:
						vtag.setImageResource(R.drawable.pashan_normal);
						break;
					case 12:
						vtag.setImageResource(R.drawable.haowan_normal);
						break;
					case 13:
						vtag.setImageResource(R.drawable.zijia_normal);
						break;
					case 14:
						vtag.setImageResource(R.drawable.xianju_normal);
						break;
					case 15:
						vtag.setImageResource(R.drawable.gongyi_normal);
						break;
					case 16:
						vtag.setImageResource(R.drawable.jinnang_normal);
						break;
					case 17:
						vtag.setImageResource(R.drawable.zixun_normal);
						break;
					case 18:
						vtag.setImageResource(R.drawable.qiujiu_normal);
						break;
				}

				TextView vtxt_d_show = (TextView) convertView
						.findViewById(R.id.txt_m_listuseryj_show); // 景点栏位

				// Builds the page address from fysortlinkid: code "1401" opens the sight page with
				// c_id, and every other code opens the hotel page with c_uid.
				vtxt_d_show.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						String tmp_show_url;

						if (model.list_model_fysort.equals("1401")) // 景点查看
						{
							tmp_show_url = "http://m.cityguide.example/jingdian/info.asp?c_id="
									+ model.list_model_fysortlinkid;
						}
						else
						// 住宿查看
						{
							tmp_show_url = "http://m.cityguide.example/hotel/info.asp?c_uid="
									+ model.list_model_fysortlinkid;
						}

						closeloadshowpar(true);
						Intent intent = new Intent();
						intent.setClass(mContext, webmain.class);
						Bundle bundle = new Bundle();
						bundle.putInt("c_zoom", 0); // 缩放级别
						bundle.putInt("c_share", 1); // 分享

						bundle.putString("c_cur_url", tmp_show_url);

						bundle.putString("c_share_url", "");

						bundle.putString("c_share_name", "");

						bundle.putString("c_share_text", "");

						intent.putExtras(bundle);
						mContext.startActivity(intent);
						closeloadshowpar(false);
					}
				});

				// 判断是否景点显示
				if (model.list_model_fysortlinkid.length() == 0)
				{
					// The sight/hotel link is hidden when there is no linked ID, so the click
					// above can only fire for rows that have one.
					vtxt_d_show.setVisibility(View.GONE);
				}
				else
				{
					vtxt_d_show.setVisibility(View.VISIBLE);

					if (model.list_model_fysort.equals("1401")) // 景点查看
					{
						vtxt_d_show.setText("景点查看");
					}
					else
					// 住宿查看
					{
						vtxt_d_show.setText("酒店查看");
					}
				}

				RelativeLayout vRlayout = (RelativeLayout) convertView
						.findViewById(R.id.img_m_listuseryj_Rlayout);

				ImageView vpic = (ImageView) convertView
						.findViewById(R.id.img_m_listuseryj_pic); // 图片

				// ///////////////////////////

				vpic.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						closeloadshowpar(true);
						Intent mainIntent = new Intent();
						mainIntent.setClass(mContext, PhotoView.class);

						Bundle bundle = new Bundle();

						bundle.putString("c_pic", model.list_model_pic); // 图片

						// Photo category "1" is sent for sort 2 and "2" for sort 5; the other
						// extras are the same in both branches.
						if (model.list_model_sort == 2)
						{
							bundle.putString("c_lb", "1"); // 照片类别
							bundle.putString("c_xcmid", model.list_model_xcmid); // 行程ID
							bundle.putString("c_date", model.list_model_date); // 日期
							bundle.putString("c_id", model.list_model_id); // ID
							bundle.putString("c_text", model.list_model_title);// 游记文本内容
						}
						else
						{
							bundle.putString("c_lb", "2"); // 照片类别
							bundle.putString("c_xcmid", model.list_model_xcmid); // 行程ID
							bundle.putString("c_date", model.list_model_date); // 日期
							bundle.putString("c_id", model.list_model_id); // ID
							bundle.putString("c_text", model.list_model_title);// 游记文本内容
						}

						bundle.putString("c_userpic", ""); // 头像

						mainIntent.putExtras(bundle);
						mContext.startActivity(mainIntent);
						closeloadshowpar(false);
					}
				});

				// A non-empty picture shows the picture block. Paths containing "/sdcard/" and
				// real URLs load through ImageManager2, and the placeholder URL loads as empty. An
				// empty picture hides the whole block.
				if (model.list_model_pic.length() != 0)
				{
					if (model.list_model_pic.indexOf("/sdcard/") >= 0)
					{
						// 本地图片直接根据图片地址绑定
						vpic.setBackgroundResource(R.drawable.tlpic_bg);

						ImageManager2.from(mContext).displayImage(vpic,
								model.list_model_pic, R.drawable.no_pic, 500,
								500, 1, 1);
					}
					else
					{
						if (model.list_model_pic.equals(c_pic_default_noimg))
						{
							vpic.setBackgroundResource(R.drawable.no_pic);

							ImageManager2.from(mContext).displayImage(vpic, "",
									R.drawable.no_pic, 500, 500, 1, 1);
						}
						else
						{
							vpic.setBackgroundResource(R.drawable.tlpic_bg);

							ImageManager2.from(mContext).displayImage(vpic,
									model.list_model_pic, R.drawable.no_pic,
									500, 500, 1, 1);
						}
					}
					vpic.setVisibility(View.VISIBLE);
					vRlayout.setVisibility(View.VISIBLE);
				}
				else
				{
					// The background is reset before hiding, so the view does not carry an old
					// picture if it is shown again.
					vpic.setBackgroundResource(R.drawable.repeat_01_bg);
					vpic.setVisibility(View.GONE);
					vRlayout.setVisibility(View.GONE);
				}

				break;
			/* ************************************************ */

			case 3:
				// Comment rows render only for numeric IDs above 0; any other numeric ID returns
				// convertView unchanged, and a non-numeric ID throws.
				if (Integer.parseInt(model.list_model_id) > 0)
				{
					// 取得布局对象
					convertView = mInflater.inflate(R.layout.xcpinglunlistview,
							null);
					// 设置控件集到convertView
					convertView.setTag(position);

					ImageView vuserlogo = (ImageView) convertView
							.findViewById(R.id.img_xcpllistview_userlogo); // 头像

					TextView vusername = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_username); // 用户名

					TextView vcontext = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_context); // 文本内容

					TextView vdate = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_date); // 日期

					vusername.setText(model.list_model_username); // 用户名
					vcontext.setText(model.list_model_title); // 文本内容
					vdate.setText(model.list_model_date); // 日期

					if (model.list_model_userpic.equals("")
							|| model.list_model_userpic
									.equals(c_pic_default_noperson))
					{
						vuserlogo.setBackgroundResource(R.drawable.no_person);
						ImageManager2.from(mContext).displayImage(vuserlogo,
								"", R.drawable.no_person, 100, 100, 1, 0);
					}
					else
					{
						vuserlogo.setBackgroundResource(R.drawable.loading);
						ImageManager2.from(mContext).displayImage(vuserlogo,
								model.list_model_userpic, R.drawable.no_person,
								100, 100, 1, 0);
					}
				}
				break;

			case 9:
			case 11:
				// Sorts 9 and 11 reuse the comment layout but show the user ID rather than a name,
				// with a fixed icon and no image loading.
				if (Integer.parseInt(model.list_model_id) > 0)
				{
					// 取得布局对象
					convertView = mInflater.inflate(R.layout.xcpinglunlistview,
							null);
					// 设置控件集到convertView
					convertView.setTag(position);

					ImageView vuserlogo = (ImageView) convertView
							.findViewById(R.id.img_xcpllistview_userlogo); // 头像

					TextView vusername = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_username); // 用户名

					TextView vcontext = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_context); // 文本内容

					TextView vdate = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_date); // 日期

					vusername.setText(model.list_model_user); // 用户ID
					vcontext.setText(model.list_model_title); // 文本内容
					vdate.setText(model.list_model_date); // 日期

					vuserlogo.setBackgroundResource(R.drawable.icon_yj);
				}
				break;

			case 14:
			case 15:
				// Sorts 14 and 15 only need a non-empty ID, since the ID is not parsed as a number
				// here.
				if (model.list_model_id.length() != 0)
				{
					// 取得布局对象
					convertView = mInflater.inflate(R.layout.xcpinglunlistview,
							null);
					// 设置控件集到convertView
					convertView.setTag(position);

					ImageView vuserlogo = (ImageView) convertView
							.findViewById(R.id.img_xcpllistview_userlogo); // 头像

					TextView vusername = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_username); // 用户名

					TextView vcontext = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_context); // 文本内容

					TextView vdate = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_date); // 日期

					// "无" in the address field means no place is known, so the user name is shown
					// instead.
					if (model.list_model_addr.equals("无"))
					{
						vusername.setText(model.list_model_username); // 用户名
					}
					else
					{
						vusername.setText(model.list_model_addr); // 地点
					}

					vcontext.setText(model.list_model_title);
					vdate.setText("");

					vuserlogo.setBackgroundResource(R.drawable.icon_yj);
				}
				break;

			case 17:
			case 18:
				// Sorts 17 and 18 show area name, title and date in the comment layout; an empty
				// ID returns convertView unchanged.
				if (model.list_model_id.length() != 0)
				{
					// 取得布局对象
					convertView = mInflater.inflate(R.layout.xcpinglunlistview,
							null);
					// 设置控件集到convertView
					convertView.setTag(position);

					ImageView vuserlogo = (ImageView) convertView
							.findViewById(R.id.img_xcpllistview_userlogo); // 头像

					TextView vusername = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_username); // 用户名

					TextView vcontext = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_context); // 文本内容

					TextView vdate = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_date); // 日期

					// area title date
					vusername.setText(model.list_model_areaname);
					vcontext.setText(model.list_model_title);
					vdate.setText(model.list_model_date);

					// Tag 1 gives icon_dao for both sorts. Otherwise sort 17 shows icon_yj and
					// sort 18 shows icon_dao_hei.
					if (model.list_model_sort == 17)
					{
						if (model.list_model_tag == 1)
						{
							vuserlogo.setBackgroundResource(R.drawable.icon_dao);// 参与
						}
						else
						{
							vuserlogo.setBackgroundResource(R.drawable.icon_yj);
						}
					}
					else
					{
						if (model.list_model_tag == 1)
						{
							vuserlogo.setBackgroundResource(R.drawable.icon_dao);// 参与
						}
						else
						{
							vuserlogo
									.setBackgroundResource(R.drawable.icon_dao_hei);
						}
					}
				}
				break;

			case 19:
			case 20:
				// Title-only rows: the name is blanked and the date slot shows an arrow; sort 19
				// uses the dark icon and sort 20 the normal one.
				if (model.list_model_id.length() != 0)
				{
					// 取得布局对象
					convertView = mInflater.inflate(R.layout.xcpinglunlistview,
							null);
					// 设置控件集到convertView
					convertView.setTag(position);

					ImageView vuserlogo = (ImageView) convertView
							.findViewById(R.id.img_xcpllistview_userlogo); // 头像

					TextView vusername = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_username); // 用户名

					TextView vcontext = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_context); // 文本内容

					TextView vdate = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_date); // 日期

					vusername.setText(""); // 用户名
					vcontext.setText(model.list_model_title);
					vdate.setText("＞");

					if (model.list_model_sort == 19)
					{
						vuserlogo
								.setBackgroundResource(R.drawable.icon_yj_hei);
					}
					else
					{
						vuserlogo.setBackgroundResource(R.drawable.icon_yj);
					}
				}
				break;

			case 21:
			case 22:
			case 23: // 序号点击查看评论
			case 24: // 序号点击查看评论
				// Sorts 21 to 24 show the username as the main text; the name field is cleared and
				// the date slot gets an arrow.
				if (model.list_model_id.length() != 0)
				{
					// 取得布局对象
					convertView = mInflater.inflate(R.layout.xcpinglunlistview,
							null);
					// 设置控件集到convertView
					convertView.setTag(position);

					ImageView vuserlogo = (ImageView) convertView
							.findViewById(R.id.img_xcpllistview_userlogo); // 头像

					TextView vusername = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_username); // 用户名

					TextView vcontext = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_context); // 文本内容

					TextView vdate = (TextView) convertView
							.findViewById(R.id.txt_xcpllistview_date); // 日期

					vusername.setText(""); // 用户名
					vcontext.setText(model.list_model_username);
					vdate.setText("＞　");

					vuserlogo.setBackgroundResource(R.drawable.icon_yj);
				}
				break;

			case 6:
				// Follow-list avatar row: numeric IDs above 0 render, and the avatar follows the
				// same empty/placeholder rules as the other rows.
				if (Integer.parseInt(model.list_model_id) > 0)
				{
					// 取得布局对象
					convertView = mInflater.inflate(R.layout.xcmastergzview,
							null);
					// 设置控件集到convertView
					convertView.setTag(position);

					ImageView vuserlogo = (ImageView) convertView
							.findViewById(R.id.img_m_xcgzview_userlogo); // 头像

					if (model.list_model_userpic.equals("")
							|| model.list_model_userpic
									.equals(c_pic_default_noperson))
					{
						vuserlogo.setBackgroundResource(R.drawable.no_person);
						ImageManager2.from(mContext).displayImage(vuserlogo,
								"", R.drawable.no_person, 100, 100, 1, 0);
					}
					else
					{
						vuserlogo.setBackgroundResource(R.drawable.loading);
						ImageManager2.from(mContext).displayImage(vuserlogo,
								model.list_model_userpic, R.drawable.no_person,
								100, 100, 1, 0);
					}
				}
				break;

			case 12:
				// Three outcomes: an empty ID gives the "show more" footer in the else branch, an
				// ID of 0 or below gives a notice footer, and any other ID gives the full note
				// row. Every branch ends in break, so control never falls through into case 13.
				if (model.list_model_id.length() != 0)
				{
					if (Integer.parseInt(model.list_model_id) <= 0)
					{
						// 取得布局对象
						convertView = mInflater
								.inflate(R.layout.list_item_footer, null);
						// 设置控件集到convertView
						convertView.setTag(position);

						TextView main_text = (TextView) convertView
								.findViewById(R.id.txt_list_item_footer);

						main_text.setText("暂时还没有行程随记！");
						break;
					}

					// Same duplicate-position tracking as sorts 2/5, but sort 12 never triggers
					// listrecycleMemory.
					tmp_viewListflag = true;

					for (int i = 0; i < tmp_viewListtag.size(); i++)
					{
						if (position == tmp_viewListtag.get(i))
						{
							tmp_viewListflag = false;
							// 销毁加载图像
							syncImageLoader.destroy();
							break;
						}
					}

					if (tmp_viewListflag)
					{
						tmp_viewListtag.add(position);
					}

					convertView = mInflater.inflate(R.layout.xcmastersjlistview,
							null);
					convertView.setTag(position);

					ImageView v_sj_userlogo = (ImageView) convertView
							.findViewById(R.id.img_xcsj_userlogo); // 用户头像

					// 取得控件对象
					v_sj_userlogo.setOnClickListener(new OnClickListener()
					{
						// Same own-profile versus other-profile choice as the sort 1/4 avatar
						// click, compared against c_adapter_cur_user.
						@Override
						public void onClick(View v)
						{
							// 用户列表
							closeloadshowpar(true);
							if (model.list_model_user
									.equalsIgnoreCase(c_adapter_cur_user))
							{
								Intent mainIntent = new Intent();
								mainIntent.setClass(mContext, UserMain.class);
								mContext.startActivity(mainIntent);
							}
							else
							{
								Intent mainIntent = new Intent();
								mainIntent.setClass(mContext, UserShow.class);
								Bundle bundle = new Bundle();
				
								bundle.putString("c_user", model.list_model_user); // 用户ID
								bundle.putString("c_username",
										model.list_model_username); // 用户名
				
								bundle.putString("c_userpic",
										model.list_model_userpic); // 头像
			
								bundle.putString("c_read_flag", "0"); // 读取运行标志
			
								mainIntent.putExtras(bundle);
								mContext.startActivity(mainIntent);
							}
							closeloadshowpar(false);

						}
					});

					TextView v_sj_username = (TextView) convertView
							.findViewById(R.id.txt_xcsj_user); // 用户名

					TextView v_sj_title = (TextView) convertView
							.findViewById(R.id.txt_xcsj_title); // 标题

					TextView v_sj_add = (TextView) convertView
							.findViewById(R.id.txt_xcsj_add); // 地址

					// Identical map launch to the sort 2/5 address click, with the same
					// more-than-one-character guard on both coordinates.
					v_sj_add.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 转到定位启动
							if (model.list_model_lat.length() <= 1
									|| model.list_model_lng.length() <= 1)
							{
								return;
							}
							else
							{
								closeloadshowpar(true);
								Intent intent = new Intent();
								intent.setClass(mContext, mapshow.class);

								Bundle bundle = new Bundle();

								bundle.putString("c_areano", "");
								bundle.putString("c_areaname", ""); // 数据属地名
								bundle.putString("c_gl", "0.01"); // 缩放级别
								bundle.putString("c_type", "");
								bundle.putString("c_price", "");
								bundle.putDouble("c_lat",
										Double.parseDouble(model.list_model_lat)); // 纬度
								bundle.putDouble("c_lng",
										Double.parseDouble(model.list_model_lng)); // 经度
								bundle.putInt("c_lb", 3);// 数据类别 3地理位置数据
								bundle.putInt("c_ishint", 0); // 是否加载提示语
								bundle.putInt("c_isdw", 0);
								bundle.putInt("c_isgw", 1);

								intent.putExtras(bundle);
								mContext.startActivity(intent);
								closeloadshowpar(false);
							}
						}
					});
					TextView v_sj_plcount = (TextView) convertView
							.findViewById(R.id.txt_xcsj_pl);
					// The comment count and the comment icon below open the same XCPingLunList
					// screen with comment category "2" and this row's ID.
					v_sj_plcount.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							closeloadshowpar(true);
							Intent mainIntent = new Intent();
							mainIntent.setClass(mContext, XCPingLunList.class);

							Bundle bundle = new Bundle(); // 将评论列表ID传递到评论列表

							bundle.putString("c_lb", "2"); // 评论列表类别
							bundle.putString("c_lbid", model.list_model_id);// 当前评论类别ID
							bundle.putString("c_user", model.list_model_user); // 对象用户ID
							bundle.putString("c_title", model.list_model_title);// 行程文字内容
							bundle.putString("c_read_flag", "0"); // 读取运行标志

							mainIntent.putExtras(bundle);
							mContext.startActivity(mainIntent);
							closeloadshowpar(false);
						}
					});

					ImageView v_sj_plimg = (ImageView) convertView
							.findViewById(R.id.img_xcsj_pl);
					v_sj_plimg.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							closeloadshowpar(true);
							Intent mainIntent = new Intent();
							mainIntent.setClass(mContext, XCPingLunList.class);

							Bundle bundle = new Bundle(); // 将评论列表ID传递到评论列表
							bundle.putString("c_lb", "2"); // 评论列表类别
							bundle.putString("c_lbid", model.list_model_id);// 当前评论类别ID 序号
							bundle.putString("c_user", model.list_model_user); // 对象用户ID
							bundle.putString("c_title", model.list_model_title);// 行程文字内容
							bundle.putString("c_read_flag", "0"); // 读取运行标志
							mainIntent.putExtras(bundle);
							mContext.startActivity(mainIntent);
							closeloadshowpar(false);
						}
					});

					ImageView v_sj_fx = (ImageView) convertView
							.findViewById(R.id.img_xcsj_fx);
					// Share menu. Item 0 opens ShareWeibo in both variants. Item 1 sends the title
					// as text when the row has no real picture, and sends the picture otherwise.
					v_sj_fx.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// An empty or placeholder picture means there is nothing to send as an
							// image, so item 1 falls back to text.
							if (model.list_model_pic.equals("")
									|| model.list_model_pic
											.equals(c_pic_default_noimg))
							{
								MMAlert.showAlert(
										mContext,
										mContext.getString(R.string.send_share),
										mContext.getResources().getStringArray(
												R.array.send_share_item), null,
										new OnAlertSelectId()
										{
											@Override
											public void onClick(int whichButton)
											{
												switch (whichButton)
												{
													case 0:
														closeloadshowpar(true);
														Intent mainIntent = new Intent();
														mainIntent
																.setClass(
																		mContext,
																		ShareWeibo.class);
														Bundle bundle = new Bundle();

														bundle.putString(
																"c_user",
																model.list_model_user);

														bundle.putString(
																"c_title",
																model.list_model_title);

														bundle.putString(
																"c_pic",
																model.list_model_pic);
														mainIntent
																.putExtras(bundle);
														mContext.startActivity(mainIntent);
														closeloadshowpar(false);
														break;
													case 1: // 分享文字
														weixintotxtsend(
																model.list_model_title,
																model.list_model_title);
														break;
												}
											}
										});
							}
							else
							{
								MMAlert.showAlert(
										mContext,
										mContext.getString(R.string.send_share),
										mContext.getResources().getStringArray(
												R.array.send_share_item), null,
										new OnAlertSelectId()
										{
											@Override
											public void onClick(int whichButton)
											{
												switch (whichButton)
												{
													case 0:
														closeloadshowpar(true);
														Intent mainIntent = new Intent();
														mainIntent
																.setClass(
																		mContext,
																		ShareWeibo.class);
														Bundle bundle = new Bundle();

														bundle.putString(
																"c_user",
																model.list_model_user);

														bundle.putString(
																"c_title",
																model.list_model_title);

														bundle.putString(
																"c_pic",
																model.list_model_pic);
														mainIntent
																.putExtras(bundle);
														mContext.startActivity(mainIntent);
														closeloadshowpar(false);
														break;
													case 1: // 分享图片
														String url = model.list_model_pic;
														if (url.indexOf("http://") >= 0)
														{
															weixintoimgsend(url);
														}
														else
														{
															if (url.indexOf("/mnt/") < 0)
															{
																url = "/mnt"
																		+ url;
															}
															weixintobdimgsend(url);
														}
														break;
												}
											}
										});
							}

						}
					});

					Button vbtn_xcsj_show = (Button) convertView
							.findViewById(R.id.btn_xcsj_show); // 景点、酒店查看

					// 判断是否景点显示
					if (model.list_model_fysortlinkid.length() == 0)
					{
						// As in sort 2/5, the view button appears only when a linked ID exists,
						// and code "1401" labels and targets the sight page.
						vbtn_xcsj_show.setVisibility(View.GONE);
					}
					else
					{
						vbtn_xcsj_show.setVisibility(View.VISIBLE);

						if (model.list_model_fysort.equals("1401")) // 景点查看
						{
							vbtn_xcsj_show.setText("景点查看");
						}
						else
						// 住宿查看
						{
							vbtn_xcsj_show.setText("酒店查看");
						}
					}

					// Same address rule as the sort 2/5 show link: "1401" opens the sight page,
					// and all other codes open the hotel page.
					vbtn_xcsj_show.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String tmp_show_url;

							if (model.list_model_fysort.equals("1401")) // 景点查看
							{
								tmp_show_url = "http://m.cityguide.example/jingdian/info.asp?c_id="
										+ model.list_model_fysortlinkid;
							}
							else
							// 住宿查看
							{
								tmp_show_url = "http://m.cityguide.example/hotel/info.asp?c_uid="
										+ model.list_model_fysortlinkid;
							}

							closeloadshowpar(true);
							Intent intent = new Intent();
							intent.setClass(mContext, webmain.class);
							Bundle bundle = new Bundle();
							bundle.putInt("c_zoom", 0); // 缩放级别
							bundle.putInt("c_share", 1); // 分享

							bundle.putString("c_cur_url", tmp_show_url);

							bundle.putString("c_share_url", "");

							bundle.putString("c_share_name", "");

							bundle.putString("c_share_text", "");

							intent.putExtras(bundle);
							mContext.startActivity(intent);
							closeloadshowpar(false);
						}
					});

					TextView v_sj_date = (TextView) convertView
							.findViewById(R.id.txt_xcsj_date); // 时间

					RelativeLayout v_xcsj_rlayout = (RelativeLayout) convertView
							.findViewById(R.id.img_xcsj_rlayout);
					
					ImageView v_sj_pic = (ImageView) convertView
							.findViewById(R.id.img_xcsj_pic);
					// Always sends photo category "1" for note rows, unlike sort 2/5, which
					// chooses by sort.
					v_sj_pic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							closeloadshowpar(true);
							Intent mainIntent = new Intent();
							mainIntent.setClass(mContext, PhotoView.class);

							Bundle bundle = new Bundle();

							bundle.putString("c_pic", model.list_model_pic); // 图片

							bundle.putString("c_lb", "1"); // 照片类别
							bundle.putString("c_xcmid", model.list_model_xcmid); // 行程ID
							bundle.putString("c_date", model.list_model_date); // 日期
							bundle.putString("c_id", model.list_model_id); // ID
							bundle.putString("c_userpic", ""); // 头像
							bundle.putString("c_text", model.list_model_title);// 游记文本内容

							mainIntent.putExtras(bundle);
							mContext.startActivity(mainIntent);
							closeloadshowpar(false);
						}
					});

					ImageView v_sj_del = (ImageView) convertView
							.findViewById(R.id.img_xcsj_del);

					ImageView v_sj_tag = (ImageView) convertView
							.findViewById(R.id.img_xcsj_tag); // 标识

					v_sj_username.setText(model.list_model_username);

					
					// //////////////////////////

					if (Float.parseFloat(model.list_model_fyprice) > 0)
					{
						if (readfysorttoname_list(model.list_model_fysort).length() != 0)
						{
							v_sj_title.setText(model.list_model_title
									+ " (费用："
									+ readfysorttoname_list(model.list_model_fysort)
									+ model.list_model_fynum + "人"
									+ model.list_model_fyprice + "元)"); // 标题
						}
						else
						{
							v_sj_title.setText(model.list_model_title);
						}
					}
					else
					{
						v_sj_title.setText(model.list_model_title); // 标题
					}

					// //////////////////////////////////
					v_sj_add.setText(model.list_model_addr);
					v_sj_plcount.setText(model.list_model_plcount);
					v_sj_date.setText("时间：" + model.list_model_date);

					if (model.list_model_userpic.equals("")
							|| model.list_model_userpic
									.equals(c_pic_default_noperson))
					{
						v_sj_userlogo
								.setBackgroundResource(R.drawable.no_person);
						ImageManager2.from(mContext).displayImage(v_sj_userlogo,
								"", R.drawable.no_person, 100, 100, 1, 0);
					}
					else
					{
						v_sj_userlogo.setBackgroundResource(R.drawable.loading);
						ImageManager2.from(mContext).displayImage(v_sj_userlogo,
								model.list_model_userpic, R.drawable.no_person,
								100, 100, 1, 0);
					}

					// //////////////////////////////

					if (model.list_model_user
							.equalsIgnoreCase(model.list_model_cur_user))
					{
						// The delete icon is shown only when the row's owner matches the stored
						// current user ID; no click listener is attached to it in this method.
						v_sj_del.setImageResource(R.drawable.icon_delete);
					}
					else
					{
						v_sj_del.setVisibility(View.GONE);
					}

					// Local "/sdcard/" pictures are decoded synchronously on this call through
					// BMPdecodeFile to fit 400 by 400, then set as the image rather than the
					// background.
					if (model.list_model_pic.indexOf("/sdcard/") >= 0)
					{
						// 本地图片直接根据图片地址绑定
						Bitmap bitmap = BMPdecodeFile(model.list_model_pic, 400, 400);

						v_sj_pic.setImageBitmap(bitmap);
						v_xcsj_rlayout.setVisibility(View.VISIBLE);
					}
					else
					{
						if (model.list_model_pic.equals("")
								|| model.list_model_pic
										.equals(c_pic_default_noimg))
						{
							v_sj_pic.setBackgroundResource(R.drawable.no_pic);

							ImageManager2.from(mContext).displayImage(v_sj_pic,
									"", R.drawable.no_pic, 500, 500, 1, 1);
							// Note rows without a real picture hide the picture block entirely,
							// even after the placeholder has been applied.
							v_xcsj_rlayout.setVisibility(View.GONE);
						}
						else
						{
							v_sj_pic.setBackgroundResource(R.drawable.tlpic_bg);

							ImageManager2.from(mContext).displayImage(v_sj_pic,
									model.list_model_pic, R.drawable.no_pic,
									500, 500, 1, 1);
							v_xcsj_rlayout.setVisibility(View.VISIBLE);
						}
					}

					// Same category icon table as sort 2/5; tags outside 0 to 18 keep the layout's
					// icon.
					switch (model.list_model_tag)
					{
						case 0:
							v_sj_tag.setImageResource(R.drawable.moren_normal);
							break;
						case 1:
							v_sj_tag.setImageResource(R.drawable.gonglve_normal);
							break;
						case 2:
							v_sj_tag.setImageResource(R.drawable.meishi_normal);
							break;
						case 3:
							v_sj_tag.setImageResource(R.drawable.meijing_normal);
							break;
						case 4:
							v_sj_tag.setImageResource(R.drawable.jieban_normal);
							break;
						case 5:
							v_sj_tag.setImageResource(R.drawable.zhusu_normal);
							break;
						case 6:
							v_sj_tag.setImageResource(R.drawable.qiandao_normal);
							break;
						case 7:
							v_sj_tag.setImageResource(R.drawable.faxian_normal);
							break;
						case 8:
							v_sj_tag.setImageResource(R.drawable.gouwu_normal);
							break;
						case 9:
							v_sj_tag.setImageResource(R.drawable.zipai_normal);
							break;
						case 10:
							v_sj_tag.setImageResource(R.drawable.huwai_normal);
							break;
						case 11:
							v_sj_tag.setImageResource(R.drawable.pashan_normal);
							break;
						case 12:
							v_sj_tag.setImageResource(R.drawable.haowan_normal);
							break;
						case 13:
							v_sj_tag.setImageResource(R.drawable.zijia_normal);
							break;
						case 14:
							v_sj_tag.setImageResource(R.drawable.xianju_normal);
							break;
						case 15:
							v_sj_tag.setImageResource(R.drawable.gongyi_normal);
							break;
						case 16:
							v_sj_tag.setImageResource(R.drawable.jinnang_normal);
							break;
						case 17:
							v_sj_tag.setImageResource(R.drawable.zixun_normal);
							break;
						case 18:
							v_sj_tag.setImageResource(R.drawable.qiujiu_normal);
							break;
					}

					break;
				}
				else
				{
					// 取得布局对象
					convertView = mInflater
							.inflate(R.layout.list_item_footer, null);
					// 设置控件集到convertView
					convertView.setTag(position);

					TextView txt_list_item_footer = (TextView) convertView
							.findViewById(R.id.txt_list_item_footer);

					// An empty ID on a note row becomes the "show more" footer, matching the
					// footer handling for sorts 1/4.
					txt_list_item_footer.setText(R.string.show_more);
					break;
				}

			// ////////////////////////////////////////////////////////////////////////////////////////
			case 13:
				// Photo rows require a numeric ID above 0 and reuse the username and link fields
				// for the city name and the photo caption.
				if (Integer.parseInt(model.list_model_id) > 0)
				{
					tmp_viewListflag = true;

					for (int i = 0; i < tmp_viewListtag.size(); i++)
					{
						if (position == tmp_viewListtag.get(i))
						{
							tmp_viewListflag = false;
							// 销毁加载图像
							syncImageLoader.destroy();
							break;
						}
					}

					if (tmp_viewListflag)
					{
						tmp_viewListtag.add(position);
					}

					// 取得布局对象
					convertView = mInflater.inflate(R.layout.userphotoview, null);
					// 设置控件集到convertView
					convertView.setTag(position);

					ImageView c_p_pic = (ImageView) convertView
							.findViewById(R.id.img_userphotoview_pic); // 照片

					TextView c_p_date = (TextView) convertView
							.findViewById(R.id.txt_userphotoview_date); // 日期

					TextView c_p_city = (TextView) convertView
							.findViewById(R.id.txt_userphotoview_city); // 城市

					TextView c_p_title = (TextView) convertView
							.findViewById(R.id.txt_userphotoview_title); // 标题

					TextView c_p_context = (TextView) convertView
							.findViewById(R.id.txt_userphotoview_context); // 文本内容

					c_p_city.setText(model.list_model_username); // 城市名称
					c_p_title.setText(model.list_model_title); // 文本标题
					c_p_date.setText(model.list_model_date); // 照片时间
					c_p_context.setText(model.list_model_link); // 照片说明文本

					// Local photos take the BMPdecodeFile path, bounded to 400 by 400; remote ones
					// load through ImageManager2 with a 120 by 100 request.
					if (model.list_model_pic.indexOf("/sdcard/") >= 0)
					{
						// 从SD卡读取本地照片
						Bitmap bitmap = BMPdecodeFile(model.list_model_pic, 400, 400);
						c_p_pic.setImageBitmap(bitmap);
					}
					else
					{
						if (model.list_model_pic.equals("")
								|| model.list_model_pic
										.equals(c_pic_default_noimg))
						{
							c_p_pic.setBackgroundResource(R.drawable.no_pic);

							ImageManager2.from(mContext).displayImage(c_p_pic,
									"", R.drawable.no_pic, 120, 100, 1, 0);
						}
						else
						{
							c_p_pic.setBackgroundResource(R.drawable.tlpic_bg);

							ImageManager2.from(mContext).displayImage(c_p_pic,
									model.list_model_pic, R.drawable.no_pic,
									120, 100, 1, 0);
						}
					}
				}

				break;
			/* ************************************************ */
		}

		// Branches that inflate a layout return their new view; skipped rows return whatever
		// convertView was passed in.
		return convertView;
	}

	// 读取本地SD卡图片并按目标尺寸缩小
	private Bitmap BMPdecodeFile(String pathName, int width, int height)
	{
		// Decodes in two passes. The first reads only the image size, and the second decodes
		// pixels with a sample size worked out from that size.
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
		// pixels. For a file that cannot be decoded they are -1, which gives a ratio of at most 1,
		// so no sampling is applied and the second pass returns null.
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(pathName, opts);

		int srcWidth = opts.outWidth;// 获取图片的原始宽度

		int srcHeight = opts.outHeight;// 获取图片原始高度

		int destWidth = width;// 目标宽度

		int destHeight = height;// 目标高度

		// 缩放的比例

		double ratio = 1.0;

		// A non-positive target on one side means only the other side constrains the result; if
		// both are non-positive, ratio stays 1 and the image decodes at full size.
		if (destWidth > 0 && destHeight <= 0)
		{

			// The division is done in floating point before ceil. For example, 1000 by 800 into
			// 400 by 400 gives ceil(2.5) = 3 and ceil(2.0) = 2, so ratio is 3 and inSampleSize is 3.
			ratio = Math.ceil((double) srcWidth / destWidth);

		}
		else if (destHeight > 0 && destWidth <= 0)
		{

			ratio = Math.ceil((double) srcHeight / destHeight);

		}
		else if (destWidth > 0 && destHeight > 0)
		{

			// Both sides are constrained, so the larger ratio is used so that both fit. A 300 by
			// 200 image into 400 by 400 gives ceil(0.75) = 1 and ceil(0.5) = 1, so no sampling is
			// applied.
			double _widthRatio = Math.ceil((double) srcWidth / destWidth);

			double _heightRatio = Math.ceil((double) srcHeight / destHeight);

			// 选择缩放比例较大的那个

			if (_widthRatio > _heightRatio)
			{

				ratio = _widthRatio;

			}
			else
			{

				ratio = _heightRatio;

			}
		}
		// 设置图片的缩放

		if (ratio > 1.0)
		{
			// The decoder may round inSampleSize down to a power of two, so a ratio of 3 can act
			// as 2.
			opts.inSampleSize = (int) ratio;
		}
		opts.inJustDecodeBounds = false;
		// RGB_565 uses two bytes per pixel with no alpha, half the size of the default ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(pathName, opts);
	}

	/**
	 * Image loading is paused while the user drags or flings, and resumes for only the visible
	 * rows once scrolling stops.
	 */
	OnScrollListener onScrollListener = new OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
				case OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					syncImageLoader.lock();
					break;
				default:
					break;
			}
		}

		// Required by the interface; all work happens on state changes.
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{ // 不使用
		}
	};

	/**
	 * Passes the currently visible row range to SyncImageLoader and resumes it.
	 */
	public void loadImage()
	{
		int start = 0;
		int end = 0;
		if (mListView != null)
		{
			start = mListView.getFirstVisiblePosition();
			end = mListView.getLastVisiblePosition();
		}
		// When both widgets exist, the grid's range overwrites the list's.
		if (mGridView != null)
		{
			start = mGridView.getFirstVisiblePosition();
			end = mGridView.getLastVisiblePosition();
		}
		// Clamps the range to real rows. With 20 rows and a last visible position of 21 (for
		// example a footer), end becomes 19; an empty adapter gives -1.
		if (end >= getCount())
		{
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}

	/**
	 * View cache for the sort 1/4 layout, stored as the row's tag. Only the fields assigned in
	 * that branch are filled.
	 */
	public final class ViewHolder
	{
		public ImageView vh_gzico; // 关注标识
		public ImageView vh_plico; // 评论标识
		public ImageView vh_fxico; // 分享标识
		public ImageView vh_delico; // 删除标识
		public ImageView vh_addico; // 地址图标

		public ImageView vh_userlogo;
		public ImageView vh_xcpic;
		public FrameLayout vh_hotico; // 热门标识

		public ImageView vh_priceico;
		public FrameLayout vh_sjico;
		public ImageView vh_sjpic;
		
		public TextView vh_date;
		public TextView vh_day;
		public TextView vh_add;
		public TextView vh_title;
		public TextView vh_pltxt;
		public TextView vh_gztxt;
		public TextView vh_foothint; // 链接提示
		public TextView vh_price;
		public TextView vh_username;

		public LinearLayout vh_laybtn;
		public LinearLayout vh_layuser;
		public RelativeLayout vh_rlay;
	}

	/**
	 * true shows the overlay at once. false posts a hide on a new Handler for the calling thread's
	 * looper, 1000 ms later. Each false call queues its own hide, so a true call made within that
	 * second is undone when the pending hide runs.
	 */
	private void closeloadshowpar(boolean b_flag)
	{
		if (b_flag)
		{
			loadshowFramelayout.setVisibility(View.VISIBLE);

		}
		else
		{
			Handler handler = new Handler();
			Runnable Runnable_activate = new Runnable()
			{
				public void run()
				{
					loadshowFramelayout.setVisibility(View.GONE);
				}
			};
			handler.postDelayed(Runnable_activate, 1 * 1000);
		}
	}

	/**
	 * Walks both static lists from the end so that removing by index does not shift the entries
	 * still to be visited. Each view's image is reset to bg_no, each drawable's callback is
	 * cleared, and any unrecycled Bitmap is recycled. System.gc is requested once per element, and
	 * tmp_lb is not read.
	 */
	static void listrecycleMemory(int tmp_lb)
	{
	
		for (int i = hs_viewList.size() - 1; i >= 0; i--)
		{
			ImageView _view = (ImageView) hs_viewList.get(i);
			_view.setImageResource(R.drawable.bg_no);
			hs_viewList.remove(i);

		}
		for (int j = hs_bitmapList.size() - 1; j >= 0; j--)
		{
			Object _bitmap = hs_bitmapList.get(j);

			if (_bitmap instanceof Drawable)
			{
				((Drawable) _bitmap).setCallback(null);
			} else if (_bitmap instanceof Bitmap)
			{
				Bitmap _bitmap2 = (Bitmap) _bitmap;
				if (!_bitmap2.isRecycled())
				{
					_bitmap2.recycle();

				}

			}
			System.gc();
			hs_bitmapList.remove(j);

		}
	}

	/**
	 * Maps a numeric cost-category code to its display name. An empty string returns "", as does
	 * any code not listed, so callers test the result's length before building the cost suffix.
	 * Integer.valueOf throws on non-numeric input. For example, "1201" gives 宾馆酒店.
	 */
	private String readfysorttoname_list(String tmp_fysort)
	{
		String tmp_name = "";

		if (tmp_fysort.length() > 0)
		{
			switch (Integer.valueOf(tmp_fysort))
			{
				case 1101:
					tmp_name = "机票费用";
					break;
				case 1102:
					tmp_name = "车船费用";
					break;
				case 1103:
					tmp_name = "路桥、油";
					break;
				case 1104:
					tmp_name = "打车租车";
					break;
				case 1105:
					tmp_name = "公共交通";
					break;
				case 1106:
					tmp_name = "其它交通费用";
					break;
				case 1201:
					tmp_name = "宾馆酒店";
					break;
				case 1202:
					tmp_name = "旅馆客栈";
					break;
				case 1203:
					tmp_name = "其它住宿费用";
					break;
				case 1301:
					tmp_name = "早中晚餐";
					break;
				case 1302:
					tmp_name = "零食花费";
					break;
				case 1303:
					tmp_name = "其它餐饮费用";
					break;
				case 1401:
					tmp_name = "景点门票";
					break;
				case 1402:
					tmp_name = "其它门票费用";
					break;
				case 1501:
					tmp_name = "购物消费";
					break;
				case 1601:
					tmp_name = "娱乐消费";
					break;
			}
		}
		return tmp_name;
	}

	/**
	 * Shares a local image file. With no pubapplication.weixin_bundle it sends a new request to
	 * the chat session scene. Otherwise it answers the pending request with the stored transaction
	 * and then calls pubapplication exit(0). Any exception, such as an unreadable file whose null
	 * Bitmap reaches createScaledBitmap, shows a toast.
	 */
	private void weixintobdimgsend(String url)
	{

		try
		{
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(url);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap bmp = BitmapFactory.decodeFile(url);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			// createScaledBitmap can return the source itself when no scaling is needed; the
			// source is recycled only when it is a different object, so the thumbnail stays
			// usable.
			if (thumbBmp != bmp)
			{
				bmp.recycle();
			}
			msg.thumbData = list_bmpToByteArray(thumbBmp, true);

			// The bundle's presence decides the mode: without it this sends an outgoing request,
			// and with it this replies to the request held by pubapplication.
			if (pubapplication.weixin_bundle == null)
			{
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				weixin_api.sendReq(req);
			}
			else
			{
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = pubapplication.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				
				pubapplication.getInstance().exit(0);
			}
		}
		catch (Exception e)
		{
			Toast.makeText(mContext.getApplicationContext(),  "微信发送异常！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same flow as the local-image share, but the image is downloaded through
	 * SyncImageLoader.readInputStream_imgload on the calling thread; any network or decode failure
	 * ends in the toast.
	 */
	private void weixintoimgsend(String url)
	{

		try
		{
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageUrl = url; // 设置图片的路径

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj; // 设置msg的mediaObject成员为我们定义的媒体对象imgObj变量

			byte[] data = SyncImageLoader.readInputStream_imgload(new URL(url).openStream());
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			if (thumbBmp != bmp)
			{
				bmp.recycle();
			}
			msg.thumbData = list_bmpToByteArray(thumbBmp, true); // 将位图转化为缩略图字节

			if (pubapplication.weixin_bundle == null)
			{
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				weixin_api.sendReq(req);

			}
			else
			{
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = pubapplication.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				
				pubapplication.getInstance().exit(0);
			}
		}
		catch (Exception e)
		{
			Toast.makeText(mContext.getApplicationContext(),  "微信发送异常！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends title text, with tmp_desc as the description, in the same request-or-reply mode as the
	 * image shares. It has no try/catch, so a failure propagates to the click handler.
	 */
	private void weixintotxtsend(String tmp_title, String tmp_desc)
	{
		WXTextObject textObj = new WXTextObject();
		textObj.text = tmp_title; // 文本内容

		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj; // 设置msg的mediaObject为我们刚刚定义的WXTextObject案例

		msg.description = tmp_desc; // 设置多媒体的描述文字

		if (pubapplication.weixin_bundle == null)
		{
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			weixin_api.sendReq(req);
		}
		else
		{
			GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
			resp.transaction = pubapplication.weixin_getTransaction();
			resp.message = msg;
			weixin_api.sendResp(resp);
			
			pubapplication.getInstance().exit(0);
		}
	}

	/**
	 * Shares a web page link with a 150 by 150 thumbnail downloaded from tmp_pic, or the app icon
	 * when tmp_pic is empty; failures show the same toast as the image shares.
	 */
	private void weixintowebsend(String tmp_title, String tmp_desc,
			String tmp_pic, String tmp_url)
	{
		try
		{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = tmp_url;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = tmp_title;
			msg.description = tmp_desc;

			Bitmap thumb;
			if (tmp_pic.length() != 0)
			{
				byte[] data = SyncImageLoader.readInputStream_imgload(new URL(tmp_pic).openStream());
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			}
			else
			{
				thumb = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.icon);
			}

			msg.thumbData = list_bmpToByteArray(thumb, true);

			if (pubapplication.weixin_bundle == null)
			{
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				weixin_api.sendReq(req);
			}
			else
			{
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = pubapplication.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				
				pubapplication.getInstance().exit(0);
			}

		}
		catch (Exception e)
		{
			Toast.makeText(mContext.getApplicationContext(), "微信发送异常！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Tags each request with its type followed by the current time in milliseconds, for example
	 * "text" followed by the millisecond count; a null type gives just the milliseconds.
	 */
	private String buildTransaction(final String type)
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 and returns the bytes. When needRecycle is true
	 * the bitmap is recycled after compressing, so callers must not use it afterwards.
	 */
	private byte[] list_bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.JPEG, 100, output);
		// Recycling is done once compress has written every byte into the stream, so the array
		// taken just below is complete.
		if (needRecycle)
		{
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try
		{
			output.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
