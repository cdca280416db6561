// Stand-in for the AMap location SDK (1.x API): each request answers one fix, the device location
// (device.DeviceLocation), on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import device.DeviceLocation;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				AMapLocation location = new AMapLocation(provider);
				location.setLatitude(DeviceLocation.latitude());
				location.setLongitude(DeviceLocation.longitude());
				location.setTime(System.currentTimeMillis());
				listener.onLocationChanged(location);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
