package com.peltelor.zhongchou.compement;

import android.content.Context;
import android.util.AttributeSet;

import com.peltelor.zhongchou.view.NoScrollViewPager;

/**
 * 消息页的分页：不能左右滑动，只随上方的选项切换。
 */
public class NoHorScrollView extends NoScrollViewPager {

	/**
	 * A pager that setNoScroll(true) fixes so pages change only from code.
	 */
	public NoHorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNoScroll(true);
	}
}
