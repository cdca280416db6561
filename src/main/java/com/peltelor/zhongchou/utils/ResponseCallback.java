/*
 * Abstract HTTP callback: subclasses supply the success handler. The shared error handler reads
 * the reply's "code" and, when it equals the no-login constant and an Activity was given, posts a
 * Runnable to the main looper.
 */
package com.peltelor.zhongchou.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.net.HttpClient;

import org.json.JSONObject;

public abstract class ResponseCallback implements HttpClient.Callback {
	private Activity mAct;

	public ResponseCallback(Activity ctx) {
		mAct = ctx;
	}

	/**
	 * Leaves mAct null, so afterErrorAction never posts for callbacks built from an Application.
	 */
	public ResponseCallback(Application app) {
	}

	@Override
	public abstract void afterSuccessAction(Context context, JSONObject response);

	@Override
	public void afterErrorAction(final Context context, JSONObject responseJson) {
		if (responseJson.optInt("code") == ExceptionConstant.NO_LOGIN && mAct != null) {
			final Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

	}
}
