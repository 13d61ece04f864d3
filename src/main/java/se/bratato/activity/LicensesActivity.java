/*
 * Shows the licenses page, a bundled HTML asset, in a web view. Each time the screen resumes, it
 * reports a view to both trackers.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.bikroy.R;

import resources.StringResources;
import se.bratato.tracking.EventTracker;
import se.bratato.tracking.MetricTracker;

public class LicensesActivity extends BaseActivity {

    private static final String LICENSES_URL = "file:///android_asset/licenses.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringResources.get(R.string.more_info_licenses_title));
        setContentView(R.layout.activity_licenses);

        WebView webView = (WebView) findViewById(R.id.licenses_web_view);
        webView.loadUrl(LICENSES_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen counts as another view.
        EventTracker.trackScreen("Licenses");
        MetricTracker.trackScreen("Licenses");
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LicensesActivity.class);
    }

}
