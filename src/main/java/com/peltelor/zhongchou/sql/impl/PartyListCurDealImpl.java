/*
 * Builds a select on the private-event table for one numeric groupid and maps the first cursor row
 * into a PartyList; setSql must run before getSqlStr, which otherwise returns an empty string.
 */
package com.peltelor.zhongchou.sql.impl;

import android.database.Cursor;

import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.sql.ConnectionProvider;
import com.peltelor.zhongchou.sql.ICurDeal;

public class PartyListCurDealImpl implements ICurDeal {

	private String sql = "";

	public void setSql(String groupid) {

		// trim and Long.parseLong throw on a null or non-numeric groupid, so only a number reaches
		// the query text.
		sql = "select * from "
				+ ConnectionProvider.SQL_TABLE_PRIVAE_EVENT
				+ " t where t.groupid = " + Long.parseLong(groupid.trim());
	}

	@Override
	public String getSqlStr() {
		return sql;
	}

	@Override
	public Object getDataFromCur(Cursor cur) {
		PartyList vo = null;
		// A null or empty cursor returns null, and the break stops after the first row.
		if (cur != null && cur.getCount() != 0) {
			while (cur.moveToNext()) {
				vo = new PartyList();

				vo.setPartyid(cur.getString(0));
				vo.setIsfollow(cur.getInt(1));
				vo.setIsjoin(cur.getInt(2));
				vo.setGroupid(cur.getString(3));
				break;
			}
		}
		return vo;
	}
}
