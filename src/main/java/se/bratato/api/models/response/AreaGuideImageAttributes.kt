/*
 * Innermost image level, holding the URL string of a featured image.
 */
package se.bratato.api.models.response

data class AreaGuideImageAttributes(
        val url: String
)
