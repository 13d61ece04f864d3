/*
 * Wraps the project review entries, defaulting to an empty list.
 */
package se.bratato.api.models.response

data class GetProjectReview(
    val data: List<ProjectReviewData> = arrayListOf()
)
