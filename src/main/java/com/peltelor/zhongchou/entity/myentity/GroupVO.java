/*
 * Holds a chat group's id and display name.
 */
package com.peltelor.zhongchou.entity.myentity;

/**
 * 聊天群
 */
public class GroupVO {
	private String groupid;// 群 ID
	private String name;// 群名称

	public String getGroupid() {
		return groupid;
	}

	public String getName() {
		return name;
	}
}
