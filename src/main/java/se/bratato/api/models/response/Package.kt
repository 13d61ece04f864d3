/*
 * Models a package variant with its price, currency and benefits, filled by Gson from snake_case
 * JSON keys.
 */
package se.bratato.api.models.response

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName sets the JSON key Gson reads for that property, and because all properties
 * have defaults, Kotlin also generates a no-argument constructor.
 */
data class Package(

        @SerializedName("variant_identifier")
        var variantIdentifier: String = "",
        @SerializedName("key")
        var key: String = "",
        @SerializedName("level")
        var level: String = "",
        @SerializedName("amount")
        var amount: Int = 0,
        @SerializedName("translated_amount")
        var translatedAmount: String = "",
        @SerializedName("currency")
        var currency: String = "",
        @SerializedName("benefits")
        var benefits: Benefits = Benefits()
)
