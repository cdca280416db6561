/*
 * Posts a parameter map as an encrypted JSON body and reports the outcome to an Android Handler as
 * Messages. Both post methods first check connectivity and optionally show the shared progress
 * dialog. They then copy the map into a JSONObject, encrypt its text and pass it to the static
 * client together with a response handler. Each response handler decrypts the reply, parses it and
 * branches on its "code" field: resultHandler reports failures with fixed what values, while
 * resultSuccessfulHandler keeps the caller's what and marks the outcome in arg1. Decrypt or parse
 * errors go to the handler's own onFailure.
 */
package com.peltelor.zhongchou.url;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.calderix.frame.net.HttpClient;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest {

	/**
	 * One client shared by every NetRequest, created when the class loads.
	 */
	private static HttpClient client = HttpClient.instances();

	private Context context;

	private Handler handler;

	/**
	 * Message code used for the offline notice and for successful results; it is -12, equal to
	 * DEFAULT_WHAT, unless a constructor supplies another value.
	 */
	private int what = -12;

	private final int DEFAULT_WHAT = -12;

	/**
	 * When true, the shared ProgressHelper dialog is shown before sending and dismissed once a
	 * reply or failure arrives.
	 */
	private boolean isprogressShow = false;

	public NetRequest(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.what = -12;
	}

	public NetRequest(Context context, Handler handler, int what) {
		this.context = context;
		this.handler = handler;
		this.what = what;
		this.isprogressShow = false;
	}

	public NetRequest(Context context, Handler handler, int what,
			boolean isprogressShow) {
		this.context = context;
		this.handler = handler;
		this.what = what;
		this.isprogressShow = isprogressShow;
	}

	public void postRequest(Map<String, Object> map, String url) {
		// When offline, the caller's what arrives with a String obj. On success the same what
		// carries a JSONObject, so a receiver must check obj's type.
		if (!ZCApplication.isNetworkAvailable(context)) {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = "网络错误";
				handler.sendMessage(msg);
			}
		} else {
			if (isprogressShow) {
				ProgressHelper.getInstance().setText("加载中...");
				ProgressHelper.getInstance().show(context);
			}
			StringEntity stringEntity = null;
			JSONObject jsonObject = new JSONObject();
			String enJson = "";
			try {
				// Values are put as they are; an exception anywhere in this block is only printed,
				// so the handler receives no message for it.
				for (String key : map.keySet()) {
					jsonObject.put(key, map.get(key));//添加参数
				}
				enJson = Encryption.encrypt(jsonObject.toString());//加密json数据
				stringEntity = new StringEntity(enJson);
				client.postRequest(ZCApplication.getApplication(), url,
						stringEntity, resultHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取结果
	 */
	private AsyncHttpResponseHandler resultHandler() {
		return new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final String responseString) {
				try {
					String rsp = Encryption
							.desEncrypt(responseString);
					JSONObject responseJson = new JSONObject(rsp);
					// A code of "0" is treated as a failed request and reported with what -1,
					// regardless of the caller's what; a reply without "code" throws and ends in
					// onFailure.
					if(responseJson.getString("code").equalsIgnoreCase("0")){
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = -1;
							msg.obj = "请求数据失败";
							handler.sendMessage(msg);
						}
					}else{
						// Any other code goes to HttpClient.isSuccessResponse; in this method the
						// JSON reaches the handler under the caller's what only through
						// afterSuccessAction.
						HttpClient.isSuccessResponse(ZCApplication.getApplication(), responseJson, new ResponseCallback(ZCApplication.getApplication()) {
							
							@Override
							public void afterSuccessAction(Context context,
									JSONObject responseJson) {
								if (handler != null) {
									Message msg = handler.obtainMessage();
									msg.what = NetRequest.this.what;
									msg.obj = responseJson;
									handler.sendMessage(msg);
								}
								if (isprogressShow) {
									ProgressHelper.getInstance().dismiss();
								}
							}
						});
					}
					// Runs after either branch; the success callback above also dismisses on its
					// own.
					if (isprogressShow) {
						ProgressHelper.getInstance().dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Reuses onFailure so that a decrypt, parse or missing-key error reaches the
					// handler as what -2.
					onFailure(statusCode, headers, responseString, e);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = -2;
					msg.obj = "操作失误";
					handler.sendMessage(msg);
				}
				if (isprogressShow) {
					ProgressHelper.getInstance().dismiss();
				}
			}
		};
	}

	/**
	 * 发送请求，结果由resultSuccessfulHandler处理
	 */
	public void postRequestSuccessful(Map<String, Object> map, String url) {
		if (!ZCApplication.isNetworkAvailable(context)) {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = "网络错误";
				handler.sendMessage(msg);
			}
		} else {
			if (isprogressShow) {
				ProgressHelper.getInstance().setText("加载中...");
				ProgressHelper.getInstance().show(context);
			}
			JSONObject jsonObject = new JSONObject();
			try {
				for (String key : map.keySet()) {
					jsonObject.put(key, map.get(key));//添加参数
				}
				String enJson = Encryption.encrypt(jsonObject.toString());//加密json数据
				StringEntity stringEntity = new StringEntity(enJson);
				client.postRequest(ZCApplication.getApplication(), url,
						stringEntity, resultSuccessfulHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取结果 code为0时返回msg(arg1 = -1)，否则返回json(arg1 = 1)，请求或解析失败时返回msg(arg1 = 0)
	 */
	private AsyncHttpResponseHandler resultSuccessfulHandler() {
		return new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final String responseString) {
				try {
					String rsp = Encryption
							.desEncrypt(responseString);
					JSONObject responseJson = new JSONObject(rsp);
					if(responseJson.getString("code").equalsIgnoreCase("0")){
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = NetRequest.this.what;
							// A server-reported failure sends arg1 -1 with obj set to the reply's
							// "msg" text; if "msg" is absent, getString throws and onFailure runs
							// instead.
							msg.arg1 = -1;
							msg.obj = responseJson.getString("msg");
							handler.sendMessage(msg);
						}
					}else{
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = NetRequest.this.what;
							// Any other code is delivered as the whole JSONObject with arg1 1,
							// without the isSuccessResponse check that resultHandler applies.
							msg.arg1 = 1;
							msg.obj = responseJson;
							handler.sendMessage(msg);
						}
					}
					if (isprogressShow) {
						ProgressHelper.getInstance().dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, e);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					// arg1 is not set here, so it keeps the 0 of a freshly obtained Message, which
					// tells this failure apart from the -1 and 1 cases.
					msg.what = NetRequest.this.what;
					msg.obj = "操作失误";
					handler.sendMessage(msg);
				}
				if (isprogressShow) {
					ProgressHelper.getInstance().dismiss();
				}
			}
		};
	}

}
