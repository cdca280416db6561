// Stand-in for the RongCloud IM SDK: the IM client, in-process (no network). It keeps the groups, the
// conversations and the messages of this run in memory; callbacks answer on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIMClient {
	private static RongIMClient sInstance;

	private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private String mUserId;
	private final Map<String, Group> mGroups = new HashMap<>();
	/** group id -> ids of the users who joined it */
	private final Map<String, Set<String>> mMembers = new HashMap<>();
	private final Map<String, UserInfo> mUsers = new HashMap<>();
	/** user id -> that user's conversations, by type and target */
	private final Map<String, Map<String, Conversation>> mConversations = new HashMap<>();
	/** user id, type and target -> that user's copy of the messages */
	private final Map<String, List<MessageContent>> mMessages = new HashMap<>();

	/** Starts the state of a new run (RongIM.init). */
	public static void init() {
		sInstance = new RongIMClient();
	}

	public static RongIMClient getInstance() {
		return sInstance;
	}

	/** The token is "<memberid>|<nonce>"; a token without a user id before the '|' is refused. */
	public void connect(String token, final ConnectCallback callback) {
		int bar = token == null ? -1 : token.indexOf('|');
		if (bar <= 0) {
			post(callback::onTokenIncorrect);
			return;
		}
		mUserId = token.substring(0, bar);
		mStatus = ConnectionStatusListener.ConnectionStatus.CONNECTED;
		answer(callback, mUserId);
	}

	/** RongIM.logout: the connection ends and no user is current. */
	public void logout() {
		mUserId = null;
		mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return mStatus;
	}

	public String getCurrentUserId() {
		return mUserId;
	}

	public UserInfo getUserInfo(String userId) {
		return mUsers.get(userId);
	}

	public void putUserInfo(UserInfo info) {
		mUsers.put(info.getUserId(), info);
	}

	public void syncGroup(List<Group> groups, OperationCallback callback) {
		for (Group group : groups) {
			mGroups.put(group.getId(), group);
			if (mUserId != null)
				members(group.getId()).add(mUserId);
		}
		if (mUserId == null)
			fail(callback);
		else
			answer(callback, null);
	}

	public void joinGroup(String groupId, String groupName, OperationCallback callback) {
		if (mUserId == null) {
			fail(callback);
			return;
		}
		if (!mGroups.containsKey(groupId))
			mGroups.put(groupId, new Group(groupId, groupName, null));
		members(groupId).add(mUserId);
		answer(callback, null);
	}

	public void quitGroup(String groupId, OperationCallback callback) {
		if (mUserId == null) {
			fail(callback);
			return;
		}
		members(groupId).remove(mUserId);
		conversations(mUserId).remove(key(ConversationType.GROUP, groupId));
		answer(callback, null);
	}

	/** Top conversations first, then the latest first. */
	public void getConversationList(ResultCallback<List<Conversation>> callback) {
		if (mUserId == null) {
			fail(callback);
			return;
		}
		List<Conversation> list = new ArrayList<>(conversations(mUserId).values());
		Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(time(b), time(a)));
		answer(callback, list);
	}

	public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		if (mUserId == null) {
			fail(callback);
			return;
		}
		answer(callback, conversations(mUserId).remove(key(type, targetId)) != null);
	}

	public void setConversationToTop(ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
		if (mUserId == null) {
			fail(callback);
			return;
		}
		conversation(mUserId, type, targetId).setTop(isTop);
		answer(callback, true);
	}

	public void setConversationNotificationStatus(ConversationType type, String targetId, ConversationNotificationStatus status,
			ResultCallback<ConversationNotificationStatus> callback) {
		if (mUserId == null) {
			fail(callback);
			return;
		}
		conversation(mUserId, type, targetId).setNotificationStatus(status);
		answer(callback, status);
	}

	public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		if (mUserId == null) {
			fail(callback);
			return;
		}
		messages(mUserId, type, targetId).clear();
		Conversation conversation = conversations(mUserId).get(key(type, targetId));
		if (conversation != null)
			conversation.setLatestMessage(null);
		answer(callback, true);
	}

	/** Puts the conversation in the current user's list (title kept unless given) and marks it read. */
	public void openConversation(ConversationType type, String targetId, String title) {
		if (mUserId == null)
			return;
		Conversation conversation = conversation(mUserId, type, targetId);
		if (title != null)
			conversation.setConversationTitle(title);
		conversation.setUnreadMessageCount(0);
	}

	/** The current user's messages in the conversation, oldest first. */
	public List<MessageContent> getHistory(ConversationType type, String targetId) {
		return mUserId == null ? Collections.<MessageContent>emptyList() : messages(mUserId, type, targetId);
	}

	/**
	 * Adds the message to the sender's conversation and delivers it, unread, to the other members of
	 * the group or to the private target. False when not connected.
	 */
	public boolean sendMessage(ConversationType type, String targetId, MessageContent content) {
		if (mUserId == null)
			return false;
		long now = System.currentTimeMillis();
		Conversation own = conversation(mUserId, type, targetId);
		own.setLatestMessage(content);
		own.setSentTime(now);
		messages(mUserId, type, targetId).add(content);
		boolean group = type == ConversationType.GROUP;
		for (String user : group ? new ArrayList<>(members(targetId)) : Collections.singletonList(targetId)) {
			if (user.equals(mUserId))
				continue;
			String target = group ? targetId : mUserId;
			Conversation their = conversation(user, type, target);
			their.setLatestMessage(content);
			their.setReceivedTime(now);
			their.setUnreadMessageCount(their.getUnreadMessageCount() + 1);
			messages(user, type, target).add(content);
		}
		return true;
	}

	private Set<String> members(String groupId) {
		return mMembers.computeIfAbsent(groupId, k -> new HashSet<>());
	}

	private Map<String, Conversation> conversations(String userId) {
		return mConversations.computeIfAbsent(userId, k -> new LinkedHashMap<>());
	}

	/** The user's conversation, created with the group's or the user's name as title. */
	private Conversation conversation(String userId, ConversationType type, String targetId) {
		return conversations(userId).computeIfAbsent(key(type, targetId), k -> {
			Conversation conversation = new Conversation(type, targetId);
			Group group = type == ConversationType.GROUP ? mGroups.get(targetId) : null;
			UserInfo user = type == ConversationType.PRIVATE ? mUsers.get(targetId) : null;
			conversation.setConversationTitle(group != null ? group.getName() : user != null ? user.getName() : null);
			conversation.setSentTime(System.currentTimeMillis());
			return conversation;
		});
	}

	private List<MessageContent> messages(String userId, ConversationType type, String targetId) {
		return mMessages.computeIfAbsent(userId + "|" + key(type, targetId), k -> new ArrayList<>());
	}

	private static String key(ConversationType type, String targetId) {
		return type.getName() + "/" + targetId;
	}

	private static long time(Conversation conversation) {
		return Math.max(conversation.getSentTime(), conversation.getReceivedTime());
	}

	private static <T> void answer(final ResultCallback<T> callback, final T result) {
		if (callback != null)
			post(() -> callback.onSuccess(result));
	}

	private static void fail(final ResultCallback<?> callback) {
		if (callback != null)
			post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public enum ErrorCode {
		NOT_CONNECTED
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED
		}
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T result);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class OperationCallback extends ResultCallback<Object> {
		public abstract void onSuccess();

		@Override
		public final void onSuccess(Object result) {
			onSuccess();
		}
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}
}
