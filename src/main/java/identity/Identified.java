package identity;

/**
 * Marker type of items that carry an identity (no members are used).
 */
public interface Identified {
}
