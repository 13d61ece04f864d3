package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import preferences.PreferencesProvider;

/**
 * Identifiers of this installation: created once and kept in the preferences.
 */
public abstract class DeviceIds {

    private static final String PREF_APPLICATION_IDENTIFIER = "applicationIdentifier";

    /**
     * The installation id sent in the Application-Identifier header.
     */
    public static synchronized String getIdentifier(final Context context) {
        final SharedPreferences prefs = PreferencesProvider.getPreferences(context);
        String id = prefs.getString(PREF_APPLICATION_IDENTIFIER, null);
        // First call on this installation: store a random UUID. Later calls return that same
        // value.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // synchronized stops two first calls from storing different ids. apply() writes in the
            // background, but later reads see the new value at once.
            prefs.edit().putString(PREF_APPLICATION_IDENTIFIER, id).apply();
        }
        return id;
    }

    /**
     * The domain user id of the analytics subject: the same installation id.
     */
    public static String getDomainUserId(final Context context) {
        // Same value as getIdentifier, so both ids always match.
        return getIdentifier(context);
    }
}
