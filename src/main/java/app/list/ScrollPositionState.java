package app.list;

/**
 * Marker interface: holds the scroll position (first visible index and its offset) of a list.
 */
public interface ScrollPositionState {
}
