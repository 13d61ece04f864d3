/*
 * Shows the banner information screen. It sets the title and layout, tiles the cloud background
 * horizontally, tracks a page view on each resume, and opens the localized advertising page when
 * read more is tapped.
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
 * Activity to show off banner functionality.
 *
 */
public class BannerActivity extends BaseActivity {

    /**
     * Returns an intent with no extras that opens this screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, BannerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves a crash-report breadcrumb naming this screen.
        Bugsnag.leaveBreadcrumb("Banner");

        setTitle(StringResources.getString(R.string.banner_title));

        setContentView(R.layout.activity_banner);

        // The cast requires banner_cloud to have a bitmap background; mutate() is called first so
        // that changing the tile mode does not alter drawable state shared with other uses of the
        // same resource.
        BitmapDrawable cloudDrawable = (BitmapDrawable) findViewById(R.id.banner_cloud).getBackground();
        cloudDrawable.mutate();
        cloudDrawable.setTileModeX(Shader.TileMode.REPEAT);

        findViewById(R.id.banner_read_more).setOnClickListener(this::onReadMoreClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen counts as another view.
        AnalyticsTracker.trackPageView("Banner");
        WebEngageTracker.trackScreen("Banner");
    }

    private void onReadMoreClicked(View view) {
        // ACTION_VIEW with the localized /advertising URL lets the system choose an app to open
        // it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdTextUtils.buildLocalizedUrl("/advertising"))));
    }
}
