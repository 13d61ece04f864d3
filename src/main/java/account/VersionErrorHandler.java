/*
 * Error callback for VersionHeaders' reload: whatever the code, it publishes 99 on the owning
 * AccountManager's errorCodes stream.
 */
package account;

import se.bratato.api.error.ErrorHandler;

class VersionErrorHandler extends ErrorHandler {

    final VersionHeaders versionHeaders;

    VersionErrorHandler(final VersionHeaders versionHeaders) {
        this.versionHeaders = versionHeaders;
    }

    @Override
    protected void onCode(final int code) {
        versionHeaders.accountManager.errorCodes.onNext(99);
    }
}
