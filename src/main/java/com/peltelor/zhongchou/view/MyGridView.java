/*
 * Adds only the two-argument constructor needed for XML inflation; all behaviour comes from
 * NoScrollGridView.
 */
package com.peltelor.zhongchou.view;

import android.content.Context;
import android.util.AttributeSet;

import com.peltelor.zhongchou.compement.NoScrollGridView;

/**
 * 发现页的图标格子：整个显示在滚动页面里，与 NoScrollGridView 相同。
 */
public class MyGridView extends NoScrollGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
