package se.bratato;

import android.content.Context;

/**
 * Keeps track of the installation referrer in the application preferences.
 */
public abstract class ReferrerStore {

    private static final String KEY_PREFERENCES = "InstallationReferrer";

    private static final String KEY_PREFERENCES_REFERRER = "Referrer";

    /**
     * Tracks provided affiliate referrer string in the application preferences.
     *
     * @param context application context
     * @param referrer affiliate referrer string
     */
    static void saveReferrer(Context context, String referrer) {
        // apply() writes asynchronously and replaces any earlier referrer. With putString, a null
        // referrer removes the key.
        context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_PREFERENCES_REFERRER, referrer)
                .apply();
    }

}
