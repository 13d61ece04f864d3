package se.bratato.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.bikroy.R;
import com.google.android.gms.gcm.GcmListenerService;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.query.Queryable;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import se.bratato.BratatoApplication;
import se.bratato.activity.SplashActivity;
import se.bratato.api.models.ProductNotification;
import se.bratato.chat.ChatManager;
import se.bratato.chat.MessageFormatter;
import json.JsonUtils;
import se.bratato.notification.NotificationTypes;
import resources.StringResources;
import se.bratato.settings.PushFeatureFlags;
import se.bratato.settings.PushSettings;

public class MessageListenerService extends GcmListenerService {

    private static final String CHANNEL_ID = "channel-01";
    private static final int SINGLE_FEED_NOTIFACTION_ID = Integer.MAX_VALUE;

    @Override
    public void onMessageReceived(final String from, final Bundle data) {
        if (!BratatoApplication.isInForeground() && StringUtils.a((CharSequence) from, (CharSequence) "YOUR_GCM_SENDER_ID")) {
            // Listen for push messages only when the app is in background
            handlePush(data);
        }
    }

    @SuppressWarnings("deprecation")
    private void handlePush(Bundle data) {
        if (PushFeatureFlags.INSTANCE.isPushEnabled()) {
            final String title = data.getString("title");
            String message = "";
            if (data.containsKey("alert")) {
                message = data.getString("alert");
            }

            if (!StringUtils.a((CharSequence) message)) {
                if (data.containsKey("deeplinks")) {
                    showDeeplinkNotification(data, message, title);
                } else if (PushSettings.INSTANCE.isChatNotificationEnabled()) {
                    String chatStr = data.getString("layer");
                    Uri messageID = null;
                    if (chatStr != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(chatStr);
                            if (jsonObject.has("message_identifier")) {
                                final String message_identifier = jsonObject.getString("message_identifier");
                                messageID = Uri.parse(message_identifier);
                            }

                        } catch (JSONException e) {
                            // Malformed chat payload: no notification
                        }
                    }

                    if (messageID != null) {
                        ChatManager.INSTANCE.connect();
                        ChatManager.INSTANCE.fetchContent(messageID, new LayerClient.ContentAvailableCallback() {
                            @Override
                            public void onContentAvailable(final LayerClient layerClient, final Queryable queryable) {
                                showChatNotification();
                            }

                            @Override
                            public void onContentFailed(final LayerClient layerClient, final Uri uri, final Exception ex) {
                                // Nothing to do
                            }
                        });
                    }

                }
            }
        }
    }

    private void showDeeplinkNotification(final Bundle data, final String message, final String title) {
        if (PushSettings.INSTANCE.isProductNotificationEnabled()) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int id = 0;
            if (data.getString("layer") != null) {
                id = data.getString("layer").hashCode();
            }

            ProductNotification[] productNotifications = parseNotifications(data.getString("deeplinks"));
            NotificationChannel notificationChannel = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel(CHANNEL_ID, "PRODUCT CHANNEL", importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            final NotificationCompat.Builder notificationBuilder =
                    buildNotification(title, message, notificationChannel);
            if (productNotifications != null) {
                final int length = productNotifications.length;
                for (int i = 0; i < length; i++) {
                    final ProductNotification native_notification = productNotifications[i];
                    String name = native_notification.getKey();
                    String link = native_notification.getDeeplink();
                    Intent intent = createLaunchIntent();
                    intent.setData(Uri.parse(link));
                    final PendingIntent pendingIntent =
                            PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    if (name.equalsIgnoreCase("TEXT")) {
                        notificationBuilder.a(pendingIntent);
                    } else if (NotificationTypes.isSupported(name)) {
                        final NotificationTypes.ActionType type = NotificationTypes.getActionType(name);
                        notificationBuilder.a(type.getIcon(), getString(type.getTitleRes()), pendingIntent);
                    }

                }
            }

            postNotification(id, notificationBuilder);
        }
    }

    private void showChatNotification() {
        List<Conversation> unreadChat = ChatManager.INSTANCE.getUnreadConversations();
        if (unreadChat != null && !unreadChat.isEmpty()) {

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel(CHANNEL_ID, "CHAT CHANNEL", importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            final Intent intent = createLaunchIntent();
            intent.setData(Uri.parse("bikroy://" +
                    getResources().getString(R.string.deeplink_chat_conversation)));
            final PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, SINGLE_FEED_NOTIFACTION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.InboxStyle inBoxStye = new NotificationCompat.InboxStyle();
            for (Conversation conversation : unreadChat) {
                inBoxStye.a(ChatManager.INSTANCE.getConversationName(conversation.getMetadata()) + ", " +
                        MessageFormatter.format(conversation.getLastMessage()));
            }

            String title = StringResources.getQuantityString(R.plurals.notification_new_chat_message, ChatManager.INSTANCE.getUnreadMessageCount());
            final String message = ChatManager.INSTANCE.getConversationName(unreadChat.get(0).getMetadata()) + ", " +
                    MessageFormatter.format(unreadChat.get(0).getLastMessage());
            final NotificationCompat.Builder notificationBuilder = buildNotification(title, message, notificationChannel);
            notificationBuilder.a(pendingIntent);
            notificationBuilder.a(inBoxStye);

            postNotification(SINGLE_FEED_NOTIFACTION_ID, notificationBuilder);
        }

    }

    private void postNotification(int notificationId, final NotificationCompat.Builder notificationBuilder) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notificationBuilder.b());
    }

    private NotificationCompat.Builder buildNotification(final String title, final String message, NotificationChannel notificationChannel) {
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, notificationChannel.getId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        notificationBuilder
                .a(R.drawable.icon_logo_notification)
                .c(ContextCompat.c(this, R.color.primary_green))
                .a(title == null ? (CharSequence) getString(R.string.app_name) : (CharSequence) title)
                .b(message)
                .a(true)
                .a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .a(new NotificationCompat.BigTextStyle().a(message));
        return notificationBuilder;
    }

    private Intent createLaunchIntent() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    private ProductNotification[] parseNotifications(String notifications) {
        ProductNotification[] productNotifications = null;
        try {
            productNotifications = JsonUtils.fromJson(notifications, ProductNotification[].class);
        } catch (Exception ex) {
            // Unparseable deeplinks: treated as none
        }
        return productNotifications;
    }
}
