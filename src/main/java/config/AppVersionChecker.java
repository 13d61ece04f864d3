package config;

import android.util.Log;

/**
 * Compares this build with the application versions the API asks for (Required-/Recommended-
 * Application-Version headers). A request from a build below the required version is answered
 * with HTTP 426, which the error handling deals with; here the versions are kept and reported.
 */
public enum AppVersionChecker {

    INSTANCE;

    private static final int APPLICATION_VERSION = 395;

    private int requiredVersion;
    private int recommendedVersion;

    public synchronized void check(final int minimumRequired, final int minimumRecommended) {
        if (minimumRequired == requiredVersion && minimumRecommended == recommendedVersion) {
            return;
        }
        requiredVersion = minimumRequired;
        recommendedVersion = minimumRecommended;
        if (APPLICATION_VERSION < minimumRequired) {
            Log.w(AppVersionChecker.class.getSimpleName(), String.format(
                    "Version %d is below the required version %d.", APPLICATION_VERSION, minimumRequired));
        } else if (APPLICATION_VERSION < minimumRecommended) {
            Log.i(AppVersionChecker.class.getSimpleName(), String.format(
                    "Version %d is below the recommended version %d.", APPLICATION_VERSION, minimumRecommended));
        }
    }
}
