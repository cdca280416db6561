/*
 * Message Node with an id, icon, title, content, link, read flag and two time strings, all reached
 * through plain accessors with no other logic.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;

public class Message extends Node {
//	msgid	消息id
//	addtime	消息增加时间
//	hasread	1代表已读，0代表未读
//	msgicon	消息的图标
//	msgtitle	消息的标题
//	msgcontent	消息的内容
//	msgurl	消息的链接
//	timestamp	消息传递时间
	
	private String msgid;
	private String addtime;
	private int hasread;
	private String msgicon;
	private String msgtitle;
	private String msgcontent;
	private String msgurl;
	private String timestamp;
	/**
	 * The id is msgid, so messages are matched by that string; it is null until setMsgid is
	 * called.
	 */
	@Override
	public String getId() {
		return msgid;
	}
	public String getMsgid() {
		return msgid;
	}
	public String getAddtime() {
		return addtime;
	}
	/**
	 * 0 is also the default before setHasread is called, so a freshly built Message counts as
	 * unread.
	 */
	public int getHasread() {
		return hasread;
	}
	public String getMsgicon() {
		return msgicon;
	}
	public String getMsgtitle() {
		return msgtitle;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public String getMsgurl() {
		return msgurl;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setHasread(int hasread) {
		this.hasread = hasread;
	}
	public void setMsgicon(String msgicon) {
		this.msgicon = msgicon;
	}
	public void setMsgtitle(String msgtitle) {
		this.msgtitle = msgtitle;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	public void setMsgurl(String msgurl) {
		this.msgurl = msgurl;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
