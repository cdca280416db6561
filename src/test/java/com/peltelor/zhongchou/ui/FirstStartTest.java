/*
 * Checks the first two launches: from StartActivity the guide appears, its last page leads to
 * MainActivity with five labelled tabs, tab_a selected and the map showing, and a second launch
 * skips the guide.
 */
package com.peltelor.zhongchou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabWidget;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.main.MainActivity;

import host.AppHost;
import host.HostRunner;
import host.User;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FirstStartTest {

	@Test
	public void firstStartShowsTheGuideThenTheMainScreenWithFiveTabsAndTheSecondGoesStraightThere() {
		User.launch(StartActivity.class);
		Activity guide = User.nextScreen(30000);
		assertTrue(guide instanceof HelpActivity);

		AppHost.swipeGuideToEnd(guide).performClick();
		Activity main = User.nextScreen(10000);
		assertTrue(main instanceof MainActivity);
		// The guide closes itself once the main screen is opened.
		assertTrue(guide.isFinishing());
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		assertEquals(5, tabs.getTabCount());
		assertTrue(AppHost.texts(main).containsAll(Arrays.asList("首 页", "消 息", "发 布", "发 现", "活 动")));
		FragmentTabHost host = ((MainActivity) main).getTabHost();
		assertEquals("tab_a", host.getCurrentTabTag());
		assertTrue("the map page shows", main.findViewById(R.id.map).isShown());

		// The guide was finished earlier in this run, so launching StartActivity again must go
		// straight to MainActivity.
		User.launch(StartActivity.class);
		assertTrue(User.nextScreen(30000) instanceof MainActivity);
	}
}
