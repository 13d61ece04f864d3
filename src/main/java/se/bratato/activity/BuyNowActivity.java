/*
 * Shows the buy now information screen. It sets the title and layout, tiles the cloud background
 * horizontally, tracks a page view on each resume, and opens the localized doorstep delivery page
 * when read more is tapped.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.common.ui.AdTextUtils;

import resources.StringResources;

/**
 * Activity to show off buy now functionality.
 *
 */
public class BuyNowActivity extends BaseActivity {

    /**
     * Returns an intent with no extras that opens this screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, BuyNowActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves a crash-report breadcrumb naming this screen.
        Bugsnag.leaveBreadcrumb("BuyNow");

        setTitle(StringResources.getString(R.string.buy_now_actionbar_title));

        setContentView(R.layout.activity_buy_now);

        // The cast requires buy_now_cloud to have a bitmap background; mutate() comes first so
        // that the tile mode change stays local to this drawable and is not shared with other uses
        // of the resource.
        BitmapDrawable cloudDrawable = (BitmapDrawable) findViewById(R.id.buy_now_cloud).getBackground();
        cloudDrawable.mutate();
        cloudDrawable.setTileModeX(Shader.TileMode.REPEAT);

        findViewById(R.id.buy_now_read_more).setOnClickListener(this::onReadMoreClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen counts as another view.
        AnalyticsTracker.trackPageView("BuyNow");
        WebEngageTracker.trackScreen("BuyNow");
    }

    private void onReadMoreClicked(View view) {
        // Opens the localized delivery URL, with its promo=0 query, through ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdTextUtils.buildLocalizedUrl("/doorstep-delivery?promo=0"))));
    }
}
