// Stand-in for the AMap search SDK: input tips made from the keyword and the device location
// (device.DeviceLocation), since the stand-in cannot look places up. Answers come on the main
// thread, rCode 0 (success).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import device.DeviceLocation;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/**
	 * The city argument is ignored here, while AMap's tips depend on it.
	 */
	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.trim().length() == 0) {
			throw new AMapException("无效的参数");
		}
		final List<Tip> tips = new ArrayList<Tip>();
		tips.add(new Tip(keyword));
		tips.add(new Tip(DeviceLocation.district() + keyword));
		tips.add(new Tip(DeviceLocation.street() + keyword));
		tips.add(new Tip(DeviceLocation.city() + DeviceLocation.district() + keyword));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
