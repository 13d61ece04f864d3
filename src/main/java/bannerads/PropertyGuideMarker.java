package bannerads;

/**
 * Marker interface.
 */
public interface PropertyGuideMarker {
}
