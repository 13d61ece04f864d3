/*
 * Wraps one PhoneSession under the field name session.
 */
package se.bratato.api.models.request

data class PhoneSessionRequest(val session: PhoneSession)
