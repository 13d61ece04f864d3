/*
 * Carries one category's numeric id and count with its name, slug and type strings, all non-null.
 */
package se.bratato.mvvm.model.dsd

data class DsdAdCountCategory (
    val id: Int,
    val name: String,
    val count: Int,
    val slug: String,
    val type: String
)
