/*
 * Sends named app events to WebEngage analytics. Every overload that takes an event name ends in
 * EventTracker.send, which hands over the name with a map of attributes. track(category, action)
 * goes to AnalyticsTracker.trackStructured instead. The class methods, the companion functions and
 * the INSTANCE, eventTracker and tracker fields all reach the one EventTracker object, which keeps
 * no state of its own.
 */
package app.analytics

import android.os.Bundle
import com.webengage.sdk.android.WebEngage

/**
 * Named app events with parameters ("view_item", "post_ad_click", ...). Events are handed to the
 * WebEngage analytics the app already uses (as [WebEngageTracker] does); category/action pairs
 * go to the structured events of [AnalyticsTracker].
 */
class Analytics2 {

    fun logEvent(name: String, params: Bundle?) = EventTracker.logEvent(name, params)

    fun trackEvent(category: String, action: String) = EventTracker.track(category, action)

    object EventTracker {

        @JvmStatic
        fun logEvent(name: String, params: Bundle?) {
            send(name, attributes(params))
        }

        @JvmStatic
        fun logEvent(name: String, categoryId: Int?, locationId: Int?, params: Bundle?) {
            // Bundle entries are copied first, so a non-null categoryId or locationId overwrites a
            // category_id or location_id key already in params. A null argument leaves such a
            // Bundle value as it was.
            val attributes = attributes(params)
            if (categoryId != null) {
                attributes["category_id"] = categoryId
            }
            if (locationId != null) {
                attributes["location_id"] = locationId
            }
            send(name, attributes)
        }

        @JvmStatic
        fun logCategoryEvent(name: String, categoryId: Int?, locationId: Int?, params: Bundle?) =
            logEvent(name, categoryId, locationId, params)

        @JvmStatic
        fun track(name: String, categoryId: Int?, locationId: Int?, params: Bundle?) =
            logEvent(name, categoryId, locationId, params)

        /** An action on a screen. */
        @JvmStatic
        fun logScreen(screenName: String, action: String) {
            // The action string becomes the event name, and the screen name travels as its only
            // attribute, screen_name.
            val attributes = HashMap<String, Any>()
            attributes["screen_name"] = screenName
            send(action, attributes)
        }

        /** A category/action pair, as a structured event. */
        @JvmStatic
        fun track(category: String, action: String) {
            // Both trailing arguments are null, and the casts fix their type as String.
            AnalyticsTracker.trackStructured(category, action, null as String?, null as String?)
        }

        // Entries with null values are skipped because the map holds non-null Any values. For
        // example, a Bundle with item_id=42 and note=null yields a map with only item_id=42.
        // Bundle.get is deprecated, hence the suppression.
        private fun attributes(params: Bundle?): MutableMap<String, Any> {
            val attributes = HashMap<String, Any>()
            if (params != null) {
                for (key in params.keySet()) {
                    @Suppress("DEPRECATION")
                    val value = params.get(key)
                    if (value != null) {
                        attributes[key] = value
                    }
                }
            }
            return attributes
        }

        // Each call looks up WebEngage.get() and passes the event name with the map as its
        // attributes.
        private fun send(name: String, attributes: Map<String, Any>) {
            WebEngage.get().analytics().track(name, attributes)
        }
    }

    /**
     * The JvmField values appear to Java as static fields. eventTracker and tracker refer to the
     * same EventTracker object.
     */
    companion object {

        @JvmField
        val INSTANCE = Analytics2()

        @JvmField
        val eventTracker = EventTracker

        @JvmField
        val tracker = EventTracker

        fun logEvent(name: String, params: Bundle?) = EventTracker.logEvent(name, params)

        fun logEvent(name: String, categoryId: Int?, locationId: Int?, params: Bundle?) =
            EventTracker.logEvent(name, categoryId, locationId, params)

        fun track(name: String, categoryId: Int?, locationId: Int?, params: Bundle?) =
            EventTracker.logEvent(name, categoryId, locationId, params)

        fun trackEvent(name: String, categoryId: Int?, locationId: Int?, params: Bundle?) =
            EventTracker.logEvent(name, categoryId, locationId, params)

        fun trackEvent(category: String, action: String) = EventTracker.track(category, action)
    }
}
