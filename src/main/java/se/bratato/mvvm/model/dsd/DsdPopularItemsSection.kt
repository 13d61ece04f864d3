/*
 * Pairs a non-null label string with its own non-null list of SimpleAd entries.
 */
package se.bratato.mvvm.model.dsd

import se.bratato.api.models.response.SimpleAd

data class DsdPopularItemsSection(
    val label: String,
    val ads: List<SimpleAd>
)
