// Stand-in for the RongCloud IM SDK: one row of the current user's conversation list.
package io.rong.imlib.model;

public class Conversation {
	private final ConversationType conversationType;
	private final String targetId;
	private String conversationTitle;
	private MessageContent latestMessage;
	private long receivedTime;
	private long sentTime;
	private int unreadMessageCount;
	private boolean top;
	private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	public MessageContent getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(MessageContent latestMessage) {
		this.latestMessage = latestMessage;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public ConversationNotificationStatus getNotificationStatus() {
		return notificationStatus;
	}

	public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
		this.notificationStatus = notificationStatus;
	}

	public enum ConversationType {
		PRIVATE("private"), GROUP("group");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		/** The path segment of the conversation Uri. */
		public String getName() {
			return name;
		}
	}

	public enum ConversationNotificationStatus {
		DO_NOT_DISTURB, NOTIFY
	}
}
