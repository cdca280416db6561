/*
 * Abstract base for rows of a mixed list. listType holds one of the four TYPE_ constants, and each
 * subclass binds its own row in setupView.
 */
package com.peltelor.zhongchou.entity;

import android.app.Activity;

import com.calderix.frame.model.Node;

public abstract class ListItem extends Node{
	/**
	 * 0：代表动态 1：代表产品项目 2：代表活动 3：代表第一页模块特殊处理
	 */
	public final static int TYPE_DONGTAI = 0;	//动态
	public final static int TYPE_CHOU = 1;	//项目
	public final static int TYPE_EVENT = 2;	//活动
	public final static int TYPE_FIRSTPAGE = 3;	//第一页模块特殊处理
	
	private int listType;
	
	private int timestamp;

	public int getListType() {
		return listType;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * The subclass chooses the holder type; BannerItem, for example, casts it to its
	 * ViewHolderEvent.
	 */
	public abstract void setupView(Activity act, Object holder);
}
