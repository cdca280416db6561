/*
 * Drives the chat settings screen end to end against the server that HostRunner provides. Each
 * test makes a second member, logs in as the first user and opens a group or private chat. It then
 * opens settings from the chat's icon and checks two things: what the screen shows, and what
 * reached the server or the IM client. The static helpers at the end are shared by all tests.
 * settingsOf needs a chat in front, tapInDialog needs a dialog already showing, and members asks
 * the server for a group's live count rather than trusting the screen.
 */
package com.peltelor.zhongchou.activity;

import static com.peltelor.zhongchou.ui.message.ConversationsTest.publish;
import static com.peltelor.zhongchou.ui.message.ConversationsTest.conversation;
import static com.peltelor.zhongchou.ui.message.ConversationsTest.say;
import static com.peltelor.zhongchou.ui.message.ChatScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.compement.SwitchButton;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.sql.SQLiteProcessor;
import com.peltelor.zhongchou.ui.message.IMGroupTalkActivity;
import com.peltelor.zhongchou.ui.message.IMPrivateTalkActivity;

import encrypt.MD5;

import host.AppHost;
import host.HostRunner;
import host.Phone;
import host.User;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTalkTest {

	@Test
	public void aGroupsSettingsShowItsInfoAndMembersAndJoinAndQuitGoThroughTheServer() throws Exception {
		// The publishing member exists before anyone logs in, so publish can return the group id
		// that open and members use.
		String b = HostRunner.server().addMember("13904101402", MD5.encryptMD5("secret1"), "乙");
		String group = publish(b, "周末烧烤");
		MainActivity main = User.logIn("13904101401", "甲");
		IMGroupTalkActivity chat = (IMGroupTalkActivity) open(main, true, group, "周末烧烤");
		SettingTalkActivity settings = settingsOf(chat);
		assertEquals("周末烧烤", text(settings, R.id.tv_group_name));
		// The expected intro keeps its three leading spaces, so any change in how the screen pads
		// the intro fails this check.
		assertEquals("   带上好心情", text(settings, R.id.tv_groupintro));
		// Current members over the group's limit; before the join only the publisher is counted.
		assertEquals("1/20", text(settings, R.id.tv_group_count));
		assertEquals("加入", text(settings, R.id.cb_join_back));
		// The member grid stays hidden while the viewer is not in the group.
		assertEquals(View.GONE, settings.findViewById(R.id.ngv_persons).getVisibility());

		User.tap(settings, R.id.cb_join_back);
		// The join is asynchronous, so the server count is polled; waitFor gives false after 5000
		// ms and the assert fails.
		assertTrue(AppHost.waitFor(() -> members(group) == 2, 5000));
		assertEquals("退出群组", text(settings, R.id.cb_join_back));
		GridView grid = (GridView) settings.findViewById(R.id.ngv_persons);
		assertTrue(grid.isShown());
		// Tapping the first cell must open the publisher's details, so the grid lists the
		// publisher at position 0 after a join.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(b, User.nextScreen(PersonDetailActivity.class).getIntent().getStringExtra("memberid"));
		User.tap(settings, R.id.iv_back);

		// Reopening proves the count and the button label come from a fresh load, not from the
		// previous screen's state.
		settings = settingsOf(chat);
		assertEquals("2/20", text(settings, R.id.tv_group_count));
		assertEquals("退出群组", text(settings, R.id.cb_join_back));
		User.tap(settings, R.id.cb_join_back);
		// Quitting asks for confirmation in a dialog, and btn_do confirms it; the screen then
		// finishes once the server has dropped the member.
		tapInDialog(R.id.btn_do);
		SettingTalkActivity quit = settings;
		assertTrue(AppHost.waitFor(quit::isFinishing, 5000));
		assertEquals(1, members(group));
		// The settings result is handed back to the chat, which must then finish, since a member
		// who quit no longer has the group's chat.
		User.handBack(chat, quit);
		assertTrue("quitting closes the chat", chat.isFinishing());
	}

	@Test
	public void pinAndMuteGoToTheImAreKeptForTheNextVisitAndClearingTheHistoryEmptiesTheChat() throws Exception {
		String b = HostRunner.server().addMember("13904101412", MD5.encryptMD5("secret1"), "乙");
		MainActivity main = User.logIn("13904101411", "甲");
		say(main, false, b, "乙", "你好");
		IMPrivateTalkActivity chat = (IMPrivateTalkActivity) open(main, false, b, "乙");
		SettingTalkActivity settings = settingsOf(chat);
		SwitchButton top = (SwitchButton) settings.findViewById(R.id.sbtn_talk_top), notice = (SwitchButton) settings.findViewById(R.id.sbtn_news_notice);
		// The switches are set from the IM client's state after the screen opens, so this waits
		// for the notice switch rather than reading it at once.
		assertTrue(AppHost.waitFor(notice::isChecked, 3000));
		assertFalse(top.isChecked());
		// One switch is drawn off and one on; the bitmaps must differ so the later redraw can be
		// compared against the on image.
		Bitmap off = draw(top), on = draw(notice);
		assertFalse("on and off look apart", off.sameAs(on));

		User.tap(top);
		// A fixed 500 ms pause, because the condition is never true, lets each tap's IM call
		// finish before the next tap or the checks.
		AppHost.waitFor(() -> false, 500);
		User.tap(notice);
		AppHost.waitFor(() -> false, 500);
		assertTrue(conversation(b).isTop());
		assertEquals(ConversationNotificationStatus.DO_NOT_DISTURB, conversation(b).getNotificationStatus());
		User.tap(settings, R.id.iv_back);

		settings = settingsOf(chat);
		SwitchButton topAgain = (SwitchButton) settings.findViewById(R.id.sbtn_talk_top);
		SwitchButton noticeAgain = (SwitchButton) settings.findViewById(R.id.sbtn_news_notice);
		// Pin state is read back on the next visit; the redrawn switch must match the earlier on
		// bitmap pixel for pixel.
		assertTrue(AppHost.waitFor(topAgain::isChecked, 3000));
		assertFalse(noticeAgain.isChecked());
		assertTrue(draw(topAgain).sameAs(on));

		// Clearing history is confirmed in a dialog and then closes both settings and the chat; a
		// fresh chat screen opens without the old line.
		User.tap(settings, R.id.btn_clear_news);
		tapInDialog(R.id.btn_do);
		assertTrue(AppHost.waitFor(settings::isFinishing, 5000));
		assertTrue(chat.isFinishing());
		Activity fresh = User.nextScreen(IMPrivateTalkActivity.class);
		assertFalse(AppHost.texts(fresh).contains("甲：你好"));
		// The IM client's own stored history for the peer must be empty too, not only the reopened
		// screen.
		assertEquals(0, RongIMClient.getInstance().getHistory(ConversationType.PRIVATE, b).size());
	}

	@Test
	public void aRefusedJoinIsShownAndPutBackAndARefusedGroupInfoHidesTheProgress() throws Exception {
		String b = HostRunner.server().addMember("13904101422", MD5.encryptMD5("secret1"), "乙");
		// Published straight through the API with a limit of one and empty content, so the group
		// is full with its publisher alone.
		String full = Phone.post("party/publish", "memberid", b, "title", "小聚", "content", "", "limitcount", "1")
				.getJSONObject("data").getString("groupid");
		MainActivity main = User.logIn("13904101421", "甲");
		SettingTalkActivity settings = settingsOf((IMGroupTalkActivity) open(main, true, full, "小聚"));
		assertEquals("1/1", text(settings, R.id.tv_group_count));
		User.tap(settings, R.id.cb_join_back);
		// The refusal is shown as a toast. The join box goes back to unchecked with its join
		// label, and the grid stays hidden.
		assertTrue(AppHost.waitFor(() -> "群成员已满".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("加入", text(settings, R.id.cb_join_back));
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_join_back)).isChecked());
		assertEquals(View.GONE, settings.findViewById(R.id.ngv_persons).getVisibility());

		// A group id the server does not know: opening its settings toasts the refusal, and no
		// progress indicator stays counted.
		IMGroupTalkActivity gone = (IMGroupTalkActivity) open(main, true, "999", "散了");
		User.tap(gone, R.id.iv_set);
		assertTrue(AppHost.waitFor(() -> "群组不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(0, ProgressHelper.getInstance().num());
	}

	@Test
	public void aBrokenOrOtherGroupInfoReplyAndAFailedJoinAreToldAndLeaveNoProgressNorMembership() throws Exception {
		String b = HostRunner.server().addMember("13904101442", MD5.encryptMD5("secret1"), "乙");
		String group = publish(b, "读书会");
		MainActivity main = User.logIn("13904101441", "甲");
		IMGroupTalkActivity chat = (IMGroupTalkActivity) open(main, true, group, "读书会");
		// failNext makes the next call to that path answer with the given status and body. First
		// comes an unreadable body, which gives the network toast. Then comes a readable reply
		// with code 2, whose msg is toasted as is.
		HostRunner.server().failNext("user/getgroupsbygrpid", 200, "garbage");
		User.tap(chat, R.id.iv_set);
		assertTrue(AppHost.waitFor(() -> "呜呜，网络出错了~~".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Every failed load must release the progress indicator; num() counts those still open.
		assertEquals(0, ProgressHelper.getInstance().num());
		HostRunner.server().failNext("user/getgroupsbygrpid", 200, Encryption.encrypt("{\"code\":2,\"msg\":\"请重新登录\"}"));
		User.tap(chat, R.id.iv_set);
		assertTrue(AppHost.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(0, ProgressHelper.getInstance().num());

		SettingTalkActivity settings = settingsOf(chat);
		// A 500 on the join gives the network toast. The box is put back, the grid stays hidden
		// and the server count stays at 1.
		HostRunner.server().failNext("user/groupjoin", 500, "");
		User.tap(settings, R.id.cb_join_back);
		assertTrue(AppHost.waitFor(() -> "呜呜，网络出错了~~".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("加入", text(settings, R.id.cb_join_back));
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_join_back)).isChecked());
		assertEquals(View.GONE, settings.findViewById(R.id.ngv_persons).getVisibility());
		assertEquals(1, members(group));
	}

	@Test
	public void aPrivateChatsSettingsHideTheGroupRowsAndOpeningThemStoresAndSendsNothing() throws Exception {
		String b = HostRunner.server().addMember("13904101432", MD5.encryptMD5("secret1"), "乙");
		MainActivity main = User.logIn("13904101431", "甲");
		IMPrivateTalkActivity chat = (IMPrivateTalkActivity) open(main, false, b, "乙");
		// Do-not-disturb is set on the IM client before settings open, with a null callback.
		RongIMClient.getInstance().setConversationNotificationStatus(ConversationType.PRIVATE, b, ConversationNotificationStatus.DO_NOT_DISTURB, null);
		User.tap(chat, R.id.iv_set);
		SettingTalkActivity settings = User.nextScreen(SettingTalkActivity.class);
		assertTrue(AppHost.waitFor(((SwitchButton) settings.findViewById(R.id.sbtn_news_notice))::isChecked, 3000));
		// The group-only rows are hidden for a private chat, while the pin row stays visible.
		for (int id : new int[] { R.id.cb_join_back, R.id.rl_group_count, R.id.ngv_persons, R.id.tv_groupintro })
			assertEquals(View.GONE, settings.findViewById(id).getVisibility());
		assertTrue(settings.findViewById(R.id.rl_talk_top).isShown());
		AppHost.waitFor(() -> false, 500);
		// After a pause the status is still do-not-disturb, so opening the screen writes nothing
		// back to the IM client.
		assertEquals(ConversationNotificationStatus.DO_NOT_DISTURB, conversation(b).getNotificationStatus());
		// The row starts at a marker so the wait can tell no reply yet from a reply whose obj is
		// null. A null obj means no talk setting was stored for this peer.
		Object[] row = { "none" };
		SQLiteProcessor.getInstance().getTalkSetttingInfo(settings, false, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				row[0] = msg.obj;
			}
		}, b);
		assertTrue(AppHost.waitFor(() -> !"none".equals(row[0]), 3000));
		assertNull(row[0]);
	}

	/**
	 * Taps the chat's settings icon and returns the settings screen that this starts.
	 */
	static SettingTalkActivity settingsOf(Activity chat) {
		User.tap(chat, R.id.iv_set);
		return User.nextScreen(SettingTalkActivity.class);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Fails unless the latest dialog is showing; the 200 ms pause lets the tap's handler run
	 * before the caller checks.
	 */
	static void tapInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		User.tap(dialog.findViewById(id));
		AppHost.waitFor(() -> false, 200);
	}

	/**
	 * Reads currcount from the server's group info. Any failure becomes an AssertionError, so the
	 * lambdas passed to waitFor can call this without handling checked exceptions.
	 */
	static int members(String group) {
		try {
			return Phone.post("user/getgroupsbygrpid", "groupid", group).getJSONObject("data").getJSONObject("groupinfo").getInt("currcount");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The view must already be laid out, because a width or height of zero makes createBitmap
	 * throw.
	 */
	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
