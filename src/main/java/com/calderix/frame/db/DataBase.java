/*
 * Wraps one SQLiteOpenHelper and opens the readable or writable database on each call. A read
 * hands its open cursor to a QueryCall, whose return value becomes the result; the cursor is
 * closed afterwards, so the callback must copy out what it needs and not keep the cursor.
 */
package com.calderix.frame.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 对 SQLiteOpenHelper 数据库的简单封装. 查询结果由 QueryCall 从游标中取出, 游标随后关闭.
 */
public class DataBase
{
	private final SQLiteOpenHelper helper;

	public DataBase(SQLiteOpenHelper helper)
	{
		this.helper = helper;
	}

	public Object query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, QueryCall call)
	{
		// Same query, but with no LIMIT clause.
		return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null, call);
	}

	public Object query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit, QueryCall call)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try
		{
			return call.queryCall(db, cursor);
		} finally
		{
			cursor.close();
		}
	}

	public int update(String table, String whereClause, String[] whereArgs, ContentValues values)
	{
		// Returns the number of rows changed.
		return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values)
	{
		// Returns the new row id, or -1 when the insert fails.
		return helper.getWritableDatabase().insert(table, nullColumnHack, values);
	}

	/** 注意: 表名是最后一个参数 */
	public int delete(String whereClause, String[] whereArgs, String table)
	{
		return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * Package-private, so closing goes through DatabaseFactory when an entry is replaced or
	 * removed.
	 */
	void close()
	{
		helper.close();
	}

	public interface QueryCall
	{
		Object queryCall(SQLiteDatabase db, Cursor cursor);
	}
}
