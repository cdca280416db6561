/*
 * Holds a vote option's name and resources, which can only be read.
 */
package com.peltelor.zhongchou.entity;

/**
 * 投票的一个选项：名称，非文字投票时还有资源（图片等）。
 */
public class Options {

	private String name;

	private String resources;

	public String getName() {
		return name;
	}

	public String getResources() {
		return resources;
	}
}
