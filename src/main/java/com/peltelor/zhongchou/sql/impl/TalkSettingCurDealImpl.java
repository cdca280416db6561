/*
 * Reads the talk-setting row for a numeric id into a SettingTalkVO (target id, top flag, notice
 * flag), taking only the first row and returning null when the cursor is null or empty; setSql
 * comes first.
 */
package com.peltelor.zhongchou.sql.impl;

import android.database.Cursor;

import com.peltelor.zhongchou.sql.ConnectionProvider;
import com.peltelor.zhongchou.sql.ICurDeal;
import com.peltelor.zhongchou.sql.vo.SettingTalkVO;

public class TalkSettingCurDealImpl implements ICurDeal {

	private String sql = "";

	public void setSql(String id) {
		// trim and parseLong throw on a null or non-numeric id.
		sql = "select * from " + ConnectionProvider.SQL_TABLE_TALK_SETTING
				+ " t where t.id = " + Long.parseLong(id.trim());
	}

	@Override
	public String getSqlStr() {
		return sql;
	}

	@Override
	public Object getDataFromCur(Cursor cur) {
		SettingTalkVO vo = null;
		if (cur != null && cur.getCount() != 0) {
			while (cur.moveToNext()) {
				vo = new SettingTalkVO();
				vo.setTargetId(cur.getString(0));
				vo.setTalkTop(cur.getString(1));
				vo.setNoticeNews(cur.getString(2));
				break;
			}
		}
		return vo;
	}
}
