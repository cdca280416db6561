/*
 * Holds one comment or reply with its author Member and content. Every field is read-only here,
 * and cmtreply points to the comment being answered.
 */
package com.peltelor.zhongchou.entity.myentity;

import com.peltelor.zhongchou.entity.Member;

/**
 * 聚会的评论，或对评论的回复
 */
public class CommentVO {
	private String commentid;// 评论 id
	private String isreply;// "0" 评论, "1" 回复
	private Member cmtmember;// 发表人
	private String content;// 内容
	private String timestamp;// 发表时间（秒）
	private ReplyVO cmtreply;// 回复的是哪条，isreply 为 "1" 时有

	public String getCommentid() {
		return commentid;
	}

	public String getIsreply() {
		return isreply;
	}

	public Member getCmtmember() {
		return cmtmember;
	}

	public String getContent() {
		return content;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public ReplyVO getCmtreply() {
		return cmtreply;
	}
}
