/*
 * Describes a membership variant by identifier, level, amount, translated amount and currency.
 */
package se.bratato.api.models.response

/**
 * Every property has a default, so an instance built without arguments holds blank strings and
 * zero.
 */
data class Membership(
        val variantIdentifier: String = "",
        val amount: Double = 0.toDouble(),
        val translatedAmount: String = "",
        val level: String = "",
        val currency: String = "")
