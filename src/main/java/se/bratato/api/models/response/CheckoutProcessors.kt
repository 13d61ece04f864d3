/*
 * Pairs a processor key with its type, both defaulting to empty strings.
 */
package se.bratato.api.models.response

import com.google.gson.annotations.SerializedName

data class CheckoutProcessors(
    @SerializedName("key")
    var key: String = "",
    @SerializedName("type")
    var type: String = ""
)
