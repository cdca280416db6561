/*
 * Drives the main screen's conversation list against the HostRunner server. Members are added and
 * chats are sent through RongIM with the ConversationsTest helpers. The rows are then read back
 * after a pull to refresh or a scroll has made the list bind them again. Each test logs in first,
 * so every chat it creates belongs to that member. showTheirNames pairs each visible row with its
 * adapter item, and scroll moves the list without a fling so the rows stop where the finger stops.
 */
package com.peltelor.zhongchou.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshSlideLeftBtnListView;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.preferences.IWantPreference;

import encrypt.MD5;

import host.AppHost;
import host.HostRunner;
import host.User;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rows of tab B's conversation list as they are bound again and recycled. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationRowsTest {

	@Test
	public void aPrivateChatTakingTheRowOfAMessagelessGroupShowsItsLatestMessageAndItsWholeNameWithAComma() throws Exception {
		// The name holds a comma, so the checks below pass only if the row and the IM name map
		// keep all of it.
		String b = HostRunner.server().addMember("13904102002", MD5.encryptMD5("secret1"), "小,白");
		String group = ConversationsTest.publish(b, "周末烧烤");
		MainActivity main = User.logIn("13904102001", "甲");
		ConversationsTest.say(main, false, b, null, "你好");
		// The group chat is opened and closed without sending anything, which leaves a group
		// conversation with no last message in the list.
		RongIM.getInstance().startGroupChat(main, group, "周末烧烤");
		User.nextScreen(10000).finish();

		PullToRefreshSlideLeftBtnListView list = ConversationsTest.messageTab(main);
		assertTrue(AppHost.waitFor(() -> AppHost.texts(main).containsAll(Arrays.asList("周末烧烤", "小,白", "你好")), 10000));
		// Before the new message, the messageless group holds row 0, so the next step makes the
		// private chat take over that row.
		assertEquals(group, ((Conversation) list.getRefreshableView().getItemAtPosition(0)).getTargetId());

		// the private chat moves to the top row, the one that showed the group without a message
		ConversationsTest.say(main, false, b, null, "在吗");
		// Pulling down from near the top refreshes the list; the new message does not show until
		// then.
		ConversationsTest.drag(list, 100, 10, 100, 400);
		assertTrue(AppHost.waitFor(() -> b.equals(((Conversation) list.getRefreshableView().getItemAtPosition(0)).getTargetId()), 10000));
		assertTrue(AppHost.waitFor(() -> AppHost.texts(main).containsAll(Arrays.asList("小,白", "在吗", "周末烧烤")), 5000));

		// opening the chat hands IM the member's whole name
		User.tapRow(list.getRefreshableView(), "小,白");
		User.nextScreen(10000).finish();
		assertEquals("小,白", ZCApplication.memberMap.get(b).getName());
	}

	@Test
	public void aNameThatArrivesAfterItsRowWasRecycledStaysOutOfTheRowNowShowingAnotherChat() throws Exception {
		Map<String, String> names = new HashMap<>();
		String[] later = new String[2];
		MainActivity main = User.logIn("13904102101", "甲");
		// two chats below the first screen of rows, then a screen and more of newer ones
		for (int i = 0; i < 12; i++) {
			String name = (i < later.length ? "下" : "上") + i;
			String member = HostRunner.server().addMember("139041021" + (10 + i), MD5.encryptMD5("secret1"), name);
			names.put(member, name);
			if (i < later.length) later[i] = member;
			ConversationsTest.say(main, false, member, null, "你好" + i);
		}
		PullToRefreshSlideLeftBtnListView list = ConversationsTest.messageTab(main);
		ListView rows = list.getRefreshableView();
		assertTrue(AppHost.waitFor(() -> showTheirNames(rows, names), 10000));
		// The stored value for a member stays empty until a row showing that member has been
		// bound.
		assertEquals("not bound yet", "", IWantPreference.getMessageValue(RuntimeEnvironment.getApplication(), later[0]));

		// down to the last rows (their names are asked for) and back up before any answer comes in
		int height = rows.getHeight();
		// Moving the finger up from the bottom edge to the top scrolls to the last rows, and the
		// second call goes straight back, so the answers for later[0] and later[1] arrive while
		// their rows show newer chats.
		scroll(list, height - 10, 10);
		scroll(list, 10, height - 10);
		assertTrue(AppHost.waitFor(() -> !"".equals(IWantPreference.getMessageValue(RuntimeEnvironment.getApplication(), later[0]))
				&& !"".equals(IWantPreference.getMessageValue(RuntimeEnvironment.getApplication(), later[1])), 10000));
		// A 300 ms pause, since the condition never holds, that lets any late row update run
		// before the final check.
		AppHost.waitFor(() -> false, 300);
		assertTrue(showTheirNames(rows, names));
	}

	/** Whether each row on screen shows the name of the member its chat is with. */
	static boolean showTheirNames(ListView rows, Map<String, String> names) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Child i of the ListView shows the item at the first visible position plus i, because
			// only the visible rows are children.
			Conversation chat = (Conversation) rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
			if (!names.get(chat.getTargetId()).equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString()))
				return false;
		}
		// An empty list counts as a failure, so a waitFor on this cannot pass before any row is
		// laid out.
		return rows.getChildCount() > 0;
	}

	/** A finger dragged slowly from one height to another and held there before it is lifted (no fling). */
	static void scroll(View view, float y0, float y1) {
		// Twenty moves 20 ms apart cover the distance in 400 ms; for y0 630 and y1 10, move 10 is
		// at 630 + (10 - 630) * 10 / 20 = 320.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 20; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 20, 0));
		// Holding the finger at y1 until 700 ms leaves no speed at the lift, so the list does not
		// fling past where the drag ended.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, 100, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 710, MotionEvent.ACTION_UP, 100, y1, 0));
	}
}
