package se.bratato.api.models.response

import java.util.ArrayList

/**
 * Enum filter type, see [SearchFilter].
 */
data class SearchEnumFilter(

        val type: String,
        val key: String,
        val values: ArrayList<String>) : SearchFilter()
