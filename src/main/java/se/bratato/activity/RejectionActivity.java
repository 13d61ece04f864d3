package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bikroy.R;

import app.category.CategoryRegistry;

import app.common.ui.RejectionReasonsBinder;

import json.JsonUtils;

import text.StringUtils;

import se.bratato.activity.postedit.PostEditAdActivity;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.mvvm.view.activity.PostAdV2Activity;

/**
 * View that shows the reason an ad was rejected.
 *
 * The class gets the simpleAd from the intent and shows the rejection reason. The
 * {@link #newIntent(Context, SimpleAd)} should be used to create the required Intent.
 */
public class RejectionActivity extends BaseActivity {

    /**
     * This extra holds the ad as a JSON string, so the Intent must be built with newIntent.
     */
    private static final String EXTRA_SIMPLE_AD = "EXTRA_SIMPLE_AD";
    private SimpleAd simpleAd;

    /**
     * Build an Intent to start this Activity.
     * @param context the start context
     * @param simpleAd the simpleAd with the rejection.
     * @return the Intent.
     */
    public static Intent newIntent(final Context context, final SimpleAd simpleAd) {
        Intent intent = new Intent(context, RejectionActivity.class);
        intent.putExtra(EXTRA_SIMPLE_AD, JsonUtils.toJson(simpleAd));
        return intent;
    }

    private void openEditScreen() {
        // The activity finishes before the edit screen starts, so this screen is not left on the
        // back stack behind it.
        finish();
        /*
        For all ads except Jobs ads we start the normal edit screen that is already existing.
        For Jobs ads to be edited we open the Jobs creation screen.
         */
        if (CategoryRegistry.INSTANCE.getCategoryById(simpleAd.getCategory().getId()).isJobs()) {
            startActivity(PostAdV2Activity.createAdIntent(getActivity(), simpleAd.getId()));
        } else {
            startActivity(PostEditAdActivity.createIntent(this, simpleAd.getId()));
        }
    }

    private void onEditClicked(View v) {
        openEditScreen();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle(R.string.rejection_screen_title);
        setContentView(R.layout.activity_rejection);

        // This expects the JSON written by newIntent. Only the rejection is null-checked below, so
        // getReasons() must be non-null whenever a rejection is present.
        simpleAd = JsonUtils.fromJson(getIntent().getStringExtra(EXTRA_SIMPLE_AD), SimpleAd.class);

        if (simpleAd.getRejection() == null
                || (simpleAd.getRejection().getReasons().isEmpty() && StringUtils.isBlank(simpleAd.getRejection().getOther()))) {
            /*
            If the rejection is null or totally empty, we don't
            show the activity but start the edit screen directly.
             */
            openEditScreen();
        } else {
            // The panel must be a LinearLayout in activity_rejection, because of this cast.
            RejectionReasonsBinder.showRejectionReasons(this, (LinearLayout) findViewById(R.id.activity_rejection_panel), simpleAd.getRejection());
            // The edit button goes through the same path as the empty-rejection case, so it also
            // finishes this screen.
            findViewById(R.id.activity_rejection_edit).setOnClickListener(this::onEditClicked);
        }
    }
}
