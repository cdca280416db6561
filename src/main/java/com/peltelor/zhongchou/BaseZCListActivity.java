/*
 * Base list activity for paged Node lists that adds the same progress dialog, analytics and
 * clear-top launching as BaseZCActivity, plus reload bookkeeping. A reload resets the fresh time
 * and offset and raises a flag. The next data-change notice for method 10000 then clears the
 * adapter once and lowers the flag, while each success for method 10000 redraws the list.
 */
package com.peltelor.zhongchou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.view.ThemeProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.context.activity.BaseListActivity;
import com.calderix.frame.model.Node;

import org.json.JSONObject;

public abstract  class BaseZCListActivity<T extends Node> extends BaseListActivity<T> {
	protected Gson gson = new Gson();

	protected String freshtime;
	/**
	 * The page size is fixed at 10 for subclasses, while offset is the paging position and
	 * restarts at 0 on each reload.
	 */
	protected final int count = 10;
	protected int offset;
	/**
	 * True from reloadata until the next notifyDataChanged call for method 10000.
	 */
	private boolean afterFresh;


	public String getFreshtime() {

		return freshtime;

	}


	public void setFreshtime(String freshtime) {

		this.freshtime = freshtime;


	}

	protected View commentFootView;

	protected ThemeProgressDialog dialog;

	private Handler dialogHanderl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (dialog == null || !dialog.isShowing()) {
					// Unlike BaseZCActivity, a new dialog is built for each show and released on
					// dismiss, so no dialog is held between requests.
					dialog = new ThemeProgressDialog(BaseZCListActivity.this);
					dialog.setCancelable(false);
					dialog.show();
				}
			} else if (msg.what == 2) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}

		}

	};

	public BaseZCListActivity() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void showProgressDialog() {
		dialogHanderl.sendEmptyMessage(1);
	}

	protected void dissmisProgressDialog() {
		dialogHanderl.sendEmptyMessage(2);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	@Override
	protected void initView() {
		super.initView();

	}
	@Override
	public int handleErrorMessage(int method, Object json) {
		dissmisProgressDialog();
		if(method == 2){
			LoginActivity.showByNoLogin(this);
		}
		return super.handleErrorMessage(method, json);
	}  

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10000:
			// A success for method 10000 redraws the list before the base class handles the
			// result.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {

		// Only the first notice for method 10000 after a reload clears rows; later notices leave
		// the adapter alone until the next reload.
		if(method == 10000&&afterFresh){
			afterRefershSuccess();
		}

	}

	protected void afterRefershSuccess(){
		adapter.clear();
		afterFresh=false;
	}

	@Override
	protected void setupListView() {
		super.setupListView();
		// The fresh time is reset to null each time the list is set up, as well as on every
		// reload.
		setFreshtime(null);
	}

	@Override
	protected void reloadata() {
		setFreshtime(null);
		// The flag, offset and fresh time are all set before super.reloadata is called, so they
		// are already in place when the base reload runs.
		afterFresh=true;
		offset = 0;
		super.reloadata();
	}

	@Override
	public void startActivity(Intent intent) {

		if(intent.getComponent()!=null&&intent.getComponent().getClassName().endsWith("WXEntryActivity")){
			super.startActivity(intent);	
		}else{
			super.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
}
