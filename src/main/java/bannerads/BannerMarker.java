package bannerads;

/**
 * Marker interface.
 */
public interface BannerMarker {
}
