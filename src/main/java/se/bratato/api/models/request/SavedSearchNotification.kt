/*
 * Carries a single boolean flag for email notification.
 */
package se.bratato.api.models.request

data class SavedSearchNotification(val emailNotification: Boolean)
