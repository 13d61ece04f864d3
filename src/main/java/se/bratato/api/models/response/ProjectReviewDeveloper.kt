/*
 * Holds a project's developer as shared data, null by default.
 */
package se.bratato.api.models.response

data class ProjectReviewDeveloper(
        val data: ProjectReviewCommonData? = null
)
