/*
 * Holds a campus event marker for the map. lat and lng are kept as strings, so whoever places the
 * marker must parse them.
 */
package com.peltelor.zhongchou.entity.myentity;

import java.io.Serializable;

/**
 * 首页地图上的校园活动
 */
public class FirstPageSchoolEvent implements Serializable {
	private String eventid;// 活动 ID
	private String eventicon;// 地图标记图标
	private String lat;// 纬度
	private String lng;// 经度
	private String url;// 活动展示页

	public String getEventid() {
		return eventid;
	}

	public String getEventicon() {
		return eventicon;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getUrl() {
		return url;
	}
}
