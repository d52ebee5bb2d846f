/*
 * Creates and opens the local SQLite database at schema version 1 through SQLiteOpenHelper.
 * onCreate runs when the database file is first created and issues nine CREATE TABLE IF NOT EXISTS
 * statements. Each statement sits in its own try, so an SQLException in one table still lets the
 * later tables be created. The table-name constants are public static, so SQL elsewhere can use
 * the same names without an instance. onUpgrade and updateColumn have empty bodies, so the schema
 * is whatever onCreate builds.
 */
package com.ixvevio.city;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Database file name, created under the app's default databases directory.
	 */
	public static final String DB_NAME = "auyoudata";
	public static final String TB_NAME_HS = "ixvevio_history";
	public static final String TB_NAME_USER = "ixvevio_user";
	public static final String TB_NAME_XCMASTER = "ixvevio_XCmaster"; // 旅行主表
	public static final String TB_NAME_XCDETAIL = "ixvevio_XCdetail"; // 旅行表
	public static final String TB_NAME_DATADOWN = "ixvevio_datadown";
	public static final String TB_NAME_DATATHINK = "ixvevio_datathink";
	public static final String TB_NAME_TMP_XCPIC = "tmp_xcpic";
	public static final String TB_NAME_BG = "mapinfo";
	public static final String TB_NAME = "area";
	public static final String TB_NAME_DIST = "areacity";
	public static final String TB_NAME_JD = "jindian";
	public static final String TB_NAME_VERSION = "ixvevio_version";

	public SQLiteHelper(Context context) {
		// null selects the default cursor factory. Version 1 is compared with the stored version
		// when the database is first opened, to choose between onCreate, onUpgrade or neither.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Every column here is varchar, which SQLite gives TEXT affinity, so coordinates and
			// prices are stored and compared as text. The table has no key column.
			db
					.execSQL("CREATE TABLE IF NOT EXISTS "
							+ TB_NAME_BG
							+ "(clb varchar,"
							+ "cid varchar,"
							+ "clinkid varchar,"
							+ "cName varchar,"
							+ "cAreano varchar,"
							+ "cAreaName varchar,"
							+ "cTel varchar," // 电话
							+ "cAdd varchar," // 地址
							+ "cPrice varchar," // 价格
							+ "cLat varchar,cLng varchar," // 数据经纬度
							+ "cxj varchar,clx varchar,"
							+ "cRemark1 varchar," + "cRemark2 varchar,"
							+ "cRemark3 varchar)");
		} catch (SQLException e) {
		}

		/* 历史纪录 */
		try {
			// History rows have no key or unique constraint, so a repeated keyword is stored as a
			// separate row.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME_HS
					+ "(clb varchar," // 查询类别，jq驾圈搜索，其他通用
					+ "cid varchar," // 查询关键字
					+ "cdate varchar)");
		} catch (SQLException e) {
		}

		/* 用户信息 */
		try {
			// One wide row holds profile fields, credentials and tokens for two weibo services.
			// With no key on cUid, the schema allows several rows for one user.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TB_NAME_USER
					+ "(cUid varchar,"
					+ "cName varchar,"
					+ "cPass varchar," // 16进制
					+ "cMob varchar,"
					+ "cMobPass varchar," // 手机密码，16进制
					+ "cUserPic varchar,"
					+ "cUserlocPic varchar,"
					+ "cSex varchar,"
					+ "cAge varchar,"
					+ "cEMail varchar,"
					+ "cAreaNo varchar,"
					+ "cAreaName varchar,"
					+ "cRsgy varchar,"
					+ "iIsOne varchar,"
					+ "iShow varchar,"
					+ "cdate varchar," // 一些，需要本地记录的数据
					+ "cSWeibo_token varchar,"
					+ "cSWeibo_Expires varchar,"
					+ "cSWeibo_uid varchar,"
					+ "cSWeibo_date varchar,"
					+ "cSWeibo_user varchar,"
					+ "cSWeibo_name varchar,"
					+ "cQWeibo_token varchar," + "cQWeibo_Expires varchar,"
					+ "cQWeibo_Openid varchar," + "cQWeibo_OpenKey varchar,"
					+ "cQWeibo_date varchar,"
					+ "cQWeibo_user varchar,"
					+ "cQWeibo_name varchar,"
					+ "cmrbg varchar,"
					+ "cQQ varchar," // 扩展字段
					+ "cWX varchar," + "cIsYH varchar," + "cXueLi varchar,"
					+ "cJob varchar," + "cSHGX varchar," + "cLike varchar,"
					+ "cDescrib varchar," + "cChinHttp varchar,"
					+ "cCSDate varchar," + "cXingZuo varchar,"
					+ "cXueXiao varchar," + "cRemark1 varchar,"
					+ "cRemark2 varchar," + "cRemark3 varchar)");
		} catch (SQLException e) {
		}

		/* 旅行主 */
		try {
			// autoid is the local key assigned by SQLite, while idxc holds the server sequence.
			// AUTOINCREMENT keeps ids of deleted rows from being reused.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TB_NAME_XCMASTER
					+ "(autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "idxc INTEGER," // 同步ID，网络数据序号
					+ "vno varchar," // userid
					+ "vname varchar," + "vcontext varchar,"
					+ "vimgpath varchar," // 本地图片路径
					+ "vstartlat varchar," + "vstartlng varchar,"
					+ "vstartadd varchar," + "dstartdate varchar,"
					+ "denddate varchar," + "isweibo INTEGER," // 是否分享微博
					+ "isopen INTEGER," // 是否公开
					+ "iswifi INTEGER," // 是否wifi下发送
					+ "isoff INTEGER," // 是否允许某人离线查询
					+ "ispush INTEGER," // 是否提醒-- 离线
					+ "cFYPrice float," // 旅行费用
					+ "izwtj INTEGER," // 置顶
					+ "cRemark1 varchar," + "cRemark2 varchar,"
					+ "cRemark3 varchar)");
		} catch (SQLException e) {
		}
		/* 旅行过程点 */
		try {
			// useridxc refers to a master row, but no foreign key is declared, so deleting a
			// master row leaves its detail rows in place.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TB_NAME_XCDETAIL
					+ "(autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "idxc INTEGER," // 同步ID，网络数据序号
					+ "useridxc INTEGER," // 旅行主表ID
					+ "vno varchar," // userid
					+ "vrecadd varchar," // 中文地址 无效数据
					+ "vtian varchar," + "drecdate varchar,"
					+ "vreclat varchar," + "vreclng varchar,"
					+ "vcontext varchar," // 内容
					+ "vimgpath varchar," // 本地图片路径
					+ "isimg INTEGER," // 是否存在图片
					+ "isopen INTEGER," // 是否公开
					+ "isweibo INTEGER," // 是否分享微博
					+ "ispush INTEGER,"
					+ "auidxc INTEGER," // 同一天采集编号(如果需要同步可以带上最新的,吃喝玩乐才有效)
					+ "cFYSort varchar," // 费用类型
					+ "cFYSortLinkID varchar," // 费用类型连接ID，吃喝玩乐的ID
					+ "cFYPrice float," // 旅行费用
					+ "iFYNum INTEGER,"
					+ "cRemark1 varchar," + "cRemark2 varchar,"
					+ "cRemark3 varchar)");
		} catch (SQLException e) {
		}
		/* 上传下载数据 */
		try {
			// Each transfer record gets its own autoid, so the same cuid and clinkid can appear in
			// several rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TB_NAME_DATADOWN
					+ "(autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "clb varchar,"
					+ "cuid varchar," //  userid 或者 dhid
					+ "clinkid varchar," //  linkid
					+ "careano varchar," 
					+ "careaname varchar," 
					+ "cdate varchar," // 日期
					+ "cpath varchar," // 网络图片路径
					+ "cname varchar," // 名称
					+ "cfilename varchar,"
					+ "cpicpath varchar," // 本地图片路径
					+ "ccontext varchar," // 评论内容
					+ "claughter varchar," // 得力id
					+ "cflag varchar," // 是否成功 -1 没有下载
					+ "ccurwz varchar," // 当前位置
					+ "cRemark varchar)");
		} catch (SQLException e) {
		}
		/* 评论、点赞、打赏数据 */
		try {
			// Comment, like and reward records share one table and are told apart only by the text
			// columns cType and cSort.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TB_NAME_DATATHINK
					+ "(autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "cType varchar,"
					+ "cSort varchar,"
					+ "cuid varchar," //  userid 或者 dhid
					+ "clinkid varchar,"
					+ "careano varchar," 
					+ "careaname varchar," 
					+ "cdate varchar,"
					+ "ccontext varchar," // 评论内容
					+ "cRemark varchar)");
		} catch (SQLException e) {
		}
		
		/* 临时版本信息 */
		try {
			// The version table has no key, so each insert adds a row rather than replacing the
			// previous one.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME_VERSION
					+ "(cdate varchar,"
					+ "cloginpic varchar,"
					+ "cbb varchar," + "ccolor varchar,"
					+ "cshow varchar," + "cRemark1 varchar,"
					+ "cRemark2 varchar," + "cRemark3 varchar)");
		} catch (SQLException e) {
		}
		
		/* 临时bitmap 信息 */
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TB_NAME_TMP_XCPIC
					+ "(autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "clb varchar,"
					+ "cuid varchar,"
					+ "cname varchar,"
					+ "cpicpath varchar," // bitmap地址
					+ "ccontext varchar," // 备注
					+ "cdate varchar," // 时间
					+ "cflag varchar," // 是否成功1、-1、2如果
					+ "cRemark varchar)");
		} catch (SQLException e) {
		}
	}

	/**
	 * SQLiteOpenHelper calls this only when the constructor's version is above the stored one;
	 * with the version fixed at 1 it is not reached.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The body is empty, so the arguments have no effect and the table is left as it is.
	 */
	public void updateColumn(SQLiteDatabase db, String oldColumn,
			String newColumn, String typeColumn) {

	}
}
