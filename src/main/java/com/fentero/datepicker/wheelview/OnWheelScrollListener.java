/*
 * Both calls pass the wheel itself, so one listener can serve several wheels.
 */
package com.fentero.datepicker.wheelview;

/**
 * 滚轮滑动的监听：开始拖动与松手停下时各通知一次。
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
