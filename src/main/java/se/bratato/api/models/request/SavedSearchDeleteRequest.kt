/*
 * Holds a list of search strings, and this class rejects neither duplicates nor an empty list.
 */
package se.bratato.api.models.request

data class SavedSearchDeleteRequest(val searches: List<String>)
