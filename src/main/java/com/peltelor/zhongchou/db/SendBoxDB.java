/*
 * Opens Sendbox.sqlite, the outbox database, with a single sendbox table: an autoincrement _id,
 * json text, listType, state and userid. onCreate drops the table and recreates it. onUpgrade
 * repeats that only for old version 0, so any other old version keeps the table and its rows.
 */
package com.peltelor.zhongchou.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calderix.frame.db.DatabaseFactory;

/**
 * 发送箱数据库
 * 
 * 
 */
public class SendBoxDB extends SQLiteOpenHelper implements DatabaseFactory.IDBFactory {
	public static String SENDBOX_DB = "Sendbox.sqlite";

	public SendBoxDB(Context context) {
		// DB_VERSION_LAST is static, so it can be passed to super before any instance fields
		// exist.
		super(context, SENDBOX_DB, null, DB_VERSION_LAST);
	}

	@Override
	public String getDBName() {
		return SENDBOX_DB;
	}

	@Override
	public SQLiteOpenHelper getSqliteHelper() {
		return this;
	}

	//*********************** SQLiteOpenHelper ************************** 

	private final static int DB_VERSION_LAST = 1;

	private final String SENDBOX_DROP = "DROP TABLE IF EXISTS sendbox;";

	private final String SENDBOX_CREATE = "CREATE TABLE sendbox (_id INTEGER PRIMARY KEY AUTOINCREMENT,json text,listType int,state int,userid text)";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 发送箱表
		db.execSQL(SENDBOX_DROP);
		db.execSQL(SENDBOX_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
			case 0:
				onCreate(db);
				break;
			default:
				break;
		}
	}

}
