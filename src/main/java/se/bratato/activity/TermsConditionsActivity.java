/*
 * Shows the fixed terms and conditions layout under its action bar title and reports the screen as
 * "Terms" to the event and metric trackers each time it resumes.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bikroy.R;

import se.bratato.tracking.EventTracker;
import se.bratato.tracking.MetricTracker;

public class TermsConditionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.terms_conditions_actionbar_title));
        setContentView(R.layout.activity_terms_conditions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackScreen("Terms");
        MetricTracker.trackScreen("Terms");
    }

    /**
     * The screen reads no extras, so a plain intent is enough.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TermsConditionsActivity.class);
    }
}
