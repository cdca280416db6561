package com.peltelor.zhongchou.url;

/**
 * 加载哪块数据
 */
public enum LoadWhichData {
	/**
	 * Each constant picks which of the two project lists a load fills.
	 */
	KEY,//重点支持的项目
	WEEK;//最近一周推荐的项目
}
