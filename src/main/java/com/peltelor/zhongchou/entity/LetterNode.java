/*
 * Holds an id, a name and a first letter for a Node, and getId overrides the Node accessor so the
 * frame code reads this id.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;

/**
 * 带首字母(或拼音)的条目，供按字母索引的城市、学校列表使用
 */
public class LetterNode extends Node {
	private String id;
	private String name;
	private String firstletter;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstletter() {
		return firstletter;
	}

	public void setFirstletter(String firstletter) {
		this.firstletter = firstletter;
	}
}
