/*
 * Handles errors from the ad fetch started by AdFetchTouchListener: a 404 shows the deactivated-ad
 * message on the listener's activity, and every other status goes to the ErrorHandler base
 * handling.
 */
package se.bratato.chat.ui;

import com.bikroy.R;

import se.bratato.api.error.ErrorHandler;

class AdFetchErrorHandler extends ErrorHandler {
    final AdFetchTouchListener touchListener;
    AdFetchErrorHandler(AdFetchTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected void onCode(int statusCode) {
        switch (statusCode) {
            case 404:
                touchListener.activity.showDeactivatedMessage(R.string.message_ad_fetching_error);
                break;
            default:
                super.onCode(statusCode);
        }
    }
}
