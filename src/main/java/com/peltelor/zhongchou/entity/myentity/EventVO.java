/*
 * Adds a time in seconds to JoinEvent, so every PublishEvent and JoinEvent getter works on it too.
 */
package com.peltelor.zhongchou.entity.myentity;

/**
 * 个人主页里发布的 / 参加的聚会（MineEntity 的两个列表）。
 * 同一行在 MineProfileActivity 里当作 PublishEvent / JoinEvent 来读。
 */
public class EventVO extends JoinEvent {
	private String time;// 发布或参加的时间（秒）

	public String getTime() {
		return time;
	}
}
