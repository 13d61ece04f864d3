package app.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import account.FeatureFlags;

import app.resources.LocaleConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.bratato.BratatoApplication;

/**
 * The languages the app supports (see {@link LocaleConfig}) and applying the chosen one to contexts.
 * The keys of the language maps are the locale codes ({@link Locale#toString()}, e.g. "bn_BD"), which
 * are also the Accept-Language values and cache keys of the reference data.
 */
public abstract class ContextHelper {

    private static final Map<String, String> LANGUAGES;

    static {
        // LinkedHashMap keeps the order of LocaleConfig. There must be a display name for every
        // code, or this throws during class initialisation. A duplicate code keeps its first
        // position but takes the later name.
        final Map<String, String> languages = new LinkedHashMap<>();
        for (int i = 0; i < LocaleConfig.localeCodes.length; i++) {
            languages.put(LocaleConfig.localeCodes[i], LocaleConfig.localeDisplayNames[i]);
        }
        // Callers share this one map, and any attempt to change it throws.
        LANGUAGES = Collections.unmodifiableMap(languages);
    }

    /**
     * Locale codes to display names, in the order they are offered.
     */
    public static Map<String, String> getSupportedLanguages() {
        return LANGUAGES;
    }

    public static Map<String, String> getLocales() {
        return LANGUAGES;
    }

    public static Map<String, String> getCountries() {
        return LANGUAGES;
    }

    public static Locale toLocale(final String code) {
        // The limit of 3 keeps underscores in the variant: "a_b_c_d" gives "a", "b" and "c_d". A
        // null code throws.
        final String[] parts = code.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /**
     * The code of the default language: the English one if offered, else the first.
     */
    public static String getDefaultLocaleCode() {
        for (String code : LANGUAGES.keySet()) {
            // Only the language is compared, so "en_US" counts as English. The first English code
            // in offer order wins.
            if (toLocale(code).getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                return code;
            }
        }
        // If no code is English, the first one is used. This throws if LocaleConfig has no codes.
        return LocaleConfig.localeCodes[0];
    }

    public static Locale getDefaultLocale() {
        return toLocale(getDefaultLocaleCode());
    }

    /**
     * The supported locale code that matches the locale: the same code, else the same language,
     * else the default.
     */
    public static String resolveLocale(final Locale locale) {
        if (locale != null) {
            // An exact code such as "bn_BD" wins first. Otherwise the first code with the same
            // language is used, so "bn_IN" resolves to "bn_BD" when only that is offered.
            final String code = locale.toString();
            if (LANGUAGES.containsKey(code)) {
                return code;
            }
            for (String supported : LANGUAGES.keySet()) {
                if (toLocale(supported).getLanguage().equals(locale.getLanguage())) {
                    return supported;
                }
            }
        }
        return getDefaultLocaleCode();
    }

    public static Locale localeOf(final Locale locale) {
        return toLocale(resolveLocale(locale));
    }

    public static String getLocaleKey(final Locale locale) {
        return resolveLocale(locale);
    }

    public static String getCountryCode(final Locale locale) {
        return resolveLocale(locale);
    }

    /**
     * Position of the locale in {@link #getSupportedLanguages()}.
     */
    public static int getLanguageIndex(final Locale locale) {
        final List<String> codes = new ArrayList<>(LANGUAGES.keySet());
        // Never -1 while LocaleConfig has codes, because resolveLocale always returns one of the
        // keys.
        return codes.indexOf(resolveLocale(locale));
    }

    /**
     * A context whose resources use the chosen language.
     */
    public static Context wrap(final Context base) {
        return createLocaleContext(base, FeatureFlags.INSTANCE.getLocale());
    }

    public static Context wrapContext(final Locale locale) {
        return createLocaleContext(BratatoApplication.appContext, locale);
    }

    private static Context createLocaleContext(final Context base, final Locale locale) {
        // This changes the process-wide default, which DateUtils.convert also uses for its output.
        Locale.setDefault(locale);
        // The configuration is copied so the base context's own configuration is left untouched.
        final Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /**
     * Applies the locale to the resources of the context.
     */
    @SuppressWarnings("deprecation")
    public static void updateConfiguration(final Context context, final Locale locale) {
        // With a null argument, neither the default locale nor the resources are changed.
        if (context == null || locale == null) {
            return;
        }
        Locale.setDefault(locale);
        final Resources resources = context.getResources();
        final Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Unlike createLocaleContext, this changes the resources of the given context in place.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Applies the chosen language to the resources of the context (before a screen inflates its views).
     */
    public static void init(final Context context) {
        updateConfiguration(context, FeatureFlags.INSTANCE.getLocale());
    }

    public static void prepareContext(final Context context) {
        init(context);
    }

    public static void attachContext(final Context context) {
        init(context);
    }
}
