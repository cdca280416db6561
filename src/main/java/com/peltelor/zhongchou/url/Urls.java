/*
 * Builds every server endpoint by appending a path to BASE_URL, either by string concatenation or
 * through formatUrl; both give identical results. All strings are fixed at class initialization,
 * so the zc.base_url system property must be set before Urls is first used. putSaveParam stamps a
 * RequestParams with a seconds timestamp and with the user, device, location and version values
 * held statically in ZCApplication. It also adds a validate digest computed from SAVE_CODE, that
 * timestamp and the uid. encodeRP passes its argument through unchanged.
 */
package com.peltelor.zhongchou.url;

import com.loopj.android.http.RequestParams;
import com.peltelor.zhongchou.ZCApplication;

import encrypt.MD5;

/**
 * Static initializers run in textual order and BASE_URL is declared first, so every endpoint below
 * sees its final value, whether it is concatenated or built by formatUrl.
 */
public class Urls {
	
	/**
	 * Read once when the class initializes; later changes to the property do not alter any
	 * endpoint. Paths are appended with no separator, so the value must end in "/": a value ending
	 * in "api" plus "user/login" yields "apiuser/login".
	 */
	public static final String BASE_URL = System.getProperty("zc.base_url", "http://www.api-host.example/app/wwwroot/api25/");    // 线上服务器地址，可由设置 zc.base_url 指向别处
	/**
	 * Leading part of the text that putSaveParam hashes into validate, placed before the timestamp
	 * and uid.
	 */
	public static final String SAVE_CODE = "SAVE_CODE_PLACEHOLDER";
	public static final String key = "KEY_PLACEHOLDER";
	
	/**
	 * "%s%s" just joins the two strings, so formatUrl("user/bind") equals BASE_URL + "user/bind";
	 * a null addUrl appends the text "null".
	 */
	public static String formatUrl(String addUrl){
		return String.format("%s%s", BASE_URL, addUrl);
	}
	
	/**
	 * Returns the same object it was given, with no change to its entries.
	 */
	public static RequestParams encodeRP(RequestParams params){
		return params;
	}
	/**
	 * A null argument gets a fresh RequestParams; otherwise the caller's object is filled in place
	 * and the same instance is returned.
	 */
	public static RequestParams putSaveParam(RequestParams param){
		if(param == null){
			param = new RequestParams();
		}
		// Whole seconds: integer division drops the milliseconds, so 123456789012 becomes
		// 123456789.
		long sTime = System.currentTimeMillis() / 1000;
		// The same sTime is used here and in validate, so the two agree even if the clock crosses
		// a second boundary between the two writes.
		param.put("timestamp", sTime);
		// These fields are written unconditionally from the static values in ZCApplication at call
		// time, unlike city below.
		param.put("memberid", ZCApplication.uid);//添加uid
		param.put("deviceid", ZCApplication.DEVICE);//添加DEVICE
		param.put("lat", ZCApplication.mlat);//添加mlat
		param.put("lng", ZCApplication.mlng);//添加mlng
		param.put("version", ZCApplication.version);//添加version
		// A city the caller already set is kept; ZCApplication.cityName fills it in only when the
		// key is absent.
		if(!param.has("city")){
			param.put("city", ZCApplication.cityName);
		}
		try {
			// The digest input is SAVE_CODE, then sTime in decimal, then the uid's string form,
			// joined with no separator. With sTime 123456789 and uid 42 it is SAVE_CODE +
			// "12345678942".
			param.put("validate", MD5.encryptMD5(SAVE_CODE + sTime + ZCApplication.uid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}
	/**
	 * 注册发送验证码
	 */
	public static final String REG_SEND_CODE = BASE_URL + "user/sendcode";
	/**
	 * 验证验证码是否正确
	 */
	public static final String REG_CHECK_CODE = BASE_URL + "user/checkcode";
	/**
	 * 注册
	 */
	public static final String REG = BASE_URL + "user/reg";
	/**
	 * 登录
	 */
	public static final String LOGIN = BASE_URL + "user/login";
	/**登录成功之后获取融云IM的token*/
	public static final String IM_TOKEN = BASE_URL + "user/getgrouptoken";
	/**绑定推送的device_token*/
	public static final String POST_BIND_PUSH = formatUrl("user/bind");
	/**获取事件类型*/
	public static final String EVENTTYPE_LIST = formatUrl("event/eventype");
	/**获取事件的列表信息*/
	public static final String EVENT_LIST = formatUrl("event/eventlist");
	/** 编辑动态*/
	public static final String DONG_TAI_OP = formatUrl("timeline/timelineop");

	/**根据memberids获取用户信息*/
	public static final String IM_MEMBERIDS = formatUrl("message/gethxmemberinfo");
	/**有新的系统消息获取*/
	public static final String MESSAGE_NEW_SYSTEM = formatUrl("message/eventupdatecount");
	/**有新的赞的消息获取*/
	public static final String MESSAGE_NEW_ZAN = formatUrl("message/zanupdatecount");
	/**有新的评论消息获取*/
	public static final String MESSAGE_NEW_COMMENT = formatUrl("message/commentupdatecount");
	/**有新的回复消息获取*/
	public static final String MESSAGE_NEW_REPLY = formatUrl("message/replyupdatecount");
	/**清空事件消息*/
	public static final String MESSAGE_DELETE_EVENT = formatUrl("message/eventdelete");
	/**获取通知信息*/
	public static final String USER_ADV_INFO = formatUrl("user/getadvinfo");
	/**根据群id获取群信息*/
	public static final String RONG_GROUP_USER_INFO = formatUrl("user/getgroupsbygrpid");
	/**融云加入群*/
	public static final String RONG_JOIN_GROUP = formatUrl("user/groupjoin");
	/**融云退出群*/
	public static final String RONG_QUIT_GROUP = formatUrl("user/groupquit");
	
	/**
	 * Built with formatUrl, which yields the same string as the BASE_URL-plus-path form used by
	 * the constants below.
	 */
	public static final String MESSAGE_LIST = formatUrl("message/msglist");//新消息事件列表
	public static final String MESSAGE_COMMENT_ME_LIST = formatUrl("message/commentme");//评论我的列表
	public static final String MESSAGE_REPLY_ME_LIST = formatUrl("message/replyme");//回复我的评论列表
	public static final String MESSAGE_UP_ME = formatUrl("message/upme");//赞我的	
	/**
	 * Same path as MESSAGE_READED below, so the two constants hold equal strings.
	 */
	public static final String MESSAGE_READ_MSG = formatUrl("message/readmsg");//读消息
	/** 删除消息 */
	public static final String MESSAGE_DELETE = BASE_URL + "message/delmsg" ;
	/** 读消息 */
	public static final String MESSAGE_READED = BASE_URL + "message/readmsg" ;
	/** 获取好友发布的新活动 */
	public static final String GET_NEW_PARTY = BASE_URL+"user/getnewparty" ;
	/** 邀请好友 */
	public static final String INVITATION_FRIENDS = BASE_URL + "user/invitefriends" ;
	/** 首页获取所有的活动列表 */
	public static final String FIRST_PAGE_PARTYLIST = BASE_URL + "party/getpartylist" ;
	/** 获取 玩伴列表 */
	public static final String FIRST_PAGE_GET_PLAYERLIST = BASE_URL + "party/getplayerlist" ;
	/** 报名获取融云群token */
	public static final String FIRST_PAGE_JOINPARTYGROUP = BASE_URL + "party/joinpartygroup" ;
	/** 搜索学校 */
	public static final String FIRST_PAGE_SCHOOL = BASE_URL + "index/school" ;
	/** 首页搜索 */
	public static final String FIRST_PAGE_SEARCH_BY_KEY = BASE_URL + "party/searchbykey" ;
	/** 按周搜索 */
	public static final String FIRST_PAGE_SEARCH_BY_WEEK = BASE_URL + "party/searchbyweek" ;
	/** 系统通知列表 */
	public static final String SYSNOTIFY_LIST = BASE_URL + "message/syslist" ;
	/** 忘记密码后更新新密码 */
	public static final String LOGIN_FORGET_UPDATE_NEWPASS = BASE_URL + "user/upforgetpass" ;
	/** 登录后重置IM */
	public static final String LOGIN_RESET_IM = formatUrl("user/sychx");
	/** 发布活动 */
	public static final String PARTY_PUBLISH = BASE_URL + "party/publish" ;
	/** 根据memberid获取群信息和好友信息 */
	public static final String GET_GROUP_BY_MEMBER = BASE_URL + "user/getgroupsbymember" ;
	/** 更新我的信息 */
	public static final String MY_PROFILE_UPINFO = BASE_URL + "user/upmyinfo" ;
	/** 我的主页 */
	public static final String MY_PROFILE = BASE_URL + "user/myprofile" ;
	/** 更新数据库 */
	public static final String DB_UPDATE_INFO = BASE_URL + "system/dbupdate" ;
	/** 检测新版本 */
	public static final String GET_SYSTEM_INFO = BASE_URL + "system/version" ;
	/** 系统消息 */
	public static final String MESSAGE_SYSLIST = BASE_URL + "message/syslist" ;
	/** 获取个人粉丝信息 */
	public static final String MY_PROFILE_FANS = BASE_URL + "user/fans" ;
	/** 获取个人关注信息 */
	public static final String MY_PROFILE_FRIENDS = BASE_URL + "user/friends" ;
	/** 完善信息关注人物 */
	public static final String TAKE_CARE_PERSON = BASE_URL + "user/addfollow" ;
	/** 完善信息取消关注人物 */
	public static final String CANCEL_CARE_PERSON = BASE_URL + "user/delfollow" ;
	/** 进入活动详情群聊 */
	public static final String USER_GROUPJOIN = BASE_URL + "user/groupjoin" ;
	/** 评论列表 */
	public static final String COMMENT_LIST_INFO = BASE_URL + "comment/getcmtlist" ;
	/** 发表评论 */
	public static final String COMMIT_LIST_INFO = BASE_URL + "comment/publishcmt" ;
	/** 删除评论 */
	public static final String DELETE_COMMENT = BASE_URL + "comment/delcmt" ;
	/** 获取某一个活动详情 */
	public static final String GET_FAXIAN_DETAIL = formatUrl("item/detail");
	/** 对发现的一系列的操作与删除 */
	public static final String FA_XIAN_OPT = formatUrl("item/op");
	/** 报名与取消报名 */
	public static final String FA_XIAN_DETAIL_JOIN = formatUrl("item/tojoin");
	/** 报名人的列表 */
	public static final String FA_XIAN_DETAIL_JOIN_LIST = formatUrl("item/joinerlist");
	/** 赞助榜或财富榜列表 */
	public static final String FA_XIAN_JINFEI_LIST = formatUrl("item/moneylist");
	/** 获取工作的Banner */
	public static final String FA_XIAN_GONGZUO_BANNER = formatUrl("item/jobbanner");
	/** 获取专题的Banner */
	public static final String FA_XIAN_ZHUANTI_BANNER = formatUrl("item/topicbanner");
	/** 活动的列表展示 */
	public static final String FA_XIAN_HUODONG_LIST = formatUrl("item/playlist");
	/** 工作界面的列表展示 */
	public static final String FA_XIAN_GONGZUO_LIST = formatUrl("item/joblist");
	/** 动态添加评论 */
	public static final String DONG_TAI_ADD_COMMENT = formatUrl("timeline/timelinecmt");
	/** 动态详情页的投票与取消 */
	public static final String DONG_TAI_OPT_POLL = formatUrl("timeline/timelinevoteop");
	/** 动态详情页的弹幕的发布 */
	public static final String DONG_TAI_POST_DANMU = formatUrl("timeline/timelinevotescreenop");
	/** 动态详情页的弹幕列表 */
	public static final String DONG_TAI_DANMU_LIST = formatUrl("timeline/timelinevotescreenlist");
	/** 动态详情页评论的赞与取消 */
	public static final String DONG_TAI_OPT_COMMENT = formatUrl("timeline/commentop");
	/** 动态详情页评论列表 */
	public static final String DONG_TAI_COMMANT_LIST = formatUrl("timeline/timelinedetailcomment");
	/** 获取投票的信息 */
	public static final String DONG_TAI_VOTE_DETAIL = formatUrl("timeline/timelinedetailvote");
	/** 获取动态的详情页 */
	public static final String GET_CHOU_DETAIL = formatUrl("timeline/timelinedetail");
	/** 发布动态 */
	public static final String DONG_TAI_CREATE = formatUrl("timeline/timelinecreate");
	/** 动态详情页面 */
	public static final String DONG_TAI_DETAIL = formatUrl("timeline/timelinedetail");
	/** 动态的列表 */
	public static final String DONG_TAI_LIST = formatUrl("timeline/timelinelist");
	/** 动态的搜索列表 */
	public static final String SEARCH_DONG_TAI_LIST =formatUrl("timeline/timelinesearch");
	/** 根据条件搜索内容 */
	public static final String SEARCH_MEMBER_LIST =formatUrl("timeline/membersearch");
	/** 发起动态 */
	public static final String CHOU_CREATE =formatUrl("item/create");
	/** 新动态数量 */
	public static final String DONG_TAI_NEW = formatUrl("timeline/timelinelistupdatecount");
	/** 上传崩溃信息 */
	public static final String SYSTEM_CRACH = formatUrl("system/crachupdate");
	/**
	 * 学校事件相关接口
	 */
	/** 1.学校活动列表 */
	public static final String SCHOOL_EVENT_LIST = BASE_URL + "event/eventlist";
	/** 2.学校活动详情 */
	public static final String SCHOOL_EVENT_DETAIL = BASE_URL + "event/applydetail";
	/** 3.参加校园事件活动 */
	public static final String SCHOOL_EVENT_SUBMIT = BASE_URL + "event/submitapply";
	/** 搜索学校活动 */
	public static final String SEARCH_SCHOOL = BASE_URL + "event/eventlist";
	
	/** 收到的评论列表 */
	public static final String MINE_COMMENT_LIST =formatUrl("mine/mycomment");
	/** 收到的回复列表 */
	public static final String MINE_REPLY_LIST =formatUrl("mine/myreply");
	/** 我的动态列表 */
	public static final String MINE_DONG_TAI_LIST =formatUrl("mine/mytimelinelist");
	/** 我赞过的动态列表 */
	public static final String MINE_ZAN_DONG_TAI_LIST =formatUrl("mine/myuplist");
	/** 个人中心，我收藏的动态列表 */
	public static final String MINE_SAVE_DONG_TAI_LIST =formatUrl("mine/mysavelist");
	/** 我的，我创建的抽列表信息 */
	public static final String MINE_CREATE_CHOU_LIST =formatUrl("mine/mycreatechou");
	/** 我的，我参加的抽列表信息 */
	public static final String MINE_JOIN_CHOU_LIST =formatUrl("mine/myjoinchou");
	/** 我的，删除我参与的抽列表信息 */
	public static final String MINE_JOIN_CHOU_DELETE =formatUrl("mine/deljoinchou");
	/** 我的，我关注列表信息 */
	public static final String MINE_MY_FOLLOW =formatUrl("mine/myfollowing");
	/**
	 * Sits under mine/, a separate server path from user/addfollow used by TAKE_CARE_PERSON.
	 */
	public static final String MINE_ADD_CARE =formatUrl("mine/addfollow");
	/**
	 * Counterpart of MINE_ADD_CARE under mine/, distinct from user/delfollow in
	 * CANCEL_CARE_PERSON.
	 */
	public static final String MINE_CANCEL_CARE =formatUrl("mine/delfollow");
	/**
	 * Resolves to BASE_URL + "mine/otherinfo" once, at class initialization, like every formatUrl
	 * constant here.
	 */
	public static final String MINE_MEMBER_INFO =formatUrl("mine/otherinfo");
	/** 我的，编辑的时候获取的兴趣爱好 */
	public static final String REG_INTEREST_COUNT_CODE = formatUrl("system/interestinfo");
	/**  上传我的兴趣*/
	public static final String UPDATE_INTREST = formatUrl("mine/edit");
	/**
	 * Resume paths sit under mine/: this one is resumeupdate and MINE_MY_RESUME_DETAIL is
	 * resumedetail.
	 */
	public static final String MINE_MY_SPECIALTY = formatUrl("mine/resumeupdate");
	public static final String MINE_MY_RESUME_DETAIL = formatUrl("mine/resumedetail");
	/**
	 * Experience endpoints come as a set under the same mine/ prefix: experiencelist here,
	 * addexperience and delexperience nearby.
	 */
	public static final String MINE_MY_EXPERIENCE = formatUrl("mine/experiencelist");
	public static final String MINE_ADD_EXPERIENCE = formatUrl("mine/addexperience");
	/**
	 * Password change lives under mine/, while REG_FORGET_PSD and LOGIN_FORGET_UPDATE_NEWPASS both
	 * point at user/upforgetpass.
	 */
	public static final String POST_CHANG_PSD = formatUrl("mine/psdchange");
	public static final String MINE_DELETE_EXPERIENCE = formatUrl("mine/delexperience");
	/** 编辑个人信息 */
	public static final String POST_MEMBER_INFO = formatUrl("mine/editinfo");
	/**  忘记密码*/
	public static final String REG_FORGET_PSD = formatUrl("user/upforgetpass");
	/** 新的活动分类 */
	public static final String NEW_FIND_LIFECONCESSION = BASE_URL + "item/lifelistbyclass";
	/** ******************************下面为发现相关接口 ****************************************/
	/** 生活列表 */
	public static final String FIND_ITEM_LIFELIST = BASE_URL + "item/lifelist";
	/** 金额列表 */
	public static final String FIND_ITEM_MONEYLIST = BASE_URL + "item/moneylist";
	/** 获取免费项目 */
	public static final String FIND_GETFREE = BASE_URL + "item/getfree";
	/** 获取游戏 */
	public static final String FIND_GETGAME = BASE_URL + "item/getgame";
	/** 申请列表 */
	public static final String FIND_ITEM_APPLYLIST = BASE_URL + "item/applylist";
	/** 申请金额 */
	public static final String FIND_ITEM_APPLYMONEY = BASE_URL + "item/applymoney";
	/** 优惠商品详情 */
	public static final String FIND_ITEM_DETAIL = BASE_URL + "item/detail";
	/** 生活优惠的分类 */
	public static final String FIND_LIFE_CONCESSION = BASE_URL + "item/lifeclass";
	/** 生活优惠的详情 */
	public static final String FIND_LIFE_CONCESSION_ITEMDETAIL = BASE_URL + "item/lifeitemdetail";
	
	
}
