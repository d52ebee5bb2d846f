package com.ixvevio.city;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局应用：当前用户、定位、远程设置、公共数据库和各页面共用的函数。
 */
public class pubapplication extends Application {
	private static pubapplication instance;
	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

	/*当前用户，从 ixvevio_user 恢复*/
	public String c_pub_cur_user = "";
	public String c_pub_cur_name = "";
	public String c_pub_cur_mob = "";
	public String c_pub_cur_pic = "";
	public String c_pub_cur_locpic = "";
	public String c_pub_cur_sex = "";
	public String c_pub_cur_rsgy = "";
	public String c_pub_cur_area = "";
	public String c_pub_cur_areaname = "";
	public String c_pub_cur_lat = "";
	public String c_pub_cur_lng = "";
	public String c_pub_cur_mrbg = "";
	public String c_pub_cur_swb_uid = "";
	public String c_pub_cur_swb_user = "";
	public String c_pub_cur_swb_name = "";
	public String c_pub_cur_qwb_user = "";
	public String c_pub_cur_qwb_name = "";
	public String c_pub_cur_isweibo = "0;0"; //新浪;腾讯 是否自动发微博
	public int c_pub_cur_displaymetrics = 0; //屏幕宽度

	/*远程设置，由 XCBackService 从 update.txt 更新*/
	public String c_tmp_cdn_server_url = "http://kgp-cdn.xiachichi.com/safe_image?url=";
	public boolean c_tmp_farm1_flickr = false, c_tmp_farm2_flickr = false, c_tmp_farm3_flickr = false;
	public boolean c_tmp_farm4_flickr = false, c_tmp_farm5_flickr = false, c_tmp_farm6_flickr = false;
	public boolean c_tmp_farm7_flickr = false, c_tmp_farm8_flickr = false, c_tmp_farm9_flickr = false;
	public String c_web_tmp_url = "about:blank";
	public String c_read_mpubxml_url = "http://m.travelguide.example/pub/readpubxml.asp";
	public String c_read_zbpt_xml = "http://m.travelguide.example/pub/zbptdataxml.asp";
	public String c_pub_gl_domainxc = "http://m.ctrip.com";
	public String c_pub_gl_domaintc = "http://m.ly.com";
	public String c_pub_gl_domainzn = "http://m.zhuna.cn";
	public String c_pub_gl_cooptc = ".ly.com/pub/download";
	public String c_pub_gl_coopxc = ".ctrip.com/m/download";
	public String c_pub_gl_coopzn = ".zhuna.cn/download";
	public String c_pub_gl_coopdp = "dianping.com/download";
	public String updatehttp = "https://update.example/down/";
	public String down_file_jieban = "ixvevio_jieban.apk";
	public String down_file_youji = "ixvevio_youji.apk";
	public String c_pub_Tuijian_ReadFlag = "1"; //"0" 关闭推荐
	public String mDianPing_App_ReadFlag = "1"; //"0" 关闭点评
	public String c_pub_Ads_ReadFlag = "0";
	public String c_pub_Tg_ReadFlag = "0";
	public String c_pub_moren_wb_info = "我正在用城市旅游指南看目的地、攻略和景点。";
	public String c_pub_moren_wb_jieban = "旅游结伴，找到同路的伙伴。";
	public int i_pub_back_upflag = 0; //2 检查更新
	public boolean c_pub_cur_upflag = false; //正在检查更新
	public int c_pub_cur_wifihint = 0;

	/*第三方的键*/
	public String APP_ID = "YOUR_WX_APP_ID";
	public String weixin_key = "YOUR_WX_APP_ID";
	public String mSina_Weibo_KEY = "YOUR_SINA_APP_KEY";
	public String mSina_Weibo_URL = "http://www.travelguide.example/weibo/callback";
	public String mSina_Weibo_SCOPE = "all";
	public String mQQ_Weibo_KEY = "801000000";
	public String mQQ_Weibo_SECRET = "YOUR_QQ_APP_SECRET";
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";
	public double latdeviation = 1.0;
	public double lngdeviation = 1.0;

	/*存储路径*/
	public String pub_cur_sdcard = "/sdcard/";
	public String PIC_TEMP_PATH = Environment.getExternalStorageDirectory() + "/ixvevio_pic_temp/";
	public String PIC_TEMP_PATH_MOB = "";
	public String IMAGE_CACHE_DIR = "thumbs";

	/*数据库与定位*/
	public SQLiteHelper pub_mOpenHelper;
	public SQLiteDatabase pub_database;
	public LocationClient pub_mLocClient;

	/*微信请求*/
	public static Bundle weixin_bundle = null;

	private Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mainHandler = new Handler(Looper.getMainLooper());
		PIC_TEMP_PATH_MOB = getFilesDir() + "/ixvevio_pic_temp/";
		pub_mLocClient = new LocationClient(this);
		checktablecolumn();
		readsessionuser();
	}

	public static pubapplication getInstance() {
		return instance;
	}

	//加入activity
	public void addActivity(Activity activity) {
		activityList.add(new WeakReference<Activity>(activity));
	}

	//删除所有activities
	public void exit(int code) {
		for (WeakReference<Activity> a : activityList) {
			if (a.get() != null && !a.get().isFinishing()) {
				a.get().finish();
			}
		}
		activityList.clear();
	}

	/******************************************************************************************/
	/*数据库*/
	//初始化数据库：首次运行复制预置库，再打开
	public void checktablecolumn() {
		if (pub_database != null && pub_database.isOpen()) {
			return;
		}
		File dbfile = getDatabasePath(SQLiteHelper.DB_NAME);
		if (!dbfile.exists()) {
			try {
				dbfile.getParentFile().mkdirs();
				InputStream in = getResources().openRawResource(R.raw.auyoudata);
				OutputStream out = new FileOutputStream(dbfile);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				dbfile.delete();
			}
		}
		pub_mOpenHelper = new SQLiteHelper(this);
		pub_database = pub_mOpenHelper.getWritableDatabase();
	}

	//恢复登录的用户
	private void readsessionuser() {
		Cursor c = pub_database.rawQuery("SELECT * FROM " + SQLiteHelper.TB_NAME_USER + " where iIsOne='1'", null);
		if (c.moveToFirst()) {
			c_pub_cur_user = readcol(c, "cUid");
			c_pub_cur_name = readcol(c, "cName");
			c_pub_cur_mob = readcol(c, "cMob");
			c_pub_cur_pic = readcol(c, "cUserPic");
			c_pub_cur_locpic = readcol(c, "cUserlocPic");
			c_pub_cur_sex = readcol(c, "cSex");
			c_pub_cur_rsgy = readcol(c, "cRsgy");
			c_pub_cur_mrbg = readcol(c, "cmrbg").equals("0") ? "" : readcol(c, "cmrbg");
			c_pub_cur_swb_uid = readcol(c, "cSWeibo_uid");
			c_pub_cur_swb_user = readcol(c, "cSWeibo_user");
			c_pub_cur_swb_name = readcol(c, "cSWeibo_name");
			c_pub_cur_qwb_user = readcol(c, "cQWeibo_user");
			c_pub_cur_qwb_name = readcol(c, "cQWeibo_name");
		}
		c.close();
	}

	private String readcol(Cursor c, String col) {
		String s = c.getString(c.getColumnIndex(col));
		return s == null ? "" : s;
	}

	//读取数据版本信息：参数全空时返回广告图片，否则替换版本记录
	public String UpdateSQLVersion(String cdate, String cloginpic, String cbb, String ccolor, String cshow) {
		if (cdate.length() == 0 && cloginpic.length() == 0 && cbb.length() == 0 && ccolor.length() == 0 && cshow.length() == 0) {
			String pic = "";
			Cursor c = pub_database.rawQuery("SELECT cloginpic FROM " + SQLiteHelper.TB_NAME_VERSION, null);
			if (c.moveToFirst() && c.getString(0) != null) {
				pic = c.getString(0);
			}
			c.close();
			return pic;
		}
		pub_database.delete(SQLiteHelper.TB_NAME_VERSION, null, null);
		pub_database.execSQL("INSERT INTO " + SQLiteHelper.TB_NAME_VERSION + "(cdate,cloginpic,cbb,ccolor,cshow) values(?,?,?,?,?)",
				new Object[] { cdate, cloginpic, cbb, ccolor, cshow });
		return cloginpic;
	}

	//由坐标定位所在地区：最近的城市，返回 "地区编号@$@地区名"
	public String readmapzbtoarea(String c_lat, String c_lng) {
		String area = "";
		try {
			Cursor c = pub_database.rawQuery("SELECT areano,name FROM area order by (cGLat-?)*(cGLat-?)+(cGLng-?)*(cGLng-?) limit 1",
					new String[] { c_lat, c_lat, c_lng, c_lng });
			if (c.moveToFirst()) {
				area = c.getString(0) + "@$@" + c.getString(1);
			}
			c.close();
		} catch (Exception e) {
		}
		return area;
	}

	/******************************************************************************************/
	/*定位*/
	//启动定位程序
	public void readlocationclient() {
		pub_mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				c_pub_cur_lat = String.valueOf(location.getLatitude());
				c_pub_cur_lng = String.valueOf(location.getLongitude());
			}
		});
		pub_mLocClient.start();
	}

	/******************************************************************************************/
	/*界面、网络、日期*/
	public void showpubToast(final String msg) {
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(pubapplication.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isNetworkWifi() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	//1 日期，2 日期时间
	public String GetNowDate(int mode) {
		return new SimpleDateFormat(mode == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		try {
			return ((BitmapDrawable) drawable).getBitmap();
		} catch (Exception e) {
			return null;
		}
	}
}
