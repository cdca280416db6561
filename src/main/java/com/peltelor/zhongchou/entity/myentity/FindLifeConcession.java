/*
 * Public-field record for one life-discount entry: type, name, icon and url.
 */
package com.peltelor.zhongchou.entity.myentity;

/**
 * 生活优惠
 */
public class FindLifeConcession {
	/** type=1，跳转网页；=2，打开优惠；=3，不做处理  */
	public String type;
	public String name;
	public String icon;
	public String url;
}
