/*
 * Routes PubNub subscription callbacks into the ChatManager given at construction. message picks a
 * branch by comparing the result's channel with the three channels in chatManager.config. It
 * decodes the payload with chatManager.gson, updates the manager and then emits on messagesSubject
 * or stateSubject. status starts a conversation refetch after a reconnect. The remaining callbacks
 * ignore their events.
 */
package app.chat;

import com.google.gson.JsonElement;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;

import se.bratato.api.models.chat.Message;
import se.bratato.api.models.chat.request.UpdateConversation;
import se.bratato.api.models.chat.response.Config;

/**
 * Receives what arrives on the user's PubNub channels and hands it to the {@link ChatManager}:
 * messages on the inbound channel, read/delivered/blocked updates on the meta channel, and
 * notices of new conversations on the notification channel.
 */
final class ChatEventListener extends SubscribeCallback {

    private final ChatManager chatManager;

    ChatEventListener(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void status(PubNub pubnub, PNStatus status) {
        // Status categories other than a reconnect, including errors and disconnects, are ignored.
        if (status.getCategory() == PNStatusCategory.PNReconnectedCategory) {
            // Messages may have been missed while offline
            chatManager.fetchConversations();
        }
    }

    @Override
    public void message(PubNub pubnub, PNMessageResult result) {
        final Config config = chatManager.config;
        final JsonElement payload = result.getMessage();
        // Until the manager has a config, nothing can be routed, so results are dropped. Results
        // without a payload or channel are dropped too, which leaves channel non-null for the
        // equals calls below.
        if (config == null || payload == null || result.getChannel() == null) {
            return;
        }

        final String channel = result.getChannel();
        if (channel.equals(config.getInboundChannel())) {
            final Message message = chatManager.gson.fromJson(payload, Message.class);
            if (chatManager.containsChannel(message.getChannel())) {
                chatManager.onMessageReceived(message);
            } else {
                // The first message of a conversation this device does not know yet
                chatManager.fetchConversations();
            }
            // This emit happens whether or not the conversation was known, so subscribers see
            // every inbound message.
            chatManager.messagesSubject.onNext(message);
        } else if (channel.equals(config.getMetaChannel())) {
            // The update is applied to the manager before stateSubject emits it. isBlocked may be
            // null, and Boolean.TRUE.equals treats null as not blocked.
            final UpdateConversation update = chatManager.gson.fromJson(payload, UpdateConversation.class);
            chatManager.applyConversationUpdate(update);
            if (Boolean.TRUE.equals(update.isBlocked())) {
                chatManager.fetchConversations();
            }
            chatManager.stateSubject.onNext(update);
        } else if (channel.equals(config.getNotificationChannel())) {
            // Payloads on this channel are not decoded; any message here only triggers a refetch.
            chatManager.fetchConversations();
        }
    }

    /**
     * Presence, signal, metadata, membership, message-action and file events are received and
     * ignored.
     */
    @Override
    public void presence(PubNub pubnub, PNPresenceEventResult result) {
    }

    @Override
    public void signal(PubNub pubnub, PNSignalResult result) {
    }

    @Override
    public void uuid(PubNub pubnub, PNUUIDMetadataResult result) {
    }

    @Override
    public void channel(PubNub pubnub, PNChannelMetadataResult result) {
    }

    @Override
    public void membership(PubNub pubnub, PNMembershipResult result) {
    }

    @Override
    public void messageAction(PubNub pubnub, PNMessageActionResult result) {
    }

    @Override
    public void file(PubNub pubnub, PNFileEventResult result) {
    }
}
