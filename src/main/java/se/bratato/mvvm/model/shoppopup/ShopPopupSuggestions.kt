/*
 * Wraps a single Suggestions object, which carries the shop and category suggestion lists.
 */
package se.bratato.mvvm.model.shoppopup

data class ShopPopupSuggestions(
    val suggestions: Suggestions
)
