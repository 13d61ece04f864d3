package se.bratato.api.models.response

import java.util.ArrayList

/**
 * "Tree" filter type, see [SearchFilter].
 */
data class SearchTreeFilter(

        val type: String,
        val key: String,
        val childKey: String,
        val values: ArrayList<String>,
        val childValues: ArrayList<String>) : SearchFilter()
