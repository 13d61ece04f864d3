/*
 * Handler called with a response code that ignores the code, resets the post-edit activity's state
 * and then calls showSuccess.
 */
package se.bratato.activity.postedit;

import se.bratato.api.error.ErrorHandler;

class PostEditAdSuccessHandler extends ErrorHandler {
    final PostEditAdActivity activity;

    PostEditAdSuccessHandler(PostEditAdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCode(int code) {
        activity.resetState();
        activity.showSuccess();
    }
}
