package com.peltelor.zhongchou.ui.login.eventbus;

/**
 * @Description : 获取到融云IM token 的event
 */
public class IMTokenEvent {

	private String imToken;

	public IMTokenEvent(String imToken) {
		this.imToken = imToken;
	}

	public String getImToken() {
		return imToken;
	}
}
