package com.peltelor.zhongchou.sql.vo;

/**
 * 会话设置(置顶、新消息提醒)，值为 "1"/"0"
 */
public class SettingTalkVO {
	private String targetId;
	private String talkTop;
	private String noticeNews;

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTalkTop() {
		return talkTop;
	}

	public void setTalkTop(String talkTop) {
		this.talkTop = talkTop;
	}

	public String getNoticeNews() {
		return noticeNews;
	}

	public void setNoticeNews(String noticeNews) {
		this.noticeNews = noticeNews;
	}
}
