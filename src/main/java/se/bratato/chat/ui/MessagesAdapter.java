/*
 * Adapts a chat's messages into a RecyclerView list, where each message is an outgoing or incoming
 * row that shows either text or a sized image with a delivery-status icon and timestamp. While
 * conversation is null, rows come from pendingMessages; once setConversation supplies one, rows
 * come from messages, which setMessages, addMessage and prependMessages fill. onBindViewHolder
 * also binds a header row (view type 10), which holds safety tips and a start-chat prompt, and a
 * footer row (view type 30), which shows a progress bar while loading is set. The participant
 * entry matched to the given user id holds the last-seen and last-delivered times that decide
 * whether an outgoing row shows READ or DELIVERED.
 */
package se.bratato.chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageUrlBuilder;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import account.AccountManager;
import account.FeatureFlags;

import com.bumptech.glide.request.RequestListener;

import app.contactinfo.SelectionAdapter;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import time.TimeUtils;

import text.StringUtils;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import se.bratato.activity.StaySafeActivity;
import se.bratato.api.models.chat.Message;
import se.bratato.api.models.chat.request.UpdateConversation;
import se.bratato.api.models.chat.response.Conversation;
import se.bratato.api.models.response.UploadImage;

import resources.StringResources;

import xf.SafetyTipsFormatter;

import app.common.ui.MediaSaver;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

public class MessagesAdapter extends SelectionAdapter<Message> {

    /**
     * View types come from the sender: a message from the signed-in account is outgoing, and every
     * other sender is incoming.
     */
    private static final int OUTGOING_VIEW_TYPE = 0;
    private static final int INCOMING_VIEW_TYPE = 1;

    /**
     * Both image widths are fixed at construction as 45% and 60% of the screen width; on a 1080 px
     * screen they are 486 and 648 px.
     */
    private final int smallImageWidth;
    private final int largeImageWidth;

    /**
     * imageTarget keeps the last Glide target bound to this row, so that a rebind can clear that
     * request before it starts a new one.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView messageText;
        public TextView timestampView;
        public ImageView statusView;
        public ImageView imageView;
        public CustomTarget<Bitmap> imageTarget;


        public MessageViewHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.message_text);
            timestampView = view.findViewById(R.id.message_timestamp);
            statusView = view.findViewById(R.id.message_status);
            imageView = view.findViewById(R.id.message_image);
        }

    }

    public interface ImageListener {
        /**
         * The user has clicked an image.
         */
        void onImageClick(UploadImage.Image image);

        /**
         * Caches a bitmap that was loaded from the network.
         */
        void cacheBitmap(String imageId, Bitmap bitmap);
    }

    public interface MessagesLoadedListener {
        /**
         * The messages have been loaded.
         */
        void onMessagesLoaded();
    }

    /**
     * Timestamps use an abbreviated month, the day, and 24-hour time, in the locale from
     * FeatureFlags.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MMM d HH:mm", FeatureFlags.INSTANCE.getLocale());

    private final Context context;
    private final String currentUserId;

    /**
     * pendingMessages holds messages queued before a conversation exists; messages holds the
     * loaded conversation. Only one list feeds the rows at a time, chosen by whether conversation
     * is null.
     */
    private final List<Message> pendingMessages = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Stays null if no participant's user id matches, and updateReadStatus then does nothing.
     */
    private Conversation.Participant currentParticipant;
    private Conversation conversation;

    private InsertListener insertListener;
    private MessagesLoadedListener loadListener;
    private ImageListener imageListener;

    /**
     * UNKNOWN makes the tips invisible but keeps their space, TRUE shows them, and FALSE hides
     * them. Only updateSafetyTips can set FALSE.
     */
    private SafetyTipsState safetyTipsState = SafetyTipsState.UNKNOWN;
    enum SafetyTipsState {
        UNKNOWN, TRUE, FALSE
    }

    private List safetyTips;
    private final String recipientName;
    /*
    * Used to open the safety tips screen
    * */
    private Integer adId;
    private boolean loading = false;
    private boolean imageLoadingEnabled = false;

    @SuppressWarnings("unused")
    private final int outgoingViewType = 0;
    @SuppressWarnings("unused")
    private final int incomingViewType = 1;

    /**
     * A null conversation starts the adapter in pending mode. A false tipsEnabled gives UNKNOWN
     * rather than FALSE.
     */
    public MessagesAdapter(final Context context,
                           Conversation conversation,
                           String userId, boolean tipsEnabled, List safetyTips, Integer adId, String recipientName) {
        super();
        this.context = context;
        this.conversation = conversation;
        this.currentUserId = userId;

        // Truncated to whole pixels; these widths size image rows and the unavailable-image
        // placeholder.
        this.smallImageWidth = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.45f);
        this.largeImageWidth = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.6f);

        this.safetyTipsState = tipsEnabled ? SafetyTipsState.TRUE : SafetyTipsState.UNKNOWN;
        this.safetyTips = safetyTips;
        this.adId = adId;
        this.recipientName = recipientName;

        if (conversation != null) {
            for (Conversation.Participant participant : conversation.getParticipants()) {
                if (participant.getUserId().equals(userId)) {
                    this.currentParticipant = participant;
                    break;
                }
            }
        }
    }

    /**
     * Compares against the AccountManager account id, not the userId passed to the constructor.
     */
    private int getViewTypeForSender(String senderId) {
        if (StringUtils.areEqual(senderId, AccountManager.INSTANCE.getAccountId())) {
            return OUTGOING_VIEW_TYPE;
        }
        return INCOMING_VIEW_TYPE;
    }

    /**
     * Opens the stay-safe screen for the current adId, which updateSafetyTips may have replaced.
     */
    private void openStaySafe(View v) {
        context.startActivity(StaySafeActivity.newIntentForCategory(context, adId));
    }
    
    private void onImageClick(Message msg, View v) {
        if (imageListener != null) {
            imageListener.onImageClick(msg.getImage());
        }
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Shows a square placeholder half the small width on each side, 243 px when the small width is
     * 486. Click listeners are removed so a recycled row cannot open an earlier image.
     */
    private void showImageUnavailable(FrameLayout.LayoutParams params,
                                      MessageViewHolder vh) {
        params.height = smallImageWidth / 2;
        params.width = smallImageWidth / 2;

        vh.imageView.setImageResource(R.drawable.icon_image_unavailable);
        vh.imageView.setLayoutParams(params);
        vh.imageView.setOnClickListener(null);
        vh.imageView.setOnLongClickListener(null);
        vh.imageView.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Adds a message to a conversation that has not been created yet.
     */
    public void addPendingMessage(Message message) {
        // The queued message appears only while conversation is null, because getDataAt and
        // getDataCount read pendingMessages only in that state.
        pendingMessages.add(message);
        notifyDataSetChanged();
    }

    /**
     * @return the oldest message or null
     */
    public Message getFirstMessage() {
        // Reads only loaded messages and ignores pending ones.
        if (messages.isEmpty()) {
            return null;
        }
        return messages.get(0);
    }

    /**
     * @return The most recent message or null for a new chat
     */
    public Message getLastMessage() {
        if (messages.isEmpty()) {
            return null;
        }
        return messages.get(messages.size() - 1);
    }

    @Override
    protected Message getDataAt(int i) {
        // The null check must match the one in getDataCount so that positions index the same list.
        if (conversation == null) {
            return pendingMessages.get(i);
        }
        return messages.get(i);
    }

    /**
     * @return whether no messages have been loaded
     */
    public boolean hasNoMessages() {
        return messages.isEmpty();
    }

    /**
     * Update the current participant pointer and then refresh the view
     */
    public void setConversation(Conversation conversation) {
        // The conversation must not be null here, because its participants are read at once.
        // Pending messages are dropped, and the full refresh is posted through a Handler on the
        // calling thread's Looper, so it runs after this call returns.
        this.conversation = conversation;
        for (Conversation.Participant currentParticipant : conversation.getParticipants()) {
            if (currentParticipant.getUserId().equals(currentUserId)) {
                this.currentParticipant = currentParticipant;
                break;
            }
        }
        this.pendingMessages.clear();
        new Handler().post(this::refresh);
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setLoadListener(MessagesLoadedListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Only turns on the lookup for locally saved image copies; network loading takes place either
     * way.
     */
    public void enableImageLoading() {
        imageLoadingEnabled = true;
    }

    public void setInsertListener(InsertListener insertListener) {
        this.insertListener = insertListener;
    }

    /**
     * Updates the participant's last seen and last delivered times.
     */
    public void updateReadStatus(UpdateConversation update) {
        // Only non-empty fields overwrite the stored times, so a partial update keeps the other
        // value. Without a matched participant there is no refresh either.
        if (currentParticipant != null) {
            if (!StringUtils.isEmpty(update.getLastSeenAt())) {
                currentParticipant.setLastSeenAt(update.getLastSeenAt());
            }
            if (!StringUtils.isEmpty(update.getLastDeliveredAt())) {
                currentParticipant.setLastDeliveredAt(update.getLastDeliveredAt());
            }
            refresh();
        }
    }

    public void setLoading(boolean loading) {
        // Notifies only on a real change; the footer row reads this flag when it is bound.
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }

    public void updateSafetyTips(boolean enabled, List safetyTips, Integer adId) {
        // update the header
        this.safetyTipsState = enabled ? SafetyTipsState.TRUE : SafetyTipsState.FALSE;

        this.safetyTips = safetyTips;
        this.adId = adId;

        // Rebinds position 0, which onBindViewHolder binds as the header.
        notifyItemChanged(0);
    }

    public void updateMessageStatus(Message msg, Message.RecipientStatus status) {
        // Searches only loaded messages, using Message.equals, and updates the last match; a
        // message not found is ignored.
        int lastIndex = messages.lastIndexOf(msg);
        if (lastIndex == -1) {
            return;
        }
        messages.get(lastIndex).setStatus(status);
        // toDataPosition turns the list index into the adapter position that RecyclerView is told
        // about.
        notifyItemChanged(toDataPosition(lastIndex));
    }

    @Override
    protected int getDefaultViewType(int position) {
        return getViewTypeForSender(getDataItem(position).getSenderId());
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than outgoing inflates the incoming layout.
        int layoutId = 0;
        if (viewType == OUTGOING_VIEW_TYPE) {
            layoutId = R.layout.outgoing_message;
        } else {
            layoutId = R.layout.incoming_message;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new MessageViewHolder(view);
    }

    @Override
    public int getDataCount() {
        // Must match getDataAt: the pending list while no conversation exists, the loaded list
        // after that.
        if (conversation == null) {
            return pendingMessages.size();
        }
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // header
        if (holder.getItemViewType() == 10) {
            View tips = ((View) holder.itemView.findViewById(R.id.messages_safety_tips_container));
            TextView startChat = ((TextView) holder.itemView.findViewById(R.id.start_message_view));

            if (safetyTipsState == SafetyTipsState.TRUE) {
                ViewUtils.setVisible(tips, true);
                ((TextView) tips.findViewById(R.id.messages_safety_tips))
                            .setText(SafetyTipsFormatter.format(safetyTips,
                            context.getResources().getDimensionPixelSize(R.dimen.gap_16)));
                tips.findViewById(R.id.messages_see_all_safety_tips)
                            .setOnClickListener(v -> openStaySafe(v));
            } else if (safetyTipsState == SafetyTipsState.UNKNOWN) {
                ViewUtils.setVisibility(tips, false, View.INVISIBLE);
            } else {
                ViewUtils.setVisible(tips, false);
            }
            // Show the start message only while the chat is empty.
            if (getItemCount() > 1) {
                ViewUtils.setVisible(startChat, false);
            } else if (recipientName != null) {
                String message = StringResources.getString(R.string.message_start_chat_with, "name", recipientName);
                SpannableString spannable = new SpannableString(message);
                // Colors only the first occurrence of the name in the formatted string.
                int index = message.indexOf(recipientName);
                spannable.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.primary_dark)), index, index + recipientName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startChat.setText(spannable);
                ViewUtils.setVisible(startChat, true);
            }
            return;
        } else if (holder.getItemViewType() == 30) {
            // footer
            View bar = holder.itemView.findViewById(R.id.progress_bar);
            // The footer row itself also collapses, so it takes no space while loading is off.
            bar.setVisibility(loading ? View.VISIBLE : View.GONE);
            holder.itemView.setVisibility(loading ? View.VISIBLE : View.GONE);
            return;
        }

        // Guards against any other holder type reaching the message binding below.
        if (!(holder instanceof MessageViewHolder)) {
            return;
        }

        final MessageViewHolder vh = (MessageViewHolder) holder;
        // the row may be a recycled one: its earlier image request must not fill it
        Glide.with(context).clear(vh.imageTarget);

        Message message = getDataItem(position);

        // A null or empty sender counts as outgoing; only a non-empty id of another account makes
        // a row incoming.
        boolean outgoing = !(StringUtils.isNotEmpty(message.getSenderId())
                && getViewTypeForSender(message.getSenderId()) == INCOMING_VIEW_TYPE);

        // Look for a locally saved copy of the image
        String loadUrl = imageLoadingEnabled
                && message.isImageMessage() ? MediaSaver.INSTANCE.findExistingImage(context, message.getImage().getId()) : null;

        // Deleted image without a local copy
        if (message.isImageMessage() && message.getDeleted() && loadUrl == null) {
            // A deleted image can still be shown if a local copy was found; otherwise the
            // placeholder replaces it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vh.imageView.getLayoutParams();
            vh.messageText.setVisibility(View.GONE);
            vh.imageView.setVisibility(View.VISIBLE);
            showImageUnavailable(params, vh);
        } else if (message.isImageMessage()) {
            // 0 picks the green border for outgoing images, and 1 picks the white border for
            // incoming ones.
            final int viewType = outgoing ? 0 : 1;
            final UploadImage.Image image = message.getImage();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vh.imageView.getLayoutParams();
            // Landscape images get the large width, and height keeps the aspect ratio with integer
            // division. With widths of 648 and 486 px, an 800x600 image becomes 648x486 and a
            // 600x800 image becomes 486x648.
            int width = image.getWidth() > image.getHeight() ? largeImageWidth : smallImageWidth;
            int height = width * image.getHeight() / image.getWidth();
            params.height = height;
            params.width = width;
            vh.imageView.setLayoutParams(params);

            vh.messageText.setVisibility(View.GONE);
            vh.imageView.setVisibility(View.VISIBLE);

            // A non-null value means the image came from a local copy; only network loads are
            // handed to cacheBitmap.
            final String fallbackUrl = loadUrl;

            if (loadUrl == null) {
                // Asks for a server URL sized to the computed box, so the bitmap matches the row.
                loadUrl = ImageUrlBuilder.create(message.getImage().getBaseUri(), message.getImage().getId()).getUrl(width, height);
            }

            // The target is stored on the holder so the next bind of this row can clear it.
            vh.imageTarget = Glide.with(context)
                    .asBitmap()
                    .load(loadUrl)
                    .centerInside()
                    .error(R.drawable.icon_image_unavailable)
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its own failure handling as
                            // well.
                            showImageUnavailable(params, vh);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model,
                                         Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(new CustomTarget<Bitmap>(){

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Sets the border only once a bitmap arrives, so a failed load keeps the
                    // transparent placeholder background.
                    vh.imageView.setBackground(viewType == 0
                            ? context.getResources().getDrawable(R.drawable.background_border_green_radius_2)
                            : context.getResources().getDrawable(R.drawable.background_border_pure_white_radius_2));
                    vh.imageView.setImageBitmap(resource);
                    if (fallbackUrl == null) {
                        // imageListener is called without a null check, so a listener must be set
                        // before any network image loads.
                        imageListener.cacheBitmap(image.getId(), resource);
                    }
                }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Fires when the request is cleared, such as on a rebind, which
                            // empties the recycled view.
                            vh.imageView.setImageDrawable(placeholder);
                        }
                    });

            // Passes the message's image to imageListener when one is set.
            vh.imageView.setOnClickListener(v -> onImageClick(message, v));
        } else {
            vh.messageText.setVisibility(View.VISIBLE);
            vh.imageView.setVisibility(View.GONE);
            // Text comes from TimeUtils.getMessageText, not straight from the message.
            vh.messageText.setText(TimeUtils.getMessageText(message));
        }

        // Incoming rows are always DELIVERED. Outgoing rows are PENDING until a conversation
        // exists and the message has a status. After that, a send time before the participant's
        // last-seen time gives READ, a send time before the last-delivered time gives DELIVERED,
        // and otherwise the message's own status applies. For example, a message sent at 100 ms
        // with last seen 50 and last delivered 150 is DELIVERED.
        Message.RecipientStatus status = null;
        // Default behaviour for incoming messages: DELIVERED.
        if (!outgoing) {
            status = Message.RecipientStatus.DELIVERED;
        // Default behaviour for new conversation: PENDING.
        } else if (conversation == null || message.getStatus() == null) {
            status = Message.RecipientStatus.PENDING;
        } else if (message.getSentAtInMilli() < currentParticipant.getLastSeenAtInMillis()) {
            status = Message.RecipientStatus.READ;
        } else if (message.getSentAtInMilli() < currentParticipant.getLastDeliveredAtInMillis()) {
            status = Message.RecipientStatus.DELIVERED;
        } else {
            // Otherwise use the message's own status.
            status = message.getStatus();
        }

        if (status != null) {
            // A null status leaves the recycled row's status icon and timestamp as they were.
            switch (status) {
                case PENDING:
                    // PENDING hides the icon but keeps its space, and the timestamp slot shows the
                    // sending text.
                    ViewUtils.setVisibility(vh.statusView, false, View.INVISIBLE);
                    // Show a "Sending" message for outgoing message.
                    vh.timestampView.setText(context.getString(R.string.message_status_pending));
                    break;
                case SENT:
                    // Incoming rows never reach SENT, because they are forced to DELIVERED above.
                    if (outgoing) {
                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.icon_message_status_sent);
                        // Show the timestamp only when the message has a sent time.
                        if (message.getSentAt() != null) {
                            vh.timestampView.setText(timeFormat.format(new Date(message.getSentAtInMilli())));
                        } else {
                            vh.timestampView.setText("");
                        }
                    }
                    break;
                case DELIVERED:
                    if (outgoing) {
                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.icon_message_status_delivered);
                    }
                    // Show the timestamp for messages that have been delivered.
                    Date date = new Date(message.getSentAtInMilli());
                    vh.timestampView.setText(timeFormat.format(date));
                    break;
                case READ:
                    if (outgoing) {
                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.icon_message_status_read);
                    }
                  // Show the timestamp for messages that have been read.
                    Date date2 = new Date(message.getSentAtInMilli());
                    vh.timestampView.setText(timeFormat.format(date2));
                    break;
            }
        }

    }

    /**
     * Replaces all loaded messages and refreshes every row before telling loadListener, so the
     * listener sees the new data.
     */
    public void setMessages(List<Message> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
        if (loadListener != null) {
            loadListener.onMessagesLoaded();
        }
    }

    public void addMessage(Message message) {
        // Appends at the end. insertListener gets the adapter position, not the list index.
        int position = messages.size();
        messages.add(position, message);
        notifyItemInserted(toDataPosition(position));
        if (insertListener != null) {
            insertListener.onItemInserted(toDataPosition(position));
        }
    }

    public void prependMessages(List<Message> messages) {
        // Puts older messages in front of the current ones and notifies only that inserted range.
        // Neither insertListener nor loadListener is called.
        this.messages.addAll(0, messages);
        notifyItemRangeInserted(toDataPosition(0), messages.size());
    }

    public interface InsertListener {
        /**
         * Called with the adapter position of an inserted message.
         */
        void onItemInserted(int index);
    }
}
