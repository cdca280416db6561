/*
 * Reference-counts one shared progress dialog. show displays the dialog only when the count is
 * zero, then increments it. dismiss decrements the count, never below zero, and closes and drops
 * the dialog at zero.
 */
package com.peltelor.zhongchou.progress;

import android.content.Context;

import com.peltelor.zhongchou.view.ThemeProgressDialog;

public class ProgressHelper {
	private int shownum = 0;
	private ThemeProgressDialog dialog = null;
	private String progresstext = "正在加载中...";
	private static class CacheHolder {
		private static final ProgressHelper INSTANCE = new ProgressHelper();
	}
	public static ProgressHelper getInstance() {
		return CacheHolder.INSTANCE;
	}
	
	public void add() {
		shownum++;
	}
	
	public void del() {
		shownum--;
		if (shownum < 0) {
			shownum = 0;
		}
	}
	
	public int num() {
		return shownum<0?0:shownum;
	}
	
	public void show(Context ctx) {
		if (dialog == null) {
			dialog = new ThemeProgressDialog(ctx);
			// The message is set only when the dialog is created, so setText affects only a dialog
			// shown after the current one is dismissed.
			dialog.setMessage(progresstext);
		}
		if (shownum == 0) dialog.show();
		add();
	}
	
	public void dismiss() {
		del();
		if (dialog != null && shownum == 0) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public void setText(String text) {
		progresstext = text;
	}
}
