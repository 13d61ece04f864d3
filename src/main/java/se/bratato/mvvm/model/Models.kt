/*
 * Holds a nullable list of model keys and a nullable asset base URL.
 */
package se.bratato.mvvm.model

data class Models(
    val keys: List<String>?,
    val assetBaseUrl: String?
)
