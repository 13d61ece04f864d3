package banner;

/**
 * Marker interface: the banner placed at a fixed offset into a page of search results.
 */
public interface BannerOffsetMarker {
}
