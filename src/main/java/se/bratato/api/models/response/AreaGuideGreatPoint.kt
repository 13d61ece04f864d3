/*
 * Group of AreaGuidePoint titles, with the list empty when the constructor omits it.
 */
package se.bratato.api.models.response

data class AreaGuideGreatPoint(
        val points: List<AreaGuidePoint> = arrayListOf()
)
