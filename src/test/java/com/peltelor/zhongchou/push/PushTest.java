/*
 * Sends push messages to the app as broadcasts on the push receiver's action and checks what the
 * app does with each update type. Type 1 gives a notification with the count of system notices,
 * and type 3 moves the newMsg badge of MainActivity by the count of new comments. Other types, or
 * no one being logged in, produce nothing. Other members, their parties and comments are made with
 * direct posts to the server, which must answer with code 1.
 */
package com.peltelor.zhongchou.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.preferences.IWantPreference;

import encrypt.MD5;

import host.AppHost;
import host.HostRunner;
import host.Phone;
import host.User;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class PushTest {

	@Test
	public void theBoundReceiverKeepsItsIdsAndAPushedSystemUpdateShowsTheNewNoticesCount() {
		User.logIn("13904140101", "推");
		// Login binds the push channel. The channel id and bduid are kept both in IWantPreference
		// and on ZCApplication, and the two must agree.
		String channel = IWantPreference.getValue(app(), ZCApplication.channelid_key);
		assertFalse(channel.isEmpty());
		assertEquals(channel, ZCApplication.channelid);
		assertEquals(IWantPreference.getValue(app(), ZCApplication.bduid_key), ZCApplication.bduid);
		assertFalse(ZCApplication.bduid.isEmpty());

		push(1);
		assertTrue(AppHost.waitFor(() -> notifications().size() == 1, 15000));
		String text = notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// Exactly one notification, whose text carries a count of one or more.
		assertTrue(text, text.matches("您有[1-9]\\d*条新的系统消息"));
	}

	@Test
	public void aPushedCommentUpdateMovesTheBadgeByTheNewCommentsCountAlsoAfterARestart() throws Exception {
		MainActivity main = User.logIn("13904140102", "派对主人");
		// A second member, whose password is passed MD5-hashed, comments on the party so that the
		// first member has a new comment.
		String other = HostRunner.server().addMember("13904140103", MD5.encryptMD5("secret1"), "来客");
		String partyid = call("party/publish", new JSONObject().put("memberid", ZCApplication.uid).put("title", "周末烧烤"))
				.getJSONObject("data").getString("partyid");
		call("comment/publishcmt", new JSONObject().put("memberid", other).put("activeid", partyid).put("content", "算我一个"));

		push(3);
		assertTrue(AppHost.waitFor(() -> main.newMsg.getVisibility() == View.VISIBLE, 15000));
		// A freshly launched MainActivity shows the badge too, so the count outlives the screen.
		assertEquals("after a restart", View.VISIBLE, User.launch(MainActivity.class).newMsg.getVisibility());
		push(3);
		// A second type-3 push with no comment since hides the badge again.
		assertTrue("no comment since", AppHost.waitFor(() -> main.newMsg.getVisibility() == View.GONE, 15000));
	}

	@Test
	public void otherUpdateTypesAndALoggedOutAppAskNothing() throws Exception {
		// Launched before anyone logs in; after login, this same screen is checked for its badge.
		MainActivity main = User.launch(MainActivity.class);
		push(1);
		push(3);
		// Waits 1.5 s so that any late reaction would show.
		AppHost.waitFor(() -> false, 1500);
		assertTrue("logged out", notifications().isEmpty());

		User.logIn("13904140104", "旁人");
		push(2);
		push(0);
		AppHost.waitFor(() -> false, 1500);
		assertTrue(notifications().isEmpty());
		assertEquals(View.GONE, main.newMsg.getVisibility());
	}

	private static void push(int updatetype) {
		// Scoped to the app's own package; the method and message extras carry the JSON payload
		// with the update type.
		app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app().getPackageName())
				.putExtra("method", "message").putExtra("message", "{\"updatetype\":" + updatetype + "}"));
		AppHost.waitFor(() -> false, 100);
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Another phone's request to the server stand-in. */
	private static JSONObject call(String route, JSONObject request) throws Exception {
		JSONObject reply = Phone.post(route, request);
		// Fails with the whole reply as the message unless its code is 1.
		assertEquals(reply.toString(), 1, reply.getInt("code"));
		return reply;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
