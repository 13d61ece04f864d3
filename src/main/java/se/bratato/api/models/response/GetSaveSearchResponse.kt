/*
 * Wraps one SaveSearchResponse as the search field of a response object.
 */
package se.bratato.api.models.response

data class GetSaveSearchResponse(
        val search: SaveSearchResponse
)
