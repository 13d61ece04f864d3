/*
 * Handles errors from chat config requests made after a login: code 412 saves the fragment's
 * current state and launches phone login again through the fragment's launcher, and every other
 * code goes to the default ErrorHandler handling.
 */
package conversations;

import android.content.Intent;

import se.bratato.activity.PhoneNumberLoginOTPActivity;
import se.bratato.api.error.ErrorHandler;

class ChatConfigErrorHandler extends ErrorHandler {
    final ConversationsFragment fragment;

    ChatConfigErrorHandler(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onCode(int code) {
        if (code == 412) {
            fragment.stateBeforeLogin = fragment.state;
            Intent intent = PhoneNumberLoginOTPActivity.newIntentDetailed(
                    fragment.requireContext(),
                    0,
                    "",
                    0,
                    null,
                    0
            );
            // The result comes back to onLoginResult.
            fragment.phoneLoginLauncher.launch(intent);
        } else {
            super.onCode(code);
        }
    }
}
