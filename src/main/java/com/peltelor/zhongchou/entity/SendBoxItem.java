/*
 * Holds one queued outgoing item: an id, a send state taken from the STATE_ constants, a list type
 * and a JSON payload kept as a string.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;

import org.json.JSONObject;

public class SendBoxItem extends Node {

	public static final int STATE_SEND_FAIL = -1;
	public static final int STATE_READY_TOSEND = 0;
	public static final int STATE_SEND_SUCCESS = 1;
	public static final int STATE_SENDING = 2;
	private String id;
	private int state;
	private String jsonObj;
	private int listType;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getJsonObj() {
		return jsonObj;
	}

	public int getListType() {
		return listType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setJsonObj(String objStr) {
		this.jsonObj = objStr;
	}

	/**
	 * Stores the object's toString text, so later changes to the JSONObject do not reach the
	 * stored payload; a null argument throws NullPointerException.
	 */
	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj.toString();
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	@Override
	public String getId() {
		return this.id;
	}

}
