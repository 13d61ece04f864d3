/*
 * Middle image level, between AreaGuideImage and its URL-bearing attributes.
 */
package se.bratato.api.models.response

data class AreaGuideImageData(
        val attributes: AreaGuideImageAttributes
)
