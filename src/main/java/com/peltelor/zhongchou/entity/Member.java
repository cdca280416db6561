/*
 * User profile built on SmallPerson, adding contact, location, interest, counter, password and
 * label fields. Text fields default to "", and getCity and getSchool substitute "未填写" when empty.
 * savePass and parseFromJson form a pair that stores and restores mobile and password under JSON
 * keys n and p. putValue copies the memberid, nickname and headerurl of a member JSON.
 */
package com.peltelor.zhongchou.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Member extends SmallPerson{
	/**
	 * 手机号
	 */
	private String mobile = "";
	/**
	 * 性别
	 */
	private String gender = "";
	/**
	 * 居住城市
	 */
	private String city = "";
	/**
	 * 毕业院校
	 */
	private String school = "";
	/**
	 * 用户选择的感兴趣的数量，也即是标签的数量
	 */
	private int interestcount;
	/**
	 * 用户选择的兴趣标签
	 */
	private ArrayList<Interest> interestlist;
	/**
	 * 用户动态数量
	 */
	private int dtcnt;
	/**
	 * 用户关注帐号的数量
	 */
	private int followingcnt;
	/**
	 * 被关注数量
	 */
	private int followedcnt;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 大头针标签
	 */
	private String label;
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getInterestcount() {
		return interestcount;
	}
	public ArrayList<Interest> getInterestlist() {
		return interestlist;
	}
	public String getPassword() {
		return password;
	}
	public void setInterestcount(int interestcount) {
		this.interestcount = interestcount;
	}
	public void setInterestlist(ArrayList<Interest> interestlist) {
		this.interestlist = interestlist;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getFollowedcnt() {
		return followedcnt;
	}
	public int getFollowingcnt() {
		return followingcnt;
	}
	public int getDtcnt() {
		return dtcnt;
	}
	public void setFollowedcnt(int followedcnt) {
		this.followedcnt = followedcnt;
	}
	public void setFollowingcnt(int followingcnt) {
		this.followingcnt = followingcnt;
	}
	public void setDtcnt(int dtcnt) {
		this.dtcnt = dtcnt;
	}
	public String getMobile() {
		return mobile;
	}
	public String getGender() {
		return gender;
	}
	/**
	 * Returns the placeholder for both null and "", so callers can't tell a missing value from an
	 * empty one.
	 */
	public String getCity() {
		return TextUtils.isEmpty(city)?"未填写":city;
	}
	public String getSchool() {
		return TextUtils.isEmpty(school)?"未填写":school;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	
	/**
	 * The output feeds parseFromJson once it is turned back into a JSONObject. If password is
	 * null, org.json leaves the p key out.
	 */
	public String savePass(){
		JSONObject object = new JSONObject();
		try {
			object.put("n", mobile);
			object.put("p", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	/**
	 * A missing n or p gives "" through optString, not null. A null json throws
	 * NullPointerException, unlike putValue. All other fields keep their defaults.
	 */
	public static Member parseFromJson(JSONObject json){
		Member loginer = new Member();
		loginer.setMobile(json.optString("n"));
		loginer.setPassword(json.optString("p"));
		return loginer;
	}
	/**
	 * 读取成员 JSON 的 memberid、nickname、headerurl
	 */
	public void putValue(JSONObject json) {
		// A null json leaves the object unchanged. Because of the explicit null fallback, a
		// missing key sets its field to null rather than "".
		if (json == null)
			return;
		setMemberid(json.optString("memberid", null));
		setNickname(json.optString("nickname", null));
		setHeaderurl(json.optString("headerurl", null));
	}
	
	/**
	 * Lists only the fields declared in Member, so the values set through putValue don't appear.
	 */
	@Override
	public String toString() {
		return "Member [mobile=" + mobile + ", gender=" + gender + ", city="
				+ city + ", school=" + school + ", interestcount="
				+ interestcount + ", interestlist=" + interestlist
				+ ", dtcnt=" + dtcnt + ", followingcnt=" + followingcnt
				+ ", followedcnt=" + followedcnt + ", password=" + password
				+ ", label=" + label + "]";
	}
	
}
