/*
 * Builds a poll with a title, an optional image, a list of options and an option type, then
 * serializes it with toJson. The option list starts empty and setOptions never leaves it null, so
 * toJson can always loop over it. The type defaults to text, and it decides whether each option's
 * resources go into the output.
 */
package com.peltelor.zhongchou.entity;

import android.text.TextUtils;

import com.calderix.frame.model.Node;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Poll extends Node {
	/**
	 * 标题
	 */
	
	private String title;
	/**
	 * 选项
	 */
	private ArrayList<Options> options = new ArrayList<Options>();

	/**
	 * 图片
	 */
	private String image;
	
	/**
	 * 选项类型
	 */
	private String voteoptiontype = "text";

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setVoteoptiontype(String voteoptiontype) {
		this.voteoptiontype = voteoptiontype;
	}
	
	public String getVoteoptiontype() {
		return voteoptiontype;
	}

	/**
	 * 
	 * @param options
	 *            the options to set
	 */
	public void setOptions(
			ArrayList<Options> options) {
		// Null becomes a new empty list; a non-null list is kept as the same object, so later adds
		// through setOptions(Options) also change the caller's list.
		this.options = options == null ? new ArrayList<Options>() : options;
	}


	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the options
	 */
	public ArrayList<Options> getOptions() {
		return options;
	}

	/**
	 * @param txt
	 *            the title to set
	 */
	public void setTitle(String txt) {
		this.title = txt;
	}
	
	public void setOptions(Options optio){
		this.options.add(optio);
	}

	@Override
	public String getId() {
		return null;
	}

	public JSONObject toJson() {
		HashMap<String, Object> pollJson = new HashMap<String, Object>();
		pollJson.put("title", title);
		if(!TextUtils.isEmpty(image)){
			pollJson.put("image", image);
		}
		pollJson.put("voteoptiontype", voteoptiontype);
		ArrayList<JSONObject> optionJson = new ArrayList<JSONObject>();
		// TextUtils.equals treats a null type as not text, so resources are written then too. For
		// example, any type other than text with two options yields two objects that each carry
		// name and resources, while type text yields objects with name only.
		boolean isText = TextUtils.equals(voteoptiontype, "text");
		for (Options option : options){
			HashMap<String, String> optJson = new HashMap<String, String>();
			optJson.put("name", option.getName());
			if(!isText){
				optJson.put("resources", option.getResources());
			}
			optionJson.add(new JSONObject(optJson));
		}
		pollJson.put("options", new JSONArray(optionJson));
		return new JSONObject(pollJson);
	}


	
}
