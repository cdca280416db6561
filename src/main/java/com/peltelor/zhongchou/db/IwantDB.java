/*
 * Opens the prebuilt iwant.sqlite at schema version 1 and registers it with DatabaseFactory under
 * IWANT_DB. onCreate and onUpgrade run no SQL, because the tables come from the file that IwantDao
 * copies in or DBUpdate downloads.
 */
package com.peltelor.zhongchou.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calderix.frame.db.DatabaseFactory;

/**
 * 数据库模型
 * 
 * 
 */
public class IwantDB extends SQLiteOpenHelper implements DatabaseFactory.IDBFactory {
	public static String IWANT_DB = "iwant.sqlite";

	public IwantDB(Context context) {
		super(context, IWANT_DB, null, 1);
	}

	@Override
	public String getDBName() {
		return IWANT_DB;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public SQLiteOpenHelper getSqliteHelper() {
		return this;
	}

}
