/*
 * Wraps an image's shared data, which is non-null here.
 */
package se.bratato.api.models.response

data class ProjectReviewImage(
		val data: ProjectReviewCommonData
)
