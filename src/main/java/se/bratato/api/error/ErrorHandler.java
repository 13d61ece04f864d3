package se.bratato.api.error;

import android.util.Log;

import com.bikroy.R;

import config.AppVersionChecker;
import io.reactivex.rxjava3.functions.Consumer;

import resources.StringResources;
import se.bratato.BratatoApplication;
import se.bratato.api.http.HttpException;
import toast.Toaster;

/**
 * The error consumer of API requests: hands the HTTP status code of a failed request to
 * {@link #onCode(int)} (0 when no response was had), which subclasses override for the codes they
 * handle and leave the rest to.
 */
public class ErrorHandler implements Consumer<Throwable> {

    private static final String TAG = "ErrorHandler";

    public ErrorHandler() {
    }

    /**
     * Walks the cause chain, so an HttpException wrapped by Rx or by another exception still
     * yields its code.
     */
    @Override
    public void accept(final Throwable throwable) {
        Throwable cause = throwable;
        while (cause != null && !(cause instanceof HttpException)) {
            cause = cause.getCause();
        }
        if (cause != null) {
            HttpException exception = (HttpException) cause;
            // From execute the body is the response text, "" when the response had none.
            onCodeWithError(exception.getCode(), exception.getBody());
        } else {
            Log.w(TAG, "Request failed without a response", throwable);
            // Any throwable without an HttpException in its chain counts as no response, e.g. a
            // timeout or an exception thrown in a map step.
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
     * The default handling of a failed request: the user is told the code (the generic error
     * message). 0 (no response) is logged, and 426 (this version of the app is no longer served)
     * sends the user to the app's update path; the subclasses leave these two to it and handle the
     * other codes they expect.
     */
    protected void onCode(final int code) {
        if (code == 0) {
            Log.w(TAG, "No response from the server");
        } else if (code == 426) {
            AppVersionChecker.INSTANCE.requireUpdate();
        } else {
            Log.w(TAG, "Request failed with code " + code);
            // The "code" placeholder of the message gets the number, e.g. "404".
            new Toaster(BratatoApplication.appContext).show(
                    StringResources.format(R.string.default_notification_error_code, "code", String.valueOf(code)));
        }
    }
}
