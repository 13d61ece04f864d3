package se.bratato.api.error;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

import se.bratato.api.http.HttpException;

/**
 * The error consumer of API requests: hands the HTTP status code of a failed request to
 * {@link #onCode(int)} (0 when no response was had), which subclasses override for the codes they
 * handle and leave the rest to.
 */
public class ErrorHandler implements Consumer<Throwable> {

    private static final String TAG = "ErrorHandler";

    public ErrorHandler() {
    }

    @Override
    public void accept(final Throwable throwable) {
        Throwable cause = throwable;
        while (cause != null && !(cause instanceof HttpException)) {
            cause = cause.getCause();
        }
        if (cause != null) {
            HttpException exception = (HttpException) cause;
            onCodeWithError(exception.getCode(), exception.getBody());
        } else {
            Log.w(TAG, "Request failed without a response", throwable);
            onCode(0);
        }
    }

    /**
     * Called with the status code and the body of the error response.
     */
    protected void onCodeWithError(final int code, final String errorMessage) {
        onCode(code);
    }

    /**
     * The default handling of a failed request: the code is logged. 0 (no response) and 426 (this
     * version of the app is no longer served; the Required-Application-Version header that comes
     * with it reaches AppVersionChecker through the request's header handler) are left to it by the
     * subclasses, which handle the other codes they expect.
     */
    protected void onCode(final int code) {
        if (code == 0) {
            Log.w(TAG, "No response from the server");
        } else {
            Log.w(TAG, "Request failed with code " + code);
        }
    }
}
