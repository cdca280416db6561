// Small working replacement for the cn.swu swipe-menu list: one button of a row's swipe menu.
package cn.swu.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	private String title;
	private int titleSize;
	private int titleColor;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	TextView createView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setBackground(background);
		view.setText(title);
		view.setTextSize(titleSize);
		view.setTextColor(titleColor);
		return view;
	}
}
