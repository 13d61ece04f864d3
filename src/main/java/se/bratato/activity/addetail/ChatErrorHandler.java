/*
 * For any status code, it runs the default error handling and then opens the main screen on its
 * chat tab, started from the ad detail activity.
 */
package se.bratato.activity.addetail;

import app.search.AdPageType;

import se.bratato.activity.main.MainActivity;
import se.bratato.api.error.ErrorHandler;

class ChatErrorHandler extends ErrorHandler {
    final AdDetailActivity adDetailActivity;

    ChatErrorHandler(AdDetailActivity adDetailActivity) {
        this.adDetailActivity = adDetailActivity;
    }

    @Override
    protected void onCode(int statusCode) {
        super.onCode(statusCode);
        adDetailActivity.startActivity(MainActivity.createTabIntent(adDetailActivity, AdPageType.CHAT));
    }
}
