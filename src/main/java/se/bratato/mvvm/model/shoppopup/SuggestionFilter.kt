/*
 * Holds one suggestion filter: a required type string plus six nullable key and value strings.
 */
package se.bratato.mvvm.model.shoppopup

data class SuggestionFilter(
    val type: String,
    val key: String?,
    val value: String?,
    val parentKey: String?,
    val parentValue: String?,
    val childKey: String?,
    val childValue: String?
)
