/*
 * Wraps one Search value under the field name search.
 */
package se.bratato.api.models.request

data class SaveSearch(val search: Search)
