/*
 * Runs one read query off the main thread and posts the parsed result to a Handler. doQuery stores
 * the ICurDeal and starts the task. doInBackground takes the SQL from the deal, runs it with the
 * given arguments and lets the deal turn the cursor into an object. onPostExecute then sends that
 * object as msg.obj with the chosen what.
 */
package com.peltelor.zhongchou.sql;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * 异步的查询
 */
public class SQLiteQueryHelper extends AsyncTask<String, Integer, Object> {

	public static final int INITMESSAGELIST = 8;

	/**
	 * This is the message code for the result; the one-argument constructor sets it to 8.
	 */
	private int what = -1;
	private Handler handler;
	/** 从游标中取出数据的处理 */
	private ICurDeal curdeal = null;
	private boolean isshowprogress = false;

	/**
	 * what使用默认值INITMESSAGELIST
	 * 
	 * @param handler
	 */
	public SQLiteQueryHelper(Handler handler) {
		what = INITMESSAGELIST;
		this.handler = handler;
	}

	/**
	 * 参数查询字符串将通过execute()方法传入
	 * @param handler
	 * @param what
	 */
	public SQLiteQueryHelper(Handler handler, int what) {
		this.what = what;
		this.handler = handler;
	}

	/**
	 * 执行查询动作,String... params是查询语句的参数
	 * @param ctx
	 * @param isshowprogress
	 * @param curdeal
	 * @param params
	 */
	public void doQuery(Context ctx, boolean isshowprogress, ICurDeal curdeal, String... params) {
		this.isshowprogress = isshowprogress;
		this.curdeal = curdeal;
		execute(params);
	}

	@Override
	protected Object doInBackground(String... params) {
		Cursor cur = null;
		Object obj = null;
		try {
			// params fill the ? placeholders in the deal's SQL; SQLiteProcessor passes none, so
			// its SQL must be complete.
			cur = ConnectionProvider.getInstance().getConnection().rawQuery(curdeal.getSqlStr(), params);
			obj = curdeal.getDataFromCur(cur);
		} catch (Exception e) {
			// Any exception yields null, so a failed query and a deal that returns null look the
			// same to the Handler.
			e.printStackTrace();
			obj = null;
		} finally {
			ConnectionProvider.getInstance().closeConnection();
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return obj;
	}

	@Override
	protected void onPostExecute(Object result) {

		// This runs on the main thread; without a handler the result is dropped.
		if (handler != null) {
			Message message = new Message();
			message.what = what;
			message.obj = result;
			handler.sendMessage(message);
		}
	}

}
