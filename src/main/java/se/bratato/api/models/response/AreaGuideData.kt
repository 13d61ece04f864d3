/*
 * Wraps AreaGuideAttributes under an attributes field, forming one area guide data element.
 */
package se.bratato.api.models.response

data class AreaGuideData(
        val attributes: AreaGuideAttributes
)
