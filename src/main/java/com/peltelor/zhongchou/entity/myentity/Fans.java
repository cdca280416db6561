/*
 * Holds a fan's profile summary. Being Serializable, it can be sent between screens in an Intent
 * extra.
 */
package com.peltelor.zhongchou.entity.myentity;

import java.io.Serializable;

/**
 * 粉丝
 */
public class Fans implements Serializable {
	private String memberid;// 用户 ID
	private String nickname;// 昵称
	private String headerurl;// 头像
	private String lable;// 认证标签
	private String school;// 学校

	public String getMemberid() {
		return memberid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeaderurl() {
		return headerurl;
	}

	public String getLable() {
		return lable;
	}

	public String getSchool() {
		return school;
	}
}
