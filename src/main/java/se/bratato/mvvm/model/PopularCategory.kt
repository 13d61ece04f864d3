/*
 * Wraps one non-null Categories value for the popular categories data.
 */
package se.bratato.mvvm.model

data class PopularCategory(
    val categories: Categories
)
