/*
 * Opens config.db at schema version 1 and acts as its own helper when DatabaseFactory asks for
 * one. The key/value table is created on first open.
 */
package com.calderix.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 系统配置数据库: SystemConfigService 的 system_config 表 (sys_key, sys_value).
 */
public class ConfigDB extends SQLiteOpenHelper implements DatabaseFactory.IDBFactory
{
	public static final String CONFIG_DB = "config.db";

	public ConfigDB(Context context)
	{
		super(context, CONFIG_DB, null, 1);
	}

	@Override
	public String getDBName()
	{
		return CONFIG_DB;
	}

	@Override
	public SQLiteOpenHelper getSqliteHelper()
	{
		return this;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// sys_key is the primary key, so a plain insert of an existing key is rejected and the
		// existing row must be updated instead.
		db.execSQL("CREATE TABLE system_config (sys_key TEXT PRIMARY KEY, sys_value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
