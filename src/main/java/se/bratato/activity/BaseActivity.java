package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleEventObserver;

import com.bikroy.R;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Locale;

import account.AccountManager;
import account.FeatureFlags;
import app.common.ui.ContextHelper;
import app.contactinfo.SignInHandler;
import app.search.AdPageType;
import lifecycle.ActivityLifecycle;
import lifecycle.AppLifecycle;
import lifecycle.Lifecycle;
import se.bratato.BratatoApplication;
import se.bratato.api.models.response.Session;
import se.bratato.util.lifecycle.LifecycleBinder;

/**
 * Base of the app's activities. It shows the screen in the chosen language and follows language
 * and session changes ({@link #applyLocale}, {@link #onSessionChanged}), lets subscriptions end
 * at a point of the activity's lifecycle ({@link #bindUntil}), reports the activity to the app's
 * {@code ForegroundTracker}, and runs the Facebook and Google sign-in that the login screens start
 * from it.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String MAIN_ACTIVITY = "se.bratato.activity.main.MainActivity";
    private static final String EXTRA_BOTTOM_TAB_ITEM = "extra_bottom_tab_item";

    /**
     * Only subscribers present at an event see it, so a source bound to an event that has already
     * passed does not end through this subject.
     */
    private final PublishSubject<androidx.lifecycle.Lifecycle.Event> lifecycleEvents = PublishSubject.create();

    /**
     * Registered as a field so it happens before the activity is started, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> googleSignInLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onGoogleSignInResult);

    private SignInHandler.GoogleSignInCallback signInCallback;
    private GoogleSignInClient googleSignInClient;
    private CallbackManager callbackManager;
    private Toolbar actionBarToolbar;

    public BaseActivity() {
        getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> lifecycleEvents.onNext(event));
    }

    // Lifecycle binding: the source, ending when the activity reaches the given event.

    private <T> Observable<T> until(Enum<?> event, Observable<T> source) {
        // The enum constant's name must match a Lifecycle.Event name without its "ON_" prefix
        // (CREATE, START, RESUME, PAUSE, STOP, DESTROY, ANY). Any other name makes valueOf throw
        // IllegalArgumentException.
        final androidx.lifecycle.Lifecycle.Event end = androidx.lifecycle.Lifecycle.Event.valueOf("ON_" + event.name());
        // takeUntil completes the source and disposes its upstream when the event arrives.
        return source.takeUntil(lifecycleEvents.filter(reached -> reached == end));
    }

    public <T> Observable<T> bindUntil(Lifecycle.LifecycleEvent event, Observable<T> source) {
        return until(event, source);
    }

    public <T> Observable<T> bindUntil(LifecycleBinder.LifecycleEvent event, Observable<T> source) {
        return until(event, source);
    }

    public <T> Observable<T> bindUntil(ActivityLifecycle.Event event, Observable<T> source) {
        return until(event, source);
    }

    public <T> Observable<T> bindToLifecycle(Lifecycle.LifecycleEvent event, Observable<T> source) {
        return until(event, source);
    }

    public <T> Observable<T> bindToLifecycle(LifecycleBinder.LifecycleEvent event, Observable<T> source) {
        return until(event, source);
    }

    public <T> Observable<T> bindLifecycle(Lifecycle.LifecycleEvent event, Observable<T> source) {
        return until(event, source);
    }

    public <T> Observable<T> observeLifecycle(AppLifecycle.Event event, Observable<T> source) {
        return until(event, source);
    }

    // The activity as a context, for the screens and their helpers.

    public Context getContext() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public BaseActivity getHostActivity() {
        return this;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    /** Shows the dialog over this screen. */
    public void showDialog(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /** Opens the main screen on the given page. */
    public void navigateToMain(AdPageType page) {
        Intent intent = new Intent().setClassName(this, MAIN_ACTIVITY);
        // If the main screen is already in the task, the screens above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_BOTTOM_TAB_ITEM, page);
        startActivity(intent);
    }

    // Language and session

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ContextHelper.wrap(base));
    }

    /** Called when the user picks another language. */
    public void onLocaleChange(Locale locale) {
        applyLocale(locale);
    }

    /** Applies the language to this screen's resources; screens redraw themselves after it. */
    protected void applyLocale(Locale locale) {
        ContextHelper.updateConfiguration(this, locale);
    }

    protected void onSessionChanged(Session oldSession, Session newSession) {
    }

    protected void onSessionsChanged(Session oldSession, Session newSession) {
    }

    /**
     * The change must be a Pair of the old and the new Session; anything else throws
     * ClassCastException. onSessionChanged runs before onSessionsChanged.
     */
    private void handleSession(Object change) {
        Pair pair = (Pair) change;
        onSessionChanged((Session) pair.first, (Session) pair.second);
        onSessionsChanged((Session) pair.first, (Session) pair.second);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ContextHelper.init(this);
        super.onCreate(savedInstanceState);
        // Both subscriptions end at ON_DESTROY, so no change reaches a destroyed screen.
        until(Lifecycle.LifecycleEvent.DESTROY, FeatureFlags.INSTANCE.getLocaleChanged())
                .subscribe(this::onLocaleChange);
        until(Lifecycle.LifecycleEvent.DESTROY, AccountManager.INSTANCE.getSessionChanged())
                .subscribe(this::handleSession);
    }

    /** Shows the layout; its toolbar, when it has one, is the screen's action bar (title, menu). */
    @Override
    public void setContentView(int layoutResID) {
        // Only this overload looks for R.id.toolbar; layouts given as a View skip this lookup.
        super.setContentView(layoutResID);
        final View toolbar = findViewById(R.id.toolbar);
        // A screen that already has an action bar keeps it; setting a toolbar over a window's own
        // action bar would throw IllegalStateException.
        if (toolbar instanceof Toolbar && getSupportActionBar() == null) {
            setSupportActionBar((Toolbar) toolbar);
        }
    }

    /** A screen that makes its action bar's toolbar the action bar again keeps the one it has, with its title. */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        // The same toolbar again skips super. A null toolbar is ignored until one has been set.
        if (toolbar != actionBarToolbar) {
            actionBarToolbar = toolbar;
            super.setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start, resume, pause and stop is reported once, after the framework's handling, so
        // the tracker's calls come in pairs.
        BratatoApplication.foregroundTracker.activityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BratatoApplication.foregroundTracker.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BratatoApplication.foregroundTracker.activityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BratatoApplication.foregroundTracker.activityStopped();
    }

    // Facebook and Google sign-in

    /** Receives the result of the Facebook login started from this screen. */
    public CallbackManager getResultHandler() {
        // Created on first use; Facebook results are forwarded in onActivityResult only once it
        // exists.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Built once per activity; it asks for the email and an ID token for the
     * google_server_client_id client.
     */
    private GoogleSignInClient getGoogleSignInClient() {
        if (googleSignInClient == null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.google_server_client_id))
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this, options);
        }
        return googleSignInClient;
    }

    /** Starts the Google sign-in; the callback receives the account, or the cancel or failure. */
    public void setSignInCallback(SignInHandler.GoogleSignInCallback callback) {
        // A new request replaces any callback still waiting; only the latest one gets the result.
        signInCallback = callback;
        googleSignInLauncher.launch(getGoogleSignInClient().getSignInIntent());
    }

    private void onGoogleSignInResult(ActivityResult result) {
        final SignInHandler.GoogleSignInCallback callback = signInCallback;
        // Cleared before use so each result is delivered once. The field is not saved, so after
        // the activity is recreated the result finds no callback and is dropped.
        signInCallback = null;
        if (callback == null) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result.getData())
                    .getResult(ApiException.class);
            callback.onAccount(account);
        } catch (ApiException exception) {
            // Only a user cancel counts as cancel; every other status code is a failure.
            if (exception.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                callback.onCancel();
            } else {
                callback.onFailure();
            }
        }
    }

    public void signOutGoogle() {
        getGoogleSignInClient().signOut();
    }
}
