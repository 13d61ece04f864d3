/*
 * Request body listing the channel names of the conversations to delete, taken from response
 * Conversation objects.
 */
package se.bratato.api.models.chat.request;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("SimplifiableIfStatement")
public class DeleteConversations {

	private final List<String> conversations = new ArrayList<>();

	/**
	 * Names are added in the set's iteration order and duplicates are kept. Since list equality
	 * depends on order, equal sets that iterate differently can produce unequal requests.
	 */
	public DeleteConversations(Set<se.bratato.api.models.chat.response.Conversation> set) {
		for (se.bratato.api.models.chat.response.Conversation item : set) {
			conversations.add(item.getChannelName());
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DeleteConversations)) {
			return false;
		}
		DeleteConversations that = (DeleteConversations) o;
		return conversations != null ? conversations.equals(that.conversations) : that.conversations == null;
	}

	@Override
	public int hashCode() {
		return conversations != null ? conversations.hashCode() : 0;
	}

}
