/*
 * Handles the Buy Now tap on the ad detail screen. It records the contact with several trackers,
 * then opens checkout for the full ad, loading the ad first when the activity does not hold it
 * yet. It reads and changes shared state on AdDetailActivity: the paginated ad, currentAd,
 * adRepository and buyButton's loading state.
 */
package se.bratato.activity.addetail;

import android.view.View;

import app.analytics.AdjustTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.analytics.AdWordsTracker;
import app.analytics.ParamValue;
import app.category.CategoryRegistry;

import java.util.Arrays;

import se.bratato.BratatoApplication;
import se.bratato.api.models.response.GetAd;
import se.bratato.api.models.response.SimpleAd;

class BuyNowClickListener implements View.OnClickListener {
    final AdDetailActivity adDetailActivity;

    BuyNowClickListener(AdDetailActivity adDetailActivity) {
        this.adDetailActivity = adDetailActivity;
    }

    /**
     * Used only on the loading path; it opens checkout built from the activity's currentAd and
     * stops the spinner that onClick started.
     */
    private void startBuyNowCheckout(GetAd ad) {
        adDetailActivity.startActivity(BuyNowCheckoutActivity.createIntent(adDetailActivity, adDetailActivity.currentAd));
        adDetailActivity.buyButton.setLoading(false);
    }

    @Override
    public void onClick(View v) {
        SimpleAd ad = adDetailActivity.paginatableAds.getSimpleAd();
        adDetailActivity.trackContact("BuyNow", ad);
        String vertical = CategoryRegistry.INSTANCE.getVerticalFor(ad.getCategory().getId());
        ParamValue.ofVertical(vertical);
        ParamValue.ofCategoryId(ad.getCategory().getId());
        ParamValue.ofLocationId(ad.getLocation().getId());
        AnalyticsTracker.trackTap(adDetailActivity.getScreenName(), "BuyNow", vertical, ad.getId());

        new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.UNIQUE_BUYERS, ad);
        new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.TOTAL_BUYERS, ad);
        new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_BUY_NOW_TAP_BUY_NOW);

        new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);

        new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);

        // With no loaded ad, the button spins while adRepository delivers it; on an error,
        // BuyNowLoadingResetHandler stops the spinner instead.
        if (adDetailActivity.currentAd == null) {
            adDetailActivity.buyButton.setLoading(true);
            adDetailActivity.adRepository.subscribe(
                    getAd -> startBuyNowCheckout((GetAd) getAd),
                    new BuyNowLoadingResetHandler(this));
        } else {
            adDetailActivity.startActivity(BuyNowCheckoutActivity.createIntent(adDetailActivity, adDetailActivity.currentAd));
        }
        new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.AD_DETAILS_BUY_NOW_TAP_PLACE_ORDER, ad);
        // Checked after the branch above, so the WebEngage reply event is sent only if currentAd
        // is set at this point.
        if (adDetailActivity.currentAd != null) {
            WebEngageTracker.trackAdEventWithAttributes(WebEngageTracker.AnalyticsEvent.REPLY,
                    adDetailActivity.currentAd.getCategory().getId(),
                    adDetailActivity.currentAd.getLocation().getId(),
                    adDetailActivity.currentAd,
                    Arrays.asList(WebEngageTracker.EventAttribute.EVENT_ACTION_BUY_NOW));
        }
    }
}
