/*
 * Applies one or more row updates to a table on an AsyncTask and reports the per-row results to a
 * Handler. Each ContentValues supplies both the new column values and the where argument. The key
 * column named by arg (default "id") is read from it and bound to whereClause (default "id = ?").
 * setWhereClause must be called before doUpdate, because doUpdate starts the task at once.
 */
package com.peltelor.zhongchou.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * 修改 关键字为id
 */
public class SQLiteUpdateHelper extends AsyncTask<ContentValues, Integer, Object> {

	public static final int INITMESSAGELIST = 8;

	private int what = -1;
	private Handler handler;
	private String tablename = null;

	/**
	 * An empty whereClause means the default "id = ?"; an empty arg means the "id" key.
	 */
	private String whereClause = "";
	/** 进度条是否显示 */
	private boolean isshowprogress = false;
	private String arg = "";

	/**
	 * what使用默认值INITMESSAGELIST
	 * 
	 * @param handler
	 */
	public SQLiteUpdateHelper(Handler handler) {
		what = INITMESSAGELIST;
		this.handler = handler;
	}

	/**
	 * 指定返回消息的what
	 * 
	 * @param handler
	 * @param what
	 */
	public SQLiteUpdateHelper(Handler handler, int what) {
		this.what = what;
		this.handler = handler;
	}

	/**
	 * whereClause should hold exactly one ?, since only one argument is bound: the value of arg in
	 * each ContentValues.
	 */
	public void setWhereClause(String whereClause, String arg) {
		this.whereClause = whereClause;
		this.arg = arg;
	}

	/**
	 * 执行更新
	 * @param ctx
	 * @param isshowprogress
	 *            是否显示进度Dialog
	 * @param tablename
	 * @param params
	 */
	public void doUpdate(Context ctx, boolean isshowprogress, String tablename, ContentValues... params) {
		this.isshowprogress = isshowprogress;
		this.tablename = tablename;
		execute(params);
	}

	@Override
	protected Object doInBackground(ContentValues... params) {
		// Slot i holds the number of rows changed by params[i]; slots after an exception stay 0.
		long[] ids = new long[params.length];
		SQLiteDatabase connection = null;
		try {
			for (int i = 0; i < params.length; i++) {
				// The connection is opened lazily, so an empty params array never opens or closes
				// one.
				if (connection == null) {
					connection = ConnectionProvider.getInstance().getConnection();
				}
				
				ContentValues cv = params[i];
				String key;
				if ( "".equals(arg) ) {
					key = "id";
				} else {
					key = arg;
				}
				
				// Example: with whereClause "publisherid = ?", arg "publisherid" and cv {iscare=1,
				// publisherid="42"}, this sets iscare=1 and publisherid='42' on rows where
				// publisherid = '42'.
				ids[i] = connection.update(tablename, cv, "".equals(whereClause) ? "id = ?" : whereClause, new String[] { params[i].getAsString(key) });
			}
		} catch (Exception e) {		
			e.printStackTrace();
		} finally {
			if (connection != null) {
				ConnectionProvider.getInstance().closeConnection();
			}
		}
		return ids;
	}

	@Override
	protected void onPostExecute(Object result) {

		// obj carries the long[] of counts; a null result is reported as what 0.
		if ( handler != null && result != null ) {
			Message message = new Message();
			message.what = what;
			message.obj = result;
			handler.sendMessage(message);
		} else if ( handler != null && result == null ) {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

}
