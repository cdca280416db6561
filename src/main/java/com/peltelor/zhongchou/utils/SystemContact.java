/*
 * Request codes (static int) and count-tag strings for the app's screens, grouped under section
 * banners. Most sections use their own block of hundreds: 101xx for 动态 and the red-dot code, 102xx
 * for 发现, 103xx for sponsorship, 104xx for 我的, 105xx for login and registration, 106xx for
 * messages and 107xx for the first-page list. They are compile-time constants, so their values are
 * inlined into each class that uses them, and changing a value means rebuilding those classes too.
 */
package com.peltelor.zhongchou.utils;

public class SystemContact {

	/**
	 * Belongs with the 105xx login and registration codes below (10501, 10503 to 10505), though it
	 * is declared apart from that section.
	 */
	public static final int REQ_CHECK_CODE = 10502;

	/**
	 * 登录
	 */
	public static final int REQ_LOGIN = 10001;

	/*---------------------首页--------------------*/

	public static final int REQ_PUBLIC_LIST = 10000;
	/**
	 * Has the same value as REQ_LOGIN (10001), so code that keys only on the number cannot tell
	 * these two requests apart, and the two cannot both be case labels in one switch.
	 */
	public static final int REQ_PUBLIC_DETAIL = 10001;

	/*---------------------红点--------------------*/

	public static final int USER_AD_INF_COMMENT = 10123;

	/**
	 * String tags rather than request codes; each names one kind of new-item count, and string
	 * matching is exact, so callers should use these constants rather than retyping the text.
	 */
	public static final String NEW_ZAN_TAG = "new_zan_count";
	public static final String NEW_COMMENT_TAG = "new_comment_count";
	public static final String NEW_REPLY_TAG = "new_reply_count";
	public static final String NEW_SIXIN_TAG = "new_sixin_count";
	public static final String NEW_DONGTAI_TAG = "new_dongtai_count";
	public static final String NEW_MESSAGE_TAG = "new_msg_count";
	public static final String NEW_SYSTEM_TAG = "new_system_count";

	/*---------------------动态--------------------*/

	// 评论
	public static final int REQ_DONGTAI_OPT_COMMENT = 10107;

	// 发表评论
	public static final int REQ_DONGTAI_POST_COMMENT = 10106;

	// 发表弹幕
	public static final int REQ_DONGTAI_POST_DANMU = 10109;
	// 弹幕列表
	public static final int REQ_DONGTAI_DANMU_LIST = 10110;

	public static final int REQ_DONGTAI_NEW = 10111;

	// 点赞
	public static final int REQ_DONGTAI_OPT_ZAN = 10102;

	/**
	 * Several codes in this section share a value: 10106 (POST_COMMENT, OPT_SAVE), 10107
	 * (OPT_COMMENT, OPT_UNSAVE), 10108 (OPT_POLL, OPT_REPORT) and 10109 (POST_DANMU, OPT_STOP).
	 * For these the number alone does not identify the action.
	 */
	public static final int REQ_DONGTAI_OPT_UNZAN = 10103;

	// 删除
	public static final int REQ_DONGTAI_OPT_DELETE = 10104;

	// 投票详情
	public static final int REQ_DONGTAI_VOTE_DETAIL = 10105;

	// 收藏
	public static final int REQ_DONGTAI_OPT_SAVE = 10106;

	// 取消收藏
	public static final int REQ_DONGTAI_OPT_UNSAVE = 10107;

	// 投票
	public static final int REQ_DONGTAI_OPT_POLL = 10108;

	// 举报
	public static final int REQ_DONGTAI_OPT_REPORT = 10108;

	// 停止投票
	public static final int REQ_DONGTAI_OPT_STOP = 10109;

	/*---------------------赞助详情--------------------*/

	public static final int REQ_ZHANZHU_DETAIL = 10301;

	/*---------------------发现->活动、专题、招聘--------------------*/

	public static final int REQ_FAXIAN_JINFEI_LIST = 10201;
	// 招聘列表
	public static final int REQ_FAXIAN_GONGZUO_LIST = 10202;
	// 专题列表
	public static final int REQ_FAXIAN_ZHUANTI_LIST = 10203;
	// 活动列表
	public static final int REQ_FAXIAN_HUODONG_LIST = 10204;
	// 活动详情参与
	public static final int REQ_FAXIAN_DETAIL_JOIN = 10205;
	// 活动详情参与人列表
	public static final int REQ_FAXIAN_DETAIL_JOINER_LIST = 10206;
	// 发现操作删除
	public static final int REQ_FAXIAN_OPT_DELETE = 10207;
	// 发现->报名->取消报名
	public static final int REQ_FAXIAN_JOIN_DELETE = 10208;
	// 发现->搜索成员
	public static final int REQ_FAXIAN_SEARCH_MEMBER = 10209;

	/*---------------------登录、注册--------------------*/

	// 忘记密码
	public static final int LOGIN_FORGET_CODE = 10505;
	// 发送验证码
	public static final int REQ_SEND_CODE = 10501;
	// 获取兴趣数量
	public static final int REQ_GET_INTEREST_COUNT_CODE = 10503;
	// 注册
	public static final int REQ_REG_CODE = 10504;

	/*---------------------我的--------------------*/
	// 修改个人资料
	public final static int REQ_MINE_EDITINFO = 10401;
	// 更改密码
	public final static int REQ_MINE_CHANGE_PSD = 10402;
	// 关注
	public final static int REQ_MINE_CARE_ADD = 10403;
	// 取消关注
	public final static int REQ_MINE_CARE_CANCEL = 10404;
	// 成员信息
	public final static int REQ_MINE_MEMBER_INFO = 10405;
	// 修改兴趣
	public final static int REQ_MINE_UPDATE_INTEREST = 10406;
	// 我的经历
	public final static int REQ_MINE_MY_EXPERIENCE = 10407;
	// 删除经历
	public final static int REQ_MINE_DEL_EXPERIENCE = 10408;
	// 添加经历
	public final static int REQ_MINE_ADD_EXPERIENCE = 10409;
	// 我的强项
	public static final int REQ_MINE_MY_SPECIALTY = 10410;
	// 强项标签
	public static final int REQ_MINE_MY_SPECIALTY_TAG = 10411;

	/*---------------------首页--------------------*/

	// 首页专题列表
	public static final int REQ_FIRSTPAGE_LIST = 10701;

	/*---------------------消息--------------------*/
	// 删除事件
	public static final int REQ_DELETE_EVENT = 10601;
	// 已读通知
	public static final int REQ_READ_MSG = 10602;

}
