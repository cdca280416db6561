/*
 * Holds one party as shown in lists: ids, publisher name and head URL, title, content, friend and
 * total join counts, group id, joiner members, time text, pictures, street address, coordinates,
 * and the viewer's join and follow flags. It only stores and exposes values; lists are kept by
 * reference and coordinates stay strings.
 */
package com.peltelor.zhongchou.entity.myentity;

import java.io.Serializable;

import com.peltelor.zhongchou.entity.Member;
import java.util.List;

/** 参与 聚会 */
public class PartyList implements Serializable {
	private String partyid ;// 聚会 ID
	private String publisherid ;// 发布者 ID
	private String publisher ;// 发布者
	private String pheadurl ;// 发布者 头像
	private String ptitle ;// 标题
	private String pcontent ;// 聚会 内容
	/**
	 * friendcount and totalcount are ints while commentcnt below is a string, so the counts need
	 * different handling when shown.
	 */
	private int friendcount ;// 好友 参加数
	private String groupid ;// 群 ID
	private int totalcount ;// 参与 人数
	private String commentcnt ;// 预览评论个数
	private List<Member> lessjoinors ;// 参加者头像
	private String partytime ;// 活动 时间描述
	private List<String> piclist ;// 聚会 图片
	private String partystreet ;// 街道地址
	/**
	 * Latitude and longitude are strings, so map code must parse them to numbers before use.
	 */
	private String lat ;// 纬度
	private String lng ;// 经度
	/**
	 * isjoin and isfollow are int flags with no constants defined here; their values come from
	 * whatever filled the object.
	 */
	private int isjoin ;// 是否 加入 聚会 0
	private int isfollow ;

	public String getCommentcnt() {
		return commentcnt;
	}

	public void setCommentcnt(String commentcnt) {
		this.commentcnt = commentcnt;
	}

	public List<Member> getLessjoinors() {
		return lessjoinors;
	}

	public void setLessjoinors(List<Member> lessjoinors) {
		this.lessjoinors = lessjoinors;
	}

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public int getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}

	public String getPartyid() {
		return partyid;
	}

	public void setPartyid(String partyid) {
		this.partyid = partyid;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPheadurl() {
		return pheadurl;
	}

	public String getPublisherid() {
		return publisherid;
	}

	public void setPublisherid(String publisherid) {
		this.publisherid = publisherid;
	}

	public void setPheadurl(String pheadurl) {
		this.pheadurl = pheadurl;
	}

	public String getPtitle() {
		return ptitle;
	}

	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}

	public String getPcontent() {
		return pcontent;
	}

	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}

	public int getFriendcount() {
		return friendcount;
	}

	public void setFriendcount(int friendcount) {
		this.friendcount = friendcount;
	}

	public String getGroupid() {
		return groupid;
	}

	/**
	 * groupid links the party to a group by id only; no group object is held.
	 */
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	/**
	 * partytime is descriptive text, not a parsed date, so it cannot be compared or sorted as a
	 * time.
	 */
	public String getPartytime() {
		return partytime;
	}

	public void setPartytime(String partytime) {
		this.partytime = partytime;
	}

	public List<String> getPiclist() {
		return piclist;
	}

	/**
	 * Keeps the given picture list by reference.
	 */
	public void setPiclist(List<String> piclist) {
		this.piclist = piclist;
	}

	public String getPartystreet() {
		return partystreet;
	}

	public void setPartystreet(String partystreet) {
		this.partystreet = partystreet;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	@Override
	public String toString() {
		// The text covers most fields but leaves out commentcnt, lessjoinors and isfollow.
		return "PartyList [partyid=" + partyid + ", publisherid="
				+ publisherid + ", publisher=" + publisher + ", pheadurl="
				+ pheadurl + ", ptitle=" + ptitle + ", pcontent=" + pcontent
				+ ", friendcount=" + friendcount + ", groupid=" + groupid
				+ ", totalcount=" + totalcount + ", partytime=" + partytime
				+ ", piclist=" + piclist + ", partystreet=" + partystreet
				+ ", lat=" + lat + ", lng=" + lng + ", isjoin=" + isjoin + "]";
	}

}
