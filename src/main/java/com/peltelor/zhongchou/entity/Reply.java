/*
 * A reply's text and its author as a SmallPerson. getId always returns null, so a Reply has no
 * Node identity.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;

public class Reply extends Node{
	private SmallPerson replyMember;
	private String content;
	@Override
	public String getId() {
		return null;
	}
	
	public String getContent() {
		return content;
	}

	public SmallPerson getReplyMember() {
		return replyMember;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReplyMember(SmallPerson replyMember) {
		this.replyMember = replyMember;
	}

}
