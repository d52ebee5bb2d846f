/*
 * Shows a paged list of entries fetched as XML from a server, with a share action when the list
 * belongs to one user. onCreate reads the caller's extras, oninit builds the loading overlay, the
 * list adapter and the scroll-based paging, and oninit_event wires the buttons and starts the
 * first load. Each load runs on a worker thread through readwebmddsignlistdata; the reply reaches
 * the UI thread through load_handler, and refreshsignlistview or the scroll listener passes it to
 * readwebmddsignlistdatatoxml, which appends rows to the adapter. The paging fields coefficient,
 * m_cur_listitem and m_cur_listitemcount are shared between the scroll listener and
 * refreshsignlistview, and are changed only on the UI thread. When c_afferent_lb is 3, the list
 * gets a map row and the refresh button instead opens a share dialog for Weibo or WeChat.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MddSignList extends Activity {

	ListView mListView;

	private IWXAPI weixin_api;

	// ---接收上个页面传递的参数---//
	String c_afferent_userno = "";
	String c_afferent_username = "";
	String c_afferent_usersex = "";
	String c_afferent_userlogo = "";
	String c_afferent_title = "";
	String c_afferent_gls = "0";
	String c_afferent_lmid = "";
	String c_afferent_lmname = "";
	double c_afferent_lat = 0;
	double c_afferent_lng = 0;
	/**
	 * Mode selector from the extras. The value 3 lists the entries of the user c_afferent_userno.
	 * Any other value requests entries linked to c_afferent_lmid and is also sent as the sort
	 * parameter.
	 */
	int c_afferent_lb = 3;
	// ---接收上个页面传递的参数---//

	private boolean c_cur_tmp_boolean = false;

	TextView txt_mddrankinglist_gls;
	
	/**
	 * Number of the last page appended. The scroll listener requests coefficient + 1 and
	 * increments it only after a non-empty reply; refreshsignlistview resets it to 1.
	 */
	private int coefficient = 1;
	/**
	 * Set on every onScroll and compared with m_cur_listitemcount to decide when the next page is
	 * fetched.
	 */
	private int m_cur_listitem = 1; //当前可见的最后一项
	/**
	 * Raised by m_cur_pagenum before each page request, so that further idle events do not request
	 * the same page again. Lowered back when the reply is empty.
	 */
	private int m_cur_listitemcount = 100; //触发加载更多的listItem条数
	/**
	 * Sent as i_num. readwebmddsignlistdatatoxml also compares it with the reply's date_count to
	 * decide whether to add the trailing row.
	 */
	private int m_cur_pagenum = 100;//一页返回的数量

	JieBanListAdapter adapter;
	private View loadshowFramelayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mddrankinglist);

		((pubapplication) getApplication()).getInstance().addActivity(MddSignList.this);
		
		// ---接收上个页面传递的参数---//
		Bundle bundle = this.getIntent().getExtras();
		// Each getter replaces the field default. A missing string key yields null, and a missing
		// double or int key yields 0, so c_afferent_lb becomes 0 rather than 3.
		c_afferent_userno = bundle.getString("c_go_userno");
		c_afferent_username = bundle.getString("c_go_username");
		c_afferent_usersex = bundle.getString("c_go_usersex");
		c_afferent_userlogo = bundle.getString("c_go_userlogo");
		c_afferent_title = bundle.getString("c_go_title");
		c_afferent_gls = bundle.getString("c_go_gls");
		c_afferent_lmid = bundle.getString("c_go_lmid");
		c_afferent_lmname = bundle.getString("c_go_lmname");
		c_afferent_lat = bundle.getDouble("c_go_lat");
		c_afferent_lng = bundle.getDouble("c_go_lng");
		c_afferent_lb = bundle.getInt("c_go_lb");
		// ---接收上个页面传递的参数---//
		
		//注册到微信
		weixin_api = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID");

		TextView txt_mddrankinglist_title = (TextView) findViewById(R.id.txt_mddrankinglist_title);
		txt_mddrankinglist_title.setText(c_afferent_title);

		// 初始化
		oninit();
		// Runs after oninit because it ends with load_Thread(1), which needs loadshowFramelayout
		// and adapter to exist.
		oninit_event();
	}

	// 初始化
	private void oninit() {
		// The overlay is laid over the whole layout and kept hidden; closeloadshowpar shows it
		// while data loads.
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout mddrankinglist_RLayout = (RelativeLayout) findViewById(R.id.mddrankinglist_RLayout);
		mddrankinglist_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.mddrankinglist_listview);
		mListView.setDivider(null);
		// 新建一个空的adapter
		adapter = new JieBanListAdapter(null, this, mListView, null,
				loadshowFramelayout, ((pubapplication) getApplication()).c_pub_cur_user, ((pubapplication) getApplication()).c_pub_cur_displaymetrics);
		// The adapter starts empty; rows arrive only through addMddSignListView calls in
		// readwebmddsignlistdatatoxml.
		mListView.setAdapter(adapter);
		// 设置滚动条监听，滚动到底部时加载下一页
		mListView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops (state 0 is SCROLL_STATE_IDLE) and the last
				// visible row is within two of the threshold. With the initial threshold of 100,
				// stopping at row index 98 raises the threshold to 200 and requests page 2.
				if (m_cur_listitem >= m_cur_listitemcount - 2
						&& scrollState == 0) {
					// Raising the threshold before the thread starts prevents a second request
					// while this one is still in flight.
					m_cur_listitemcount = m_cur_listitemcount
							+ m_cur_pagenum;
					// The page number is captured here because coefficient only advances on the UI
					// thread after a reply arrives.
					final int tmp_page = coefficient + 1;
					new Thread(new Runnable() {
						public void run() {
							String tmp_reply;
							if (c_afferent_lb != 3) {
								// The page request runs on a worker thread; the reply is applied to
								// the list on the UI thread.
								tmp_reply = readwebmddsignlistdata(
										"8", c_afferent_lmid, String.valueOf(c_afferent_lb), "",
										"2", "3", String.valueOf(m_cur_pagenum), String.valueOf(tmp_page));
							} else {
								// In mode 3 the request is keyed by user number instead of link id
								// and sort.
								tmp_reply = readwebmddsignlistdata(
										"8", "", "", c_afferent_userno,
										"2", "3", String.valueOf(m_cur_pagenum), String.valueOf(tmp_page));
							}
							final String tmp_xml = tmp_reply;
							load_handler.post(new Runnable() {
								public void run() {
									// An empty reply (network error, HTTP 400 or exception) appends nothing
									// and restores the threshold, so a later scroll tries again.
									if (tmp_xml.length() > 0) {
										// adapter.clear receives the index of the last row. After
										// a full page, that row is the blank trailing row added by
										// readwebmddsignlistdatatoxml, and the new page's rows are
										// then appended.
										adapter.clear(adapter.getCount() - 1);
										coefficient = coefficient + 1;
										if (c_afferent_lb != 3) {
											c_cur_tmp_boolean = readwebmddsignlistdatatoxml(
													String.valueOf(c_afferent_lb), "", "2", tmp_xml,
													String.valueOf(m_cur_pagenum), adapter);
										} else {
											c_cur_tmp_boolean = readwebmddsignlistdatatoxml(
													"", c_afferent_userno, "2", tmp_xml,
													String.valueOf(m_cur_pagenum), adapter);
										}
									} else {
										m_cur_listitemcount = m_cur_listitemcount
												- m_cur_pagenum;
									}
									// Called in both branches, so the list redraws whether or not
									// anything was appended.
									adapter.notifyDataSetChanged();
								}
							});
						}
					}).start();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible index 10 with 8 rows on screen gives 17.
				m_cur_listitem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// 设置listview背景
		if (((pubapplication) getApplication()).c_pub_cur_mrbg.length() != 0) {
			if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1"))
			{
				mListView.setBackgroundResource(R.drawable.btm_tmbj);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("2"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_03_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("3"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_04_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("4"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_05_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("5"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_06_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("6"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_07_bg);
			} else //自定义图片
			{
				Drawable bgpic = Drawable
						.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
				mListView.setBackgroundDrawable(bgpic);
			}
		} else //默认背景
		{
			mListView.setBackgroundResource(R.drawable.repeat_01_bg);
		}
	}

	private void oninit_event() {
		// 返回
		ImageView btn_mddrankinglist_return = (ImageView) findViewById(R.id.btn_mddrankinglist_return);
		btn_mddrankinglist_return.setOnClickListener(new ImageButton.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 刷新
		ImageView btn_mddrankinglist_refresh = (ImageView) findViewById(R.id.btn_mddrankinglist_refresh);
		// In mode 3 the refresh button shows a share icon, and its click opens the share dialog
		// instead of reloading.
		if (c_afferent_lb == 3) {
			btn_mddrankinglist_refresh
					.setImageResource(R.drawable.icon_share_big);
		}
		btn_mddrankinglist_refresh.setOnClickListener(new ImageButton.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (c_afferent_lb == 3) {
							sharezhujiweb();
						} else {
							// Reloads page 1. The reply goes through refreshsignlistview, which
							// also resets paging.
							load_Thread(1);
						}
					}
				});
		
		// 推荐
		Button btn_mddrankinglist_tuijian = (Button) findViewById(R.id.btn_mddrankinglist_tuijian);
		if (((pubapplication)getApplication()).c_pub_Tuijian_ReadFlag.equalsIgnoreCase("0"))
			btn_mddrankinglist_tuijian.setVisibility(View.INVISIBLE);
		btn_mddrankinglist_tuijian.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The recommendation page opens only when the network is available;
						// otherwise a toast is shown.
						if (((pubapplication) getApplication())
								.isNetworkAvailable()) {
							// startActivity returns at once, so the overlay appears briefly and
							// closeloadshowpar(false) hides it one second later.
							closeloadshowpar(true);
							Intent intent = new Intent();
							intent.setClass(MddSignList.this, webmain.class);
							Bundle bundle = new Bundle();
							bundle.putInt("c_zoom", 0);
							bundle.putInt("c_share", 1);
							bundle.putString("c_cur_url",
									"http://m.tripshare.example/android/jieban.html");
							bundle.putString("c_share_url", "");
							bundle.putString("c_share_name", "");
							bundle.putString("c_share_text", "");
							intent.putExtras(bundle);
							MddSignList.this.startActivity(intent);
							closeloadshowpar(false);
						} else {
							((pubapplication) getApplication())
									.showpubToast(getResources().getString(
											R.string.net_message));
						}
					}
				});
	
		// 读取数据
		load_Thread(1);
	}

	//更新列表数据
	private void refreshsignlistview(String tmp_xml)
	{
		// Runs on the UI thread through load_handler case 1. If tmp_xml is empty, parsing throws
		// inside readwebmddsignlistdatatoxml and the list stays empty after clean.
		adapter.clean();
		
		//读取数据
		coefficient = 1;
		m_cur_listitem = 1;
		// The threshold restarts at one page (100), so the next page is requested when row index
		// 98 becomes visible.
		m_cur_listitemcount = m_cur_pagenum;
		if (c_afferent_lb != 3) {
			c_cur_tmp_boolean = readwebmddsignlistdatatoxml(
					String.valueOf(c_afferent_lb), "", "2", tmp_xml,
					String.valueOf(m_cur_pagenum), adapter);
		} else {
			c_cur_tmp_boolean = readwebmddsignlistdatatoxml("",
					c_afferent_userno, "2", tmp_xml,
					String.valueOf(m_cur_pagenum), adapter);
		}

		adapter.notifyDataSetChanged();
		
		// Sent through load_handler rather than hiding the overlay directly, so the one-second
		// delayed hide runs from the handler.
		Message msg = new Message();
		msg.what = 10;
		load_handler.sendMessage(msg);
	}

	// 读取web上签名列表返回数据
	private String readwebmddsignlistdata(String tmp_lb,
			String tmp_linkid,
			String tmp_sort,
			String tmp_user,
			String tmp_type,
			String tmp_istp,
			String tmp_num,
			String tmp_page) {
		String c_ac = "";
		String tmp_return = "";

		// Returns the reply body as XML text, or "" on any failure; callers detect failure by the
		// length of the result.
		try {

			// 处理ac参数
			c_ac = MD5.lowMD5("PUBDATA_SALT_"
					+ ((pubapplication) getApplication()).GetNowDate(1));
			Map<String, String> map = new HashMap<String, String>();
			map.put("c_lb", tmp_lb); //选择类别
			map.put("c_linkid", tmp_linkid);
			map.put("c_sort", tmp_sort);
			map.put("c_uid", tmp_user); //用户编码
			map.put("c_type", tmp_type);
			map.put("c_istp", tmp_istp);
			map.put("i_num", tmp_num); //一页显示数量
			map.put("page", tmp_page); //页数
			// c_ac is MD5.lowMD5 of a fixed prefix plus GetNowDate(1), and c_acdate sends a
			// GetNowDate(1) string alongside it.
			map.put("c_ac", c_ac);
			map.put("c_acdate",
					((pubapplication) getApplication()).GetNowDate(1));
			// The map is posted as a form to c_read_mpubxml_url.
			tmp_return = pubfunc
					.sendPostRequest(
							((pubapplication) getApplication()).c_read_mpubxml_url,
							map, "utf-8", 6);
			// This sentinel reply becomes "". The toast is posted through load_handler because
			// this method runs on worker threads.
			if (tmp_return.equalsIgnoreCase("http_error_400")) {
				load_handler.post(new Runnable() {
					@Override
					public void run() {
						((pubapplication) getApplication()).showpubToast(getResources()
								.getString(R.string.net_loaderror));
					}
				});
				tmp_return = "";
			}
		} catch (Exception err) {
			// Any exception, including one from sendPostRequest, also yields "".
			tmp_return = "";
		}

		return tmp_return;
	}

	// 解析签名列表xml数据并加入adapter，返回布尔类型
	private boolean readwebmddsignlistdatatoxml(String tmp_sort,
			String tmp_user,
			String tmp_type,
			String tmp_xml,
			String tmp_num,
			JieBanListAdapter adapter) {
		// Stays false if any exception occurs before the entries are processed. It becomes true
		// once the entries branch completes, even when there are no entries.
		boolean tmp_return = false;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体注入
			try {
				// Has its own try, so a parser that does not support the feature (setFeature
				// throws) still parses the reply.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			DocumentBuilder builder;
			builder = dbf.newDocumentBuilder();
			InputStream xmlss;

			// getBytes uses the platform default charset.
			xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
			Document dom = builder.parse(xmlss);
			Element root = dom.getDocumentElement();

			// date_count must exist and contain text. Otherwise the exception is caught below, the
			// method returns false, and the adapter is unchanged.
			Node date_count = root.getElementsByTagName("date_count").item(0);
			String db_date_count = date_count.getFirstChild().getNodeValue();

			// Each lists element is one entry.
			NodeList books = root.getElementsByTagName("lists");
			if (books.getLength() > 0) {
				String db_id = "";
				String db_sort = "";
				String db_userno = "";
				String db_username = "";
				String db_userpic = "";
				String db_usersex = "";
				String db_linkid = "";
				String db_linkname = "";
				String db_areano = "";
				String db_areaname = "";
				String db_gls = "";
				String db_glat = "";
				String db_glng = "";
				String db_pic = "";
				String db_lypic = "";
				String db_lytxt = "";
				String db_date = "";
				// 足迹模式下汇总所有坐标点，生成一张地图放在列表首位
				if (c_afferent_lb == 3) {
					// google map 相关参数
					String tmp_cur_glurl = "http://maps.googleapis.com/maps/api/staticmap?center=";
					// The bounds start at the extremes so that the first included point sets both
					// the minimum and the maximum.
					double min_lat = Double.MAX_VALUE; // 低
					double min_lng = Double.MAX_VALUE;
					double max_lat = -Double.MAX_VALUE; // 高
					double max_lng = -Double.MAX_VALUE;
					double aver_lat = 0; // 平均
					double aver_lng = 0;
					String tmp_markers = "";
					for (int i = 0; i < books.getLength(); i++) {
						Element book = (Element) books.item(i);
						db_glat = book.getElementsByTagName("c_glat").item(0)
								.getFirstChild().getNodeValue();
						db_glng = book.getElementsByTagName("c_glng").item(0)
								.getFirstChild().getNodeValue();
						// A point is skipped only when both coordinates are the literal "0".
						if (!db_glat.equalsIgnoreCase("0")
								|| !db_glng.equalsIgnoreCase("0")) {
							// The negated comparison updates the bound when the value equals it or
							// exceeds it. Values are parsed as float and then widened, so bounds
							// have float precision.
							if (!(max_lat > Float.valueOf(db_glat).floatValue())) {
								max_lat = Float.valueOf(db_glat).floatValue();
							}
							if (!(max_lng > Float.valueOf(db_glng).floatValue())) {
								max_lng = Float.valueOf(db_glng).floatValue();
							}
							if (!(min_lat < Float.valueOf(db_glat).floatValue())) {
								min_lat = Float.valueOf(db_glat).floatValue();
							}
							if (!(min_lng < Float.valueOf(db_glng).floatValue())) {
								min_lng = Float.valueOf(db_glng).floatValue();
							}
							tmp_markers += "&markers=icon:S|" + db_glat + ","
									+ db_glng;
						}
					}
					// 计算平均值
					aver_lat = (max_lat + min_lat) / 2;
					// These are box midpoints, not means: latitudes 30.0, 31.5 and 32.0 give 31.0.
					aver_lng = (max_lng + min_lng) / 2;

					// With no included points there are no markers and no map row, so the extreme
					// initial bounds never reach a URL.
					if (tmp_markers.length() > 1) {
						tmp_cur_glurl = tmp_cur_glurl + aver_lat + ","
								+ aver_lng + "&size=480x400&maptype=roadmap"
								+ tmp_markers
								+ "&sensor=true&region=cn&language=zh-CN&key=GOOGLE_MAPS_API_KEY&a=.jpg";
						try {
							// If getImageURI or the add throws, the map row is skipped silently
							// and the entries are still added.
							tmp_cur_glurl = ((pubapplication) getApplication())
									.getImageURI(tmp_cur_glurl);
							// Added before the entries, so it precedes them. In mode 3 every
							// parsed page, including later pages, gets its own map row. Entries
							// pass "" as the last argument where this row passes the image URL.
							adapter.addMddSignListView(8,
									(int) c_afferent_lb, "0", "",
									"", "", "", "", "", "", "", "", "0",
									"0", "", "", "", "", tmp_cur_glurl);
						} catch (Exception err) {
						}
					}
				}
				// Every field needs an element with a text child. An empty element throws: rows
				// added before it remain in the adapter and the method returns false.
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					db_id = book.getElementsByTagName("c_id").item(0)
							.getFirstChild().getNodeValue();
					db_sort = book.getElementsByTagName("c_sort").item(0)
							.getFirstChild().getNodeValue();
					db_userno = book.getElementsByTagName("c_uid").item(0)
							.getFirstChild().getNodeValue();
					db_username = book.getElementsByTagName("c_username")
							.item(0).getFirstChild().getNodeValue();
					db_userpic = book.getElementsByTagName("c_userpic").item(0)
							.getFirstChild().getNodeValue();
					db_usersex = book.getElementsByTagName("c_usersex").item(0)
							.getFirstChild().getNodeValue();
					db_linkid = book.getElementsByTagName("c_linkid").item(0)
							.getFirstChild().getNodeValue();
					db_linkname = book.getElementsByTagName("c_linkname")
							.item(0).getFirstChild().getNodeValue();
					db_areano = book.getElementsByTagName("c_areano").item(0)
							.getFirstChild().getNodeValue();
					db_areaname = book.getElementsByTagName("c_areaname")
							.item(0).getFirstChild().getNodeValue();
					db_gls = book.getElementsByTagName("c_gls").item(0)
							.getFirstChild().getNodeValue();
					db_glat = book.getElementsByTagName("c_glat").item(0)
							.getFirstChild().getNodeValue();
					db_glng = book.getElementsByTagName("c_glng").item(0)
							.getFirstChild().getNodeValue();
					db_pic = book.getElementsByTagName("c_pic").item(0)
							.getFirstChild().getNodeValue();
					db_lypic = book.getElementsByTagName("c_lypic").item(0)
							.getFirstChild().getNodeValue();
					db_lytxt = book.getElementsByTagName("c_lytxt").item(0)
							.getFirstChild().getNodeValue();
					db_date = book.getElementsByTagName("c_time").item(0)
							.getFirstChild().getNodeValue();

					
					adapter.addMddSignListView((int) 8,
							(int) c_afferent_lb, db_id, db_sort,
							db_userno, db_username, db_userpic, db_usersex,
							db_linkid, db_linkname, db_areaname, db_gls,
							db_glat, db_glng, db_pic, db_lypic, db_lytxt,
							db_date, "");
		
				}
				tmp_return = true;
			} else {
				tmp_return = true;
			}

			// This is a string comparison with the page size, so "100" matches "100". The blank
			// row with coordinates "0" is the trailing row that the scroll listener removes before
			// appending the next page.
			if (tmp_num.equalsIgnoreCase(db_date_count)) {
				adapter.addMddSignListView((int) 8,
						(int) c_afferent_lb, "", "", "", "", "", "",
						"", "", "", "", "0", "0", "", "", "", "", "");
			}
		} catch (Exception err) {
		}
		return tmp_return;
	}

	// 分享足迹
	private void sharezhujiweb() {
		// Item positions map to 0 Weibo, 1 WeChat friend and 2 WeChat timeline.
		MMAlert.showAlert(MddSignList.this, getString(R.string.send_share),
				getResources().getStringArray(R.array.send_share_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							// Without a logged-in user, the login screen opens instead of the
							// Weibo share.
							if (((pubapplication) getApplication()).c_pub_cur_user
									.length() != 0) {
								Intent mainIntent = new Intent();
								mainIntent.setClass(MddSignList.this,
										ShareWeibo.class);
								Bundle bundle = new Bundle();
								bundle.putString(
										"c_user",
										((pubapplication) getApplication()).c_pub_cur_user);
								// The shared text embeds the user's name and a link ending in
								// c_afferent_userno.
								bundle.putString(
										"c_title",
										"我正在使用行者搜的手机应用，发现“旅游结伴”中的《"
												+ c_afferent_username
												+ "的旅游足迹》签名很精彩，推荐给大家。有兴趣看看：http://m.tripshare.example/zj/"
												+ c_afferent_userno);
								bundle.putString("c_pic", "");
								mainIntent.putExtras(bundle);
								MddSignList.this.startActivity(mainIntent);
							} else {
								Intent mainIntent = new Intent();
								mainIntent.setClass(MddSignList.this,
										UserLogin.class);
								Bundle bundle = new Bundle();
								bundle.putInt("c_whereclass", 0);
								mainIntent.putExtras(bundle);
								MddSignList.this.startActivity(mainIntent);
							}
							break;
						case 1:
							// 微信好友
							if (((pubapplication) getApplication())
									.checkApkExist(MddSignList.this,
											"com.tencent.mm")) {
								// whichButton is passed as tmp_byq, so 1 selects a friend session.
								// A wait dialog shows for 3000 ms while WeChat opens.
								weixinsendwebpage(0, whichButton);
								((pubapplication) getApplication())
										.progress_wait(MddSignList.this, 3000,
												R.string.wait_message);
							} else {
								((pubapplication) getApplication())
										.showpubToast("您还没有安装微信，无法分享！");
							}
							break;
						case 2:
							// 微信朋友圈
							if (((pubapplication) getApplication())
									.checkApkExist(MddSignList.this,
											"com.tencent.mm")) {
								// Here whichButton is 2, which weixinsendwebpage maps to the
								// timeline scene.
								weixinsendwebpage(0, whichButton);
								((pubapplication) getApplication())
										.progress_wait(MddSignList.this, 3000,
												R.string.wait_message);
							} else {
								((pubapplication) getApplication())
										.showpubToast("您还没有安装微信，无法分享！");
							}
							break;
						}
					}
				});
	}

	// 微信网页分享
	private void weixinsendwebpage(int tmp_fs, int tmp_byq) {
		// 先取得链接
		String c_cur_tg_url = "http://m.tripshare.example/zj/" + c_afferent_userno;
		// The page link is built from c_afferent_userno. Any exception while building or sending
		// ends in a toast.
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = c_cur_tg_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = c_afferent_username + "的旅游足迹";
			msg.description = "手机应用中发现旅游结伴的《" + c_afferent_username
					+ "的旅游足迹》签名很精彩。";
			// The app icon becomes the thumbnail through bmpToByteArray.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
			msg.thumbData = ((pubapplication) getApplication())
					.bmpToByteArray(thumb, true, 0, 100);
			// Callers in this class pass 0, so the branch depends on weixin_bundle. A response
			// answers a pending GetMessageFromWX request with the stored transaction, then
			// finishes and exits the whole app.
			if (tmp_fs == 1
					|| ((pubapplication) getApplication()).weixin_bundle != null) {
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = ((pubapplication) getApplication())
						.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				finish();
				((pubapplication) getApplication()).getInstance().exit(0);
			} else {
				// Otherwise a new request is sent with a transaction built by
				// weixin_buildTransaction("webpage").
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ((pubapplication) getApplication())
						.weixin_buildTransaction("webpage");
				req.message = msg;
				if (tmp_byq == 1)
					req.scene = SendMessageToWX.Req.WXSceneSession; //好友
				else
					req.scene = SendMessageToWX.Req.WXSceneTimeline; //朋友圈
				weixin_api.sendReq(req);
			}
		} catch (Exception err) {
			((pubapplication) getApplication()).showpubToast("微信发送异常！");
		}
	}

	// / 加载数据相关 ///

	private Handler load_handler = new Handler() {// 接收后台线程读取的数据并刷新列表
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is created in a field initializer while the activity is
			// constructed on the main thread, so it binds to the main Looper and these cases run
			// on the UI thread.
			switch (msg.what) {
			// The reply text travels under the key "msg_a". It is "" when both attempts in
			// load_Thread failed.
			case 1:
				String tmp_xml = "";
				Bundle bundle = msg.getData();
				tmp_xml = bundle.getString("msg_a");
				refreshsignlistview(tmp_xml);
				break;
			// Sent by refreshsignlistview once the list has been rebuilt.
			case 10:
				closeloadshowpar(false);
				break;
			}
		}
	};

	/**
	 * Only tmp_lb 1 fills the bundle; other values send a message that load_handler ignores.
	 */
	private void load_Thread(final int tmp_lb) {
		// The overlay is shown on the calling UI thread before the worker starts.
		closeloadshowpar(true);

		Thread t = new Thread(new Runnable() {
			public void run() {
				// The worker thread prepares a Looper and quits it after posting its result, so
				// loop() returns and the thread ends.
				Looper.prepare();
				String tmp_returnxml = "";
				Message msg = new Message();
				// what carries tmp_lb, so load_handler dispatches on the same number.
				msg.what = tmp_lb;
				Bundle bundle = new Bundle();
				switch (tmp_lb) {
				case 1:
					if (c_afferent_lb != 3) {
						tmp_returnxml = readwebmddsignlistdata("8",
								c_afferent_lmid, String.valueOf(c_afferent_lb), "",
								"2", "3", String.valueOf(m_cur_pagenum), "1");
						
					} else {
						tmp_returnxml = readwebmddsignlistdata(
								"8", "", "", c_afferent_userno, "2", "3", String.valueOf(m_cur_pagenum), "1");
					}
					// 读取失败时重试一次
					if (tmp_returnxml.length() < 1) {
						// One retry. An empty result is still sent, so refreshsignlistview then
						// clears the list.
						if (c_afferent_lb != 3) {
							tmp_returnxml = readwebmddsignlistdata(
									"8", c_afferent_lmid, String.valueOf(c_afferent_lb), "",
									"2", "3", String.valueOf(m_cur_pagenum), "1");
						} else {
							tmp_returnxml = readwebmddsignlistdata(
									"8", "", "", c_afferent_userno, "2", "3", String.valueOf(m_cur_pagenum), "1");
						}
					}

					bundle.putString("msg_a", tmp_returnxml);
					msg.setData(bundle);
					break;
				}
				// Hands the reply to the main thread; no UI is touched on the worker.
				load_handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		t.start();
	}

	// 加载层显示控制：flag-true显示加载层，flag-false延时1秒关闭加载层
	private void closeloadshowpar(boolean b_flag) {
		// true shows the overlay at once, and false hides it after 1000 ms. new Handler needs a
		// Looper on the calling thread, and every caller here is on the UI thread.
		if (b_flag)
			loadshowFramelayout.setVisibility(View.VISIBLE);
		else {
			Handler hander = new Handler();
			hander.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}
	// / 加载数据相关 ///

}
