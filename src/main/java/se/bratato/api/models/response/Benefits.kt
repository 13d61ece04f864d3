/*
 * Holds a benefits record whose fields Gson fills from the JSON keys named in @SerializedName.
 * getValueByField then reads any field back by that same JSON key, so callers can use the wire
 * names instead of the Kotlin property names.
 */
package se.bratato.api.models.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments. numberOfAds starts
 * at "0", the other text fields start empty and the flags start false.
 */
data class Benefits(
    @SerializedName("number_of_ads")
    var numberOfAds: String = "0",
    @SerializedName("cost_per_ad")
    var costPerAd: String = "",
    @SerializedName("promotions_value")
    var promotionsValue: String = "",
    @SerializedName("shop")
    var shop: Boolean = false,
    @SerializedName("verified_seller_badge")
    var verifiedSellerBadge: Boolean = false,
    @SerializedName("member_badge")
    var memberBadge: Boolean = false,
    @SerializedName("ad_analytics")
    var adAnalytics: Boolean = false,
    @SerializedName("repost_ads")
    var repostAds: Boolean = false,
    @SerializedName("customer_support")
    var customerSupport: Boolean = false,
    @SerializedName("categories_included")
    var categoriesIncluded: String = "",
    @SerializedName("auto_bump_up_duration")
    var autoBumpUpDuration: String = ""
) {
    /**
     * The declared result is Any, because the value is either a String or a Boolean depending on
     * the key. For example, "shop" gives false by default and "cost_per_ad" gives a String, so
     * callers must check the type.
     */
    fun getValueByField(field: String) : Any {
        // Keys must match the serialized names exactly, including case. Any other key returns an
        // empty String rather than throwing.
        return when (field) {
            "promotions_value" -> promotionsValue
            "categories_included" -> categoriesIncluded
            "cost_per_ad" -> costPerAd
            "member_badge" -> memberBadge
            "shop" -> shop
            "number_of_ads" -> numberOfAds
            "customer_support" -> customerSupport
            "verified_seller_badge" -> verifiedSellerBadge
            "auto_bump_up_duration" -> autoBumpUpDuration
            "ad_analytics" -> adAnalytics
            "repost_ads" -> repostAds
            else -> {
                ""
            }
        }
    }
}
