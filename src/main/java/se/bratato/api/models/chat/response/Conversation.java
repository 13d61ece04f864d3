/*
 * Models one chat conversation as the chat service returns it: its channel, the participants, the
 * last message and update time, a deleted flag and metadata naming the ad. Identity is the channel
 * name alone, because equals and hashCode ignore every other field. So a conversation whose last
 * message or update time was patched through the chainable setters still matches its older copy in
 * lists and sets. Boxed Boolean flags are read through getters that turn null into false.
 */
package se.bratato.api.models.chat.response;

import java.util.ArrayList;
import java.util.List;

import se.bratato.api.models.chat.Message;

import text.StringUtils;

/**
 * A chat conversation (one PubNub channel) about an ad, as the chat service lists it.
 */
public class Conversation {

	private String channel_name;
	/**
	 * Starts as an empty list, so getParticipants gives a list to iterate unless the field is
	 * later set to null.
	 */
	private List<Participant> participants = new ArrayList<>();
	private Message last_message;
	private String last_updated_at;
	private Boolean is_deleted;
	private Metadata metadata;

	public String getChannelName() {
		return channel_name;
	}

	public List<Participant> getParticipants() {
		return participants;
	}

	public Message getLastMessage() {
		return last_message;
	}

	/**
	 * Returns this so a cached conversation can be patched and passed on in one expression.
	 */
	public Conversation setLastMessage(Message last_message) {
		this.last_message = last_message;
		return this;
	}

	public String getLastUpdatedAt() {
		return last_updated_at;
	}

	public Conversation setLastUpdatedAt(String last_updated_at) {
		this.last_updated_at = last_updated_at;
		return this;
	}

	public boolean isDeleted() {
		// A null flag counts as not deleted.
		return is_deleted != null && is_deleted;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Conversation)) {
			return false;
		}
		Conversation that = (Conversation) o;
		// Two conversations that both have a null channel name are equal.
		return channel_name != null ? channel_name.equals(that.channel_name) : that.channel_name == null;
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, with 0 for a null channel name.
		return channel_name != null ? channel_name.hashCode() : 0;
	}

	/**
	 * What the conversation is about.
	 */
	public static class Metadata {

		private String ad_id;

		public String getAdId() {
			return ad_id;
		}
	}

	/**
	 * One of the two users of a conversation; chat times are epoch milliseconds as strings.
	 */
	public static class Participant {

		private String user_id;
		private String username;
		private String inbound_channel;
		private String meta_channel;
		private String last_seen_at;
		private String last_delivered_at;
		private Boolean is_blocked;
		private Boolean is_suspended;

		public String getUserId() {
			return user_id;
		}

		public String getUsername() {
			return username;
		}

		public String getInboundChannel() {
			return inbound_channel;
		}

		public String getMetaChannel() {
			return meta_channel;
		}

		/**
		 * Stores the time as given, an epoch-millisecond string; the getter below parses it.
		 */
		public void setLastSeenAt(String last_seen_at) {
			this.last_seen_at = last_seen_at;
		}

		public void setLastDeliveredAt(String last_delivered_at) {
			this.last_delivered_at = last_delivered_at;
		}

		public long getLastSeenAtInMillis() {
			// An empty value, as StringUtils.isEmpty judges it, gives 0. Otherwise the string is
			// parsed as epoch milliseconds, e.g. "1500" gives 1500L. A non-numeric string throws
			// NumberFormatException.
			return StringUtils.isEmpty(last_seen_at) ? 0L : Long.parseLong(last_seen_at);
		}

		public long getLastDeliveredAtInMillis() {
			return StringUtils.isEmpty(last_delivered_at) ? 0L : Long.parseLong(last_delivered_at);
		}

		public boolean isBlocked() {
			// A null flag counts as not blocked; isSuspended below treats null the same way.
			return is_blocked != null && is_blocked;
		}

		public boolean isSuspended() {
			return is_suspended != null && is_suspended;
		}
	}
}
