/*
 * Collects key/value pairs in insertion order and, on toString, joins them with each key and value
 * URL-encoded as UTF-8.
 */
package se.bratato.api.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A URL query string; {@link #toString()} gives the encoded "key=value&amp;key=value" form.
 */
public final class HttpQuery {

    private final List<String[]> parameters = new ArrayList<>();

    /**
     * Add a parameter; null values are left out.
     */
    public HttpQuery add(final String key, final Object value) {
        if (value != null) {
            // Values pass through String.valueOf, so 5 becomes "5"; duplicate keys stay as
            // separate pairs.
            parameters.add(new String[]{key, String.valueOf(value)});
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String[] parameter : parameters) {
            // '&' goes only between pairs, so there is no leading separator and an empty query
            // gives "".
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(parameter[0])).append('=').append(encode(parameter[1]));
        }
        return builder.toString();
    }

    private static String encode(final String value) {
        try {
            // Uses form encoding, so a space becomes "+"; for example, "a b" gives "a+b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
