package account;

import android.content.Context;

import java.util.Locale;

/**
 * The language and theme settings as the screens read them; the values are those kept by
 * {@link FeatureFlags}.
 */
public enum AppSettings {

    INSTANCE;

    private Context localeContext;

    /**
     * Reads through to FeatureFlags on every call, so a language change shows at once and this
     * enum keeps no copy of its own.
     */
    public static Locale currentLocale() {
        return FeatureFlags.INSTANCE.getLocale();
    }

    public static String defaultLanguage() {
        return FeatureFlags.INSTANCE.getDefaultLocale().getLanguage();
    }

    public static boolean isDarkTheme() {
        return FeatureFlags.INSTANCE.isDarkMode();
    }

    public Locale getLocale() {
        return FeatureFlags.INSTANCE.getLocale();
    }

    /**
     * Keeps the application context configured for the chosen language.
     */
    public void setLocaleContext(final Context localeContext) {
        this.localeContext = localeContext;
    }
}
