// Stand-in for the AMap maps SDK: what a new marker is made with.
package com.amap.api.maps.model;

public class MarkerOptions {
	BitmapDescriptor icon;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		// The stand-in's markers are not dragged.
		return this;
	}
}
