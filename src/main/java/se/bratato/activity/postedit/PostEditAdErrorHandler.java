/*
 * Submit error handler that lets the base handler deal with the code first, then stops the submit
 * button's loading state.
 */
package se.bratato.activity.postedit;

import se.bratato.api.error.ErrorHandler;

class PostEditAdErrorHandler extends ErrorHandler {

    final PostEditAdActivity activity;

    PostEditAdErrorHandler(PostEditAdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCode(int code) {
        super.onCode(code);
        activity.submitButton.setLoading(false);
    }
}
