/*
 * Shows a fixed layout under a title, leaves a crash-report breadcrumb when created, and reports
 * the screen to three trackers each time it resumes, using one shared tag for all of them.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import se.bratato.tracking.EventTracker;
import se.bratato.tracking.MetricTracker;
import app.analytics.WebEngageTracker;

public class SellFastActivity extends BaseActivity {

    /**
     * Used both as the breadcrumb and as the screen name, so the crash reports and the tracking
     * use the same label.
     */
    private static String tag = "SellFast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugsnag.leaveBreadcrumb(tag);
        setContentView(R.layout.activity_sell_fast);
        setTitle(R.string.sell_fast_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackScreen(tag);
        MetricTracker.trackScreen(tag);
        WebEngageTracker.trackScreen(tag);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SellFastActivity.class);
    }
}
