package app.category;

public enum FormViewVersion
{
    ONE("1"),
    TWO("2");

    private static final t9.a_2 lookup = t9.b_2.a(values());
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
