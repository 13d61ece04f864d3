/*
 * Keeps the user's settings in the shared preferences returned by PreferencesProvider and reads
 * them again on every call instead of caching them. The language and dark-mode setters store the
 * new value. Only when it differs from the stored one do they push it to a PublishSubject that
 * callers observe, and a language change also updates the application configuration. Many getters
 * are aliases that read the same key. Connectivity comes from the system ConnectivityManager and
 * from the application's connectivity stream, inverted so that true means offline.
 */
package account

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import app.common.ui.ContextHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import preferences.PreferencesProvider
import se.bratato.BratatoApplication
import java.text.DateFormat
import java.util.Locale

/**
 * The user's settings (language, data saving, notifications, dark mode), kept in the preferences,
 * and the connectivity state the lists follow.
 */
object FeatureFlags {

    private const val PREF_LOCALE = "settingsLocale"
    private const val PREF_DATA_SAVING = "settingsDataSaving"
    private const val PREF_MY_ADS = "settingsNotificationsMyAds"
    private const val PREF_CHAT_MESSAGES = "settingsNotificationsChatMessages"
    private const val PREF_MARKET_HIGHLIGHTS = "settingsNotificationsMarketHighlights"
    private const val PREF_DARK_MODE = "settingsDarkMode"

    /**
     * As PublishSubjects, these give each subscriber only the changes emitted after it subscribed,
     * not the current value.
     */
    private val localeChanged = PublishSubject.create<Locale>()
    private val themeChanged = PublishSubject.create<Boolean>()

    /**
     * Looked up on every access, so each read and write goes through the preferences of the
     * current application context.
     */
    private val prefs: SharedPreferences
        get() = PreferencesProvider.getPreferences(BratatoApplication.appContext)

    // Language

    @JvmStatic
    fun getLocale(): Locale =
        ContextHelper.toLocale(prefs.getString(PREF_LOCALE, null) ?: ContextHelper.getDefaultLocaleCode())

    /**
     * The property's JVM getter would be named getLocale and clash with the function above, so it
     * is renamed localeValue.
     */
    val locale: Locale
        @JvmName("localeValue") get() = getLocale()

    fun setLocale(code: String) {
        // The code is parsed, resolved by ContextHelper and parsed again, so the stored string is
        // that of the resolved locale rather than the raw input.
        val locale = ContextHelper.toLocale(ContextHelper.resolveLocale(ContextHelper.toLocale(code)))
        // Compared before the write. The value is stored even when it is unchanged, but the
        // configuration update and the emission happen only on a real change.
        val changed = locale != getLocale()
        prefs.edit().putString(PREF_LOCALE, locale.toString()).apply()
        if (changed) {
            ContextHelper.updateConfiguration(BratatoApplication.appContext, locale)
            localeChanged.onNext(locale)
        }
    }

    fun getLocaleChanged(): Observable<Locale> = localeChanged

    fun getLanguage(): Locale = getLocale()

    fun setLanguage(language: Locale) = setLocale(language.toString())

    fun getDefaultLocale(): Locale = ContextHelper.getDefaultLocale()

    /** The language the reference data (categories) is shown in. */
    fun getCountry(): Locale = getLocale()

    /** The other language kept for the reference data: the default one. */
    fun getAltCountry(): Locale = getDefaultLocale()

    /**
     * Always the medium style, whatever the chosen locale.
     */
    fun getDateStyle(): Int = DateFormat.MEDIUM

    // Data saving

    fun isDataSavingsEnabled(): Boolean = prefs.getBoolean(PREF_DATA_SAVING, false)

    fun setDataSavingsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(PREF_DATA_SAVING, enabled).apply()
    }

    /**
     * isDataSavingEnabled, isLowDataMode, isImageLoadingDisabled, isClassicLayout and
     * isLayoutSelectionDisabled all return the same data-saving key, which defaults to false.
     */
    fun isDataSavingEnabled(): Boolean = isDataSavingsEnabled()

    fun isLowDataMode(): Boolean = isDataSavingsEnabled()

    fun isImageLoadingDisabled(): Boolean = isDataSavingsEnabled()

    /** Data saving shows the list layout only. */
    fun isClassicLayout(): Boolean = isDataSavingsEnabled()

    fun isLayoutSelectionDisabled(): Boolean = isDataSavingsEnabled()

    // Notifications

    fun isMyAdsEnabled(): Boolean = prefs.getBoolean(PREF_MY_ADS, true)

    fun setMyAdsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(PREF_MY_ADS, enabled).apply()
    }

    /**
     * Like the other notification switches, this one reads as on when its key was never written.
     */
    fun isChatMessagesEnabled(): Boolean = prefs.getBoolean(PREF_CHAT_MESSAGES, true)

    fun setChatMessagesEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(PREF_CHAT_MESSAGES, enabled).apply()
    }

    fun isMarketHighlightsEnabled(): Boolean = prefs.getBoolean(PREF_MARKET_HIGHLIGHTS, true)

    fun setMarketHighlightsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(PREF_MARKET_HIGHLIGHTS, enabled).apply()
    }

    /**
     * The push checks are aliases: chat push follows the chat-messages switch and product push
     * follows the market-highlights switch.
     */
    fun isChatPushEnabled(): Boolean = isChatMessagesEnabled()

    fun isProductPushEnabled(): Boolean = isMarketHighlightsEnabled()

    // Theme

    fun isDarkModeEnabled(): Boolean = prefs.getBoolean(PREF_DARK_MODE, false)

    fun setDarkModeEnabled(enabled: Boolean) {
        // Same pattern as setLocale: the value is always written, but it is emitted on
        // themeChanged only when it differs from what was stored before.
        val changed = enabled != isDarkModeEnabled()
        prefs.edit().putBoolean(PREF_DARK_MODE, enabled).apply()
        if (changed) {
            themeChanged.onNext(enabled)
        }
    }

    fun isDarkMode(): Boolean = isDarkModeEnabled()

    fun themeChanges(): Observable<Boolean> = themeChanged

    // Connectivity: while offline no further pages are loaded; lists reload when it comes back.

    @Suppress("DEPRECATION")
    fun isEnabled(): Boolean {
        // A missing connectivity service is treated like having no network.
        val manager = BratatoApplication.appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        // True when offline, meaning there is no active network or it is neither connected nor
        // connecting.
        return info == null || !info.isConnectedOrConnecting
    }

    fun isPagingDisabled(): Boolean = isEnabled()

    /** Emits false when the network comes back. */
    fun enabledChanges(): Observable<Boolean> =
        (BratatoApplication.getConnectivityState() as Observable<*>).map { connected -> !(connected as Boolean) }

    /**
     * getEnabledUpdates, observeSignedIn and observeRefresh all return the stream from
     * enabledChanges. There, each connectivity item is cast to Boolean and inverted, so true
     * arrives when the network is lost.
     */
    fun getEnabledUpdates(): Observable<Boolean> = enabledChanges()

    fun observeSignedIn(): Observable<Boolean> = enabledChanges()

    fun observeRefresh(): Observable<Boolean> = enabledChanges()
}
