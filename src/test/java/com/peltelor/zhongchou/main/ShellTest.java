/*
 * Tests the main screen's tab shell. For a logged-out user, tabs 1, 3 and 4 start login and fall
 * back to tab_a, even when the tab is set in code. The new-message badge follows the stored count
 * at launch and later CheckNewMsgEvent counts. Logoff returns to tab_a. Back must be pressed twice
 * within two seconds to leave, which also clears MainActivity.mainActivity. nextStarted takes the
 * next started activity from the application's shadow.
 */
package com.peltelor.zhongchou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;

import com.calderix.frame.service.SystemConfigService;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.main.eventbus.CheckNewMsgEvent;
import com.peltelor.zhongchou.ui.login.LoginActivity;

import de.greenrobot.event.EventBus;

import host.AppHost;
import host.HostRunner;
import host.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class ShellTest {

	@Test
	public void tabsBDAndEAskALoggedOutUserToLogInAndStayOnTabA() {
		MainActivity main = User.launch(MainActivity.class);
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		for (int tab : new int[] {1, 3, 4}) {
			User.touch(tabs.getChildTabViewAt(tab));
			AppHost.waitFor(() -> false, 200);
			// Each touch must start LoginActivity and leave the current tab at tab_a.
			assertEquals("tab " + tab, LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
			assertEquals("tab_a", main.getTabHost().getCurrentTabTag());
		}

		// Setting the tab in code, not by touch, must redirect in the same way.
		main.getTabHost().setCurrentTab(3);
		AppHost.waitFor(() -> false, 200);
		assertEquals("a tab reached another way is left too", "tab_a", main.getTabHost().getCurrentTabTag());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theNoticesBadgeStartsFromTheStoredCountAndFollowsNewMessageCounts() {
		// A stored count of 2 shows the badge at launch. A posted count of 0 hides it, 3 shows it
		// again, and a stored 0 at a new launch hides it.
		SystemConfigService.getInstance().setValue("new_msg_count", "2");
		MainActivity main = User.launch(MainActivity.class);
		assertEquals(View.VISIBLE, main.newMsg.getVisibility());
		EventBus.getDefault().post(new CheckNewMsgEvent(0));
		AppHost.waitFor(() -> false, 100);
		assertEquals(View.GONE, main.newMsg.getVisibility());
		EventBus.getDefault().post(new CheckNewMsgEvent(3));
		AppHost.waitFor(() -> false, 100);
		assertEquals(View.VISIBLE, main.newMsg.getVisibility());

		SystemConfigService.getInstance().setValue("new_msg_count", "0");
		assertEquals(View.GONE, User.launch(MainActivity.class).newMsg.getVisibility());
	}

	@Test
	public void loggingOffReturnsToTabA() {
		MainActivity main = User.logIn("13904140001", "壳");
		main.getTabHost().setCurrentTab(3);
		AppHost.waitFor(() -> false, 200);
		assertEquals("tab_d", main.getTabHost().getCurrentTabTag());

		ZCApplication.logoff();
		AppHost.waitFor(() -> false, 200);
		assertEquals("tab_a", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheAppAndASlowerSecondBackOnlyWarnsAgain() throws Exception {
		MainActivity main = User.launch(MainActivity.class);
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// Sleeping past the two-second window makes this back a first press again, so a second
		// warning toast shows and the screen stays.
		Thread.sleep(2100);
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());

		// A press inside the window finishes the screen and clears the static mainActivity.
		back(main);
		assertTrue(main.isFinishing());
		assertNull(MainActivity.mainActivity);
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static Intent nextStarted() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity gives null when nothing was started; this turns that into a clear
		// failure rather than a NullPointerException in the caller.
		if (next == null) throw new AssertionError("no screen was started");
		return next;
	}
}
