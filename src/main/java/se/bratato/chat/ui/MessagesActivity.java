/*
 * Shows and sends the messages of one chat. The chat starts either from an existing conversation
 * or from an ad that has none yet. A typed or uploaded message goes into the adapter at once as
 * pending and then to ChatManager. If there is no conversation yet, messages wait in
 * pendingMessages until a creation request succeeds, and are then published with its channel.
 * Incoming messages from the ChatManager stream are shown only when they are on this channel and
 * not from this account. Picked images are read on worker threads and uploaded, and each resulting
 * image is sent as its own message.
 */
package se.bratato.chat.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import account.AccountManager;
import app.analytics.AnalyticsTracker;
import app.chat.ChatManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import json.JsonUtils;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.ImageZoomActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.chat.Message;
import se.bratato.api.models.chat.response.Conversation;
import se.bratato.api.models.chat.response.GetMessages;
import se.bratato.api.models.response.GetAd;
import se.bratato.api.models.response.UploadImage;
import text.StringUtils;
import toast.MessageColor;
import toast.Toaster;

/**
 * A chat thread: the messages of one conversation, or of the conversation about an ad that starts with
 * the first message sent. Text and image messages go out through the ChatManager.
 */
public class MessagesActivity extends BaseActivity {

    /**
     * Each extra carries a JSON string, which onCreate parses back with JsonUtils.
     */
    private static final String EXTRA_CONVERSATION = "EXTRA_CONVERSATION";
    private static final String EXTRA_AD = "EXTRA_AD";

    /**
     * Holds the chat stream subscription and the history fetch. It is cleared in onDestroy so
     * their callbacks stop reaching the activity.
     */
    final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * A fresh uploader replaces this one on each image pick, so each batch gets its own live data
     * and observer.
     */
    ImageUploader imageUploader = new ImageUploader();
    boolean adUnavailable;
    /**
     * Set in onCreate, either from the conversation metadata or from the ad. It is the target when
     * a conversation has to be created.
     */
    String adId;
    MessagesAdapter adapter;

    private Conversation conversation;
    /**
     * Holds messages sent before the conversation exists. After a failed creation they stay here
     * and are published with the next successful one.
     */
    private final List<Message> pendingMessages = new ArrayList<>();
    /**
     * Blocks a second creation request while one is running, so several quick sends still create
     * only one conversation.
     */
    private boolean creatingConversation;
    private RecyclerView messagesList;
    private EditText inputView;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity starts. GetMultipleContents returns the list of chosen URIs.
     */
    private final ActivityResultLauncher<String> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.GetMultipleContents(), uris -> onImagesPicked(uris));

    public static Intent intentForConversation(Context context, String conversationJson) {
        return new Intent(context, MessagesActivity.class).putExtra(EXTRA_CONVERSATION, conversationJson);
    }

    /**
     * Passes the whole ad as JSON, so onCreate can read its id, contact name, title, safety tips
     * and category directly.
     */
    public static Intent intentForAd(Context context, GetAd getAd) {
        return new Intent(context, MessagesActivity.class).putExtra(EXTRA_AD, JsonUtils.toJson(getAd));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final String conversationJson = getIntent().getStringExtra(EXTRA_CONVERSATION);
        final String adJson = getIntent().getStringExtra(EXTRA_AD);
        // The conversation extra decides the branch below. The ad is used only when no
        // conversation was passed.
        final GetAd getAd = adJson != null ? JsonUtils.fromJson(adJson, GetAd.class) : null;
        conversation = conversationJson != null ? JsonUtils.fromJson(conversationJson, Conversation.class) : null;

        final String recipientName;
        final String adTitle;
        List safetyTips = null;
        Integer categoryId = null;
        // An existing conversation supplies only the ad id and recipient, with no title, safety
        // tips or category. Only the ad path fills those.
        if (conversation != null) {
            adId = conversation.getMetadata().getAdId();
            recipientName = ChatManager.INSTANCE.getRemoteUsername(conversation);
            adTitle = null;
        } else {
            adId = getAd.getAd().getId();
            recipientName = getAd.getAd().getContactCard().getName();
            adTitle = getAd.getAd().getTitle();
            safetyTips = getAd.getSafetyTips();
            categoryId = getAd.getAd().getCategory().getId();
        }
        setTitle(recipientName);

        final FrameLayout adHeader = (FrameLayout) findViewById(R.id.messages_ad_header);
        final TextView adTitleView = (TextView) findViewById(R.id.messages_ad_title);
        if (adTitle != null) {
            adTitleView.setText(adTitle);
        }
        adHeader.setOnTouchListener(new AdFetchTouchListener(this, adHeader));

        // The safety-tips flag is true only for a non-empty list, so it is always false for an
        // existing conversation, which passes null tips.
        adapter = new MessagesAdapter(this, conversation, AccountManager.INSTANCE.getAccountId(),
                safetyTips != null && !safetyTips.isEmpty(), safetyTips, categoryId, recipientName);
        adapter.setHeaderLayoutRes(R.layout.messages_header);
        adapter.setFooterLayoutRes(R.layout.messages_footer);
        adapter.enableImageLoading();
        // Tapping an image opens it zoomed. cacheBitmap is left empty, so no bitmap is cached
        // here.
        adapter.setImageListener(new MessagesAdapter.ImageListener() {
            @Override
            public void onImageClick(UploadImage.Image image) {
                startActivity(ImageZoomActivity.createIntentWithoutWatermark(MessagesActivity.this, image, true));
            }

            @Override
            public void cacheBitmap(String imageId, Bitmap bitmap) {
            }
        });

        messagesList = (RecyclerView) findViewById(R.id.messages_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the latest messages in view at the bottom. The listeners
        // below scroll to an inserted item, or to the last item after a load.
        layoutManager.setStackFromEnd(true);
        messagesList.setLayoutManager(layoutManager);
        messagesList.setAdapter(adapter);
        adapter.setInsertListener(index -> messagesList.scrollToPosition(index));
        adapter.setLoadListener(() -> messagesList.scrollToPosition(adapter.getItemCount() - 1));

        inputView = (EditText) findViewById(R.id.messages_input);
        findViewById(R.id.messages_send).setOnClickListener(this::onSendClicked);
        findViewById(R.id.messages_attach).setOnClickListener(v -> imagePickerLauncher.launch("image/*"));

        // This subscription lasts for the activity's lifetime. onMessageReceived filters the
        // messages by channel and sender.
        disposables.add(ChatManager.INSTANCE.getMessagesObservable().subscribe(
                message -> onMessageReceived((Message) message), new ErrorHandler()));

        if (conversation != null) {
            loadMessages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("Messages");
        // Marks the chat read every time it comes to the front, not only on the first open.
        if (conversation != null) {
            ChatManager.INSTANCE.markConversationRead(conversation.getChannelName());
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void loadMessages() {
        adapter.setLoading(true);
        // The loading state is switched off both on success and after the error handler's default
        // handling, so a failed fetch does not leave it set.
        disposables.add(ApiWrapper.getConversationMessages("conversation=" + conversation.getChannelName())
                .subscribe(response -> {
                    adapter.setLoading(false);
                    adapter.setMessages(((GetMessages) response).getMessages());
                }, new ErrorHandler() {
                    @Override
                    protected void onCode(int code) {
                        super.onCode(code);
                        adapter.setLoading(false);
                    }
                }));
    }

    private void onMessageReceived(Message message) {
        // Every message is ignored until a conversation exists, and so is any message on another
        // channel.
        if (conversation == null || !StringUtils.areEqual(message.getChannel(), conversation.getChannelName())) {
            return;
        }
        // Messages from this account are skipped because send already adds each one to the adapter
        // itself.
        if (StringUtils.areEqual(message.getSenderId(), AccountManager.INSTANCE.getAccountId())) {
            return;
        }
        adapter.addMessage(message);
        ChatManager.INSTANCE.markConversationRead(conversation.getChannelName());
    }

    private void onSendClicked(View view) {
        // The text is trimmed, so input made only of spaces sends nothing and the field is left
        // unchanged.
        final String text = inputView.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // This check runs before the input is cleared, so a refused message stays in the input
        // box.
        if (ChatManager.isConversationBlocked()
                || (conversation != null && ChatManager.INSTANCE.isParticipantBlocked(conversation))) {
            new Toaster(this, MessageColor.YELLOW).showMessageRes(R.string.messages_error_conversation_blocked_2);
            return;
        }
        inputView.getText().clear();
        send(new Message.MessageBuilder()
                .setText(text)
                .setSenderId(AccountManager.INSTANCE.getAccountId())
                .setStatus(Message.RecipientStatus.PENDING));
        AnalyticsTracker.trackTap("Messages", "Send");
    }

    private void send(Message.MessageBuilder builder) {
        // With no conversation yet, the message is shown, queued and creation is started. The
        // queue is published in order once creation succeeds.
        if (conversation == null) {
            final Message message = builder.build();
            pendingMessages.add(message);
            adapter.addPendingMessage(message);
            adapter.addMessage(message);
            createConversation();
            return;
        }
        // The channel is set before the message is built, and the message is shown at once as
        // pending, then published.
        final Message message = builder.setChannel(conversation.getChannelName()).build();
        adapter.addMessage(message);
        publish(message);
    }

    private void publish(Message message) {
        // Both callbacks go through runOnUiThread, so the adapter and the toast are touched on the
        // main thread whichever thread ChatManager reports on. On success, the message object
        // passed in is marked as sent.
        ChatManager.INSTANCE.sendMessage(conversation, message, new ChatManager.MessageListener() {
            @Override
            public void onSuccess(Message sent) {
                runOnUiThread(() -> adapter.updateMessageStatus(message, Message.RecipientStatus.SENT));
            }

            @Override
            public void onError() {
                runOnUiThread(() -> new Toaster(MessagesActivity.this).show(R.string.something_went_wrong));
            }
        });
    }

    private void createConversation() {
        if (creatingConversation) {
            return;
        }
        creatingConversation = true;
        ChatManager.INSTANCE.createConversation(new se.bratato.api.models.chat.request.Conversation(adId),
                new ChatManager.ConversationListener() {
                    @Override
                    public void onSuccess(Conversation created) {
                        creatingConversation = false;
                        conversation = created;
                        adapter.setConversation(created);
                        // Each queued message is rebuilt with the new channel, and its media and
                        // image are copied onto the builder explicitly.
                        for (Message pending : pendingMessages) {
                            publish(new Message.MessageBuilder(pending)
                                    .setChannel(created.getChannelName())
                                    .setMedia(pending.getMedia())
                                    .setImage(pending.getImage())
                                    .build());
                        }
                        // The queue is emptied only here. After an error it is kept, and the next
                        // send's creation attempt publishes it as well.
                        pendingMessages.clear();
                    }

                    @Override
                    public void onError(int code) {
                        creatingConversation = false;
                        // HTTP 404 Not Found and 410 Gone get the deactivated notice, and any
                        // other code gets the generic error.
                        if (code == 404 || code == 410) {
                            showDeactivatedMessage(R.string.message_ad_fetching_error_2);
                        } else {
                            new Toaster(MessagesActivity.this).show(R.string.something_went_wrong);
                        }
                    }
                });
    }

    private void onImagesPicked(List<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        // A max of zero or less means no cap. For example, with max 5, eight URIs are cut to the
        // first five, while three URIs are all kept.
        final int max = ChatManager.INSTANCE.getImageUploadMaxCount();
        final List<Uri> picked = max > 0 && uris.size() > max ? uris.subList(0, max) : uris;
        // This flag is shared by all uploads of this pick and set from worker threads, so it is
        // atomic. A read failure or a 4xx response sets it.
        final AtomicBoolean invalid = new AtomicBoolean(false);
        adapter.setLoading(true);
        imageUploader = new ImageUploader();
        // The observer is bound to this activity's lifecycle and is given the number of results to
        // expect.
        imageUploader.getUploadedImages().observe(this, new UploadCountObserver(this, picked.size(), invalid));
        for (Uri uri : picked) {
            // Each image is sent as its own message as soon as its upload succeeds, so the order
            // follows upload completion, not pick order.
            imageUploader.upload(this, uri, invalid, image -> send(new Message.MessageBuilder()
                    .setMedia(Message.Media.IMAGE)
                    .setImage(image)
                    .setSenderId(AccountManager.INSTANCE.getAccountId())
                    .setStatus(Message.RecipientStatus.PENDING)));
        }
    }

    /** The ad of this chat cannot be opened: says why. */
    void showDeactivatedMessage(int messageRes) {
        adUnavailable = true;
        new Toaster(this, MessageColor.YELLOW).showMessageRes(messageRes);
    }

    /** Some of the picked images could not be read or were refused by the server. */
    void showInvalidImageDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.something_went_wrong)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Uploads the chat's images; each finished upload (also a failed one, as null) is posted to the live data. */
    static class ImageUploader {

        interface UploadListener {
            void onUploaded(UploadImage.Image image);
        }

        /**
         * A value is posted once for each finished upload. setValue must run on the main thread,
         * so worker code posts through mainHandler.
         */
        private final MutableLiveData<UploadImage.Image> uploadedImages = new MutableLiveData<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        MutableLiveData<UploadImage.Image> getUploadedImages() {
            return uploadedImages;
        }

        /**
         * Reads the URI's bytes on a new thread, then starts the upload on the main thread. On
         * success, the listener runs before the image is posted.
         */
        void upload(Context context, Uri uri, AtomicBoolean invalid, UploadListener listener) {
            final ContentResolver resolver = context.getContentResolver();
            new Thread(() -> {
                final byte[] bytes;
                // The content type is looked up before reading. A null type falls back to
                // image/jpeg when the upload starts.
                final String contentType = resolver.getType(uri);
                try (InputStream input = resolver.openInputStream(uri)) {
                    if (input == null) {
                        throw new IOException("No content for " + uri);
                    }
                    final ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // Copies the stream in 8 KB chunks until read returns -1, so the whole image
                    // is held in memory.
                    final byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    bytes = output.toByteArray();
                } catch (IOException | SecurityException e) {
                    invalid.set(true);
                    mainHandler.post(() -> uploadedImages.setValue(null));
                    return;
                }
                final String fileName = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "image";
                mainHandler.post(() -> ApiWrapper.uploadImage(bytes, fileName, contentType != null ? contentType : "image/jpeg").subscribe(
                        response -> {
                            final UploadImage.Image image = response.getImage();
                            // The listener runs synchronously and the post is queued after it, so
                            // the message is sent before the observer sees this upload.
                            listener.onUploaded(image);
                            mainHandler.post(() -> uploadedImages.setValue(image));
                        },
                        new ErrorHandler() {
                            @Override
                            protected void onCode(int code) {
                                // A 4xx response counts as an invalid image and skips the default
                                // handling. Other codes get the default ErrorHandler treatment.
                                // Either way, null is posted.
                                if (code >= 400 && code < 500) {
                                    invalid.set(true);
                                } else {
                                    super.onCode(code);
                                }
                                mainHandler.post(() -> uploadedImages.setValue(null));
                            }
                        }));
            }).start();
        }
    }
}
