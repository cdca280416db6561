/*
 * Turns the discovery-section JSON reply into data in two ways. The object overload builds a new
 * list of FaxianCompany entries from an already parsed object. The string overload parses raw text
 * and refills the static companyIcons and moneys lists on ZCApplication, so index i in each list
 * belongs to the same entry.
 */
package com.peltelor.zhongchou.parser;

import android.util.Log;

import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.FaxianCompany;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundParser {

	public ArrayList<FaxianCompany> parserFoundJson(JSONObject object) {

		ArrayList<FaxianCompany> faXianCompanyList = new ArrayList<FaxianCompany>();
		try {
			// A missing key or wrong type in any entry aborts the whole parse and is rethrown as
			// RuntimeException, so no partial list is returned.
			JSONArray jsonArray = object.getJSONArray("datalist");
			for (int i = 0; i < jsonArray.length(); i++) {
				FaxianCompany entity = new FaxianCompany();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				entity.setCompanyid(jsonObject.getString("companyid"));
				entity.setCompanyimage(jsonObject.getString("companyimage"));
				entity.setCompanyname(jsonObject.getString("companyname"));
				entity.setMoney(jsonObject.getInt("money"));
				entity.setMoneyid(jsonObject.getString("moneyid"));
				faXianCompanyList.add(entity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return faXianCompanyList;

	}

	public void parserFoundJson(String content) {
		Log.i("FoundParser", "content:" + content);
		try {
			JSONObject obj = new JSONObject(content);
			JSONArray jsonArray = obj.getJSONArray("datalist");
			// Both lists are cleared before filling. A JSON error partway through leaves them
			// partly filled, and the error is only logged.
			ZCApplication.companyIcons.clear();
			ZCApplication.moneys.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String companyIcon = jsonObject.getString("companyicon");
				ZCApplication.companyIcons.add(companyIcon);
				String money = jsonObject.getString("money");
				ZCApplication.moneys.add(money);
			}
			Log.i("FoundParser", "解析发现版块返回数据完成，companyIcons:"
					+ ZCApplication.companyIcons.toString());
			Log.i("FoundParser", "解析发现版块返回数据完成，moneys:"
					+ ZCApplication.moneys.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("FoundParser", "解析发现版块返回数据失败！");
		}

	}

}
