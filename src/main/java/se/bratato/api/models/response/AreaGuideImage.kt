/*
 * Image wrapper whose data field leads down to the image attributes.
 */
package se.bratato.api.models.response

data class AreaGuideImage(
        val data: AreaGuideImageData
)
