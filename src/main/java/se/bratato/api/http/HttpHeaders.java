package se.bratato.api.http;

import java.util.Map;

/**
 * Receives the headers of every response of a request that it is set on.
 */
public interface HttpHeaders {

    /**
     * The keys match case-insensitively, with one value per name. This is also called for error
     * responses, before the exception is thrown.
     */
    void headers(Map<String, String> headers);
}
