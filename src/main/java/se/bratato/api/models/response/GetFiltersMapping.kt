/*
 * Pairs string-to-string filter mappings with a FilterInfoProperty for each key.
 */
package se.bratato.api.models.response

data class GetFiltersMapping(
    val filtersMapping: Map<String, String>,
    val filtersInfo: Map<String, FilterInfoProperty>
)
