/*
 * One featured image entry, whose URL is reached through image.data.attributes.url.
 */
package se.bratato.api.models.response

data class AreaGuideFeaturedImage(
        val image: AreaGuideImage
)
