/*
 * Models one project's attributes in a review response, read by Gson into small nested wrapper
 * types.
 */
package se.bratato.api.models.response

import com.google.gson.annotations.SerializedName

/**
 * SerializedName keys here match the property names exactly.
 */
data class ProjectReviewAttributes(
        val name: String = "",
        @SerializedName("locationL2") val locationL2: ProjectReviewLocation,
        val developer: ProjectReviewDeveloper,
        @SerializedName("featuredImage") val featuredImage: List<ProjectReviewFeaturedImage> = ArrayList(),
        @SerializedName("totalUnits") val totalUnits: ProjectReviewUnit
)
