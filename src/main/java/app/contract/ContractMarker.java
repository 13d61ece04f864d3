/*
 * Declares an empty marker interface whose only contract is the one it inherits from
 * SavedSearchRoute.
 */
package app.contract;

import search.SavedSearchRoute;

public interface ContractMarker extends SavedSearchRoute {}
