/*
 * Wraps the area guide entries, defaulting to an empty list.
 */
package se.bratato.api.models.response

data class GetAreaGuide(
    val data: List<AreaGuideData> = arrayListOf()
)
