package se.bratato.api;

import java.util.Locale;

/**
 * The kinds of account identifiers; {@link #toString()} is the API's query parameter name.
 */
public enum LoginAccountType {
    EMAIL,
    PHONE,
    FACEBOOK,
    GOOGLE;

    @Override
    public String toString() {
        // Locale.US so that EMAIL becomes "email" whatever the device locale.
        return name().toLowerCase(Locale.US);
    }
}
