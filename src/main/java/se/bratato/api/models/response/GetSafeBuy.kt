/*
 * Holds only a redirect URL, which is required because it has no default.
 */
package se.bratato.api.models.response

data class GetSafeBuy(
    val redirectUrl: String
)
