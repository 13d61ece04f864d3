/*
 * Turns the status code of a failed voucher payment into a message for the user. The progress bar
 * on the listener's activity is hidden first, whatever the code. Codes 422, 404 and 400 each get
 * their own toast, and any other code falls through to the base ErrorHandler.
 */
package se.bratato.activity;

import android.view.View;

import com.bikroy.R;

import se.bratato.BratatoApplication;
import se.bratato.api.error.ErrorHandler;

import toast.Toaster;

class PayErrorHandler extends ErrorHandler {

    final PayClickListener clickListener;

    PayErrorHandler(PayClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    protected void onCode(int code) {
        clickListener.activity.progressBar.setVisibility(View.GONE);
        switch (code) {
            case 422:
                new Toaster(BratatoApplication.appContext).show(R.string.insufficient_voucher);
                break;

            case 404:
                new Toaster(BratatoApplication.appContext).show(clickListener.activity.getString(R.string.unknown_voucher));
                break;

            case 400:
                new Toaster(BratatoApplication.appContext).show(clickListener.activity.getString(R.string.invalid_voucher));
                break;

            default:
                super.onCode(code);
        }
    }
}
