/*
 * Wraps the shared attributes, which default to null when absent.
 */
package se.bratato.api.models.response

data class ProjectReviewCommonData(
        val attributes: ProjectReviewCommonAttributes? = null
)
