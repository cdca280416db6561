/*
 * A Member as returned in follow lists, adding the server's isfollowed flag and a timestamp string
 * kept exactly as received.
 */
package com.peltelor.zhongchou.entity;

public class Care extends Member{
	/**
	 * 是不是自己喜欢和关注的人，服务器给的字段
	 * 给出一下字段说明,1，表示他是自己喜欢的和关注的人，0代表不是
	 */
	private int isfollowed;
	/**
	 * 消息传递时间，关注时间
	 */
	private String timestamp;

	public int getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(int isfollowed) {
		this.isfollowed = isfollowed;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
