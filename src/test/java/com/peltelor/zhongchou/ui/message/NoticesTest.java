/*
 * Checks the notices page of the message tab: follows and joins made through the server become
 * notices loaded ten at a time, tapping an unread one marks it read before its page opens, and a
 * swipe deletes one. The list's adapter holds two rows besides the notices. Counts are therefore
 * written as notices + 2, and the helpers read positions 1 to getCount() - 2. rowShowing scrolls
 * to a notice and returns its row, notice returns its MessageVO, and noticeTab opens the page.
 */
package com.peltelor.zhongchou.ui.message;

import static com.peltelor.zhongchou.ui.message.ConversationsTest.drag;
import static com.peltelor.zhongchou.ui.message.ConversationsTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.MessageVO;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.ui.faxian.OtherUrlActivity;

import encrypt.MD5;

import host.AppHost;
import host.HostRunner;
import host.Phone;
import host.User;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class NoticesTest {

	@Test
	public void followsAndJoinsBecomeNoticesTenAPageAnUnreadOneIsMarkedReadAndOpensAndASwipeDeletesOne() throws Exception {
		MainActivity main = User.logIn("13904101101", "甲");
		// The party belongs to the logged-in member, so the join below becomes one of that
		// member's notices.
		String party = Phone.post("party/publish", "memberid", ZCApplication.uid, "title", "周末烧烤", "content", "", "limitcount", "20")
				.getJSONObject("data").getString("partyid");
		for (int i = 0; i < 7; i++) {
			String fan = HostRunner.server().addMember("1390410111" + i, MD5.encryptMD5("secret1"), "粉丝" + i);
			assertEquals(1, Phone.post("user/addfollow", "memberid", fan, "othermemberid", ZCApplication.uid).getInt("code"));
		}
		Phone.post("party/joinpartygroup", "memberid", HostRunner.server().addMember("13904101120", MD5.encryptMD5("secret1"), "丁"),
				"partyid", party);

		PullToRefreshSwipeMenuListView list = noticeTab(main);
		// A new member already has three notices (see the next test), so seven follows and one
		// join make 11, and the first page shows 10.
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 10 + 2, 10000));
		rowOf(list, "丁 参加了你的聚会「周末烧烤」");
		// Up to four drags from the bottom edge to the top ask for the next page, each followed by
		// a wait of up to 2 s; the eleventh notice ends the loop.
		for (int i = 0; i < 4 && list.getAdapter().getCount() < 11 + 2; i++) {
			drag(list, 100, list.getHeight() - 10, 100, 10);
			AppHost.waitFor(() -> list.getAdapter().getCount() == 11 + 2, 2000);
		}
		assertEquals(11 + 2, list.getAdapter().getCount());

		View row = rowShowing(list, "粉丝0 关注了你");
		// The unread marker is visible before the tap and must be INVISIBLE once the notice has
		// been opened.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_hasread).getVisibility());
		User.tapItem(list, notice(list, "粉丝0 关注了你"));
		OtherUrlActivity page = User.nextScreen(OtherUrlActivity.class);
		assertEquals("新的关注", page.getIntent().getStringExtra("name"));
		assertEquals(View.INVISIBLE, rowShowing(list, "粉丝0 关注了你").findViewById(R.id.iv_hasread).getVisibility());

		row = rowShowing(list, "粉丝1 关注了你");
		// A swipe from x 300 to x 40 across the row's middle shows its delete button.
		drag(list, 300, row.getTop() + 20, 40, row.getTop() + 20);
		User.tapText(row, "删除");
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 10 + 2, 5000));

		// A pull to refresh reloads the first page from the server: 10 notices without the deleted
		// one, with the read state kept.
		drag(list, 100, 10, 100, 500);
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 10 + 2 && notice(list, "粉丝1 关注了你") == null, 10000));
		assertEquals("1", notice(list, "粉丝0 关注了你").getHasread());
		assertEquals("0", notice(list, "粉丝2 关注了你").getHasread());
	}

	@Test
	public void aReadNoticeOpensAtOnceWhileAnUnreadOneWaitsForTheServer() throws Exception {
		MainActivity main = User.logIn("13904101131", "甲");
		PullToRefreshSwipeMenuListView list = noticeTab(main);
		// Three notices plus the two extra rows.
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3 + 2, 10000));
		MessageVO first = (MessageVO) list.getItemAtPosition(1);
		assertEquals("0", first.getHasread());

		list.performItemClick(list.getChildAt(1), 1, 1);
		// An unread notice starts no activity at once; its page opens only after the server has
		// answered.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		User.nextScreen(OtherUrlActivity.class);
		// The same MessageVO the list shows is marked read.
		assertEquals("1", first.getHasread());

		list.performItemClick(list.getChildAt(1), 1, 1);
		// A read notice starts its page at once, with the notice's jumpurl as the url extra.
		Intent at = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("a read notice opens without waiting", at);
		assertEquals(first.getJumpurl(), at.getStringExtra("url"));
	}

	@Test
	public void afterADeleteTheNextPageStartsRightAfterTheNoticesShown() throws Exception {
		MainActivity main = User.logIn("13904101141", "甲");
		// Three notices plus nine follows make twelve, ten of them on the first page.
		for (int i = 0; i < 9; i++) {
			String fan = HostRunner.server().addMember("1390410115" + i, MD5.encryptMD5("secret1"), "粉丝" + i);
			assertEquals(1, Phone.post("user/addfollow", "memberid", fan, "othermemberid", ZCApplication.uid).getInt("code"));
		}
		PullToRefreshSwipeMenuListView list = noticeTab(main);
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 10 + 2, 10000));
		View row = rowShowing(list, "粉丝4 关注了你");
		drag(list, 300, row.getTop() + 20, 40, row.getTop() + 20);
		User.tapText(row, "删除");
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 9 + 2, 5000));

		// Loading stops once the list holds more than the nine shown, or after four tries.
		for (int i = 0; i < 4 && list.getAdapter().getCount() == 9 + 2; i++) {
			drag(list, 100, list.getHeight() - 10, 100, 10);
			AppHost.waitFor(() -> list.getAdapter().getCount() > 9 + 2, 2000);
		}
		Set<String> ids = new HashSet<>();
		// A set of msgid values counts distinct notices, so a repeated one would show as fewer
		// than 11.
		for (int i = 1; i < list.getCount() - 1; i++) ids.add(((MessageVO) list.getItemAtPosition(i)).getMsgid());
		// Twelve minus the deleted one leaves 11, and all of them must be present after the next
		// page.
		assertEquals("the 11 notices left, none skipped", 11, ids.size());
		assertEquals(11 + 2, list.getAdapter().getCount());
	}

	/** Scrolls the list to the notice, as a user does, and returns its row. */
	static View rowShowing(PullToRefreshSwipeMenuListView list, String content) {
		for (int i = 1; i < list.getCount() - 1; i++)
			if (((MessageVO) list.getItemAtPosition(i)).getMsgcontent().equals(content)) list.setSelection(i);
		// The pause gives the list time to lay out the selected rows before the visible ones are
		// searched.
		AppHost.waitFor(() -> false, 200);
		return rowOf(list, content);
	}

	static MessageVO notice(PullToRefreshSwipeMenuListView list, String content) {
		for (int i = 1; i < list.getCount() - 1; i++)
			if (((MessageVO) list.getItemAtPosition(i)).getMsgcontent().equals(content)) return (MessageVO) list.getItemAtPosition(i);
		// Null when no notice on the loaded pages has that text.
		return null;
	}

	static PullToRefreshSwipeMenuListView noticeTab(MainActivity main) {
		ConversationsTest.messageTab(main);
		User.tap(main, R.id.rb_tz);
		// Returns the list without waiting for it to load.
		return (PullToRefreshSwipeMenuListView) main.findViewById(R.id.pflv_message);
	}
}
