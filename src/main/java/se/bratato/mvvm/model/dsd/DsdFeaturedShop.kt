/*
 * Wraps a non-null, read-only list of SimpleShop entries for featured shops.
 */
package se.bratato.mvvm.model.dsd

import se.bratato.api.models.response.SimpleShop

data class DsdFeaturedShop (
    val shops: List<SimpleShop>
)
