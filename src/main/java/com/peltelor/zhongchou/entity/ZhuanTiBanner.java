/*
 * Holds one topic banner entry: item id, title, image and link URL.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;

public class ZhuanTiBanner extends Node{

	private String itemid;// 项目ID
	private String topictitle;//标题
	private String topicimage;//图片
	private String topicurl;//链接URL
	@Override
	public String getId() {
		// The item id doubles as the Node id, so getId and getItemid return the same value.
		return itemid;
	}
	public String getItemid() {
		return itemid;
	}
	public String getTopictitle() {
		return topictitle;
	}
	public String getTopicimage() {
		return topicimage;
	}
	public String getTopicurl() {
		return topicurl;
	}
	/**
	 * Changing itemid also changes the Node id.
	 */
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public void setTopictitle(String topictitle) {
		this.topictitle = topictitle;
	}
	public void setTopicimage(String topicimage) {
		this.topicimage = topicimage;
	}
	public void setTopicurl(String topicurl) {
		this.topicurl = topicurl;
	}
	
	
}
