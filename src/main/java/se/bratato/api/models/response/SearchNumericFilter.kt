package se.bratato.api.models.response

/**
 * Numeric filter type, see [SearchFilter].
 */
data class SearchNumericFilter(

        val type: String,
        val key: String,
        val minimum: Int,
        val maximum: Int) : SearchFilter()
