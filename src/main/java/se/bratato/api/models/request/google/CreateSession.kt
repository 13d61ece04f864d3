/*
 * Request body that wraps a Session, so the identity token nests under a session field.
 */
package se.bratato.api.models.request.google

data class CreateSession(
    val session: Session
)
