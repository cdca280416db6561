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
		// The MapView is looked up in the activity's layout, so it must already exist there when
		// onCreateView runs.
		mMapView=(MapView) getActivity().findViewById(R.id.locationMap);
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

	@Override
	public void onMyLocationChange(Location arg0) {
		// Every location update shows a toast with the latitude.
		Toast.makeText(getActivity(), "arg0"+arg0.getLatitude(), Toast.LENGTH_SHORT).show();
	}
}
