/*
 * Carries the list of ad ids to republish in one request.
 */
package se.bratato.api.models.request

data class SendRepublishAds(val ids: List<String>)
