/*
 * Turns Firebase data messages into local Android notifications and forwards the push token to
 * chat registration. Each non-empty payload goes through handleDataMessage, which drops it when
 * the app is in the foreground, when the receiver is not the logged-in account, or when the body
 * is empty. A payload with a "deeplinks" key becomes a product notification whose parsed entries
 * set the tap target or add action buttons. Other payloads become chat notifications, gated by a
 * feature flag and the last-seen time. Chat bodies build up in NotificationStore and share one
 * fixed notification id, so each chat push replaces the previous chat notification with the full
 * backlog.
 */
package se.bratato.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.image.ImageSize;
import app.image.ImageUrlBuilder;

import json.JsonUtils;

import com.bikroy.R;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;

import account.AccountManager;
import account.FeatureFlags;

import app.analytics.AnalyticsTracker;
import app.chat.ChatManager;
import app.common.ui.ThemeUtils;
import app.notify.NotificationStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import text.StringUtils;

import se.bratato.BratatoApplication;
import se.bratato.activity.SplashActivity;
import se.bratato.api.models.ProductNotification;

import notification.NotificationActions;

import resources.StringResources;

public class BratatoFirebaseMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage message) {
    Map<String, String> data = message.getData();
    // A payload with no data entries gets no local notification and is not forwarded to WebEngage.
    if (!data.isEmpty()) {
      handleDataMessage(data);

      // Forwarding happens after local handling, so WebEngage payloads that pass the checks in
      // handleDataMessage also produce a local notification.
      if (data.containsKey("source") && "webengage".equals(data.get("source"))) {
        WebEngage.get().receive(data);
      }
    }
  }

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    ChatManager.INSTANCE.registerPush(token);
  }

  private NotificationCompat.Builder buildNotification(String title, String body,
      NotificationChannel channel) {
    NotificationCompat.Builder builder;
    // On Android O and above the builder needs a channel id, so callers must pass a non-null
    // channel there; on older versions channel is ignored and may be null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder = new NotificationCompat.Builder(this, channel.getId());
    } else {
      builder = new NotificationCompat.Builder(this);
    }

    builder.setSmallIcon(R.drawable.icon_logo_notification)
        .setColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_green))
        .setContentTitle(title != null ? title : getString(R.string.app_name))
        .setContentText(body)
        .setAutoCancel(true)
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        .setStyle(new NotificationCompat.BigTextStyle()
            .bigText(body));
    return builder;
  }

  private int getPendingIntentFlags() {
    // FLAG_UPDATE_CURRENT makes a PendingIntent that matches an existing one (same request code
    // and an equal intent, ignoring extras) take the newest extras instead of keeping stale ones.
    return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
  }

  private Intent createLaunchIntent() {
    // Every notification opens the splash screen as a launcher start; callers attach the actual
    // destination afterwards as the intent's data URI.
    Intent intent = new Intent(this, SplashActivity.class);
    intent.setAction(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    return intent;
  }

  private ProductNotification[] parseProductNotifications(String json) {
    try {
      // Any parse failure yields null, and the product notification is then posted with no tap
      // intent or actions.
      return (ProductNotification[]) JsonUtils.fromJson(json, ProductNotification[].class);
    } catch (Exception e) {
      return null;
    }
  }

  private void showChatNotification(Map data) {
    String imageBaseUrl = (String) data.get("imageBaseUrl");
    String imageId = (String) data.get("imageId");
    String body = (String) data.get("body");

    // Image messages replace their text: a body such as "Name: hello" becomes "Name:" plus a space
    // plus the chat_image string. A body with no colon, or a colon at index 0, becomes just the
    // chat_image string.
    if (imageBaseUrl != null && imageId != null) {
      if (body.indexOf(":") > 0) {
        body = body.substring(0, body.indexOf(":") + 1) + " " + getString(R.string.chat_image);
      } else {
        body = getString(R.string.chat_image);
      }
    }

    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    NotificationChannel notificationChannel = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationChannel = new NotificationChannel("channel-01", "CHAT_CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(notificationChannel);
      notificationChannel.setShowBadge(true);
    }

    Intent intent = createLaunchIntent();
    intent.setData(Uri.parse("classifieds://" + getResources().getString(R.string.deeplink_chat_conversation)));

    int flags = getPendingIntentFlags();
    // The fixed request code, together with the fixed id passed to notify below, means each chat
    // push replaces the earlier chat notification and its PendingIntent rather than stacking new
    // ones.
    int requestCode = Integer.MAX_VALUE;
    PendingIntent pendingIntent = PendingIntent.getActivity(
        this, requestCode, intent,
        flags);

    NotificationStore notificationStore = NotificationStore.INSTANCE;

    // The stored list must accept add. Every chat body is kept, so the title's plural and the
    // inbox lines reflect all messages saved so far. For example, three stored bodies select the
    // plural form for 3.
    List<String> notifications = notificationStore.getNotifications();
    notifications.add(body);
    notificationStore.saveNotifications(notifications);

    int count = notifications.size();
    String title = StringResources.plural(R.plurals.notification_new_chat_message, count);

    NotificationCompat.Builder builder = buildNotification(title, body, notificationChannel);
    builder.setContentIntent(pendingIntent);

    NotificationCompat.Style style;
    if (imageBaseUrl != null && imageId != null) {
      // submit returns a Future, and get blocks until the image has loaded; onMessageReceived runs
      // off the main thread, so blocking here does not stall the UI.
      Future<Bitmap> futureBitmap = Glide.with(this)
          .asBitmap()
          .load(ImageUrlBuilder.of(imageBaseUrl, imageId).withSize(ImageSize.LIST_HORIZONTAL_CARD_IMAGE))
          .submit();

      Bitmap bitmap;
      try {
        bitmap = futureBitmap.get();
      } catch (ExecutionException | InterruptedException e) {
        return;
      }
      if (bitmap == null) {
        return;
      }
      builder.setLargeIcon(bitmap);

      style = new NotificationCompat.BigPictureStyle()
          .bigPicture(bitmap);
    } else {
      // Without an image, the inbox style shows one line per stored body, in list order.
      NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
      style = inboxStyle;

      for (String notification : notifications) {
        inboxStyle.addLine(notification);
      }
    }

    builder.setStyle(style)
        .setNumber(notifications.size());
    notificationManager.notify(Integer.MAX_VALUE, builder.build());
  }

  private void handleDataMessage(Map data) {
    // In the foreground no system notification is posted for any payload type.
    if (BratatoApplication.isInForeground()) {
      return;
    }

    AccountManager account = AccountManager.INSTANCE;
    // A push addressed to another account, such as one left over after a logout or an account
    // switch, is ignored.
    if (!account.isLoggedIn() || !account.getAccountId()
        .equals(data.get("receiver"))) {
      return;
    }

    String title = (String) data.get("title");
    // A missing body becomes an empty string and is dropped by the check below.
    String body = (String) (data.containsKey("body") ? data.get("body") : "");

    if (StringUtils.isEmpty(body)) {
      return;
    }

    // Chat pushes are shown only if they have no "time" or their time is strictly after
    // getLastSeenAt. With lastSeenAt 1000, a time of "900" is dropped and "1001" is shown. A
    // non-numeric time makes parseLong throw.
    if (data.containsKey("deeplinks")) {
      showProductNotifications(data, body, title);
    } else if (FeatureFlags.INSTANCE.isChatPushEnabled() &&
        (!data.containsKey("time") ||
            NotificationStore.INSTANCE.getLastSeenAt() < Long.parseLong((String) data.get("time")))) {
      showChatNotification(data);
    }
  }

  private void showProductNotifications(Map data, String body, String title) {
    if (!FeatureFlags.INSTANCE.isProductPushEnabled()) {
      return;
    }

    String deeplinks = (String) data.get("deeplinks");
    // The hash of the raw deeplinks string serves as both the notification id and the
    // PendingIntent request code, so a repeat of the same payload replaces the earlier
    // notification.
    int notificationId = deeplinks.hashCode();
    ProductNotification[] notifications = parseProductNotifications(deeplinks);

    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    NotificationChannel notificationChannel = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationChannel = new NotificationChannel("channel-01", "PRODUCT_CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(notificationChannel);
    }
    NotificationCompat.Builder builder = buildNotification(title, body, notificationChannel);

    // This label is written into the intent extras and used as the analytics category for the
    // special keys below.
    final String type = "AOL Push Notification";
    if (notifications != null) {
      for (ProductNotification notification : notifications) {
        String key = notification.getKey();
        String deeplink = notification.getDeeplink();

        Intent intent = createLaunchIntent();
        intent.setData(Uri.parse(deeplink));

        if ("PAYNOW".equals(key)) {
          // The ad extra and the tracked label come from the deeplink cut at "?".
          String ad = StringUtils.substringBefore(deeplink, "?");
          intent.putExtra("ad", ad);
          intent.putExtra("extras", "PayNow");
          intent.putExtra("notification_type", type);
          // The tap is tracked while the notification is being built, before any user interaction.
          AnalyticsTracker.trackTap(type, "View", "", ad);

        } else if ("BECOME_A_MEMBER".equals(key)) {
          intent.putExtra("extras", "BuyMembership");
          intent.putExtra("notification_type", type);
          AnalyticsTracker.trackTap(type, "View", "", "");

        } else if ("UPGRADE_TO_PREMIUM".equals(key)) {
          intent.putExtra("extras", "UpgradeMembership");
          intent.putExtra("notification_type", type);
          AnalyticsTracker.trackTap(type, "View", "", "");

        } else if ("CONTACT_US".equals(key)) {
          intent.putExtra("extras", "ContactUs");
          intent.putExtra("notification_type", type);
          AnalyticsTracker.trackTap(type, "View", "", "");
        }

        // Entries share one request code, so only their data URIs keep their PendingIntents apart;
        // entries with equal deeplinks resolve to the same PendingIntent, and the last one's
        // extras apply.
        PendingIntent pendingIntent = PendingIntent.getActivity(
            this, notificationId, intent,
            getPendingIntentFlags());

        // A TEXT entry, in any letter case, becomes the tap target of the whole notification, and
        // a later TEXT entry overrides an earlier one. Supported keys become action buttons, and
        // any other key adds nothing.
        if (key.equalsIgnoreCase("TEXT")) {
          builder.setContentIntent(pendingIntent);

        } else if (NotificationActions.isSupported(key)) {
          NotificationActions.Action action = NotificationActions.forKey(key);
          builder.addAction(action.getIconRes(), getString(action.getLabelRes()), pendingIntent);
        }
      }
    }

    // The notification is posted even when parsing failed, in which case it shows only the title
    // and body.
    notificationManager.notify(notificationId, builder.build());
  }

}
