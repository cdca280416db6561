/*
 * Interest tag Node whose id is interestid. The color is stored as text and turned into an Android
 * color int only when read.
 */
package com.peltelor.zhongchou.entity;

import android.graphics.Color;
import android.text.TextUtils;

import com.calderix.frame.model.Node;

import java.util.HashMap;

import org.json.JSONObject;

public class Interest  extends Node{
	private String interestid;
	private String name;
	private String url;
	private String color;
	private int count;
	
	private String pinyin;
	
	
	public void setColor(String color) {
		this.color = color;
	}


	public String getInterestid() {
		return interestid;
	}


	public String getName() {
		return name;
	}


	public String getUrl() {
		return url;
	}

	public int getCount() {
		return count;
	}


	public String getPinyin() {
		return pinyin;
	}


	public void setInterestid(String interestid) {
		this.interestid = interestid;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}


	@Override
	public String getId() {
		return interestid;
	}
	
	/**
	 * An empty or null color gives 0, which is fully transparent. Otherwise Color.parseColor is
	 * applied, so "#FF0000" gives 0xFFFF0000, and text it can't parse throws
	 * IllegalArgumentException.
	 */
	public int getColor(){
		return !TextUtils.isEmpty(color)?Color.parseColor(color):0;
	}
	
	/**
	 * Builds JSON from interestid, color and name only; url, count and pinyin are left out. color
	 * is the stored text, not the parsed int.
	 */
	public JSONObject toJson(){
		HashMap<String, String> jsonObj = new HashMap<String, String>();
		jsonObj.put("interestid", interestid);
		jsonObj.put("color", color);
		jsonObj.put("name", name);
		return new JSONObject(jsonObj);
	}
}
