/*
 * Wraps a list of LocalViewedAd records as one value object.
 */
package se.bratato.mvvm.model.dsd.reqeust

data class LocalViewedAds(
    val localViews: List<LocalViewedAd>
)
