/*
 * Holds app configuration: Android version and download link, an update message, about and contact
 * links, a forced-update flag and a QR code image. The two static methods work on a separately
 * stored mustupdate config value, not on any instance's field.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;
import com.calderix.frame.service.SystemConfigService;

public class SystemInfo extends Node {

	/**
	 * These two default to 0 and an empty string, so a blank instance still answers their getters
	 * without null; the other fields start null.
	 */
	private int androidversion = 0;
	private String androiddownload = "";
	private String androidmsg;
	private String abouturl;//关于
	private String contacturl;//联系
	private int mustupdate;//强制更新
	private String codeimage;//二维码

	public int getMustupdate() {
		return mustupdate;
	}

	public void setMustupdate(int mustupdate) {
		this.mustupdate = mustupdate;
	}

	public String getCodeimage() {
		return codeimage;
	}

	public void setCodeimage(String codeimage) {
		this.codeimage = codeimage;
	}

	public String getAbouturl() {
		return abouturl;
	}

	public String getContacturl() {
		return contacturl;
	}

	public void setAbouturl(String abouturl) {
		this.abouturl = abouturl;
	}

	public void setContacturl(String contacturl) {
		this.contacturl = contacturl;
	}

	public int getAndroidversion() {
		return androidversion;
	}

	public String getAndroiddownload() {
		return androiddownload;
	}

	public void setAndroidversion(int androidversion) {
		this.androidversion = androidversion;
	}

	public void setAndroiddownload(String androiddownload) {
		this.androiddownload = androiddownload;
	}

	public String getAndroidmsg() {
		return androidmsg;
	}

	public void setAndroidmsg(String androidmsg) {
		this.androidmsg = androidmsg;
	}

	@Override
	public String getId() {
		return null;
	}

	/**
	 * Writes 0 under the mustupdate config key, so isMustUpdate returns false until that value is
	 * set to 1 again.
	 */
	public static void afterUpdate() {
		SystemConfigService.getInstance().setValue("mustupdate", "0");
	}

	public static boolean isMustUpdate() {
		return SystemConfigService.getInstance().getIntValue("mustupdate") == 1;
	}

}
