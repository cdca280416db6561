/*
 * Moves the window's content into this layout and takes drags that start within 20dp of the left
 * edge. The content slides right with the finger, and a release past a third of the width finishes
 * the activity.
 */
package com.calderix.frame.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑返回: 接管窗口的内容, 从左边缘向右拖过三分之一宽度时结束界面.
 */
public class SlidingBackLayout extends FrameLayout
{
	private final Activity activity;
	private final int edgeSize;
	private final int touchSlop;
	private View content;
	/**
	 * The x of a down inside the edge strip, or -1 when the gesture started anywhere else.
	 */
	private float downX = -1;

	public SlidingBackLayout(Activity activity)
	{
		super(activity);
		this.activity = activity;
		edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void attachToActivity(Activity activity)
	{
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// This must run before any edge drag, because onTouchEvent moves content, and content
		// stays null until this point.
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			downX = ev.getX() < edgeSize ? ev.getX() : -1;
		// The gesture is taken only once the finger moves right beyond the touch slop, so taps and
		// vertical scrolls still reach the child views.
		return downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (downX < 0)
			return super.onTouchEvent(ev);
		// Leftward movement clamps to 0, so the content never moves left of its start.
		float offset = Math.max(0, ev.getX() - downX);
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_MOVE:
				content.setTranslationX(offset);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downX = -1;
				// Example: on a 1080px wide layout, a release beyond 360px finishes the activity;
				// a shorter drag snaps the content back.
				if (offset > getWidth() / 3)
					activity.finish();
				else
					content.setTranslationX(0);
				break;
		}
		return true;
	}
}
