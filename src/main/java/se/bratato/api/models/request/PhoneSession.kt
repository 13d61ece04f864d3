/*
 * Groups name, phone number and token strings, and all three are required and non-null.
 */
package se.bratato.api.models.request

data class PhoneSession (
        val name: String,
        val phoneNumber: String,
        val token: String
)
