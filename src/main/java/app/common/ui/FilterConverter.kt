package app.common.ui

import se.bratato.api.models.request.EnumFilter
import se.bratato.api.models.request.TreeFilter
import se.bratato.mvvm.model.shoppopup.SuggestionFilter

object FilterConverter {

    /**
     * Converts a list of [SuggestionFilter] into a list of [EnumFilter] and [TreeFilter] objects.
     *
     * @param filters The list of [SuggestionFilter] to be converted.
     * @return A list of [EnumFilter] and [TreeFilter] objects.
     */
    fun convertFilters(filters: List<SuggestionFilter>?): List<Any> {
        // The list is typed Any because it mixes EnumFilter and TreeFilter entries. Null or empty
        // input returns it empty.
        val serializableFilters = mutableListOf<Any>()

        if (filters.isNullOrEmpty()) {
            return serializableFilters
        }

        for (filter in filters) {
            // Filters whose type is neither "enum" nor "tree" are skipped and produce no entry.
            when (filter.type) {
                "enum" -> {
                    // Convert to an enum filter
                    val values = mutableListOf<String>()
                    // A null value still adds an EnumFilter, with an empty value list.
                    filter.value?.let { values.add(it) }

                    serializableFilters.add(
                        EnumFilter(values, filter.key)
                    )
                }

                "tree" -> {
                    // Convert to a tree filter
                    val parentValues = mutableListOf<String>()
                    // The parent and child lists each hold at most one value. A null value leaves
                    // its list empty, but the TreeFilter is still added.
                    filter.parentValue?.let { parentValues.add(it) }

                    val childValues = mutableListOf<String>()
                    filter.childValue?.let { childValues.add(it) }

                    serializableFilters.add(
                        TreeFilter(
                            filter.parentKey,
                            parentValues,
                            filter.childKey,
                            childValues
                        )
                    )
                }
            }
        }

        return serializableFilters
    }

}
