/*
 * Base list fragment for paged, refreshable lists: it turns on auto-load, keeps a page offset and
 * a page size of 10, and reports pause and resume to MobclickAgent. A reload resets offset and
 * freshtime and raises afterFresh. The next notifyDataChanged for method 10000 then clears the
 * adapter once and drops the flag, so old rows go only after new data arrives. Dialog requests go
 * through a Handler as in ZCBaseFragment. The dialog field stays null unless a subclass assigns
 * it, so until then show and hide do nothing.
 */
package com.peltelor.zhongchou.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.model.Node;
import com.calderix.frame.view.BaseListFragment;

import org.json.JSONObject;

/**
 * @param <T>
 *            此类用于需要刷新的ListFragment
 */
public abstract  class ZCBaseListFragment<T extends Node> extends BaseListFragment<T>  {

	
	
	/**
	 * Paging position. reloadata resets it to 0; nothing in this class advances it.
	 */
	protected int offset;

	 /**
	  * 简单json解析
	  */
	protected Gson gson=new Gson();
	/**
	 * dialog
	 */
	protected ThemeProgressDialog dialog;
	/**
	 * 刷新时间
	 */
	protected String freshtime;
	/**
	 * 刷新时间
	 * @return
	 */
	public String getFreshtime() {
		return freshtime;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mActivity);
	}
	
	/**
	 * 设置刷新时间
	 * @param freshtime
	 */
	public void setFreshtime(String freshtime) {
		this.freshtime = freshtime;
	}
	/**
	 * 构建视图
	 */
	@Override
	protected void setupListView() {
		super.setupListView();
		listView.setAutoLoadEnable(true);
		// Starts with no freshtime, the same state a reload produces.
		setFreshtime(null);
	}
	
	protected final int count=10;//想要加载的每次条目数
	
	/**
	 * 默认刷新方法
	 */
	@Override
	protected void reloadata() {
		// These resets, and raising afterFresh, must happen before super.reloadata starts loading,
		// so the response that follows is treated as the first page of a refresh.
		setFreshtime(null);
		offset=0;
		afterFresh =true;
		super.reloadata();
	}
	/**
	 * 获得数据成功后的处理
	 */
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10000:
			// For method 10000 the adapter is told to redraw before the base class handles the
			// result.
			adapter.notifyDataSetChanged();
			break;
		}
		return super.handleSuccessMessage(method, json);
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

	/**
	 * 加载结束后并且刷新存在时清空旧数据
	 */
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		// Results for other methods, and later 10000 results after the flag is dropped, leave the
		// existing rows in place.
		if(method== 10000 && afterFresh ){
			afterRefershSuccess();
		}
	}
	/**
	 * volatile makes a write from one thread visible to reads on another.
	 */
	private volatile boolean afterFresh;//是否刷新后加载了数据
	
	/**
	 * 在刷新成功后自定义处理
	 */
	protected void afterRefershSuccess(){
		adapter.clear();
		afterFresh =false;
	}
}
