/*
 * Hosts the stay-safe fragment on its own screen, and tints the toolbar blue when the category id
 * from the intent uses the jobs theme. The category id travels as an int extra. newIntent passes
 * -1, which is also what onCreate uses when the extra is missing.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.bikroy.R;

import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;

import se.bratato.activity.main.StaySafeFragment;

public class StaySafeActivity extends BaseActivity {

    private static final String ARGUMENT_CATEGORY_ID = "ARGUMENT_CATEGORY_ID";

    /**
     * Get a new Intent instance for this activity.
     *
     * @param context Context used to start the activity
     * @return Intent instance.
     */
    public static Intent newIntent(final Context context) {
        return newIntentForCategory(context, -1);
    }

    public static Intent newIntentForCategory(final Context context, final int categoryId) {
        final Intent intent = new Intent(context, StaySafeActivity.class);
        intent.putExtra(ARGUMENT_CATEGORY_ID, categoryId);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.stay_safe_actionbar_title));
        setContentView(R.layout.activity_stay_safe);
        int categoryId = getIntent().getIntExtra(ARGUMENT_CATEGORY_ID, -1);
        if (ThemeHelper.isJobsTheme(categoryId)) {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
        }

        // replace leaves a single fragment in the container. commitAllowingStateLoss lets the
        // commit go through even after state has been saved, at the cost of losing that change if
        // the state is later restored.
        StaySafeFragment fragment = StaySafeFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.stay_safe_fragment, fragment)
                .commitAllowingStateLoss();
    }
}
