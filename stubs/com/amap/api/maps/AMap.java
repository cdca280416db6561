// Stand-in for the AMap maps SDK: the map of a MapView. It keeps its markers, camera and listeners
// and shows the fixes of its LocationSource. Camera changes are reported (onCameraChange, then
// onCameraChangeFinish) once the view has a size, as the real map reports them once it is loaded.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	final List<Marker> markers = new ArrayList<Marker>();
	MyLocationStyle myLocationStyle;
	Location myLocation;
	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0);
	private boolean cameraPending;
	private boolean centerOnFix;
	private LocationSource locationSource;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMyLocationChangeListener myLocationChangeListener;

	// Takes the LocationSource's fixes: shows the dot, centres the camera on the first fix after
	// setMyLocationType(LOCATION_TYPE_LOCATE), tells the my-location listener.
	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			view.invalidate();
			if (centerOnFix) {
				centerOnFix = false;
				move(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom,
						camera.bearing));
			}
			if (myLocationChangeListener != null) {
				myLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, view);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		move(update.apply(camera));
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(view, camera);
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		view.invalidate();
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(locationListener);
		} else {
			locationSource.deactivate();
		}
	}

	public void setMyLocationType(int type) {
		centerOnFix = type == LOCATION_TYPE_LOCATE;
	}

	void onSizeChanged() {
		if (cameraPending) {
			cameraPending = false;
			cameraChanged();
		}
	}

	void onMarkerTapped(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	private void move(CameraPosition position) {
		camera = position;
		view.invalidate();
		if (view.getWidth() > 0) {
			cameraChanged();
		} else {
			cameraPending = true;
		}
	}

	private void cameraChanged() {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}
}
