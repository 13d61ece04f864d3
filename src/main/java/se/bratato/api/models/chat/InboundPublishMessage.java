/*
 * Builds an inbound chat message that carries push-notification payloads for both Android (FCM)
 * and iOS (APNs) next to the ordinary message fields. The copy constructor takes the message
 * fields from an existing Message, and setData then fills both payloads from a single
 * NotificationData. The Android side just wraps that data. The iOS side is assembled from alert,
 * aps, push-entry and target objects. Every nested class is a mutable holder with its own equals
 * and hashCode, and these feed into this class's equality.
 */
package se.bratato.api.models.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class InboundPublishMessage extends Message {

	/**
	 * Null until setData runs. Along with pn_fcm, it takes part in equals and hashCode.
	 */
	private IosPnApns pn_apns;
	private AndroidFcm pn_fcm;

	/**
	 * Copies six fields from the given message. Status and isDeleted are private in Message, so
	 * they are not copied and stay null here.
	 */
	public InboundPublishMessage(Message message) {
		super();
		this.text = message.text;
		this.sender_id = message.sender_id;
		this.timestamp = message.timestamp;
		this.channel = message.channel;
		this.media = message.media;
		this.image = message.image;
	}

	/**
	 * The instanceof check lets subclasses through, but super.equals then compares exact classes,
	 * so a plain Message never equals an InboundPublishMessage. Both payloads are compared with
	 * null meaning equal only to null.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof InboundPublishMessage)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		InboundPublishMessage that = (InboundPublishMessage) o;
		if (pn_apns != null ? !pn_apns.equals(that.pn_apns) : (that.pn_apns != null)) {
			return false;
		}
		return pn_fcm != null ? pn_fcm.equals(that.pn_fcm) : that.pn_fcm == null;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = (31 * result) + (pn_apns != null ? pn_apns.hashCode() : 0);
		result = (31 * result) + (pn_fcm != null ? pn_fcm.hashCode() : 0);
		return result;
	}

	/**
	 * Replaces both payloads on every call. data must be non-null because its fields are read
	 * directly. The same data object is shared by reference into the FCM payload, while only its
	 * title and body are copied into the APNs alert.
	 */
	public void setData(NotificationData data) {
		pn_fcm = new AndroidFcm();
		pn_fcm.setData(data);
		pn_apns = new IosPnApns();
		IosAps aps = new IosAps();
		AlertData aps_alert = new AlertData();
		aps_alert.setBody(data.body);
		aps_alert.setTitle(data.title);
		aps.setAlert(aps_alert);
		// Both image fields are required. With imageBaseUrl "b" and imageId null, neither
		// mutable-content nor any image field is set on the APNs payload.
		if (data.imageBaseUrl != null && data.imageId != null) {
			aps.setMutableContent();
			pn_apns.setImageBaseUrl(data.imageBaseUrl);
			pn_apns.setImageId(data.imageId);
		}
		pn_apns.setAps(aps);
		// The push list always holds exactly one entry, and that entry has exactly one target with
		// the fixed topic.
		List<PNPIosPush> pnp_push_list = new ArrayList<>();
		List<Target> targets = new ArrayList<>();
		targets.add(new Target().setTopic());
		pnp_push_list.add(new PNPIosPush().setTargets(targets));
		pn_apns.setPnPush(pnp_push_list);
	}

	public static class AndroidFcm {
		private NotificationData data;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof AndroidFcm)) {
				return false;
			}
			AndroidFcm that = (AndroidFcm) o;
			return data != null ? data.equals(that.data) : that.data == null;

		}

		@Override
		public int hashCode() {
			return data != null ? data.hashCode() : 0;
		}

		public void setData(NotificationData data) {
			this.data = data;
		}

	}

	/**
	 * Equality uses exact class comparison and covers all six fields. It is shared by reference
	 * into AndroidFcm, so setting a field later also changes the FCM payload.
	 */
	public static class NotificationData {
		private String title;
		private String body;
		private String imageBaseUrl;
		private String imageId;
		private String receiver;
		private String time;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			NotificationData that = (NotificationData) o;
			return Objects.equals(title, that.title) && Objects.equals(body, that.body) && Objects.equals(imageBaseUrl, that.imageBaseUrl) &&
					Objects.equals(imageId, that.imageId) && Objects.equals(receiver, that.receiver) && Objects.equals(time, that.time);
		}

		@Override
		public int hashCode() {
			return Objects.hash(title, body, imageBaseUrl, imageId, receiver, time);
		}

		public void setBody(String body) {
			this.body = body;
		}

		public void setImageBaseUrl(String imageBaseUrl) {
			this.imageBaseUrl = imageBaseUrl;
		}

		public void setImageId(String imageId) {
			this.imageId = imageId;
		}

		public void setReceiver(String receiver) {
			this.receiver = receiver;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * Equality and hash cover only aps and pn_push. Two payloads that differ only in
	 * image_base_url or image_id compare equal.
	 */
	public static class IosPnApns {
		private List<PNPIosPush> pn_push;
		private IosAps aps;
		@SerializedName("image_base_url")
		private String imageBaseUrl;
		@SerializedName("image_id")
		private String imageId;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof IosPnApns)) {
				return false;
			}
			IosPnApns iosPnApns = (IosPnApns) o;
			return new EqualsBuilder().append(aps, iosPnApns.aps).append(pn_push, iosPnApns.pn_push).isEquals();
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder(17, 37).append(aps).append(pn_push).toHashCode();
		}

		public void setAps(IosAps aps) {
			this.aps = aps;
		}

		public void setImageBaseUrl(String imageBaseUrl) {
			this.imageBaseUrl = imageBaseUrl;
		}

		public void setImageId(String imageId) {
			this.imageId = imageId;
		}

		public void setPnPush(List<PNPIosPush> pn_push) {
			this.pn_push = pn_push;
		}

	}

	/**
	 * The three final fields never change, so in practice equality and hash vary only with
	 * targets.
	 */
	public static class PNPIosPush {
		private final String push_type = "alert";
		private final String auth_method = "token";
		private final String version = "v2";
		private List<Target> targets;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof PNPIosPush)) {
				return false;
			}
			PNPIosPush that = (PNPIosPush) o;
			return new EqualsBuilder().append(push_type, that.push_type).append(auth_method, that.auth_method)
					.append(targets, that.targets).append(version, that.version).isEquals();
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder(17, 37).append(push_type).append(auth_method).append(targets).append(version).toHashCode();
		}

		public PNPIosPush setTargets(List<Target> targets) {
			this.targets = targets;
			return this;
		}

	}

	/**
	 * environment is fixed, and topic stays null until setTopic is called.
	 */
	public static class Target {
		private final String environment = "production";
		private String topic;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Target)) {
				return false;
			}
			Target target = (Target) o;
			return new EqualsBuilder()
					.append(environment, target.environment)
					.append(topic, target.topic)
					.isEquals();
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder(17, 37)
					.append(environment)
					.append(topic)
					.toHashCode();
		}

		/**
		 * Sets the topic to a fixed constant and returns this, so it can be chained inside
		 * setData.
		 */
		public Target setTopic() {
			this.topic = "se.bratato.bikroy";
			return this;
		}

	}

	/**
	 * mutableContent stays null unless setMutableContent sets it to 1. Equality and hash look only
	 * at alert.
	 */
	public static class IosAps {
		@SerializedName("mutable-content")
		private Integer mutableContent;
		private AlertData alert;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof IosAps)) {
				return false;
			}
			IosAps iosAps = (IosAps) o;
			return Objects.equals(alert, iosAps.alert);
		}

		@Override
		public int hashCode() {
			return alert != null ? alert.hashCode() : 0;
		}

		public void setAlert(AlertData alert) {
			this.alert = alert;
		}

		public void setMutableContent() {
			mutableContent = 1;
		}

	}

	/**
	 * Equality uses exact class comparison on title and body, null-tolerant through
	 * Objects.equals.
	 */
	public static class AlertData {
		private String title;
		private String body;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			AlertData that = (AlertData) o;
			return Objects.equals(title, that.title) && Objects.equals(body, that.body);
		}

		@Override
		public int hashCode() {
			return Objects.hash(title, body);
		}

		public void setBody(String body) {
			this.body = body;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
