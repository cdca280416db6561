package com.peltelor.zhongchou.utils;

import android.net.Uri;
import android.text.TextUtils;

public class StringUtil {

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * null 或空地址(如融云 Group 的头像)
	 */
	public static boolean isEmpty(Uri uri) {
		return uri == null || TextUtils.isEmpty(uri.toString());
	}
}
