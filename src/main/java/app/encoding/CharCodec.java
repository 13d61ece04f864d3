package app.encoding;

public abstract class CharCodec {
    /**
     * Returns the character code of the char or 0 if there is no character code for the char
     */
    public static final byte toByteCode(char ch)
    {
        // '~' itself and every char above it map to 0.
        return ch < '~' ? CharTables.CHAR_TO_CODE[ch] : 0;
    }

    /**
     * Translate from the character code in to the actual character or 0 if no
     * character code match
     */
    public static final char toChar(int code)
    {
        // Codes of 117 and above map to 0.
        return code < 117 ? CharTables.CODE_TO_CHAR[code] : 0;
    }

}
