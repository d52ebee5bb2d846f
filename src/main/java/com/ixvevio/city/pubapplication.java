/*
 * Holds the state that screens share: the signed-in user's profile fields, remotely tunable
 * settings and endpoints, one open SQLite database and the location and map clients, plus helper
 * routines the screens call. onCreate builds the main-thread handler and the private image cache
 * path, starts the location and map managers, copies the bundled database on first run and opens
 * it, and then restores the current user from the user table. Every database helper uses
 * pub_database, so each one depends on onCreate having run first. Server helpers add a date-based
 * check string to each request, turn an "http_error_400" reply into an empty string, and parse XML
 * or JSON replies into list adapters. The sharing helpers post images to WeChat or Weibo. When
 * WeChat opened the app with a request (weixin_bundle is set), the image goes back as a response
 * and every tracked activity is finished.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.ixvevio.city.image.GridPhotoSeri;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 全局应用：当前用户、定位、远程设置、公共数据库和各页面共用的函数。
 */
public class pubapplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null if it is called before the application object
	 * is created.
	 */
	private static pubapplication instance;
	/**
	 * Weak references let finished activities be garbage-collected. Entries are removed only by
	 * exit, so the list grows by one with each addActivity call.
	 */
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
	public String pub_broadcast_permission = "com.ixvevio.city.permission.BROADCAST"; //页面接收广播所需的权限，只有本应用持有
	public String down_file_city = "ixvevio_city.apk"; //本程序的更新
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
	/**
	 * Copied from APP_ID when the object is constructed, so a later change to APP_ID does not
	 * reach weixin_key.
	 */
	public String weixin_key = APP_ID; //微信分享
	public String mSina_Weibo_KEY = "YOUR_SINA_APP_KEY";
	public String mSina_Weibo_URL = "http://www.travelguide.example/weibo/callback";
	public String mSina_Weibo_SCOPE = "all";
	public String mQQ_Weibo_KEY = "801000000";
	public String mQQ_Weibo_SECRET = "YOUR_QQ_APP_SECRET";
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";
	public double latdeviation = 1.0;
	public double lngdeviation = 1.0;

	/*存储路径*/
	public String pub_cur_sdcard = Environment.getExternalStorageDirectory().getPath().replaceFirst("^/mnt", "") + "/"; //存储卡根目录，去掉 /mnt
	/**
	 * Unlike pub_cur_sdcard, this keeps the full external storage path. getImageURI uses it when a
	 * card is mounted, and DeleteSQLDownMusic deletes downloaded files from it.
	 */
	public String PIC_TEMP_PATH = Environment.getExternalStorageDirectory() + "/ixvevio_pic_temp/";
	/**
	 * Filled in onCreate, because getFilesDir needs the base context, which is attached only after
	 * the field initializers run.
	 */
	public String PIC_TEMP_PATH_MOB = "";
	public String IMAGE_CACHE_DIR = "thumbs";

	/*数据库与定位*/
	public SQLiteHelper pub_mOpenHelper;
	/**
	 * One writable connection shared by all the database helpers below. checktablecolumn opens it
	 * once.
	 */
	public SQLiteDatabase pub_database;
	public LocationClient pub_mLocClient;
	public BMapManager pubBMapMan;

	/*微信请求*/
	public static Bundle weixin_bundle = null;

	/**
	 * Used to post toasts, dialog dismissal and exit onto the main looper from worker threads,
	 * such as the download and WeChat threads.
	 */
	private Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mainHandler = new Handler(Looper.getMainLooper());
		// Fallback image cache in app-private storage, used by getImageURI when no storage card is
		// mounted.
		PIC_TEMP_PATH_MOB = getFilesDir() + "/ixvevio_pic_temp/";
		pub_mLocClient = new LocationClient(this);
		pubBMapMan = new BMapManager(this);
		// The map manager is initialized with the map key and no event listener.
		pubBMapMan.init(mStrKey, null);
		// The database must be opened before readsessionuser, which queries it straight away.
		checktablecolumn();
		readsessionuser();
	}

	public static pubapplication getInstance() {
		return instance;
	}

	//加入activity
	public void addActivity(Activity activity) {
		// Each activity is wrapped as it registers; nothing here checks for duplicates.
		activityList.add(new WeakReference<Activity>(activity));
	}

	//删除所有activities
	public void exit(int code) {
		// Finishes every activity that is still alive and not already finishing. Entries whose
		// referent has been collected are simply skipped.
		for (WeakReference<Activity> a : activityList) {
			if (a.get() != null && !a.get().isFinishing()) {
				a.get().finish();
			}
		}
		// Clearing the list means later addActivity calls start from an empty list.
		activityList.clear();
	}

	/******************************************************************************************/
	/*数据库*/
	//初始化数据库：首次运行复制预置库，再打开
	public void checktablecolumn() {
		// Makes the method idempotent: when a connection is already open it is reused and no file
		// is touched.
		if (pub_database != null && pub_database.isOpen()) {
			return;
		}
		File dbfile = getDatabasePath(SQLiteHelper.DB_NAME);
		// On first run the raw resource is copied byte for byte to the database path, so the
		// bundled tables, such as area, exist before the helper opens the file.
		if (!dbfile.exists()) {
			try {
				dbfile.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(dbfile);
				out.write(readStream(getResources().openRawResource(R.raw.auyoudata)));
				out.close();
			} catch (Exception e) {
				// Removes a half-written file so that the next start tries the copy again instead
				// of keeping a truncated database.
				dbfile.delete();
			}
		}
		pub_mOpenHelper = new SQLiteHelper(this);
		pub_database = pub_mOpenHelper.getWritableDatabase();
	}

	//恢复登录的用户
	private void readsessionuser() {
		// The current user is the row with iIsOne='1'. UpdateSQLUser clears that flag on the other
		// rows whenever it sets it, so at most one row should match.
		Cursor c = pub_database.rawQuery("SELECT * FROM " + SQLiteHelper.TB_NAME_USER + " where iIsOne='1'", null);
		if (c.moveToFirst()) {
			c_pub_cur_user = readcol(c, "cUid");
			c_pub_cur_name = readcol(c, "cName");
			c_pub_cur_mob = readcol(c, "cMob");
			c_pub_cur_pic = readcol(c, "cUserPic");
			c_pub_cur_locpic = readcol(c, "cUserlocPic");
			c_pub_cur_sex = readcol(c, "cSex");
			c_pub_cur_rsgy = readcol(c, "cRsgy");
			c_pub_cur_area = readcol(c, "cAreaNo");
			// A stored "0" means no custom background and is kept in memory as an empty string.
			c_pub_cur_mrbg = readcol(c, "cmrbg").equals("0") ? "" : readcol(c, "cmrbg");
			c_pub_cur_swb_uid = readcol(c, "cSWeibo_uid");
			c_pub_cur_swb_user = readcol(c, "cSWeibo_user");
			c_pub_cur_swb_name = readcol(c, "cSWeibo_name");
			c_pub_cur_qwb_user = readcol(c, "cQWeibo_user");
			c_pub_cur_qwb_name = readcol(c, "cQWeibo_name");
		}
		c.close();
		// Looks up the display name for the restored area number. If no area row matches,
		// c_pub_cur_areaname keeps its current value.
		c = pub_database.rawQuery("SELECT name FROM area where areano=?", new String[] { c_pub_cur_area });
		if (c.moveToFirst()) {
			c_pub_cur_areaname = c.getString(0);
		}
		c.close();
	}

	private String readcol(Cursor c, String col) {
		// Null column values become "", so the user fields filled from this method are never null.
		String s = c.getString(c.getColumnIndex(col));
		return s == null ? "" : s;
	}

	//读取数据版本信息：参数全空时返回广告图片，否则替换版本记录
	public String UpdateSQLVersion(String cdate, String cloginpic, String cbb, String ccolor, String cshow) {
		// Read mode: when all five arguments are empty, the stored cloginpic is returned, or "" if
		// the table is empty or the value is null.
		if (cdate.length() == 0 && cloginpic.length() == 0 && cbb.length() == 0 && ccolor.length() == 0 && cshow.length() == 0) {
			String pic = "";
			Cursor c = pub_database.rawQuery("SELECT cloginpic FROM " + SQLiteHelper.TB_NAME_VERSION, null);
			if (c.moveToFirst() && c.getString(0) != null) {
				pic = c.getString(0);
			}
			c.close();
			return pic;
		}
		// Write mode keeps exactly one version row: every old row is deleted before the new one is
		// inserted, and the stored picture is echoed back.
		pub_database.delete(SQLiteHelper.TB_NAME_VERSION, null, null);
		pub_database.execSQL("INSERT INTO " + SQLiteHelper.TB_NAME_VERSION + "(cdate,cloginpic,cbb,ccolor,cshow) values(?,?,?,?,?)",
				new Object[] { cdate, cloginpic, cbb, ccolor, cshow });
		return cloginpic;
	}

	//保存用户：没有这个用户就新增；已有时只改传入的非空字段，两个标志为 1 时才改，
	//所以换背景（只传背景）和保存资料（背景传空）互不覆盖
	public void UpdateSQLUser(String cUid, String cMob, String cMobPass, String cName, String cPass, String cUserPic,
			String cUserlocPic, String cSex, String cAge, String cEMail, String cAreaNo, String cRsgy, int iIsOne, int iShow,
			String cmrbg) {
		// cols and vals are parallel arrays. Position i of vals is written to the column at
		// position i of cols, so any new field must be added at the same index in both.
		String[] cols = { "cMob", "cMobPass", "cName", "cPass", "cUserPic", "cUserlocPic", "cSex", "cAge", "cEMail", "cAreaNo", "cRsgy", "cmrbg" };
		String[] vals = { cMob, cMobPass, cName, cPass, cUserPic, cUserlocPic, cSex, cAge, cEMail, cAreaNo, cRsgy, cmrbg };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < cols.length; i++) {
			// An empty value means "leave this column unchanged". For example, a background change
			// passes only cmrbg, so the name, picture and the other columns survive the update.
			if (vals[i].length() != 0) {
				cv.put(cols[i], vals[i]);
			}
		}
		// The flags can only be raised here. Passing 0 never clears iIsOne or iShow on an existing
		// row; when iIsOne is 1, the flag is dropped from every other user first.
		if (iIsOne == 1) {
			cv.put("iIsOne", "1");
			//只有一个当前用户
			pub_database.execSQL("UPDATE " + SQLiteHelper.TB_NAME_USER + " SET iIsOne='0' where cUid<>?", new Object[] { cUid });
		}
		if (iShow == 1) {
			cv.put("iShow", "1");
		}
		// Checks whether the row exists, which decides between a partial update and a full insert.
		Cursor c = pub_database.rawQuery("SELECT cUid FROM " + SQLiteHelper.TB_NAME_USER + " where cUid=?", new String[] { cUid });
		boolean b_has = c.moveToFirst();
		c.close();
		if (b_has) {
			// Skips the update when no non-empty field or flag was passed, because
			// SQLiteDatabase.update rejects an empty ContentValues.
			if (cv.size() != 0) {
				pub_database.update(SQLiteHelper.TB_NAME_USER, cv, "cUid=?", new String[] { cUid });
			}
		} else {
			// A new row also stores both flags as given, even when they are 0, and a creation
			// timestamp from GetNowDate(2).
			cv.put("cUid", cUid);
			cv.put("iIsOne", String.valueOf(iIsOne));
			cv.put("iShow", String.valueOf(iShow));
			cv.put("cdate", GetNowDate(2));
			pub_database.insert(SQLiteHelper.TB_NAME_USER, null, cv);
		}
	}

	//退出登录：删除用户记录
	public boolean DeleteSQLUser(String cUid) {
		try {
			// Returns true even when no row matched. False is returned only when the delete
			// throws.
			pub_database.delete(SQLiteHelper.TB_NAME_USER, "cUid=?", new String[] { cUid });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//将新浪(1)或腾讯(2)微博的授权新增或修改到用户表，全空为解除绑定
	public void updateweibodata(int i_lb, String cUid, String c_token, String c_expires, String c_uid, String c_openkey,
			String c_wb_user, String c_wb_name, String c_date) {
		ContentValues cv = new ContentValues();
		// 1 selects the Sina columns. Any other value writes the Tencent columns, where c_uid goes
		// into cQWeibo_Openid and c_openkey is stored as well. Passing empty strings unbinds the
		// account.
		if (i_lb == 1) {
			cv.put("cSWeibo_token", c_token);
			cv.put("cSWeibo_Expires", c_expires);
			cv.put("cSWeibo_uid", c_uid);
			cv.put("cSWeibo_date", c_date);
			cv.put("cSWeibo_user", c_wb_user);
			cv.put("cSWeibo_name", c_wb_name);
		} else {
			cv.put("cQWeibo_token", c_token);
			cv.put("cQWeibo_Expires", c_expires);
			cv.put("cQWeibo_Openid", c_uid);
			cv.put("cQWeibo_OpenKey", c_openkey);
			cv.put("cQWeibo_date", c_date);
			cv.put("cQWeibo_user", c_wb_user);
			cv.put("cQWeibo_name", c_wb_name);
		}
		// Update only: if no row exists for cUid, nothing is written.
		pub_database.update(SQLiteHelper.TB_NAME_USER, cv, "cUid=?", new String[] { cUid });
	}

	//读取当前用户的新浪(1)或腾讯(2)微博帐号
	public void readweibodata(int i_lb, String cUid) {
		// Refreshes only the in-memory fields of the chosen provider. Memory keeps a uid for Sina
		// only.
		Cursor c = pub_database.rawQuery("SELECT * FROM " + SQLiteHelper.TB_NAME_USER + " where cUid=?", new String[] { cUid });
		if (c.moveToFirst()) {
			// As in updateweibodata, 1 means Sina and any other value means Tencent.
			if (i_lb == 1) {
				c_pub_cur_swb_uid = readcol(c, "cSWeibo_uid");
				c_pub_cur_swb_user = readcol(c, "cSWeibo_user");
				c_pub_cur_swb_name = readcol(c, "cSWeibo_name");
			} else {
				c_pub_cur_qwb_user = readcol(c, "cQWeibo_user");
				c_pub_cur_qwb_name = readcol(c, "cQWeibo_name");
			}
		}
		c.close();
	}

	//查询数据库判断音频是否已下载：按网络地址查，返回本地文件名，没下载返回空
	//（调用者传的 clinkid 有时是景点、有时是音频编号，所以不按它查）
	public String ReadSQLMusicData(String clb, String cuid, String clinkid, String cpath) {
		String filename = "";
		// Only rows with cflag='1' count as finished downloads. The first match's file name is
		// returned.
		Cursor c = pub_database.rawQuery("SELECT cfilename FROM " + SQLiteHelper.TB_NAME_DATADOWN + " where clb=? and cpath=? and cflag='1'",
				new String[] { clb, cpath });
		if (c.moveToFirst() && c.getString(0) != null) {
			filename = c.getString(0);
		}
		c.close();
		return filename;
	}

	//下载完成，加入数据库
	public void UpdateSQLMusicData(String clb, String cuid, String clinkid, String careano, String careaname, String cpath,
			String cname, String cfilename, String cpicpath, String ccontext) {
		// Deleting before inserting keeps one row per (clb, cpath). The '1' flag makes the new row
		// visible to ReadSQLMusicData.
		pub_database.delete(SQLiteHelper.TB_NAME_DATADOWN, "clb=? and cpath=?", new String[] { clb, cpath });
		pub_database.execSQL("INSERT INTO " + SQLiteHelper.TB_NAME_DATADOWN
				+ "(clb,cuid,clinkid,careano,careaname,cdate,cpath,cname,cfilename,cpicpath,ccontext,cflag) values(?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { clb, cuid, clinkid, careano, careaname, GetNowDate(2), cpath, cname, cfilename, cpicpath, ccontext, "1" });
	}

	//清空本地下载的数据：删除下载的文件和记录
	public boolean DeleteSQLDownMusic(String cuid) {
		try {
			// Every download row is read, and each file name is resolved under PIC_TEMP_PATH.
			Cursor c = pub_database.rawQuery("SELECT cfilename FROM " + SQLiteHelper.TB_NAME_DATADOWN, null);
			while (c.moveToNext()) {
				if (c.getString(0) != null && c.getString(0).length() != 0) {
					// The result of the file delete is ignored, so a file that is already missing
					// does not stop the cleanup.
					new File(PIC_TEMP_PATH + c.getString(0)).delete();
				}
			}
			c.close();
			// The rows are removed only after the file pass, so a failure part way through leaves
			// every row in place and returns false.
			pub_database.delete(SQLiteHelper.TB_NAME_DATADOWN, null, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//去过、想去等标注记到本地
	public void UpdateSQLThink(String cType, String cSort, String cuid, String clinkid, String careano, String careaname,
			String cdate, String ccontext) throws Exception {
		// Appends a row with no duplicate check. SQL errors reach the caller through the throws
		// clause.
		pub_database.execSQL("INSERT INTO " + SQLiteHelper.TB_NAME_DATATHINK
				+ "(cType,cSort,cuid,clinkid,careano,careaname,cdate,ccontext) values(?,?,?,?,?,?,?,?)",
				new Object[] { cType, cSort, cuid, clinkid, careano, careaname, cdate, ccontext });
	}

	//加入一条旅行过程点
	public void InsertSQLXCDetail(String useridxc, String vno, String vrecadd, String vtian, String drecdate, String vreclat,
			String vreclng, String vcontext, String vimgpath, String idxc, String isimg, String isopen, String isweibo,
			String ispush, String auidxc, String cFYSort, String cFYSortLinkID, String cFYPrice, String iFYNum) {
		// Nineteen columns and nineteen placeholders. The array order must match the column list
		// exactly.
		pub_database.execSQL("INSERT INTO " + SQLiteHelper.TB_NAME_XCDETAIL
				+ "(useridxc,vno,vrecadd,vtian,drecdate,vreclat,vreclng,vcontext,vimgpath,idxc,isimg,isopen,isweibo,ispush,auidxc,cFYSort,cFYSortLinkID,cFYPrice,iFYNum)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { useridxc, vno, vrecadd, vtian, drecdate, vreclat, vreclng, vcontext, vimgpath, idxc, isimg, isopen,
						isweibo, ispush, auidxc, cFYSort, cFYSortLinkID, cFYPrice, iFYNum });
	}

	//记入浏览历史，同一项只留最近一条
	public void savetemphistory(String clb, String cid) {
		// Delete then insert moves a revisited item to the newest timestamp instead of duplicating
		// it.
		pub_database.delete(SQLiteHelper.TB_NAME_HS, "clb=? and cid=?", new String[] { clb, cid });
		pub_database.execSQL("INSERT INTO " + SQLiteHelper.TB_NAME_HS + "(clb,cid,cdate) values(?,?,?)",
				new Object[] { clb, cid, GetNowDate(2) });
	}

	//由坐标定位所在地区：最近的城市，返回 "地区编号@$@地区名"
	public String readmapzbtoarea(String c_lat, String c_lng) {
		String area = "";
		try {
			// Ranks cities by squared coordinate difference in degrees. For a point at (30,120), a
			// city at (31,121) scores 2 and one at (30,122) scores 4, so the first one wins. The
			// string arguments are converted to numbers by SQLite arithmetic.
			Cursor c = pub_database.rawQuery("SELECT areano,name FROM area order by (cGLat-?)*(cGLat-?)+(cGLng-?)*(cGLng-?) limit 1",
					new String[] { c_lat, c_lat, c_lng, c_lng });
			if (c.moveToFirst()) {
				// Result format is "areano@$@name". Any error leaves the empty string.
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
		// The listener stores each fix as strings in the shared fields. Readers just see the
		// latest value written.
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
		// Posting to the main looper lets worker threads, such as the download threads, show
		// toasts.
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(pubapplication.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Reports true only when an active network exists and is connected.
		return info != null && info.isConnected();
	}

	public boolean isNetworkWifi() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Checks only the active network's type, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	//1 日期，2 日期时间
	public String GetNowDate(int mode) {
		// Mode 1 gives "yyyy-MM-dd". Any other value gives "yyyy-MM-dd HH:mm:ss". A new formatter
		// is built on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(mode == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	//提示对话框
	public void showpubDialog(Activity activity, String msg) {
		// Must be called on the main thread with a live activity, because it builds and shows a
		// dialog there.
		new AlertDialog.Builder(activity).setTitle(R.string.hint_title).setMessage(msg).setPositiveButton(R.string.ok_btn, null).show();
	}

	//预设的提示：6 网络不可用、加载失败，8 无数据
	public void showWinDialog(Activity activity, int i_code) {
		// Codes other than 6 and 8 show nothing.
		if (i_code == 6) {
			showpubDialog(activity, getString(R.string.net_message));
		} else if (i_code == 8) {
			showpubDialog(activity, getString(R.string.data_message));
		}
	}

	//等待窗口，i_time 毫秒后关闭
	public void progress_wait(Activity activity, int i_time, int i_msgid) {
		// The indeterminate dialog is dismissed i_time milliseconds later through the main
		// handler. An exception from dismissing after the activity is gone is swallowed.
		final ProgressDialog dialog = ProgressDialog.show(activity, "", getString(i_msgid), true);
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, i_time);
	}

	//关闭软键盘
	public void hideSoftKeyboard(Activity activity) {
		// With no focused view there is no window token to use, so the keyboard is left alone.
		View v = activity.getCurrentFocus();
		if (v != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	//判断是否安装了应用
	public boolean checkApkExist(Context context, String packageName) {
		try {
			// Only the lookup's NameNotFoundException means the app is not installed. Flags 0 asks
			// for the basic info.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//手机的 IPv4 地址，没有时为空
	public String getPsdnIp() throws Exception {
		// Returns the first non-loopback IPv4 address in interface enumeration order, or "" if
		// none is found.
		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements();) {
				InetAddress addr = addrs.nextElement();
				if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
					return addr.getHostAddress();
				}
			}
		}
		return "";
	}

	//后台下载应用到存储卡，完成后广播 c_send_sort=2 和文件名，由页面安装
	public void apk_updatedown(final Activity activity, final String c_apk, final String c_action) {
		showpubToast("正在后台下载，请稍候…");
		// The download runs on a new thread. The toast and any failure message are posted to the
		// main thread by showpubToast.
		new Thread() {
			public void run() {
				try {
					// The file is fetched from updatehttp plus the apk name. Any status other than
					// 200 is turned into an exception so that the failure toast is shown.
					HttpURLConnection conn = (HttpURLConnection) new URL(updatehttp + c_apk).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("http_error_" + conn.getResponseCode());
					}
					byte[] data = readStream(conn.getInputStream());
					// The whole body is held in memory, then written to the storage card root
					// under the same file name.
					FileOutputStream out = new FileOutputStream(pub_cur_sdcard + c_apk);
					out.write(data);
					out.close();
					// Screens listening for c_action get sort "2" and the file name, and handle
					// the install from there.
					Intent intent = new Intent(c_action);
					intent.putExtra("c_send_sort", "2");
					intent.putExtra("c_send_text", c_apk);
					activity.sendBroadcast(intent);
				} catch (Exception e) {
					showpubToast("对不起，下载失败！");
				}
			}
		}.start();
	}

	//下载图片到缓存目录（已有则直接用），返回本地文件路径
	public String getImageURI(String url) throws Exception {
		// Picks the card cache when storage is mounted, otherwise the private cache. mkdirs is
		// harmless when the folder already exists.
		File dir = new File(gethasSdcard() ? PIC_TEMP_PATH : PIC_TEMP_PATH_MOB);
		dir.mkdirs();
		// The file name is the MD5 of the URL, so the same URL always maps to the same cached
		// file.
		File f = new File(dir, MD5.getMD5(url) + ".jpg"); //与 ImageManager2、ShareWeibo 同名
		if (!f.exists()) {
			// A cached file skips the network entirely. Only a missing file triggers a download,
			// with 6-second connect and read timeouts.
			HttpURLConnection conn = (HttpURLConnection) new URL(pubfunc.encodeurl(url)).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("图片读取失败：" + conn.getResponseCode());
			}
			byte[] data = readStream(conn.getInputStream());
			// Writing to a .tmp file and then renaming means a half-written download never appears
			// under the final name, which later calls would treat as cached.
			File tmp = new File(dir, f.getName() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			out.write(data);
			out.close();
			tmp.renameTo(f);
		}
		return f.getPath();
	}

	//上传图片：先缩小到 i_width×i_height 以内，返回服务器保存的文件名，失败为空（c_s3、c_s5、c_s6 调用者都传空，不上传）
	public String uploadPicFile(String actionUrl, String c_userno, String c_s3, String c_picpath, String c_s5, String c_s6,
			int i_width, int i_height) {
		try {
			Bitmap bmp = Filepictobitmap(c_picpath);
			// The scale factor is capped at 1, so images are only ever shrunk. For example,
			// 2000x1500 fitted into 800x800 gives min(0.4, 0.533) = 0.4, which is 800x600.
			float scale = Math.min(1f, Math.min((float) i_width / bmp.getWidth(), (float) i_height / bmp.getHeight()));
			// Math.max(1, …) keeps both sides at least one pixel, since createScaledBitmap rejects
			// a size of zero.
			bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)), Math.max(1, (int) (bmp.getHeight() * scale)), true);
			// The boundary includes the current time so it is unlikely to appear inside the image
			// bytes.
			String boundary = "----ixvevio" + System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			// The first part is the cuserno field. The second part's header gives the original
			// file name with a JPEG type.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"cuserno\"\r\n\r\n" + c_userno + "\r\n").getBytes("utf-8"));
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + new File(c_picpath).getName()
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("utf-8"));
			// Sent as JPEG at quality 75. The scaled bitmap is recycled once it has been
			// compressed.
			out.write(bmpToByteArray(bmp, true, 1, 75));
			// The closing boundary ends with "--" as multipart requires. Without it the server may
			// not see the end of the file.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			// On success the trimmed body is the stored file name. Any exception or non-200 status
			// gives "".
			return pubfunc.readtext(conn.getInputStream(), "utf-8").trim();
		} catch (Exception e) {
			return "";
		}
	}

	//日期时间按分隔符拆开：1 取日期，2 取时间
	public String DateTimeToDate(String c_datetime, String c_split, int i_part) {
		// With c_split " ", the value "X Y" gives "X" for part 1 and "Y" for part 2. Without the
		// separator, part 1 returns the whole string and part 2 returns "".
		int i = c_datetime.indexOf(c_split);
		if (i < 0) {
			return i_part == 1 ? c_datetime : "";
		}
		return i_part == 1 ? c_datetime.substring(0, i) : c_datetime.substring(i + c_split.length());
	}

	//日期转为"5月1日"
	public String map_dateToMD(String c_date) throws Exception {
		// Parses "yyyy-MM-dd" and formats the month and day without zero padding. Input in another
		// format throws ParseException.
		return new SimpleDateFormat("M月d日").format(new SimpleDateFormat("yyyy-MM-dd").parse(c_date));
	}

	//是否全是数字
	public boolean isNum(String s) {
		// The pattern needs at least one digit, so an empty string returns false. Signs and
		// decimal points also fail.
		return s.matches("[0-9]+");
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		try {
			// Drawables that are not BitmapDrawable throw ClassCastException, and a null drawable
			// throws NullPointerException; both return null.
			return ((BitmapDrawable) drawable).getBitmap();
		} catch (Exception e) {
			return null;
		}
	}

	//图片转为字节：i_format 0 为 PNG（应用图标），1 为 JPEG（照片）
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int i_format, int i_quality) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Format 0 is PNG, where the quality value is ignored. Any other value gives JPEG at
		// i_quality.
		bmp.compress(i_format == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, i_quality, output);
		// Once this is true, the caller must not use bmp again after the call.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	//把还没显示的视图画成图片
	public Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view take its natural size. The layout call gives it bounds, which
		// draw needs, since the view was never attached to a window.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	//圆角图片，半径为宽度一半时是圆形
	public Bitmap BitmaptoRoundCorner(Bitmap bitmap, int i_radius) {
		// A rounded-rectangle mask is drawn first. SRC_IN then keeps the source pixels only where
		// the mask is opaque, so the corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), i_radius, i_radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	//按宽度缩小读取图片文件，保持比例
	public Bitmap PicdecodeFile_3(String c_path, int i_width) {
		// Decodes with a coarse sample size first to save memory, then scales exactly to i_width
		// with the aspect ratio kept.
		Bitmap bitmap = decodesample(c_path, i_width);
		return PicdecodeFile_4(bitmap, i_width);
	}

	//缩小读取图片文件到指定大小
	public Bitmap PicdecodeFile_3(String c_path, int i_width, int i_height) {
		// Only the width guides sampling. The result is then stretched to exactly i_width by
		// i_height, with no aspect check.
		return PicdecodeFile_4(decodesample(c_path, i_width), i_width, i_height);
	}

	//按宽度缩放图片，保持比例
	public Bitmap PicdecodeFile_4(Bitmap bitmap, int i_width) {
		// The height follows the ratio, so 400x300 scaled to width 200 gives 150. Integer math
		// rounds down, and the result is at least 1.
		return Bitmap.createScaledBitmap(bitmap, i_width, Math.max(1, bitmap.getHeight() * i_width / bitmap.getWidth()), true);
	}

	//缩放图片到指定大小
	public Bitmap PicdecodeFile_4(Bitmap bitmap, int i_width, int i_height) {
		return Bitmap.createScaledBitmap(bitmap, i_width, i_height, true);
	}

	//按目标宽度取采样率读取，省内存
	private Bitmap decodesample(String c_path, int i_width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(c_path, opts);
		// Integer division: a 3000-pixel-wide file with a target of 1024 gives 2. Both max calls
		// keep the divisor and the sample size at least 1, and BitmapFactory rounds the sample
		// size down to a power of two.
		opts.inSampleSize = Math.max(1, opts.outWidth / Math.max(1, i_width));
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(c_path, opts);
	}

	//图片存为 JPEG 文件，返回路径，失败为空
	public String Bitmaptofile(Bitmap bitmap, String c_path, int i_quality) {
		try {
			// Missing parent folders are created so the stream can open. Any failure returns "".
			new File(c_path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(c_path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, i_quality, out);
			out.close();
			return c_path;
		} catch (Exception e) {
			return "";
		}
	}

	//读取要发送的图片，大图缩小到 1024 以内
	public Bitmap Filepictobitmap(String c_path) {
		// Sampled to roughly 1024 wide at most, with the power-of-two rounding applied. The result
		// is not scaled exactly.
		return decodesample(c_path, 1024);
	}

	public Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Null bytes return null instead of failing. Options may be null for default decoding.
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	//读取整个流
	public byte[] readStream(InputStream in) throws Exception {
		// Reading is handed to SyncImageLoader's stream reader, and its exceptions pass through to
		// the caller.
		return SyncImageLoader.readInputStream_imgload(in);
	}

	//是否有存储卡
	public boolean gethasSdcard() {
		// Only MEDIA_MOUNTED counts. A read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	//删除目录中 c_time 以前的缓存文件，返回删除的个数
	public int clearCacheFolder(File dir, long c_time) {
		int i_count = 0;
		// listFiles returns null when dir is not a directory or cannot be read; that case counts
		// as 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subfolders are cleared first, so an old folder can itself be deleted once it is
				// empty, and it then counts toward the total.
				if (f.isDirectory()) {
					i_count += clearCacheFolder(f, c_time);
				}
				// Each file or folder modified before c_time that is actually deleted adds one.
				if (f.lastModified() < c_time && f.delete()) {
					i_count++;
				}
			}
		}
		return i_count;
	}

	/******************************************************************************************/
	/*服务器数据*/
	private String[] c_pub_server = { "http://m.travelguide.example/", "http://mob.travelguide.example/" }; //i_alt 1 为备用服务器
	/**
	 * This prefix is joined to today's date before hashing, so the check value changes once a day.
	 */
	private String c_pub_ac_salt = "PUBAPP_SALT_";

	//按当天日期生成验证串
	private String pubacstr() {
		// Produces "c_ac=<md5>&c_acdate=<date>" for GET query strings. The server can only match
		// it for the same calendar date.
		return "c_ac=" + MD5.lowMD5(c_pub_ac_salt + GetNowDate(1)) + "&c_acdate=" + GetNowDate(1);
	}

	/**
	 * The same two check fields as pubacstr, as a map that POST helpers extend with their own
	 * fields.
	 */
	private Map<String, String> pubacmap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_ac", MD5.lowMD5(c_pub_ac_salt + GetNowDate(1)));
		map.put("c_acdate", GetNowDate(1));
		return map;
	}

	//xml 结点的值
	String xmlnode(Element book, String tag) {
		// Returns the text of the first matching element's first child. A missing tag or an empty
		// element throws NullPointerException.
		return book.getElementsByTagName(tag).item(0).getFirstChild().getNodeValue();
	}

	//读取 xml 的根结点
	Element xmlroot(String xml) throws Exception {
		// The string is turned into bytes with the platform default charset before parsing.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
	}

	//1 个字符的值当空
	String xmltext(Element book, String tag) {
		String s = xmlnode(book, tag);
		// Values of one character or less, such as "0", are treated as empty. Longer values pass
		// through unchanged.
		return s.length() <= 1 ? "" : s;
	}

	//行程列表：读取一页加到列表，后面还有时再加一条"更多"
	public void readwebdataxml(int i_sort, int i_lb, String c_uid, String c_num, String c_page, ListMasterAdapter adapter) throws Exception {
		// Fetches one page by GET, using the sort, type, user, page size and page number plus the
		// daily check fields.
		BBHttpClient tmp_httpclient = new BBHttpClient();
		String xml = tmp_httpclient.HttpClient_httpGet(c_pub_server[0] + "pub/readxclistdata.asp", "c_sort=" + i_sort + "&c_lb=" + i_lb + "&c_uid=" + c_uid
				+ "&i_num=" + c_num + "&page=" + c_page + "&" + pubacstr());
		Element root = xmlroot(xml);
		NodeList books = root.getElementsByTagName("lists");
		for (int i = 0; i < books.getLength(); i++) {
			Element book = (Element) books.item(i);
			// Each "lists" element becomes one type-1 row. Optional text fields go through
			// xmltext, and a missing required tag throws out of the whole method.
			adapter.addListView(1, xmlnode(book, "c_id"), xmlnode(book, "c_userno"), xmltext(book, "c_userpic"), xmltext(book, "c_username"),
					xmlnode(book, "c_title"), xmltext(book, "c_pic"), xmltext(book, "c_link"), xmlnode(book, "c_date"), xmlnode(book, "c_plcount"),
					xmlnode(book, "c_gzcount"), c_pub_cur_user, xmlnode(book, "c_isoff"), xmlnode(book, "c_isopen"), xmlnode(book, "c_ishot"),
					xmltext(book, "c_fysort"), xmlnode(book, "c_fyprice"), xmlnode(book, "c_iszwtj"));
		}
		// A "more" row is added when the rows so far are fewer than the total. For example, page 2
		// with 10 per page and a total of 25 gives 20 < 25, so the row is added.
		if (Integer.parseInt(c_page) * Integer.parseInt(c_num) < Integer.parseInt(xmlnode(root, "t_count"))) {
			// The placeholder row has empty fields and "0" in the price slot. The adapter tells it
			// apart from data rows by these empty fields.
			adapter.addListView(1, "", "", "", "", "", "", "", "", "", "", c_pub_cur_user, "", "", "", "", "0", "");
		}
	}

	//景点、城市排行加到列表，名次为顺序
	public void readwebrankingtoxml(String xml, JieBanListAdapter adapter) {
		try {
			NodeList books = xmlroot(xml).getElementsByTagName("lists");
			for (int i = 0; i < books.getLength(); i++) {
				Element book = (Element) books.item(i);
				// c_lm must parse as an integer. The rank shown is the position in the XML,
				// starting at 1. Any error stops adding and leaves the rows already added.
				adapter.addRankingListView(6, Integer.parseInt(xmlnode(book, "c_lm")), xmlnode(book, "c_id"), xmlnode(book, "c_name"),
						xmltext(book, "c_text"), xmltext(book, "c_pic"), xmlnode(book, "c_lat"), xmlnode(book, "c_lng"), xmltext(book, "c_tel"),
						String.valueOf(i + 1), c_pub_cur_displaymetrics);
			}
		} catch (Exception e) {
		}
	}

	//公里数排行加到列表，公里数用粗体
	public void readwebwalkkmtoxml(String xml, JieBanListAdapter adapter) {
		try {
			NodeList books = xmlroot(xml).getElementsByTagName("lists");
			for (int i = 0; i < books.getLength(); i++) {
				Element book = (Element) books.item(i);
				// Rows use layout 9 and kind 4, with the position as the rank and the kilometre
				// figure drawn in bold.
				adapter.addGLSListView(9, 4, xmlnode(book, "c_id"), xmlnode(book, "c_uid"), xmltext(book, "c_name"), xmltext(book, "c_pic"),
						xmlnode(book, "c_sex"), xmlnode(book, "c_gls"), String.valueOf(i + 1), c_pub_cur_displaymetrics, Typeface.DEFAULT_BOLD);
			}
		} catch (Exception e) {
		}
	}

	//周边商户加到列表
	public void readwebdianpingcooptoxml(String json, JieBanListAdapter adapter) {
		try {
			JSONObject jsonObject = new JSONObject(json.trim());
			// Only a status containing "OK" is processed. Any other status, or JSON with a missing
			// field, adds nothing beyond the rows already added.
			if (jsonObject.getString("status").indexOf("OK") >= 0) {
				JSONArray arr = jsonObject.getJSONArray("businesses");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = arr.getJSONObject(i);
					// Businesses reuse the ranking row with kind 6. The address goes in the text
					// slot and the photo URL in the picture slot.
					adapter.addRankingListView(6, 6, temp.getString("business_id"), temp.getString("name"), temp.getString("address"),
							temp.getString("s_photo_url"), temp.getString("latitude"), temp.getString("longitude"), temp.getString("telephone"),
							String.valueOf(i + 1), c_pub_cur_displaymetrics);
				}
			}
		} catch (Exception e) {
		}
	}

	//排行数据（9 景点、城市排行，c_lb 1 景点 2 城市 空为两者；12 公里数排行），返回 xml，失败为空
	public String readwebrankingdata(int i_sort, String c_lb, int i_alt) {
		// i_alt indexes c_pub_server: 0 is the main server and 1 the backup. The server is asked
		// for 20 rows.
		String xml = pubfunc.getContent(c_pub_server[i_alt] + "pub/readrankingdata.asp?c_sort=" + i_sort + "&c_lb=" + c_lb + "&i_num=20&" + pubacstr(), "utf-8", 6);
		// The "http_error_400" marker from getContent becomes "", so callers test for failure with
		// an emptiness check.
		return xml.equalsIgnoreCase("http_error_400") ? "" : xml;
	}

	//周边生活（点评商户），返回 json，失败为空；i_alt 为重试（点评只有一个接口地址）
	public String readwebdianpingcoopdata(int i_alt, String c_lat, String c_lng, String c_sortname) {
		// Asks for up to 20 businesses within 5000 metres, sorted by option 7, as JSON.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("latitude", c_lat);
		paramMap.put("longitude", c_lng);
		paramMap.put("category", c_sortname);
		paramMap.put("offset_type", "1");
		paramMap.put("out_offset_type", "1");
		paramMap.put("limit", "20");
		paramMap.put("radius", "5000");
		paramMap.put("sort", "7");
		paramMap.put("format", "json");
		String json = pubfunc.requestApi("http://api.dianping.com/v1/business/find_businesses", "YOUR_APP_KEY", "YOUR_APP_SECRET", paramMap);
		return json.equalsIgnoreCase("http_error_400") ? "" : json;
	}

	//图片搜索（Flickr），返回 json，失败为空
	public String readwebflickrpicdata(String c_text, String c_tags, String c_num) {
		// The query text and tags are concatenated into the URL without encoding. The same
		// marker-to-empty rule applies.
		String json = pubfunc.getContent("https://api.flickr.com/services/rest/?method=flickr.photos.search&api_key=YOUR_FLICKR_API_KEY&text=" + c_text
				+ "&tags=" + c_tags + "&per_page=" + c_num + "&format=json&nojsoncallback=1", "utf-8", 6);
		return json.equalsIgnoreCase("http_error_400") ? "" : json;
	}

	//百度图片搜索，每页 20 张；空表示没有了
	public ArrayList<GridPhotoSeri> getBaiduPhotos(String c_key, String c_sortname, int i_page) {
		ArrayList<GridPhotoSeri> photos = new ArrayList<GridPhotoSeri>();
		// pn is a zero-based offset: page 3 asks from item 40, with 20 per page.
		String json = pubfunc.getContent("http://image.baidu.com/data/imgs?col=" + c_sortname + "&tag=" + c_key + "&pn=" + (i_page - 1) * 20
				+ "&rn=20&from=1", "utf-8", 6);
		try {
			JSONArray arr = new JSONObject(json.trim()).getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = arr.getJSONObject(i);
				// Entries without obj_url are skipped. A parse error returns whatever was
				// collected, possibly an empty list.
				if (temp.has("obj_url")) {
					photos.add(new GridPhotoSeri(temp.getString("obj_url"), temp.optString("desc")));
				}
			}
		} catch (Exception e) {
		}
		return photos;
	}

	//景点导游音频：c_mode 0 该景点全部，1 单个；返回 "编号@^,^@地区@^,^@地区名@^,^@mp3地址@^,^@名称;" 连成的串
	//（c_s3 调用者都传空，不上传）
	public String readmusicpathdata(String c_url, String c_lb, String c_s3, String c_id, String c_mode) {
		// A GET with the type, id, mode and check fields. The raw text is returned, or "" on the
		// error marker.
		String text = pubfunc.getContent(c_url + "?c_lb=" + c_lb + "&c_id=" + c_id + "&c_mode=" + c_mode + "&" + pubacstr(), "utf-8", 6);
		return text.equalsIgnoreCase("http_error_400") ? "" : text;
	}

	//由坐标查城市（百度逆地理编码），返回 "地区编号;城市名"，找不到为空（i_mode 调用者都传 0）
	public String readlatlngtocity(String c_lat, String c_lng, int i_mode) {
		String area = "";
		try {
			// Baidu reverse geocoding with the map key. Any network, JSON or database failure
			// leaves the empty result.
			String json = pubfunc.getContent("http://api.map.baidu.com/geocoder/v2/?ak=" + mStrKey + "&location=" + c_lat + "," + c_lng
					+ "&output=json&pois=0", "utf-8", 6);
			String city = new JSONObject(json.trim()).getJSONObject("result").getJSONObject("addressComponent").getString("city");
			// The city and county suffix characters are removed so the name matches the area
			// table. The returned string keeps the full geocoded name after the semicolon.
			Cursor c = pub_database.rawQuery("SELECT areano FROM area where name=?", new String[] { city.replace("市", "").replace("县", "") });
			if (c.moveToFirst()) {
				area = c.getString(0) + ";" + city;
			}
			c.close();
		} catch (Exception e) {
		}
		return area;
	}

	//景点标注去过(2)、想去(3)，成功返回记录编号，失败为空
	public String saveuserthlink(String c_type, String c_uid, String c_id, String c_context) throws Exception {
		// The map starts with the daily check fields; the request fields are added on top.
		Map<String, String> map = pubacmap();
		map.put("c_type", c_type);
		map.put("c_uid", c_uid);
		map.put("c_id", c_id);
		map.put("c_context", c_context);
		// Posted with a 6-second limit. The trimmed body is the new record number, or "" on the
		// error marker.
		String r = pubfunc.sendPostRequest(c_pub_server[0] + "pub/saveuserthlink.asp", map, "utf-8", 6);
		return r.equalsIgnoreCase("http_error_400") ? "" : r.trim();
	}

	//行程评论(1)、关注(2)：c_uid 评论人或被关注的行程主人，c_gzuid 关注人；返回记录编号，失败为空
	public String savexcpldata(String c_type, String c_lb, String c_lbid, String c_uid, String c_gzuid, String c_date, String c_context,
			String c_pic) throws Exception {
		Map<String, String> map = pubacmap();
		map.put("c_type", c_type);
		map.put("c_lb", c_lb);
		map.put("c_lbid", c_lbid);
		map.put("c_uid", c_uid);
		map.put("c_gzuid", c_gzuid);
		map.put("c_date", c_date);
		map.put("c_context", c_context);
		map.put("c_pic", c_pic);
		// Same protocol as saveuserthlink: check fields plus form fields, with the trimmed record
		// number returned.
		String r = pubfunc.sendPostRequest(c_pub_server[0] + "pub/savexcpldata.asp", map, "utf-8", 6);
		return r.equalsIgnoreCase("http_error_400") ? "" : r.trim();
	}

	//同步用户资料（昵称、头像、性别）到服务器
	public boolean savetongbuuserdata(String c_model, String c_uid, String c_name, String c_pic, String c_sex) throws Exception {
		Map<String, String> map = pubacmap();
		map.put("c_model", c_model);
		map.put("cuserno", c_uid);
		map.put("cName", c_name);
		map.put("cUserpic", c_pic);
		map.put("cSex", c_sex);
		// Success only when the trimmed body is exactly "1". Any other reply, including the error
		// marker, gives false.
		return pubfunc.sendPostRequest(c_pub_server[0] + "user/usertongbu.asp", map, "utf-8", 6).trim().equals("1");
	}

	/******************************************************************************************/
	/*微信、微博*/
	//微信打开本应用时，它的请求的交易号
	public static String weixin_getTransaction() {
		// Rebuilds WeChat's request from the saved bundle so the response carries the same
		// transaction.
		return new GetMessageFromWX.Req(weixin_bundle).transaction;
	}

	public String weixin_buildTransaction(String type) {
		// Uses the type prefix plus the current milliseconds, or just the milliseconds when type
		// is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	//网络图片发到微信：i_button 1 好友，2 朋友圈（要下载缩略图，在线程中发）
	public void weixin_pubtoimgsend(final IWXAPI weixin_api, final String url, final int i_button) {
		// Runs on a worker thread because the whole image is downloaded to build the thumbnail.
		// Failures show a toast through the main handler.
		new Thread() {
			public void run() {
				try {
					WXImageObject imgObj = new WXImageObject();
					imgObj.imageUrl = url; // 设置图片的路径
					weixin_pubimgsend(weixin_api, imgObj, getPicFromBytes(readStream(new URL(url).openStream()), null), i_button);
				} catch (Exception e) {
					showpubToast("微信发送异常！");
				}
			}
		}.start();
	}

	//本地图片发到微信
	public void weixin_pubtobdimgsend(IWXAPI weixin_api, String path, int i_button) {
		try {
			WXImageObject imgObj = new WXImageObject();
			// The local path is attached directly, and the decoded file is used only for the
			// thumbnail.
			imgObj.setImagePath(path);
			weixin_pubimgsend(weixin_api, imgObj, BitmapFactory.decodeFile(path), i_button);
		} catch (Exception e) {
			showpubToast("微信发送异常！");
		}
	}

	//微信打开本应用时回应它的请求后退出，否则发新请求
	private void weixin_pubimgsend(IWXAPI weixin_api, WXImageObject imgObj, Bitmap bmp, int i_button) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The thumbnail is 150x150 whatever the source aspect. createScaledBitmap can return the
		// source itself, so the original is recycled only when a new bitmap was made.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		// JPEG at quality 100, and the thumbnail is recycled after encoding.
		msg.thumbData = bmpToByteArray(thumbBmp, true, 1, 100); // 将位图转化为缩略图字节
		// With no pending WeChat request, a new message is sent: 1 goes to a chat and any other
		// value to Moments.
		if (weixin_bundle == null) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = weixin_buildTransaction("img");
			req.message = msg;
			req.scene = i_button == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			weixin_api.sendReq(req);
		} else {
			// Answers WeChat's pending request. exit is posted to the main thread, since this may
			// run on the worker thread, to close the app's activities.
			GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
			resp.transaction = weixin_getTransaction();
			resp.message = msg;
			weixin_api.sendResp(resp);
			mainHandler.post(new Runnable() {
				public void run() {
					exit(0);
				}
			});
		}
	}

	//发新浪微博：有图片时连图片一起发；c_pic-图片；c_info-内容；c_lon-经度；c_lat-纬度
	public void sina_wb_update(Oauth2AccessToken tmp_accesstoken, String c_pic, String c_info, String c_lon, String c_lat) {
		RequestListener listener = new RequestListener() {
			// An empty response is reported as failure. Both outcomes are shown as toasts through
			// the main handler.
			public void onComplete(String response) {
				showpubToast(TextUtils.isEmpty(response) ? "新浪微博发送失败！" : "新浪微博发送成功！");
			}

			public void onWeiboException(WeiboException e) {
				showpubToast("新浪微博发送异常出错，请稍后再试！");
			}
		};
		// A non-empty picture path posts text with the image, sampled by Filepictobitmap to about
		// 1024 wide. Otherwise only text and coordinates are sent.
		if (c_pic.length() > 0) {
			new StatusesAPI(tmp_accesstoken).upload(c_info, Filepictobitmap(c_pic), c_lon, c_lat, listener);
		} else {
			new StatusesAPI(tmp_accesstoken).update(c_info, c_lon, c_lat, listener);
		}
	}
}
