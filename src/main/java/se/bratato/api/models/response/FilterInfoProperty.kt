/*
 * Carries a single slug flag per filter, false by default.
 */
package se.bratato.api.models.response

data class FilterInfoProperty(
    val slug: Boolean = false
)
