package se.bratato.activity.account;

import app.ads.LoadType;

import se.bratato.api.error.ErrorHandler;

/**
 * Error handler for ad confirmation: it reloads the activity's list with a REFRESH load, then
 * applies the usual ErrorHandler handling for the code.
 */
class RefreshOnErrorHandler extends ErrorHandler {

    final AdActionListener listener;

    RefreshOnErrorHandler(AdActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCode(int errorCode) {
        listener.activity.adapter.load(LoadType.REFRESH);
        super.onCode(errorCode);
    }
}
