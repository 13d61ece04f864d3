/*
 * Wraps an ordered list of DsdPopularItemsSection entries, each with its own label.
 */
package se.bratato.mvvm.model.dsd

data class DsdPopularItemsSections(
    val sections: List<DsdPopularItemsSection>
)
