package se.bratato.mvvm.model.shoppopup.request

/**
 * Shop suggestion search, sent as JSON in the query of the suggestions request.
 */
data class ShopSearchRequest(
    val query: String?,
    val context: ShopContext
)
