/*
 * Error handler for the upsell-package request in AdActionListener; it keeps the listener and
 * passes every error code straight to ErrorHandler.
 */
package se.bratato.activity.account;

import se.bratato.api.error.ErrorHandler;

class PlainErrorHandler extends ErrorHandler {

    final AdActionListener listener;

    PlainErrorHandler(AdActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCode(int errorCode) {
        super.onCode(errorCode);
    }
}
