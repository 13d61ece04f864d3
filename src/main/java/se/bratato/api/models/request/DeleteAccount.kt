/*
 * Wraps a single DeleteReason under the field name account.
 */
package se.bratato.api.models.request

data class DeleteAccount(val account: DeleteReason)
