/*
 * Hosts the settings fragment and recreates itself each time the feature-flag stream reports a
 * theme change. It counts those changes in a field saved and restored across recreation, so the
 * count survives every recreate. On back, an odd count finishes with RESULT_OK, and an even count
 * takes the normal back behaviour.
 */
package se.bratato.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bikroy.R;

import lifecycle.ActivityLifecycle;

import account.FeatureFlags;

import app.login.phone.SettingsFragment;

import se.bratato.activity.BaseActivity;

public class SettingsActivity extends BaseActivity {

    /**
     * Persisted under themeChangedKey in onSaveInstanceState and read back in
     * onRestoreInstanceState after recreate.
     */
    private int themeChangeCount = 0;
    private final String themeChangedKey = "isThemeChanged";

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * Counts every emission whatever the Boolean value, so toggling twice gives 2 and back behaves
     * normally.
     */
    private void onThemeChanged(Boolean isChanged) {
        themeChangeCount++;
        recreate();
    }

    @Override
    public void onBackPressed() {
        // Each theme change recreates the screen; an odd count means the theme differs from the start.
        if (themeChangeCount % 2 == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        SettingsFragment settingsFragment = SettingsFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, settingsFragment)
                .commitAllowingStateLoss();
        // The subscription ends at DESTROY, so each recreated instance subscribes again in its own
        // onCreate.
        bindUntil(ActivityLifecycle.Event.DESTROY, FeatureFlags.INSTANCE.themeChanges()).subscribe(this::onThemeChanged);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the count that recreate would otherwise reset to zero.
        themeChangeCount = savedInstanceState.getInt(themeChangedKey);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(themeChangedKey, themeChangeCount);
        super.onSaveInstanceState(outState);
    }
}
