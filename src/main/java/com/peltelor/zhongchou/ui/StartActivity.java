/*
 * Splash screen that first checks the network. Without it, a dialog that cannot be dismissed
 * offers one button, which ends the process. With it, a background task waits at least 1.5 s and
 * then until ZCApplication.synchronizeService is set, and back on the main thread opens
 * HelpActivity or MainActivity from the stored isFirst value before finishing itself.
 */
package com.peltelor.zhongchou.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.service.SystemConfigService;

public class StartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_lay);
		if(!ZCApplication.isNetworkAvailable(this)){
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			AlertDialog mAlertDialog = mBuilder
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Kills this process and exits the VM, not just this activity.
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}
					})
					.setTitle("请您连接网络")
					.setMessage("亲,你网络的断了~~~")
					.create();
			mAlertDialog.setCanceledOnTouchOutside(false);
			// Neither outside touches nor the back key close the dialog, so the button is the only
			// way out.
			mAlertDialog.setCancelable(false);
			mAlertDialog.show();
		}else{
			new StartAsyn().execute();
		}
	}

	class StartAsyn extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Fixed minimum display time before polling begins.
				Thread.sleep(1500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Polls once a second with no time limit until synchronizeService is non-null.
			while (ZCApplication.synchronizeService == null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//启动主页
			if (SystemConfigService.getInstance().getIntValue("isFirst") == 0) {
				StartActivity.this.startActivity(new Intent(StartActivity.this,
						HelpActivity.class));
			} else {
				StartActivity.this.startActivity(new Intent(StartActivity.this,
						MainActivity.class));
			}
			// Finishing removes the splash so back does not return to it.
			StartActivity.this.finish();
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume calls are kept paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
