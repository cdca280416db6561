// Stand-in for the AMap maps SDK: makes camera changes.
package com.amap.api.maps;

public class CameraUpdateFactory {

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(zoom, null);
	}

	public static CameraUpdate changeBearing(float bearing) {
		return new CameraUpdate(null, bearing);
	}
}
