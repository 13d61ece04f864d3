/*
 * Wraps a non-null, read-only list of DsdAdCountCategory entries, one per category.
 */
package se.bratato.mvvm.model.dsd

data class DsdCategories (
    val categories: List<DsdAdCountCategory>
)
