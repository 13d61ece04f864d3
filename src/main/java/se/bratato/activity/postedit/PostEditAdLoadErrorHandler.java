/*
 * Load error handler for the post-edit screen; after the base handling of the code it clears the
 * submit button's loading state.
 */
package se.bratato.activity.postedit;

import se.bratato.api.error.ErrorHandler;

class PostEditAdLoadErrorHandler extends ErrorHandler {

    final PostEditAdActivity activity;

    PostEditAdLoadErrorHandler(PostEditAdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCode(int code) {
        super.onCode(code);
        activity.submitButton.setLoading(false);
    }
}
