package se.bratato.api.models.chat.response;

import java.util.ArrayList;
import java.util.List;

import se.bratato.api.models.chat.Message;

/**
 * One page of the messages of a conversation.
 */
public class GetMessages {

	/**
	 * Starts empty, so a response without the key yields an empty list.
	 */
	private List<Message> messages = new ArrayList<>();

	public List<Message> getMessages() {
		return messages;
	}
}
