// Stand-in for the AMap maps SDK: the look of the my-location dot (icon and anchor; no accuracy circle).
package com.amap.api.maps.model;

public class MyLocationStyle {
	private BitmapDescriptor icon;
	private float anchorU = 0.5f;
	private float anchorV = 0.5f;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}

	public MyLocationStyle anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}
}
