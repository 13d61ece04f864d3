/*
 * Keeps the signed-in user's chat session: a PubNub client, the chat service config, a short-lived
 * access token and a sorted, in-memory cache of conversations. connect() creates the client, gets
 * a valid token and the config, then setPubNubToken schedules a refresh, fetches conversations and
 * subscribes to the user's inbound, meta and notification channels. REST calls through ApiWrapper
 * load, page, create, update, block and delete conversations, while PubNub publishes carry
 * messages and read or delivery receipts to the other participant's channels. Changes reach the UI
 * through RxJava PublishSubjects, and disconnect() undoes the session and removes FCM push
 * registration.
 */
package app.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.bikroy.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.access_manager.v3.PNToken;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;

import account.AccountManager;

import app.common.ui.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import time.TimeUtils;

import io.reactivex.rxjava3.subjects.PublishSubject;

import text.StringUtils;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.BratatoApplication;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.chat.InboundPublishMessage;
import se.bratato.api.models.chat.Message;
import se.bratato.api.models.chat.request.BlockUsers;
import se.bratato.api.models.chat.request.DeleteConversations;
import se.bratato.api.models.chat.request.UpdateConversation;
import se.bratato.api.models.chat.response.AuthToken;
import se.bratato.api.models.chat.response.Config;
import se.bratato.api.models.chat.response.Conversation;
import se.bratato.api.models.chat.response.GetConversation;
import se.bratato.api.models.chat.response.GetConversations;

import toast.MessageColor;
import toast.Toaster;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.notify.NotificationStore;

/**
 * A single-constant enum, so the whole app shares one chat session through INSTANCE and all state
 * below is process-wide.
 */
public enum ChatManager {
    INSTANCE;

    /**
     * Package-private so other classes in this package can reuse one Gson instance.
     */
    final Gson gson = new GsonBuilder().create();

    /**
     * Bound to the main looper, so token refreshes and publish callbacks posted here run on the UI
     * thread, where the conversation list is also read and changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AuthToken authToken;
    private boolean loading;
    /**
     * Cursor returned by the last page request; loadMoreConversations turns it into the next page
     * query, and a null value or null channel name means there are no more pages.
     */
    private GetConversations.LastEvaluatedKey lastEvaluatedKey;
    /**
     * The pending token-refresh callback, kept so it can be cancelled before a new one is posted
     * or on disconnect.
     */
    private Runnable refreshTask;
    private PubNub pubNub;
    private ChatEventListener eventListener;
    /**
     * Null until the chat config loads; many methods return early or report not ready while it is
     * null.
     */
    Config config;
    /**
     * Query value appended as kind=offer when offerOnly is set.
     */
    private final String kind = "offer";
    private boolean offerOnly;

    /**
     * The cached conversations; notifyConversationsChanged sorts it in place and emits this same
     * list object, not a copy.
     */
    private final ArrayList<Conversation> conversations = new ArrayList<>();
    /**
     * Holds the REST subscriptions so disconnect() can dispose any still in flight through
     * clear().
     */
    final CompositeDisposable subscriptions = new CompositeDisposable();

    private boolean unauthorized;

    /**
     * Emits the live conversations list after every change that goes through
     * notifyConversationsChanged.
     */
    private final PublishSubject<List<Conversation>> conversationsSubject = PublishSubject.create();
    /**
     * Package-private so other classes in this package can emit on these subjects; nothing in this
     * enum does.
     */
    final PublishSubject messagesSubject = PublishSubject.create();
    final PublishSubject stateSubject = PublishSubject.create();
    /**
     * Emits a plain Object as a bare "something changed" signal alongside each conversations
     * emission.
     */
    private final PublishSubject refreshSubject = PublishSubject.create();
    /**
     * Emits Pair(connected, error): (true, null) once a token is in place, (false, throwable) when
     * getting one fails.
     */
    private final PublishSubject authSubject = PublishSubject.create();

    /**
     * Empty callback used for fire-and-forget publishes whose outcome is not needed.
     */
    private static void ignorePublishResult(PNPublishResult msg, PNStatus status) {

    }

    /**
     * Conversations without a last message are skipped, so an empty or message-less list yields
     * false.
     */
    public boolean hasUnreadMessages() {
        for (Conversation conversation : conversations) {
            if (conversation.getLastMessage() != null && hasUnread(conversation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unread means the newest message came from someone else and was sent after the local
     * participant last looked; own messages never count as unread.
     */
    public boolean hasUnread(Conversation conversation) {
        if (conversation == null || conversation.getLastMessage() == null) {
            return false;
        }
        Conversation.Participant localParticipant = findLocalParticipant(conversation);
        return !conversation.getLastMessage().getSenderId().equals(localParticipant.getUserId()) &&
                conversation.getLastMessage().getSentAtInMilli() > localParticipant.getLastSeenAtInMillis();
    }

    /**
     * Checks the blocked flag of the first participant whose id differs from the signed-in
     * account; with no such participant it returns false.
     */
    public boolean isRemoteBlocked(Conversation conversation) {
        for (Conversation.Participant p : conversation.getParticipants()) {
            if (!p.getUserId().equals(AccountManager.INSTANCE.getAccountId())) {
                return p.isBlocked();
            }
        }
        return false;
    }

    /**
     * Unlike isRemoteBlocked, this guards against a null conversation, returning false for it.
     */
    public boolean isOtherUserBlocked(Conversation conversation) {
        return conversation != null && findRemoteParticipant(conversation).isBlocked();
    }

    public boolean isOtherUserSuspended(Conversation conversation) {
        return conversation != null && findRemoteParticipant(conversation).isSuspended();
    }

    /**
     * Reads the blocked flag of the signed-in user's own participant entry.
     */
    public boolean isParticipantBlocked(Conversation conversation) {
        return conversation != null && findLocalParticipant(conversation).isBlocked();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isOfferOnly() {
        return offerOnly;
    }

    /**
     * Changing the filter immediately refetches the first page, replacing the cached list.
     */
    public void setOfferOnly(boolean offerOnly) {
        this.offerOnly = offerOnly;
        fetchConversations();
    }

    /**
     * False while a fetch or page load is running, which keeps page requests from overlapping.
     */
    public boolean canLoad() {
        return AccountManager.INSTANCE.isLoggedIn() && !loading && config != null;
    }

    public boolean isUnauthorized() {
        return unauthorized;
    }

    /**
     * True when the user is signed in and the chat configuration is loaded.
     */
    public boolean isReady() {
        return AccountManager.INSTANCE.isLoggedIn() && config != null;
    }

    /**
     * True when the chat service refused the user's conversations (401).
     */
    public static boolean isConversationBlocked() {
        return INSTANCE.unauthorized;
    }

    /**
     * Emits a Pair of (connected, error) each time the chat connects or fails to.
     */
    public Observable conversationUpdates() {
        return authSubject;
    }

    /**
     * Emits each time the conversations (and so their unread state) change.
     */
    public Observable unreadUpdates() {
        return refreshSubject;
    }

    /**
     * Runs on the main thread because sendMessage posts it through the handler. On success the
     * server is told the message was sent and seen at its send time, and the cached conversation
     * gets it as last message.
     */
    private void handlePublishResult(Message message, MessageListener messageListener, Conversation
            conversation, PNPublishResult result, PNStatus status) {
        if (!status.isError()) {
            UpdateConversation updateBatch = new UpdateConversation();
            updateBatch.setPublishMessage(true);
            updateBatch.setLastMessage(message);
            updateBatch.setLastSeenAt(message.getSentAt());
            updateConversation(updateBatch, messageListener);
            updateLastMessage(conversation.getChannelName(), message);
            if (messageListener != null)
                messageListener.onSuccess(message);
        } else if (403 == status.getStatusCode() && messageListener != null) {
            if (!isTokenValid(authToken.getIdentityToken())) {
                fetchAuthToken();
                messageListener.onError();
            } else {
                messageListener.onError();
                fetchConversations();
            }
        } else if (401 == status.getStatusCode() && messageListener != null) {
            messageListener.onError();
        } else {
            Logger.error(ChatManager.class, String.format("Fail to publish on Inbound channel = %s with Error code %s",
                    getInboundChannel(conversation), status.getStatusCode()));
        }
    }

    /**
     * Two paths: a cached token still valid for two more minutes only needs the config, otherwise
     * a new token is fetched first and the config after it. Both end in initWithToken and an
     * authSubject emission.
     */
    public void connect() {
        try {
            initPubNub();
        } catch (PubNubException e) {
            e.printStackTrace();
        }
        // initPubNub may have thrown, leaving no client; nothing else can proceed without one.
        if (pubNub == null) {
            return;
        }
        AuthToken token = AccountManager.INSTANCE.getChatToken();
        if (token != null && isTokenValid(token.getIdentityToken())) {
            authToken = token;
            ApiWrapper
                    .getChatConfig()
                    .subscribe(config -> onConfigLoaded((Config) config), new ErrorHandler());
        } else {
            // flatMap chains the config request after the token refresh, so onConfigAndTokenLoaded
            // sees both before onTokenReady emits success.
            AccountManager.INSTANCE.refreshChatToken()
                    .flatMap(newToken -> fetchChatConfig((AuthToken) newToken))
                    .subscribe(o -> onTokenReady(), new ErrorHandler() {
                        @Override
                        public void accept(Throwable throwable) {
                            super.accept(throwable);
                            // Only this path reports a failure to authSubject; a failed config
                            // request on the cached-token path goes to the default ErrorHandler
                            // alone.
                            authSubject.onNext(new Pair<>(false, throwable));
                        }
                    });
        }
    }

    /**
     * Maps the config response through onConfigAndTokenLoaded, so the token and config are stored
     * and the client set up inside the stream.
     */
    private Observable fetchChatConfig(AuthToken authToken) {
        return ApiWrapper
                .getChatConfig()
                .map(config -> onConfigAndTokenLoaded(authToken, (Config) config));
    }

    private void onTokenReady() {
        authSubject.onNext(new Pair<>(true, null));
    }

    /**
     * A PubNubException from setup is dropped here, and the stream still continues to
     * onTokenReady; the returned Object only lets the map step emit a value.
     */
    private Object onConfigAndTokenLoaded(AuthToken authToken, Config config) {
        this.authToken = authToken;
        this.config = config;
        try {
            initWithToken(authToken.getIdentityToken());
        } catch (PubNubException ignored) {

        }

        return new Object();
    }

    /**
     * Used on the cached-token path, where authToken was set before the config request; success is
     * emitted even if setup threw.
     */
    private void onConfigLoaded(Config config) {
        this.config = config;
        try {
            initWithToken(authToken.getIdentityToken());
        } catch (PubNubException ignored) {

        }

        authSubject.onNext(new Pair<>(true, null));
    }

    public boolean hasOfferConversations() {
        return config != null && config.hasOfferConversations();
    }

    /**
     * Used after a scheduled or 403-triggered refresh: installing the token also reschedules the
     * next refresh, refetches conversations and resubscribes.
     */
    private void onAuthTokenReceived(AuthToken authToken) {
        this.authToken = authToken;
        String token = authToken.getIdentityToken();
        try {
            setPubNubToken(token);
            authSubject.onNext(new Pair<>(true, null));
        } catch (PubNubException ignored) {

        }
    }

    private void refreshToken() {
        fetchAuthToken();
    }

    /**
     * On failure only authSubject is told; no retry is scheduled.
     */
    private void fetchAuthToken() {
        AccountManager.INSTANCE.refreshChatToken()
                .subscribe(token -> onAuthTokenReceived((AuthToken) token), new ErrorHandler() {
                    @Override
                    public void accept(Throwable throwable) {
                        authSubject.onNext(new Pair<>(false, throwable));
                    }
                });
    }

    // A token counts as valid until two minutes before its TTL runs out.
    private boolean isTokenValid(String token) {
        // Parsing needs the client, so before initPubNub every token counts as invalid.
        if (pubNub == null || token == null)
            return false;
        try {
            PNToken pnToken = pubNub.parseToken(token);
            long currentTime = System.currentTimeMillis() / 1000;
            // Timestamp is in seconds and TTL in minutes; e.g. timestamp 1,000 and TTL 60 give
            // 1,000 + 58 × 60 = 4,480, so the token is treated as valid while the current second
            // is below 4,480.
            long ttl = pnToken.getTimestamp() + TimeUnit.MINUTES.toSeconds(pnToken.getTtl() - 2);
            return ttl > currentTime;
        } catch (PubNubException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registration happens only once per account: the store flag is set after PubNub confirms and
     * cleared on disconnect.
     */
    private void registerPushToken() {
        if (!NotificationStore.INSTANCE.isSeen(AccountManager.INSTANCE.getAccountId())) {
            FirebaseMessaging
                    .getInstance()
                    .getToken()
                    .addOnCompleteListener(this::onFcmTokenReceived);
        }
    }

    private void onFcmTokenReceived(Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }

        registerPush(task.getResult());
    }

    /**
     * Registers this device's FCM token for pushes on the inbound and notification channels only;
     * the meta channel carries receipts and gets no pushes. Does nothing before the client and
     * config exist.
     */
    public void registerPush(String deviceToken) {
        if (pubNub == null || deviceToken == null || config == null) {
            return;
        }
        pubNub.addPushNotificationsOnChannels()
                .pushType(PNPushType.FCM)
                .channels(Arrays.asList(config.getInboundChannel(), config.getNotificationChannel()))
                .deviceId(deviceToken)
                .async((result, status) -> logPushRegistration(result, status));
    }

    private static void logPushRegistration(PNPushAddChannelResult result, PNStatus status) {
        if (status.isError()) {
            String error = String.format("Fail to register with FCM with error code: %s, Error info: %s",
                    status.getStatusCode(), status.getErrorData().getInformation());
            Logger.log(ChatManager.class, error);
        } else {
            // Marking the account as seen here stops registerPushToken from asking for the FCM
            // token again on later connects.
            NotificationStore.INSTANCE.markSeen(AccountManager.INSTANCE.getAccountId());
        }
    }

    /**
     * Every token install, first or refreshed, restarts the refresh timer, reloads the first page
     * of conversations and rebuilds the channel subscriptions. subscribeChannels reads config, so
     * config must be set before this runs.
     */
    private void setPubNubToken(String token) throws PubNubException {
        if (pubNub == null) {
            return;
        }
        pubNub.setToken(token);
        PNToken pnToken = pubNub.parseToken(token);
        long timeout = pnToken.getTtl();
        scheduleTokenRefresh(timeout);
        fetchConversations();
        subscribeChannels();
    }

    // Fetches a new token two minutes before the current one expires.
    private void scheduleTokenRefresh(long timeout) {
        // Cancelling the old callback keeps at most one refresh pending.
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        refreshTask = this::refreshToken;
        // E.g. a 60-minute TTL posts the refresh after 58 minutes, 3,480,000 ms, matching the
        // margin isTokenValid uses.
        handler.postDelayed(refreshTask, TimeUnit.MINUTES.toMillis(timeout - 2));
    }

    private void subscribeChannels() {
        // Drops every current subscription first so resubscribing after a token change starts from
        // a known set.
        pubNub.unsubscribe()
                .channels(pubNub.getSubscribedChannels())
                .execute();
        // The previous listener is removed before a new one is added, so events are not delivered
        // twice.
        if (eventListener != null) {
            pubNub.removeListener(eventListener);
        }
        eventListener = new ChatEventListener(this);
        pubNub.addListener(eventListener);
        pubNub
                .subscribe()
                .channels(Arrays.asList(config.getInboundChannel(), config.getMetaChannel(), config.getNotificationChannel()))
                .execute();
    }

    /**
     * An empty string stands in when the conversation has no participant other than the signed-in
     * user; the same holds for the next three helpers.
     */
    private String getInboundChannel(Conversation conversation) {
        Conversation.Participant participant = findRemoteParticipant(conversation);
        return participant == null ? "" : participant.getInboundChannel();
    }

    public String getRemoteUserId(Conversation conversation) {
        Conversation.Participant participant = findRemoteParticipant(conversation);
        return participant == null ? "" : participant.getUserId();
    }

    public String getRemoteUsername(Conversation conversation) {
        Conversation.Participant participant = findRemoteParticipant(conversation);
        return participant == null ? "" : participant.getUsername();
    }

    private String getMetaChannel(Conversation conversation) {
        Conversation.Participant participant = findRemoteParticipant(conversation);
        return participant == null ? "" : participant.getMetaChannel();
    }

    /**
     * The remote participant is the first whose id differs from the signed-in account; null if
     * there is none.
     */
    private Conversation.Participant findRemoteParticipant(Conversation conversation) {
        for (Conversation.Participant participant : conversation.getParticipants()) {
            if (!participant.getUserId().equals(AccountManager.INSTANCE.getAccountId())) {
                return participant;
            }
        }
        return null;
    }

    private Conversation.Participant findLocalParticipant(Conversation conversation) {
        for (Conversation.Participant participant : conversation.getParticipants()) {
            if (participant.getUserId().equals(AccountManager.INSTANCE.getAccountId())) {
                return participant;
            }
        }
        return null;
    }

    /**
     * The cached conversation, if found, takes the message and its send time as last update.
     */
    private void updateLastMessage(String channelName, Message message) {
        Conversation conversation = findConversation(channelName);
        if (conversation != null) {
            conversation.setLastMessage(message).setLastUpdatedAt(message.getSentAt());
        }

        // When this channel already heads the list, or the list is empty, no change is emitted.
        if (!conversations.isEmpty() && !conversations.get(0).getChannelName().equals(channelName)) {
            notifyConversationsChanged();
        }
    }

    private Conversation findConversation(String channelName) {
        for (Conversation conversation : conversations) {
            if (conversation.getChannelName().equals(channelName)) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * An incoming message updates the cached conversation, tells the server it was delivered now,
     * and, for a cached conversation only, publishes that receipt to the sender's meta channel.
     * The list is re-sorted and emitted even for unknown channels.
     */
    final void onMessageReceived(Message message) {
        Conversation conversation = null;

        for (Conversation c : conversations) {
            if (c.getChannelName().equals(message.getChannel())) {
                conversation = c;
                conversation.setLastMessage(message);
                conversation.setLastUpdatedAt(message.getSentAt());
                break;
            }
        }
        UpdateConversation updateBatch = new UpdateConversation();
        updateBatch.setLastDeliveredAt(TimeUtils.now());
        updateBatch.setChannel(message.getChannel());
        updateConversation(updateBatch, null);
        if (conversation != null) {
            publishConversationUpdate(conversation, updateBatch);
        }

        notifyConversationsChanged();
    }

    /**
     * Applies a receipt from the other side to the remote participant of the first matching
     * conversation; empty timestamps leave the stored values untouched. It emits nothing.
     */
    final void applyConversationUpdate(UpdateConversation batch) {
        for (Conversation c : conversations) {
            if (c.getChannelName().equals(batch.getChannel())) {
                Conversation.Participant participant = findRemoteParticipant(c);
                if (!StringUtils.isEmpty(batch.getLastDeliveredAt())) {
                    participant.setLastDeliveredAt(batch.getLastDeliveredAt());
                }
                if (!StringUtils.isEmpty(batch.getLastSeenAt())) {
                    participant.setLastSeenAt(batch.getLastSeenAt());
                }
                break;
            }
        }
    }

    /**
     * Local-only update of the signed-in user's last-seen time; the server is updated separately
     * by markConversationRead.
     */
    private void markParticipantRead(Conversation conversation) {
        for (Conversation.Participant participant : conversation.getParticipants()) {
            if (participant.getUserId().equals(AccountManager.INSTANCE.getAccountId())) {
                participant.setLastSeenAt(TimeUtils.now());
            }
        }
    }

    /**
     * Token first, since setPubNubToken fetches conversations and subscribes; push registration
     * follows.
     */
    private void initWithToken(String token) throws PubNubException {
        setPubNubToken(token);
        registerPushToken();
    }

    /**
     * Builds the client once; later calls keep the existing one until disconnect() clears it.
     */
    private void initPubNub() throws PubNubException {
        if (pubNub != null) {
            return;
        }
        PNConfiguration pnConfiguration = new PNConfiguration(AccountManager.INSTANCE.getAccountId());
        pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        // The account id is used as the PubNub user id, so presence and publishes are tied to the
        // signed-in user.
        pnConfiguration.setUuid(AccountManager.INSTANCE.getAccountId());
        pnConfiguration.setSecure(true);
        // Leave events are not sent when channels are unsubscribed.
        pnConfiguration.setSuppressLeaveEvents(true);
        pubNub = new PubNub(pnConfiguration);
    }

    /**
     * Resets the unauthorized flag on every attempt; only a 401 response sets it again. The query
     * is null for all conversations or "?kind=offer" when offerOnly is set.
     */
    final void fetchConversations() {
        loading = true;
        unauthorized = false;
        String query = offerOnly ? "?kind=" + kind : null;
        subscriptions.add(
                ApiWrapper.
                        getAllConversations(query)
                        .subscribe(o -> applyConversations((GetConversations) o), new ErrorHandler() {
                            @Override
                            protected void onCode(int code) {
                                loading = false;
                                if (401 == code) {
                                    unauthorized = true;
                                }
                            }
                        })
        );
    }

    /**
     * A first-page response replaces the whole cache: it clears the list, adds the page and then
     * drops entries flagged as deleted.
     */
    private void applyConversations(GetConversations যোগাযোগ) {
        clearConversations();
        loading = false;
        lastEvaluatedKey = যোগাযোগ.getLastEvaluatedKey();
        List<Conversation> deleted = new ArrayList<>();
        this.conversations.addAll(যোগাযোগ.getConversations());
        for (Conversation conversation : conversations) {
            if (conversation.isDeleted()) {
                deleted.add(conversation);
            }
        }
        conversations.removeAll(deleted);
        notifyConversationsChanged();
    }

    /**
     * Sorts in place before emitting, so subscribers see the list in TimeUtils.sort order.
     */
    public void notifyConversationsChanged() {
        TimeUtils.sort(conversations);
        conversationsSubject.onNext(conversations);
        refreshSubject.onNext(new Object());
    }

    public void clearConversations() {
        this.conversations.clear();
    }

    public boolean hasMorePages() {
        return lastEvaluatedKey != null && lastEvaluatedKey.getChannelName() != null;
    }

    public Observable getRefreshObservable() {
        return refreshSubject;
    }

    /**
     * E.g. a key with user u1, time t and channel c gives
     * "?user_id=u1&last_updated_at=t&channel_name=c", plus "&kind=offer" when offerOnly is set.
     * Without a key the query is null and the first page is requested again.
     */
    public void loadMoreConversations() {
        loading = true;
        String query = null;
        if (lastEvaluatedKey != null && lastEvaluatedKey.getChannelName() != null) {
            query = "?user_id=" + lastEvaluatedKey.getUserId() +
                    "&last_updated_at=" + lastEvaluatedKey.getLastUpdatedAt() +
                    "&channel_name=" + lastEvaluatedKey.getChannelName() +
                    (offerOnly ? "&kind=" + kind : "");
        }
        subscriptions.add(
                ApiWrapper
                        .getAllConversations(query)
                        .subscribe(o -> appendConversations((GetConversations) o), new ErrorHandler() {
                            @Override
                            protected void onCode(int code) {
                                loading = false;
                                // Unlike the first-page fetch, a failed page shows a red toast to
                                // the user.
                                new Toaster(BratatoApplication.appContext, MessageColor.RED).show(R.string.conversations_layer_error_title);
                            }
                        })
        );
    }

    /**
     * New pages are merged rather than replacing the list: conversations whose channel is already
     * cached are not added again.
     */
    private void appendConversations(GetConversations page) {
        loading = false;
        lastEvaluatedKey = page.getLastEvaluatedKey();
        List<Conversation> deleted = new ArrayList<>();
        for (Conversation conversation : page.getConversations()) {
            if (!containsChannel(conversation.getChannelName())) {
                conversations.add(conversation);
            }
            if (conversation.isDeleted()) {
                deleted.add(conversation);
            }
        }
        conversations.removeAll(deleted);
        notifyConversationsChanged();
    }

    /**
     * Conversations are identified by channel name throughout this class.
     */
    final boolean containsChannel(String channelName) {
        for (Conversation c : conversations) {
            if (c.getChannelName().equals(channelName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored chat token is cleared even when no client exists. The client reference is copied
     * before the field is nulled so the asynchronous FCM callback can still remove push channels
     * on it.
     */
    public void disconnect() {
        AccountManager.INSTANCE.clearChatToken();
        if (pubNub == null) {
            return;
        }
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
        unsubscribeAll();

        PubNub pubNub = this.pubNub;
        this.pubNub = null;
        FirebaseMessaging
                .getInstance()
                .getToken()
                .addOnCompleteListener(task -> removePushChannels(pubNub, task));
        // Clearing the seen flag makes the next connect register push again.
        NotificationStore.INSTANCE.clearSeen(AccountManager.INSTANCE.getAccountId());
        subscriptions.clear();
    }

    private void removePushChannels(PubNub pubNub, Task<String> task) {
        // Relies on config still being set, which disconnect leaves in place.
        if (task.isSuccessful() && config != null) {
            pubNub.removePushNotificationsFromChannels()
                    .pushType(PNPushType.FCM)
                    .channels(Arrays.asList(config.getInboundChannel(), config.getNotificationChannel()))
                    .deviceId(task.getResult())
                    .async((result, status) -> ignoreRemoveResult(result, status));
        }
    }

    private static void ignoreRemoveResult(PNPushRemoveChannelResult result, PNStatus status) {
    }

    /**
     * Zero until the config has loaded.
     */
    public int getImageUploadMaxCount() {
        if (config == null) {
            return 0;
        }
        return config.getImageUploadMaxCount();
    }

    /**
     * Also empties the conversation cache, but only when a client and config exist.
     */
    public void unsubscribeAll() {
        if (pubNub != null && config != null) {
            conversations.clear();
            pubNub
                    .unsubscribe()
                    .channels(Arrays.asList(config.getInboundChannel(), config.getMetaChannel(), config.getNotificationChannel()))
                    .execute();
        }
    }

    /**
     * Stamps the signed-in user's id on the batch before sending. A 401 is handed to the listener
     * when there is one; every other failure gets default handling and is logged.
     */
    public void updateConversation(UpdateConversation batch, MessageListener listener) {
        batch.setUserId(AccountManager.INSTANCE.getAccountId());
        subscriptions.add(
                ApiWrapper
                        .updateConversation(batch)
                        .subscribe(ChatManager::ignoreResult, new ErrorHandler() {
                            @Override
                            protected void onCode(int code) {
                                if (401 == code && listener != null) {
                                    listener.onError();
                                } else {
                                    super.onCode(code);
                                    Logger.log(ChatManager.class, String.format("Failed to update conversation on chat-service with Error code = %s",
                                            code));
                                }
                            }
                        })
        );
    }

    private static void ignoreResult(Object o) {

    }

    /**
     * Receipts and block flags go to the other participant's meta channel and are not stored in
     * channel history.
     */
    public void publishConversationUpdate(Conversation conversation, UpdateConversation batch) {
        if (pubNub == null) {
            return;
        }
        pubNub
                .publish()
                .message(batch)
                .channel(getMetaChannel(conversation))
                .shouldStore(false)
                .async((result, status) -> ignorePublishResult(result, status));
    }

    /**
     * Returns without calling the listener when there is no client. The payload carries push
     * notification data: a body of "sender: text", the receiver's id and, for image messages, the
     * image's base URI and id.
     */
    public void sendMessage(Conversation conversation, Message message, MessageListener listener) {
        if (pubNub == null) {
            return;
        }
        InboundPublishMessage inboundMessage = new InboundPublishMessage(message);
        InboundPublishMessage.NotificationData notificationData = new InboundPublishMessage.NotificationData();
        notificationData.setBody(findLocalParticipant(conversation).getUsername() + ": " + message.getText());
        notificationData.setTitle("marketplace".toUpperCase());
        notificationData.setTime(message.getSentAt());
        notificationData.setReceiver(getRemoteUserId(conversation));

        if (Message.Media.IMAGE == message.getMedia()
                && message.getImage() != null) {
            notificationData.setImageBaseUrl(message.getImage().getBaseUri());
            notificationData.setImageId(message.getImage().getId());
        }

        inboundMessage.setData(notificationData);

        pubNub.publish()
                .message(inboundMessage)
                .channel(getInboundChannel(conversation))
                .shouldStore(false)
                .async((result, status) -> handler.post(() -> handlePublishResult(message, listener, conversation, result, status)));

    }

    /**
     * Matches on the conversation's ad id and the remote participant's id; returns null when
     * nothing cached matches.
     */
    public Conversation findConversationByAdAndUser(String adId, String remoteUserId) {
        for (Conversation conversation : conversations) {
            if (conversation.getMetadata().getAdId().equals(adId)
                    && getRemoteUserId(conversation).equals(remoteUserId)) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Marks the conversation read locally and sends delivered and seen times of now to the server;
     * unknown channels are ignored and no change is emitted.
     */
    public void markConversationRead(String channelName) {
        Conversation conversation = findConversation(channelName);
        if (conversation == null) {
            return;
        }
        markParticipantRead(conversation);
        UpdateConversation updateBatch = new UpdateConversation();
        updateBatch.setLastDeliveredAt(TimeUtils.now());
        updateBatch.setLastSeenAt(TimeUtils.now());
        updateBatch.setChannel(channelName);
        updateConversation(updateBatch, null);
    }

    public void createConversation(se.bratato.api.models.chat.request.Conversation conversation, ConversationListener conversationListener) {
        subscriptions.add(
                ApiWrapper
                        .createConversation(conversation)
                        .subscribe(o -> onConversationCreated(conversationListener, (GetConversation) o),
                                new ErrorHandler() {
                                    @Override
                                    protected void onCode(int code) {
                                        if (conversationListener != null) {
                                            conversationListener.onError(code);
                                        } else {
                                            super.onCode(code);
                                        }
                                    }
                                })
        );
    }

    /**
     * The created conversation is cached only when a listener was passed.
     */
    private void onConversationCreated(ConversationListener conversationListener, GetConversation conversation) {
        if (conversationListener != null) {
            conversationListener.onSuccess(conversation.getConversation());
            addConversation(conversation.getConversation());
        }
    }

    /**
     * Inserts at the front unless the channel is already cached; notifyConversationsChanged then
     * re-sorts.
     */
    public void addConversation(Conversation conversation) {
        if (!containsChannel(conversation.getChannelName())) {
            conversations.add(0, conversation);
            notifyConversationsChanged();
        }
    }

    /**
     * Adds the meta channel alone, on top of whatever is already subscribed; the unsubscribe below
     * removes only that channel.
     */
    public void subscribeMeta() {
        if (pubNub != null && config != null) {
            pubNub
                    .subscribe()
                    .channels(Arrays.asList(config.getMetaChannel()))
                    .execute();
        }
    }

    public void unsubscribeMeta() {
        if (pubNub != null && config != null) {
            pubNub
                    .unsubscribe()
                    .channels(Arrays.asList(config.getMetaChannel()))
                    .execute();
        }
    }

    /**
     * Sends one entry per conversation, pairing the remote user's id with the conversation's ad
     * id.
     */
    public void blockUsers(Set<Conversation> toBlock, BlockListener listener) {
        Set<BlockUsers.User> users = new HashSet<>();
        for (Conversation conversation : toBlock) {
            users.add(new BlockUsers.User(getRemoteUserId(conversation), conversation.getMetadata().getAdId()));
        }

        subscriptions.add(
                ApiWrapper
                        .blockUsers(new BlockUsers().setUsersList(users))
                        .subscribe(o -> onUsersBlocked(listener, toBlock, o),
                                new ErrorHandler())
        );
    }

    /**
     * After the server confirms, the list is refetched and a blocked flag is published to each
     * remote participant's meta channel.
     */
    private void onUsersBlocked(BlockListener listener, Set<Conversation> toBlock, Object o) {
        if (listener != null) {
            listener.onSuccess();
        }
        fetchConversations();
        for (Conversation conversation : toBlock) {
            UpdateConversation batch = new UpdateConversation();
            batch.setChannel(conversation.getChannelName());
            batch.setBlocked(true);
            batch.setUserId(AccountManager.INSTANCE.getAccountId());
            publishConversationUpdate(conversation, batch);
        }
    }

    /**
     * The conversations leave the cache before the server answers; on failure they stay removed
     * until the next fetch, which happens only on success.
     */
    public void deleteConversations(Set<Conversation> conversations, DeleteListener deleteListener) {
        this.conversations.removeAll(conversations);
        notifyConversationsChanged();
        ApiWrapper
                .deleteConversations(new DeleteConversations(conversations))
                .subscribe(o -> onDeleteSuccess(deleteListener, o), new ErrorHandler() {
                    @Override
                    protected void onCode(int code) {
                        super.onCode(code);
                        if (deleteListener != null) {
                            deleteListener.onError(code);
                        }
                    }
                });
    }

    private void onDeleteSuccess(DeleteListener deleteListener, Object o) {
        if (deleteListener != null) {
            deleteListener.onSuccess();
        }
        fetchConversations();
    }

    public Observable getMessagesObservable() {
        return messagesSubject;
    }

    public Observable<List<Conversation>> getConversationsObservable() {
        return conversationsSubject;
    }

    /**
     * Same subject that conversationUpdates() returns.
     */
    public Observable getAuthObservable() {
        return authSubject;
    }

    /**
     * Returned as the subject itself, so callers can also emit on it.
     */
    public PublishSubject getStateObservable() {
        return stateSubject;
    }

    public boolean hasConversations() {
        return !conversations.isEmpty();
    }

    /**
     * Returns the internal list itself; changes made through it affect the cache directly.
     */
    public List getConversations() {
        return conversations;
    }

    public interface MessageListener {
        void onSuccess(Message message);

        void onError();
    }

    public interface ConversationListener {
        void onSuccess(Conversation conversation);

        void onError(int code);
    }

    public interface DeleteListener {
        void onSuccess();

        void onError(int code);
    }

    public interface BlockListener {
        void onSuccess();
    }
}
