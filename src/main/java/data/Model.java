package data;

/**
 * Marker type of the models that presenters show (no members are used).
 */
public interface Model {
}
