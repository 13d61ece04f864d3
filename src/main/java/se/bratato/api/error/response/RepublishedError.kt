/*
 * Bundles a list of AdMembership entries with one Error, and nothing here stops the list from
 * being empty.
 */
package se.bratato.api.error.response

data class RepublishedError(val ads: List<AdMembership>, val error: Error)
