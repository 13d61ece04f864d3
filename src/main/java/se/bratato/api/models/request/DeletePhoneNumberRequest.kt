/*
 * Holds one phone number string, with no format or emptiness check applied here.
 */
package se.bratato.api.models.request

data class DeletePhoneNumberRequest(val phoneNumber: String)
