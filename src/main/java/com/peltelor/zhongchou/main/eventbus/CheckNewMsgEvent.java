package com.peltelor.zhongchou.main.eventbus;

/**
 * @Description : 新消息数量event(消息标签的小红点)
 */
public class CheckNewMsgEvent {

	private int newcount;

	public CheckNewMsgEvent(int newcount) {
		this.newcount = newcount;
	}

	public int getNewcount() {
		return newcount;
	}
}
