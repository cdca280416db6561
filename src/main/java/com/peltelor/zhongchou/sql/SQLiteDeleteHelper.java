/*
 * Runs one table delete on a background thread and reports the outcome to a Handler. dodelete
 * stores the table and where clause, optionally shows the shared progress dialog, then executes
 * with the where-clause arguments. doInBackground borrows a connection from ConnectionProvider and
 * returns it in finally, and onPostExecute sends the result and dismisses the progress.
 */
package com.peltelor.zhongchou.sql;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.peltelor.zhongchou.progress.ProgressHelper;

public class SQLiteDeleteHelper extends AsyncTask<String, Integer, Object> {
	public static final int INITMESSAGELIST = 8;
	private int what = -1;
	
	private String tablename = null;
	private String whereClause = null;
	private boolean isshowprogress = false;
	private Handler handler;
	public SQLiteDeleteHelper(Handler handler) {
		super();
		// Without an explicit code, the result message uses INITMESSAGELIST (8).
		what = INITMESSAGELIST;
		this.handler = handler;
	}
	public SQLiteDeleteHelper(Handler handler, int what) {
		super();
		this.what = what;
		this.handler = handler;
	}
	
	
	/**
	 * <br>功能简述:数据库删除实现
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param ctx
	 * @param isshowprogress
	 * @param tablename
	 * @param whereClause
	 * @param params
	 */
	public void dodelete(Context ctx, boolean isshowprogress, String tablename, String whereClause, String...params) {
		this.isshowprogress = isshowprogress;
		if (isshowprogress) {
			ProgressHelper.getInstance().show(ctx);
		}
		this.tablename = tablename;
		this.whereClause = whereClause;
		// An AsyncTask can be executed only once, so each delete needs a new helper instance.
		execute(params);
	}

	@Override
	protected Object doInBackground(String... params) {
		// Stays -1 if the delete throws; otherwise it holds the number of rows removed, as
		// returned by SQLiteDatabase.delete.
		long ids = -1;
		try {
			ids = ConnectionProvider.getInstance().getConnection().delete(tablename, whereClause, params);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ConnectionProvider.getInstance().closeConnection();
		}
		return ids;
	}
	@Override
	protected void onPostExecute(Object result) {
		if (handler != null) {
			// result is a boxed long and never null here, so a message is sent whenever a handler
			// was given.
			if (result != null) {
				Message message = new Message();
				message.what = what;
				message.obj = result;
				handler.sendMessage(message);
			}
		}
		if (isshowprogress) {
			ProgressHelper.getInstance().dismiss();
		}
	}
}
