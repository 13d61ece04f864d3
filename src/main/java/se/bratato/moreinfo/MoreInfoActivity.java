/*
 * Shows the more-info screen: a list whose rows come from MoreInfoAdapter. It leaves a
 * crash-report breadcrumb when created. It records a page view each time it resumes.
 */
package se.bratato.moreinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import se.bratato.activity.BaseActivity;

import java.util.Locale;

public class MoreInfoActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MoreInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugsnag.leaveBreadcrumb("MoreInfo");

        setContentView(R.layout.activity_more_info);
        setTitle(getString(R.string.more_info_actionbar_title));

        ListView moreInfoList = (ListView) findViewById(R.id.more_info_list_view);
        // The adapter reads each row's title and text only when the row is bound, so the strings
        // follow the locale in effect at that moment.
        moreInfoList.setAdapter(new MoreInfoAdapter(getContext()));
    }

    @Override
    protected void applyLocale(Locale locale) {
        super.applyLocale(locale);
        // Recreating the activity inflates the layout again and builds a new adapter, so the title
        // and every row pick up the new locale.
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume, so returning from any opened item counts as another view.
        AnalyticsTracker.trackPageView("MoreInfo");
        WebEngageTracker.trackScreen("MoreInfo");
    }
}
