/*
 * Holds one notice. hasread is the only field with a setter, so a notice can be marked read on the
 * client; MessageAdapter shows the dot only for "0".
 */
package com.peltelor.zhongchou.entity.myentity;

/**
 * 系统通知
 */
public class MessageVO {
	private String msgid;// 通知 ID
	private String msgtitle;// 标题
	private String msgcontent;// 内容
	private String jumpurl;// 点击打开的网页
	private String hasread;// "0" 未读, "1" 已读
	private String addtime;// 发送时间

	public String getMsgid() {
		return msgid;
	}

	public String getMsgtitle() {
		return msgtitle;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public String getHasread() {
		return hasread;
	}
	public void setHasread(String hasread) {
		this.hasread = hasread;
	}

	public String getAddtime() {
		return addtime;
	}
}
