/*
 * Shows the travel-companion posts for one region, paged from a web service. Each load starts a
 * new thread that fetches one page, retrying once on an empty result, and hands the XML to
 * load_handler on the main thread; page 1 replaces the list and later pages are appended. A full
 * page ends with a placeholder row with an empty ID; tapping it passes it to adapter.clear and
 * requests the next page. coefficient holds the last page that loaded, and a loading overlay shows
 * while a load runs and hides a second after it ends.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//旅游结伴：一个地区（c_title，空为全部）的结伴信息，分页读取
public class JieBanList extends Activity {
	// 结伴信息：c_title 地区名，i_num 一页数量，page 页数
	private String c_jieban_url = "http://m.travelguide.example/pub/readjiebandata.asp";

	// ---接收上个页面传递的参数---//
	String c_afferent_title = "";
	// ---接收上个页面传递的参数---//

	ListView mListView;
	JieBanListAdapter adapter;
	TextView txt_jiebanlist_nohint;
	private View loadshowFramelayout = null;
	/**
	 * Advanced only when a page's data arrives, so after a failed load the next tap asks for the
	 * same page again.
	 */
	private int coefficient = 1; //已读到的页数
	/**
	 * Sent as i_num; a page returning exactly this many rows is taken to mean more may follow.
	 */
	private int m_cur_pagenum = 20; //一页返回的数量

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiebanlist);
		pubapplication.getInstance().addActivity(this);

		// ---接收上个页面传递的参数---//
		Bundle bundle = this.getIntent().getExtras();
		// The caller must pass extras containing c_title; the value is used in the title and in
		// each request.
		c_afferent_title = bundle.getString("c_title");
		// ---接收上个页面传递的参数---//

		TextView txt_jiebanlist_title = (TextView) findViewById(R.id.txt_jiebanlist_title);
		txt_jiebanlist_title.setText(c_afferent_title + "旅游结伴");
		txt_jiebanlist_nohint = (TextView) findViewById(R.id.txt_jiebanlist_nohint);

		//加载显示
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout jiebanlist_RLayout = (RelativeLayout) findViewById(R.id.jiebanlist_RLayout);
		jiebanlist_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The overlay covers the whole layout but stays hidden until a load starts.
		loadshowFramelayout.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.jiebanlist);
		mListView.setDivider(null);
		adapter = new JieBanListAdapter(null, this, mListView, null, loadshowFramelayout,
				((pubapplication) getApplication()).c_pub_cur_user,
				((pubapplication) getApplication()).c_pub_cur_displaymetrics);
		mListView.setAdapter(adapter);
		// 点击末尾的“显示更多”读取下一页；结伴信息的点击由adapter处理
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				JieBanListModel curmodel = (JieBanListModel) adapter.getItem(position);
				// Only the load-more placeholder has an empty ID; taps on real posts are left to
				// the adapter.
				if (curmodel.list_jbmodel_jbid.length() == 0) {
					adapter.clear(position);
					// The next page is coefficient + 1: after pages 1 and 2 have loaded, this asks
					// for page 3.
					load_Thread(coefficient + 1);
				}
			}
		});
		// 设置listview背景
		if (((pubapplication) getApplication()).c_pub_cur_mrbg.length() != 0) {
			// '1' to '6' select built-in backgrounds, any other non-empty value is used as an
			// image file path, and an empty value gives the default.
			if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1")) {
				mListView.setBackgroundResource(R.drawable.btm_tmbj);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2")) {
				mListView.setBackgroundResource(R.drawable.repeat_03_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3")) {
				mListView.setBackgroundResource(R.drawable.repeat_04_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4")) {
				mListView.setBackgroundResource(R.drawable.repeat_05_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5")) {
				mListView.setBackgroundResource(R.drawable.repeat_06_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6")) {
				mListView.setBackgroundResource(R.drawable.repeat_07_bg);
			} else { //自定义图片
				Drawable bgpic = Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
				mListView.setBackgroundDrawable(bgpic);
			}
		} else { //默认背景
			mListView.setBackgroundResource(R.drawable.repeat_01_bg);
		}

		// 返回
		Button btn_jiebanlist_return = (Button) findViewById(R.id.btn_jiebanlist_return);
		btn_jiebanlist_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 刷新
		Button btn_jiebanlist_refresh = (Button) findViewById(R.id.btn_jiebanlist_refresh);
		btn_jiebanlist_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				load_Thread(1);
			}
		});
		// 推荐
		Button btn_jiebanlist_tuijian = (Button) findViewById(R.id.btn_jiebanlist_tuijian);
		// A flag of '0' only hides the button; its listener is still set.
		if (((pubapplication) getApplication()).c_pub_Tuijian_ReadFlag.equalsIgnoreCase("0"))
			btn_jiebanlist_tuijian.setVisibility(View.INVISIBLE);
		btn_jiebanlist_tuijian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((pubapplication) getApplication()).isNetworkAvailable()) {
					// The overlay shows while the web page starts and closes a second later.
					closeloadshowpar(true);
					Intent web_intent = new Intent();
					web_intent.setClass(JieBanList.this, webmain.class);
					Bundle web_bundle = new Bundle();
					web_bundle.putInt("c_zoom", 0);
					web_bundle.putInt("c_share", 1);
					web_bundle.putString("c_cur_url", "http://m.tripshare.example/android/jieban.html");
					web_bundle.putString("c_share_url", "");
					web_bundle.putString("c_share_name", "");
					web_bundle.putString("c_share_text", "");
					web_intent.putExtras(web_bundle);
					startActivity(web_intent);
					closeloadshowpar(false);
				} else {
					((pubapplication) getApplication())
							.showpubToast(getResources().getString(R.string.net_message));
				}
			}
		});

		// 读取数据
		load_Thread(1);
	}

	// 读取web上结伴信息返回数据，失败时返回空
	private String readwebjiebandata(int tmp_page) {
		// The query carries title, page size and page number, e.g. c_title=X&i_num=20&page=2.
		String tmp_return = pubfunc.getContent(c_jieban_url + "?c_title=" + c_afferent_title
				+ "&i_num=" + m_cur_pagenum + "&page=" + tmp_page, "utf-8", 6);
		// An http_error_400 result is reported with a toast and turned into an empty string, which
		// load_Thread and the handler treat as a failed load.
		if (tmp_return.equalsIgnoreCase("http_error_400")) {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
			tmp_return = "";
		}
		return tmp_return;
	}

	// 解析结伴信息xml数据并加入adapter；一页读满时末尾加“显示更多”行
	private void readwebjiebandatatoxml(String tmp_xml) {
		try {
			Element root = ((pubapplication) getApplication()).xmlroot(tmp_xml);
			String db_date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();

			NodeList books = root.getElementsByTagName("lists");
			for (int i = 0; i < books.getLength(); i++) {
				Element book = (Element) books.item(i);
				adapter.addJieBanListView(1, 0, readnode(book, "c_id"), readnode(book, "c_uid"),
						readnode(book, "c_userpic"), readnode(book, "c_username"), readnode(book, "c_usersex"),
						readnode(book, "c_cfd"), readnode(book, "c_title"), readnode(book, "c_cxdate"),
						readnode(book, "c_pic"), readnode(book, "c_text"), readnode(book, "c_day"),
						readnode(book, "c_money"), readnode(book, "c_lat"), readnode(book, "c_lng"),
						readnode(book, "c_add"), readnode(book, "c_tel"), readnode(book, "c_qq"),
						readnode(book, "c_wx"), readnode(book, "c_date"), readnode(book, "c_hfcount"),
						readnode(book, "c_ishot"), readnode(book, "c_showflag"), readnode(book, "c_linkcity"),
						readnode(book, "c_linkscenery"));
			}
			// Only a full page gets a load-more row: with 20 per page, a date_count of 20 adds it
			// and 13 does not.
			if (db_date_count.equals(String.valueOf(m_cur_pagenum))) {
				adapter.addJieBanListView(1, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", "", "", "", "", "", "");
			}
		} catch (Exception err) {
		}
	}

	// 一个节点的文字，"0"（服务器的空值）为空
	private String readnode(Element book, String tag) {
		// A missing tag or an empty element throws here; the caller's catch then ends parsing and
		// keeps the rows already added.
		String value = book.getElementsByTagName(tag).item(0).getFirstChild().getNodeValue();
		// Every field equal to '0' becomes empty, numeric ones included.
		return value.equals("0") ? "" : value;
	}

	// / 加载数据相关 ///

	private Handler load_handler = new Handler() {// 接收后台线程读取的数据并刷新列表
		@Override
		public void handleMessage(Message msg) {
			// arg1 页数：第1页替换列表，其后的页加在末尾
			if (msg.arg1 == 1) {
				// Page 1 clears the list even when its load failed, so a failed refresh leaves an
				// empty list and the no-data hint.
				adapter.clean();
			}
			String tmp_xml = msg.getData().getString("msg_a");
			// Empty XML means both fetch attempts failed; coefficient then keeps its old value.
			if (tmp_xml.length() > 0) {
				coefficient = msg.arg1;
				readwebjiebandatatoxml(tmp_xml);
			} else if (msg.arg1 > 1) {
				// 读取失败时恢复“显示更多”行
				adapter.addJieBanListView(1, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", "", "", "", "", "", "");
			}
			adapter.notifyDataSetChanged();
			// The hint shows only when no rows are left; the load-more row counts as a row.
			txt_jiebanlist_nohint.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			// The overlay is closed after every result, whether the load succeeded or failed.
			closeloadshowpar(false);
		}
	};

	private void load_Thread(final int tmp_page) {
		closeloadshowpar(true);
		// The network work runs off the main thread, and the results reach the list only through
		// load_handler.
		new Thread(new Runnable() {
			public void run() {
				String tmp_xml = readwebjiebandata(tmp_page);
				// 读取失败时重试一次
				if (tmp_xml.length() < 1) {
					tmp_xml = readwebjiebandata(tmp_page);
				}
				Message msg = new Message();
				msg.arg1 = tmp_page;
				Bundle bundle = new Bundle();
				bundle.putString("msg_a", tmp_xml);
				msg.setData(bundle);
				// arg1 carries the page number so the handler knows whether to replace the list or
				// append to it.
				load_handler.sendMessage(msg);
			}
		}).start();
	}

	// 加载层显示控制：flag-true显示加载层，flag-false延时1秒关闭加载层
	private void closeloadshowpar(boolean b_flag) {
		if (b_flag)
			loadshowFramelayout.setVisibility(View.VISIBLE);
		else {
			// Every call shown runs on the main thread, so this handler and the delayed hide also
			// run there.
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
