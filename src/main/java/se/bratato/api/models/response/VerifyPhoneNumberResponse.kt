/*
 * Response carrying the OTP length, which is 4 when not supplied.
 */
package se.bratato.api.models.response

data class VerifyPhoneNumberResponse(var otpLength : Int = 4) {
}
