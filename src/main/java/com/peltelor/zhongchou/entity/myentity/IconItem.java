/*
 * Public-field record pairing a title with an int logo value.
 */
package com.peltelor.zhongchou.entity.myentity;

/**
 * 图标项  这里是各个身份下的进入信息
 */
public class IconItem {
	public String title;
	public int logo;
}
