/*
 * Base fragment that gives subclasses a shared Gson parser and a progress dialog the user cannot
 * cancel, and reports pause and resume to MobclickAgent. Show and hide requests are posted to a
 * Handler as messages 1 and 2, so the dialog is only touched inside that Handler.
 */
package com.peltelor.zhongchou.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.view.BaseFragment;

public class ZCBaseFragment extends BaseFragment{
	
	/**
	 * 简单json解析工具
	 */
	protected Gson gson=new Gson();
	/**
	 * 等待方框
	 */
	protected ThemeProgressDialog dialog;
	/**
	 * 创建方框
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here because it needs mActivity; until onCreate runs, dialog is null and show or
		// hide requests do nothing.
		dialog = new ThemeProgressDialog(mActivity); 
		// Back cannot close it, so it stays up until dissmisProgressDialog is called.
		dialog.setCancelable(false);
	}
	/**
	 * 显示方框
	 */
	protected void showProgressDialog(){
		dialogHanderl.sendEmptyMessage(1);
	}
	
	/**
	 * 消失方框
	 */
	protected void dissmisProgressDialog(){
		dialogHanderl.sendEmptyMessage(2);
	}
	
	/**
	 * 在Activity中收集信息
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}
	
	/**
	 *  在Activity中收集信息
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mActivity);
	}
	
	/**
	 * 方框 主线程使用handler
	 */
	private Handler dialogHanderl =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(dialog !=null&&!dialog.isShowing())
				dialog.show();
			}else if(msg.what==2){
				if(dialog!=null&&dialog.isShowing())
				dialog.hide();
			}
		}
	};
}
