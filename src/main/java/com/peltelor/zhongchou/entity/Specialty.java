/*
 * Holds a real name and a major, and renders them either as a JSONObject or as HTTP request
 * parameters for saving.
 */
package com.peltelor.zhongchou.entity;

import com.loopj.android.http.RequestParams;
import com.peltelor.zhongchou.url.Urls;
import com.calderix.frame.model.Node;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Specialty  extends Node{

	private String realname;
	private String major;

	@Override
	public String getId() {
		// Has no identifier, so getId always returns null.
		return null;
	}
	
	/**
	 * 解析成 JSON
	 */
	public JSONObject toJSON() {
		Map<String, Object> memberJson = new HashMap<String, Object>();
		memberJson.put("realname", getRealname());
		memberJson.put("major", getMajor());
		return new JSONObject(memberJson);
	}
	
	
	public RequestParams toParams(){
		// Starts from the parameter set returned by Urls.putSaveParam and appends realname and
		// major to it.
		RequestParams params=Urls.putSaveParam(null);
		params.add("realname",getRealname());
		params.add("major", getMajor());
		return params;
	}
	
	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	/**
	 * Returns the major field, the same value as getMajor.
	 */
	public String getSpecialty() {
		return major;
	}
	
}
