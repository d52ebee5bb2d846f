/*
 * Shows a paged list of entries that pubapplication.readwebdataxml fills through a
 * ListMasterAdapter, with a full-screen loading layer laid over the list while loads run. onCreate
 * reads the user number and sort from the launching Intent, wires the return, refresh and
 * recommendation buttons, and schedules the first load half a second later. refreshlistview resets
 * the shared paging fields (coefficient, m_cur_listitem and m_cur_listitemcount) and loads page 1.
 * Scrolling to the end or tapping the footer row asks for the next page of 20 and advances the
 * same fields. Every load call is made from the main thread.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class XCMasterList extends Activity implements AdapterView.OnItemClickListener {
    private static final int CWJ_HEAP_SIZE = 8388608; // 8M=8*1024*1024(B)
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    ListView mListView;
    ImageView mstationGrade;
    TextView mlistTitle;
    Button img_xcmasterlist_top_jb;
    Button img_xcmasterlist_top_lc;
    /**
     * Created once in onCreate and reused: refreshlistview calls clean on it and refills it, and
     * the paging loads add to it.
     */
    ListMasterAdapter adapter;
    private String c_afferent_userno = "";
    private int c_afferent_sort = 1;
    private int c_afferent_isone = 0;
    private double c_afferent_lat = 0;
    private double c_afferent_lng = 0;
    private String c_afferent_xc_msg = "";
    // 加载提示层
    private View loadshowFramelayout = null;
    private RelativeLayout listyj_RLayout = null;
    /**
     * The page number sent to readwebdataxml as a string. It starts at 1, goes up by one for each
     * next-page request, goes back down if that request throws, and refreshlistview resets it to
     * 1.
     */
    private int coefficient = 1;
    /**
     * Index of the last visible row, kept current by onScroll and read when scrolling stops.
     */
    private int m_cur_listitem = 1;
    /**
     * Row count at which the next page is requested. It grows by 20 per page, in step with the
     * page size of "20".
     */
    private int m_cur_listitemcount = 20;
    private IWXAPI weixin_api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xcmasterlist);
        pubapplication.getInstance().addActivity(this);


        // From API 11 on, the thread policy set here replaces the default one, so disk or network
        // access on the main thread is only logged. A leaked SQLite object, by contrast, kills the
        // process through penaltyDeath.
        if (Build.VERSION.SDK_INT > 10) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
        weixin_api = WXAPIFactory.createWXAPI(this,
                ((pubapplication) getApplication()).APP_ID, false);
        weixin_api.registerApp(((pubapplication) getApplication()).APP_ID);
        // 获得参数
        Bundle _bundle = this.getIntent().getExtras();
        // The launching Intent must carry extras, because getExtras returns null otherwise and
        // this line would throw. A missing int key reads as 0, which overrides the field default
        // of 1 for c_afferent_sort.
        c_afferent_userno = _bundle.getString("c_m_userno");
        c_afferent_sort = _bundle.getInt("c_m_sort");
        c_afferent_isone = _bundle.getInt("c_m_isone");
        c_afferent_lat = _bundle.getDouble("c_m_lat");
        c_afferent_lng = _bundle.getDouble("c_m_lng");
        c_afferent_xc_msg = _bundle.getString("xc_msg");
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        listyj_RLayout = (RelativeLayout) findViewById(R.id.listyj_RLayout);
        // -1 is MATCH_PARENT for both width and height, so the loading layer covers the whole
        // layout. It stays hidden until closeloadshowpar(true) shows it.
        listyj_RLayout.addView(loadshowFramelayout, -1, -1);
        loadshowFramelayout.setVisibility(View.GONE);
        ImageView btn_xcmasterlist_return = (ImageView) findViewById(R.id.btn_xcmasterlist_return);
        btn_xcmasterlist_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //refresh
        ImageView img_m_list_refresh = (ImageView) findViewById(R.id.img_m_list_refresh);
        img_m_list_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layer is shown at once. refreshlistview hides it again as its last step.
                closeloadshowpar(true);
                // The short delay lets the loading layer, just made visible, get drawn before the
                // blocking reload runs. Refresh passes c_afferent_userno, as the paging loads do.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshlistview(c_afferent_userno);
                    }
                }, 50);
            }
        });
        // tuij
        Button btn_xcmasterlist_tuijian = (Button) findViewById(R.id.btn_xcmasterlist_tuijian);
        // INVISIBLE keeps the button's space in the layout. The click listener is still attached
        // below.
        if (((pubapplication) getApplication()).c_pub_Tuijian_ReadFlag.equalsIgnoreCase("0"))
            btn_xcmasterlist_tuijian.setVisibility(View.INVISIBLE);
        btn_xcmasterlist_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((pubapplication) getApplication()).isNetworkAvailable()) {
                    // The web screen starts with the layer showing, and the layer is hidden one
                    // second later through the delayed path of closeloadshowpar.
                    closeloadshowpar(true);
                    Intent web_intent = new Intent();
                    web_intent.setClass(XCMasterList.this, webmain.class);
                    Bundle web_bundle = new Bundle();
                    web_bundle.putInt("c_zoom", 0);
                    web_bundle.putInt("c_share", 1);
                    web_bundle.putString("c_cur_url", "http://m.cityapp.example/");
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
        mListView = (ListView) findViewById(R.id.searchList);
        adapter = new ListMasterAdapter(weixin_api, this, mListView, null, loadshowFramelayout, ((pubapplication) getApplication()).c_pub_cur_user);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Example: with firstVisibleItem 12 and 7 visible rows, m_cur_listitem is 18.
                // Against a threshold of 20, 18 >= 18 holds, so once scrolling stops the threshold
                // becomes 40 and page "2" is requested.
                if (m_cur_listitem >= m_cur_listitemcount - 2
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    m_cur_listitemcount = m_cur_listitemcount + 20;
                    // The index passed is that of the last row at the time of the scroll.
                    adapter.clear(adapter.getCount() - 1);//先删除再加载
                    coefficient = coefficient + 1;
                    try {
                        ((pubapplication) getApplication()).readwebdataxml(c_afferent_sort, 1,
                                c_afferent_userno, "20", String.valueOf(coefficient), adapter);
                    } catch (Exception ex) {
                        // The page number is rolled back so the next attempt asks for the same
                        // page again. m_cur_listitemcount has already moved up by 20 and stays
                        // there.
                        coefficient = coefficient - 1;
                        ((pubapplication) getApplication())
                                .showpubToast(getResources().getString(R.string.load_refresh));
                    }
                    // Runs on both success and failure, because the list was changed before the
                    // load.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, firstVisibleItem 12 with 7 visible rows gives 18, the index of the
                // bottom row on screen.
                m_cur_listitem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position,
                                    long id) {
                ListViewModel curmodel = (ListViewModel) adapter.getItem(position);//点击的项
                final String cid = curmodel.list_model_id;
                // Rows with an empty id are treated as the footer. parseInt throws
                // NumberFormatException for an id that is not a whole number, which is caught and
                // ignored.
                if (cid.length() != 0) {
                    try {
                        Integer.parseInt(cid);
                    } catch (NumberFormatException ex) {
                    }
                } else {
                    // Only the last row gets a handler. The click attaches a listener to that
                    // row's footer text, so the next page loads when the footer text itself is
                    // tapped. A repeated tap on the row replaces the earlier listener rather than
                    // adding another.
                    if (position == adapter.getCount() - 1) {
                        TextView txt_list_item_footer = (TextView) v
                                .findViewById(R.id.txt_m_xcmasterlist_footer);
                        txt_list_item_footer
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        closeloadshowpar(true);
                                        // position was captured when the listener was attached, so
                                        // it is the footer's index from that moment.
                                        adapter.clear(position);//先删除再加载
                                        coefficient = coefficient + 1;
                                        try {
                                            ((pubapplication) getApplication()).readwebdataxml(c_afferent_sort, 1,
                                                    c_afferent_userno, "20", String.valueOf(coefficient), adapter);
                                        } catch (Exception ex) {
                                            coefficient = coefficient - 1;
                                            ((pubapplication) getApplication())
                                                    .showpubToast(getResources().getString(R.string.load_refresh));
                                        }
                                        adapter.notifyDataSetChanged();
                                        // Hides the layer one second after this synchronous load
                                        // has returned.
                                        closeloadshowpar(false);
                                    }
                                });
                    }
                }
            }
        });
        // 初始加载
        closeloadshowpar(true);
        // The half-second delay lets the layer shown just above be drawn before the load runs.
        // refreshlistview already ends by hiding the layer, and the later hide does it again one
        // second after.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                refreshlistview(c_afferent_userno);
                closeloadshowpar(false);
            }
        }, 500);
    }

    // 列表加载
    private void refreshlistview(String tmp_user) {
        adapter.clean();
        // Resets all paging state, so scroll and footer loads start again from page 2 and a
        // threshold of 20.
        coefficient = 1;
        m_cur_listitem = 1;
        m_cur_listitemcount = 20;
        // When offline, no request is made and only a toast appears. The adapter is still notified
        // and the background is still applied.
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            try {
                ((pubapplication) getApplication()).readwebdataxml(c_afferent_sort, 1,
                        tmp_user, "20", "1", adapter);
            } catch (Exception ex) {
                ((pubapplication) getApplication())
                        .showpubToast(getResources().getString(R.string.load_refresh));
            }
        } else {
            ((pubapplication) getApplication())
                    .showpubToast(getResources().getString(R.string.net_message));
        }
        adapter.notifyDataSetChanged();
        // 修改背景
        if (((pubapplication) getApplication()).c_pub_cur_mrbg.length() != 0) {
            // Values "1" to "6" pick built-in backgrounds. Any other non-empty value is read as an
            // image file path, and an empty value falls back to repeat_01_bg.
            if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1")) {
                mListView.setBackgroundResource(R.drawable.btm_tmbj);
                listyj_RLayout.setBackgroundResource(R.drawable.btm_tmbj);
            } else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2")) {
                mListView.setBackgroundResource(R.drawable.repeat_03_bg);
                listyj_RLayout.setBackgroundResource(R.drawable.repeat_03_bg);
            } else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3")) {
                mListView.setBackgroundResource(R.drawable.repeat_04_bg);
                listyj_RLayout.setBackgroundResource(R.drawable.repeat_04_bg);
            } else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4")) {
                mListView.setBackgroundResource(R.drawable.repeat_05_bg);
                listyj_RLayout.setBackgroundResource(R.drawable.repeat_05_bg);
            } else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5")) {
                mListView.setBackgroundResource(R.drawable.repeat_06_bg);
                listyj_RLayout.setBackgroundResource(R.drawable.repeat_06_bg);
            } else if (((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6")) {
                mListView.setBackgroundResource(R.drawable.repeat_07_bg);
                listyj_RLayout.setBackgroundResource(R.drawable.repeat_07_bg);
            } else {
                // 本地文件
                Drawable bgpic = Drawable.createFromPath(((pubapplication) getApplication())
                        .c_pub_cur_mrbg);
                mListView.setBackgroundDrawable(bgpic);
                listyj_RLayout.setBackgroundDrawable(bgpic);
            }
        } else {
            mListView.setBackgroundResource(R.drawable.repeat_01_bg);
            listyj_RLayout.setBackgroundResource(R.drawable.repeat_01_bg);
        }
        // Hidden right away whatever the caller did earlier, so the refresh button needs no
        // separate hide.
        loadshowFramelayout.setVisibility(View.GONE);
    }

    // 加载控制
    private void closeloadshowpar(boolean b_flag) {
        // true shows the layer at once. false hides it after 1000 ms through a Handler on the
        // calling thread's looper. Pending hides are never cancelled, so a hide still fires even
        // if the layer is shown again within that second.
        if (b_flag) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        // Static adapter cleanup runs before super.onDestroy. mstationGrade is cleared as well,
        // though nothing in this class assigns it.
        ListMasterAdapter.listrecycleMemory(1);
        mstationGrade = null;

        super.onDestroy();
    }
}
