/*
 * Error handler for the Buy Now ad load: after the default handling for any code, it stops the buy
 * button's spinner so it can be tapped again.
 */
package se.bratato.activity.addetail;

import se.bratato.api.error.ErrorHandler;

class BuyNowLoadingResetHandler extends ErrorHandler {
    final BuyNowClickListener clickListener;

    BuyNowLoadingResetHandler(BuyNowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCode(int statusCode) {
        super.onCode(statusCode);
        clickListener.adDetailActivity.buyButton.setLoading(false);
    }
}
