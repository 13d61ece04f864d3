/*
 * Carries an ad type, an integer category id and a string-to-string map of query parameters.
 */
package se.bratato.api.models.request

data class PriceStateRequest(
        val adType: String,
        val categoryId: Int,
        val queryParams: Map<String, String>)
