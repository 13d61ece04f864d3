/*
 * A shared name and URL pair, both defaulting to empty strings.
 */
package se.bratato.api.models.response

data class ProjectReviewCommonAttributes(
        val name: String = "",
        val url: String = ""
)
