package com.peltelor.zhongchou.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 屏幕宽高(px)，[0] 为宽，[1] 为高
	 */
	public static int[] getScreenWidthHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
