/*
 * Draws a column of adapter texts around currentItem, with the centre text larger and darker
 * between two lines. A drag adds to offset. Each time offset passes half an item, currentItem
 * steps by one and offset shifts back by a full item, so the texts follow the finger. Releasing
 * sets offset to zero, which snaps straight to the current item, and the listeners hear when
 * scrolling starts and finishes. Without items the wheel draws only the lines and ignores touches.
 */
package com.fentero.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentero.datepicker.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项上下各 visibleItems/2 项，当前项夹在两条线之间并高亮。
 * 上下拖动按整项转动，松手后停在离中线最近的一项。
 */
public class WheelView extends View {
	private static final int ITEM_HEIGHT_DP = 36;
	private static final int TEXT_SIZE_SP = 15;
	private static final int CURRENT_TEXT_SIZE_SP = 18;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int visibleItems = 5;
	private int currentItem;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final float textSize;
	private final float currentTextSize;

	/** 拖动中偏离当前项的像素，向下为正 */
	private float offset;
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		// Example: at density 3 an item is 108px, so a wheel with 5 visible items asks for 540px.
		itemHeight = (int) (ITEM_HEIGHT_DP * density);
		textSize = TEXT_SIZE_SP * scaledDensity;
		currentTextSize = CURRENT_TEXT_SIZE_SP * scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// 数据变短时（如日滚轮换到二月）当前项落回最后一项
		currentItem = Math.min(currentItem, Math.max(getItemsCount() - 1, 0));
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 循环滚轮把越界的位置绕回；不循环时越界的位置不理会 */
	public void setCurrentItem(int index) {
		if (getItemsCount() == 0) {
			return;
		}
		int item = itemAt(index);
		// On a non-cyclic wheel an index out of range gives -1, which leaves the current item
		// unchanged.
		if (item >= 0) {
			currentItem = item;
			invalidate();
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 滚轮上第 position 个位置对应的数据项，没有则为 -1 */
	private int itemAt(int position) {
		int count = getItemsCount();
		if (cyclic) {
			// The double modulo keeps negative positions in range: position -1 with 12 items gives
			// 11. count is never 0 here, because every caller checks it first.
			return (position % count + count) % count;
		}
		return position >= 0 && position < count ? position : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(visibleItems * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (getItemsCount() == 0) {
			return;
		}
		// One extra row is drawn above and below, so texts coming in at the edges are already in
		// place as offset moves them.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int item = itemAt(currentItem + i);
			if (item < 0) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			paint.setTextSize(i == 0 ? currentTextSize : textSize);
			// Subtracting half of ascent plus descent centres the text on its row's line.
			float y = centerY + i * itemHeight + offset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(adapter.getItemText(item), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// offset holds the raw finger movement since the last item step.
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖过半项，前一项来到中线；向上同理
			while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				// Example: with 108px items, a 60px downward drag steps to the previous item and
				// leaves offset at -48. That item then sits 48px above centre and follows the
				// finger. A non-cyclic wheel stops stepping at its first item, and offset keeps
				// growing.
				currentItem = itemAt(currentItem - 1);
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && (cyclic || currentItem < getItemsCount() - 1)) {
				currentItem = itemAt(currentItem + 1);
				offset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// There is no fling or settling: a release jumps straight to the current item.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Once it has items the wheel consumes every event, so a parent gets the gesture only by
		// intercepting it.
		return true;
	}
}
