/*
 * Holds one viewed ad: its string id and a Long viewedAt value.
 */
package se.bratato.mvvm.model.dsd.reqeust

data class LocalViewedAd(
    val id: String,
    val viewedAt: Long
)
