/*
 * Int codes for where a banner appears, numbered from zero.
 */
package com.peltelor.zhongchou.dictionary;

public class Bannerposition {
	/**
	 * 主页面及各个板块内
	 */
	public static final int POSITION_MAIN = 0;
	/**
	 * 搜索页进入广告
	 */
	public static final int POSITION_SEARCH = 1;
}
