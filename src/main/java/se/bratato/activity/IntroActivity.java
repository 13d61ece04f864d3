/*
 * Marks the intro as seen, fills its title, and hands sign-in to a sign-in handler built on this
 * screen's root view. Every exit sets the result before finish, so the caller can read which way
 * was taken. Posting an ad needs a logged-in user. When there is none, a login screen is started
 * first, and only a successful login leads to the post-ad result.
 */
package se.bratato.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bikroy.R;

import account.AccountManager;
import app.analytics.AnalyticsTracker;
import app.contactinfo.SignInHandler;
import resources.StringResources;
import se.bratato.api.models.response.SessionAccount;

/**
 * The first-run screen: sign in with Facebook or Google, post an ad or skip to browsing. Returns
 * RESULT_OK to browse, RESULT_FIRST_USER to post an ad and RESULT_CANCELED when left with back.
 */
public class IntroActivity extends BaseActivity {

    /**
     * Used as the analytics page name and as the flow name given to the sign-in handler.
     */
    private static final String FLOW = "Intro";

    /**
     * Registered as a field because AndroidX requires result launchers to be registered before the
     * activity is started.
     */
    private final ActivityResultLauncher<Intent> postAdLoginLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onPostAdLoginResult(result));

    public static Intent createIntent(Context context) {
        return new Intent(context, IntroActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        AccountManager.INSTANCE.setIntroSeen(true);

        ((TextView) findViewById(R.id.intro_title)).setText(
                StringResources.format(R.string.login_to_market, "market", getString(R.string.market)));

        findViewById(R.id.intro_post_ad).setOnClickListener(this::onPostAdClicked);
        findViewById(R.id.intro_skip).setOnClickListener(this::onSkipClicked);

        // Cancelling sign-in does nothing, so the user stays on this screen. A successful sign-in
        // ends the screen the same way as skipping, with RESULT_OK.
        SignInHandler.createHandler(this, findViewById(R.id.intro_root), FLOW, new SignInHandler.SignInListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(SessionAccount sessionAccount) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView(FLOW);
    }

    /** Starts the Google sign-in for the sign-in handler of this screen. */
    public void onGoogleSignInRequested(SignInHandler.GoogleSignInCallback callback) {
        setSignInCallback(callback);
    }

    private void onPostAdClicked(View view) {
        AnalyticsTracker.trackTap(FLOW, "PostAd");
        // A logged-in user goes straight to posting. Otherwise the login screen's result decides
        // the outcome, in onPostAdLoginResult.
        if (AccountManager.INSTANCE.isLoggedIn()) {
            setResult(Activity.RESULT_FIRST_USER);
            finish();
        } else {
            postAdLoginLauncher.launch(RegisterActivity.newIntent(this, false,
                    getString(R.string.sign_in_post_ad_title_swap),
                    getString(R.string.login_to_post_and_track_ad),
                    getString(R.string.login_to_post_and_track_ad),
                    getString(R.string.login_to_post_and_track_ad), "PostAd"));
        }
    }

    private void onPostAdLoginResult(ActivityResult result) {
        // RESULT_OK and RESULT_FIRST_USER from the login screen both mean the user logged in, and
        // both lead to posting an ad. Any other code keeps the intro open.
        if (result.getResultCode() == Activity.RESULT_OK || result.getResultCode() == Activity.RESULT_FIRST_USER) {
            setResult(Activity.RESULT_FIRST_USER);
            finish();
        }
    }

    private void onSkipClicked(View view) {
        AnalyticsTracker.trackTap(FLOW, "Skip");
        setResult(Activity.RESULT_OK);
        finish();
    }
}
