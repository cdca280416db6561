/*
 * Starts a background thread that builds a JSON request from the logged-in member id, the current
 * coordinates, the stored user token and the device id. It encrypts the request, sends it to
 * Urls.FIND_ITEM_MONEYLIST through HttpUtils, and only logs the response text. Nothing is returned
 * or handed back to the caller.
 */
package com.peltelor.zhongchou.bll;

import com.peltelor.zhongchou.url.Urls;

import android.content.Context;
import android.util.Log;

import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.utils.HttpUtils;
import com.peltelor.zhongchou.preferences.IWantPreference;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhanZhuDetailBiz {

	public void loadData(final Context context) {
		// Network I/O runs on its own thread, because Android rejects network calls made on the
		// main thread.
		new Thread() {
			public void run() {
				try {
					JSONObject object = new JSONObject();
					// ZCApplication.loginer must already be set; otherwise the resulting exception
					// falls through to the final catch and is only printed.
					object.put("memberid", ZCApplication.loginer.getMemberid());
					object.put("lat", String.valueOf(ZCApplication.mlat));
					object.put("lng", String.valueOf(ZCApplication.mlng));
					object.put("token", IWantPreference.getValue(
							context, "user_token"));
					// The offset is fixed at "0", so only the first page is ever requested.
					object.put("offset", "0");
					object.put("deviceid", ZCApplication.DEVICE);
					HttpEntity entity = HttpUtils
							.getEntity(
									Urls.FIND_ITEM_MONEYLIST,
									Encryption.encrypt(object.toString()));
					InputStream ip = HttpUtils.getStream(entity);
					String content = HttpUtils.getString(ip);
					Log.i("ZhanZhuDetailBiz", "获取服务器返回  content:"+content);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
