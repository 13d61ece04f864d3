/*
 * Immutable pair of a numeric kind code and a string value, created only through the static
 * factories because the constructor is private; each factory fixes its own kind code, and integer
 * ids are stored as decimal strings.
 */
package app.analytics;

public final class ParamValue {

    private final String value;
    private final int kind;

    private ParamValue(int kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    static public ParamValue ofVertical(String value) {
        return new ParamValue(1, value);
    }

    static public ParamValue ofCategoryId(int value) {
        return new ParamValue(2, String.valueOf(value));
    }

    static public ParamValue ofLocationId(int value) {
        return new ParamValue(3, String.valueOf(value));
    }

    static public ParamValue ofAdSlug(String value) {
        return new ParamValue(4, value);
    }

    static public ParamValue ofSearchQuery(String value) {
        return new ParamValue(5, value);
    }

}
