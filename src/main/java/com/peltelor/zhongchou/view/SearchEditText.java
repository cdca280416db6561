/*
 * An EditText that draws a hint string in its centre while it holds no text. setSearchText changes
 * the string. An optional defaultText attribute prefills the field and centres it horizontally.
 * The hint's bounds are measured once, in the constructor.
 */
package com.peltelor.zhongchou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.peltelor.zhongchou.R;

/**
 * 
 * 自定义EditText，实现搜索框
 */
public class SearchEditText extends EditText {
	private String strSearch = "移动图钉";
	private Rect rect;
	private Paint foreground;
	private Bitmap btmSearch;
	private int searchWidth;

	public SearchEditText(Context context) {
		this(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText);
		String defaultText = a.getString(R.styleable.SearchEditText_defaultText);
		if (defaultText != null) {
			setText(defaultText);
			setGravity(Gravity.CENTER_HORIZONTAL);
		}
		a.recycle();
		// The icon bitmap is used only for its width, which offsets the text; onDraw does not draw
		// it.
		btmSearch = BitmapFactory.decodeResource(context.getResources(), R.drawable.search);
		foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
		foreground.setColor(getResources().getColor(R.color.txt_gray));
		foreground.setStyle(Paint.Style.FILL);

		foreground.setTextSize(getResources().getDimension(R.dimen.txt_normal));
		// With CENTER alignment, the x passed to drawText is the centre of the text.
		foreground.setTextAlign(Paint.Align.CENTER);
		rect = new Rect();
		// 获取绘制text时候的大小
		foreground.getTextBounds(strSearch, 0, strSearch.length(), rect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getText().length() == 0) {
			// The icon and text together form a block centred in the view, and x puts the text's
			// centre after the icon; for example, width 600, icon 40 and text 100 give 300 - 70 +
			// 40 + 50 - 20 = 300.
			searchWidth = btmSearch.getWidth() + rect.width();
			canvas.drawText(
					strSearch,
					getWidth() / 2 - searchWidth / 2 + btmSearch.getWidth() + rect.width() / 2 - 20,
					getHeight() / 2 + rect.height() / 3 + 20, foreground);

		}
	}

	public void setSearchText(String txt) {
		strSearch = txt;
		// postInvalidate works from any thread and schedules a redraw with the new string.
		postInvalidate();
	}

}
