package se.bratato.mvvm.model

/**
 * Wrapper for brand keys and their asset base URL
 */
data class Brands(val keys: List<String>?, val assetBaseUrl : String?) {

}
