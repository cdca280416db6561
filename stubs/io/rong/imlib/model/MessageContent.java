// Stand-in for the RongCloud IM SDK: the content of a message, with the sender's info when attached.
package io.rong.imlib.model;

public abstract class MessageContent {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
