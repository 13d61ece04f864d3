/*
 * Receives per-ad actions from SubsetAdsAdapter and carries them out through the owning activity,
 * calling its adapter, disposables, republishAd and requestProductUpsell directly. Paying fetches
 * upsell packages and then opens a membership purchase screen or falls back to a product upsell.
 * Confirming either confirms an unconfirmed ad or opens the rejection screen, and editing
 * republishes the ad.
 */
package se.bratato.activity.account;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import account.AccountManager;

import app.ads.SubsetAdsAdapter;
import app.analytics.AnalyticsTracker;
import dialogs.DeleteAdDialog;

import se.bratato.activity.RejectionActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.UpsellPackages;
import se.bratato.mvvm.view.activity.MembershipPurchaseActivity;
import se.bratato.mvvm.view.activity.OnlineMembershipPurchaseActivity;

import io.reactivex.rxjava3.disposables.Disposable;

class AdActionListener implements SubsetAdsAdapter.SubsetAdsListener {

    /**
     * The status of the list decides what onConfirm does.
     */
    final SimpleAd.Status status;
    final AccountAdsSubsetActivity activity;

    AdActionListener(AccountAdsSubsetActivity activity, SimpleAd.Status type) {
        this.activity = activity;
        this.status = type;
    }

    @Override
    public void onPay(SimpleAd ad) {
        Disposable subscription = ApiWrapper.getUpsellPackages(ad.getId())
              .subscribe(upsell -> showUpsellOptions(ad, upsell),
                    new PlainErrorHandler(this));
        activity.disposables.add(subscription);
    }

    private void showUpsellOptions(SimpleAd ad, UpsellPackages packages) {
        if (!packages.getMembershipPackages().isEmpty()) {
            // The remote config value is compared case-insensitively with "true" to choose the
            // newer purchase screen; any other value opens the older one.
            if ("true".equalsIgnoreCase(FirebaseRemoteConfig.getInstance().getString("is_new_omp_screen"))) {
                OnlineMembershipPurchaseActivity.start(this.activity, ad, true, packages);
            } else {
                MembershipPurchaseActivity.launch(this.activity, ad, packages);
            }
        } else {
            // When there are no membership packages, the activity requests a product upsell
            // instead.
            activity.requestProductUpsell(ad);
        }
    }

    @Override
    public void onConfirm(SimpleAd ad) {
        // Statuses other than UNCONFIRMED and REJECTED do nothing here.
        if (status == SimpleAd.Status.UNCONFIRMED) {
            // The ad is removed before the server answers; if confirmation fails,
            // RefreshOnErrorHandler reloads the list from the server.
            activity.adapter.removeAdById(ad.getId());
            AccountManager.INSTANCE.confirmAd(ad.getId())
              .subscribe(AdActionListener::doNothing, new RefreshOnErrorHandler(this));
        } else if (status == SimpleAd.Status.REJECTED) {
            Intent intent = RejectionActivity.newIntent(activity.getContext(), ad);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onDelete(SimpleAd ad) {
        DeleteAdDialog dialog = DeleteAdDialog.newInstance(ad);
        dialog.show(activity.getSupportFragmentManager(), "delete_ad_dialog");
    }

    @Override
    public void onNoMatchRepublish() {
        activity.finish();
    }

    @Override
    public void onEdit(SimpleAd ad) {
        // This callback republishes the ad after tracking the tap.
        AnalyticsTracker.trackTap("My Account - Republish ads", "Republish");
        activity.republishAd(ad);
    }

    private static void doNothing() {
        // A successful confirmation needs no further handling.
    }
}
