/*
 * Wraps one SavedSearchNotification under the field search for a request.
 */
package se.bratato.api.models.request

data class SavedSearchNotificationRequest(val search: SavedSearchNotification)
