/*
 * Holds one reply under a first-level comment: its own id, the parent comment id, the text and the
 * replied-to member. It fills itself from JSON through putValue.
 */
package com.peltelor.zhongchou.entity.myentity;

import com.peltelor.zhongchou.entity.Member;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyVO {
	/** 回复 id */
	private String incmtid;
	/** 一级评论 id */
	private String commentid;
	/** 回复内容 */
	private String content;
	/** 被回复人信息 */
	private Member replymember;

	public String getIncmtid() {
		return incmtid;
	}

	public void setIncmtid(String incmtid) {
		this.incmtid = incmtid;
	}

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Member getReplymember() {
		return replymember;
	}

	public void setReplymember(Member replymember) {
		this.replymember = replymember;
	}

	/**
	 * Only keys present overwrite fields. A JSONException from getString is caught and printed,
	 * and fields set before it stay in place.
	 */
	public void putValue(JSONObject json) {
		try {
			if (json.has("commentid")) {
				this.commentid = json.getString("commentid");
			}
			if (json.has("incmtid")) {
				this.incmtid = json.getString("incmtid");
			}
			if (json.has("content")) {
				this.content = json.getString("content");
			}
			if (json.has("replymember")) {
				// optJSONObject yields null when the value is not an object; a new Member is still
				// created and passed that value.
				JSONObject replymemberObj = json.optJSONObject("replymember");
				this.replymember = new Member();
				this.replymember.putValue(replymemberObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
