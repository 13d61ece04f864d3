package se.bratato.api.http;

import java.util.Map;

/**
 * The response of an executed {@link HttpRequest}.
 */
public interface HttpResponse {

    Map<String, String> getHeaders();

    /**
     * Null when the response had no such header. In JsonHttpResponse the name matches
     * case-insensitively.
     */
    String getHeader(String key);

    /**
     * Parse the JSON body into the given model class.
     */
    <T> T getModel(Class<T> type);

    int getStatusCode();
}
