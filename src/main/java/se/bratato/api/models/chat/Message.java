/*
 * Models a chat message: text, optional image and media kind, sender, channel, timestamp string,
 * recipient status and a deletion flag. Values are either set field by field or assembled with
 * MessageBuilder, which stamps the send time when the builder is created. Equality and hash cover
 * seven of the eight fields, leaving out isDeleted.
 */
package se.bratato.api.models.chat;

import com.google.gson.annotations.SerializedName;

import time.TimeUtils;

import text.StringUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import se.bratato.api.models.response.UploadImage;

@SuppressWarnings("SimplifiableIfStatement")
public class Message {
	protected String text;
	protected UploadImage.Image image;
	protected String sender_id;
	protected String timestamp;
	protected String channel;
	/**
	 * Private, so subclasses cannot copy it. It is set only through setStatus or the builder.
	 */
	private RecipientStatus status;
	protected Media media;
	private Boolean isDeleted;

	/**
	 * Exact class comparison means subclasses such as InboundPublishMessage never equal a plain
	 * Message. isDeleted is not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Message message = (Message) o;
		return new EqualsBuilder()
				.append(text, message.text)
				.append(sender_id, message.sender_id)
				.append(timestamp, message.timestamp)
				.append(channel, message.channel)
				.append(status, message.status)
				.append(media, message.media)
				.append(image, message.image)
				.isEquals();
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * Treats a null flag as false, so callers never receive null.
	 */
	public Boolean getDeleted() {
		return isDeleted != null && isDeleted;
	}

	public UploadImage.Image getImage() {
		return image;
	}

	public Media getMedia() {
		return media;
	}

	public String getSenderId() {
		return sender_id;
	}

	public String getSentAt() {
		return timestamp;
	}

	/**
	 * Returns 0 when StringUtils.isEmpty reports the timestamp empty. Otherwise it is parsed as a
	 * long, so "1500" gives 1500L and a non-numeric value throws NumberFormatException.
	 */
	public long getSentAtInMilli() {
		return StringUtils.isEmpty(timestamp) ? 0L : Long.parseLong(timestamp);
	}

	public RecipientStatus getStatus() {
		return status;
	}

	public String getText() {
		return text;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
				.append(text)
				.append(sender_id)
				.append(timestamp)
				.append(channel)
				.append(status)
				.append(media)
				.append(image)
				.toHashCode();
	}

	/**
	 * True only for Media.IMAGE. A null media gives false.
	 */
	public boolean isImageMessage() {
		return media == Media.IMAGE;
	}

	public void setSenderId(String sender_id) {
		this.sender_id = sender_id;
	}

	public void setStatus(RecipientStatus status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * toString returns the same string as the serialized name, here "image".
	 */
	public enum Media {
		@SerializedName("image") IMAGE("image");
		private final String media;

		Media(String media) {
			this.media = media;
		}

		@Override
		public String toString() {
			return media;
		}
	}

	public enum RecipientStatus {
		PENDING,
		SENT,
		DELIVERED,
		READ
	}

	public static class MessageBuilder {
		private final String mSentAt;
		private String mText;
		private String mSenderId;
		private RecipientStatus mStatus;
		private String mChannel;
		private Media mMedia;
		private UploadImage.Image mImage;

		/**
		 * The time is taken when the builder is created, not in build, so every message built from
		 * one builder shares that timestamp.
		 */
		public MessageBuilder() {
			mSentAt = TimeUtils.now();
		}

		public Message build() {
			Message message = new Message();
			message.text = mText;
			message.sender_id = mSenderId;
			message.channel = mChannel;
			message.status = mStatus;
			message.timestamp = mSentAt;
			message.media = mMedia;
			message.image = mImage;
			return message;
		}

		public MessageBuilder setChannel(String mChannel) {
			this.mChannel = mChannel;
			return this;
		}

		public MessageBuilder setImage(UploadImage.Image image) {
			this.mImage = image;
			return this;
		}

		public MessageBuilder setMedia(Media media) {
			this.mMedia = media;
			return this;
		}

		public MessageBuilder setSenderId(String mSenderId) {
			this.mSenderId = mSenderId;
			return this;
		}

		public MessageBuilder setStatus(RecipientStatus mStatus) {
			this.mStatus = mStatus;
			return this;
		}

		public MessageBuilder setText(String text) {
			this.mText = text;
			return this;
		}

		/**
		 * Copies only text, sender, status and timestamp. Channel, media and image stay null
		 * unless their setters are called afterwards.
		 */
		public MessageBuilder(Message message) {
			this.mText = message.text;
			this.mSenderId = message.sender_id;
			this.mStatus = message.status;
			this.mSentAt = message.timestamp;
		}

	}

}
