package se.bratato.activity.addetail;

import se.bratato.activity.PhoneNumberLoginOTPActivity;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.SimpleAd;

class OtpLoginRedirectAltHandler extends ErrorHandler {
    final AdDetailActivity adDetailActivity;
    final SimpleAd ad;

    OtpLoginRedirectAltHandler(AdDetailActivity adDetailActivity, SimpleAd ad) {
        this.adDetailActivity = adDetailActivity;
        this.ad = ad;
    }

    @Override
    protected void onCode(int statusCode) {
        // 412 sends the user through the phone number OTP login
        if (statusCode == 412) {
            adDetailActivity.chatLoginLauncher.launch(PhoneNumberLoginOTPActivity.createIntent(adDetailActivity.getContext(), 0, "", 0, ad, 1));
        } else {
            super.onCode(statusCode);
        }
    }
}
