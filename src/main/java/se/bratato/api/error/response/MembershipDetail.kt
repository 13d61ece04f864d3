/*
 * Holds a level string and a name string, nested inside each AdMembership value.
 */
package se.bratato.api.error.response

data class MembershipDetail(val level: String, val name: String)
