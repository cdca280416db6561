// Stand-in for the AMap maps SDK: map to screen, a plain linear projection around the camera
// target (256 dp per 360 degrees at zoom 0, doubling each zoom level; the bearing is not applied).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
	private final MapView view;
	private final CameraPosition camera;

	Projection(MapView view, CameraPosition camera) {
		this.view = view;
		this.camera = camera;
	}

	public Point toScreenLocation(LatLng latLng) {
		// Latitude gets the same scale as longitude here, while the AMap projection is Mercator
		// and stretches latitude away from the equator.
		double scale = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom) / 360;
		return new Point((int) Math.round(view.getWidth() / 2.0 + (latLng.longitude - camera.target.longitude) * scale),
				(int) Math.round(view.getHeight() / 2.0 - (latLng.latitude - camera.target.latitude) * scale));
	}
}
