package se.bratato.api.models.response

import java.util.ArrayList

/**
 * Save list search response.
 */
data class SaveSearchesResponse(

        val searches: ArrayList<SaveSearchResponse>)
