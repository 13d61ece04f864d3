/*
 * Result of a phone login verification: optional token, name, session and account, plus an
 * expired-attempt flag.
 */
package se.bratato.api.models.response

/**
 * Each field defaults to null or false, so any of them may be left out.
 */
data class PhoneLoginVerificationResponse(
        val token: String? = null,
        val name: String? = null,
        val expiredPhoneLoginAttempt: Boolean = false,
        val session: Session? = null,
        val account: Account? = null)
