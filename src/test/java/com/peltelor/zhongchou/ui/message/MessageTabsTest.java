/*
 * Checks the message tab's two title buttons: rb_tz turns the ViewPager to the notices page and
 * rb_hh turns it back to conversations. After leaving for tab 0 and coming back, the pager must
 * still have exactly two pages and rb_tz must still work.
 */
package com.peltelor.zhongchou.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TabWidget;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.main.MainActivity;

import host.AppHost;
import host.User;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

@RunWith(HostRunner.class)
public class MessageTabsTest {

	@Test
	public void theTitleButtonsSwitchBetweenConversationsAndNoticesAndAReturnToTheTabKeepsTwoPages() {
		MainActivity main = User.logIn("13904101201", "甲");
		ConversationsTest.messageTab(main);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// The tab opens on the conversations page.
		assertEquals(0, pager.getCurrentItem());
		User.tap(main, R.id.rb_tz);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.pflv_message).isShown(), 3000));
		User.tap(main, R.id.rb_hh);
		assertEquals(0, pager.getCurrentItem());

		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0));
		AppHost.waitFor(() -> false, 500);
		ConversationsTest.messageTab(main);
		// The pager is looked up again after the return instead of reusing the earlier reference.
		ViewPager again = (ViewPager) main.findViewById(R.id.view_pager);
		assertEquals(2, again.getAdapter().getCount());
		User.tap(main, R.id.rb_tz);
		assertEquals(1, again.getCurrentItem());
		// The radio button is checked as well as the page being turned.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_tz)).isChecked());
	}
}
