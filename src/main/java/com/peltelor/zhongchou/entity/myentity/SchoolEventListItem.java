/*
 * Holds one event shown in the school event list: id, title, image URLs and size data, state, view
 * and browse counts, address and coordinates, type, content, start and end times, and a timestamp.
 * It only stores and prints values, and it is Serializable with serialVersionUID 1L.
 */
package com.peltelor.zhongchou.entity.myentity;

import java.io.Serializable;

/**
 * 舞台上的活动Item。
 */
public class SchoolEventListItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** 活动 ID */
	private String eventid;
	/** 活动 标题 */
	private String eventitle;
	/** 活动 图片 URL */
	private String eventurl;
	/** 完整 图片 比例 */
	private String eventimage;
	/** 图片 比例 高度 */
	private String eventimgh;
	/** 删除 状态 0  已开始 =1 删除 */
	private int eventstate;
	/** 总观看 次数 */
	private int totalcnt;
	/** 地址 */
	private String eventaddr;
	/** 纬度 */
	private String lat;
	/** 经度 */
	private String lng;
	/** 浏览量 */
	private int browsecnt;
	/** 类型 EVENT 1 其他，2 有奖调查，3优惠，4就业信息，5培训信息， */
	private int eventtype;
	/** 活动 内容 */
	private String eventcontent;
	/** 图片 高度 */
	private int imgheight;
	/** 图片 宽度 */
	private int imgwidth;
	/** 活动 开始时间 */
	private String eventbegintime;
	/** 活动 结束时间 */
	private String eventendtime;
	
	/**
	 * This is an int, so it holds values up to 2147483647; toString does not include it.
	 */
	private int timestamp;
	
	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * eventimgh is a string, separate from the int imgheight and imgwidth fields; setting one does
	 * not update the others.
	 */
	public String getEventimgh() {
		return eventimgh;
	}

	public void setEventimgh(String eventimgh) {
		this.eventimgh = eventimgh;
	}

	/**
	 * Start and end times are kept as strings, so comparing them needs parsing.
	 */
	public String getEventbegintime() {
		return eventbegintime;
	}

	public void setEventbegintime(String eventbegintime) {
		this.eventbegintime = eventbegintime;
	}

	public String getEventendtime() {
		return eventendtime;
	}

	public void setEventendtime(String eventendtime) {
		this.eventendtime = eventendtime;
	}

	public int getImgheight() {
		return imgheight;
	}

	public void setImgheight(int imgheight) {
		this.imgheight = imgheight;
	}

	public int getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}

	/**
	 * Returns the raw type code; its meanings are listed on the field, and no constants for them
	 * exist here.
	 */
	public int getEventtype() {
		return eventtype;
	}

	public void setEventtype(int eventtype) {
		this.eventtype = eventtype;
	}

	/**
	 * 活动ID
	 */
	public String getEventid() {
		return eventid;
	}
	/**
	 * 活动内容
	 */
	public String getEventcontent() {
		return eventcontent;
	}

	public void setEventcontent(String eventcontent) {
		this.eventcontent = eventcontent;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	/**
	 * 活动标题
	 */
	public String getEventitle() {
		return eventitle;
	}

	public void setEventitle(String eventitle) {
		this.eventitle = eventitle;
	}

	/**
	 * 图片
	 */
	public String getEventurl() {
		return eventurl;
	}

	public void setEventurl(String eventurl) {
		this.eventurl = eventurl;
	}

	public String getEventimage() {
		return eventimage;
	}

	/**
	 * eventimage and eventurl are independent fields; the class keeps no link between them.
	 */
	public void setEventimage(String eventimage) {
		this.eventimage = eventimage;
	}

	/**
	 *删除 状态 0  已开始 =1 删除 
	 */
	public int getEventstate() {
		// Returns the raw code; nothing here checks it against the listed values.
		return eventstate;
	}

	public void setEventstate(int eventstate) {
		this.eventstate = eventstate;
	}

	/**
	 * 总观次数
	 */
	public int getTotalcnt() {
		// totalcnt and browsecnt are separate counters; neither is derived from the other.
		return totalcnt;
	}

	public void setTotalcnt(int totalcnt) {
		this.totalcnt = totalcnt;
	}

	/**
	 * 地址
	 */
	public String getEventaddr() {
		return eventaddr;
	}

	public void setEventaddr(String eventaddr) {
		this.eventaddr = eventaddr;
	}

	/**
	 * 纬度
	 */
	public String getLat() {
		return lat;
	}

	/**
	 * Coordinates are strings, so map code must parse them before use.
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	/**
	 * 浏览量
	 */
	public int getBrowsecnt() {
		return browsecnt;
	}

	public void setBrowsecnt(int browsecnt) {
		this.browsecnt = browsecnt;
	}

	
	@Override
	public String toString() {
		// Lists every field except timestamp, in field order.
		return "SchoolEventListItem [eventid=" + eventid + ", eventitle="
				+ eventitle + ", eventurl=" + eventurl + ", eventimage="
				+ eventimage + ", eventimgh=" + eventimgh + ", eventstate="
				+ eventstate + ", totalcnt=" + totalcnt + ", eventaddr="
				+ eventaddr + ", lat=" + lat + ", lng=" + lng + ", browsecnt="
				+ browsecnt + ", eventtype=" + eventtype + ", eventcontent="
				+ eventcontent + ", imgheight=" + imgheight + ", imgwidth="
				+ imgwidth + ", eventbegintime=" + eventbegintime
				+ ", eventendtime=" + eventendtime + "]";
	}

}
