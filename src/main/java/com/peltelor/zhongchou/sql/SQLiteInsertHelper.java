/*
 * Inserts a batch of rows into one table on a background thread and posts the row ids to a
 * Handler. doInsert optionally shows the shared progress dialog, records the table and executes
 * with the ContentValues. doInBackground inserts them in order over one borrowed connection, and
 * onPostExecute sends the id array under the message code and dismisses the progress.
 */
package com.peltelor.zhongchou.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.peltelor.zhongchou.progress.ProgressHelper;

/**
 * 
 * <br>类描述: 数据库插入实现<br>
 * 功能详细描述:<br>
 * 注意:<br>
 *
 */
public class SQLiteInsertHelper extends AsyncTask<ContentValues, Integer, Object> {
	public static final int INITMESSAGELIST = 8;
	private int what = -1;
	
	private String tablename = null;
	private String whereClause = null;
	private boolean isshowprogress = false;
	private Handler handler;
	public SQLiteInsertHelper(Handler handler) {
		super();
		// Without an explicit code, the result message uses INITMESSAGELIST (8).
		what = INITMESSAGELIST;
		this.handler = handler;
	}
	public SQLiteInsertHelper(Handler handler, int what) {
		super();
		this.what = what;
		this.handler = handler;
	}
	
	
	/**
	 * <br>功能简述:数据库插入执行方法
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context
	 * @param isshowprogress
	 * @param tablename
	 * @param params
	 */
	public void doInsert(Context context, boolean isshowprogress, String tablename, ContentValues... params) {
		this.isshowprogress = isshowprogress;
		if (isshowprogress) {
			ProgressHelper.getInstance().show(context);
		}
		this.tablename = tablename;
		execute(params);
	}

	@Override
	protected Object doInBackground(ContentValues... params) {
		// One slot per ContentValues, in input order; SQLiteDatabase.insert stores the new row id,
		// or -1 on failure, and slots after an exception keep 0.
		long[] ids = new long[params.length];
		SQLiteDatabase sqlIteDatabase = null;
		try {
			for (int i = 0; i < params.length; i++) {
				// The connection is taken on the first row, so an empty call touches no connection
				// and returns an empty array.
				if (sqlIteDatabase == null) {
					sqlIteDatabase = ConnectionProvider.getInstance().getConnection();
				}
				ContentValues cv = params[i];
				ids[i] = sqlIteDatabase.insert(tablename, null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// closeConnection runs only if getConnection returned, which keeps
			// ConnectionProvider's use count balanced.
			if (sqlIteDatabase != null) {
				ConnectionProvider.getInstance().closeConnection();
			}
		}
		return ids;
	}
	@Override
	protected void onPostExecute(Object result) {
		if (handler != null) {
			// result is always the long array, so a message goes out whenever a handler was given.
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
