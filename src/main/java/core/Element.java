package core;

/**
 * Marker type of the app model layer (no members are used).
 */
public interface Element {
}
