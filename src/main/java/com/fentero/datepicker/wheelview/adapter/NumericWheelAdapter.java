/*
 * Maps a zero-based index to minValue + index and formats it on demand, so no list of values is
 * stored.
 */
package com.fentero.datepicker.wheelview.adapter;

import android.content.Context;

/**
 * 数字滚轮的数据：从 minValue 到 maxValue 的每个整数，按 format 格式化后加上单位 label，
 * 例如 (1, 12, "%02d") 加 "月" 得到 "01月" … "12月"。
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		// The range is inclusive: 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		int value = minValue + index;
		// Without a format the plain decimal value is used; String.format uses the default locale.
		String text = format == null ? Integer.toString(value) : String.format(format, value);
		return label == null ? text : text + label;
	}
}
