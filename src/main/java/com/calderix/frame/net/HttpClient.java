/*
 * Wraps shared static android-async-http clients behind request helpers. Overloads taking an
 * AsyncHttpResponseHandler leave the result to the caller. Overloads taking an IWxjContext use the
 * shared responseHandler, which turns each reply into a Message for the application's WxjHandler.
 * They also pass the context's Android Context to the library, which lets cancel stop that
 * context's requests. dispatch forwards a copy of a message to a context registered in
 * WxjApplication. The static fields call WxjApplication.getApplication() at class load, so the
 * class must first be used after the application exists.
 */
package com.calderix.frame.net;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.context.application.WxjApplication;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.handler.WxjHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class HttpClient {

	private static HttpClient client ;
	/**
	 * Evaluated once at class load; a null application here throws before any request can be made.
	 */
	private static WxjHandler defaultHandler = WxjApplication.getApplication().getWxjHandler();
	private static AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private static SyncHttpClient syncHttpClient = new SyncHttpClient();;
	private Object uiMsgLock = new Object();

	/**
	 * Lazy singleton without synchronization; the 10000 ms timeout is set on the async client only
	 * when the instance is first created.
	 */
	public static HttpClient instances(){
		if(client == null){
			client = new HttpClient();
			mHttpClient.setTimeout(10000);
		}

		return client ;
	}

	public static final WxjHandler getdefaultHandler(){
		if (mHttpClient == null) {
			mHttpClient = new AsyncHttpClient();
		}
		return defaultHandler;
	}

	public static final AsyncHttpClient getHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = new AsyncHttpClient();
		}
		return mHttpClient;
	}

	public static final SyncHttpClient getSyncHttpClient() {
		if (syncHttpClient == null) {
			syncHttpClient = new SyncHttpClient();
		}
		return syncHttpClient;
	}

	/**
	 * A null response calls neither callback; a missing or non-numeric "code" makes optInt return
	 * 0, so afterErrorAction runs.
	 */
	public static void isSuccessResponse(Context context, JSONObject response, Callback callback){
		if(response == null) return;
		if(response.optInt("code") == ExceptionConstant.SUCCESS){
			callback.afterSuccessAction(context,response);
		}
		else{
			callback.afterErrorAction(context,response);
		}
	}

	public interface Callback {
		void afterSuccessAction(Context act, JSONObject data);
		void afterErrorAction(Context act, JSONObject data);
	}

	/**
	 * Shared by every context-based overload; arg1 tells the outcome apart: 1 for network failure,
	 * 0 for an HTTP success.
	 */
	private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(){
		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			try{
				// The lock serializes message building when several replies arrive at once.
				synchronized (uiMsgLock) {
					Message msg = new Message();
					msg.what = ExceptionConstant.UNSUCCESS;

					JSONObject obj = new JSONObject();
					msg.obj = obj;
					msg.arg1 = 1;
					obj.put("msg", "呜呜，网络出错了~~");
					defaultHandler.sendMessage(msg);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				JSONObject response) {
			try{
				synchronized (uiMsgLock) {
					Message msg = new Message();
					msg.obj = response;
					msg.arg1 = 0;

					// The server code becomes the message code. Code 1 runs notifyDataChanged then
					// the success callback, code 0 runs the error callback, and a reply without
					// "code" is treated as 1. A non-integer code makes getInt throw; the catch
					// below prints it and nothing is sent.
					boolean isCode = response.has("code");

					if(isCode){
						msg.what = response.getInt("code");
					}else{
						msg.what = ExceptionConstant.SUCCESS;
					}

					defaultHandler.sendMessage(msg);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		@Override
		public boolean getUseSynchronousMode() {
			return false;
		}
	};


	public void postRequest(int metherTag,
			String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		getHttpClient().post(url, params, handler);
	}

	public void postRequest(IWxjContext contextName, String url, HttpEntity entity,
			AsyncHttpResponseHandler handler) {
		// The entity is posted with content type "application/json", tagged with the context so
		// cancel can stop it.
		getHttpClient().post(contextName.getWxjContext(),url,entity,"application/json",handler);
	}

	public void postSyncRequest(IWxjContext contextName,String url, HttpEntity entity,
							AsyncHttpResponseHandler handler) {
		// The synchronous client blocks the calling thread until the handler has run.
		getSyncHttpClient().post(contextName.getWxjContext(),url,entity,"application/json",handler);
	}

	public void postRequest(int metherTag,
							String url, RequestParams params,
							IWxjContext contextName) {
		// metherTag is not passed on, so replies carry only the arg1 set in responseHandler.
		getHttpClient().post(contextName.getWxjContext(), url, params, responseHandler);
	}

	public void getRequest(int metherTag,String url,
						   RequestParams params, AsyncHttpResponseHandler handler) {

		getHttpClient().get(url, params, handler);
	}

	public void getRequest(int metherTag,
						   String url, RequestParams params,
						   IWxjContext actName) {
		getHttpClient().get(actName.getWxjContext(), url, params, responseHandler);
	}

	public void putRequest(int metherTag,String url, RequestParams params,
						   AsyncHttpResponseHandler handler) {
		getHttpClient().put(url, params, handler);
	}

	public void putRequest(int metherTag,String url, RequestParams params,
						   IWxjContext actName) {
		getHttpClient().put(actName.getWxjContext(), url, params, responseHandler);
	}

	public void delRequest(int metherTag,String url, AsyncHttpResponseHandler handler) {
		getHttpClient().delete(url, handler);
	}

	public void delRequest(int metherTag,String url, IWxjContext actName) {
		getHttpClient().delete(actName.getWxjContext(), url, responseHandler);
	}

	public void cancel(IWxjContext actName,boolean mayInterruptIfRunning){
		// Only requests started with this context's Android Context are cancelled; the URL-only
		// overloads are not tied to any context.
		getHttpClient().cancelRequests(actName.getWxjContext(), mayInterruptIfRunning);
	}


	/**
	 * 根据context转换并发送message
	 * @param msg
	 * @param contextName
	 * @throws InterruptedException
	 */
	public static void dispatch(Message msg,String contextName) throws InterruptedException {
		// contextName is the registry key, by default the class name of the registered context; an
		// unknown key or a null handler silently drops the message.
		IWxjContext context = WxjApplication.getApplication().getWxjContext(contextName);
		if(context != null){
			WxjHandler handler = context.getWxjHandler();
			if(handler != null){
				// A copy is queued so the caller's Message object is not put on another queue.
				Message m = new Message();
				m.copyFrom(msg);
				handler.sendMessage(m);
			}
		}
	}

}
