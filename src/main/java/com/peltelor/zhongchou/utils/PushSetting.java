/*
 * Reads and writes on/off switches for push categories, stored as the strings true and false in
 * SystemConfigService under the keys marst, IM, zan and comment.
 */
package com.peltelor.zhongchou.utils;

import android.text.TextUtils;

import com.calderix.frame.service.SystemConfigService;

public class PushSetting {

    /**
     * 系统、活动push接收
     * @return
     */
    public static boolean isMarstOpen() {
        // Any stored value other than exactly true, including a differently cased one, reads as
        // off. An unset key falls back to the default passed here: true for marst, IM and comment,
        // and false for zan.
        String value = TextUtils.equals(SystemConfigService.getInstance().getValue("marst", "true"),"true")?"true":"false";
        return TextUtils.equals(value, "true");
    }

    public static void marstOpen() {
        SystemConfigService.getInstance().setValue("marst", "true");
    }

    public static void marstClose() {
        SystemConfigService.getInstance().setValue("marst", "false");
        // Turning marst off also turns off zan and comment, while marstOpen leaves both as they
        // are.
        zanClose();
        commentClose();
    }

    /**
     * 即时通讯push接收
     * @return
     */
    public static boolean isIMOpen() {
        // IM is only read in this class; no setter for it appears here.
        String value = TextUtils.equals(SystemConfigService.getInstance().getValue("IM", "true"),"true")?"true":"false";
        return TextUtils.equals(value, "true");
    }

    /**
     * 赞
     * @return
     */
    public static boolean isZanOpen() {
        String value = TextUtils.equals(SystemConfigService.getInstance().getValue("zan", "false"),"true")?"true":"false";
        return TextUtils.equals(value, "true");
    }

    public static void zanOpen() {
        SystemConfigService.getInstance().setValue("zan", "true");
    }

    public static void zanClose() {
        SystemConfigService.getInstance().setValue("zan", "false");
    }

    /**
     * 评论
     * @return
     */
    public static boolean isCommentOpen() {
        String value = TextUtils.equals(SystemConfigService.getInstance().getValue("comment", "true"),"true")?"true":"false";
        return TextUtils.equals(value, "true");
    }

    public static void commentOpen() {
        SystemConfigService.getInstance().setValue("comment", "true");
    }

    public static void commentClose() {
        SystemConfigService.getInstance().setValue("comment", "false");
    }

}
