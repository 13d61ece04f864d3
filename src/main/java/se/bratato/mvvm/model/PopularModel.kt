/*
 * Wraps one non-null Models value, though that value's own fields may be null.
 */
package se.bratato.mvvm.model

data class PopularModel(
    val models: Models
)
