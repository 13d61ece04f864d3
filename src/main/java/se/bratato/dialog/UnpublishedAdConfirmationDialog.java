/*
 * A full-window activity styled as a dialog that tells the user a just-posted ad was not
 * published, either because a listing fee is due or because a subscription limit was reached. show
 * passes the PostAd as a JSON extra and records its token in a static set so the same token is not
 * launched twice, and onDestroy removes the token again. Each action button opens its target
 * screen and then finishes the dialog.
 */
package se.bratato.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bikroy.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import app.common.ui.ViewUtils;
import json.JsonUtils;
import resources.StringResources;
import app.search.AdPageType;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.MembershipActivity;
import se.bratato.activity.postedit.PostEditAdActivity;
import se.bratato.api.models.response.PostAd;

public class UnpublishedAdConfirmationDialog extends BaseActivity {
    /**
     * Static, so it is shared by every instance in the process; a token stays in the set from show
     * until the activity that carries it is destroyed.
     */
    private static final Set<String> shownTokens = new HashSet<>();

    public static void show(final Context context,
                            final String token,
                            final PostAd postAd) {

        // Ignore repeated requests for a token that is already shown
        if (shownTokens.contains(token)) {
            return;
        }
        // The token is added before the activity actually starts, so a second call made while the
        // first launch is still pending is also ignored.
        shownTokens.add(token);

        final Intent intent = new Intent(context, UnpublishedAdConfirmationDialog.class);
        intent.putExtra("EXTRA_TOKEN", token);
        // The ad crosses the intent as a JSON string and is parsed back with JsonUtils in
        // onCreate.
        intent.putExtra("EXTRA_POST_AD", JsonUtils.toJson(postAd));
        context.startActivity(intent);
    }

    private boolean onRootTouched(final View view, final MotionEvent motionEvent) {
        // Any press that reaches the root view closes the dialog, and returning true consumes that
        // gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return false;
    }

    private void onLearnMembershipClicked(final View view) {
        startActivity(MembershipActivity.createIntent(getContext()));

        finish();
    }

    private void onPostAnotherAdClicked(final View view) {
        startActivity(PostEditAdActivity.createPostIntent(getContext()));

        finish();
    }

    private void onBrowseClicked(final View view) {
        navigateToMain(AdPageType.SERP);

        finish();
    }

    /**
     * The button is made visible only when hasPaymentUrl() is true, so the URL is expected to be
     * present here.
     */
    private void onPayNowClicked(final PostAd postAd, final View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(postAd.getPaymentUrl())));

        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_post_unpublished_ad);

        final Window window = getWindow();
        // A transparent background with a full-size layout makes the root view span the whole
        // window, so presses away from the content reach onRootTouched.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        final Intent intent = getIntent();
        final PostAd postAd = JsonUtils.fromJson(intent.getStringExtra("EXTRA_POST_AD"), PostAd.class);

        findViewById(R.id.dialog_unpublished_ad_root).setOnTouchListener((view, motionEvent) -> onRootTouched(view, motionEvent));
        final View learnMembership = findViewById(R.id.dialog_unpublished_ad_learn_membership);
        learnMembership.setOnClickListener(v -> onLearnMembershipClicked(v));
        final View postAnother = findViewById(R.id.dialog_unpublished_ad_post_another_ad);
        postAnother.setOnClickListener(v -> onPostAnotherAdClicked(v));
        final View browse = findViewById(R.id.dialog_unpublished_ad_browse);
        browse.setOnClickListener(v -> onBrowseClicked(v));
        final View payNow = findViewById(R.id.dialog_unpublished_ad_pay_now_btn);
        payNow.setOnClickListener(v -> onPayNowClicked(postAd, v));

        final TextView text = (TextView) findViewById(R.id.dialog_unpublished_ad_please_note);
        final View divider = findViewById(R.id.dialog_unpublished_ad_divider);
        final View logo = findViewById(R.id.dialog_unpublished_ad_payment_logo);
        final View acceptCard = findViewById(R.id.dialog_unpublished_ad_accept_card);
        final View otherOptions = findViewById(R.id.dialog_unpublished_ad_other_options);

        // The payment case is checked first, so an over-limit subscription still shows the pay-now
        // layout when a listing fee and payment URL are present; if neither branch applies, the
        // layout's default visibility is kept.
        if (postAd.getAd().getFeatures().isListingFee() && postAd.hasPaymentUrl()) {
            ViewUtils.setVisibility(View.VISIBLE, payNow, logo, acceptCard, otherOptions);
            ViewUtils.setVisibility(View.GONE, divider, postAnother, browse);
            text.setText(R.string.dialog_unpublished_ad_text_pay_now);

        } else if (postAd.getSubscription().getStatus() == PostAd.Status.OVER_LIMIT) {
            final Calendar calendar = Calendar.getInstance();
            // "MMMM" gives the full month name in the default locale.
            final DateFormat format = new SimpleDateFormat("MMMM");

            final String thisMonth = format.format(calendar.getTime());
            // Adding one month to a December date rolls over to January of the next year, so
            // nextMonth becomes "January".
            calendar.add(Calendar.MONTH, 1);
            final String nextMonth = format.format(calendar.getTime());
            final ImageView icon = (ImageView) findViewById(R.id.dialog_unpublished_ad_icon);
            icon.setImageResource(R.drawable.icon_warning_large_red);
            final TextView title = (TextView) findViewById(R.id.dialog_unpublished_ad_title);
            title.setText(R.string.dialog_unpublished_ad_title_over_limit);

            // The array alternates placeholder names and values: current_month, market and
            // next_month, each followed by its value.
            text.setText(StringResources.getFormatted(R.string.dialog_unpublished_ad_text_over_limit,
                    new String[]{"current_month", thisMonth, "market", StringResources.getString(R.string.market), "next_month", nextMonth}));

            ViewUtils.setVisible(learnMembership, true);
            ViewUtils.setVisibility(View.GONE, postAnother, divider);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the token so a later show call with the same token can open the dialog again.
        shownTokens.remove(getIntent().getStringExtra("EXTRA_TOKEN"));
    }
}
