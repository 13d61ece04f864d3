/*
 * Wraps a non-null, read-only list of SimpleAd entries, shaped the same as DealsOfDay.
 */
package se.bratato.mvvm.model.dsd

import se.bratato.api.models.response.SimpleAd

data class RecentlyViewedAds(
    val ads: List<SimpleAd>
)
