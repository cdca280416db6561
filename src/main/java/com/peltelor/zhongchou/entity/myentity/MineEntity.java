/*
 * Holds the current user's profile page data: label, id, nickname, head URL, follow and fan
 * counts, school, and the published and joined event lists. It has no logic besides accessors and
 * toString, and it is Serializable.
 */
package com.peltelor.zhongchou.entity.myentity;

import java.io.Serializable;
import java.util.List;

public class MineEntity implements Serializable {
	private String lable;// 用户认证标签
	private String memberid;// 我的用户 ID
	private String nickname;// 我的昵称
	private String headurl;// 头像路径
	/**
	 * Counts are stored as strings, so arithmetic on them needs parsing first.
	 */
	private String followedcount;// 关注数
	private String fanscount;// 粉丝数
	private String school;// 所在学校
	private List<EventVO> publishlist;// 我的发布列表
	private List<EventVO> joinlist;// 我的参加列表

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getFollowedcount() {
		return followedcount;
	}

	public void setFollowedcount(String followedcount) {
		this.followedcount = followedcount;
	}

	public String getFanscount() {
		return fanscount;
	}

	public void setFanscount(String fanscount) {
		this.fanscount = fanscount;
	}

	public List<EventVO> getPublishlist() {
		return publishlist;
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * up here.
	 */
	public void setPublishlist(List<EventVO> publishlist) {
		this.publishlist = publishlist;
	}

	public List<EventVO> getJoinlist() {
		return joinlist;
	}

	/**
	 * Like setPublishlist, this keeps the reference rather than copying the list.
	 */
	public void setJoinlist(List<EventVO> joinlist) {
		this.joinlist = joinlist;
	}

	@Override
	public String toString() {
		// Prints the lists through List.toString, which calls toString on each EventVO.
		return "MineEntity [lable=" + lable + ", memberid=" + memberid
				+ ", nickname=" + nickname + ", headurl=" + headurl
				+ ", followedcount=" + followedcount + ", fanscount="
				+ fanscount + ", school=" + school + ", publishlist="
				+ publishlist + ", joinlist=" + joinlist + "]";
	}
}
