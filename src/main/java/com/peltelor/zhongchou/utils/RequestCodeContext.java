/*
 * Request codes passed to startActivityForResult and compared in onActivityResult to tell which
 * screen returned; they are numbered upward from 10001.
 */
package com.peltelor.zhongchou.utils;

/**
 * 本地请求参数
 */
public class RequestCodeContext {

    /**
     * Every value stays within 16 bits, which is the limit FragmentActivity enforces on request
     * codes.
     */
    public final static int CHOOSE_TYPE_REQUEST = 10001; // 选择分类页面请求

    public final static int CREATE_CHOU_REQUEST = 10002;

    public final static int VOTING_CREATE_REQUEST = 10003; // 创建投票页面

    public final static int EDIT_CREATE_REQUEST = 10004; // 创建投票编辑页，加载在投票当中

    public final static int DONGTAI_VOTING_REQUEST = 10005; // 动态投票页面请求代码

    public final static int DONGTAI_INTEREST_REQUEST = 10006; // 动态加载兴趣页面

    public final static int REMOVE_IMAGE_REQUEST = 10007; // 删除图片

    public final static int ADD_IMAGES_REQUEST = 10008; // 添加图片

    public final static int CREATE_USERTYPE_DIALOG_REQUEST = 10009; //查询用户创建项目身份

    public final static int GENDER_CHOOSE_REQUEST = 10010; // 选择性别

    public final static int OTHER_RESUME_CHANGE_STATE = 10011;

    public final static int CHOOSE_JOINER = 10012; //选择联系人

    public final static int EDIT_MY_INFO = 10013; //用户编辑自己的资料

    public final static int CHOOSE_CITY = 10014; // 选择城市

    public final static int CHOOSE_SCHOOL = 10015; // 选择学校

    public final static int TO_ASSESS = 10016;

    public final static int JOIN_JIANKANG = 10017;

    public final static int PHOTO_CROP = 10018; //拍摄照片剪切图片

    public final static int TOUZI_PERSON = 10019;

    public final static int TOUZI_HUIBAO = 10020;

    public final static int REG_REQUEST = 10021;

    /**
     * Has the same value as REG_REQUEST, so a result handler that compares codes cannot tell these
     * two screens apart.
     */
    public final static int INTEREST_CHOOSE = 10021;

    public final static int CREATE_DONG_TAI_REQUEST = 10022;

    public final static int SETTING_REQUEST = 10023; // 设置界面

    public final static int MESSAGE_DETAIL = 10024; // 消息

    /**
     * Highest code in use, so a new code needs an unused value such as 10026.
     */
    public final static int ALTER_PASSWORD = 10025;

}
