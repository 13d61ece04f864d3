/*
 * Holds a required reason and an optional mutable otherReason, which stays null unless it is
 * passed or set later.
 */
package se.bratato.api.models.request

data class DeleteReason(val reason: String, var otherReason: String? = null)
