/*
 * Holds the identity token string that a CreateSession request carries.
 */
package se.bratato.api.models.request.google

data class Session(
    val identityToken: String
)
