package com.peltelor.zhongchou.view;

/**
 * 循环翻页的位置换算：循环的页面列表在真实的 count 页两头各多一页（位置 0 是最后一页的副本，
 * 位置 count+1 是第一页的副本），翻到的位置要换回真实页的下标。
 */
public class LoopViewPager {

	/** 位置 position 对应的真实页下标：(position - 1) 对 count 取模 */
	public static int toRealPosition(int position, int count) {
		if (count == 0) {
			return 0;
		}
		int realPosition = (position - 1) % count;
		return realPosition < 0 ? realPosition + count : realPosition;
	}
}
