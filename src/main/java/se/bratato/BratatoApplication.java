/*
 * Sets up process-wide services when the app process starts and reacts to app-level foreground and
 * background changes. onCreate starts crash reporting, install attribution, engagement and push
 * handling, the ad SDK and remote configuration, and fills the static default headers used by
 * HttpRequest. As a ForegroundTracker.Listener, it registers a connectivity receiver, connects
 * chat and subscribes to session changes in onForeground, then drops the receiver and chat
 * subscriptions in onBackground. Static state (appContext, foregroundTracker, the foreground flag
 * and the connectivity subject) is shared with the rest of the app through public fields and
 * static getters.
 */
package se.bratato;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.bikroy.R;
import com.bugsnag.android.Bugsnag;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.inmobi.sdk.InMobiSdk;
import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.WebEngageActivityLifeCycleCallbacks;
import com.webengage.sdk.android.WebEngageConfig;
import com.webengage.sdk.android.actions.render.PushNotificationData;
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;

import account.AccountManager;
import account.FeatureFlags;

import app.chat.ChatManager;
import common.ActivityLifecycleLogger;
import app.common.ui.ContextHelper;
import app.common.ui.ThemeUtils;
import app.resources.DeviceIds;
import app.notify.NotificationStore;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.UserAgent;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpRequest;

public class BratatoApplication
        extends Application
        implements ForegroundTracker.Listener, Application.ActivityLifecycleCallbacks {
    /**
     * Emits Boolean.TRUE each time the connectivity receiver sees a connected or connecting
     * network while a user is logged in; nothing is emitted when the connection is lost. Being a
     * PublishSubject, it gives subscribers only values emitted after they subscribe.
     */
    private static final PublishSubject connectivityState = PublishSubject.create();

    /**
     * Created in onCreate with this application as its listener, so it is null before then.
     */
    public static ForegroundTracker foregroundTracker;
    /**
     * Set true in onAppLaunch and false only in onIdle, so it stays true across short trips to the
     * background until the tracker's idle timeout fires.
     */
    private static boolean inForeground;
    /**
     * First set to the raw base context in attachBaseContext, then replaced by
     * getApplicationContext() in onCreate.
     */
    public static Context appContext;

    private BroadcastReceiver connectivityReceiver;
    /**
     * Holds the activity most recently started or resumed, written by the lifecycle callbacks
     * below.
     */
    private Activity currentActivity;
    /**
     * Subscription to session changes, replaced on every onForeground call.
     */
    private Disposable sessionSubscription;

    /**
     * Deeplink listener for the attribution SDK; it returns true for every URI it is given.
     */
    private static boolean acceptDeeplink(Uri deeplink) {
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        appContext = base;
        // The base context is wrapped by ContextHelper before being attached, while appContext
        // keeps the unwrapped one.
        super.attachBaseContext(ContextHelper.wrap(base));
        // MultiDex is installed in this earliest application hook so that classes in secondary dex
        // files can be loaded during onCreate.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the language stored in FeatureFlags to appContext after each configuration
        // change.
        ContextHelper.updateConfiguration(appContext, account.FeatureFlags.INSTANCE.getLanguage());
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The tracker reports its events back through the Listener methods of this class.
        foregroundTracker = new ForegroundTracker(this);
        // Registers this class for activity lifecycle events, which only update currentActivity.
        registerActivityLifecycleCallbacks(this);

        // Crash reporting is configured with the token from string resources and started before
        // the other SDKs, with ANR and native crash reporting switched off.
        com.bugsnag.android.Configuration bugsnagConfig =
                new com.bugsnag.android.Configuration(getResources().getString(R.string.bugsnag_token));
        bugsnagConfig.setReleaseStage("release");
        bugsnagConfig.getEnabledErrorTypes().setAnrs(false);
        bugsnagConfig.getEnabledErrorTypes().setNdkCrashes(false);
        Bugsnag.start(this, bugsnagConfig);

        // The attribution SDK is set up for the production environment with a deeplink listener
        // and suppressed logging, and its lifecycle is started by Adjust.onCreate.
        AdjustConfig adjustConfig = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production");
        adjustConfig.setOnDeeplinkResponseListener(BratatoApplication::acceptDeeplink);

        if (!StringUtils.isBlank("")) {
            adjustConfig.setDefaultTracker("");
        }

        adjustConfig.setLogLevel(LogLevel.SUPRESS);
        Adjust.onCreate(adjustConfig);
        // Activity lifecycle events are also logged through a separate callbacks object.
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());

        // Engagement SDK configuration: debug mode off, the notification small icon, and an accent
        // colour resolved from the primary_green theme attribute of this context.
        WebEngageConfig webEngageConfig = new WebEngageConfig.Builder()
                .setWebEngageKey("YOUR_WEBENGAGE_LICENSE_CODE")
                .setDebugMode(false)
                .setPushSmallIcon(R.drawable.icon_logo_notification)
                .setPushAccentColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_green))
                .build();
        WebEngage.engage(getApplicationContext(), webEngageConfig);
        // The SDK's own lifecycle callbacks are registered after WebEngage.engage, using the same
        // config.
        registerActivityLifecycleCallbacks(new WebEngageActivityLifeCycleCallbacks(this, webEngageConfig));

        // Token retrieval is asynchronous, and registerPushToken hands the token to WebEngage when
        // the task completes.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(BratatoApplication::registerPushToken);

        // Only the received callback changes anything, setting the default notification ringtone
        // as the sound; the click handlers return false and the shown and dismissed handlers do
        // nothing.
        WebEngage.registerPushNotificationCallback(new PushNotificationCallbacks() {
            @Override
            public PushNotificationData onPushNotificationReceived(Context context, PushNotificationData data) {
                data.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                return data;
            }

            @Override
            public void onPushNotificationShown(Context context, PushNotificationData data) {
            }

            @Override
            public boolean onPushNotificationClicked(Context context, PushNotificationData data) {
                return false;
            }

            @Override
            public boolean onPushNotificationActionClicked(Context context, PushNotificationData data, String actionId) {
                return false;
            }

            @Override
            public void onPushNotificationDismissed(Context context, PushNotificationData data) {
            }
        });

        // Set up the HTTP request objects.
        HttpRequest.BASE_URL = "https://api.classifieds.example/v1/";
        // HEADERS is a static map shared by all requests, so these values apply to every later
        // request, and putting the same key again replaces its value.
        HttpRequest.HEADERS.put("User-Agent", UserAgent.USER_AGENT);
        HttpRequest.HEADERS.put("Content-Type", "application/json");
        HttpRequest.HEADERS.put("Application-Name", "android");
        // The application version is sent as the string "395".
        HttpRequest.HEADERS.put("Application-Version", String.valueOf(395));
        // Identifies this installation with the value from DeviceIds.
        HttpRequest.HEADERS.put("Application-Identifier", DeviceIds.getIdentifier(appContext));

        // Normalizes the stored language through ContextHelper.localeOf and writes it back.
        account.FeatureFlags.INSTANCE.setLanguage(ContextHelper.localeOf(account.FeatureFlags.INSTANCE.getLanguage()));

        // Consent data for the ad SDK; a JSONException from put is caught and ignored, leaving
        // whichever keys were already added.
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", "0");

        } catch (JSONException e) {

        }

        // The ad SDK is initialized with the consent object, and initialization errors go to
        // ignoreInMobiError.
        InMobiSdk.init(this, "", consentObject, BratatoApplication::ignoreInMobiError);

        // Setup the Remote Configuration.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        // Defaults come from the remote_config_defaults XML; after a successful fetch,
        // fetchRemoteConfig activates the values.
        FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(BratatoApplication::fetchRemoteConfig);

    }

    /**
     * Initialization callback for the ad SDK; it does nothing with the error.
     */
    private static void ignoreInMobiError(Error error) {
        // Initialization errors are ignored.
    }

    @Override
    public void onAppLaunch() {
        // Called on first start and after an idle timeout; it marks the app as in the foreground
        // and cancels the notifications this app has posted.
        inForeground = true;
        cancelNotifications();
    }

    @Override
    public void onForeground() {
        // Each call builds a new receiver and registers it, and onBackground unregisters it.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String action = intent.getAction();

                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    // With no active network, getActiveNetworkInfo returns null and this yields
                    // false.
                    boolean isConnecting = info != null && info.isConnectedOrConnecting();
                    // Chat reconnects and the subject emits only when a user is logged in.
                    if (isConnecting && AccountManager.INSTANCE.isLoggedIn()) {
                        ChatManager.INSTANCE.connect();
                        connectivityState.onNext(Boolean.TRUE);
                    }
                }
            }
        };

        // API 33 and later accept an export flag on registration, while older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, intentFilter);
        }

        // Connects straight away rather than waiting for a connectivity broadcast.
        if (AccountManager.INSTANCE.isLoggedIn()) {
            ChatManager.INSTANCE.connect();
        }

        // Disposes the previous subscription so that repeated foregrounding leaves a single
        // subscriber.
        if (sessionSubscription != null) {
            sessionSubscription.dispose();
        }
        // Every session change runs refreshSession, and errors go to ErrorHandler.
        sessionSubscription = AccountManager.INSTANCE.getSessionChanged()
                .subscribe(session -> refreshSession((Pair) session),
                        new ErrorHandler());
    }

    /**
     * Ignores the session pair and reads the login state from AccountManager: when logged in it
     * connects chat, and when logged out it disconnects chat and clears stored notifications.
     */
    private static void refreshSession(Pair session) {
        if (AccountManager.INSTANCE.isLoggedIn()) {
            ChatManager.INSTANCE.connect();
        } else {
            ChatManager.INSTANCE.disconnect();
            NotificationStore.INSTANCE.clearNotifications();
        }
    }

    @Override
    public void onBackground() {
        // Chat subscriptions are dropped only for a logged-in user, without calling disconnect.
        if (AccountManager.INSTANCE.isLoggedIn()) {
            ChatManager.INSTANCE.unsubscribeAll();
        }

        // The null check covers a background call made before any onForeground has registered a
        // receiver.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onIdle() {
        // Called after the idle timeout, after which isInForeground returns false.
        inForeground = false;
    }

    /**
     * Cancels every notification this app has posted.
     */
    private void cancelNotifications() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the activity, and the other callbacks leave it
        // unchanged.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    /**
     * When a new push registration token is created register it with WebEngage.
     */
    private static void registerPushToken(final Task<String> task) {
        // A failed token task is ignored, and no retry is made here.
        if (!task.isSuccessful()) {
            return;
        }

        String token = task.getResult();
        WebEngage.get().setRegistrationID(token);
    }

    /**
     * Fetch and activate any updated configuration values.
     */
    private static void fetchRemoteConfig(final Task<Void> task) {
        // A failed fetch is ignored; on success, fetchAndActivate fetches again and activates the
        // values.
        if (!task.isSuccessful()) {
            return;
        }

        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    /**
     * Exposes the connectivity subject as a raw Observable, so callers can subscribe but cannot
     * emit.
     */
    public static Observable getConnectivityState() {
        return connectivityState;
    }
}
