/*
 * Pairs a title string with one MembershipDetail, and RepublishedError holds a list of these.
 */
package se.bratato.api.error.response

data class AdMembership(val title: String, val membershipDetails: MembershipDetail)
