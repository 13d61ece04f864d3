/*
 * Enumerates form view versions with their string values; CategoryNode compares a category's
 * version against TWO's value.
 */
package app.category;

public enum FormViewVersion
{
    ONE("1"),
    TWO("2");

    private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String value;

    private FormViewVersion(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
