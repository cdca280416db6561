/*
 * Covers logging in from a locked tab and holds the helpers the other login tests share.
 * touchLockedTab opens LoginActivity without changing the current tab. logIn fills the form and
 * waits until the uid is set and the IM client is connected as that member, and
 * toldOfANetworkFault waits for the fault toast. The second test walks one form through an empty
 * field, a wrong password and a server failure before a good login.
 */
package com.peltelor.zhongchou.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TabWidget;

import com.calderix.frame.service.SystemConfigService;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.preferences.IWantPreference;

import encrypt.MD5;

import host.AppHost;
import host.HostRunner;
import host.User;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes drawing produce real pixels, which showsErrorMark reads.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
	/**
	 * Plain password shared by the login tests; members are added with its MD5.
	 */
	static final String PASSWORD = "secret1";

	@Test
	public void aLockedTabOpensTheLoginScreenWhereAMemberLogsInAndIsConnectedToIm() throws Exception {
		String id = HostRunner.server().addMember("13904100001", MD5.encryptMD5(PASSWORD), "小明");

		Activity login = openLoginFromLockedTab();
		logIn(login, "13904100001", PASSWORD);

		assertEquals(id, ZCApplication.uid);
		assertEquals("小明", ZCApplication.loginer.getNickname());
		assertEquals(id, ((Member) SystemConfigService.loadDataFromLocate(app(), "m")).getMemberid());
		assertFalse(IWantPreference.getValue(app(), "user_token").isEmpty());
		assertTrue(IWantPreference.getValue(app(), "im_token").startsWith(id + "|"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void anEmptyFieldIsMarkedAndSendsNothingAndARefusedOrFailedLoginLeavesTheFormReady() throws Exception {
		HostRunner.server().addMember("13904100002", MD5.encryptMD5(PASSWORD), "小红");
		Activity login = openLoginFromLockedTab();
		Button button = (Button) login.findViewById(R.id.login_btn_login);

		User.type(login, R.id.login_edit_name, "13904100002");
		// Toasts are counted before the tap: an empty field must stop the form without any
		// request, so no reply toast may follow.
		int toasts = ShadowToast.shownToastCount();
		User.tap(button);
		// Lets 1500 pass with a condition that never holds, giving a wrongly sent request time to
		// be answered.
		AppHost.waitFor(() -> false, 1500);
		assertTrue("the empty password field shows its mark", showsErrorMark(login.findViewById(R.id.login_edit_anhao)));
		assertFalse(showsErrorMark(login.findViewById(R.id.login_edit_name)));
		assertEquals("登录", button.getText().toString());
		assertEquals("no reply, so no request", toasts, ShadowToast.shownToastCount());
		assertFalse(login.isFinishing());

		User.type(login, R.id.login_edit_anhao, "wrong-one");
		User.tap(button);
		assertTrue(AppHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("登录", button.getText().toString());
		assertTrue(button.isEnabled());
		assertTrue(login.findViewById(R.id.login_edit_name).isEnabled());
		assertTrue(login.findViewById(R.id.login_edit_anhao).isEnabled());
		assertNull(ZCApplication.uid);
		assertFalse(login.isFinishing());

		// Only the next user/login call fails with 500; the good login after it goes through.
		HostRunner.server().failNext("user/login", 500, "");
		User.tap(button);
		assertTrue(toldOfANetworkFault(ShadowToast.shownToastCount()));
		assertEquals("登录", button.getText().toString());
		assertTrue(button.isEnabled());
		assertTrue(login.findViewById(R.id.login_edit_anhao).isEnabled());

		// The same form, after a refusal and a failure, must still log in.
		logIn(login, "13904100002", PASSWORD);
	}

	/** Waits for a toast after the ones counted that tells of a failed request. */
	static boolean toldOfANetworkFault(int toastsBefore) {
		// Both a higher count and the text are needed, because the text alone could match an
		// earlier fault toast in the same test.
		return AppHost.waitFor(() -> ShadowToast.shownToastCount() > toastsBefore
				&& "呜呜，网络出错了~~".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	static LoginActivity openLoginFromLockedTab() {
		return touchLockedTab(User.launch(MainActivity.class));
	}

	/** Touches the message tab, which is locked without a member: the login screen opens and the tab stays. */
	static LoginActivity touchLockedTab(MainActivity main) {
		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
		LoginActivity login = User.nextScreen(LoginActivity.class);
		assertEquals("tab_a", main.getTabHost().getCurrentTabTag());
		return login;
	}

	/** Types the mobile and password, taps login and waits until IM is connected as the member who logged in. */
	static void logIn(Activity login, String mobile, String password) {
		User.type(login, R.id.login_edit_name, mobile);
		User.type(login, R.id.login_edit_anhao, password);
		User.tap(login, R.id.login_btn_login);
		assertTrue("logged in and connected to IM", AppHost.waitFor(() -> ZCApplication.uid != null
				&& RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 15000));
		// The IM user must be the very uid this login set, not a member connected earlier.
		assertEquals(ZCApplication.uid, RongIMClient.getInstance().getCurrentUserId());
		assertEquals(mobile, ZCApplication.loginer.getMobile());
		assertTrue(login.isFinishing());
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Draws the field and looks for the red error mark that checkEmpty puts at its right edge. */
	private static boolean showsErrorMark(View field) {
		Bitmap bitmap = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
		field.draw(new Canvas(bitmap));
		// Samples one pixel 18 in from the right edge at half height; it counts as the mark when
		// red is above 200 and green and blue are below 120.
		int pixel = bitmap.getPixel(field.getWidth() - 18, field.getHeight() / 2);
		return Color.red(pixel) > 200 && Color.green(pixel) < 120 && Color.blue(pixel) < 120;
	}
}
