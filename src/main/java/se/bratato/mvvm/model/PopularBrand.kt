/*
 * Wraps one non-null Brands value for the popular brands data.
 */
package se.bratato.mvvm.model

data class PopularBrand(
    val brands: Brands
)
