// Stand-in for the AMap maps SDK: map controls and gestures. The stand-in map draws no controls
// and knows no gestures but a tap, so these settings change nothing.
package com.amap.api.maps;

public class UiSettings {

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
