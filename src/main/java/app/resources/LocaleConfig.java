package app.resources;

public abstract class LocaleConfig {

    // Display names, in the same order as localeCodes
    public static final String[] localeDisplayNames = {"বাংলা", "English"};

    /**
     * Add or remove entries in both arrays together, or index lookups pair the wrong name and
     * code.
     */
    public static final String[] localeCodes = {"bn_BD", "en_BD"};
}
