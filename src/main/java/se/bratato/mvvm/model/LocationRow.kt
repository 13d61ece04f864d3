/*
 * Row holding an optional location node or title, with isTitle false by default.
 */
package se.bratato.mvvm.model

import app.location.LocationTree

data class LocationRow(val location: LocationTree.LocationNode? = null,
                       val isTitle: Boolean = false,
                       val title: String? = null)
