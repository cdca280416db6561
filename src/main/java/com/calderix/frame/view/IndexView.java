/*
 * Splits its height into equal slots, one per string, and draws each string centred in its slot. A
 * touch's y position maps to a slot, and the listener is told only when the slot changes.
 */
package com.calderix.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 侧边字母索引条: 竖排绘制字母, 按住或滑过某个字母时回调 indexOfStr.
 */
public class IndexView extends View
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] array = new String[0];
	private IndexListener listener;
	/**
	 * -1 means no finger is down, so the first slot touched always reports.
	 */
	private int touchIndex = -1;

	public IndexView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListener(IndexListener listener)
	{
		this.listener = listener;
	}

	public void setColor(int color)
	{
		paint.setColor(color);
		invalidate();
	}

	public void setArray(String[] array)
	{
		this.array = array;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (array.length == 0)
			return;
		// Example: a height of 520px with 26 letters gives 20px slots, and the text size is the
		// smaller of 16px and 70% of the width.
		float itemHeight = (float) getHeight() / array.length;
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.7f));
		for (int i = 0; i < array.length; i++)
		{
			// Ascent is negative, so subtracting ascent plus descent centres the glyphs vertically
			// within the slot.
			float baseline = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(array[i], getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (array.length == 0)
			return false;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			// Lifting resets the slot, so touching the same letter again reports it again.
			touchIndex = -1;
			return true;
		}
		// Example: y 250 on a 520px view with 26 entries gives slot 12. The clamp below keeps
		// drags above or below the view inside the array.
		int index = (int) (event.getY() * array.length / getHeight());
		index = Math.max(0, Math.min(array.length - 1, index));
		if (index != touchIndex)
		{
			touchIndex = index;
			if (listener != null)
				listener.indexOfStr(array[index]);
		}
		return true;
	}

	public interface IndexListener
	{
		void indexOfStr(String str);
	}
}
