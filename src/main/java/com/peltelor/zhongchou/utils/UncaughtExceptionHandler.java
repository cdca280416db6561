package com.peltelor.zhongchou.utils;

import android.app.Activity;
import android.util.Log;

/**
 * 未捕获的异常：记录日志并关闭界面
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Activity activity;

	public UncaughtExceptionHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UncaughtException", "thread " + thread.getName(), ex);
		activity.finish();
	}
}
