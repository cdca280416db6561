// Stand-in for the AMap search SDK: geocoding worked out from the device location
// (device.DeviceLocation), since the stand-in cannot look places up. A reverse geocode answers the
// device's city, district and street; a forward geocode of a place name in the device's city
// answers the device's position, and elsewhere finds nothing. Answers come on the main thread,
// rCode 0 (success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import device.DeviceLocation;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(DeviceLocation.city(),
				DeviceLocation.district(), new StreetNumber(DeviceLocation.street(), "")));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		if (query.locationName != null && query.locationName.trim().length() > 0 && inDeviceCity(query.city)) {
			found.add(new GeocodeAddress(new LatLonPoint(DeviceLocation.latitude(), DeviceLocation.longitude())));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(new GeocodeResult(found), 0);
				}
			}
		});
	}

	// No city means the whole country; "北京" and "北京市" name the same city.
	private static boolean inDeviceCity(String city) {
		String device = DeviceLocation.city();
		return city == null || city.length() == 0 || device.startsWith(city) || city.startsWith(device);
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
