/*
 * Keeps one lazily created instance wrapping an empty JSONObject; getInstance creates it on the
 * first call and returns that same object afterwards.
 */
package com.peltelor.zhongchou.url;

import org.json.JSONObject;

public class JSONObjectParamsUtil {
	private static JSONObjectParamsUtil jsonUtil;
	
	private JSONObject jsonObj;

	private JSONObjectParamsUtil(){
		jsonObj = new JSONObject();
	}
	
	public static JSONObjectParamsUtil getInstance(){
		if(jsonUtil == null){
			jsonUtil = new JSONObjectParamsUtil();
			return jsonUtil;
		}else {
			return jsonUtil;
		}
		
	}
	
}
