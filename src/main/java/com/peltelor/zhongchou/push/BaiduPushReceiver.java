package com.peltelor.zhongchou.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.preferences.IWantPreference;

import org.json.JSONObject;

import java.util.List;

/**
 * 百度推送接收：绑定成功后保存 channelid、bduid（登录时上传），透传消息交给 PushService
 */
public class BaiduPushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode == 0) {
			IWantPreference.setValue(context, ZCApplication.channelid_key, channelId);
			IWantPreference.setValue(context, ZCApplication.bduid_key, userId);
			ZCApplication.channelid = channelId;
			ZCApplication.bduid = userId;
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId) {
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		try {
			PushService.getPush(context, new JSONObject(message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
