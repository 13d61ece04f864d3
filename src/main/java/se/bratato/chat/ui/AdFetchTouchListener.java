/*
 * Turns a press on the ad layout of the messages screen into an ad fetch. On a press it fades the
 * layout in, fetches the activity's adId through ApiWrapper and cancels the animation in
 * doFinally, whether the call succeeds or fails. The subscription is added to the activity's
 * disposables. A published ad opens its detail screen, while any other status or a 404 shows a
 * deactivated message.
 */
package se.bratato.chat.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.bikroy.R;

import se.bratato.activity.addetail.AdDetailActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.models.response.GetAd;

class AdFetchTouchListener implements View.OnTouchListener {
    final MessagesActivity activity;
    final FrameLayout layout;

    AdFetchTouchListener(MessagesActivity messagesActivity, FrameLayout frameLayout) {
        this.activity = messagesActivity;
        this.layout = frameLayout;
    }

    private static void cancelAnimation(Animation animation) {
        animation.cancel();
    }

    private void openAdDetail(GetAd getAd) {
        // Only the status key "published" opens the detail screen; any other key shows the second
        // fetching-error message.
        if (getAd.getAd().getStatus().getKey().equals("published")) {
            activity.startActivity(AdDetailActivity.createDeeplinkIntent(activity, getAd));
        } else {
            activity.showDeactivatedMessage(R.string.message_ad_fetching_error_2);
        }
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, so each press starts one fetch. Presses do nothing once the
        // activity marks the ad unavailable, and other actions return false so they are not
        // consumed.
        if (motionEvent.getAction() == 0) {
            if (activity.adUnavailable) {
                return false;
            }

            // Show particular animation for view
            final Animation loadingAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            loadingAnimation.setInterpolator(new DecelerateInterpolator());
            loadingAnimation.setDuration(300L);
            loadingAnimation.setFillAfter(true);
            layout.startAnimation(loadingAnimation);

            // Fetch the ad, then open its detail screen
            activity.disposables.add(ApiWrapper.getAd(activity.adId, 5)
                    .doFinally(() -> cancelAnimation(loadingAnimation))
                    .subscribe((getAd) -> openAdDetail(getAd), new AdFetchErrorHandler(this)));

            return true;
        }

        return false;
    }
}
