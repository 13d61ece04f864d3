/*
 * Holds one shop suggestion as five non-null strings, including a logo image id and base URI.
 */
package se.bratato.mvvm.model.shoppopup

data class ShopSuggestion(
    val id: String,
    val slug: String,
    val name: String,
    val logoImageId: String,
    val baseUri: String
)
