// Stand-in for the Baidu push SDK: the base of the app's push receiver. The stand-in PushManager
// (and a test delivering a push message) sends a broadcast with the action ACTION_RECEIVE to the
// app's package; onReceive hands it to the callback its "method" extra names.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra("method");
		int errorCode = intent.getIntExtra("error_code", 0);
		String requestId = intent.getStringExtra("request_id");
		// Only these four methods reach a callback and any other is dropped; this base also lacks
		// Baidu's callbacks for deleting and listing tags and for notifications.
		if ("bind".equals(method)) {
			onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), requestId);
		} else if ("unbind".equals(method)) {
			onUnbind(context, errorCode, requestId);
		} else if ("set_tags".equals(method)) {
			onSetTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
					intent.getStringArrayListExtra("fail_tags"), requestId);
		} else if ("message".equals(method)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);
}
