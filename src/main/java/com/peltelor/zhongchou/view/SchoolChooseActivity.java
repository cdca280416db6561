/*
 * Supplies college names to the picker. They are grouped under the upper-cased first character of
 * each college's first-letter field. The list can be filtered by a city passed in the intent under
 * CITY_ID_KEY.
 */
package com.peltelor.zhongchou.view;

import android.text.TextUtils;

import com.peltelor.zhongchou.db.IwantDao;
import com.peltelor.zhongchou.entity.College;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SchoolChooseActivity extends QuickChooseListActivity {

	public SchoolChooseActivity() {
		titleStr = "选择学校";
	}

	public static final String CITY_ID_KEY = "city_key";

	@Override
	protected LinkedHashMap<String, ArrayList<String>> getData() {
		String cityKey = getIntent().getStringExtra(CITY_ID_KEY);
		// The placeholder for an unfilled city is turned into null before the query.
		if (TextUtils.equals("未填写", cityKey)) {
			cityKey = null;
		}
		LinkedHashMap<String, ArrayList<String>> result = new LinkedHashMap<String, ArrayList<String>>();
		ArrayList<College> colleges = IwantDao.getInstance().getCollege(cityKey);
		for (College college : colleges) {
			// Groups appear in the order the query first yields each letter; for example "beida"
			// and "bjut" both go under "B".
			String key = college.getFirstletter().substring(0, 1).toUpperCase();
			if (!result.containsKey(key)) {
				result.put(key, new ArrayList<String>());
			}
			result.get(key).add(college.getName());
		}
		return result;
	}

}
