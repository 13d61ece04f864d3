/*
 * Holds the average price for members and for non-members as doubles.
 */
package se.bratato.api.models.response

data class PriceStatsResponse(val memberAvgPrice: Double, val nonMemberAvgPrice: Double) {
}
