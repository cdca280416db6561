/*
 * Carries a count event: an int type, expected to be one of the three TYPE_ constants (created,
 * followed or fans), plus a mid string. Both are set in the constructor and can be replaced
 * through the setters.
 */
package com.peltelor.zhongchou.ui.login.eventbus;

/** 
* @Description : event(创建、关注、粉丝)
*/
public class CountEvent {

	//创建
	public static final int TYPE_CREATE = 0;
	//关注
	public static final int TYPE_CARE = 1;
	//粉丝
	public static final int TYPE_FANS = 2;
	
	private int type;
	private String mid;
	
	public CountEvent(int type,String mid){
		this.type = type;
		this.mid = mid;
	}

	public int getType() {
		return type;
	}

	public String getMid() {
		return mid;
	}

	@SuppressWarnings("unused")
	public void setType(int type) {
		this.type = type;
	}

	@SuppressWarnings("unused")
	public void setMid(String mid) {
		this.mid = mid;
	}
	
}
