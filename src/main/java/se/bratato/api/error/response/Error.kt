/*
 * Holds an integer code and a string key, and RepublishedError carries one alongside its ads.
 */
package se.bratato.api.error.response

data class Error(val errorCode: Int, val errorKey: String)
