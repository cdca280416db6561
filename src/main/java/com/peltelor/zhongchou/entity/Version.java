/*
 * Exposes stored system info through one lazily created shared instance; refresh maps the sysinfo
 * config string to a SystemInfo, and each getter reads that cached object.
 */
package com.peltelor.zhongchou.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calderix.frame.service.SystemConfigService;

import org.json.JSONException;
import org.json.JSONObject;

public class Version {

	private SystemInfo info;

	private static Version version;

	/**
	 * Creates the instance on first call, and its constructor runs refresh; later config changes
	 * need an explicit refresh call.
	 */
	public static Version getInstance() {
		if (version == null) {
			version = new Version();
		}
		return version;
	}

	public Version() {
		super();
		refresh();
	}

	public void refresh() {
		String infoStr = SystemConfigService.getInstance().getValue("sysinfo");
		info = new SystemInfo();
		// An empty or malformed string leaves a default SystemInfo; the JSONObject parse only
		// checks the text before Gson maps it.
		if (!TextUtils.isEmpty(infoStr)) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(infoStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (obj != null) {
				info = new Gson().fromJson(infoStr, SystemInfo.class);
			}
		}
	}

	public int getAndroidversion() {
		return info.getAndroidversion();
	}

	public String getAndroidUrl() {
		return info.getAndroiddownload();
	}

	public String getAboutUrl() {
		return info.getAbouturl();
	}

	/**
	 * True only when the cached info holds 1 as of the last refresh.
	 */
	public boolean isMustUpdate() {
		return info.getMustupdate() == 1;
	}

	public String getCode() {
		return info.getCodeimage();
	}

	public String getContactUrl() {
		return info.getContacturl();
	}

}
