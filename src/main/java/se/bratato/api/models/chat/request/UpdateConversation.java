/*
 * Request body updating a conversation's state: last message, seen and delivered times, user,
 * channel, publish flag and blocked flag. Equality and hash cover all seven fields.
 */
package se.bratato.api.models.chat.request;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import se.bratato.api.models.chat.Message;

public class UpdateConversation {

	private Message last_message;
	private String last_seen_at;
	private String last_delivered_at;
	private String user_id;
	private String conversation;
	private Boolean publishMessage;
	private Boolean is_blocked;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		UpdateConversation that = (UpdateConversation) o;
		return new EqualsBuilder()
				.append(last_message, that.last_message)
				.append(last_seen_at, that.last_seen_at)
				.append(last_delivered_at, that.last_delivered_at)
				.append(user_id, that.user_id)
				.append(conversation, that.conversation)
				.append(publishMessage, that.publishMessage)
				.append(is_blocked, that.is_blocked)
				.isEquals();
	}

	public String getChannel() {
		return conversation;
	}

	public String getLastDeliveredAt() {
		return last_delivered_at;
	}

	public String getLastSeenAt() {
		return last_seen_at;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
				.append(last_message)
				.append(last_seen_at)
				.append(last_delivered_at)
				.append(user_id)
				.append(conversation)
				.append(publishMessage)
				.append(is_blocked)
				.toHashCode();
	}

	/**
	 * Treats a null flag as false.
	 */
	public Boolean isBlocked() {
		return is_blocked != null && is_blocked;
	}

	public void setBlocked(Boolean is_blocked) {
		this.is_blocked = is_blocked;
	}

	public void setChannel(String channel) {
		this.conversation = channel;
	}

	public void setLastDeliveredAt(String last_delivered_at) {
		this.last_delivered_at = last_delivered_at;
	}

	/**
	 * Modifies the caller's message by clearing its status, and overwrites the conversation with
	 * that message's channel. A later setChannel call wins over this. Passing null throws
	 * NullPointerException.
	 */
	public void setLastMessage(Message message) {
		this.last_message = message;
		this.last_message.setStatus(null);
		this.conversation = last_message.getChannel();
	}

	public void setLastSeenAt(String time) {
		this.last_seen_at = time;
	}

	public void setPublishMessage(boolean b) {
		this.publishMessage = b;
	}

	public void setUserId(String id) {
		this.user_id = id;
	}

}
