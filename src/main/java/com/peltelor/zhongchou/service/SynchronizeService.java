package com.peltelor.zhongchou.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.peltelor.zhongchou.ZCApplication;

/**
 * 后台同步服务：submit 的 UpdateTask 在新线程中执行
 */
public class SynchronizeService extends Service {

	private final ISynchronizeService.Stub binder = new ISynchronizeService.Stub() {

		@Override
		public void submit(final String taskClassName) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						UpdateTask task = (UpdateTask) Class.forName(taskClassName).newInstance();
						if (task.isDoWork((ZCApplication) getApplication()))
							task.doWork();
					} catch (Exception e) {
						Log.e("SynchronizeService", "task " + taskClassName + " failed", e);
					}
				}
			}, taskClassName).start();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
