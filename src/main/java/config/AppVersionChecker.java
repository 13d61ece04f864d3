package config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bikroy.R;

import se.bratato.BratatoApplication;
import se.bratato.activity.SplashActivity;

/**
 * Compares this build with the application versions the API asks for (Required-/Recommended-
 * Application-Version headers). A request from a build below the required version is answered
 * with HTTP 426, which the error handling deals with; here the versions are kept and reported, and
 * a build below the required version sends the user to the app's update path.
 */
public enum AppVersionChecker {

    INSTANCE;

    /**
     * This build's version, compared with the header values.
     */
    private static final int APPLICATION_VERSION = 395;

    private int requiredVersion;
    private int recommendedVersion;
    /**
     * -1 is no version, so the first requireUpdate always opens the link.
     */
    private int updateRequiredFor = -1;

    public synchronized void check(final int minimumRequired, final int minimumRecommended) {
        // Headers repeat on every response. The same pair again neither logs nor redirects twice.
        if (minimumRequired == requiredVersion && minimumRecommended == recommendedVersion) {
            return;
        }
        requiredVersion = minimumRequired;
        recommendedVersion = minimumRecommended;
        // With required 400, build 395 is sent to update. With required 390 and recommended 400 it
        // only logs.
        if (APPLICATION_VERSION < minimumRequired) {
            Log.w(AppVersionChecker.class.getSimpleName(), String.format(
                    "Version %d is below the required version %d.", APPLICATION_VERSION, minimumRequired));
            requireUpdate();
        } else if (APPLICATION_VERSION < minimumRecommended) {
            Log.i(AppVersionChecker.class.getSimpleName(), String.format(
                    "Version %d is below the recommended version %d.", APPLICATION_VERSION, minimumRecommended));
        }
    }

    /**
     * Opens the app's update-app link (the store's page of the app), once per required version.
     */
    public synchronized void requireUpdate() {
        // A new required version opens the link again; the same one does not.
        if (updateRequiredFor == requiredVersion) {
            return;
        }
        updateRequiredFor = requiredVersion;
        Context context = BratatoApplication.appContext;
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. The link goes to
        // SplashActivity as the intent's data.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.deeplink_update_market_app)), context, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
