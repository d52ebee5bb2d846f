package com.ixvevio.city;

import android.graphics.Typeface;

/**
 * JieBanListAdapter 的行数据
 */
public class JieBanListModel {
	public int list_jbmodel_sort = 0; // 类型
	public int list_jbmodel_jblm = 0; // 栏目
	public int list_jbmodel_read = 0; // 阅读标识
	public int list_jbmodel_zdid = 0; // 终端ID
	public int list_jbmodel_dm = 0; // 屏幕宽度
	public Typeface list_jbmodel_typeface = null; // 字体
	public String list_jbmodel_jbid = ""; // ID
	public String list_jbmodel_user = ""; // 用户ID
	public String list_jbmodel_userpic = ""; // 头像
	public String list_jbmodel_username = ""; // 用户名
	public String list_jbmodel_usersex = ""; // 性别
	public String list_jbmodel_cfd = ""; // 出发地
	public String list_jbmodel_title = ""; // 标题
	public String list_jbmodel_cxdate = ""; // 出行日期
	public String list_jbmodel_pic = ""; // 图片
	public String list_jbmodel_text = ""; // 内容
	public String list_jbmodel_day = ""; // 天数
	public String list_jbmodel_fyprice = ""; // 费用
	public String list_jbmodel_lat = ""; // 纬度
	public String list_jbmodel_lng = ""; // 经度
	public String list_jbmodel_addr = ""; // 地址
	public String list_jbmodel_tel = ""; // 电话
	public String list_jbmodel_qq = ""; // QQ
	public String list_jbmodel_wx = ""; // 微信
	public String list_jbmodel_date = ""; // 日期
	public String list_jbmodel_hfcount = ""; // 回复数
	public String list_jbmodel_ishot = ""; // 热门
	public String list_jbmodel_showflag = ""; // 显示标识
	public String list_jbmodel_linkcity = ""; // 关联城市
	public String list_jbmodel_linkscenery = ""; // 关联景点
	public String list_jbmodel_linkid = ""; // 关联ID
	public String list_jbmodel_deviceid = ""; // 设备ID
}
