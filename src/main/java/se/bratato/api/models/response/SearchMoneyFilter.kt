package se.bratato.api.models.response

/**
 * Money filter type, see [SearchFilter].
 */
data class SearchMoneyFilter(

        val type: String,
        val key: String,
        val minimum: Int,
        val maximum: Int,
        val currency: String) : SearchFilter()
