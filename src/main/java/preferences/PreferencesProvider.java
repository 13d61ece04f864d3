package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences (the same file the start-up version migration uses).
 */
public final class PreferencesProvider {

    /**
     * Renaming this opens a different, empty preferences file; MODE_PRIVATE keeps it readable by
     * this app only.
     */
    public static final String PREFERENCES_NAME = "preferencesName";

    private PreferencesProvider() {
    }

    public static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
