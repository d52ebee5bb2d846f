/*
 * Backs a ListView with a Vector of JieBanListModel rows of several kinds. Each row carries a sort
 * code, and getView switches on that code to choose a layout and bind fields. Callers fill the
 * list through the add* methods, which copy their arguments onto shared model fields; some fields
 * are reused for unrelated data, as addMddSignListView does. Callers empty the list with clean or
 * clear, and must refresh the ListView themselves because none of these methods notify it. Rows
 * are recycled through a ViewHolder kept in each view's tag, and their click listeners open other
 * screens while a shared loading overlay is shown. The private weixin* helpers build WeChat SDK
 * messages with a 150x150 JPEG thumbnail and either send them as a request or answer a pending
 * request, depending on pubapplication.weixin_bundle.
 */
package com.ixvevio.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Vector;

/**
 * In sorts 1 and 8, a row whose id is empty becomes a "show more" footer row. Sorts 6, 8 and 9
 * skip binding entirely when their key field is empty.
 */
public class JieBanListAdapter extends BaseAdapter {
	/**
	 * Holder for the row currently being bound. getView sets it to null first, then fills it
	 * either from a fresh inflate or from the recycled view's tag.
	 */
	ViewHolder list_holder = null;
	/**
	 * Loading overlay owned by the caller. closeloadshowpar shows it before each screen launch
	 * from a row click and hides it again after a delay.
	 */
	private View loadshowFramelayout;
	private ListView mListView;
	private LayoutInflater mInflater;
	private Context mContext;
	private IWXAPI weixin_api;
	/**
	 * Id of the signed-in user. It is compared case-insensitively with a row's user to choose
	 * between the own-profile screen (UserMain) and another user's profile (UserShow).
	 */
	private String c_adapter_cur_user = "";
	/**
	 * Click counter shared by every sort 1 row, not kept per row. It gates opening the web page in
	 * the row-body click listener.
	 */
	private int c_tmp_jieban_chicknum = 0;
	/**
	 * Backing rows in display order. Every add* method appends here, and getView, getItem and the
	 * clear methods index straight into it by position.
	 */
	private Vector<JieBanListModel> mModels = new Vector<JieBanListModel>();

	/**
	 * Value handed to the image loader when drawing the sign photo in sort 8 rows.
	 */
	private int mDisplaymetrics = 0;
	/**
	 * Avatar URL that sort 1 rows treat the same as an empty avatar. It makes them show the
	 * no_person drawable instead of loading an image.
	 */
	private String c_pic_default_noperson = "http://m.travelapp.example/img/noimg/no_person_40x40.png";

	/**
	 * Only stores its arguments. Nothing is shown until the add* methods fill mModels and the
	 * caller refreshes the list.
	 */
	public JieBanListAdapter(IWXAPI weixinapi, Context context, ListView listView,
			GridView GridView_guide, View flayout, String tmp_user,
			int tmp_dms) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		loadshowFramelayout = flayout;
		mListView = listView;
		c_adapter_cur_user = tmp_user;
		weixin_api = weixinapi;
		mDisplaymetrics = tmp_dms;
	}

	/**
	 * Appends a trip-partner post. getView renders it when c_sort is 1, and an empty c_id makes it
	 * a footer row there. ishot "1" shows the hot badge, and usersex "男" selects the male icon;
	 * any other value selects the female icon.
	 */
	public void addJieBanListView(int c_sort, int tmp_lm, String c_id,
			String c_userno, String tmp_userpic, String tmp_username,
			String tmp_usersex, String c_cfd, String c_title,
			String tmp_cxdate, String c_pic, String c_text, String c_day,
			String c_monery, String c_lat, String c_lng, String c_add,
			String c_tel, String c_qq, String c_wx, String c_date,
			String c_hfcount, String c_ishot, String c_showflag,
			String c_linkcity, String c_linkscenery) {
		JieBanListModel modelAdd = new JieBanListModel();
		modelAdd.list_jbmodel_sort = c_sort;
		modelAdd.list_jbmodel_jblm = tmp_lm;
		modelAdd.list_jbmodel_jbid = c_id;
		modelAdd.list_jbmodel_user = c_userno;
		modelAdd.list_jbmodel_userpic = tmp_userpic;
		modelAdd.list_jbmodel_username = tmp_username;
		modelAdd.list_jbmodel_usersex = tmp_usersex;
		modelAdd.list_jbmodel_cfd = c_cfd;
		modelAdd.list_jbmodel_title = c_title;
		modelAdd.list_jbmodel_cxdate = tmp_cxdate;
		modelAdd.list_jbmodel_pic = c_pic;
		modelAdd.list_jbmodel_text = c_text;
		modelAdd.list_jbmodel_day = c_day;
		modelAdd.list_jbmodel_fyprice = c_monery;
		modelAdd.list_jbmodel_lat = c_lat;
		modelAdd.list_jbmodel_lng = c_lng;
		modelAdd.list_jbmodel_addr = c_add;
		modelAdd.list_jbmodel_tel = c_tel;
		modelAdd.list_jbmodel_qq = c_qq;
		modelAdd.list_jbmodel_wx = c_wx;
		modelAdd.list_jbmodel_date = c_date;
		modelAdd.list_jbmodel_hfcount = c_hfcount;
		modelAdd.list_jbmodel_ishot = c_ishot;
		modelAdd.list_jbmodel_showflag = c_showflag;
		modelAdd.list_jbmodel_linkcity = c_linkcity;
		modelAdd.list_jbmodel_linkscenery = c_linkscenery;

		mModels.add(modelAdd);
	}

	/**
	 * Appends a reply row: c_lid goes into list_jbmodel_linkid next to the reply's own id. getView
	 * only renders sorts 1, 6, 8 and 9, so the c_sort passed here decides which of those branches,
	 * if any, draws it.
	 */
	public void addJieBanPLListView(int c_sort, String c_id, String c_lid,
			String c_userno, String tmp_userpic, String tmp_username,
			String tmp_usersex, String c_text, String c_date) {
		JieBanListModel modelAdd = new JieBanListModel();
		modelAdd.list_jbmodel_sort = c_sort;
		modelAdd.list_jbmodel_jbid = c_id;
		modelAdd.list_jbmodel_linkid = c_lid;
		modelAdd.list_jbmodel_user = c_userno;
		modelAdd.list_jbmodel_userpic = tmp_userpic;
		modelAdd.list_jbmodel_username = tmp_username;
		modelAdd.list_jbmodel_usersex = tmp_usersex;
		modelAdd.list_jbmodel_text = c_text;
		modelAdd.list_jbmodel_date = c_date;

		mModels.add(modelAdd);
	}

	/**
	 * Appends a message-list row. Here list_jbmodel_read holds the int read flag, and dm, zdid and
	 * deviceid are stored as given.
	 */
	public void addUserSMSListView(int c_sort, String tmp_userno,
			String tmp_username, String tmp_userpic, String tmp_title,
			String tmp_time, int tmp_read, String tmp_deviceid, int tmp_zdid,
			int tmp_dm) {
		JieBanListModel modelAdd = new JieBanListModel();
		modelAdd.list_jbmodel_sort = c_sort;
		modelAdd.list_jbmodel_user = tmp_userno;
		modelAdd.list_jbmodel_username = tmp_username;
		modelAdd.list_jbmodel_userpic = tmp_userpic;
		modelAdd.list_jbmodel_title = tmp_title;
		modelAdd.list_jbmodel_date = tmp_time;
		modelAdd.list_jbmodel_read = tmp_read;
		modelAdd.list_jbmodel_deviceid = tmp_deviceid;
		modelAdd.list_jbmodel_zdid = tmp_zdid;
		modelAdd.list_jbmodel_dm = tmp_dm;

		mModels.add(modelAdd);
	}

	/**
	 * Appends a ranking row that getView draws under sort 6. c_hfcount becomes the "Top N" badge
	 * text, or hides the badge when empty. tmp_dm below 480 selects the small layout. tmp_tel,
	 * c_lat and c_lng are stored but sort 6 does not display them.
	 */
	public void addRankingListView(int c_sort, int tmp_lm, String c_id,
			String c_title, String c_text, String c_pic, String c_lat,
			String c_lng, String tmp_tel, String c_hfcount, int tmp_dm) {
		JieBanListModel modelAdd = new JieBanListModel();
		modelAdd.list_jbmodel_sort = c_sort;
		modelAdd.list_jbmodel_jblm = tmp_lm;
		modelAdd.list_jbmodel_jbid = c_id;
		modelAdd.list_jbmodel_title = c_title;
		modelAdd.list_jbmodel_text = c_text;
		modelAdd.list_jbmodel_pic = c_pic;
		modelAdd.list_jbmodel_lat = c_lat;
		modelAdd.list_jbmodel_lng = c_lng;
		modelAdd.list_jbmodel_tel = tmp_tel;
		modelAdd.list_jbmodel_hfcount = c_hfcount;
		modelAdd.list_jbmodel_dm = tmp_dm;

		mModels.add(modelAdd);
	}

	/**
	 * Appends a distance-ranking row for sort 9. c_gls goes into list_jbmodel_fyprice and is shown
	 * in red followed by the kilometre unit. c_sex is shown as the info text, and tmp_face is the
	 * typeface applied to the distance text.
	 */
	public void addGLSListView(int c_sort, int tmp_lm, String c_id,
			String c_uid, String c_name, String c_pic, String c_sex,
			String c_gls, String c_hfcount, int tmp_dm, Typeface tmp_face) {
		JieBanListModel modelAdd = new JieBanListModel();
		modelAdd.list_jbmodel_sort = c_sort;
		modelAdd.list_jbmodel_jblm = tmp_lm;
		modelAdd.list_jbmodel_jbid = c_id;
		modelAdd.list_jbmodel_user = c_uid;
		modelAdd.list_jbmodel_username = c_name;
		modelAdd.list_jbmodel_userpic = c_pic;
		modelAdd.list_jbmodel_usersex = c_sex;
		modelAdd.list_jbmodel_fyprice = c_gls;
		modelAdd.list_jbmodel_hfcount = c_hfcount;
		modelAdd.list_jbmodel_dm = tmp_dm;
		modelAdd.list_jbmodel_typeface = tmp_face;

		mModels.add(modelAdd);
	}

	/**
	 * Appends a destination sign-in row for sort 8, reusing model fields with different meanings.
	 * getView's sort 8 branch reads them under these remapped names, so both sides must change
	 * together.
	 */
	public void addMddSignListView(int c_sort, int c_lb, String c_id,
			String lb_sort, String c_userno, String c_username,
			String c_userpic, String c_sex, String db_linkid,
			String db_linkname, String db_areaname, String db_gls,
			String db_glat, String db_glng, String db_pic, String db_lypic,
			String db_lytxt, String db_date, String db_map) {
		JieBanListModel modelAdd = new JieBanListModel();
		modelAdd.list_jbmodel_sort = c_sort;
		// Remapping: c_lb goes into read (3 hides the user, and 1 or 2 hide the guide link), and
		// lb_sort goes into tel ("1" opens sceneryhome, anything else cityhome).
		modelAdd.list_jbmodel_read = c_lb;
		modelAdd.list_jbmodel_tel = lb_sort;

		modelAdd.list_jbmodel_jbid = c_id;
		modelAdd.list_jbmodel_user = c_userno;
		modelAdd.list_jbmodel_username = c_username;
		modelAdd.list_jbmodel_userpic = c_userpic;
		modelAdd.list_jbmodel_usersex = c_sex;
		modelAdd.list_jbmodel_linkid = db_linkid;
		// Remapping: linkname goes into title, areaname into cfd, gls (distance) into addr, lypic
		// into text and lytxt into day.
		modelAdd.list_jbmodel_title = db_linkname;
		modelAdd.list_jbmodel_cfd = db_areaname;
		modelAdd.list_jbmodel_addr = db_gls;
		modelAdd.list_jbmodel_lat = db_glat;
		modelAdd.list_jbmodel_lng = db_glng;
		modelAdd.list_jbmodel_pic = db_pic;
		modelAdd.list_jbmodel_text = db_lypic;
		modelAdd.list_jbmodel_day = db_lytxt;
		modelAdd.list_jbmodel_date = db_date;
		// The map image URL is kept in the wx field. A value longer than one character turns the
		// row into a map-only row.
		modelAdd.list_jbmodel_wx = db_map;

		mModels.add(modelAdd);
	}

	/**
	 * Drops every row. The caller must notify the ListView, or it keeps showing stale positions.
	 */
	public void clean() {
		 mModels.clear();
	}

	/**
	 * Removes one row and shifts later rows down by one. An out-of-range position makes
	 * Vector.remove throw ArrayIndexOutOfBoundsException.
	 */
	public void clear(int position) {
		mModels.remove(position);
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	/**
	 * Returns null instead of throwing for positions at or past the end. Negative positions still
	 * reach Vector.get and throw.
	 */
	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		return mModels.get(position);
	}

	/**
	 * The id is just the position, so ids change whenever earlier rows are removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or rebinds the row at position according to its sort code. Click listeners are
	 * reassigned on every call, so a recycled view always acts on the model of the row it
	 * currently shows. A recycled view keeps the layout it was first inflated with, and holder
	 * fields that layout did not look up stay null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		list_holder = null;

		// Captured as final so the anonymous click listeners below can read this row's fields when
		// clicked.
		final JieBanListModel model = mModels.get(position);

		switch (model.list_jbmodel_sort) {
		case 1:
			// Sort 1 with an empty id is the footer row: only the footer text is bound, and it is
			// set to the "show more" string.
			if (model.list_jbmodel_jbid.length() == 0) {
				if (convertView == null) {
					list_holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.jiebanlistview,
							null);
					list_holder.vh_userlogo = (ImageView) convertView
							.findViewById(R.id.img_jiebanlistview_userlogo);
					list_holder.vh_username = (TextView) convertView
							.findViewById(R.id.txt_jiebanlistview_username);
					list_holder.vh_usersex = (ImageView) convertView
							.findViewById(R.id.img_jiebanlistview_sex);

					list_holder.vh_addico = (ImageView) convertView
							.findViewById(R.id.img_jiebanlistview_add);
					list_holder.vh_addtxt = (TextView) convertView
							.findViewById(R.id.txt_jiebanlistview_add);

					list_holder.vh_title = (TextView) convertView
							.findViewById(R.id.txt_jiebanlistview_title);
					list_holder.vh_text = (TextView) convertView
							.findViewById(R.id.txt_jiebanlistview_text);
					list_holder.vh_date = (TextView) convertView
							.findViewById(R.id.txt_jiebanlistview_date);
					list_holder.vh_plico = (ImageView) convertView
							.findViewById(R.id.img_jiebanlistview_pl);
					list_holder.vh_pltxt = (TextView) convertView
							.findViewById(R.id.txt_jiebanlistview_pl);

					list_holder.vh_foothint = (TextView) convertView
							.findViewById(R.id.txt_jiebanlistview_footer);
					list_holder.vh_laymain = (LinearLayout) convertView
							.findViewById(R.id.lay_jiebanlistview_main);
					list_holder.vh_flayhot = (FrameLayout) convertView
							.findViewById(R.id.fLayout_jiebanlistview_hot);

					convertView.setTag(list_holder);
				} else {
					list_holder = (ViewHolder) convertView.getTag();
				}

				list_holder.vh_foothint.setText(R.string.show_more);
				list_holder.vh_foothint.setVisibility(View.VISIBLE);
			} else {
				// The id must be numeric, since Integer.parseInt throws NumberFormatException
				// otherwise. Only positive ids get a full row.
				if (Integer.parseInt(model.list_jbmodel_jbid) > 0) {
					if (convertView == null) {
						list_holder = new ViewHolder();
						convertView = mInflater.inflate(R.layout.jiebanlistview,
								null);
						list_holder.vh_userlogo = (ImageView) convertView
								.findViewById(R.id.img_jiebanlistview_userlogo);
						list_holder.vh_username = (TextView) convertView
								.findViewById(R.id.txt_jiebanlistview_username);
						list_holder.vh_usersex = (ImageView) convertView
								.findViewById(R.id.img_jiebanlistview_sex);

						list_holder.vh_addico = (ImageView) convertView
								.findViewById(R.id.img_jiebanlistview_add);
						list_holder.vh_addtxt = (TextView) convertView
								.findViewById(R.id.txt_jiebanlistview_add);

						list_holder.vh_title = (TextView) convertView
								.findViewById(R.id.txt_jiebanlistview_title);
						list_holder.vh_text = (TextView) convertView
								.findViewById(R.id.txt_jiebanlistview_text);
						list_holder.vh_date = (TextView) convertView
								.findViewById(R.id.txt_jiebanlistview_date);
						list_holder.vh_plico = (ImageView) convertView
								.findViewById(R.id.img_jiebanlistview_pl);
						list_holder.vh_pltxt = (TextView) convertView
								.findViewById(R.id.txt_jiebanlistview_pl);

						list_holder.vh_foothint = (TextView) convertView
								.findViewById(R.id.txt_jiebanlistview_footer);
						list_holder.vh_laymain = (LinearLayout) convertView
								.findViewById(R.id.lay_jiebanlistview_main);
						list_holder.vh_flayhot = (FrameLayout) convertView
								.findViewById(R.id.fLayout_jiebanlistview_hot);

						convertView.setTag(list_holder);
					} else {
						list_holder = (ViewHolder) convertView.getTag();
					}

					// The footer is hidden explicitly because the recycled view may previously
					// have been a footer row.
					list_holder.vh_foothint.setVisibility(View.GONE);

					list_holder.vh_username.setText(model.list_jbmodel_username);
					// Title is the travel date in corner brackets, then the departure place cfd,
					// then "到" and the destination title.
					list_holder.vh_title.setText("【"
							+ model.list_jbmodel_cxdate + "出行】"
							+ model.list_jbmodel_cfd + "到"
							+ model.list_jbmodel_title);
					list_holder.vh_addtxt.setText(model.list_jbmodel_addr);
					list_holder.vh_text.setText(model.list_jbmodel_text);
					list_holder.vh_date.setText(model.list_jbmodel_date);
					list_holder.vh_pltxt.setText(model.list_jbmodel_hfcount);
					list_holder.vh_plico.setVisibility(View.VISIBLE);

					// A real avatar URL is loaded asynchronously over the loading background. An
					// empty URL or the default no-person URL instead gets the no_person background
					// and an empty URL passed to the loader.
					if (!model.list_jbmodel_userpic.equals("")
							&& !model.list_jbmodel_userpic
									.equals(c_pic_default_noperson)) {
						// 异步加载图片
						list_holder.vh_userlogo
								.setBackgroundResource(R.drawable.loading);
						ImageManager2.from(mContext).displayImage(
								list_holder.vh_userlogo,
								model.list_jbmodel_userpic,
								R.drawable.no_person, 100, 100, 0, 0);
					} else {
						list_holder.vh_userlogo
								.setBackgroundResource(R.drawable.no_person);
						ImageManager2.from(mContext).displayImage(
								list_holder.vh_userlogo, "",
								R.drawable.no_person, 100, 100, 0, 0);
					}

					// Only "男" (compared ignoring case) selects the male icon; any other value,
					// including empty, shows the female icon.
					if (model.list_jbmodel_usersex.equalsIgnoreCase("男")) {
						list_holder.vh_usersex
								.setImageResource(R.drawable.icon_male);
					} else {
						list_holder.vh_usersex
								.setImageResource(R.drawable.icon_female);
					}

					// The hot badge is shown only for the exact value "1" and is hidden otherwise,
					// which also clears it on recycled views.
					if (model.list_jbmodel_ishot.equalsIgnoreCase("1")) {
						list_holder.vh_flayhot.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_flayhot.setVisibility(View.GONE);
					}

					// 头像点击操作
					list_holder.vh_userlogo
							.setOnClickListener(new View.OnClickListener() {
								// Shows the overlay, starts the own-profile screen or the other
								// user's profile with their id, name and avatar, then schedules
								// the overlay to hide.
								public void onClick(View v) {
									closeloadshowpar(true);

									if (model.list_jbmodel_user
											.equalsIgnoreCase(c_adapter_cur_user)) {
										// 自己
										Intent mainIntent = new Intent();
										mainIntent.setClass(mContext,
												UserMain.class);
										mContext.startActivity(mainIntent);
									} else {
										Intent mainIntent = new Intent();
										mainIntent.setClass(mContext,
												UserShow.class);
										Bundle bundle = new Bundle();
										bundle.putString("c_user",
												model.list_jbmodel_user);
										bundle.putString("c_username",
												model.list_jbmodel_username);
										bundle.putString("c_userpic",
												model.list_jbmodel_userpic);
										// The other user's profile is always opened with read flag
										// "0" from this list.
										bundle.putString("c_read_flag", "0");
										mainIntent.putExtras(bundle);
										mContext.startActivity(mainIntent);
									}

									closeloadshowpar(false);
								}
							});

					// 文字点击操作
					list_holder.vh_laymain
							.setOnClickListener(new View.OnClickListener() {
								// Because the counter is shared and starts at 0, the first two
								// clicks on any sort 1 rows only toast, and the third opens the
								// web page. The counter then resets to 1, so afterwards every
								// second click opens it.
								public void onClick(View v) {
									// 点击次数不足时提示“请下载[旅游结伴]手机客户端应用才能操作！”
									if (c_tmp_jieban_chicknum >= 2) {
										// Reset to 1 rather than 0, so the next opening needs only
										// one toast click before it.
										c_tmp_jieban_chicknum = 1;

										// 显示加载框
										closeloadshowpar(true);

										Intent intent = new Intent();
										intent.setClass(mContext,
												webmain.class);

										Bundle bundle = new Bundle();
										bundle.putInt("c_zoom", 0);
										bundle.putInt("c_share", 1);
										bundle.putString("c_cur_url",
												"http://m.travelapp.example/android/jieban.html?isly=android");
										bundle.putString("c_share_url", "");
										bundle.putString("c_share_name", "");
										bundle.putString("c_share_text", "");
										intent.putExtras(bundle);
										mContext.startActivity(intent);

										// 关闭加载框
										closeloadshowpar(false);
									} else {
										// Each click that does not open the page moves the counter
										// one step closer to the threshold of 2 and shows the
										// download prompt.
										c_tmp_jieban_chicknum = c_tmp_jieban_chicknum + 1;
										Toast.makeText(mContext, "请下载“旅游结伴”手机客户端应用才能操作！",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
			break;
		// Ranking rows from addRankingListView. An empty id leaves the row unbound and returns
		// convertView as given.
		case 6:
			if (model.list_jbmodel_jbid.length() != 0) {
				if (convertView == null) {
					list_holder = new ViewHolder();
					// Layout size is chosen per row at inflate time. Screens reporting under 480
					// get listview_lit, others listview_big.
					if (model.list_jbmodel_dm < 480) {
						convertView = mInflater.inflate(R.layout.listview_lit,
								null);
					} else {
						convertView = mInflater.inflate(R.layout.listview_big,
								null);
					}

					list_holder.vh_userlogo = (ImageView) convertView
							.findViewById(R.id.stationImg);
					list_holder.vh_flaynew = (FrameLayout) convertView
							.findViewById(R.id.stationFlayNew);
					list_holder.vh_addtxt = (TextView) convertView
							.findViewById(R.id.txt_show_stationFlayNew);

					list_holder.vh_username = (TextView) convertView
							.findViewById(R.id.stationTitle);
					list_holder.vh_text = (TextView) convertView
							.findViewById(R.id.stationInfo);
					list_holder.vh_date = (TextView) convertView
							.findViewById(R.id.stationPrice);

					convertView.setTag(list_holder);
				} else {
					list_holder = (ViewHolder) convertView.getTag();
				}

				// Loads the row picture through ImageManager2, with loading150 as the placeholder.
				ImageManager2.from(mContext).displayImage(
						list_holder.vh_userlogo, model.list_jbmodel_pic,
						R.drawable.loading150, 120, 100, 0, 0);
				// The rank badge is hidden when hfcount is empty. Otherwise it reads "Top " +
				// hfcount + " ", for example "Top 3 ".
				if (model.list_jbmodel_hfcount.length() == 0) {
					list_holder.vh_flaynew.setVisibility(View.GONE);
				} else {
					list_holder.vh_flaynew.setVisibility(View.VISIBLE);
					list_holder.vh_addtxt.setText("Top "
							+ model.list_jbmodel_hfcount + " ");
				}
				list_holder.vh_username.setText(model.list_jbmodel_title);
				list_holder.vh_text.setText(model.list_jbmodel_text);
				// The price field of the shared layout is not used for rankings.
				list_holder.vh_date.setVisibility(View.GONE);
			}
			break;
		// Sign-in rows from addMddSignListView. A non-empty id is a real entry; an empty id is the
		// footer row at the end of this case.
		case 8:
			if (model.list_jbmodel_jbid.length() != 0) {
				// Placeholders: loading for the avatar and loading150 for the message photo.
				int tmp_load = R.drawable.loading;
				int tmp_load1 = R.drawable.loading150;

				if (convertView == null) {
					list_holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.mddsignlistview, null);
					list_holder.vh_title = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_date);
					list_holder.vh_addtxt = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_show);
					list_holder.vh_text = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_cfd);

					list_holder.vh_addico = (ImageView) convertView
							.findViewById(R.id.img_mddsignlistview_pic);
					list_holder.vh_plico = (ImageView) convertView
							.findViewById(R.id.img_mddsignlistview_lypic);
					list_holder.vh_pltxt = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_lytxt);

					list_holder.vh_laytext = (LinearLayout) convertView
							.findViewById(R.id.lay_mddsignlistview_signpic);
					list_holder.vh_laymain = (LinearLayout) convertView
							.findViewById(R.id.lay_mddsignlistview_pic);

					list_holder.vh_userlogo = (ImageView) convertView
							.findViewById(R.id.img_mddsignlistview_userpic);
					list_holder.vh_layuser = (LinearLayout) convertView
							.findViewById(R.id.lay_mddsignlistview_user);

					list_holder.vh_usersex = (ImageView) convertView
							.findViewById(R.id.img_mddsignlistview_map);

					list_holder.vh_foothint = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_footer);

					convertView.setTag(list_holder);
				} else {
					list_holder = (ViewHolder) convertView.getTag();
				}

				// Hidden because the recycled view may have been the footer row.
				list_holder.vh_foothint.setVisibility(View.GONE);

				// Map-only row: the map image is loaded into the view otherwise used for the sign
				// photo, and the user and text blocks are hidden.
				if (model.list_jbmodel_wx.length() > 1) {
					ImageManager2.from(mContext).displayImage(
							list_holder.vh_usersex, model.list_jbmodel_wx,
							0, 0, 0, 0, 1);
					list_holder.vh_usersex.setVisibility(View.VISIBLE);
					list_holder.vh_layuser.setVisibility(View.GONE);
					list_holder.vh_laytext.setVisibility(View.GONE);

					list_holder.vh_usersex
							.setOnClickListener(new View.OnClickListener() {
								// Opens PhotoView with just the map URL. The other extras are sent
								// as empty strings, and c_lb is empty rather than "4" as in the
								// photo clicks below.
								public void onClick(View v) {
									closeloadshowpar(true);
									Intent mainIntent = new Intent();
									mainIntent.setClass(mContext,
											PhotoView.class);
									Bundle bundle = new Bundle();
									bundle.putString("c_pic",
											model.list_jbmodel_wx);
									bundle.putString("c_lb", "");
									bundle.putString("c_xcmid", "");
									bundle.putString("c_date", "");
									bundle.putString("c_id", "");

									bundle.putString("c_userpic", "");
									bundle.putString("c_text", "");

									mainIntent.putExtras(bundle);
									mContext.startActivity(mainIntent);
									closeloadshowpar(false);
								}
							});
				} else {
					list_holder.vh_usersex.setVisibility(View.GONE);
					list_holder.vh_layuser.setVisibility(View.VISIBLE);
					list_holder.vh_laytext.setVisibility(View.VISIBLE);

					// A read value of 3 (from c_lb) hides the avatar. The same value drops the
					// username from the title and the photo caption below.
					if (model.list_jbmodel_read != 3) {
						ImageManager2.from(mContext).displayImage(
								list_holder.vh_userlogo,
								model.list_jbmodel_userpic, tmp_load, 62, 62,
								0, 0);

						list_holder.vh_userlogo.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_userlogo.setVisibility(View.GONE);
					}

					// The separate picture block is always hidden; the sign photo is shown through
					// vh_usersex instead.
					list_holder.vh_laymain.setVisibility(View.GONE);
					// Length > 1 rather than > 0 is the test for a usable URL here and in the
					// checks below. A one-character value counts as absent.
					if (model.list_jbmodel_pic.length() > 1) {
						ImageManager2.from(mContext).displayImage(
								list_holder.vh_usersex, model.list_jbmodel_pic,
								R.drawable.loading480, mDisplaymetrics, 0, 0, 1);
						list_holder.vh_usersex.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_usersex.setVisibility(View.GONE);
					}

					// The text field holds the message photo URL in sign-in rows, not text.
					if (model.list_jbmodel_text.length() > 1) {
						ImageManager2.from(mContext).displayImage(
								list_holder.vh_plico, model.list_jbmodel_text,
								tmp_load1, 0, 0, 0, 1);
						list_holder.vh_plico.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_plico.setVisibility(View.GONE);
					}

					// Title reads username + "在" + date + "去过" + place, or the same without the
					// username when read is 3.
					if (model.list_jbmodel_read != 3) {
						list_holder.vh_title
								.setText(model.list_jbmodel_username + "在"
										+ model.list_jbmodel_date + "去过"
										+ model.list_jbmodel_title);
					} else {
						list_holder.vh_title.setText("在"
								+ model.list_jbmodel_date + "去过"
								+ model.list_jbmodel_title);
					}

					// Builds "从<cfd>出发", adding "，行走了<addr>公里" when a distance is present. Both
					// cfd and title must be longer than one character, or the text stays empty.
					// For example, cfd "AB", title "CD" and addr "12" give "从AB出发，行走了12公里".
					String tmp_text = "";
					if (model.list_jbmodel_cfd.length() > 1
							&& model.list_jbmodel_title.length() > 1) {
						tmp_text = "从" + model.list_jbmodel_cfd + "出发";
						if (model.list_jbmodel_addr.length() > 1) {
							tmp_text = tmp_text + "，行走了"
									+ model.list_jbmodel_addr + "公里";
						}
					}
					// Written back into the model so the photo click listeners can pass exactly
					// this text as c_text.
					model.list_jbmodel_fyprice = tmp_text;

					list_holder.vh_text
							.setText(model.list_jbmodel_fyprice);
					// The day field holds the message text in sign-in rows.
					if (model.list_jbmodel_day.length() > 1) {
						list_holder.vh_pltxt
								.setText(model.list_jbmodel_day);
						list_holder.vh_pltxt.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_pltxt.setVisibility(View.GONE);
					}

					// The guide link appears only when read is neither 1 nor 2 and linkid is
					// non-empty and not "0". Its label is the place name followed by "指南".
					if (model.list_jbmodel_read != 1
							&& model.list_jbmodel_read != 2) {
						if (model.list_jbmodel_linkid.length() > 0
								&& !model.list_jbmodel_linkid
										.equalsIgnoreCase("0")) {
							list_holder.vh_addtxt
									.setText(model.list_jbmodel_title + "指南");
							list_holder.vh_addtxt.setVisibility(View.VISIBLE);
						} else {
							list_holder.vh_addtxt.setVisibility(View.GONE);
						}
					} else {
						list_holder.vh_addtxt.setVisibility(View.GONE);
					}

					list_holder.vh_userlogo
							.setOnClickListener(new View.OnClickListener() {
								// Same profile navigation as in sort 1 rows: the own-profile
								// screen when the row user matches c_adapter_cur_user ignoring
								// case, otherwise UserShow.
								public void onClick(View v) {
									closeloadshowpar(true);

									if (model.list_jbmodel_user
											.equalsIgnoreCase(c_adapter_cur_user)) {
										// 自己
										Intent mainIntent = new Intent();
										mainIntent.setClass(mContext,
												UserMain.class);
										mContext.startActivity(mainIntent);
									} else {
										Intent mainIntent = new Intent();
										mainIntent.setClass(mContext,
												UserShow.class);
										Bundle bundle = new Bundle();
										bundle.putString("c_user",
												model.list_jbmodel_user);
										bundle.putString("c_username",
												model.list_jbmodel_username);
										bundle.putString("c_userpic",
												model.list_jbmodel_userpic);
										bundle.putString("c_read_flag", "0");
										mainIntent.putExtras(bundle);
										mContext.startActivity(mainIntent);
									}
									closeloadshowpar(false);
								}
							});

					list_holder.vh_usersex
							.setOnClickListener(new View.OnClickListener() {
								// Opens PhotoView in mode "4". c_pic is "<pic>;<message photo>",
								// for example "a.jpg;b.jpg", and c_xcmid is "lat,lng".
								public void onClick(View v) {
									closeloadshowpar(true);
									Intent mainIntent = new Intent();
									mainIntent.setClass(mContext,
											PhotoView.class);
									Bundle bundle = new Bundle();
									bundle.putString("c_pic",
											model.list_jbmodel_pic + ";"
													+ model.list_jbmodel_text);
									bundle.putString("c_lb", "4");
									bundle.putString(
											"c_xcmid",
											model.list_jbmodel_lat + ","
													+ model.list_jbmodel_lng);

									// The caption repeats the row title: username + "在" + date +
									// "去过" + place, with the username omitted when read is 3.
									if (model.list_jbmodel_read != 3) {
										bundle.putString(
												"c_date",
												model.list_jbmodel_username
														+ "在"
														+ model.list_jbmodel_date
														+ "去过"
														+ model.list_jbmodel_title);
									} else {
										bundle.putString("c_date", "在"
												+ model.list_jbmodel_date + "去过"
												+ model.list_jbmodel_title);
									}
									bundle.putString("c_id", "");

									bundle.putString("c_userpic",
											model.list_jbmodel_userpic);
									bundle.putString("c_text",
											model.list_jbmodel_fyprice);

									mainIntent.putExtras(bundle);
									mContext.startActivity(mainIntent);
									closeloadshowpar(false);
								}
							});

					list_holder.vh_addico
							.setOnClickListener(new View.OnClickListener() {
								// Builds the same PhotoView launch as the sign photo click, so
								// tapping the picture icon behaves identically.
								public void onClick(View v) {
									closeloadshowpar(true);
									Intent mainIntent = new Intent();
									mainIntent.setClass(mContext,
											PhotoView.class);
									Bundle bundle = new Bundle();
									bundle.putString("c_pic",
											model.list_jbmodel_pic + ";"
													+ model.list_jbmodel_text);
									bundle.putString("c_lb", "4");
									bundle.putString(
											"c_xcmid",
											model.list_jbmodel_lat + ","
													+ model.list_jbmodel_lng);
									if (model.list_jbmodel_read != 3) {
										bundle.putString(
												"c_date",
												model.list_jbmodel_username
														+ "在"
														+ model.list_jbmodel_date
														+ "去过"
														+ model.list_jbmodel_title);
									} else {
										bundle.putString("c_date", "在"
												+ model.list_jbmodel_date + "去过"
												+ model.list_jbmodel_title);
									}
									bundle.putString("c_id", "");

									bundle.putString("c_userpic",
											model.list_jbmodel_userpic);
									bundle.putString("c_text",
											model.list_jbmodel_fyprice);

									mainIntent.putExtras(bundle);
									mContext.startActivity(mainIntent);
									closeloadshowpar(false);
								}
							});

					list_holder.vh_laytext
							.setOnClickListener(new View.OnClickListener() {
								// Tapping the sign picture block also opens the same PhotoView
								// launch.
								public void onClick(View v) {
									closeloadshowpar(true);
									Intent mainIntent = new Intent();
									mainIntent.setClass(mContext,
											PhotoView.class);
									Bundle bundle = new Bundle();
									bundle.putString("c_pic",
											model.list_jbmodel_pic + ";"
													+ model.list_jbmodel_text);
									bundle.putString("c_lb", "4");
									bundle.putString(
											"c_xcmid",
											model.list_jbmodel_lat + ","
													+ model.list_jbmodel_lng);
									if (model.list_jbmodel_read != 3) {
										bundle.putString(
												"c_date",
												model.list_jbmodel_username
														+ "在"
														+ model.list_jbmodel_date
														+ "去过"
														+ model.list_jbmodel_title);
									} else {
										bundle.putString("c_date", "在"
												+ model.list_jbmodel_date + "去过"
												+ model.list_jbmodel_title);
									}
									bundle.putString("c_id", "");

									bundle.putString("c_userpic",
											model.list_jbmodel_userpic);
									bundle.putString("c_text",
											model.list_jbmodel_fyprice);

									mainIntent.putExtras(bundle);
									mContext.startActivity(mainIntent);
									closeloadshowpar(false);
								}
							});

					list_holder.vh_addtxt
							.setOnClickListener(new View.OnClickListener() {
								// Opens the guide for the linked place. Both branches parse lat
								// and lng as doubles before starting the screen.
								public void onClick(View v) {
									closeloadshowpar(true);

									// tel holds lb_sort from addMddSignListView. Exactly "1"
									// (ignoring case) opens scenery, and anything else opens a
									// city.
									if (model.list_jbmodel_tel
											.equalsIgnoreCase("1")) {
										Intent mainIntent = new Intent()
												.setClass(mContext,
														sceneryhome.class);
										Bundle bundle = new Bundle();
										bundle.putString("c_areano",
												model.list_jbmodel_linkid);
										bundle.putString("c_areaname",
												model.list_jbmodel_title);
										// A non-numeric latitude or longitude throws
										// NumberFormatException.
										bundle.putDouble(
												"c_cur_lat",
												Double.parseDouble(model.list_jbmodel_lat));
										bundle.putDouble(
												"c_cur_lng",
												Double.parseDouble(model.list_jbmodel_lng));
										bundle.putInt("c_lb", 1);
										mainIntent.putExtras(bundle);
										mContext.startActivity(mainIntent);
									} else {
										Intent mainIntent = new Intent()
												.setClass(mContext,
														cityhome.class);
										Bundle bundle = new Bundle();
										bundle.putString("c_areano",
												model.list_jbmodel_linkid);
										bundle.putString("c_areaname",
												model.list_jbmodel_title);
										bundle.putDouble(
												"c_cur_lat",
												Double.parseDouble(model.list_jbmodel_lat));
										bundle.putDouble(
												"c_cur_lng",
												Double.parseDouble(model.list_jbmodel_lng));
										bundle.putInt("c_lb", 1);

										// Needs a link id of at least two characters, because
										// substring(0, 2) throws StringIndexOutOfBoundsException
										// on a single character. Ids starting with "60" send
										// c_isgw 2, and all others send 1.
										if (model.list_jbmodel_linkid
												.substring(0, 2)
												.equalsIgnoreCase("60")) {
											// 国外城市
											bundle.putInt("c_isgw", 2);
										} else {
											// 国内城市
											bundle.putInt("c_isgw", 1);
										}

										mainIntent.putExtras(bundle);
										mContext.startActivity(mainIntent);
									}

									closeloadshowpar(false);
								}
							});
				}
			} else {
				// Footer row for the sign-in list: it uses the same layout but only shows the
				// "show more" text.
				if (convertView == null) {
					list_holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.mddsignlistview, null);
					list_holder.vh_title = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_date);
					list_holder.vh_addtxt = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_show);
					list_holder.vh_text = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_cfd);

					list_holder.vh_addico = (ImageView) convertView
							.findViewById(R.id.img_mddsignlistview_pic);
					list_holder.vh_plico = (ImageView) convertView
							.findViewById(R.id.img_mddsignlistview_lypic);
					list_holder.vh_pltxt = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_lytxt);

					list_holder.vh_laytext = (LinearLayout) convertView
							.findViewById(R.id.lay_mddsignlistview_signpic);
					list_holder.vh_laymain = (LinearLayout) convertView
							.findViewById(R.id.lay_mddsignlistview_pic);

					list_holder.vh_userlogo = (ImageView) convertView
							.findViewById(R.id.img_mddsignlistview_userpic);
					list_holder.vh_layuser = (LinearLayout) convertView
							.findViewById(R.id.lay_mddsignlistview_user);

					list_holder.vh_usersex = (ImageView) convertView
							.findViewById(R.id.img_mddsignlistview_map);

					list_holder.vh_foothint = (TextView) convertView
							.findViewById(R.id.txt_mddsignlistview_footer);

					convertView.setTag(list_holder);
				} else {
					list_holder = (ViewHolder) convertView.getTag();
				}

				list_holder.vh_foothint.setText(R.string.show_more);
				list_holder.vh_foothint.setVisibility(View.VISIBLE);
			}
			break;
		// Distance-ranking rows from addGLSListView. These key on the user id rather than the row
		// id, and an empty user leaves the row unbound.
		case 9:
			if (model.list_jbmodel_user.length() != 0) {
				if (convertView == null) {
					list_holder = new ViewHolder();
					if (model.list_jbmodel_dm < 480) {
						convertView = mInflater.inflate(R.layout.listview_lit,
								null);
					} else {
						convertView = mInflater.inflate(R.layout.listview_big,
								null);
					}

					list_holder.vh_userlogo = (ImageView) convertView
							.findViewById(R.id.stationImg);
					list_holder.vh_flaynew = (FrameLayout) convertView
							.findViewById(R.id.stationFlayNew);
					list_holder.vh_addtxt = (TextView) convertView
							.findViewById(R.id.txt_show_stationFlayNew);

					list_holder.vh_username = (TextView) convertView
							.findViewById(R.id.stationTitle);
					list_holder.vh_text = (TextView) convertView
							.findViewById(R.id.stationInfo);
					list_holder.vh_date = (TextView) convertView
							.findViewById(R.id.stationPrice);

					convertView.setTag(list_holder);
				} else {
					list_holder = (ViewHolder) convertView.getTag();
				}

				// The avatar goes into the picture slot, with no_person as the placeholder.
				ImageManager2.from(mContext).displayImage(
						list_holder.vh_userlogo, model.list_jbmodel_userpic,
						R.drawable.no_person, 120, 100, 0, 0);

				// The rank badge is always shown for these rows, even when hfcount is empty, which
				// yields "Top  ".
				list_holder.vh_addtxt.setText("Top "
						+ model.list_jbmodel_hfcount + " ");
				list_holder.vh_flaynew.setVisibility(View.VISIBLE);

				list_holder.vh_username.setText(model.list_jbmodel_username);
				// The info line shows the sex value with a leading space.
				list_holder.vh_text.setText(" " + model.list_jbmodel_usersex);

				// Typeface and red colour are set on every bind, so a recycled view from another
				// row is restyled consistently.
				list_holder.vh_date.setTypeface(model.list_jbmodel_typeface);
				list_holder.vh_date.setTextColor(Color.RED); // 设置字体颜色
				list_holder.vh_date.setText(model.list_jbmodel_fyprice + "公里");
			}
			break;
		// Other sort codes return convertView exactly as received, without binding.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * true shows the overlay at once. false hides it 1000 ms later through a Handler created on
	 * the calling thread's Looper. Click listeners call true just before starting an activity and
	 * false just after.
	 */
	private void closeloadshowpar(boolean b_flag) {
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// 关闭加载框
			new Handler().postDelayed(new Runnable() {
				// Runs on the Handler's thread after the delay. Each false call posts its own
				// hide.
				public void run() {
					// 关闭加载框
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

	/**
	 * View cache stored as each row view's tag. Different layouts fill different subsets of these
	 * fields, and vh_plpbar and vh_btnedit are not assigned in getView.
	 */
	public final class ViewHolder {
		public ProgressBar vh_plpbar;
		public ImageView vh_addico;

		public ImageView vh_plico;
		public ImageView vh_userlogo;
		public ImageView vh_usersex;
		public LinearLayout vh_laytext;
		public LinearLayout vh_laymain;
		public LinearLayout vh_layuser;

		public FrameLayout vh_flaynew;
		public FrameLayout vh_flayhot;

		public TextView vh_pltxt;
		public TextView vh_addtxt;
		public TextView vh_foothint;
		public TextView vh_date;
		public TextView vh_text;
		public TextView vh_username;
		public TextView vh_title;

		public Button vh_btnedit;
	}
	
	/**
	 * Shares a local image file. url is a file path: it becomes the image path and is decoded for
	 * the thumbnail. Any exception, including a decode failure that leaves bmp null, ends in the
	 * "微信发送异常！" toast.
	 */
	private void weixintobdimgsend(String url) {
		try {
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(url);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// The file is decoded in full before scaling, so large images use memory in proportion
			// to their size.
			Bitmap bmp = BitmapFactory.decodeFile(url);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			// createScaledBitmap can return the same bitmap when the size already matches, so the
			// source is recycled only when a new thumbnail was made.
			if (thumbBmp != bmp) {
				bmp.recycle();
			}
			// The thumbnail is recycled inside list_bmpToByteArray after it is compressed to JPEG.
			msg.thumbData = list_bmpToByteArray(thumbBmp, true);
			
			// With no bundle from WeChat, a new request is sent to the chat-session scene.
			// Otherwise the message answers WeChat's pending request using its stored transaction,
			// and then the application's exit(0) is called.
			if (pubapplication.weixin_bundle == null) {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				weixin_api.sendReq(req);
			} else {
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = pubapplication.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				pubapplication.getInstance().exit(0);
			}
		} catch (Exception e) {
			Toast.makeText(mContext.getApplicationContext(), "微信发送异常！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shares a remote image by URL. The image bytes are downloaded synchronously inside this call
	 * to build the thumbnail, and any failure shows the error toast.
	 */
	private void weixintoimgsend(String url) {
		try {
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageUrl = url;
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// Opens the URL stream and reads it fully through SyncImageLoader before decoding.
			byte[] data = SyncImageLoader.readInputStream_imgload(new URL(url).openStream());
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			if (thumbBmp != bmp) {
				bmp.recycle();
			}
			msg.thumbData = list_bmpToByteArray(thumbBmp, true);
			
			if (pubapplication.weixin_bundle == null) {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				weixin_api.sendReq(req);
			} else {
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = pubapplication.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				pubapplication.getInstance().exit(0);
			}
		} catch (Exception e) {
			Toast.makeText(mContext.getApplicationContext(), "微信发送异常！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends plain text with a description. Unlike the other helpers it has no try/catch, so SDK
	 * exceptions propagate to the caller.
	 */
	private void weixintotxtsend(String tmp_title, String tmp_desc) {
		// 初始化一个 WXTextObject 对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = tmp_title;
	
		// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// 描述
		msg.description = tmp_desc;
	
		// 构造一个请求
		if (pubapplication.weixin_bundle == null) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			weixin_api.sendReq(req);
		} else {
			GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
			resp.transaction = pubapplication.weixin_getTransaction();
			resp.message = msg;
			weixin_api.sendResp(resp);
			pubapplication.getInstance().exit(0);
		}
	}

	/**
	 * Shares a web page link with a title, description and thumbnail. An empty tmp_pic falls back
	 * to the app icon, and failures show the error toast.
	 */
	private void weixintowebsend(String tmp_title, String tmp_desc,
			String tmp_pic, String tmp_url) {
		try {
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = tmp_url;
		
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// 标题
			msg.title = tmp_title;
			// 描述
			msg.description = tmp_desc;
		
			Bitmap thumb;
			// A non-empty picture URL is downloaded and scaled to 150x150.
			if (tmp_pic.length() != 0) {
				// 获取网络缩略图（流处理）
				byte[] data = SyncImageLoader.readInputStream_imgload(new URL(tmp_pic).openStream());
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			} else {
				// The icon drawable is decoded at its own size, since this branch does no scaling.
				thumb = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.icon);
			}
		
			// 设置缩略图
			msg.thumbData = list_bmpToByteArray(thumb, true);
		
			// 构造一个请求
			if (pubapplication.weixin_bundle == null) {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				// 调用api接口发送数据到微信
				weixin_api.sendReq(req);
			} else {
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = pubapplication.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				pubapplication.getInstance().exit(0);
			}
		} catch (Exception e) {
			Toast.makeText(mContext.getApplicationContext(), "微信发送异常！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Makes a transaction id from the type plus the current time in milliseconds; for example
	 * "text" at 12345 ms gives "text12345". A null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * Turns a bitmap into JPEG bytes for WXMediaMessage.thumbData. The bitmap is recycled when
	 * needRecycle is true, so callers must not use it afterwards.
	 */
	private byte[] list_bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Quality 100 keeps the thumbnail at maximum JPEG quality. Compression happens before
		// recycling because a recycled bitmap cannot be compressed.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		// The bytes are copied out before close. Closing a ByteArrayOutputStream has no effect on
		// data already written.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
