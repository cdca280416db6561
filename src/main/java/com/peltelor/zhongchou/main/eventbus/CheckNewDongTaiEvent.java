package com.peltelor.zhongchou.main.eventbus;

/**
 * @Description : 新动态数量event(首页标签的小红点)
 */
public class CheckNewDongTaiEvent {

	private int newcount;

	public CheckNewDongTaiEvent(int newcount) {
		this.newcount = newcount;
	}

	public int getNewcount() {
		return newcount;
	}
}
