/*
 * Keeps a map from ad id to last-view timestamp as one JSON string in shared preferences, along
 * with plain int and long accessors on the same preferences. addRecentlyViewed reads the whole map
 * through loadRecentlyViewed, updates it, trims it and writes it back, so every add rewrites the
 * stored string.
 */
package app.binding

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import se.bratato.BratatoApplication

object RecentlyViewedCache {
    /**
     * Fetched again from the application context on each access rather than held in a field.
     */
    private val prefs: SharedPreferences
        get() = BratatoApplication.appContext.getSharedPreferences("BrataToPref", Context.MODE_PRIVATE)

    fun loadRecentlyViewed(): MutableMap<String, Long> {
        val recentlyViewed = LinkedHashMap<String, Long>()
        // When nothing is stored, the default is an empty JSON object, so the result is an empty
        // map.
        val jsonData = prefs.getString("RecentlyViewed", JSONObject().toString())
        val jsonObject = JSONObject(jsonData!!)
        for (key in jsonObject.keys()) {
            recentlyViewed[key] = jsonObject.get(key) as Long
        }
        return recentlyViewed
    }

    fun addRecentlyViewed(adId: String) {
        val recentlyViewed = loadRecentlyViewed()
        val currentTimeStamp = System.currentTimeMillis()
        // An id that is already present keeps its place and only gets a new timestamp, so the size
        // does not grow.
        recentlyViewed[adId] = currentTimeStamp

        // Once the cache holds 20 entries, drop the one viewed longest ago
        if (recentlyViewed.size >= 20) {
            // The check runs after the insert, so 19 stored entries plus one new id make 20, and
            // the oldest is evicted, leaving 19.
            val oldestEntry = recentlyViewed.minByOrNull { it.value }
            oldestEntry?.key?.let { recentlyViewed.remove(it) };
        }

        val jsonObject = JSONObject(recentlyViewed as Map<*, *>)
        val recentlyViewedString = jsonObject.toString()
        val editor = prefs.edit()
        editor.remove("RecentlyViewed").apply()
        editor.putString("RecentlyViewed", recentlyViewedString)
        editor.commit()
    }

    fun putInt(key: String, value: Int) {
        val editor = prefs.edit()
        editor.putInt(key, value)
        // apply writes to disk in the background, but getInt sees the new value at once.
        editor.apply()
    }

    fun getInt(key: String, defValue: Int): Int {
        return prefs.getInt(key, defValue)
    }


    fun putLong(key: String, value: Long) {
        val editor = prefs.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun getLong(key: String, defValue: Long = 0): Long {
        return prefs.getLong(key, defValue)
    }
}
