/*
 * Checks when a connectivity broadcast makes the app download a newer picker database. It must
 * download on Wi-Fi and on a fast mobile link without a proxy, and not on a slow link or through a
 * proxy. connect fakes the network state through Robolectric shadows and sends the system
 * broadcast. The tests then poll IwantDao.getDBVersion, which starts at "1.0", for "1.1". Once the
 * newer database is in, the city and school pickers must list its rows.
 */
package com.peltelor.zhongchou.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.view.CityChooseActivity;
import com.peltelor.zhongchou.view.SchoolChooseActivity;

import host.AppHost;
import host.HostRunner;
import host.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(HostRunner.class)
public class DBUpdateTest {

	@Test
	public void onWifiTheNewerPickerDatabaseIsDownloadedAndThePickersShowItsRows() {
		connect(true, TelephonyManager.NETWORK_TYPE_EDGE);
		// The download runs in the background, so the version is polled for up to 15 s.
		assertTrue(AppHost.waitFor(() -> "1.1".equals(IwantDao.getDBVersion()), 15000));

		assertTrue(AppHost.texts(User.launch(CityChooseActivity.class)).contains("杭州市"));
		// The school picker is started directly with a city id in its intent, as the city picker
		// would start it.
		Intent schools = new Intent(app(), SchoolChooseActivity.class).putExtra(SchoolChooseActivity.CITY_ID_KEY, "6");
		SchoolChooseActivity picker = Robolectric.buildActivity(SchoolChooseActivity.class, schools).setup().get();
		assertTrue(AppHost.texts(picker).contains("浙江大学"));

		IwantDao current = IwantDao.getInstance();
		connect(true, TelephonyManager.NETWORK_TYPE_EDGE);
		AppHost.waitFor(() -> false, 1500);
		// A second Wi-Fi broadcast with the version already current must leave the same IwantDao
		// instance, so nothing was downloaded or reloaded.
		assertSame("the same version is not downloaded again", current, IwantDao.getInstance());
	}

	@Test
	public void aFastMobileLinkUpdatesWhileASlowOrProxiedOneDoesNot() {
		// With Wi-Fi down, an EDGE mobile link counts as too slow, and the version stays at "1.0".
		connect(false, TelephonyManager.NETWORK_TYPE_EDGE);
		AppHost.waitFor(() -> false, 1500);
		assertEquals("1.0", IwantDao.getDBVersion());

		// The proxy property is set only while the broadcast is sent and is cleared in finally, so
		// later steps and tests see no proxy.
		System.setProperty("http.proxyHost", "10.0.0.172");
		try {
			connect(false, TelephonyManager.NETWORK_TYPE_LTE);
		} finally {
			System.clearProperty("http.proxyHost");
		}
		AppHost.waitFor(() -> false, 1500);
		assertEquals("WAP", "1.0", IwantDao.getDBVersion());
		// The city picker still reads the old rows, which lack the newer city.
		assertFalse(AppHost.texts(User.launch(CityChooseActivity.class)).contains("杭州市"));

		connect(false, TelephonyManager.NETWORK_TYPE_LTE);
		assertTrue(AppHost.waitFor(() -> "1.1".equals(IwantDao.getDBVersion()), 15000));
	}

	/** The system's broadcast of a connectivity change, with Wi-Fi up or down and the mobile link of that type. */
	private static void connect(boolean wifi, int mobileType) {
		// Broadcasts are handled only once ZCApplication.synchronizeService exists, so connect
		// waits up to 15 s for it first.
		assertTrue(AppHost.waitFor(() -> ZCApplication.synchronizeService != null, 15000));
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, mobileType, true, NetworkInfo.State.CONNECTED));
		// Both the mobile NetworkInfo and the telephony manager carry the same type, so either
		// source gives the same link speed.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(mobileType);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.waitFor(() -> false, 100);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
