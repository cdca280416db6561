package com.peltelor.zhongchou.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.peltelor.zhongchou.R;

/**
 * 地图定位实现
 */
public class LocationFragment extends Fragment implements AMap.OnMyLocationChangeListener{

	private AMap aMap;
	private MapView mMapView;
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mRootView =LayoutInflater.from(getActivity()).inflate(R.layout.fragment_location, null);
		initView(savedInstanceState);
		return mRootView;
	}

	private void initView(Bundle savedInstanceState){
		// The MapView is this fragment's own layout (its root), not yet in the activity's views
		// when onCreateView runs.
		mMapView=(MapView) mRootView.findViewById(R.id.locationMap);
		// The saved state is forwarded to MapView.onCreate before getMap is called.
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		aMap.setOnMyLocationChangeListener(this);
		UiSettings uiset=aMap.getUiSettings();
		uiset.setCompassEnabled(true);
		uiset.setMyLocationButtonEnabled(true);
		uiset.setZoomControlsEnabled(false);
		uiset.setScaleControlsEnabled(false);

	}

	// AMap's MapView needs the host's lifecycle calls forwarded to it.
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	// Each onCreateView makes a new MapView, so each one is destroyed with its view, and the next
	// view's map is set up again.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMapView.onDestroy();
		aMap = null;
	}

	@Override
	public void onMyLocationChange(Location arg0) {
		// Every location update shows a toast with the latitude.
		Toast.makeText(getActivity(), "arg0"+arg0.getLatitude(), Toast.LENGTH_SHORT).show();
	}
}
