// Stand-in for the RongCloud IM SDK: the IMKit entry point. In-process: it connects to no server, the
// state of this run lives in RongIMClient, and the chat screens are the app's, opened by a rong:// Uri.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
	private static RongIM sInstance;
	private static UserInfoProvider sUserInfoProvider;
	private static GroupInfoProvider sGroupInfoProvider;
	private boolean mAttachUserInfo;

	public static void init(Context context) {
		sInstance = new RongIM();
		RongIMClient.init();
	}

	public static RongIM getInstance() {
		return sInstance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.getInstance().connect(token, callback);
	}

	/** The app answers the users the IM knows no name for. */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		sUserInfoProvider = provider;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		sGroupInfoProvider = provider;
	}

	/** Disconnects and forgets the current user (no more pushes for them). */
	public void logout() {
		RongIMClient.getInstance().logout();
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		RongIMClient.getInstance().putUserInfo(userInfo);
	}

	/** When true, each message sent carries the current user's info. */
	public void setMessageAttachedUserInfo(boolean attach) {
		mAttachUserInfo = attach;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		RongIMClient.getInstance().putUserInfo(userInfo);
	}

	public void startGroupChat(Context context, String targetId, String title) {
		startConversation(context, ConversationType.GROUP, targetId, title);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, ConversationType.PRIVATE, targetId, title);
	}

	/** Used by ConversationFragment. False when not connected. */
	public boolean sendMessage(ConversationType type, String targetId, MessageContent content) {
		RongIMClient client = RongIMClient.getInstance();
		if (mAttachUserInfo)
			content.setUserInfo(client.getUserInfo(client.getCurrentUserId()));
		return client.sendMessage(type, targetId, content);
	}

	/** Opens rong://<package>/conversation/<type>?targetId=..&title=.. (the app's chat screens). */
	private void startConversation(Context context, ConversationType type, String targetId, String title) {
		RongIMClient.getInstance().openConversation(type, targetId, title);
		Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId);
		if (title != null)
			uri.appendQueryParameter("title", title);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		io.rong.imlib.model.Group getGroupInfo(String groupId);
	}

	public interface LocationProvider {
		interface LocationCallback {
		}
	}
}
