/*
 * Wrappers that show short toasts from plain text, from a JSON reply's "msg" field or from fixed
 * error texts, plus checkEmpty, which returns a TextView's text or null when it is empty.
 */
package com.peltelor.zhongchou.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class ToastUtils {
	public static void showToast(Context mContent, String content) {
		Toast.makeText(mContent, content, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context mContent, JSONObject jsonObject) {
		// optString returns an empty string when "msg" is absent, so an empty toast is shown
		// instead of an exception being thrown.
		Toast.makeText(mContent, jsonObject.optString("msg"),
				Toast.LENGTH_SHORT).show();
	}

	public static void showErrorData(Context mContent) {
		Toast.makeText(mContent, "数据出错", Toast.LENGTH_SHORT).show();
	}

	public static void showErrorRequest(Context mContent) {
		Toast.makeText(mContent, "请求失败", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 检查输入框内容是否为空
	 * @return 输入框内容，为空时返回null
	 */
	public static String checkEmpty(TextView tvCheckView) {
		String strCheckViewText = tvCheckView.getText().toString();
		if (TextUtils.isEmpty(strCheckViewText)) {
			strCheckViewText = null;
		}
		return strCheckViewText;
	}
}
