/*
 * Wraps a location's shared data, which holds its name and URL.
 */
package se.bratato.api.models.response

data class ProjectReviewLocation(
		val data: ProjectReviewCommonData
)
