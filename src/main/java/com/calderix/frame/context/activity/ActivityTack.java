/*
 * Keeps one process-wide list of live activities, which BaseActivity adds to on creation and
 * removes from on destruction.
 */
package com.calderix.frame.context.activity;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 界面栈: BaseActivity 创建时压入, 销毁时移除.
 */
public class ActivityTack
{
	/**
	 * Built eagerly, so getInstanse always returns this same instance.
	 */
	private static final ActivityTack tack = new ActivityTack();
	private final ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static ActivityTack getInstanse()
	{
		return tack;
	}

	public void addActivity(Activity activity)
	{
		activityList.add(activity);
	}

	public void removeActivity(Activity activity)
	{
		// Removes only the first equal entry, so a duplicated add leaves one copy behind.
		activityList.remove(activity);
	}
}
