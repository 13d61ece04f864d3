/*
 * One featured image entry, an item in the project's image list.
 */
package se.bratato.api.models.response

data class ProjectReviewFeaturedImage(
        val image: ProjectReviewImage
)
