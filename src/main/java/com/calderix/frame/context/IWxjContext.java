/*
 * Target for request results: success and error messages arrive through the two handle methods,
 * while notifyDataChanged runs off the UI thread first. Each context is identified by its key
 * string.
 */
package com.calderix.frame.context;

import android.content.Context;

import com.calderix.frame.handler.WxjHandler;

import org.json.JSONObject;

/**
 * 请求结果的回调目标: WxjHandler 把消息分发到这里, WxjApplication 以 getContextKey() 登记.
 */
public interface IWxjContext
{
	void cancelDialog();

	int handleSuccessMessage(int method, Object obj);

	int handleErrorMessage(int method, Object obj);

	Context getWxjContext();

	WxjHandler getWxjHandler();

	/** 在后台线程中调用, 之后才把消息交给界面 */
	void notifyDataChanged(int method, JSONObject object);

	String getContextKey();
}
