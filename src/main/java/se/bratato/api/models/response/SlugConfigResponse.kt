package se.bratato.api.models.response

import java.util.ArrayList

/**
 * Slug configuration response.
 */
data class SlugConfigResponse (
        val slugsConfig: List<SlugMapping> = ArrayList())
