package se.bratato.mvvm.model.shoppopup.request

/**
 * The category a shop search is made in.
 */
data class ShopContext(
    val categoryId: Int?
)
