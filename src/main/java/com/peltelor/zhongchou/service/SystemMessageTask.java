/*
 * Gives NewMsgTask the system-message endpoint and turns a new-message count into a push
 * notification.
 */
package com.peltelor.zhongchou.service;

import android.app.Application;
import android.util.Log;

import com.peltelor.zhongchou.push.PushService;
import com.peltelor.zhongchou.url.Urls;
import com.peltelor.zhongchou.utils.PushSetting;

public class SystemMessageTask extends NewMsgTask {

	@Override
	protected String getUrl() {
		return Urls.MESSAGE_NEW_SYSTEM;
	}

	@Override
	protected void updateCount(Application application, int number) {
		// The notification is sent only when PushSetting.isMarstOpen() is true; otherwise the
		// count is dropped.
		if (PushSetting.isMarstOpen()) {
			Log.i("eeeee", "系统消息前");
			PushService.notifyMessage(application, "您有" + number + "条新的系统消息");
			Log.i("eeeee", "系统消息后");
		}
	}
}
