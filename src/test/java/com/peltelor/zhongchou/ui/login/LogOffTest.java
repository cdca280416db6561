/*
 * Checks that ZCApplication.logoff clears everything a login stored: the uid, loginer, the saved
 * member m, both tokens and the IM user. It also checks that a second member logging in on the
 * same main screen is then connected to IM under their own id.
 */
package com.peltelor.zhongchou.ui.login;

import static com.peltelor.zhongchou.ui.login.LoginTest.PASSWORD;
import static com.peltelor.zhongchou.ui.login.LoginTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calderix.frame.service.SystemConfigService;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.preferences.IWantPreference;

import encrypt.MD5;

import host.HostRunner;
import host.User;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class LogOffTest {

	@Test
	public void logOffClearsTheMemberAndTheNextMemberIsConnectedToImAsThemselves() throws Exception {
		String first = HostRunner.server().addMember("13904100011", MD5.encryptMD5(PASSWORD), "甲");
		String second = HostRunner.server().addMember("13904100012", MD5.encryptMD5(PASSWORD), "乙");
		MainActivity main = User.launch(MainActivity.class);
		LoginTest.logIn(LoginTest.touchLockedTab(main), "13904100011", PASSWORD);
		assertEquals(first, RongIMClient.getInstance().getCurrentUserId());

		// Log off runs while the first member is connected, so the checks below show nothing of
		// that member is left.
		ZCApplication.logoff();
		assertNull(ZCApplication.uid);
		assertNull(ZCApplication.loginer);
		assertNull(SystemConfigService.loadDataFromLocate(app(), "m"));
		assertEquals("", IWantPreference.getValue(app(), "user_token"));
		assertEquals("", IWantPreference.getValue(app(), "im_token"));
		assertNull(RongIMClient.getInstance().getCurrentUserId());

		// The same MainActivity is reused; its locked tab must open login again now that no one is
		// logged in.
		LoginTest.logIn(LoginTest.touchLockedTab(main), "13904100012", PASSWORD);
		assertEquals(second, ZCApplication.uid);
		assertEquals(second, RongIMClient.getInstance().getCurrentUserId());
	}
}
