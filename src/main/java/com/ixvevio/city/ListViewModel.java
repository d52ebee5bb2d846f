package com.ixvevio.city;

/**
 * ListMasterAdapter 的行数据
 */
public class ListViewModel {
	public int list_model_sort = 0; // 类型
	public int list_model_tag = 0; // 标识
	public int list_model_ispush = 0; // 是否推送
	public String list_model_id = ""; // ID
	public String list_model_xcmid = ""; // 行程ID
	public String list_model_user = ""; // 用户ID
	public String list_model_userpic = ""; // 头像
	public String list_model_username = ""; // 用户名
	public String list_model_title = ""; // 标题
	public String list_model_pic = ""; // 图片
	public String list_model_link = ""; // 链接
	public String list_model_date = ""; // 日期
	public String list_model_area = ""; // 地区编号
	public String list_model_areaname = ""; // 地区名称
	public String list_model_addr = ""; // 地点
	public String list_model_lat = ""; // 纬度
	public String list_model_lng = ""; // 经度
	public String list_model_day = ""; // 天数
	public String list_model_plcount = ""; // 评论数
	public String list_model_gzcount = ""; // 关注数
	public String list_model_cur_user = ""; // 当前用户ID
	public String list_model_cur_isoff = ""; // 离线标识
	public String list_model_cur_isopen = ""; // 数据公开标识
	public String list_model_cur_iszwtj = ""; // 是否推荐
	public String list_model_ishot = ""; // 热门
	public String list_model_fysort = ""; // 费用类型
	public String list_model_fysortlinkid = ""; // 费用关联ID
	public String list_model_fyprice = ""; // 费用
	public String list_model_fynum = ""; // 费用数量
}
