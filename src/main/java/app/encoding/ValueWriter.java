package app.encoding;

/**
 * Writes serialized values to a consumer
 */
public interface ValueWriter
{

    /**
     * Write a string
     *
     * @param s the string to write
     */
    void writeString(String s);

    /**
     * @param value The value to write
     */
    void writeLong(long value);

    /**
     * A Java char is one UTF-16 unit, so a supplementary character needs two calls.
     */
    void writeChar(char utfChar);

    /**
     * writes a name
     *
     * @param name the name
     */
    void writeName(String name);
}
