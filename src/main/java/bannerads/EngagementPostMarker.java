package bannerads;

/**
 * Marker interface: the list item that stands for an engagement post in a listing.
 */
public interface EngagementPostMarker {
}
