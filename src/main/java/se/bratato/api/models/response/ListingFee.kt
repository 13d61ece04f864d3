/*
 * A listing fee whose properties all have defaults. Only amount may be null.
 */
package se.bratato.api.models.response

data class ListingFee(
        val variantIdentifier: String = "",
        val amount: Double? = null,
        val translatedAmount: String = "",
        val currency: String = "")
