/*
 * Declares a broadcast receiver whose onReceive handler takes no action on any intent.
 */
package com.peltelor.zhongchou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
	}
}
