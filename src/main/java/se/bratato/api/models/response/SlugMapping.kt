/*
 * Pairs a type and a key with a mutable string map, empty by default.
 */
package se.bratato.api.models.response

data class SlugMapping(
    val type: String,
    val key: String,
    val slugMap: MutableMap<String, String> = mutableMapOf()
)
