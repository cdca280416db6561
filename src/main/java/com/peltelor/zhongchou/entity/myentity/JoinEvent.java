/*
 * Holds a party the user joined, with every PublishEvent field available.
 */
package com.peltelor.zhongchou.entity.myentity;

/**
 * 我参加的聚会：比发布的聚会多一个参加时间
 */
public class JoinEvent extends PublishEvent {
	private String jointime;// 参加时间（秒）

	public String getJointime() {
		return jointime;
	}
}
