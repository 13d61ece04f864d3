/*
 * Clickable link span for the republish-success banner. Tapping it opens PromotionActivity through
 * a deeplink intent for the ad, and drawing removes the underline and uses the primary link color.
 * It keeps the activity and ad given when the span was created.
 */
package se.bratato.activity.account;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bikroy.R;

import se.bratato.activity.PromotionActivity;
import se.bratato.api.models.response.SimpleAd;

class PromotionLinkSpan extends ClickableSpan {

    final AccountAdsSubsetActivity activity;
    final SimpleAd ad;

    PromotionLinkSpan(AccountAdsSubsetActivity activity, SimpleAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(PromotionActivity.createDeeplinkIntent(activity, ad, false));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(ContextCompat.getColor(activity.getActivityContext(), R.color.primary_link));
    }
}
