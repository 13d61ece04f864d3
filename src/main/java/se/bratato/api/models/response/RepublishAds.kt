/*
 * Collects republished ad entries into a single required list.
 */
package se.bratato.api.models.response

data class RepublishAds(val ads: List<RepublishAdResponse>){
}
