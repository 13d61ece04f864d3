/*
 * Groups shop and category suggestions, and each list defaults to an empty ArrayList when omitted.
 */
package se.bratato.mvvm.model.shoppopup

import java.util.ArrayList

data class Suggestions(
    val shopSuggestions: List<ShopSuggestion> = ArrayList(),
    val categorySuggestions: List<CategorySuggestion> = ArrayList()
)
