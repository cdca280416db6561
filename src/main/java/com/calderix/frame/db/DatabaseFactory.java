/*
 * Keeps one DataBase per database name in a static map, and every access holds the class lock.
 */
package com.calderix.frame.db;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * 按数据库名登记打开的 DataBase. recreate 先关闭同名的旧库, remove 关闭并移除 (如替换数据库文件之前).
 */
public class DatabaseFactory
{
	private static final HashMap<String, DataBase> dataBases = new HashMap<String, DataBase>();

	public static synchronized DataBase recreate(IDBFactory factory)
	{
		// Any existing entry under this name is closed before the new wrapper is stored in its
		// place.
		remove(factory.getDBName());
		DataBase dataBase = new DataBase(factory.getSqliteHelper());
		dataBases.put(factory.getDBName(), dataBase);
		return dataBase;
	}

	public static synchronized void remove(String dbName)
	{
		DataBase dataBase = dataBases.remove(dbName);
		// An unknown name is ignored.
		if (dataBase != null)
			dataBase.close();
	}

	public interface IDBFactory
	{
		String getDBName();

		SQLiteOpenHelper getSqliteHelper();
	}
}
