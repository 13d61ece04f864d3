/*
 * For any status code, it applies the default error handling, then stops the loading state of the
 * detail screen's safeBuyButton.
 */
package se.bratato.activity.addetail;

import se.bratato.api.error.ErrorHandler;

class LoadingResetErrorHandler extends ErrorHandler {
    final AdDetailActivity adDetailActivity;

    LoadingResetErrorHandler(AdDetailActivity adDetailActivity) {
        this.adDetailActivity = adDetailActivity;
    }

    @Override
    protected void onCode(int statusCode) {
        super.onCode(statusCode);
        adDetailActivity.safeBuyButton.setLoading(false);
    }
}
