/*
 * Holds the home page ad, and putValue fills it from JSON. optString turns a missing key into an
 * empty string rather than null, so getters never return null after putValue.
 */
package com.peltelor.zhongchou.entity.myentity;

import org.json.JSONObject;

/**
 * 首页弹出的广告
 */
public class AdvInfoVo {
	private String name;// 广告名称
	private String status;// "1" 显示
	private String imgurl;// 广告图片
	private String actionurl;// 点击打开的网页，空则去发布聚会

	public void putValue(JSONObject json) {
		name = json.optString("name");
		status = json.optString("status");
		imgurl = json.optString("imgurl");
		actionurl = json.optString("actionurl");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public String getImgUrl() {
		return imgurl;
	}

	public String getActionUrl() {
		return actionurl;
	}
}
