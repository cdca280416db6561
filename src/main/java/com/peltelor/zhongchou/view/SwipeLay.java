/*
 * Drags the left_lay child sideways between 0 and minus right_lay's width. onInterceptTouchEvent
 * records the press and claims the gesture only after the finger moves sideways past the touch
 * slop and farther than it moves vertically. onTouchEvent then follows the finger, and on release
 * moveTo animates to the nearer rest position. open holds the rest state, and listeners are told
 * only when it flips.
 */
package com.peltelor.zhongchou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.peltelor.zhongchou.R;

/**
 * 可左滑的一行：前面是 left_lay（内容），左滑露出后面靠右的 right_lay（操作，如删除）。
 * 滑过 right_lay 一半宽度松手就停在打开处，否则合上；开始滑、打开、合上都通知 SwipListener。
 */
public class SwipeLay extends FrameLayout {

	public interface SwipListener {
		void opened(SwipeLay view);

		void closed(SwipeLay view);

		void start(SwipeLay view);
	}

	private SwipListener listener;
	private boolean open;
	private boolean dragging;
	private float downX, downY, startTranslation;
	private final int touchSlop;

	public SwipeLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(SwipListener listener) {
		this.listener = listener;
	}

	public boolean isOpenActivon() {
		return open;
	}

	public void closeActionView() {
		moveTo(false);
	}

	private View front() {
		return findViewById(R.id.left_lay);
	}

	private int actionWidth() {
		return findViewById(R.id.right_lay).getWidth();
	}

	private void moveTo(boolean toOpen) {
		// The animation starts before open is updated, and the listener runs at once, not when the
		// 150 ms animation ends.
		front().animate().translationX(toOpen ? -actionWidth() : 0).setDuration(150);
		boolean changed = open != toOpen;
		open = toOpen;
		if (changed && listener != null) {
			if (toOpen) {
				listener.opened(this);
			} else {
				listener.closed(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startTranslation = front().getTranslationX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Stopping the parent from intercepting keeps a scrolling list from taking the gesture
			// once the row is dragged sideways.
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				if (listener != null) {
					listener.start(this);
				}
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// The offset is relative to where the front stood at the press, so dragging an open
			// row right closes it; the clamp keeps it within [-width, 0].
			float x = startTranslation + ev.getX() - downX;
			front().setTranslationX(Math.max(-actionWidth(), Math.min(0, x)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// A 200 px action area opens once the front has moved more than 100 px left.
				// Integer division means a 201 px area also needs more than 100.
				moveTo(-front().getTranslationX() > actionWidth() / 2);
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
