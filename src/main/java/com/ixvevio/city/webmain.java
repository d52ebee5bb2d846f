/*
 * Shows a web page in an in-app WebView and intercepts its link clicks, sending them to native
 * screens, app downloads, the dialer, maps, order pages or a partner-site window. onCreate reads
 * the launch extras (zoom, share flag and fallback share text), tags the URL with i_istp=1 when
 * not on Wi-Fi, creates the WeChat API and hands the URL to onInit, which wires the views and
 * loads it. The back button, the WebViewClient and checkshowxqqg keep the top-right button's mode
 * in p_cur_btn_sort and the visited/want-to-go bar in step with the current URL. The bar's two
 * buttons read the scenic-spot id in c_web_jingdianid. The share button builds c_cur_url,
 * c_cur_url_desc and c_cur_weibo_url from the page, and readsharefun sends them to the weibo
 * screen or WeChat.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public class webmain extends Activity {
    private WebView mWebmainView = null;
    private Button btn_webmain_qg;
    /**
     * One button with two roles chosen by p_cur_btn_sort: with 0 it shows the share icon and opens
     * the share menu, with 1 it shows the cancel icon and closes the activity.
     */
    private ImageView btn_web_share = null;
    private Button btn_webmain_xq;
    public ProgressDialog myWebDialog = null;
    /**
     * Full-screen loading overlay inflated in onInit and laid over the root layout;
     * closeloadshowpar and onPageStarted show and hide it.
     */
    private View loadshowFramelayout = null;
    /**
     * URL handed to WeChat as the shared web page. The share handler overwrites it from the page
     * each time; the local variable of the same name in onCreate never touches this field.
     */
    String c_cur_url = "http://m.travelguide.example/";
    /**
     * Share text rebuilt on every share click and read by readsharefun for both the weibo text and
     * the WeChat description.
     */
    String c_cur_url_desc = "";
    /**
     * Public link appended to the weibo text. It is reset to "" on every share click, so an empty
     * value afterwards means no page-type branch produced a link.
     */
    String c_cur_weibo_url = "http://m.travelguide.example/";
    /**
     * Mode of btn_web_share: 0 means share, 1 means close. Set from the URL by the back button
     * handler and by shouldOverrideUrlLoading.
     */
    int p_cur_btn_sort = 0;
    /**
     * Drawable resource id that readsharefun decodes into the WeChat thumbnail.
     */
    int wx_icon; // 微信图标
    private IWXAPI weixin_api;

    private FrameLayout fLayout_webmain;

    /**
     * Launch extra; 1 turns on the zoom controls and the 30 percent initial scale in onInit.
     */
    private int c_cur_zoom = 0;
    /**
     * Launch extra; 1 makes the share button visible when the page first opens.
     */
    private int c_cur_share = 0;
    /**
     * Fallback share link, title and text from the launch extras, used for blog pages and when no
     * page type matched.
     */
    private String c_cur_share_url = "";
    private String c_cur_share_name = "";
    private String c_cur_share_text = "";
    /**
     * Links that contain this address open the native map screens instead of loading in the
     * WebView.
     */
    private String gpsmap_url = "http://m.travelguide.example/map/webmap.asp";

    private String error_url = "file:///android_asset/error.html";

    /**
     * Prefixes of the site's detail pages. All tests use indexOf, so a URL matches when it merely
     * contains the prefix and query strings may follow. Pages that match any of these keep the
     * share button visible.
     */
    String tmp_url_1 = "http://m.travelguide.example/hotel/info.asp";
    String tmp_url_2 = "http://m.travelguide.example/menpiao/info.asp";
    String tmp_url_3 = "http://m.travelguide.example/xianlu/info.asp";
    String tmp_url_4 = "http://m.travelguide.example/jingdian/info.asp";
    String tmp_url_5 = "http://m.travelguide.example/gonglve/info.asp";
    String tmp_url_6 = "http://m.travelguide.example/city/info.asp";
    String tmp_url_7 = "http://m.travelguide.example/huodong/info.asp";
    String tmp_url_8 = "http://m.travelguide.example/lxs/info.asp";
    String tmp_url_9 = "http://m.travelguide.example/city/weather.asp";
    String tmp_url_10 = "http://m.travelguide.example/city/city_info.asp";
    String tmp_url_11 = "http://m.travelguide.example/city/subjectinfo.asp";
    String tmp_url_12 = "http://m.travelguide.example/android/";
    /**
     * This address starts with tmp_url_12, so the share chain has to test it before tmp_url_12 or
     * the more general branch would take it.
     */
    String tmp_url_12_a = "http://m.travelguide.example/android/jieban.html";
    String tmp_url_13 = "http://m.travelguide.example/iphone/";
    String tmp_url_14 = "http://m.travelguide.example/mobile/";
    String tmp_url_15 = "http://m.travelguide.example/blog/";
    String tmp_url_16 = "http://m.travelguide.example/dt/";
    String tmp_url_17 = "http://jieban.travelguide.example/";
    String tmp_url_jb_help = "http://jieban.travelguide.example/help/index.html";
    /**
     * Links that contain this prefix and a c_id= parameter open the spot's audio guide list
     * instead of a page.
     */
    String tmp_url_music = "http://m.travelguide.example/jingdian/music.asp";// 景点导游
    // APK下载
    String tmp_url_apkdown = "http://m.travelguide.example/pub/down.asp";
    /**
     * A second download page; links to it are consumed by shouldOverrideUrlLoading but open no
     * app.
     */
    String tmp_url_apkdown_yl = "http://www.partnersite.example/public/down.asp";
    String tmp_url_pubdata = "http://m.travelguide.example/pub/readpubdata.asp";
    /**
     * User centre and payment pages; opening either switches btn_web_share into close mode.
     */
    String tmp_url_user = "http://m.travelguide.example/user/";
    String tmp_url_userpay = "http://m.travelguide.example/payment/";
    /**
     * Order jump page; its c_mob parameter decides between opening the order list and the mobile
     * login screen.
     */
    String tmp_url_userorder = "http://m.travelguide.example/user/userorderjump.asp";
    /**
     * Payment return page; reaching it reopens the order list for the logged-in mobile number.
     */
    String tmp_url_alipay_yes = "http://m.travelguide.example/payment/alipay/return_url.asp";
    String tmp_url_alipay_no = "http://m.travelguide.example/payment/alipay/merchant_url.asp";

    // 第三方合作商
    String tmp_url_coop_web_4 = ".ly.com";
    String tmp_url_coop_web_1 = ".taobao.com";
    String tmp_url_coop_web_2 = ".17u.cn";

    private final int NET_ITEM = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so this call stays first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webmain);

        // Registers this activity with the application instance; after a WeChat response
        // readsharefun calls exit(0) on that same instance.
        pubapplication.getInstance().addActivity(this);

        // getInt returns 0 for a missing key, so a caller that leaves out c_zoom or c_share gets
        // no zoom and a hidden share button.
        Bundle bundle = this.getIntent().getExtras();
        c_cur_zoom = bundle.getInt("c_zoom");
        c_cur_share = bundle.getInt("c_share"); // =1显示分享
        c_cur_share_url = bundle.getString("c_share_url");
        c_cur_share_name = bundle.getString("c_share_name");
        c_cur_share_text = bundle.getString("c_share_text");

        // This local hides the field of the same name. A null is turned into "" so that the
        // indexOf checks below cannot throw.
        String c_cur_url = bundle.getString("c_cur_url");
        if (c_cur_url == null) {
            c_cur_url = "";
        }

        // 判断连接类型
        if (((pubapplication) getApplication()).isNetworkWifi()) {
            // 删除WI-FI上网的缓存
            if (((pubapplication) getApplication()).c_pub_cur_wifihint == 0) {
                ((pubapplication) getApplication()).c_pub_cur_wifihint = 1;
                ((pubapplication) getApplication()).clearCacheFolder(
                        this.getCacheDir(), System.currentTimeMillis());
            }
        } else {
            // 手机网络上网提示
            if (c_cur_url.indexOf("i_istp=1") <= 0) {
                if (c_cur_url.indexOf("?") >= 0) {
                    c_cur_url += "&i_istp=1";
                } else {
                    c_cur_url += "?i_istp=1";
                }
            }
            // The application-wide flag is set to 1 before the toast. As a result the Wi-Fi cache
            // clear or the mobile hint runs only for the first page opened while the flag is still
            // 0.
            if (((pubapplication) getApplication()).c_pub_cur_wifihint == 0) {
                ((pubapplication) getApplication()).c_pub_cur_wifihint = 1;
                ((pubapplication) getApplication()).showpubToast(getResources()
                        .getString(R.string.txt_hint_wifi));
            }
        }
        // The API instance has to exist before readsharefun runs, because both the request and the
        // response path send through it.
        weixin_api = WXAPIFactory.createWXAPI(this,
                "YOUR_WEIXIN_APP_ID");

        // Receives the URL after the marker step, so the first load already carries i_istp=1 on
        // mobile networks.
        onInit(c_cur_url);
    }

    private void onInit(String tmp_url) {
        // The overlay is added at full size to the root layout and hidden straight away. Later
        // code only toggles its visibility.
        loadshowFramelayout = super.getLayoutInflater().inflate(
                R.layout.loadshow, null);
        RelativeLayout useryjadd_RLayout = (RelativeLayout) this
                .findViewById(R.id.webmain_RLayout);
        useryjadd_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);

        mWebmainView = (WebView) findViewById(R.id.web_wv1);
        ImageView webbackBtn = (ImageView) findViewById(R.id.web_go_back);
        // The top-left back image goes one step back in the page history only when the network is
        // up and history exists. Otherwise it closes the activity.
        webbackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((pubapplication) getApplication()).isNetworkAvailable()
                        && mWebmainView.canGoBack()) {
                    // While the page is on either of the two partner hosts, the activity is
                    // closed.
                    if (mWebmainView.getUrl().indexOf(tmp_url_coop_web_1) >= 0
                            || mWebmainView.getUrl().indexOf(tmp_url_coop_web_2) >= 0) {
                        webmain.this.finish();
                    }
                    mWebmainView.goBack();
                    ((pubapplication) getApplication()).progress_wait(webmain.this, 500, R.string.wait_message);
                    closeloadshowpar(true, 1000);
                    // Uses the same three-way classification as shouldOverrideUrlLoading. User and
                    // payment pages get the close button. Own-domain pages get the share icon,
                    // which is visible only on the listed detail prefixes. Any other host gets the
                    // close button.
                    String url = mWebmainView.getUrl();
                    if (url.indexOf(tmp_url_user) >= 0
                            || url.indexOf(tmp_url_userpay) >= 0) {
                        p_cur_btn_sort = 1;
                        btn_web_share
                                .setImageResource(R.drawable.filter_cancel);
                        btn_web_share.setVisibility(View.VISIBLE);
                    } else if (url.indexOf(".travelguide.example") >= 0) {
                        p_cur_btn_sort = 0;
                        btn_web_share
                                .setImageResource(R.drawable.icon_share_big);
                        if (url.indexOf(tmp_url_1) >= 0
                                || url.indexOf(tmp_url_2) >= 0
                                || url.indexOf(tmp_url_3) >= 0
                                || url.indexOf(tmp_url_4) >= 0
                                || url.indexOf(tmp_url_5) >= 0
                                || url.indexOf(tmp_url_6) >= 0
                                || url.indexOf(tmp_url_7) >= 0
                                || url.indexOf(tmp_url_8) >= 0
                                || url.indexOf(tmp_url_9) >= 0
                                || url.indexOf(tmp_url_10) >= 0
                                || url.indexOf(tmp_url_11) >= 0
                                || url.indexOf(tmp_url_12) >= 0
                                || url.indexOf(tmp_url_13) >= 0
                                || url.indexOf(tmp_url_14) >= 0
                                || url.indexOf(tmp_url_15) >= 0
                                || url.indexOf(tmp_url_16) >= 0
                                || url.indexOf(tmp_url_17) >= 0) {
                            btn_web_share.setVisibility(View.VISIBLE);
                        } else {
                            btn_web_share.setVisibility(View.GONE);
                        }
                    } else {
                        p_cur_btn_sort = 1;
                        btn_web_share
                                .setImageResource(R.drawable.filter_cancel);
                        btn_web_share.setVisibility(View.VISIBLE);
                    }
                    // Shows or hides the visited/want-to-go bar for the URL just classified.
                    checkshowxqqg(url);
                } else {
                    webmain.this.finish();
                }
            }
        });

        // The bar holding the two mark buttons stays hidden until checkshowxqqg finds a
        // scenic-spot id in the URL.
        fLayout_webmain = (FrameLayout) findViewById(R.id.fLayout_webmain);
        fLayout_webmain.setVisibility(View.GONE);

        btn_webmain_qg = (Button) findViewById(R.id.btn_webmain_qg);
        // Marks the current scenic spot as visited (kind "2"). It needs a spot id and a logged-in
        // user; without a user it opens UserLogin with c_whereclass 0, and without an id it shows
        // a parameter error toast.
        btn_webmain_qg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (c_web_jingdianid.length() != 0) {
                    if (((pubapplication) getApplication()).c_pub_cur_user
                            .length() != 0) {
                        new Thread() { public void run() { // 在后台线程保存，回到界面线程隐藏标注
                        try {
                            String tmp_aaa = ((pubapplication) getApplication())
                                    .saveuserthlink(
                                            "2",
                                            ((pubapplication) getApplication()).c_pub_cur_user,
                                            c_web_jingdianid, "");
                            // A non-empty result from saveuserthlink counts as success. Only then
                            // is the local record updated through UpdateSQLThink with "1","2", and
                            // both mark buttons are hidden.
                            if (tmp_aaa.length() != 0) {
                                ((pubapplication) getApplication())
                                        .UpdateSQLThink(
                                                "1",
                                                "2",
                                                ((pubapplication) getApplication()).c_pub_cur_user,
                                                c_web_jingdianid, "", "", "",
                                                "");
                                runOnUiThread(new Runnable() { public void run() {
                                btn_webmain_qg.setVisibility(View.GONE);
                                btn_webmain_xq.setVisibility(View.GONE);
                                } });
                                // 提示
                                ((pubapplication) getApplication())
                                        .showpubToast("添加成功，该景点您已经标注去过了！");
                            } else {
                                ((pubapplication) getApplication())
                                        .showpubToast("对不起，网络错误！");
                            }
                        } catch (Exception e) {
                            ((pubapplication) getApplication())
                                    .showpubToast("对不起，网络错误！");
                        }
                        } }.start();
                    } else {
                        // 没有登录
                        Intent mainIntent = new Intent();
                        mainIntent.setClass(webmain.this, UserLogin.class);
                        Bundle mainBundle = new Bundle();
                        mainBundle.putInt("c_whereclass", 0);
                        mainIntent.putExtras(mainBundle);
                        startActivity(mainIntent);
                    }
                } else {
                    ((pubapplication) getApplication())
                            .showpubToast("对不起，参数错误！");
                }
            }
        });

        btn_webmain_xq = (Button) findViewById(R.id.btn_webmain_xq);
        // Same flow as the visited button, but it saves kind "3" and records "1","1" locally for
        // want-to-go. A success hides both buttons, because a spot takes only one mark.
        btn_webmain_xq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (c_web_jingdianid.length() != 0) {
                    if (((pubapplication) getApplication()).c_pub_cur_user
                            .length() != 0) {
                        new Thread() { public void run() { // 在后台线程保存，回到界面线程隐藏标注
                        try {
                            String tmp_aaa = ((pubapplication) getApplication())
                                    .saveuserthlink(
                                            "3",
                                            ((pubapplication) getApplication()).c_pub_cur_user,
                                            c_web_jingdianid, "");
                            if (tmp_aaa.length() != 0) {
                                ((pubapplication) getApplication())
                                        .UpdateSQLThink(
                                                "1",
                                                "1",
                                                ((pubapplication) getApplication()).c_pub_cur_user,
                                                c_web_jingdianid, "", "", "",
                                                "");
                                runOnUiThread(new Runnable() { public void run() {
                                btn_webmain_qg.setVisibility(View.GONE);
                                btn_webmain_xq.setVisibility(View.GONE);
                                } });
                                // 提示
                                ((pubapplication) getApplication())
                                        .showpubToast("添加成功，该景点您已经标注想去了！");
                            } else {
                                ((pubapplication) getApplication())
                                        .showpubToast("对不起，网络错误！");
                            }
                        } catch (Exception e) {
                            ((pubapplication) getApplication())
                                    .showpubToast("对不起，网络错误！");
                        }
                        } }.start();
                    } else {
                        // 没有登录
                        Intent mainIntent = new Intent();
                        mainIntent.setClass(webmain.this, UserLogin.class);
                        Bundle mainBundle = new Bundle();
                        mainBundle.putInt("c_whereclass", 0);
                        mainIntent.putExtras(mainBundle);
                        startActivity(mainIntent);
                    }
                } else {
                    ((pubapplication) getApplication())
                            .showpubToast("对不起，参数错误！");
                }
            }
        });

        // Must run after both mark buttons and fLayout_webmain are looked up, because
        // checkshowxqqg changes their visibility. It makes the bar appear for a scenic page opened
        // directly.
        checkshowxqqg(tmp_url);

        btn_web_share = (ImageView) findViewById(R.id.btn_web_share);
        // The initial visibility comes only from the c_share extra. Later navigations change it
        // through the URL classification.
        if (c_cur_share == 1) {
            btn_web_share.setVisibility(View.VISIBLE);
        } else {
            btn_web_share.setVisibility(View.GONE);
        }
        btn_web_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 分享
                if (p_cur_btn_sort == 1) {
                    // 返回
                    webmain.this.finish();
                } else {
                    // Sharing needs a loaded page: a null, empty or about:blank URL ends in the
                    // toast instead.
                    if (mWebmainView.getUrl() != null
                            && mWebmainView.getUrl().length() != 0
                            && !mWebmainView.getUrl().equalsIgnoreCase(
                            "about:blank")) {
                        // Every share starts from the page's current URL and title. The weibo link
                        // is cleared and the text begins with the app's intro phrase, so values
                        // from an earlier share never carry over.
                        wx_icon = R.drawable.icon;
                        c_cur_url = mWebmainView.getUrl();
                        c_cur_weibo_url = "";
                        String c_cur_url_title = mWebmainView.getTitle();
                        c_cur_url_desc = "我正在使用行者搜的“城市攻略”手机应用，";
                        if (c_cur_url.indexOf(tmp_url_1) >= 0) {
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到酒店《 "
                                    + mWebmainView.getTitle() + " 》蛮合适的，";
                            // The test is "> 0" because a full URL can never start with the key.
                            // Without the key the weibo link stays "", which hands the case to the
                            // fallback below.
                            if (c_cur_url.indexOf("c_uid=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("c_uid=") + "c_uid=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://www.travelguide.example/hotels/"
                                        + c_cur_weibo_url + ".html";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_2) >= 0) {
                            wx_icon = R.drawable.icon;
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到景点门票《 "
                                    + mWebmainView.getTitle() + " 》有优惠，";
                            if (c_cur_url.indexOf("c_id=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("c_id=") + "c_id=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://www.travelguide.example/scenery/voucherinfo-"
                                        + c_cur_weibo_url + ".html";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_3) >= 0) {
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到度假线路《 "
                                    + mWebmainView.getTitle() + " 》挺合算的，";
                            if (c_cur_url.indexOf("c_id=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("c_id=") + "c_id=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://www.travelguide.example/travel/lineinfo-"
                                        + c_cur_weibo_url + ".html";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_4) >= 0) {
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到景点《 "
                                    + mWebmainView.getTitle() + " 》挺漂亮的，";
                            if (c_cur_url.indexOf("c_id=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("c_id=") + "c_id=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://www.travelguide.example/scenerylist/"
                                        + c_cur_weibo_url + ".html";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_5) >= 0) {
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到旅游攻略《 "
                                    + mWebmainView.getTitle() + " 》挺有用的，";
                            if (c_cur_url.indexOf("c_id=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("c_id=") + "c_id=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://info.travelguide.example/experiences/"
                                        + c_cur_weibo_url + ".html";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_10) >= 0) {
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到城市《 "
                                    + mWebmainView.getTitle() + " 》介绍挺全的，";
                            if (c_cur_url.indexOf("c_id=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("c_id=") + "c_id=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://www.travelguide.example/citylist/"
                                        + c_cur_weibo_url + ".html";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_7) >= 0) {
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到活动《 "
                                    + mWebmainView.getTitle()
                                    + " 》我们可以去参加一下，";
                            if (c_cur_url.indexOf("c_id=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("c_id=") + "c_id=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://www.travelguide.example/activity/activity_info-"
                                        + c_cur_weibo_url + ".html";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_8) >= 0) {
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到旅行社《 "
                                    + mWebmainView.getTitle() + " 》感觉还可以，";
                            if (c_cur_url.indexOf("c_uid=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("c_uid=") + "c_uid=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://" + c_cur_weibo_url
                                        + ".travelagents.example/";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_9) >= 0) {
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到 一周"
                                    + mWebmainView.getTitle() + "，还有生活指数，";
                            // Weather pages use areano for a city forecast and fall back to s_tjjd
                            // for a scenic-spot forecast. With neither key the weibo link stays
                            // empty.
                            if (c_cur_url.indexOf("areano=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("areano=")
                                        + "areano=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://weather.travelguide.example/city/"
                                        + c_cur_weibo_url + ".html";
                            } else if (c_cur_url.indexOf("s_tjjd=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("s_tjjd=")
                                        + "s_tjjd=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://weather.travelguide.example/scenery/"
                                        + c_cur_weibo_url + ".html";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_11) >= 0) {
                            wx_icon = R.drawable.icon;
                            c_cur_url_desc += "看到旅游专题《 "
                                    + mWebmainView.getTitle() + " 》介绍挺全的，";
                            if (c_cur_url.indexOf("c_id=") > 0) {
                                c_cur_weibo_url = c_cur_url.substring(c_cur_url
                                        .indexOf("c_id=") + "c_id=".length());
                                if (c_cur_weibo_url.indexOf("&") >= 0) {
                                    c_cur_weibo_url = c_cur_weibo_url
                                            .substring(0, c_cur_weibo_url
                                                    .indexOf("&"));
                                }
                                c_cur_weibo_url = "http://info.travelguide.example/subjects/"
                                        + c_cur_weibo_url + ".html";
                            }
                            c_cur_url += "&c_appsort=a10";
                        } else if (c_cur_url.indexOf(tmp_url_12_a) >= 0) {
                            c_cur_url_desc += "看到《 "
                                    + mWebmainView.getTitle()
                                    + " 》旅游交友，出门旅游找个伴蛮好，";
                            c_cur_weibo_url = "http://m.travelguide.example/android/jieban.html";
                        } else if (c_cur_url.indexOf(tmp_url_12) >= 0) {
                            c_cur_url_desc += "看到《 "
                                    + mWebmainView.getTitle()
                                    + " 》，有几个应用蛮有参考价值，";
                            c_cur_weibo_url = "http://m.travelguide.example/";
                        } else if (c_cur_url.indexOf(tmp_url_13) >= 0) {
                            c_cur_url_desc += "看到《 "
                                    + mWebmainView.getTitle()
                                    + " 》，有几个应用蛮有参考价值，";
                            c_cur_weibo_url = "http://m.travelguide.example/";
                        } else if (c_cur_url.indexOf(tmp_url_14) >= 0) {
                            c_cur_url_desc += "看到《 "
                                    + mWebmainView.getTitle() + " 》，";
                            c_cur_weibo_url = "http://m.travelguide.example/";
                        } else if (c_cur_url.indexOf(tmp_url_15) >= 0) {
                            // Blog pages prefer the launch extras for title, text and link, and
                            // use the page's own title and URL when an extra is empty. The closing
                            // phrase below is still appended to a supplied text.
                            if (c_cur_share_name.length() > 0) {
                                c_cur_url_title = c_cur_share_name;
                            }
                            if (c_cur_share_text.length() > 0) {
                                c_cur_url_desc = c_cur_share_text;
                            } else {
                                c_cur_url_desc += "看到《 "
                                        + mWebmainView.getTitle()
                                        + " 》旅途精彩记忆";
                            }
                            if (c_cur_share_url.length() > 0) {
                                c_cur_weibo_url = c_cur_share_url;
                            } else {
                                c_cur_weibo_url = mWebmainView.getUrl();
                            }
                        } else if (c_cur_url.indexOf(tmp_url_16) >= 0) {
                            c_cur_url_desc += "看到《 "
                                    + mWebmainView.getTitle() + " 》旅途动态蛮有趣的";
                            c_cur_weibo_url = mWebmainView.getUrl();
                        } else if (c_cur_url.indexOf(tmp_url_17) >= 0) {
                            c_cur_url_desc += "看到《 "
                                    + mWebmainView.getTitle() + " 》，";
                            c_cur_weibo_url = "http://jieban.travelguide.example/";
                        }
                        // Appended to the text of every branch. The fallback below can replace the
                        // text entirely.
                        c_cur_url_desc += "您可以看看。";

                        // Runs when no branch produced a link, which includes tmp_url_6 pages and
                        // pages outside the list, and when the share-URL extra is longer than two
                        // characters. It then takes the WeChat URL, link, title and text all from
                        // the launch extras.
                        if (c_cur_weibo_url.length() == 0
                                && c_cur_share_url.length() > 2) {
                            c_cur_url = c_cur_share_url;
                            c_cur_weibo_url = c_cur_url;
                            c_cur_url_title = c_cur_share_name;
                            c_cur_url_desc = c_cur_share_text;
                        }

                        // Only the title is passed; readsharefun reads the URL, text, link and
                        // icon from the fields set above.
                        readsharefun(c_cur_url_title);
                    } else {
                        ((pubapplication) getApplication())
                                .showpubToast("内容还没有加载出来，无法分享！");
                    }
                }
            }
        });
        // Returning true tells the WebView the app took care of the link, and false lets it load
        // the URL itself. Every non-empty URL returns true, so loads go through the explicit
        // loadUrl calls below.
        mWebmainView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || url.length() == 0
                        || url.equalsIgnoreCase("about:blank")) {
                    return false;
                } else {
                    String webview_url = url;
                    boolean rbtrue = false;
                    // 广告链接
                    if (url.indexOf(((pubapplication) getApplication()).c_pub_gl_cooptc) >= 0) {
                        mWebmainView
                                .loadUrl(((pubapplication) getApplication()).c_web_tmp_url);
                        rbtrue = true;
                    } else if (url
                            .indexOf(((pubapplication) getApplication()).c_pub_gl_coopxc) >= 0) {
                        mWebmainView
                                .loadUrl(((pubapplication) getApplication()).c_web_tmp_url);
                        rbtrue = true;
                    } else if (url
                            .indexOf(((pubapplication) getApplication()).c_pub_gl_coopzn) >= 0) {
                        mWebmainView
                                .loadUrl(((pubapplication) getApplication()).c_web_tmp_url);
                        rbtrue = true;
                    } else if (url
                            .indexOf(((pubapplication) getApplication()).updatehttp) >= 0) {
                        // 下载更新
                        Uri down_uri = Uri.parse(url);
                        // Update links leave the app: ACTION_VIEW hands the URL to whatever
                        // handler the system picks, typically a browser.
                        Intent down_intent = new Intent(
                                android.content.Intent.ACTION_VIEW, down_uri);
                        startActivity(down_intent);
                        rbtrue = true;
                    } else if (webview_url.indexOf("http://") >= 0) {
                        // The spot id is cleared before routing; checkshowxqqg sets it again
                        // further down when the new URL is a scenic page.
                        c_web_jingdianid = "";
                        if (webview_url.indexOf(tmp_url_music) >= 0
                                && webview_url.indexOf("c_id=") >= 0) {
                            // 景点音乐
                            String c_down_musicid = webview_url
                                    .substring(webview_url.indexOf("c_id=")
                                            + "c_id=".length());
                            // 播放音乐
                            Intent mainIntent = new Intent();
                            mainIntent
                                    .setClass(webmain.this, ArticleList.class);
                            Bundle mainBundle = new Bundle();
                            mainBundle.putString("c_m_userno", c_down_musicid);
                            mainBundle.putInt("c_m_sort", 7);
                            mainBundle.putString("c_m_title", "景点导游解说");
                            mainBundle.putInt("c_m_model", 1);
                            mainIntent.putExtras(mainBundle);
                            startActivity(mainIntent);
                            return true;
                        } else {
                            // Without a network the link is not followed; showWinDialog with code
                            // 6 reports it.
                            if (((pubapplication) getApplication())
                                    .isNetworkAvailable()) {
                                if (!((pubapplication) getApplication())
                                        .isNetworkWifi()) {
                                    // 手机网络上网提示
                                    if (webview_url.indexOf("i_istp=1") <= 0) {
                                        if (webview_url.indexOf("?") >= 0) {
                                            webview_url += "&i_istp=1";
                                        } else {
                                            webview_url += "?i_istp=1";
                                        }
                                    }
                                }
                                // Companion-app links never load a page. The a11 link and the help
                                // page open the jieban app, and a10 opens the youji app, each
                                // started directly when installed and downloaded otherwise. Any
                                // other link to these pages opens nothing and is still consumed.
                                if (webview_url.indexOf(tmp_url_apkdown) >= 0
                                        || webview_url
                                                .indexOf(tmp_url_jb_help) >= 0
                                        || webview_url
                                                .indexOf(tmp_url_apkdown_yl) >= 0) {
                                    if (webview_url.indexOf(tmp_url_apkdown
                                            + "?id=a11") >= 0
                                            || webview_url
                                                    .indexOf(tmp_url_jb_help) >= 0) {
                                        // 搭伴APK
                                        if (((pubapplication) getApplication())
                                                .checkApkExist(webmain.this,
                                                        "com.ixvevio.jieban")) {
                                            Intent intent = new Intent();
                                            intent.setComponent(new ComponentName(
                                                    "com.ixvevio.jieban",
                                                    "com.ixvevio.jieban.splash_main"));
                                            intent.setAction("android.intent.action.VIEW");
                                            startActivity(intent);
                                        } else {
                                            // 程序不存在
                                            jiebanapkdownhint(((pubapplication) getApplication()).down_file_jieban);
                                        }
                                    } else if (webview_url
                                            .indexOf(tmp_url_apkdown + "?id=a10") >= 0) {
                                        // 游记APK
                                        if (((pubapplication) getApplication())
                                                .checkApkExist(webmain.this,
                                                        "com.ixvevio.youji")) {
                                            Intent intent = new Intent();
                                            intent.setComponent(new ComponentName(
                                                    "com.ixvevio.youji",
                                                    "com.ixvevio.youji.splash_main"));
                                            intent.setAction("android.intent.action.VIEW");
                                            startActivity(intent);
                                        } else {
                                            // 程序不存在
                                            jiebanapkdownhint(((pubapplication) getApplication()).down_file_youji);
                                        }
                                    }
                                    return true;
                                } else if (webview_url.indexOf(tmp_url_user) >= 0
                                        || webview_url
                                                .indexOf(tmp_url_userpay) >= 0) {
                                    // 用户中心、支付中心
                                    p_cur_btn_sort = 1;
                                    btn_web_share
                                            .setImageResource(R.drawable.filter_cancel);
                                    btn_web_share.setVisibility(View.VISIBLE);
                                } else if (webview_url.indexOf(".travelguide.example") >= 0) {
                                    // 分享
                                    p_cur_btn_sort = 0;
                                    btn_web_share
                                            .setImageResource(R.drawable.icon_share_big);
                                    if (webview_url.indexOf(tmp_url_1) >= 0
                                            || webview_url.indexOf(tmp_url_2) >= 0
                                            || webview_url.indexOf(tmp_url_3) >= 0
                                            || webview_url.indexOf(tmp_url_4) >= 0
                                            || webview_url.indexOf(tmp_url_5) >= 0
                                            || webview_url.indexOf(tmp_url_6) >= 0
                                            || webview_url.indexOf(tmp_url_7) >= 0
                                            || webview_url.indexOf(tmp_url_8) >= 0
                                            || webview_url.indexOf(tmp_url_9) >= 0
                                            || webview_url
                                                    .indexOf(tmp_url_10) >= 0
                                            || webview_url
                                                    .indexOf(tmp_url_11) >= 0
                                            || webview_url
                                                    .indexOf(tmp_url_12) >= 0
                                            || webview_url
                                                    .indexOf(tmp_url_13) >= 0
                                            || webview_url
                                                    .indexOf(tmp_url_14) >= 0
                                            || webview_url
                                                    .indexOf(tmp_url_15) >= 0
                                            || url.indexOf(tmp_url_16) >= 0
                                            || url.indexOf(tmp_url_17) >= 0) {
                                        btn_web_share.setVisibility(View.VISIBLE);
                                    } else {
                                        btn_web_share.setVisibility(View.GONE);
                                    }
                                } else {
                                    p_cur_btn_sort = 1;
                                    btn_web_share
                                            .setImageResource(R.drawable.filter_cancel);
                                    btn_web_share.setVisibility(View.VISIBLE);
                                }
                                checkshowxqqg(webview_url);
                                // Picks where the link goes: partner window, native map, order
                                // gate, payment return, or a plain load in this WebView.
                                if (url.indexOf(tmp_url_coop_web_4) >= 0) {
                                    callopenwebtwo(url);
                                } else if (url.indexOf(gpsmap_url) >= 0) {
                                    String c_tmp_areaurl = url;
                                    String c_tmp_area = ""; // 区域号
                                    String c_tmp_lb = ""; // 类别
                                    String c_tmp_id = ""; // 编号
                                    String c_tmp_lat = ""; // 纬度
                                    String c_tmp_lng = ""; // 经度
                                    // 显示地图
                                    if (c_tmp_areaurl.indexOf("areano=") >= 0) {
                                        // c_lb
                                        if (c_tmp_areaurl.indexOf("c_lb=") >= 0) {
                                        // Example:
                                        // "webmap.asp?c_lb=2&areano=0571&c_id=9&c_lat=30.2&c_lng=120.1"
                                        // yields lb "2", area "0571", id "9", lat "30.2" and lng
                                        // "120.1".
                                        c_tmp_areaurl = c_tmp_areaurl
                                                .substring(c_tmp_areaurl
                                                        .indexOf("c_lb=")
                                                        + "c_lb=".length());
                                        if (c_tmp_areaurl.indexOf("&") >= 0) {
                                            c_tmp_lb = c_tmp_areaurl
                                                    .substring(0, c_tmp_areaurl
                                                            .indexOf("&"));
                                        } else {
                                            c_tmp_lb = c_tmp_areaurl;
                                        }
                                        }
                                        // areano
                                        c_tmp_areaurl = c_tmp_areaurl
                                                .substring(c_tmp_areaurl
                                                        .indexOf("areano=")
                                                        + "areano=".length());
                                        if (c_tmp_areaurl.indexOf("&") >= 0) {
                                            c_tmp_area = c_tmp_areaurl
                                                    .substring(0, c_tmp_areaurl
                                                            .indexOf("&"));
                                        } else {
                                            c_tmp_area = c_tmp_areaurl;
                                        }
                                        // c_id
                                        if (c_tmp_areaurl.indexOf("c_id=") >= 0) {
                                            c_tmp_areaurl = c_tmp_areaurl
                                                    .substring(c_tmp_areaurl
                                                            .indexOf("c_id=")
                                                            + "c_id=".length());
                                            if (c_tmp_areaurl.indexOf("&") >= 0) {
                                                c_tmp_id = c_tmp_areaurl
                                                        .substring(
                                                                0,
                                                                c_tmp_areaurl
                                                                        .indexOf("&"));
                                            } else {
                                                c_tmp_id = c_tmp_areaurl;
                                            }
                                        }
                                        // lat
                                        if (c_tmp_areaurl.indexOf("c_lat=") >= 0) {
                                            c_tmp_areaurl = c_tmp_areaurl
                                                    .substring(c_tmp_areaurl
                                                            .indexOf("c_lat=")
                                                            + "c_lat=".length());
                                            if (c_tmp_areaurl.indexOf("&") >= 0) {
                                                c_tmp_lat = c_tmp_areaurl
                                                        .substring(
                                                                0,
                                                                c_tmp_areaurl
                                                                        .indexOf("&"));
                                            } else {
                                                c_tmp_lat = c_tmp_areaurl;
                                            }
                                        }
                                        // lng
                                        if (c_tmp_areaurl.indexOf("c_lng=") >= 0) {
                                            c_tmp_areaurl = c_tmp_areaurl
                                                    .substring(c_tmp_areaurl
                                                            .indexOf("c_lng=")
                                                            + "c_lng=".length());
                                            if (c_tmp_areaurl.indexOf("&") >= 0) {
                                                c_tmp_lng = c_tmp_areaurl
                                                        .substring(
                                                                0,
                                                                c_tmp_areaurl
                                                                        .indexOf("&"));
                                            } else {
                                                c_tmp_lng = c_tmp_areaurl;
                                            }
                                        }
                                    }
                                    // Missing coordinates and category default to "0", so the
                                    // parse calls below always get a numeric string when the keys
                                    // are absent.
                                    if (c_tmp_lat.length() == 0) {
                                        c_tmp_lat = "0";
                                    }
                                    if (c_tmp_lng.length() == 0) {
                                        c_tmp_lng = "0";
                                    }
                                    if (c_tmp_lb.length() == 0) {
                                        c_tmp_lb = "0"; // 无类别时地图用默认类型
                                    }
                                    // 显示地图
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // With an id the link opens the route map for that id. Without
                                    // one it opens the area map with the fixed options below:
                                    // scale "0.01", empty type and price, and c_isgw set to 1.
                                    if (c_tmp_id.length() != 0) {
                                        // 当地交通线路图
                                        intent.setClass(webmain.this,
                                                mapRoute.class);
                                        bundle.putString("c_id", c_tmp_id);
                                        bundle.putString("c_areano", c_tmp_area);
                                        bundle.putDouble("c_lat", Float
                                                .parseFloat(c_tmp_lat));
                                        bundle.putDouble("c_lng", Float
                                                .parseFloat(c_tmp_lng));
                                        bundle.putInt("c_lb",
                                                Integer.parseInt(c_tmp_lb));
                                    } else {
                                        intent.setClass(webmain.this,
                                                mapshow.class);
                                        bundle.putString("c_areano", c_tmp_area);
                                        bundle.putString("c_areaname", "");
                                        bundle.putString("c_gl", "0.01");
                                        bundle.putString("c_type", "");
                                        bundle.putString("c_price", "");
                                        bundle.putDouble("c_lat", Float
                                                .parseFloat(c_tmp_lat));
                                        bundle.putDouble("c_lng", Float
                                                .parseFloat(c_tmp_lng));
                                        bundle.putInt("c_lb",
                                                Integer.parseInt(c_tmp_lb));
                                        bundle.putInt("c_isdw", 0);
                                        bundle.putInt("c_ishint", 0);
                                        bundle.putInt("c_isgw", 1);
                                    }
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // 需要登录（特定用户）
                                } else if (webview_url
                                        .indexOf(tmp_url_userorder) >= 0) {
                                    // The c_mob value is cut out up to the next "&". Without it
                                    // nothing happens and the page is not loaded.
                                    String c_tmp_orderurl = webview_url;
                                    String c_tmp_mob = "";
                                    if (c_tmp_orderurl.indexOf("c_mob=") >= 0) {
                                        c_tmp_orderurl = c_tmp_orderurl
                                                .substring(c_tmp_orderurl
                                                        .indexOf("c_mob=")
                                                        + "c_mob=".length());
                                        if (c_tmp_orderurl.indexOf("&") >= 0) {
                                            c_tmp_mob = c_tmp_orderurl
                                                    .substring(
                                                            0,
                                                            c_tmp_orderurl
                                                                    .indexOf("&"));
                                        } else {
                                            c_tmp_mob = c_tmp_orderurl;
                                        }
                                    }
                                    if (c_tmp_mob.length() != 0) {
                                        // The mobile number is compared with the logged-in one
                                        // case-insensitively. On a match the order list opens in a
                                        // fresh webmain with sharing off and this one closes;
                                        // otherwise the mobile login screen opens.
                                        if (c_tmp_mob
                                                .equalsIgnoreCase(((pubapplication) getApplication()).c_pub_cur_mob)) {
                                            // 查看订单
                                            String c_ac = "";
                                            // The access code is the lowercase MD5 of "moblogin_"
                                            // + mobile + GetNowDate(1). The same date string goes
                                            // into the URL as c_acdate next to the digest.
                                            c_ac = "moblogin_"
                                                    + ((pubapplication) getApplication()).c_pub_cur_mob
                                                    + ((pubapplication) getApplication())
                                                            .GetNowDate(1);
                                            c_ac = MD5.lowMD5(c_ac);
                                            Intent intent = new Intent();
                                            intent.setClass(webmain.this,
                                                    webmain.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("c_zoom", 0);
                                            bundle.putInt("c_share", 0);
                                            bundle.putString(
                                                    "c_cur_url",
                                                    "http://m.travelguide.example/user/order.asp?c_mob="
                                                            + ((pubapplication) getApplication()).c_pub_cur_mob
                                                            + "&c_ac="
                                                            + c_ac
                                                            + "&c_acdate="
                                                            + ((pubapplication) getApplication())
                                                                    .GetNowDate(1));
                                            bundle.putString("c_share_url", "");
                                            bundle.putString("c_share_name", "");
                                            bundle.putString("c_share_text", "");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            webmain.this.finish();
                                        } else {
                                            // 登陆
                                            Intent intent = new Intent();
                                            intent.setClass(webmain.this,
                                                    MobLogin.class);
                                            startActivity(intent);
                                        }
                                    }
                                    // 支付完成，返回
                                } else if (webview_url
                                        .indexOf(tmp_url_alipay_yes) >= 0) {
                                    // After payment, a non-empty logged-in mobile number reopens
                                    // the order list the same way as the order gate. Without one
                                    // the user is sent to the mobile login screen.
                                    if (((pubapplication) getApplication()).c_pub_cur_mob
                                            .length() != 0) {
                                        // 查看订单
                                        String c_ac = "";
                                        c_ac = "moblogin_"
                                                + ((pubapplication) getApplication()).c_pub_cur_mob
                                                + ((pubapplication) getApplication())
                                                        .GetNowDate(1);
                                        c_ac = MD5.lowMD5(c_ac);
                                        Intent intent = new Intent();
                                        intent.setClass(webmain.this,
                                                webmain.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("c_zoom", 0);
                                        bundle.putInt("c_share", 0);
                                        bundle.putString(
                                                "c_cur_url",
                                                "http://m.travelguide.example/user/order.asp?c_mob="
                                                        + ((pubapplication) getApplication()).c_pub_cur_mob
                                                        + "&c_ac="
                                                        + c_ac
                                                        + "&c_acdate="
                                                        + ((pubapplication) getApplication())
                                                                .GetNowDate(1));
                                        bundle.putString("c_share_url", "");
                                        bundle.putString("c_share_name", "");
                                        bundle.putString("c_share_text", "");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        webmain.this.finish();
                                    } else {
                                        // 登陆
                                        Intent intent = new Intent();
                                        intent.setClass(webmain.this,
                                                MobLogin.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Ordinary links load here, carrying the i_istp marker on
                                    // mobile networks.
                                    mWebmainView.loadUrl(webview_url);
                                }
                            } else {
                                // 加载失败
                                ((pubapplication) getApplication()).showWinDialog(
                                        webmain.this, 6);
                            }
                        }
                        rbtrue = true;
                    } else if (webview_url.indexOf("tel:") >= 0) {
                        // Dials the text after the first four characters. For example "tel:12345"
                        // opens the dialer with 12345 filled in, without placing the call.
                        Intent mIntent = new Intent(
                                "android.intent.action.DIAL", Uri
                                        .parse("tel:" + webview_url.substring(4)));
                        startActivity(mIntent);
                        rbtrue = true;
                    } else {
                        mWebmainView.loadUrl(webview_url);
                        rbtrue = true;
                    }
                    return rbtrue;
                }
            }

            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // On a load error the WebView steps back when history exists; otherwise the
                // activity closes. The toast shows in either case.
                if (mWebmainView.canGoBack()) {
                    mWebmainView.goBack();
                } else {
                    webmain.this.finish();
                }
                ((pubapplication) getApplication()).showpubToast("加载错误，请重新打开！");
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the overlay as each page starts. The 10-second task hides it even if
                // onPageFinished never arrives.
                closeloadshowpar(true, 1000);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadshowFramelayout.setVisibility(View.GONE);
                    }
                }, 10000);
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                // Hides the overlay one second after the page finishes, not at once.
                closeloadshowpar(false, 1000);
                super.onPageFinished(view, url);
            }
        });
        // 弹窗提示
        mWebmainView.setWebChromeClient(new WebChromeClient() {
            // Page alert() calls appear as a native, non-cancelable dialog. result.confirm() on OK
            // releases the waiting script, and returning true stops the WebView's own alert.
            public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {
                new AlertDialog.Builder(webmain.this)
                        .setTitle(R.string.hint_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }
        });
        mWebmainView.getSettings().setLoadWithOverviewMode(true);
        mWebmainView.getSettings().setUseWideViewPort(true);
        mWebmainView.getSettings().setSupportMultipleWindows(true);
        mWebmainView.getSettings().setUseWideViewPort(true);
        mWebmainView.getSettings().setJavaScriptEnabled(true);
        mWebmainView.getSettings().setAllowFileAccess(true);
        if (c_cur_zoom == 1) {
            // The zoom mode starts at 30 percent scale with the built-in controls on, for pages
            // meant to be zoomed.
            mWebmainView.setInitialScale(30);// 初始缩放比例
            mWebmainView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
            mWebmainView.getSettings().setSupportZoom(true);
        } else {
            mWebmainView.getSettings().setBuiltInZoomControls(false); // 不显示缩放按钮
        }

        mWebmainView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (tmp_url.indexOf("http://") >= 0) {
            if (((pubapplication) this.getApplication()).isNetworkAvailable()) {
                mWebmainView.loadUrl(tmp_url);
            } else {
                // 加载失败
                ((pubapplication) getApplication()).showWinDialog(
                        webmain.this, 6);
            }
        } else {
            mWebmainView.loadUrl(tmp_url);
        }
    }

    /**
     * Scenic-spot id of the current page. checkshowxqqg sets it, shouldOverrideUrlLoading clears
     * it, and the two mark buttons read it; "" means no spot.
     */
    private String c_web_jingdianid = "";

    // 景点页显示去过、想去
    private void checkshowxqqg(String tmp_url) {
        // Example: ".../jingdian/info.asp?c_id=123&i_istp=1" gives "123" and shows the bar. The
        // buttons are made visible again because a successful mark hides them. Any other URL hides
        // the bar and leaves the id empty.
        c_web_jingdianid = "";
        if (tmp_url.indexOf(tmp_url_4) >= 0 && tmp_url.indexOf("c_id=") >= 0) {
            c_web_jingdianid = tmp_url.substring(tmp_url.indexOf("c_id=")
                    + "c_id=".length());
            if (c_web_jingdianid.indexOf("&") >= 0) {
                c_web_jingdianid = c_web_jingdianid.substring(0,
                        c_web_jingdianid.indexOf("&"));
            }
            btn_webmain_qg.setVisibility(View.VISIBLE);
            btn_webmain_xq.setVisibility(View.VISIBLE);
            fLayout_webmain.setVisibility(View.VISIBLE);
        } else {
            fLayout_webmain.setVisibility(View.GONE);
        }
    }

    // 分享
    private void readsharefun(final String c_cur_url_title) {
        // The menu entries come from R.array.send_share_item. Index 0 opens the weibo screen, and
        // 1 and 2 share to WeChat friends and moments.
        MMAlert.showAlert(this, getString(R.string.send_share), getResources()
                .getStringArray(R.array.send_share_item), null,
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                        // 微博
                        case 0:
                            Intent mainIntent = new Intent();
                            mainIntent.setClass(webmain.this, ShareWeibo.class);
                            Bundle bundle = new Bundle();
                            // 当前用户
                            bundle.putString("c_user",
                                    ((pubapplication) getApplication()).c_pub_cur_user);
                            bundle.putString("c_title", c_cur_url_desc + "地址："
                                    + c_cur_weibo_url);
                            bundle.putString("c_pic", "");
                            mainIntent.putExtras(bundle);
                            startActivity(mainIntent);
                            break;
                        // 微信
                        case 1:
                        case 2:
                            // Sharing to WeChat requires the com.tencent.mm package; otherwise a
                            // toast says it is not installed.
                            if (((pubapplication) getApplication())
                                    .checkApkExist(webmain.this, "com.tencent.mm")) {
                                // The message wraps c_cur_url as a web page, using the given
                                // title, the built text, and a thumbnail from wx_icon converted by
                                // the application's bmpToByteArray.
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = c_cur_url;
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = c_cur_url_title;
                                msg.description = c_cur_url_desc;

                                Bitmap thumb = BitmapFactory.decodeResource(
                                        webmain.this.getResources(), wx_icon);
                                int i_size = 100;
                                msg.thumbData = ((pubapplication) getApplication())
                                        .bmpToByteArray(thumb, true, 0, i_size);

                                // With no stored WeChat bundle the app starts the share itself: a
                                // request with a fresh transaction id and scene 0 for a friend or
                                // 1 for moments.
                                if (pubapplication.weixin_bundle == null) {
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = ((pubapplication) getApplication())
                                            .weixin_buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
                                    req.message = msg;
                                    if (whichButton == 1) {
                                        req.scene = 0; // 好友
                                    } else {
                                        req.scene = 1; // 朋友圈
                                    }
                                    weixin_api.sendReq(req);
                                } else {
                                    // With a stored bundle, WeChat asked this app for content. The
                                    // message is sent back as a response under the stored
                                    // transaction, then this activity closes and the application
                                    // exits.
                                    GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                                    resp.transaction = pubapplication.weixin_getTransaction();
                                    resp.message = msg;
                                    weixin_api.sendResp(resp);
                                    webmain.this.finish();
                                    pubapplication.getInstance().exit(0);
                                }
                            } else {
                                ((pubapplication) getApplication())
                                        .showpubToast("您还没有安装微信，无法分享！");
                            }
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    // 合作站点打开新窗口
    private void callopenwebtwo(String c_url) {
        // Without a network only a toast is shown. Otherwise the partner URL opens in coopwebmain
        // with the overlay shown, and the overlay is scheduled to hide one second later.
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            // 加载
            closeloadshowpar(true, 1000);
            Intent mainIntent = new Intent();
            mainIntent.setClass(webmain.this, coopwebmain.class);
            Bundle bundle = new Bundle();
            bundle.putString("c_cur_url", c_url);
            mainIntent.putExtras(bundle);
            startActivity(mainIntent);
            // 加载取消
            closeloadshowpar(false, 1000);
        } else {
            // 加载失败
            ((pubapplication) getApplication()).showpubToast(getResources()
                    .getString(R.string.net_message));
        }
    }

    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // The hardware back key steps back in history when online and history exists, and consumes
        // the key. Otherwise it closes the activity, with no partner-host check like the on-screen
        // back button has.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (((pubapplication) getApplication()).isNetworkAvailable()
                    && mWebmainView.canGoBack()) {
                mWebmainView.goBack();
                return true;
            } else {
                webmain.this.finish();
            }
        }
        return false;
    }

    /**
     * true shows the overlay at once; false hides it after i_time milliseconds. new Handler()
     * binds to the calling thread's Looper, so this must be called from the UI thread.
     */
    private void closeloadshowpar(boolean b_flag, int i_time) {
        if (b_flag) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, i_time);
        }
    }

    // 下载搭伴
    private void jiebanapkdownhint(String tmp_apk) {
        // 后台下载
        String tmp_dygd = "android.intent.action.webmainservice";
        if (aReceiver == null) { // 同一页面只注册一次，关闭页面时注销
        aReceiver = new Jieban_Receiver();
        IntentFilter aFilter = new IntentFilter();
        aFilter.addAction(tmp_dygd);
        // The broadcast permission from the application restricts which senders can reach this
        // receiver. The same action string is passed to apk_updatedown, which starts the download
        // of tmp_apk.
        registerReceiver(aReceiver, aFilter, ((pubapplication) getApplication()).pub_broadcast_permission, null);
        }
        ((pubapplication) getApplication()).apk_updatedown(webmain.this,
                tmp_apk, tmp_dygd);
    }

    /**
     * Null until the first companion-app download registers it; onDestroy checks it before
     * unregistering.
     */
    private Jieban_Receiver aReceiver = null;

    private class Jieban_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tmp_sort = intent.getStringExtra("c_send_sort");
            String tmp_text = intent.getStringExtra("c_send_text");
            // Only broadcasts whose c_send_sort is "2" act, and they install the file named in
            // c_send_text. Other sort values are ignored.
            if (tmp_sort.equals("2")) {
                apk_update(tmp_text);
            }
        }
    }

    private void apk_update(String tmp_apk) {
        // An empty file name falls back to the jieban download. The name is appended straight to
        // pub_cur_sdcard, and the file is opened with the APK MIME type so the system package
        // installer handles it.
        if (tmp_apk.length() == 0) {
            tmp_apk = ((pubapplication) getApplication()).down_file_jieban;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(new File(
                        ((pubapplication) getApplication()).pub_cur_sdcard
                                + tmp_apk)),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * These lifecycle overrides only call through to Activity and add no behaviour.
     */
    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        // The receiver is unregistered only when it was registered, since unregistering an unknown
        // receiver throws IllegalArgumentException.
        if (aReceiver != null) {
            unregisterReceiver(aReceiver);
        }
        super.onDestroy();
    }

}
