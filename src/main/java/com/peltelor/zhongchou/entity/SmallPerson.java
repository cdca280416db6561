/*
 * Carries a member's id, nickname and head image URL, uses the member id as the Node id, and can
 * turn the three values into a JSONObject.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmallPerson extends Node{
	private String memberid;
	private String nickname;
	private String headurl;
	
	
	public String getMemberid() {
		return memberid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeaderurl() {
		return headurl;
	}
	public void setHeaderurl(String headerurl) {
		this.headurl = headerurl;
	}
	@Override
	public String getId() {
		return memberid;
	}

	/**
	 * 解析成 JSON
	 */
	public JSONObject toJson() {
		// The head URL goes out under the key headerurl, which matches the getter name rather than
		// the field name headurl.
		Map<String, Object> memberJson = new HashMap<String, Object>();
		memberJson.put("memberid", memberid);
		memberJson.put("nickname", nickname);
		memberJson.put("headerurl", headurl);
		return new JSONObject(memberJson);
	}
	
	
}
