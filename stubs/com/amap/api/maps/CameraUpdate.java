// Stand-in for the AMap maps SDK: a change of the camera (zoom and/or bearing; null keeps the value).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
	private final Float zoom;
	private final Float bearing;

	CameraUpdate(Float zoom, Float bearing) {
		this.zoom = zoom;
		this.bearing = bearing;
	}

	CameraPosition apply(CameraPosition p) {
		return new CameraPosition(p.target, zoom != null ? zoom : p.zoom, bearing != null ? bearing : p.bearing);
	}
}
