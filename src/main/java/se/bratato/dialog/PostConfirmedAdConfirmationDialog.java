/*
 * Shows a full-screen confirmation, styled as a dialog, after an ad is posted. Callers go through
 * show, which records a token in a static set, serializes the PostAd to JSON and starts the
 * activity. onCreate decodes that JSON to pick the notice text and to decide whether the buy-now
 * section shows, and onDestroy frees the token. Each button opens another screen and then finishes
 * this one.
 */
package se.bratato.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bikroy.R;

import java.util.HashSet;
import java.util.Set;

import app.resources.PromoVariant;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.BuyNowActivity;
import app.search.AdPageType;
import se.bratato.activity.postedit.PostEditAdActivity;
import se.bratato.api.models.response.PostAd;
import json.JsonUtils;
import app.common.ui.ViewUtils;

/**
 * Shows a confirmation dialog after an ad has been posted
 *
 */
public class PostConfirmedAdConfirmationDialog extends BaseActivity {

    private static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    private static final String EXTRA_POST_AD = "EXTRA_POST_AD";

    /**
     * Tokens of dialogs currently open, shared by every instance in the process; a token stays
     * here from show until its instance is destroyed.
     */
    private static final Set<String> openTokens = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the content view is set, because a window feature can no longer be requested
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_post_confirmed_ad);

        Window window = getWindow();
        // The transparent background and match-parent size let the root view cover the screen, so
        // a press that reaches the root closes the dialog.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.dialog_confirmed_ad_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                return false;
            }
        });

        PostAd postAd = JsonUtils.fromJson(getIntent().getStringExtra(EXTRA_POST_AD), PostAd.class);

        // Job ads swap in the job notice only while the promo variant is available; otherwise the
        // layout's default text stays.
        if (postAd.getAd().isJob() && PromoVariant.JOB_AD_PRICE_NOTE.isAvailable()) {
            ((TextView) findViewById(R.id.dialog_confirmed_ad_please_note)).setText(R.string.dialog_confirmed_ad_job_text);
        }

        findViewById(R.id.dialog_confirmed_ad_buy_now_track_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMain(AdPageType.MY_ACCOUNT);
                // Navigating before finishing keeps this dialog from remaining on the back stack
                // behind the new screen.
                finish();
            }
        });

        TextView pickUpCodeTextView = (TextView) findViewById(R.id.dialog_confirmed_ad_buy_now_pick_up_code);
        // The buy-now block shows only when the ad is buy-now and a pick-up code exists; in every
        // other case the whole section is hidden.
        if (postAd.getAd().getFeatures().isBuyNow() && postAd.hasPickUpCode()) {
            // Replacing the empty string inserts a space before each character and at the end, and
            // trim drops the outer ones, so "AB12" becomes "A B 1 2".
            pickUpCodeTextView.setText(postAd.getPickUpCode().replace("", " ").trim());
        } else {
            ViewUtils.setVisible(findViewById(R.id.dialog_post_confirmed_buy_now_ad), false);
        }

        findViewById(R.id.dialog_confirmed_ad_buy_now_learn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = PostConfirmedAdConfirmationDialog.this;
                activity.startActivity(BuyNowActivity.createIntent(activity));
                finish();
            }
        });

        findViewById(R.id.dialog_confirmed_ad_browse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToMain(AdPageType.SERP);
                finish();
            }
        });

        findViewById(R.id.dialog_confirmed_ad_post_another_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = PostConfirmedAdConfirmationDialog.this;
                activity.startActivity(PostEditAdActivity.createIntent(activity));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads the token from the intent that show built, so a later show call with that token
        // can open a new dialog.
        openTokens.remove(getIntent().getStringExtra(EXTRA_TOKEN));
    }

    public static void show(Context context, String token, PostAd postAd) {
        // A token that is already open returns early, so repeated calls for one post open at most
        // one dialog at a time.
        if (openTokens.contains(token)) {
            return;
        }
        openTokens.add(token);
        Intent intent = new Intent(context, PostConfirmedAdConfirmationDialog.class);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_POST_AD, JsonUtils.toJson(postAd));
        context.startActivity(intent);
    }
}
