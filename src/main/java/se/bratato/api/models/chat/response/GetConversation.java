package se.bratato.api.models.chat.response;

/**
 * The answer of the chat service about one conversation (null when there is none yet).
 */
public class GetConversation {

	/**
	 * The getter passes null through, so callers must check before use.
	 */
	private Conversation conversation;

	public Conversation getConversation() {
		return conversation;
	}
}
