/*
 * Holds group info (name, description, member limit, creation time, current count and member list)
 * and fills itself from a JSONObject through putValue. Counts are read with getString and kept as
 * strings.
 */
package com.peltelor.zhongchou.entity.myentity;

import java.io.Serializable;

import com.peltelor.zhongchou.entity.Member;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoVO implements Serializable {
	/** 群名称 */
	private String groupName;
	private String content;
	/** 最大 成员 */
	private String maxuser;
	private String createdTime;
	/** 当前 成员 */
	private String currcount;
	/** 群成员 */
	private List<Member> members;

	/**
	 * 群名称
	 */
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 群简介
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMaxuser() {
		return maxuser;
	}

	public void setMaxuser(String maxuser) {
		this.maxuser = maxuser;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getCurrcount() {
		return currcount;
	}

	public void setCurrcount(String currcount) {
		this.currcount = currcount;
	}

	/**
	 * 群成员
	 */
	public List<Member> getMembers() {
		return members;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}

	/**
	 * Only keys present in json overwrite fields, and absent keys keep their earlier values. The
	 * group name comes from the key title and the creation time from created.
	 */
	public void putValue(JSONObject json) {
		try {
			if (json.has("title")) {
				this.groupName = json.getString("title");
			}
			if (json.has("content")) {
				this.content = json.getString("content");
			}
			if (json.has("maxuser")) {
				this.maxuser = json.getString("maxuser");
			}
			if (json.has("created")) {
				this.createdTime = json.getString("created");
			}
			if (json.has("currcount")) {
				this.currcount = json.getString("currcount");
			}

			if (json.has("members")) {
				JSONArray membersArr = json.getJSONArray("members");
				// Reuses and clears the existing list, so a list reference obtained earlier from
				// getMembers sees the new members.
				if (this.members == null) {
					this.members = new ArrayList<Member>();
				}
				this.members.clear();
				// Each member needs memberid, nickname and headerurl. If one is missing, getString
				// throws, the catch below ends parsing, and the list keeps only the members added
				// before it: with three entries where the second lacks nickname, one member
				// remains.
				for (int i = 0; membersArr != null && i < membersArr.length(); i++) {
					JSONObject obj = (JSONObject) membersArr.get(i);
					Member member = new Member();
					member.setMemberid(obj.getString("memberid"));
					member.setNickname(obj.getString("nickname"));
					member.setHeaderurl(obj.getString("headerurl"));
					this.members.add(member);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
