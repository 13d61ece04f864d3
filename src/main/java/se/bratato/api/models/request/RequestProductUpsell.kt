/*
 * Requires adId, while packageType and variantIdentifier default to null when omitted.
 */
package se.bratato.api.models.request

data class RequestProductUpsell(
        val adId: String,
        val packageType: String? = null,
        val variantIdentifier: String? = null
)
