/*
 * Checks the message tab's conversation list from end to end: rows shown by name, a pull to
 * refresh, opening a group chat, deleting by swipe, and what a refresh does when IM is logged out.
 * Its static helpers are shared by the other message tests. publish makes a party group on the
 * server, say sends a message through a real chat screen, and messageTab opens the list. drag,
 * rowOf, conversationOf and conversation find and act on rows or on IM's stored conversations.
 * Every helper except publish needs a logged-in member.
 */
package com.peltelor.zhongchou.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TabWidget;

import com.handmark.pulltorefresh.library.PullToRefreshSlideLeftBtnListView;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.main.MainActivity;

import encrypt.MD5;

import host.AppHost;
import host.HostRunner;
import host.Phone;
import host.User;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationsTest {

	@Test
	public void theListShowsGroupAndPrivateChatsByNameRefreshesOnPullOpensOneAndDeletesOneBySwipe() throws Exception {
		String b = HostRunner.server().addMember("13904101002", MD5.encryptMD5("secret1"), "乙");
		String c = HostRunner.server().addMember("13904101003", MD5.encryptMD5("secret1"), "丙");
		String group = publish(b, "周末烧烤");
		MainActivity main = User.logIn("13904101001", "甲");
		say(main, true, group, "周末烧烤", "大家好");
		say(main, false, b, null, "你好");

		PullToRefreshSlideLeftBtnListView list = messageTab(main);
		// Group rows put the sender's name and a colon before the last message, here 甲:大家好.
		assertTrue(AppHost.waitFor(() -> AppHost.texts(main).containsAll(Arrays.asList("周末烧烤", "甲:大家好", "乙", "你好")), 10000));

		say(main, false, c, null, "在吗");
		// A message sent while the list is showing does not appear until the list is refreshed.
		assertFalse(AppHost.texts(main).contains("在吗"));
		drag(list, 100, 10, 100, 400);
		assertTrue(AppHost.waitFor(() -> AppHost.texts(main).containsAll(Arrays.asList("丙", "在吗")), 10000));

		User.tapItem(list.getRefreshableView(), conversationOf(list, group));
		IMGroupTalkActivity chat = User.nextScreen(IMGroupTalkActivity.class);
		assertEquals("周末烧烤", ((TextView) chat.findViewById(R.id.groupname)).getText().toString());
		chat.finish();

		View row = rowOf(list.getRefreshableView(), "乙");
		// A horizontal drag from x 300 to x 60 through the row's middle reveals its delete button.
		drag(list, 300, row.getTop() + 20, 60, row.getTop() + 20);
		User.tapText(row, "删除");
		assertTrue(AppHost.waitFor(() -> !AppHost.texts(main).contains("乙"), 5000));
		// Of the three conversations, only the group and the chat with c remain.
		assertEquals(2, list.getRefreshableView().getAdapter().getCount());
		// The deleted conversation is gone from IM's own list as well as from the adapter.
		assertNull(conversation(b));
		assertNotNull(conversation(group));
	}

	@Test
	public void aPullWhileTheChatConnectionIsDownEndsTheRefreshAndSaysSo() {
		MainActivity main = User.logIn("13904101011", "甲");
		PullToRefreshSlideLeftBtnListView list = messageTab(main);
		// The pause lets the list finish its first load before IM is logged out.
		AppHost.waitFor(() -> false, 500);
		RongIM.getInstance().logout();
		drag(list, 100, 10, 100, 400);
		// The refresh starts at once even with the connection down, and must then end by itself
		// within 5 s.
		assertTrue(list.isRefreshing());
		assertTrue(AppHost.waitFor(() -> !list.isRefreshing(), 5000));
		assertEquals("无法连接到网络，请检查后重试", ShadowToast.getTextOfLatestToast());
	}

	public static String publish(String memberid, String title) throws Exception {
		// Returns the groupid from the data object of the server's answer; title becomes the
		// group's name.
		return Phone.post("party/publish", "memberid", memberid, "title", title, "content", "带上好心情", "limitcount", "20")
				.getJSONObject("data").getString("groupid");
	}

	/** Opens the chat as the app's other screens do (RongIM.startGroupChat / startPrivateChat), types a message and leaves. */
	public static Activity say(Activity from, boolean group, String target, String title, String text) {
		if (group) RongIM.getInstance().startGroupChat(from, target, title);
		else RongIM.getInstance().startPrivateChat(from, target, title);
		// The chat screen is the next activity started, waited for up to 10 s.
		Activity chat = User.nextScreen(10000);
		View root = chat.getWindow().getDecorView();
		// The first EditText in the chat layout is taken as the message box.
		findEdit(root).setText(text);
		User.tapText(root, "发送");
		// Finishing the chat returns to the calling screen; the finished activity is still
		// returned.
		chat.finish();
		return chat;
	}

	public static EditText findEdit(View v) {
		// Searches depth first in child order and returns the first EditText it meets, or null
		// when the tree has none.
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		return null;
	}

	public static PullToRefreshSlideLeftBtnListView messageTab(MainActivity main) {
		// Tab index 1 is the message tab.
		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
		AppHost.waitFor(() -> main.findViewById(R.id.pflv_conversition) != null, 5000);
		// Null if the list did not appear within the 5 s wait.
		return (PullToRefreshSlideLeftBtnListView) main.findViewById(R.id.pflv_conversition);
	}

	public static Object conversationOf(PullToRefreshSlideLeftBtnListView list, String target) {
		ListView lv = list.getRefreshableView();
		for (int i = 0; i < lv.getCount(); i++)
			if (((Conversation) lv.getItemAtPosition(i)).getTargetId().equals(target)) return lv.getItemAtPosition(i);
		throw new AssertionError("no conversation with " + target);
	}

	public static View rowOf(ListView list, String text) {
		// Only rows laid out on screen are searched, so the row must be visible.
		for (int i = 0; i < list.getChildCount(); i++)
			if (User.find(list.getChildAt(i), text) != null) return list.getChildAt(i);
		throw new AssertionError("no row shows " + text);
	}

	/** The current member's IM conversation with that target, or null. */
	public static Conversation conversation(String target) {
		// One-element arrays let the callback write results that this method reads after waiting.
		Conversation[] found = { null };
		boolean[] answered = { false };
		RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
			@Override
			public void onSuccess(List<Conversation> list) {
				// If several conversations match, the last one in IM's list wins.
				for (Conversation c : list) if (c.getTargetId().equals(target)) found[0] = c;
				answered[0] = true;
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}
		});
		// An error leaves answered false, so this assertion fails after 2 s instead of the method
		// returning null.
		assertTrue(AppHost.waitFor(() -> answered[0], 2000));
		return found[0];
	}

	/** A finger put down at one point, moved to another in steps, and lifted. */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		// Ten moves 10 ms apart and a lift at 120 ms make a quick gesture; for x0 300 and x1 60,
		// move 5 is at 300 + (60 - 300) * 5 / 10 = 180.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
