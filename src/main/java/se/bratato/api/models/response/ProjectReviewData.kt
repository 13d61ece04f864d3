/*
 * Wraps a project's attributes, which may be null but have no default.
 */
package se.bratato.api.models.response

data class ProjectReviewData(
        val attributes: ProjectReviewAttributes?
)
