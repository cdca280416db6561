// Stand-in for the Baidu push SDK: binds the app's push receiver (a PushMessageReceiver) without a
// push server. Each call answers through a broadcast to the app's package (see PushMessageReceiver),
// delivered on the main thread; the user and channel ids are derived from the device's ANDROID_ID.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	// The push service's answer to a bind without an api key (request parameters not valid).
	private static final int ERROR_PARAMS = 30602;

	/**
	 * loginType is not read by this stub.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = answer(context, "bind");
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra("error_code", ERROR_PARAMS);
		} else {
			String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (device == null) {
				device = context.getPackageName();
			}
			intent.putExtra("app_id", digits(apiKey));
			intent.putExtra("user_id", digits("user" + device));
			intent.putExtra("channel_id", digits("channel" + device + apiKey));
		}
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		context.sendBroadcast(answer(context, "unbind"));
	}

	/**
	 * Every tag comes back as set and none as failed, while Baidu's service can report tags in
	 * fail_tags.
	 */
	public static void setTags(Context context, List<String> tags) {
		context.sendBroadcast(answer(context, "set_tags").putStringArrayListExtra("success_tags",
				new ArrayList<String>(tags)).putStringArrayListExtra("fail_tags", new ArrayList<String>()));
	}

	private static Intent answer(Context context, String method) {
		return new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", method).putExtra("request_id", Long.toString(System.currentTimeMillis()));
	}

	private static String digits(String s) {
		return Long.toString(s.hashCode() & 0xffffffffL);
	}
}
