/*
 * Top attributes of an area guide: a rating string, featured image entries and groups of great
 * points, with both lists empty when the constructor omits them.
 */
package se.bratato.api.models.response

import com.google.gson.annotations.SerializedName

data class AreaGuideAttributes(
        @SerializedName("finalRating")
        val finalRating: String,
        @SerializedName("featuredImage")
        val featuredImage: List<AreaGuideFeaturedImage> = arrayListOf(),
        @SerializedName("greatPoint")
        val greatPoint: List<AreaGuideGreatPoint> = arrayListOf()
)
