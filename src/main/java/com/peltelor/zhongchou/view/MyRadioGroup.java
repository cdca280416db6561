/*
 * Tracks the checked RadioButton anywhere in this layout's subtree by view id. Each button gets
 * the shared child listener when its child view is added. A newly checked button becomes the
 * current id, and the previous button is found by id and unchecked before the group listener hears
 * the new id. Only buttons already inside a child when that child is added are watched; buttons
 * placed deeper later are not.
 */
package com.peltelor.zhongchou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：其中的RadioButton（也可以套在子布局里）同一时刻只有一个选中，
 * 选中变化时通知 OnCheckedChangeListener。
 */
public class MyRadioGroup extends LinearLayout {
	/**
	 * View.NO_ID means nothing is checked yet, so the first check has no previous button to clear.
	 */
	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mListener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks are ignored, so the setChecked(false) issued from setCheckedId does not
			// come back in here.
			if (isChecked) {
				setCheckedId(buttonView.getId());
			}
		}
	};

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		watch(child);
	}

	/** 给 view 及其子布局里的每个RadioButton挂上监听，已选中的记为当前项 */
	private void watch(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			button.setOnCheckedChangeListener(childListener);
			if (button.isChecked()) {
				setCheckedId(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				watch(group.getChildAt(i));
			}
		}
	}

	private void setCheckedId(int id) {
		// Rechecking the current id does nothing, so the group listener fires only on a real
		// change.
		if (id == mCheckedId) {
			return;
		}
		int previous = mCheckedId;
		mCheckedId = id;
		if (previous != View.NO_ID) {
			View old = findViewById(previous);
			if (old instanceof RadioButton) {
				((RadioButton) old).setChecked(false);
			}
		}
		if (mListener != null) {
			mListener.onCheckedChanged(this, id);
		}
	}
}
