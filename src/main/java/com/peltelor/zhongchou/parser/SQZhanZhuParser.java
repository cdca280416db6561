/*
 * Converts the datalist array of a JSON reply into ZhanZhuSQZZEntity objects with Gson. The result
 * is broadcast with action sqzhanzhu.action under the extra sqzhanzhu_list.
 */
package com.peltelor.zhongchou.parser;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.ZhanZhuSQZZEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQZhanZhuParser {
	public void parserSQZZ(String result) {
		ArrayList<ZhanZhuSQZZEntity> sqzhanzhu_list = new ArrayList<ZhanZhuSQZZEntity>();
		Type listType;
		Gson gson = new Gson();
		try {
			JSONObject object = new JSONObject(result);

			JSONArray arry = object.getJSONArray("datalist");

			if (arry != null) {
				listType = new TypeToken<ArrayList<ZhanZhuSQZZEntity>>() {
				}.getType();
				sqzhanzhu_list = gson.fromJson(arry.toString(), listType);
				if (sqzhanzhu_list != null) {
					Log.e("BBBBB", sqzhanzhu_list.toString());
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		} finally {
			// Because this runs in finally, the broadcast is sent even after a JSON error. In that
			// case it carries the empty list created at the start.
			Intent intent = new Intent("sqzhanzhu.action");
			if (sqzhanzhu_list != null) {
				intent.putExtra("sqzhanzhu_list", sqzhanzhu_list);
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZCApplication.instance.sendBroadcast(intent);
		}

	}
}
