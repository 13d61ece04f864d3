/*
 * Describes one category suggestion: an Int id, a name and its SuggestionFilter list.
 */
package se.bratato.mvvm.model.shoppopup

data class CategorySuggestion(
    val categoryId: Int,
    val name: String,
    val filters: List<SuggestionFilter>
)
