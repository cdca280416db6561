/*
 * Handles a broadcast that the class comment calls a network change and asks the synchronize
 * service to run DBUpdate. It does this when Wi-Fi is connected, or when mobile data is connected
 * with no default proxy on a network classed as fast. onReceive checks Wi-Fi first and returns
 * after submitting. Otherwise it classes the mobile link as WAP, 2G or 3G using the proxy host and
 * isFastMobileNetwork, and submits only for 3G. The task is named by DBUpdate's class name and
 * goes to ZCApplication.synchronizeService. Nothing is submitted while that service is null.
 */
package com.peltelor.zhongchou.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.service.ISynchronizeService;

/**
 * 系统网络更改广播接受者
 * 
 */
public class DBUpdateBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Local codes for the connection type. onReceive submits an update only when the mobile link
	 * is classed as NETWORKTYPE_3G.
	 */
	public final static int NETWORKTYPE_INVALID = 0;
	public final static int NETWORKTYPE_WAP = 1;
	public final static int NETWORKTYPE_2G = 2;
	public final static int NETWORKTYPE_3G = 3;
	public final static int NETWORKTYPE_WIFI = 4;

	/**
	 * Counts EVDO 0/A/B, HSDPA, HSUPA, HSPA, HSPA+, UMTS, eHRPD and LTE as fast. 1xRTT, CDMA,
	 * EDGE, GPRS, iDEN, unknown and any unlisted type count as slow.
	 */
	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				return false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int networktype = NETWORKTYPE_INVALID;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//管理网络连接
		try {
			// getNetworkInfo can return null on a device without Wi-Fi. The exception that follows
			// is caught below, and the mobile check still runs.
			NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifiState != null) {
				//判断网络连接
				if (NetworkInfo.State.CONNECTED == wifiState) {
					//检测是否有更新
					ISynchronizeService synchronizeService = ZCApplication.synchronizeService;
					if (synchronizeService != null) {
						try {
							// A RemoteException from the service is printed and ignored.
							synchronizeService.submit(DBUpdate.class.getName());
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					// Returning here keeps a connected Wi-Fi from also submitting through the
					// mobile branch.
					return;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (mobileState != null) {
				if (NetworkInfo.State.CONNECTED == mobileState) {
					final String proxyHost = Proxy.getDefaultHost();
					// Example: no proxy host on LTE gives NETWORKTYPE_3G and submits; no proxy on
					// EDGE gives NETWORKTYPE_2G and does nothing; any proxy host gives
					// NETWORKTYPE_WAP and does nothing.
					networktype = TextUtils.isEmpty(proxyHost) ? //
							(isFastMobileNetwork(context) ? NETWORKTYPE_3G : NETWORKTYPE_2G) //
							: //
							NETWORKTYPE_WAP;
					//判断网络连接
					if (networktype == NETWORKTYPE_3G) {
						//检测是否有更新
						ISynchronizeService synchronizeService = ZCApplication.synchronizeService;
						if (synchronizeService != null) {
							try {
								synchronizeService.submit(DBUpdate.class.getName());
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
