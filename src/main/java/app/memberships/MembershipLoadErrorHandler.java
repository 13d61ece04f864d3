/*
 * Error handler for membership requests; it keeps the loader it was made for and passes status
 * codes unchanged to the base handler.
 */
package app.memberships;

import se.bratato.api.error.ErrorHandler;

class MembershipLoadErrorHandler extends ErrorHandler {

    final MembershipLoader loader;

    MembershipLoadErrorHandler(final MembershipLoader loader) {
        this.loader = loader;
    }

    @Override
    protected void onCode(final int code) {
        super.onCode(code);
    }
}
