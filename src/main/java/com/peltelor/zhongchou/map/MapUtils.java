/*
 * Wraps one Baidu LocationClient set up for high-accuracy fixes in GCJ-02 coordinates, with
 * address lookup and a repeat request every 5000 ms. initialize must run before getInstance, which
 * otherwise throws IllegalStateException. getCity registers a one-shot adapter on the shared
 * client and starts it. On the next fix, the adapter hands the city, latitude and longitude to the
 * caller's listener and unregisters itself. It stops the client only if that listener returns
 * true.
 */
package com.peltelor.zhongchou.map;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MapUtils {
	private static MapUtils mapUtils;

	public MyLocationListener mMyLocationListener;

	public static void initialize(Application application) {
		mapUtils = new MapUtils(application);
	}

	private Application mApplication;
	private LocationClient mLocationClient;

	protected MapUtils(Application application) {
		this.mApplication = application;
		this.mLocationClient = new LocationClient(mApplication);
		initLocation();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 设置返回的坐标类型
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	public interface LocationListener {
		/**
		 * 
		 * @param cityName
		 *            当前城市名称
		 * @param latitude
		 *            纬度
		 * @param longitude
		 *            经度
		 * @return 是否停止定位
		 */
		public boolean cityName(String cityName, double latitude,
				double longitude);
	}

	public static MapUtils getInstance() {
		if (mapUtils == null) {
			throw new IllegalStateException(
					"Did you call MapUtils.initialize(Application application)?");
		}
		return mapUtils;
	}

	public void getCity(LocationListener lListener) {
		MyLocationListener mlLicationListenr = new MyLocationListener(
				mapUtils.mLocationClient, lListener);
		mapUtils.mLocationClient.registerLocationListener(mlLicationListenr);
		mapUtils.mLocationClient.start();
	}

	private class MyLocationListener implements BDLocationListener {
		private LocationListener mListiner;
		private LocationClient mClient;

		public MyLocationListener(LocationClient locationClient,
				LocationListener listener) {
			mListiner = listener;
			mClient = locationClient;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// With a null listener, nothing is delivered and the adapter stays registered on the
			// client.
			if (mListiner != null) {
				boolean isStop = mListiner.cityName(location.getCity(),
						location.getLatitude(), location.getLongitude());
				// Unregistering before the stop check means each adapter delivers at most one fix.
				// On false, the client keeps requesting every 5000 ms for any other registered
				// adapters.
				mClient.unRegisterLocationListener(this);
				if (isStop) {
					mClient.stop();
				}
			}
		}
	}
}
