/*
 * Builds a row of indicators inside a given LinearLayout and marks one as selected. Callers set
 * the count, drawables, text colors or margin first, then call initView. initView rebuilds the
 * children as image views or numbered text views and selects index 0. After that,
 * selectedViewIndex moves the selected look from the index kept in oldIndex to the new one.
 */
package com.peltelor.zhongchou.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class GroupChooseView {
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_TEXT = 3;
	private Context context;
	private LinearLayout layParent;
	private int childCount = 5;
	private int selectedImgResource = android.R.drawable.radiobutton_on_background;
	private int unselectedImgResource = android.R.drawable.radiobutton_off_background;
	private int textOnColor = Color.WHITE;
	private int textOffColor = Color.BLACK;
	private int textSize = 15;
	private int showType = TYPE_IMAGE;
	private LayoutParams params;
	/**
	 * -1 means no child has been marked yet.
	 */
	private int oldIndex = -1;
	/**
	 * Pixels on every side of each child, read only when initView creates the default params.
	 */
	private int margin = 5;

	public GroupChooseView(Context context, LinearLayout parentLay, int showType) {
		this.context = context;
		this.layParent = parentLay;
		this.showType = showType;
	}

	public void setCount(int count) {
		this.childCount = count;
	}

	public void setImageResource(int selectedImgResource,
			int unselectedImgResource) {
		this.selectedImgResource = selectedImgResource;
		this.unselectedImgResource = unselectedImgResource;
	}

	public void setTextValue(int textOnColor, int textOffColor, int size) {
		this.textOnColor = textOnColor;
		this.textOffColor = textOffColor;
		this.textSize = size;
	}

	public void setMargin(int margin){
		this.margin = margin;
	}
	
	public void initView() {
		// Params are built only once, so a setMargin after the first initView does not change them
		// unless setParams supplies new ones.
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, margin, margin, margin);
		}
		// Old children are removed so that repeated calls do not append a second row.
		layParent.removeAllViews();
		if (childCount >= 1) {
			// Any type other than TYPE_TEXT gets image views.
			if (showType == TYPE_TEXT) {
				createTextView();
			} else {
				createView();
			}
			selectedViewIndex(0);
		}
	}

	public void setParams(LayoutParams params) {
		this.params = params;
	}

	private void createView() {
		for (int i = 0; i < childCount; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(unselectedImgResource);
			layParent.addView(imageView, params);
		}
	}

	private void createTextView() {
		for (int i = 0; i < childCount; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// Labels are 1-based: child 0 shows "1".
			tv.setText(String.valueOf(i + 1));
			tv.setTextColor(textOffColor);
			tv.setTextSize(textSize);
			tv.setBackgroundResource(unselectedImgResource);
			layParent.addView(tv, params);
		}
	}

	public void selectedViewIndex(int index) {
		// Reselecting the current index does nothing.
		if (index == oldIndex) {
			return;
		}
		if (oldIndex != -1) {
			View oldSelectedView = layParent.getChildAt(oldIndex);
			if (oldSelectedView instanceof TextView) {
				((TextView) oldSelectedView).setTextColor(textOffColor);
				oldSelectedView.setBackgroundResource(unselectedImgResource);
			} else if (oldSelectedView instanceof ImageView) {
				((ImageView) oldSelectedView)
						.setImageResource(unselectedImgResource);
			}
		}
		oldIndex = index;
		// getChildAt gives null for an index outside the row; null matches neither type, so
		// nothing is marked, but oldIndex still records that index.
		View selectedView = layParent.getChildAt(index);
		if (selectedView instanceof TextView) {
			((TextView) selectedView).setTextColor(textOnColor);
			selectedView.setBackgroundResource(selectedImgResource);
		} else if (selectedView instanceof ImageView) {
			((ImageView) selectedView).setImageResource(selectedImgResource);
		}

	}

}
