/*
 * Nests a SuggestMessage under the field suggestion for a shop suggestion.
 */
package se.bratato.api.models.request

data class SuggestShop(val suggestion: SuggestMessage)
