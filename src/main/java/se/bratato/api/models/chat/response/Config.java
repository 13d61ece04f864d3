package se.bratato.api.models.chat.response;

/**
 * The user's chat set-up: the PubNub channels to listen on and the chat limits.
 */
public class Config {

	private String inbound_channel;
	private String notification_channel;
	private String meta_channel;
	/**
	 * Primitive, so it reads 0 when the key is absent.
	 */
	private int image_upload_max_count;
	private Boolean has_offer_conversations;

	public String getInboundChannel() {
		return inbound_channel;
	}

	public String getNotificationChannel() {
		return notification_channel;
	}

	public String getMetaChannel() {
		return meta_channel;
	}

	public int getImageUploadMaxCount() {
		return image_upload_max_count;
	}

	/**
	 * A missing or null flag reads as false.
	 */
	public boolean hasOfferConversations() {
		return has_offer_conversations != null && has_offer_conversations;
	}
}
