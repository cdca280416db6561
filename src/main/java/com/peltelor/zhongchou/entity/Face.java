/*
 * Emoticon entry pairing a text key with a drawable resource id; the key also serves as its Node
 * id.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;

public class Face extends Node{
	/**
	 * 表情key
	 */
	private String key;
	/**
	 * 表情资源文件
	 */
	private int faceResid;

	@Override
	public String getId() {
		return key;
	}

	

	public String getKey() {
		return key;
	}



	public int getFaceResid() {
		return faceResid;
	}



	public void setKey(String key) {
		this.key = key;
	}



	public void setFaceResid(int faceResid) {
		this.faceResid = faceResid;
	}
	
}
