/*
 * Gives read-only access to the interest, city and college tables of the prebuilt database through
 * one static instance. initialize copies a bundled raw resource into the databases directory when
 * the file is absent. It then builds a new instance whose constructor opens that file through
 * DatabaseFactory. getInstance throws until initialize has run. DBUpdate calls initialize again
 * after replacing the file, which swaps in a fresh instance. The content version is kept
 * separately in SystemConfigService under "dbversion". Each query maps cursor rows to entities
 * inside a QueryCall and casts the Object that db.query returns.
 */
package com.peltelor.zhongchou.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.City;
import com.peltelor.zhongchou.entity.College;
import com.peltelor.zhongchou.entity.Interest;
import com.calderix.frame.db.DataBase;
import com.calderix.frame.db.DatabaseFactory;
import com.calderix.frame.service.SystemConfigService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import resource.FileUtil;

public class IwantDao {

	//****************** 数据库的一些数据 ************************//
	public static IwantDao iwantDao;

	//******************** 数据库的一些操作 ************************//

	/**
	 * 单例获取
	 * 
	 * @return
	 */
	public static IwantDao getInstance() {
		// Throws IllegalStateException until initialize has been called.
		if (iwantDao == null)
			throw new IllegalStateException("Did you call IwantDao.initialize(Context context)?");
		return iwantDao;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void initialize(Context context) {
		String dbPath = context.getApplicationInfo().dataDir + "/databases/" + IwantDB.IWANT_DB;
		File file = new File(dbPath);
		// The copy runs only when the file is missing, so an existing file, including one put
		// there by DBUpdate, is kept.
		if (!file.exists()) {
			// Creates the databases directory on first run so the copy has somewhere to write.
			file.getParentFile().mkdirs();
			try {
				//数据库文件不存在时从资源中复制
				FileUtil.copy(context.getResources().openRawResource(R.raw.fail), file);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Repeated calls are allowed and replace the instance. DBUpdate relies on this to reopen
		// the database after swapping the file.
		iwantDao = new IwantDao(context);
	}

	//******************* 数据库版本管理 ***********************//

	public static String getDBVersion() {
		// Returns "1.0" when nothing is stored. DBUpdate parses this value as a double, so stored
		// values must be numeric text.
		return SystemConfigService.getInstance().getValue("dbversion", "1.0");
	}

	public static void setDBVersion(String version) {
		SystemConfigService.getInstance().setValue("dbversion", version);
	}

	private DataBase db;

	private IwantDao(Context context) {
		// This handle serves every query below.
		db = DatabaseFactory.recreate(new IwantDB(context));
	}

	//**************************** 数据库表操作 *******************************//

	/**
	 * 获取所有关注
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public LinkedHashMap<String, Interest> getInterests() {
		// Results are keyed by interest id in row order. A duplicate id keeps the last row's
		// object, but the key stays in its first position.
		return (LinkedHashMap<String, Interest>) db.query("interest", null, null, null, null, null, null, new DataBase.QueryCall() {

			@Override
			public Object queryCall(SQLiteDatabase db, Cursor cursor) {
				LinkedHashMap<String, Interest> list = new LinkedHashMap<String, Interest>();
				while (cursor.moveToNext()) {
					Interest interest = new Interest();
					interest.setColor(cursor.getString(cursor.getColumnIndex("color")));
					interest.setInterestid(cursor.getString(cursor.getColumnIndex("id")));
					interest.setName(cursor.getString(cursor.getColumnIndex("name")));
					interest.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
					interest.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					list.put(interest.getInterestid(), interest);
				}
				return list;
			}
		});
	}

	/**
	 * 获取关注
	 * 
	 * @param interestId
	 * @return
	 */
	public Interest getInterest(String interestId) {
		return (Interest) db.query("interest", null, "id = ?", new String[]{interestId}, null, null, null, new DataBase.QueryCall() {

			@Override
			public Object queryCall(SQLiteDatabase db, Cursor cursor) {
				Interest interest = null;
				// Returns null when no row has the id.
				if (cursor.moveToFirst()) {
					interest = new Interest();
					interest.setColor(cursor.getString(cursor.getColumnIndex("color")));
					interest.setInterestid(cursor.getString(cursor.getColumnIndex("id")));
					interest.setName(cursor.getString(cursor.getColumnIndex("name")));
					interest.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
					interest.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				}
				return interest;
			}
		});
	}

	/**
	 * 获取所有城市
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<City> getCitys() {
		// Rows are ordered by the firstletter column.
		return (ArrayList<City>) db.query("city", null, null, null, null, null, "firstletter", new DataBase.QueryCall() {

			@Override
			public Object queryCall(SQLiteDatabase db, Cursor cursor) {
				ArrayList<City> list = new ArrayList<City>();
				while (cursor.moveToNext()) {
					City city = new City();
					city.setId(cursor.getString(cursor.getColumnIndex("id")));
					city.setName(cursor.getString(cursor.getColumnIndex("name")));
					city.setFirstletter(cursor.getString(cursor.getColumnIndex("firstletter")));
					list.add(city);
				}
				return list;
			}
		});
	}

	/**
	 * 获取城市
	 * 
	 * @param name
	 * @return
	 */
	public City getCitys(String name) {
		// This is a prefix match: "Bei" becomes "Bei%". It returns the first row the query yields,
		// or null if none match.
		return (City) db.query("city", null, "name like ?", new String[]{name + "%"}, null, null, null, new DataBase.QueryCall() {

			@Override
			public Object queryCall(SQLiteDatabase db, Cursor cursor) {
				City city = null;
				if (cursor.moveToFirst()) {
					city = new City();
					city.setId(cursor.getString(cursor.getColumnIndex("id")));
					city.setName(cursor.getString(cursor.getColumnIndex("name")));
					city.setFirstletter(cursor.getString(cursor.getColumnIndex("firstletter")));
				}
				return city;
			}
		});
	}

	/**
	 * 获取某城市中所有学院
	 * 
	 * @param cityid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<College> getCollege(String cityid) {
		// A null or empty cityid drops the filter and returns colleges from every city, sorted by
		// pinyin.
		String where = TextUtils.isEmpty(cityid) ? null : "cityid = ?";
		String[] whereArgs = TextUtils.isEmpty(cityid) ? null : new String[]{cityid};
		return (ArrayList<College>) db.query("college", null, where, whereArgs, null, null, "pinyin", new DataBase.QueryCall() {

			@Override
			public Object queryCall(SQLiteDatabase db, Cursor cursor) {
				ArrayList<College> list = new ArrayList<College>();
				while (cursor.moveToNext()) {
					College college = new College();
					college.setId(cursor.getString(cursor.getColumnIndex("id")));
					college.setName(cursor.getString(cursor.getColumnIndex("name")));
					// The pinyin column is stored in the firstletter field.
					college.setFirstletter(cursor.getString(cursor.getColumnIndex("pinyin")));
					list.add(college);
				}
				return list;
			}
		});
	}

}
