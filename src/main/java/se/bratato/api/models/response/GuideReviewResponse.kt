/*
 * Carries a review's rating value, its rating limit and a link, all as strings.
 */
package se.bratato.api.models.response

data class GuideReviewResponse(
    val reviewRatingValue: String,
    val reviewRatingLimit: String,
    val reviewLink: String
)
