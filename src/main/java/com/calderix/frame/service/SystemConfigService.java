/*
 * Singleton key-value store over a "system_config" table with sys_key and sys_value columns, plus
 * static helpers that serialize one object to or from a private app file. initialize must run
 * exactly once, as WxjApplication.onCreate does, before getInstance. A second call throws, and so
 * does getInstance without it. The typed getters read the stored string and parse it.
 */
package com.calderix.frame.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calderix.frame.db.ConfigDB;
import com.calderix.frame.db.DataBase;
import com.calderix.frame.db.DatabaseFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SystemConfigService {

	private DataBase db;
	public static SystemConfigService systemConfigService;

	public static SystemConfigService getInstance() {
		if (systemConfigService == null) {
			throw new IllegalStateException(
					"Did you call SystemConfigService.initialize()?");
		}
		return systemConfigService;
	}

	public static void initialize(Context context) {
		if (systemConfigService != null) {
			throw new IllegalStateException(
					"You already called SystemConfigService.initialize(Context context)!");
		}
		systemConfigService = new SystemConfigService(context);
	}

	private SystemConfigService(Context context) {
		db = DatabaseFactory.recreate(new ConfigDB(context));
	}

	public void setValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("sys_value", value);
		// Update first, and insert only when no row matched, so each key keeps at most one row
		// written here.
		int count = db.update("system_config", "sys_key = ? ",
				new String[] { key }, values);

		if (count == 0) {
			values.put("sys_key", key);
			db.insert("system_config", "", values);
		}

	}

	public String getValue(String key, String defaultValue) {
		String value = getValue(key);
		// Only a missing row falls back; a stored empty string is returned as it is.
		if (value != null) {
			return value;
		}
		return defaultValue;
	}

	public String getValue(String key) {
		Object obj = db.query("system_config", new String[] { "sys_value" },
				"sys_key = ?", new String[] { key }, null, null, null,
				new DataBase.QueryCall() {

					@Override
					public Object queryCall(SQLiteDatabase db, Cursor cursor) {
						// Only the first matching row is read.
						if (cursor.moveToNext()) {
							return cursor.getString(cursor
									.getColumnIndex("sys_value"));
						}
						return null;
					}
				});
		if (obj == null) {
			return null;
		}
		return (String) obj;
	}

	public long getLongValue(String key) {
		String value = getValue(key);
		if (value == null) {
			// A missing key yields 0; a stored value that is not a number makes parseLong throw
			// NumberFormatException.
			return 0l;
		}
		return Long.parseLong(value);
	}

	public long getLongValue(String key, long defalutValue) {
		String value = getValue(key);
		if (value == null) {
			return defalutValue;
		}
		return Long.parseLong(value);
	}

	public int getIntValue(String key) {
		String value = getValue(key);
		if (value == null) {
			return 0;
		}
		// As in getLongValue: 0 when missing, NumberFormatException for non-numeric text.
		return Integer.parseInt(value);
	}

	/**
	 * Reads the object from the app-private file named ID; any failure is printed and null is
	 * returned.
	 */
	public static Object loadDataFromLocate(Context context, String ID) {
		FileInputStream in = null;
		ObjectInputStream ois = null;
		Object dataTemp = null;
		try {
			in = context.openFileInput(ID);
			ois = new ObjectInputStream(in);
			dataTemp = ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				ois.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataTemp;
	}

	public static String saveDataToLocate(Context context, String ID,
			Object obj) {
		FileOutputStream out = null;
		// msg changes only when closing throws IOException. Failures from openFileOutput or
		// writeObject are printed, and this initial text is still returned.
		String msg = "保存成功";
		ObjectOutputStream oos = null;

		try {
			// MODE_PRIVATE replaces any existing file with the same name.
			out = context.openFileOutput(ID, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
				out.close();
			} catch (IOException e) {
				msg = "没有数据";
				e.printStackTrace();
			}
		}

		return msg;
	}

}
