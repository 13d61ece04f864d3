/*
 * One republished ad's title, membership level and category, all required strings.
 */
package se.bratato.api.models.response

data class RepublishAdResponse(val title: String, val membershipLevel: String, val category: String){
}
