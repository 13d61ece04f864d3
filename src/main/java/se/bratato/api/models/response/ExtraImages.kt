/*
 * Holds a variant's price, translated amount, currency and maximum image count.
 */
package se.bratato.api.models.response

data class ExtraImages(
    val variantIdentifier: String,
    val amount: Double,
    val translatedAmount: String,
    val currency: String,
    val maxImages: Int
)
