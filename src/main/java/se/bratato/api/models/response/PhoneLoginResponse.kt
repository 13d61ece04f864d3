/*
 * Holds otpLength, the length of the one-time password for a phone login.
 */
package se.bratato.api.models.response

data class PhoneLoginResponse(
        val otpLength: Int)
