/*
 * Plain data Node for an event, filled through setters and read back through getters. Its Node id
 * is eventid. getItemTitle and getItemContent return eventitle and eventcontent under generic
 * names, for code that reads items that way.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;

public class Event extends Node{
	/**
	 * 活动Id
	 */
	private String	eventid;
	/**
	 * 活动标题
	 */
	private String	eventitle;
	/**
	 * 活动内容
	 */
	private String	eventcontent;
	/**
	 * 活动详情url
	 */
	private String	eventurl;
	/**
	 * 活动图片
	 */
	private String	eventimage;
	
		/**
		 * 创建时间
		 */
		private String	timestamp;
		
		public String getEventid() {
			return eventid;
		}
		public String getEventitle() {
			return eventitle;
		}
		public String getEventcontent() {
			return eventcontent;
		}
		public String getEventurl() {
			return eventurl;
		}
		public String getEventimage() {
			return eventimage;
		}
		public String getTimestamp() {
			return timestamp;
		}
		public void setEventid(String eventid) {
			this.eventid = eventid;
		}
		public void setEventitle(String eventitle) {
			this.eventitle = eventitle;
		}
		public void setEventcontent(String eventcontent) {
			this.eventcontent = eventcontent;
		}
		public void setEventurl(String eventurl) {
			this.eventurl = eventurl;
		}
		public void setEventimage(String eventimage) {
			this.eventimage = eventimage;
		}
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
		/**
		 * Two Event objects with the same eventid report the same id, and before setEventid is
		 * called the id is null.
		 */
		@Override
		public String getId() {
			return eventid;
		}
		
		public String getItemTitle() {
			return eventitle;
		}
		public String getItemContent(){
			return eventcontent;
		}
		
}
