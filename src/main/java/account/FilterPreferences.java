/*
 * Stores and reads the chosen result layout for each category in the shared preferences, under the
 * key "serpLayout." followed by the category id.
 */
package account;

import android.content.SharedPreferences;

import preferences.PreferencesProvider;

import se.bratato.BratatoApplication;

/**
 * The search result layout the user chose per category, kept in the preferences.
 */
public enum FilterPreferences {

    INSTANCE;

    private static final String PREF_LAYOUT_PREFIX = "serpLayout.";

    private SharedPreferences prefs() {
        return PreferencesProvider.getPreferences(BratatoApplication.appContext);
    }

    public String getSavedLayout(final String categoryId) {
        // Null when no layout has been saved for that category.
        return prefs().getString(PREF_LAYOUT_PREFIX + categoryId, null);
    }

    public String getLayoutForCategory(final String categoryId) {
        return getSavedLayout(categoryId);
    }

    /**
     * Written with apply, so memory is updated at once and the disk write happens in the
     * background.
     */
    public void saveLayout(final String categoryId, final String layout) {
        prefs().edit().putString(PREF_LAYOUT_PREFIX + categoryId, layout).apply();
    }
}
