package json;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A model as JSON text ready to be put in a URL query.
 */
public final class JsonEncoder {

    private JsonEncoder() {
    }

    public static String encode(Object object) {
        try {
            // Form encoding: spaces become '+', and {"a":1} becomes %7B%22a%22%3A1%7D.
            return URLEncoder.encode(JsonUtils.toJson(object), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
