package search;

/**
 * Marks a type as a route to a saved search. Only ContractMarker extends it; it declares no members.
 */
public interface SavedSearchRoute {}
