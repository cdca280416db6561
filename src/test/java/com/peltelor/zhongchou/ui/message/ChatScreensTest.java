/*
 * Checks the IM chat screens. A group chat opened through RongIM shows the title from its intent
 * and slides in a banner for a member who has not joined. Messages sent into a group and into a
 * private chat each appear only in their own conversation. open and assertShows are shared with
 * the other message tests.
 */
package com.peltelor.zhongchou.ui.message;

import static com.peltelor.zhongchou.ui.message.ConversationsTest.publish;
import static com.peltelor.zhongchou.ui.message.ConversationsTest.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.main.MainActivity;

import encrypt.MD5;

import host.AppHost;
import host.HostRunner;
import host.User;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class ChatScreensTest {

	@Test
	public void theChatsShowTheTitleFromTheIntentKeepTypedMessagesAndTheGroupOneTellsANonMemberToJoin() throws Exception {
		String b = HostRunner.server().addMember("13904101302", MD5.encryptMD5("secret1"), "乙");
		String group = publish(b, "周末烧烤");
		// The logged-in member is someone other than b, who published the group, which is why the
		// not-joined banner is expected.
		MainActivity main = User.logIn("13904101301", "甲");

		RongIM.getInstance().startGroupChat(main, group, "周末烧烤");
		IMGroupTalkActivity chat = User.nextScreen(IMGroupTalkActivity.class);
		assertEquals("周末烧烤", ((TextView) chat.findViewById(R.id.groupname)).getText().toString());
		// The banner counts as shown when its translationY equals the group_alert_height
		// dimension.
		float shown = chat.getResources().getDimensionPixelSize(R.dimen.group_alert_height);
		assertTrue("the not-joined banner slides in", AppHost.waitFor(() -> chat.findViewById(R.id.tv_alert).getTranslationY() == shown, 5000));
		chat.finish();

		say(main, true, group, "周末烧烤", "大家好");
		say(main, false, b, "乙", "你好");
		assertShows(open(main, true, group, "周末烧烤"), "周末烧烤", "甲：大家好");
		Activity privateChat = open(main, false, b, "乙");
		assertTrue(privateChat instanceof IMPrivateTalkActivity);
		assertShows(privateChat, "乙", "甲：你好");
		assertFalse(AppHost.texts(privateChat).contains("甲：大家好"));
		// The private chat never moves the banner, so its translation stays 0.
		assertEquals(0f, privateChat.findViewById(R.id.tv_alert).getTranslationY(), 0);
	}

	public static Activity open(Activity from, boolean group, String target, String title) {
		if (group) RongIM.getInstance().startGroupChat(from, target, title);
		else RongIM.getInstance().startPrivateChat(from, target, title);
		// Whichever screen opens next is returned, so callers check its type themselves.
		Activity chat = User.nextScreen(10000);
		assertNotNull(chat);
		return chat;
	}

	public static void assertShows(Activity chat, String title, String message) {
		assertEquals(title, ((TextView) chat.findViewById(R.id.groupname)).getText().toString());
		assertTrue(AppHost.texts(chat).toString(), AppHost.texts(chat).contains(message));
	}
}
