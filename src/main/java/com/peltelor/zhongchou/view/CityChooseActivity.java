/*
 * Feeds QuickChooseListActivity with city names grouped by their first letter in upper case, read
 * from IwantDao. LinkedHashMap keeps the groups in the order each letter first appears, and names
 * keep the DAO's order within a group.
 */
package com.peltelor.zhongchou.view;

import com.peltelor.zhongchou.db.IwantDao;
import com.peltelor.zhongchou.entity.City;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CityChooseActivity extends QuickChooseListActivity {

    public CityChooseActivity() {
        titleStr = "选择城市";
    }


    @Override
    protected LinkedHashMap<String, ArrayList<String>> getData() {
        LinkedHashMap<String, ArrayList<String>> result = new LinkedHashMap<String, ArrayList<String>>();
        ArrayList<City> citys = IwantDao.getInstance().getCitys();
        for (City city : citys) {
            // Upper-casing merges "b" and "B" into one "B" group.
            String key = city.getFirstletter().toUpperCase();
            if (!result.containsKey(key)) {
                result.put(key, new ArrayList<String>());
            }
            result.get(key).add(city.getName());
        }
        return result;
    }

}
