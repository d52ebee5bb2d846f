/*
 * Shows a ranking list screen. onCreate reads the sort code, user number and title from the
 * launching intent, sets up the list and its adapter, and calls refreshlistview to load page 1.
 * readwebrankdataxml runs on a background thread and fetches and parses the ranking XML for one
 * page. For sorts 1 and 2 it also fetches user names in a second request. It hands each row to the
 * adapter on the UI thread. Scrolling near the end of the loaded window requests the next page,
 * with coefficient and m_cur_listitemcount as the shared paging state. Tapping a row of type 23 or
 * 24 opens a web page for that row's id.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RankingUserList extends Activity {

	ListMasterAdapter adapter;
	ListView mListView; // 评论列表控件
	private String c_afferent_userno = "";
	private int c_afferent_sort = 1;
	private String c_afferent_title = "";
	private View loadshowFramelayout = null;
	/**
	 * Page number sent with the next request; it starts at 1, and each idle scroll past the
	 * threshold raises it by one.
	 */
	private int coefficient = 1;
	/**
	 * Zero-based position of the last visible row, updated on every onScroll and compared with
	 * m_cur_listitemcount to decide when to load more.
	 */
	private int m_cur_listitem = 1;
	/**
	 * Rows expected after the pages requested so far, 20 per page; e.g. once page 2 is requested
	 * it is 40, so the next load fires when position 38 is visible.
	 */
	private int m_cur_listitemcount = 20;

	private String c_rand_url = "http://m.travel-site.example/pub/readrankdata.asp";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView; Android throws if the
		// content is already set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xcpinglunlist);
		pubapplication.getInstance().addActivity(this);
		// 读取传入参数
		Bundle bundle = getIntent().getExtras();
		c_afferent_userno = bundle.getString("c_m_userno");
		// An absent c_m_sort reads as 0, which neither the name lookup nor the row switch handles,
		// so no rows are added for it.
		c_afferent_sort = bundle.getInt("c_m_sort");
		c_afferent_title = bundle.getString("c_m_title");
		// The loading overlay is inflated without a parent, added over the whole layout and hidden
		// at once, and closeloadshowpar toggles it later.
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout xcpllist_RLayout = (RelativeLayout) findViewById(R.id.xcpllist_RLayout); // 显示层布局
		xcpllist_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		TextView txt_xcpllist_title = (TextView) findViewById(R.id.txt_xcpllist_title);
		txt_xcpllist_title.setText(c_afferent_title);
		// 添加评论
		EditText txt_xcpl_msg = (EditText) findViewById(R.id.txt_xcpl_msg);
		txt_xcpl_msg.setVisibility(View.GONE); // 影藏控件
		Button btn_xcpl_send = (Button) findViewById(R.id.btn_xcpl_send);
		btn_xcpl_send.setVisibility(View.GONE); // 影藏控件
		TextView txt_xcpllist_foothint = (TextView) findViewById(R.id.txt_xcpllist_foothint);
		txt_xcpllist_foothint.setText("上面是" + c_afferent_title);
		txt_xcpllist_foothint.setVisibility(View.VISIBLE); // 显示
		// 按钮事件
		ImageView btn_xcpllist_return = (ImageView) findViewById(R.id.btn_xcpllist_return);
		btn_xcpllist_return.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				RankingUserList.this.finish();
			}
		});
		Button btn_xcpllist_down = (Button) findViewById(R.id.btn_xcpllist_down);
		btn_xcpllist_down.setVisibility(View.INVISIBLE); // 影藏控件，占位
		// 列表控件对象
		mListView = (ListView) findViewById(R.id.lview_xcplist);
		// The adapter receives the current user from the application object, and rows are added to
		// it only by readwebrankdataxml.
		adapter = new ListMasterAdapter(null, RankingUserList.this, mListView,
				null, null, ((pubapplication) getApplication()).c_pub_cur_user);
		mListView.setAdapter(adapter);
		// 列表事件
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// scrollState 0 is the idle state, so loading waits until a fling ends; with the
				// initial window of 20 it fires once the last visible position reaches 18.
				if (m_cur_listitem >= m_cur_listitemcount - 2
						&& scrollState == 0) {
					// 处理更多列表
					m_cur_listitemcount = m_cur_listitemcount + 20;
					// 最后一条数据的标志，数量为最后一条清空（显示保存文本信息和加载图片显示）
					adapter.clear(adapter.getCount() - 1);
					adapter.notifyDataSetChanged();
					// The page number goes up before the request and is put back if the request
					// fails, so that page is requested again on the next scroll.
					coefficient++;
					new Thread() { public void run() { // 在后台线程读取
					try {
						readwebrankdataxml(c_afferent_sort,
								c_afferent_userno, "20",
								String.valueOf(coefficient));
					} catch (Exception e) {
						coefficient--;
						// Rolling the window back too keeps the trigger at the old threshold, so
						// the next idle scroll near the end asks for the same page again.
						m_cur_listitemcount = m_cur_listitemcount - 20;
						((pubapplication) getApplication()).showpubToast(getResources()
								.getString(R.string.net_loaderror));
					}
					} }.start();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// E.g. a first visible position of 10 with 9 rows visible gives 18.
				m_cur_listitem = (firstVisibleItem + visibleItemCount) - 1;
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View v, int position, long id) {
				// A click whose position equals the adapter's count is ignored.
				if (position != adapter.getCount()) {
					ListViewModel tmp_model = (ListViewModel) adapter
							.getItem(position);
					// 如果id 为空 ，则不处理
					if (tmp_model.list_model_id.length() > 0) {
						// Only row types 23 and 24, the types readwebrankdataxml adds for sorts 3
						// and 4, open a page; any other type falls through the switch.
						switch (tmp_model.list_model_sort) {
						case 23:
						case 24: {
							// 启动 显示搜索加载框
							closeloadshowpar(true);
							Intent intent = new Intent();
							intent.setClass(RankingUserList.this,
									webmain.class);
							Bundle bundle = new Bundle();
							bundle.putInt("c_zoom", 0); // 文字放大 0不显示，1可以缩放
							bundle.putInt("c_share", 1); // 0没有分享 1有分享
							// The page address is built by appending the row's id, which is the
							// only row data passed to the web screen; the share fields are left
							// empty.
							bundle.putString(
									"c_cur_url",
									"http://m.travel-site.example/jingdian/info.asp?i_t=no&c_id="
											+ tmp_model.list_model_id);
							bundle.putString("c_share_url", "");
							bundle.putString("c_share_name", "");
							bundle.putString("c_share_text", "");
							intent.putExtras(bundle);
							RankingUserList.this.startActivity(intent);

							// 关闭 显示搜索加载框
							closeloadshowpar(false); // 所有加载层关闭
						}
							break;
						}
					}
				}
			}

		});

		// 初始化信息
		refreshlistview("");

		// 背景
		if (((pubapplication) getApplication()).c_pub_cur_mrbg.length() != 0) {
			if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1")) {
				mListView.setBackgroundResource(R.drawable.btm_tmbj);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("2")) {
				mListView.setBackgroundResource(R.drawable.repeat_03_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("3")) {
				mListView.setBackgroundResource(R.drawable.repeat_04_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("4")) {
				mListView.setBackgroundResource(R.drawable.repeat_05_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("5")) {
				mListView.setBackgroundResource(R.drawable.repeat_06_bg);
			} else if (((pubapplication) getApplication()).c_pub_cur_mrbg
					.equals("6")) {
				mListView.setBackgroundResource(R.drawable.repeat_07_bg);
			} else {
				// If the file cannot be decoded, createFromPath returns null and the list is left
				// with no background.
				Drawable bgpic = Drawable
						.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg);
				mListView.setBackgroundDrawable(bgpic);
			}
		}

	}

	// 刷新视图
	private void refreshlistview(String tmp_user) {
		// The adapter is emptied first, so a refresh replaces old rows instead of appending to
		// them.
		adapter.clean();
		adapter.notifyDataSetChanged();
		// Paging is reset to page 1 with a window of 20, matching the field defaults, so the next
		// scroll load asks for page 2.
		this.coefficient = 1;
		this.m_cur_listitem = 1;
		this.m_cur_listitemcount = 20;
		// Network and parse errors show a short message, leaving whatever rows were added before
		// the failure.
		new Thread() { public void run() { // 在后台线程读取，行在界面线程加入
		try {
			readwebrankdataxml(c_afferent_sort, c_afferent_userno, "20", "1");
		} catch (Exception e) {
			((pubapplication) getApplication()).showpubToast(getResources()
					.getString(R.string.net_loaderror));
		}
		} }.start();
	}

	// 读取网络排行数据
	private void readwebrankdataxml(int tmp_sort, String tmp_id,
			String tmp_num, String tmp_page) throws Exception {
		// The request carries an MD5 of a fixed prefix plus the date string from GetNowDate(1),
		// and it sends that same date string as c_acdate.
		String c_ac = MD5.lowMD5("YOUR_RANKLIST_SALT_"
				+ ((pubapplication) getApplication()).GetNowDate(1));
		BBHttpClient tmp_httpclient = new BBHttpClient();
		String xml = tmp_httpclient.HttpClient_httpGet(c_rand_url,
				"c_sort=" + tmp_sort + "&i_num=" + tmp_num + "&page="
						+ tmp_page + "&c_ac=" + c_ac + "&c_acdate="
						+ ((pubapplication) getApplication()).GetNowDate(1));
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Entity references are left unexpanded in the parsed tree.
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db;
		db = dbf.newDocumentBuilder();
		// getBytes uses the platform default charset, and the parser reads the encoding from the
		// bytes and any XML declaration.
		InputStream xmlss = new ByteArrayInputStream(xml.getBytes());
		Document doc = db.parse(xmlss);
		// 读xml配置文件
		Element root = doc.getDocumentElement();
		NodeList nlsize = root.getElementsByTagName("date_count");
		// A missing element here or in the loops below makes item(0) return null. The resulting
		// NullPointerException ends the page load in the caller's catch.
		String date_count = nlsize.item(0).getFirstChild().getNodeValue(); // 总数量

		NodeList books = root.getElementsByTagName("lists");
		if (books.getLength() > 0) {
			// 循环处理
			String c_listuser = "";
			String c_userno;
			// Sorts 1 and 2 resolve names with a second request: the uids are joined with a
			// leading comma, e.g. ",12,15", and sent as c_listid.
			if (tmp_sort == 1 || tmp_sort == 2) {
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					c_userno = book.getElementsByTagName("c_uid").item(0)
							.getFirstChild().getNodeValue();
					c_listuser = c_listuser + "," + c_userno;
				}
				// 读取用户列表
				String listuserxml = tmp_httpclient.HttpClient_httpGet(
						"http://m.travel-site.example/user/userlist.asp", "c_listid="
								+ c_listuser);
				DocumentBuilderFactory listuserdbf = DocumentBuilderFactory
						.newInstance();
				listuserdbf.setExpandEntityReferences(false);
				DocumentBuilder listuserdb;
				listuserdb = listuserdbf.newDocumentBuilder();
				InputStream listuserxmlss = new ByteArrayInputStream(
						listuserxml.getBytes());
				Document listuserdoc = listuserdb.parse(listuserxmlss);
				// 读xml配置文件
				Element listuserroot = listuserdoc.getDocumentElement();
				NodeList listuserbooks = listuserroot
						.getElementsByTagName("lists");
				if (listuserbooks.getLength() > 0) {
					c_listuser = "";
					String c_name;
					String c_userpic;
					for (int ii = 0; ii < listuserbooks.getLength(); ii++) {
						Element listuserbook = (Element) listuserbooks.item(ii);
						c_userno = listuserbook.getElementsByTagName(
								"c_userno").item(0).getFirstChild()
								.getNodeValue();
						c_name = listuserbook.getElementsByTagName("c_name")
								.item(0).getFirstChild().getNodeValue();
						c_userpic = listuserbook
								.getElementsByTagName("c_userpic").item(0)
								.getFirstChild().getNodeValue();
						// Builds records of the form ";uid|name|pic". The closing ";" added after
						// the loop makes the last record end like the rest, e.g.
						// ";12|Tom|a.png;15|Kai|b.png;".
						c_listuser = c_listuser + ";" + c_userno + "|" + c_name
								+ "|" + c_userpic;
					}
					c_listuser = c_listuser + ";";
				}
			}

			String tmp_username;
			String db_pm;
			for (int i = 0; i < books.getLength(); i++) {
				Element book = (Element) books.item(i);
				c_userno = book.getElementsByTagName("c_uid").item(0)
						.getFirstChild().getNodeValue();
				db_pm = book.getElementsByTagName("c_pm").item(0)
						.getFirstChild().getNodeValue();
				tmp_username = book.getElementsByTagName("c_name").item(0)
						.getFirstChild().getNodeValue();
				if (tmp_sort == 1 || tmp_sort == 2) {
					tmp_username = "";
					// Trace with that string and uid 15: indexOf gives 14, and skipping the uid
					// and "|" leaves "Kai|b.png;". Cutting at ";" gives "Kai|b.png", and cutting
					// at "|" gives "Kai".
					if (c_listuser.indexOf(c_userno) >= 0) {
						// 取用户姓名
						tmp_username = c_listuser.substring(c_listuser
								.indexOf(c_userno) + c_userno.length() + 1);
						tmp_username = tmp_username.substring(0, tmp_username
								.indexOf(";"));
						tmp_username = tmp_username.substring(0, tmp_username
								.indexOf("|"));
					}
				}
				// 如果姓名为空，则采用ID
				if (tmp_username.length() == 0) {
					tmp_username = c_userno;
				}
				// Final copies let the UI-thread Runnable capture this row's values, because the
				// loop variables change on the next iteration.
				final String tmp_row_user = c_userno, tmp_row_name = tmp_username, tmp_row_pm = db_pm;
				// Each row is posted separately to the UI thread, so the adapter changes only
				// there and the list is notified once per row.
				runOnUiThread(new Runnable() { public void run() {
				// Sort 3 adds row type 23 and sort 4 adds 24; sorts 1 and 2 go through the name
				// lookup but add no row here.
				switch (tmp_sort) {
				case 3:
					adapter.addRankListView(23, tmp_row_user, tmp_row_name,
							c_afferent_userno, tmp_row_pm);
					break;
				case 4:
					adapter.addRankListView(24, tmp_row_user, tmp_row_name,
							c_afferent_userno, tmp_row_pm);
					break;
				}
				// 更新事件
				adapter.notifyDataSetChanged();
				} });

			}
		}
	}

	// 显示 关闭 读取层
	private void closeloadshowpar(boolean b_flag) {
		// true shows the overlay at once. false hides it 1000 ms later through a Handler bound to
		// the calling thread's looper, which is the UI thread when called from the click handler.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// 延时
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// The background drawable and the list reference are dropped before the activity is
		// destroyed.
		mListView.setBackgroundDrawable(null);
		mListView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
