/*
 * Base activity that adds a non-cancelable progress dialog, analytics session tracking, a login
 * redirect on one error code, and a default clear-top launch flag. Show and hide requests are
 * posted to a handler as messages 1 and 2. They run in queue order on the thread that created the
 * activity, and the dialog they act on is built in onCreate.
 */
package com.peltelor.zhongchou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.view.ThemeProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.context.activity.BaseActivity;

public abstract class BaseZCActivity extends BaseActivity {
	protected Gson gson = new Gson();
	protected ThemeProgressDialog dialog;

	private Handler dialogHanderl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (dialog == null || !dialog.isShowing()) {

					dialog.show();
				}
			} else if (msg.what == 2) {
				if (dialog != null && dialog.isShowing()) {

					// Hides rather than dismisses, so the single dialog built in onCreate is kept
					// and reused.
					dialog.hide();
				}
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		dialog = new ThemeProgressDialog(this);
		dialog.setCancelable(false);

	}

	protected void showProgressDialog() {
		dialogHanderl.sendEmptyMessage(1);
	}

	protected void dissmisProgressDialog() {

		dialogHanderl.sendEmptyMessage(2);
	}

	@Override
	public void recreate() {
		super.recreate();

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
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	@Override
	public int handleErrorMessage(int method, Object json) {
		// The dialog is hidden for every error, and error code 2 also opens the login screen.
		dissmisProgressDialog();
		if(method == 2){
			LoginActivity.showByNoLogin(this);
		}
		return super.handleErrorMessage(method, json);
	}

	@Override
	public void startActivity(Intent intent) {

		// Intents aimed at a class ending in WXEntryActivity are sent unchanged. All others get
		// FLAG_ACTIVITY_CLEAR_TOP through setFlags, which replaces any flags already on the
		// intent.
		if(intent.getComponent()!=null&&intent.getComponent().getClassName().endsWith("WXEntryActivity")){
			super.startActivity(intent);	
		}else{
			super.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
}
