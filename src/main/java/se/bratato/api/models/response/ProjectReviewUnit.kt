/*
 * A project's total unit count, which defaults to zero.
 */
package se.bratato.api.models.response

data class ProjectReviewUnit(
        val units: Int = 0
)
