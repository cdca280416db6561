/*
 * Two-step task: isDoWork takes the application and returns a flag; doWork runs the work.
 */
package com.peltelor.zhongchou.service;

import com.peltelor.zhongchou.ZCApplication;

public interface UpdateTask {
	public boolean isDoWork(ZCApplication application);

	public void doWork();
}
