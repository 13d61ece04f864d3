/*
 * Holds one page of conversations plus a key that tells where the next page starts. The key
 * carries a user id, an update time and a channel name.
 */
package se.bratato.api.models.chat.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's conversations; the key tells where the next page starts.
 */
public class GetConversations {

	/**
	 * Defaults to an empty list, so callers can iterate without a null check unless the field is
	 * set to null.
	 */
	private List<Conversation> conversations = new ArrayList<>();
	private LastEvaluatedKey last_evaluated_key;

	public List<Conversation> getConversations() {
		return conversations;
	}

	public LastEvaluatedKey getLastEvaluatedKey() {
		return last_evaluated_key;
	}

	/**
	 * Its three values are only read back through getters, to ask for the page that follows.
	 */
	public static class LastEvaluatedKey {

		private String user_id;
		private String last_updated_at;
		private String channel_name;

		public String getUserId() {
			return user_id;
		}

		public String getLastUpdatedAt() {
			return last_updated_at;
		}

		public String getChannelName() {
			return channel_name;
		}
	}
}
