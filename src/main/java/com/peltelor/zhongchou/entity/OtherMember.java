/*
 * Another user's Member profile plus one int follow flag that starts at 0; it has no behaviour
 * beyond its accessors.
 */
package com.peltelor.zhongchou.entity;

public class OtherMember extends Member {
	/**
	 * 是不是自己喜欢和关注的人
	 * 给出一下字段说明,1，表示他是自己喜欢的和关注的人，0代表不是
	 */
	private int isfollow;

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}
}
