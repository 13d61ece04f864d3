/*
 * Holds category ids together with the base URL for their assets.
 */
package se.bratato.mvvm.model

data class Categories(val ids: List<Int>, val assetBaseUrl : String) {

}
