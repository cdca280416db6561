/*
 * Text field that can flag itself as empty and draw an underline. checkEmpty sets isEmpty when
 * there is no text and forces a redraw, and onDraw then paints an error icon at the right edge.
 * Gaining focus or any text change clears the flag, so the icon goes away at the next redraw.
 * setDrawLine turns on a 1px bottom line that is gray while empty and green once there is text.
 */
package com.peltelor.zhongchou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.peltelor.zhongchou.R;

public class CheckEmptyEditText extends AutoCompleteTextView {
	protected boolean isEmpty = false;
	private boolean drawLine = false;
	private Paint paint = new Paint();

	public CheckEmptyEditText(Context context) {		
		super(context);
	}

	public CheckEmptyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckEmptyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置线
	 */
	public void setDrawLine(boolean flag) {
		drawLine = flag;
		paint.setStrokeWidth(1);
	}

	private Bitmap errorBmp;

	/**
	 * Returns false for empty text; the error bitmap is decoded here, before isEmpty can be set,
	 * so onDraw always has it when drawing the icon.
	 */
	public boolean checkEmpty() {		
		boolean result = true;
		if (errorBmp == null)
			errorBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.error_enter);
		if (getText().length() == 0) {
			isEmpty = true;
			invalidate();
			result = false;
		}		
		return result;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && isEmpty) {
			isEmpty = false;
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (isEmpty) {
			isEmpty = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if (isEmpty) {
			// The x offset adds getScrollX to pin the icon to the visible right edge: width 300,
			// scroll 50 and icon 40 give 310 in content space, which is 260 on screen. The y
			// offset centres it, so height 60 and icon 40 give 10.
			canvas.drawBitmap(errorBmp, getWidth() + getScrollX()
					- errorBmp.getWidth(), getHeight() / 2
					- errorBmp.getHeight() / 2, null);
		}
		if (drawLine) {
			if (getText().length() == 0) {
				paint.setColor(getResources().getColor(R.color.txt_gray));
				// y is height-1, the last pixel row inside the view.
				canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1,
						paint);
			} else {
				paint.setColor(getResources().getColor(R.color.green_color));
				canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1,
						paint);
			}
		}
		canvas.restore();
	}

}
