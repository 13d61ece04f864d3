package se.bratato.api.http;

import java.io.IOException;

/**
 * Thrown by {@link HttpRequest#execute()} when the server answers with a status code outside 2xx.
 */
public class HttpException extends IOException {

    private final int code;

    private final String body;

    /**
     * The message is "HTTP 404" for code 404.
     */
    public HttpException(final int code, final String body) {
        super("HTTP " + code);
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the body of the error response, or null if it had none.
     */
    public String getBody() {
        return body;
    }
}
