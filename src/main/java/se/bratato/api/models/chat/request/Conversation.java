/*
 * Request body naming a conversation by its ad id. Equality and hash depend only on that id, with
 * null equal only to null.
 */
package se.bratato.api.models.chat.request;

@SuppressWarnings("SimplifiableIfStatement")
public class Conversation {

	private final String adId;

	public Conversation(String adId) {
		this.adId = adId;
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
		return adId != null ? adId.equals(that.adId) : that.adId == null;
	}

	@Override
	public int hashCode() {
		return adId != null ? adId.hashCode() : 0;
	}

}
