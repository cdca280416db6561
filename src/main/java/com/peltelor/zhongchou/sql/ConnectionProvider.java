/*
 * Holds one process-wide SQLite database and hands it out with a use count. init stores the
 * context and opens the database; the helper needs that context, so init has to run before the
 * first getConnection or isTableExits. Each getConnection raises the count and each
 * closeConnection lowers it, and the database and helper are closed when the count falls back to
 * zero, so every getConnection must be paired with exactly one closeConnection. The helper creates
 * four tables and, on any version increase, drops and recreates them.
 */
package com.peltelor.zhongchou.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * <br>
 * 类描述: 数据库操作类，单例<br>
 * 功能详细描述:
 * 
 */
public class ConnectionProvider {
	/** 数据库名 */
	private static final String DATABASE_NAME = "iwant.db";
	/** 数据库版本 */
	private static final int VERSION = 6;

	public static String SQL_TABLE_TALK_SETTING = "sql_table_talk_setting"; // 聊天设置
	public static String SQL_TABLE_PAGE_FIRST = "sql_table_page_first"; // 左右滑动首页
	public static String SQL_TABLE_PRIVAE_EVENT = "sql_table_private_event"; // 私事
	public static String SQL_TABLE_PERSON_EVENT_DETAIL = "sql_table_person_event_detail"; // 人的详情

	/** Context */
	private Context context = null;
	/** 缓存配置信息的数据库实例 */
	private SQLiteDatabase db = null;
	/** 收缩数据库工具类 */
	private MySQLiteOpenHelper dbHelper = null;
	/** 数据忤执行的次数 */
	private int sqlnum = 0;

	/**
	 * True until the first getConnection, which alone waits 200 ms before opening.
	 */
	private boolean isfirst = true;

	public static ConnectionProvider getInstance() {
		return CacheHolder.INSTANCE;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:初始化 <br>
	 * 功能详细描述:<br>
	 * 注意:<br>
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		if (db == null) {
			dbHelper = new MySQLiteOpenHelper();
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * <br>
	 * 功能简述:获取连接 <br>
	 * 功能详细描述:<br>
	 * 注意:<br>
	 * 
	 * @return
	 */
	public SQLiteDatabase getConnection() {
		if (dbHelper == null) {
			dbHelper = new MySQLiteOpenHelper();
		}
		// With no holders, any handle still open is closed, so the first caller gets a freshly
		// opened database.
		if (sqlnum == 0) {
			if (db != null && db.isOpen()) {
				db.close();

			}
		}
		if (isfirst) {
			isfirst = false;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}

		// Example: task A brings the count to 1 and task B to 2; A's closeConnection leaves 1 and
		// the database stays open, and B's brings it to 0 and closes both db and dbHelper.
		sqlnum++;
		return db;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:释放连接，计数归零时关闭数据库 <br>
	 * 功能详细描述:<br>
	 * 注意:<br>
	 */
	public void closeConnection() {
		sqlnum--;
		// db is then closed but not null, so getConnection and isTableExits reopen it through the
		// helper.
		if (sqlnum == 0) {
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * 
	 * <br>
	 * 功能简述:获取表是否存在 <br>
	 * 功能详细描述:<br>
	 * 注意:<br>
	 * 
	 * @param tablename
	 * @return true 为存在
	 *         flase 为不存在
	 */
	public boolean isTableExits(String tablename) {
		boolean result = false;
		// Counts sqlite_master rows whose tbl_name equals the argument, bound as a parameter; any
		// nonzero count means the table exists.
		String str = "select count(*) xcount  from sqlite_master where tbl_name=?";
		// Uses db directly rather than getConnection, reopening it as getConnection does after
		// closeConnection closed it.
		if (db == null || !db.isOpen()) {
			// dbHelper has to exist already, set by init or getConnection.
			db = dbHelper.getWritableDatabase();
		}
		Cursor cur = db.rawQuery(str, new String[] { tablename });
		if (cur != null) {
			while (cur.moveToNext()) {
				int xcount = cur.getInt(0);
				if (xcount != 0)
					result = true;
			}
		} else {
			return result;
		}
		return result;

	}

	/**
	 * 
	 * <br>
	 * 类描述:单例模式2声明 <br>
	 * 功能详细描述:<br>
	 * 注意:<br>
	 * 
	 */
	private static class CacheHolder {
		/**
		 * Built on first access to CacheHolder, which the JVM does once, so getInstance always
		 * returns the same object.
		 */
		private static final ConnectionProvider INSTANCE = new ConnectionProvider();
	}

	/**
	 * 
	 * <br>
	 * 类描述:数据表描述类 <br>
	 * 功能详细描述:<br>
	 * 注意:<br>
	 * 
	 */
	class MySQLiteOpenHelper extends SQLiteOpenHelper {

		public MySQLiteOpenHelper() {
			// context is the outer instance's field, so init must have set it before this runs.
			super(context, DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		private void createTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + SQL_TABLE_TALK_SETTING
					+ "(id TEXT, talktop TEXT,noticenews TEXT)";
			db.execSQL(sql);

			sql = "CREATE TABLE " + SQL_TABLE_PAGE_FIRST
					+ "(id TEXT, iscare Integer,isjoin Integer,groupid TEXT)";
			db.execSQL(sql);

			sql = "CREATE TABLE " + SQL_TABLE_PRIVAE_EVENT
					+ "(id Integer PRIMARY KEY, iscare Integer,isjoin Integer,groupid TEXT,publisherid TEXT)";
			db.execSQL(sql);

			sql = "CREATE TABLE " + SQL_TABLE_PERSON_EVENT_DETAIL
					+ "(id Integer PRIMARY KEY, content TEXT)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any upgrade drops all four tables and recreates them empty, so raising VERSION
			// discards their stored rows.
			if (newVersion > oldVersion) {
				db.execSQL("drop table if exists " + SQL_TABLE_TALK_SETTING);
				db.execSQL("drop table if exists " + SQL_TABLE_PAGE_FIRST);
				db.execSQL("drop table if exists " + SQL_TABLE_PRIVAE_EVENT);
				db.execSQL("drop table if exists "
						+ SQL_TABLE_PERSON_EVENT_DETAIL);
				onCreate(db);
			}
		}
	}
}
