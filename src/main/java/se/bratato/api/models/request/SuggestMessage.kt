/*
 * Wraps a single suggestion text under the field message.
 */
package se.bratato.api.models.request

data class SuggestMessage(val message: String)
