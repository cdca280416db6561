/*
 * Looks up one person-event-detail row by numeric id and returns its column 1 as a String, or null
 * for a null or empty cursor; call setSql before getSqlStr.
 */
package com.peltelor.zhongchou.sql.impl;

import android.database.Cursor;

import com.peltelor.zhongchou.sql.ConnectionProvider;
import com.peltelor.zhongchou.sql.ICurDeal;

public class PersonEventDetailCurDealImpl implements ICurDeal {

	private String sql = "";

	public void setSql(String id) {

		// trim and parseLong throw on a null or non-numeric id.
		sql = "select * from " + ConnectionProvider.SQL_TABLE_PERSON_EVENT_DETAIL
				+ " t where t.id = " + Long.parseLong(id.trim());
	}

	@Override
	public String getSqlStr() {
		return sql;
	}

	@Override
	public Object getDataFromCur(Cursor cur) {
		String detail = null;
		if (cur != null && cur.getCount() != 0) {
			while (cur.moveToNext()) {
				detail = cur.getString(1);
				break;
			}
		}
		return detail;
	}
}
