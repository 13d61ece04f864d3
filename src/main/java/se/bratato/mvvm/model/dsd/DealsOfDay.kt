/*
 * Wraps a non-null, read-only list of SimpleAd entries for the deals section.
 */
package se.bratato.mvvm.model.dsd

import se.bratato.api.models.response.SimpleAd

data class DealsOfDay(
    val ads: List<SimpleAd>
)
