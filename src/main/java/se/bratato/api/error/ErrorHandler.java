package se.bratato.api.error;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

import se.bratato.BratatoApplication;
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
     * The default handling of a failed request: 426 (this version of the app is no longer served)
     * sends the user to the app's store page; other codes, and 0 (no response), are logged.
     */
    protected void onCode(final int code) {
        if (code == 426) {
            Context context = BratatoApplication.appContext;
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (code == 0) {
            Log.w(TAG, "No response from the server");
        } else {
            Log.w(TAG, "Request failed with code " + code);
        }
    }
}
