/*
 * Turns the pager's swipe handling off while noScroll is set: it never intercepts or consumes
 * touches, so they reach the page's own views. Paging from code still works.
 */
package com.peltelor.zhongchou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager：setNoScroll(true) 后只能用 setCurrentItem 翻页，
 * 触摸全部交给页面内的控件（如地图）。
 */
public class NoScrollViewPager extends ViewPager {
	private boolean noScroll = false;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The short-circuit keeps the superclass from seeing any event while paging by touch is
		// disabled.
		return !noScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !noScroll && super.onTouchEvent(ev);
	}
}
