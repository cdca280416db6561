package com.peltelor.zhongchou.service;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.calderix.frame.net.HttpClient;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 新消息数量的同步任务：在同步服务的线程中请求 getUrl()，把返回的 data.count 交给 updateCount
 */
public abstract class NewMsgTask implements UpdateTask {
	private ZCApplication application;

	protected abstract String getUrl();

	protected abstract void updateCount(Application application, int number);

	@Override
	public boolean isDoWork(ZCApplication application) {
		this.application = application;
		return ZCApplication.loginer != null && ZCApplication.isNetworkAvailable(application);
	}

	@Override
	public void doWork() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("memberid", ZCApplication.uid);
			jsonObj.put("token", IWantPreference.getValue(application, "user_token"));
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			// 同步请求，回调在本线程执行
			HttpClient.instances().postSyncRequest(application, getUrl(), entity, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject responseJson = new JSONObject(Encryption.desEncrypt(responseString));
						HttpClient.isSuccessResponse(application, responseJson, new ResponseCallback(application) {

							@Override
							public void afterSuccessAction(Context context, JSONObject response) {
								updateCount(application, response.optJSONObject("data").optInt("count"));
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Log.d("NewMsgTask", getUrl() + " failed: " + statusCode);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
