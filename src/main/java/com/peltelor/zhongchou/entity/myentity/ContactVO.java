/*
 * Pairs a chosen contact's name with a phone number stored exactly as given, with no cleanup of
 * spaces or prefix.
 */
package com.peltelor.zhongchou.entity.myentity;

/**
 * 通讯录里选出的联系人，参加聚会时一起邀请
 */
public class ContactVO {
	private String name;// 姓名
	private String phonenumber;// 手机号，可能带 "86" 前缀和空格

	public ContactVO(String name, String phonenumber) {
		this.name = name;
		this.phonenumber = phonenumber;
	}

	public String getName() {
		return name;
	}

	public String getPhonenumber() {
		return phonenumber;
	}
}
