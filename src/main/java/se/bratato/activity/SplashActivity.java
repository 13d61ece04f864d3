/*
 * Runs the app's startup work behind an animated logo, then opens MainActivity. startSplash zips
 * three sources: the startup chain, the end of the logo animation, and the navigation item read
 * from the intent. The startup chain runs version migrations on an IO worker and blocks until any
 * missing locations, categories, SEO config and memberships have loaded. Only after all three
 * sources have emitted is the target intent chosen, started and the splash finished. If the error
 * handler is reached, MainActivity is still opened. The lifecycle callbacks report to the
 * foreground tracker and to analytics.
 */
package se.bratato.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import account.AccountManager;
import account.AppSettings;
import account.SeoConfigVersionStore;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.category.CategoryRegistry;

import consent.ConsentManager;

import app.common.ui.ContextHelper;
import app.common.ui.TakenPhotoStorage;

import app.location.LocationRepository;

import app.memberships.MembershipManager;

import app.deeplink.IntentRouter;
import app.deeplink.NavigationItem;

import app.search.AdPageType;

import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import androidx.core.splashscreen.SplashScreen;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import se.bratato.BratatoApplication;
import se.bratato.activity.main.MainActivity;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.DeepLinkVoid;

/**
 * A splash screen shown to the user while the app starts up,
 * before showing the {@link MainActivity}.
 *
 */
public class SplashActivity extends Activity {

    /**
     * Consent is synced only when consent has been given and a user is logged in; otherwise
     * nothing happens.
     */
    private void checkConsent() {
        if (ConsentManager.Companion.isConsentGiven()) {
            AccountManager accountManager = AccountManager.INSTANCE;
            if (accountManager.isLoggedIn()) {
                accountManager.syncConsent();
            }
        }
    }

    /**
     * Compares the stored version, which is 0 on first run, with fixed markers. Below 72 the
     * session is cleared. Any value other than 395 reloads cached data, clears the buy-now
     * locations and chat token, and stores 395. For example, a stored 50 clears the session,
     * reloads and writes 395, while a stored 395 does nothing.
     */
    private static void runVersionMigrations() {
        SharedPreferences preferences = BratatoApplication.appContext.getSharedPreferences("preferencesName", MODE_PRIVATE);

        int prevVersion = preferences.getInt("versionKey", 0);

        if (prevVersion < 72) {
            AccountManager.INSTANCE.clearSession();
        }

        if (prevVersion != 395) {
            LocationRepository.INSTANCE.reload();
            CategoryRegistry.INSTANCE.reload();
            MembershipManager.INSTANCE.refresh();
            SeoConfigVersionStore.INSTANCE.reset();

            AccountManager accountManager = AccountManager.INSTANCE;
            accountManager.clearBuyNowLocations();
            accountManager.clearChatToken();

            // Written only after the reloads and clears, so the stored marker changes only once
            // those steps have run.
            preferences.edit().putInt("versionKey", 395).apply();
        }
    }

    /**
     * Nothing runs until someone subscribes, and each subscription schedules prepareStartup on a
     * fresh IO worker.
     */
    public static Observable createStartupChain() {
        return Observable.create(emitter -> runStartupAsync(emitter));
    }

    /**
     * Blocks its worker thread until every queued request has completed. Response values are
     * ignored, and errors from any request are passed to the emitter's onError.
     */
    private static void prepareStartup(ObservableEmitter emitter) {
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.setLocaleContext(ContextHelper.wrapContext(appSettings.getLocale()));

        runVersionMigrations();
        TakenPhotoStorage takenPhotoStorage = TakenPhotoStorage.INSTANCE;

        AccountManager accountManager = AccountManager.INSTANCE;
        // A request is queued only for data that is not yet cached, so when everything is present
        // there is no network wait.
        List loadingRequests = new ArrayList<>();
        if (!LocationRepository.INSTANCE.isLoaded()) {
            loadingRequests.add(LocationRepository.INSTANCE.getRequest());
        }
        if (!CategoryRegistry.INSTANCE.hasBackCategory()) {
            loadingRequests.add(CategoryRegistry.INSTANCE.getCategoriesObservable());
        }
        if (!SeoConfigVersionStore.INSTANCE.isFetched()) {
            loadingRequests.add(SeoConfigVersionStore.INSTANCE.getRequest());
        }
        if (!MembershipManager.INSTANCE.hasMemberships()) {
            loadingRequests.add(MembershipManager.INSTANCE.getMembershipsObservable());
        }

        if (!loadingRequests.isEmpty()) {
            Observable.merge(loadingRequests).blockingSubscribe(response -> { }, error -> emitter.onError((Throwable) error));
        }

        // One placeholder item marks startup as done; zip needs one item from each of its sources
        // before it fires.
        emitter.onNext(new Object());
        emitter.onComplete();
    }

    private static void runStartupAsync(ObservableEmitter emitter) {
        io.reactivex.rxjava3.schedulers.Schedulers.io().createWorker().schedule(() -> prepareStartup(emitter));
    }

    /**
     * The first two arguments only signal that startup and the animation finished and are not
     * read. A null item or a DeepLinkVoid opens the main screen, or the intro tab if the intro has
     * not been seen; any other item opens its deep link.
     */
    private Intent resolveTargetIntent(Object argStartup, Object argAnimation, NavigationItem navItem) {
        if (navItem == null || navItem instanceof DeepLinkVoid) {
            if (AccountManager.INSTANCE.hasSeenIntro()) {
                return MainActivity.createIntent(this);
            } else {
                return MainActivity.createIntroTabIntent(this, AdPageType.SETTINGS, true);
            }
        } else {
            return MainActivity.createDeepLinkIntent(this, navItem);
        }
    }

    private void launchAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    void startSplash(Intent intent) {
        ImageView logo = findViewById(R.id.img_logo);
        // The logo starts invisible. After a 200 ms delay it fades in and shrinks from twice its
        // size to normal over 500 ms, with all three animations playing together.
        logo.setAlpha(0.0f);

        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(logo, "scaleX", 2.0f, 1f);
        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(logo, "scaleY", 2.0f, 1f);
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(logo, "alpha", 0.0f, 1f);
        scaleXAnim.setDuration(500);
        scaleYAnim.setDuration(500);
        alphaAnim.setDuration(500);
        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleDownSet.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleDownSet.setStartDelay(200);
        scaleDownSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim);

        // Stands for the animation's end in the zip, and is fed once and completed in
        // onAnimationEnd.
        io.reactivex.rxjava3.subjects.PublishSubject animationEnded = io.reactivex.rxjava3.subjects.PublishSubject.create();
        Observable.zip(
                createStartupChain(),
                animationEnded,
                IntentRouter.fromIntent(intent),
                (argStartup, argAnimation, navItem) -> resolveTargetIntent(argStartup, argAnimation, (NavigationItem)navItem))
                    .subscribe(
                            targetIntent -> {
                                launchAndFinish((Intent) targetIntent);
                            }, new ErrorHandler() {
                                @Override
                                protected void onCode(int code) {
                                    // Makes the same choice as resolveTargetIntent does without a
                                    // deep link, so the user still lands in the app.
                                    Intent targetIntent;
                                    if (AccountManager.INSTANCE.hasSeenIntro()) {
                                        targetIntent = MainActivity.createIntent(SplashActivity.this);
                                    } else {
                                        targetIntent = MainActivity.createIntroTabIntent(SplashActivity.this, AdPageType.SETTINGS, true);
                                    }
                                    startActivity(targetIntent);
                                    finish();
                                }
                            }
                    );

        scaleDownSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are removed first, so this set feeds the subject only once.
                scaleDownSet.removeAllListeners();
                animationEnded.onNext(new Object());
                animationEnded.onComplete();
            }
        });

        // Started only after zip has subscribed, because a PublishSubject drops items that arrive
        // before it has a subscriber.
        scaleDownSet.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SplashScreen.installSplashScreen(this);

        // Paired with activityStopped in onDestroy, and with activityPaused and activityResumed in
        // onPause and onResume.
        BratatoApplication.foregroundTracker.activityStarted();
        Bugsnag.leaveBreadcrumb("Splash");

        setContentView(R.layout.activity_splash);
        startSplash(getIntent());
        checkConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BratatoApplication.foregroundTracker.activityStopped();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A tap is tracked only for intents that carry a notification type; when the ad extra is
        // absent, an empty string is sent instead.
        if (intent.hasExtra("notification_type")) {
            AnalyticsTracker.trackTap(
                    intent.getStringExtra("notification_type"),
                    intent.getStringExtra("extras"),
                    "",
                    intent.hasExtra("ad")
                            ? intent.getStringExtra("ad") : ""
            );
        }
        // A new intent reruns the whole splash, including a new startup chain and a new animation.
        startSplash(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BratatoApplication.foregroundTracker.activityPaused();
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BratatoApplication.foregroundTracker.activityResumed();
        Adjust.onResume();

        AnalyticsTracker.trackPageView("Splash");
        WebEngageTracker.trackEvent(WebEngageTracker.AnalyticsEvent.APP_OPENED);
        WebEngageTracker.setLoginAttribute(WebEngageTracker.LoginAttribute.PLATFORM);
        WebEngageTracker.setUserStringAttribute(
                WebEngageTracker.UserProfileAttribute.LANGUAGE_PREFERENCE,
                WebEngageTracker.firstSegmentUpper(AppSettings.INSTANCE.getLocale().toString())
        );
    }
}
