/*
 * Robolectric tests that drive the app's account screens end to end against a local FakeBackend:
 * phone and OTP log-in, Facebook, Google and e-mail sign-in, the My account hub and log-out,
 * settings, account deletion, adding a phone number, and account links. Each test queues canned
 * answers on the backend, builds a real activity, types into and clicks its views, then waits with
 * FakeBackend.await for the asynchronous result. Tests share the AccountManager.INSTANCE singleton
 * and HttpRequest.HEADERS, so login state is cleared after every test, and tests that need a
 * logged-in user call logIn first. The requests the backend recorded are read back with requestsTo
 * to check paths, query strings and JSON bodies.
 */
package se.bratato.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.bikroy.R;

import account.AccountManager;
import app.dialogs.EmailOrPhoneDialog;
import app.search.AdPageType;

import se.bratato.activity.PhoneNumberLoginOTPActivity;
import se.bratato.activity.RegisterActivity;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.models.response.SessionAccount;
import se.bratato.testing.FakeBackend;

/**
 * Account and identity jobs: phone + OTP log-in, social and e-mail sign-in, the My account hub and log out,
 * settings and profile, deleting the account and adding a phone number, against a backend on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Canned session response answered by several endpoints (OTP verify, Facebook, Google, e-mail
     * sign-up, password change, verification links). Its token is tok-1, which the tests expect to
     * become "Bearer tok-1" in the Authorization header, and its account id is acc-1, which is
     * returned to the caller of the OTP screen.
     */
    private static final String SESSION = "{\"session\": {\"token\": \"tok-1\"}, \"account\": {\"id\": \"acc-1\","
            + " \"profile\": {\"name\": \"Asha\"}, \"login\": {\"email\": \"asha@example.com\", \"has_password\": true},"
            + " \"recent_phone_numbers\": [{\"number\": \"01711111111\", \"verified\": true}]}}";

    /** The home listing the links land on after their account step. */
    private static final String EMPTY_SERP = "{\"pagination\": {\"page\": 1, \"pages\": 1, \"per_page\": 25, \"total\": 0},"
            + " \"serp\": {\"filters\": [], \"sort_options\": [\"date\"], \"sort_option\": \"date\", \"sort_order\": \"desc\", \"results\": []}}";

    /**
     * A fresh backend for each test; answers queued on it apply only to that test, and its
     * recorded requests start empty.
     */
    @Rule
    public final FakeBackend backend = new FakeBackend();

    /** The manifest's content providers (the Facebook SDK's init provider), started as Android starts them with the app. */
    @Before
    public void startProviders() throws Exception {
        // Each provider class named in the manifest is loaded by name and narrowed to
        // ContentProvider; asSubclass throws if a listed name is not a provider. create(provider)
        // hands over the manifest entry so the provider gets its declared authority.
        final Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    @After
    public void logOut() {
        // AccountManager.INSTANCE outlives a single test, so without this a session from one test
        // would leak into the next and break the tests that assert a logged-out state.
        AccountManager.INSTANCE.clearSession();
    }

    /**
     * Opens MainActivity on its My account tab; setup() runs it through create, start, resume and
     * becoming visible, so its views can be found and clicked.
     */
    private MainActivity myAccount() {
        return Robolectric.buildActivity(MainActivity.class,
                MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.MY_ACCOUNT)).setup().get();
    }

    @Test
    public void phoneNumberOnMyAccountRequestsOtpAndOpensOtpEntry() {
        // The phone-login answer gives an OTP length of 4, which the test expects to reach the OTP
        // screen as an extra.
        backend.answer("GET /v1/verifications/phone_login", "{\"otp_length\": 4}");
        final MainActivity activity = myAccount();

        ((EditText) activity.findViewById(R.id.phone_number_input)).setText("1711111111");
        activity.findViewById(R.id.phone_number_continue_button).performClick();

        // The number typed without its leading zero, 1711111111, is expected in the query as
        // 01711111111, so the zero is added before the request is sent.
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("GET /v1/verifications/phone_login?phone=01711111111").isEmpty()));
        // A one-slot array holds the started intent because the lambda cannot assign a local; the
        // lambda both fetches and tests it, since getNextStartedActivity hands each started intent
        // out only once.
        final Intent[] next = new Intent[1];
        assertTrue(FakeBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(PhoneNumberLoginOTPActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(4, next[0].getIntExtra("EXTRA_OTP_LENGTH", 0));
        assertEquals("01711111111", next[0].getStringExtra("EXTRA_PHONE_NUMBER"));
    }

    @Test
    public void otpEntryLogsInAndKeepsTheSession() {
        // Only the verification endpoint is answered; entering the code is expected to log in
        // without any further step.
        backend.answer("POST /v1/sessions/phone_login_verification", SESSION);
        final PhoneNumberLoginOTPActivity activity = Robolectric.buildActivity(PhoneNumberLoginOTPActivity.class,
                PhoneNumberLoginOTPActivity.createIntent(RuntimeEnvironment.getApplication(), 4, "01711111111", 1, null, 0)).setup().get();

        ((EditText) activity.findViewById(R.id.dynamicOTPInputContainer)).setText("1234");

        // There is no submit click: filling in the four digits alone is expected to send the code
        // and finish the screen.
        assertTrue(FakeBackend.await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, backend.requestsTo("POST /v1/sessions/phone_login_verification?phone=01711111111&verification_code=1234").size());
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        assertEquals("acc-1", shadowOf(activity).getResultIntent().getStringExtra("AccountID"));
        // The session token from the answer, tok-1, must be installed as the shared Authorization
        // header value "Bearer tok-1" for later requests.
        assertEquals("Bearer tok-1", HttpRequest.HEADERS.get("Authorization"));
    }

    /**
     * Checks that pausing and resuming while the check is in flight neither drops the result nor
     * sends the code twice.
     */
    @Test
    public void otpEntryPausedWhileTheCodeIsCheckedStillLogsIn() {
        backend.answer("POST /v1/sessions/phone_login_verification", SESSION);
        final ActivityController<PhoneNumberLoginOTPActivity> controller = Robolectric.buildActivity(PhoneNumberLoginOTPActivity.class,
                PhoneNumberLoginOTPActivity.createIntent(RuntimeEnvironment.getApplication(), 4, "01711111111", 1, null, 0)).setup();
        final PhoneNumberLoginOTPActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.dynamicOTPInputContainer)).setText("1234");
        // the user looks away and comes back while the code is checked
        controller.pause().resume();

        assertTrue(FakeBackend.await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Exactly one verification request, so resuming does not resubmit the code.
        assertEquals(1, backend.requestsTo("POST /v1/sessions/phone_login_verification?phone=01711111111&verification_code=1234").size());
    }

    @Test
    public void otpOfAnExpiredAttemptAsksTheOwnerAndLogsInWithTheToken() {
        // The verification answer carries a token, a name and expired_phone_login_attempt set, so
        // the screen must ask before logging in; the later phone_login call gets the full session.
        backend.answer("POST /v1/sessions/phone_login_verification",
                "{\"token\": \"t-9\", \"name\": \"Asha\", \"expired_phone_login_attempt\": true}")
                .answer("POST /v1/sessions/phone_login", SESSION);
        final PhoneNumberLoginOTPActivity activity = Robolectric.buildActivity(PhoneNumberLoginOTPActivity.class,
                PhoneNumberLoginOTPActivity.createIntent(RuntimeEnvironment.getApplication(), 4, "01711111111", 1, null, 0)).setup().get();

        ((EditText) activity.findViewById(R.id.dynamicOTPInputContainer)).setText("1234");
        // The yes button appears only once the confirmation is shown, and the user must still be
        // logged out at that point.
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.yesButton) != null));
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        activity.findViewById(R.id.yesButton).performClick();

        assertTrue(FakeBackend.await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        final String body = backend.requestsTo("POST /v1/sessions/phone_login\t").get(0);
        // The phone_login body is built from the verification answer's name and token plus the
        // phone number the screen was opened with.
        assertTrue(body, body.contains("\"name\":\"Asha\"") && body.contains("\"phone_number\":\"01711111111\"") && body.contains("\"token\":\"t-9\""));
    }

    @Test
    public void otpOfANewNumberAsksTheNewUsersName() {
        // A verification answer with only a token, with no name and no expired flag, is expected
        // to lead to the sign-up form rather than a session.
        backend.answer("POST /v1/sessions/phone_login_verification", "{\"token\": \"t-9\"}");
        final PhoneNumberLoginOTPActivity activity = Robolectric.buildActivity(PhoneNumberLoginOTPActivity.class,
                PhoneNumberLoginOTPActivity.createIntent(RuntimeEnvironment.getApplication(), 4, "01711111111", 1, null, 0)).setup().get();

        ((EditText) activity.findViewById(R.id.dynamicOTPInputContainer)).setText("1234");
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.createAccountButton) != null));
        assertEquals("Sign up", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void facebookUserWithoutEmailGivesOneAndGetsAFacebookSession() {
        // existing_account answers 404 here, and the test then expects the Facebook session
        // request to carry the e-mail the user types.
        backend.answer("GET /v1/existing_account", 404, "{}").answer("POST /v1/sessions/facebook", SESSION);
        final MainActivity activity = myAccount();
        // The Facebook button starts the SDK's FacebookActivity, which cannot complete under
        // Robolectric, so the test only checks the launch and then opens the e-mail dialog itself.
        activity.findViewById(R.id.sign_in_facebook_login_button).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        final SessionAccount[] signedIn = new SessionAccount[1];
        // what SignInHandler shows when the Facebook profile it got has no e-mail
        new EmailOrPhoneDialog.Builder().userName("Asha").userId("fb-7").accessToken("fb-token").appId("fb-app")
                .listener(new EmailOrPhoneDialog.SignInListener() {
                    // Records the session the dialog reports so the test can wait for it.
                    @Override
                    public void onSignedIn(final SessionAccount sessionAccount) {
                        signedIn[0] = sessionAccount;
                    }

                    // Cancelling is not exercised here.
                    @Override
                    public void onCancel() {
                    }
                }).build().show(activity.getSupportFragmentManager(), "email_phone_dialog");
        // Idling the main looper lets the dialog's fragment transaction commit, so its view exists
        // before requireView is called.
        shadowOf(Looper.getMainLooper()).idle();
        final View root = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("email_phone_dialog")).requireView();

        ((TextInputLayout) root.findViewById(R.id.email_phone_field_layout)).getEditText().setText("asha@example.com");
        root.findViewById(R.id.email_or_phone_proceed).performClick();

        assertTrue(FakeBackend.await(() -> signedIn[0] != null));
        // The typed e-mail is first checked against existing_account before the session is
        // created.
        assertEquals(1, backend.requestsTo("GET /v1/existing_account?email=asha@example.com").size());
        final String body = backend.requestsTo("POST /v1/sessions/facebook").get(0);
        assertTrue(body, body.contains("\"user_id\":\"fb-7\"") && body.contains("\"access_token\":\"fb-token\"")
                && body.contains("\"email\":\"asha@example.com\""));
        // Signing in through the dialog must also update the shared AccountManager state, not only
        // call the listener.
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void googleSignInResultCreatesGoogleSession() throws Exception {
        // existing_account answers true for this account, so sign-in goes straight to the Google
        // session request.
        backend.answer("GET /v1/existing_account", "true").answer("POST /v1/sessions/google", SESSION);
        final MainActivity activity = myAccount();

        activity.findViewById(R.id.sign_in_google_login_button).performClick();
        // The Google button must start its sign-in screen for a result, so the test can answer
        // that request directly.
        final Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in configuration must request an ID token, because the app sends that token to
        // its own backend.
        assertTrue(((SignInConfiguration) signIn.getBundleExtra("config").getParcelable("config")).zba().isIdTokenRequested());
        // Builds a signed-in account from JSON with the id g-7 and the token g-token; the app is
        // expected to use the id for the existence check and the token for the session.
        final GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\": \"g-7\", \"tokenId\": \"g-token\","
                + " \"email\": \"asha@example.com\", \"expirationTime\": 4102444800, \"obfuscatedIdentifier\": \"o\", \"grantedScopes\": []}");
        // Delivers a successful result to the waiting activity the way the sign-in screen would
        // when it returns.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));

        assertTrue(FakeBackend.await(AccountManager.INSTANCE::isLoggedIn));
        // The existence check is keyed by the Google account id, g-7.
        assertEquals(1, backend.requestsTo("GET /v1/existing_account?google=g-7").size());
        assertTrue(backend.requestsTo("POST /v1/sessions/google").get(0).contains("g-token"));
    }

    @Test
    public void emailSignUpFromMyAccountCreatesTheAccount() {
        // Only the account-creation endpoint is answered; sign-up is expected to need no separate
        // log-in call.
        backend.answer("POST /v1/account", SESSION);
        final MainActivity main = myAccount();
        main.findViewById(R.id.sign_in_sign_up_email_button).performClick();
        final Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        ((EditText) activity.findViewById(R.id.register_name)).setText("Asha");
        ((EditText) activity.findViewById(R.id.register_email)).setText("asha@example.com");
        final EditText password = activity.findViewById(R.id.register_password);
        // A three-character password is refused on the form with a length error, and no request is
        // sent for it.
        password.setText("abc");
        activity.findViewById(R.id.register_submit).performClick();
        assertEquals("Please use at least 6 characters.", password.getError().toString());
        password.setText("secret1");
        activity.findViewById(R.id.register_submit).performClick();

        assertTrue(FakeBackend.await(activity::isFinishing));
        // Sign-up finishes with RESULT_FIRST_USER rather than RESULT_OK; callers of this screen
        // can use that to tell sign-up apart from other results.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        final String body = backend.requestsTo("POST /v1/account").get(0);
        assertTrue(body, body.contains("asha@example.com") && body.contains("secret1") && body.contains("Asha"));
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void myAccountShowsTheUserAndLogsOut() {
        // Logs in first so the My account tab opens on the logged-in hub.
        logIn();
        final MainActivity activity = myAccount();
        // The heading shows the profile name from the SESSION answer.
        assertEquals("Asha", ((TextView) activity.findViewById(R.id.my_account_user_heading)).getText().toString());
        // A Facebook access token is installed so the test can check that logging out clears it as
        // well.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "0", "fb-7", null, null, null, null, null, null, null));

        activity.findViewById(R.id.my_account_logout).performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        // The logged-out panel is shown after log-out; waiting for it covers any asynchronous part
        // of the log-out.
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.my_account_logged_out_panel).getVisibility() == View.VISIBLE));
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        // Log-out must also remove the Authorization header, so later requests go out without the
        // old token.
        assertNull(HttpRequest.HEADERS.get("Authorization"));
    }

    @Test
    public void settingsUpdateTheProfileName() {
        logIn();
        backend.answer("PUT /v1/account/profile", "{\"profile\": {\"name\": \"Asha Rahman\"}}");
        final MainActivity main = myAccount();
        // Settings are opened from the options menu, and the test follows the started intent into
        // SettingsActivity.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        final Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();

        ((TextInputLayout) activity.findViewById(R.id.settings_contact_panel_name_layout)).getEditText().setText("Asha Rahman");
        activity.findViewById(R.id.settings_contact_panel_update_button).performClick();

        // The name stored in AccountManager must come from the PUT answer, so the wait ends only
        // once the response has been applied.
        assertTrue(FakeBackend.await(() -> "Asha Rahman".equals(AccountManager.INSTANCE.getProfile().getName())));
        assertTrue(backend.requestsTo("PUT /v1/account/profile").get(0).contains("\"name\":\"Asha Rahman\""));
    }

    @Test
    public void settingsChangePasswordOnlyWhenConfirmedAndAfterCheckingTheCurrentOne() {
        logIn();
        // Only the password PUT is answered here; the current-password check reuses the POST
        // /v1/sessions answer queued by logIn.
        backend.answer("PUT /v1/account/password", SESSION);
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) activity.findViewById(R.id.settings_change_password_current)).setText("secret1");
        ((EditText) activity.findViewById(R.id.settings_change_password_new)).setText("newsecret");
        ((EditText) activity.findViewById(R.id.settings_change_password_confirm)).setText("newsecreT");

        activity.findViewById(R.id.settings_change_password_button).performClick();
        assertTrue(FakeBackend.await(() -> "Some information is incorrect. Please check and try again.".equals(latestToast())));
        // The single POST /v1/sessions so far is the one from logIn, so the mismatched attempt
        // sent neither a check of the current password nor a change.
        assertEquals(1, backend.requestsTo("POST /v1/sessions").size());
        assertTrue(backend.requestsTo("PUT /v1/account/password").isEmpty());

        ((EditText) activity.findViewById(R.id.settings_change_password_confirm)).setText("newsecret");
        activity.findViewById(R.id.settings_change_password_button).performClick();
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("PUT /v1/account/password").isEmpty()));
        // Index 1 is the second session request, after the one from logIn: the current password is
        // verified before the new one is sent.
        assertTrue(backend.requestsTo("POST /v1/sessions").get(1).contains("\"password\":\"secret1\""));
        assertTrue(backend.requestsTo("PUT /v1/account/password").get(0).contains("\"password\":\"newsecret\""));
    }

    @Test
    public void deleteAccountSendsTheReasonAndLogsOut() {
        logIn();
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        activity.findViewById(R.id.settings_delete_account).performClick();
        // Lets the delete-reason dialog commit so its view can be read.
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeleteReasonDialog");
        final View root = dialog.requireView();
        final TextView yes = root.findViewById(R.id.buttonYesDelete);
        // Before a reason is picked, the confirm button is hidden and Continue is disabled.
        assertFalse(yes.isShown() || root.findViewById(R.id.buttonContinue).isEnabled());
        final RadioGroup reasons = root.findViewById(R.id.radioGroup);
        // Picks the last radio button, which this test expects to be the free-text "other" reason
        // sent to the backend.
        reasons.getChildAt(reasons.getChildCount() - 1).performClick();
        ((TextInputLayout) root.findViewById(R.id.otherReason)).getEditText().setText("Moving abroad");
        root.findViewById(R.id.buttonContinue).performClick();
        // Continue swaps the dialog to its confirm step, whose button carries the final wording.
        assertEquals("Yes, delete my account", yes.getText().toString());
        yes.performClick();

        assertTrue(FakeBackend.await(() -> !AccountManager.INSTANCE.isLoggedIn()));
        // The DELETE body carries both the reason key and the text typed for it.
        final String body = backend.requestsTo("DELETE /v1/account").get(0);
        assertTrue(body, body.contains("other") && body.contains("Moving abroad"));
    }

    @Test
    public void addedPhoneNumberIsVerifiedWithTheOtp() {
        logIn();
        // The verification endpoint answers 202 with an OTP length of 4, and the verify endpoint
        // returns a session.
        backend.answer("GET /v1/verifications/phone/verification", 202, "{\"otp_length\": 4}")
                .answer("POST /v1/verifications/phone/verify", SESSION);
        // Opened with a zero length and an empty number, the screen starts at phone entry instead
        // of OTP entry.
        final PhoneNumberLoginOTPActivity activity = Robolectric.buildActivity(PhoneNumberLoginOTPActivity.class,
                PhoneNumberLoginOTPActivity.newIntent(RuntimeEnvironment.getApplication(), 0, "", 0)).setup().get();

        ((EditText) activity.findViewById(R.id.phone_no_input)).setText("01722222222");
        activity.findViewById(R.id.sendOtpButton).performClick();
        // The OTP input appears only after the backend has answered the send request.
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.dynamicOTPInputContainer) != null));
        assertEquals(1, backend.requestsTo("GET /v1/verifications/phone/verification?phone=01722222222").size());
        ((EditText) activity.findViewById(R.id.dynamicOTPInputContainer)).setText("5678");

        final Intent[] next = new Intent[1];
        // Entering all four digits is expected to verify the number and then start MainActivity.
        assertTrue(FakeBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        final String body = backend.requestsTo("POST /v1/verifications/phone/verify").get(0);
        assertTrue(body, body.contains("01722222222") && body.contains("5678"));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void accountVerificationLinkLogsIn() throws Exception {
        // Answers are registered without the verification id, and the test expects them to serve
        // the request for v-42; the empty result list answers the home screen the link ends on.
        backend.answer("PUT /v1/verifications/", SESSION).answer("GET /v1/serp", EMPTY_SERP);
        openLink("https://classifieds.example/en/account-verifications/v-42");

        assertTrue(FakeBackend.await(AccountManager.INSTANCE::isLoggedIn));
        // The id in the link's last path segment, v-42, is sent in the verification path.
        assertEquals(1, backend.requestsTo("PUT /v1/verifications/v-42").size());
    }

    @Test
    public void passwordResetLinkSetsTheNewPassword() throws Exception {
        // Three answers: the reset link's verification, the password change, and the home listing
        // shown after it.
        backend.answer("PUT /v1/verifications/", SESSION).answer("PUT /v1/account/password", SESSION).answer("GET /v1/serp", EMPTY_SERP);
        final AppCompatActivity activity = openLink("https://classifieds.example/en/password-resets/r-42");
        // Lets the change-password dialog opened for the link commit before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        final View root = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("change_password_dialog")).requireView();

        // a too-short password is refused with the sign-up's own message
        ((EditText) root.findViewById(R.id.change_password_new)).setText("abc");
        root.findViewById(R.id.change_password_submit).performClick();
        assertEquals("Please use at least 6 characters.", ((EditText) root.findViewById(R.id.change_password_new)).getError().toString());
        // No verification request has been sent yet, so the reset id in the link is used only
        // after a valid password is entered.
        assertTrue(backend.requestsTo("PUT /v1/verifications/r-42").isEmpty());
        // Runs main-looper tasks posted up to one second ahead, so anything scheduled by the
        // refused attempt finishes before the second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ((EditText) root.findViewById(R.id.change_password_new)).setText("newsecret");
        ((EditText) root.findViewById(R.id.change_password_confirm)).setText("newsecret");
        root.findViewById(R.id.change_password_submit).performClick();

        assertTrue(FakeBackend.await(() -> !backend.requestsTo("PUT /v1/account/password").isEmpty()));
        // Exactly one verification request, for r-42, the id taken from the link.
        assertEquals(1, backend.requestsTo("PUT /v1/verifications/r-42").size());
        assertTrue(backend.requestsTo("PUT /v1/account/password").get(0).contains("\"password\":\"newsecret\""));
    }

    @Test
    public void wrongOtpShowsTheErrorAndKeepsLoggedOut() {
        // A 400 from the verification endpoint stands for a wrong code.
        backend.answer("POST /v1/sessions/phone_login_verification", 400, "{}");
        final PhoneNumberLoginOTPActivity activity = Robolectric.buildActivity(PhoneNumberLoginOTPActivity.class,
                PhoneNumberLoginOTPActivity.createIntent(RuntimeEnvironment.getApplication(), 4, "01711111111", 1, null, 0)).setup().get();

        ((EditText) activity.findViewById(R.id.dynamicOTPInputContainer)).setText("9999");
        final TextView status = activity.findViewById(R.id.otpStatusText);

        assertTrue(FakeBackend.await(() -> "Invalid code. Please try again.".equals(status.getText().toString())));
        assertTrue(status.isShown());
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        // The OTP input stays enabled so the user can enter the code again.
        assertTrue(activity.findViewById(R.id.dynamicOTPInputContainer).isEnabled());
    }

    @Test
    public void emailLogInWithWrongPasswordStaysOnTheForm() {
        // A 401 on the session request stands for a wrong password.
        backend.answer("POST /v1/sessions", 401, "{}");
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                RegisterActivity.newSignInIntent(RuntimeEnvironment.getApplication(), "MyAccount")).setup().get();

        ((EditText) activity.findViewById(R.id.register_email)).setText("asha@example.com");
        ((EditText) activity.findViewById(R.id.register_password)).setText("wrong");
        activity.findViewById(R.id.register_submit).performClick();

        assertTrue(FakeBackend.await(() -> "Login failed. Please try again.".equals(latestToast())));
        assertTrue(backend.requestsTo("POST /v1/sessions").get(0).contains("asha@example.com"));
        // The form stays open so the user can correct the password.
        assertFalse(activity.isFinishing());
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
    }

    /** Starts the screen that the manifest resolves a tapped link to, as Android does. */
    private static AppCompatActivity openLink(final String url) throws ClassNotFoundException {
        // ACTION_VIEW with the BROWSABLE category matches only activities whose manifest filters
        // accept links from a browser, as a tapped link would.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // If no activity accepts the link, resolveActivity returns null and the next step fails
        // with a NullPointerException.
        final ComponentName target = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        return Robolectric.buildActivity(Class.forName(target.getClassName()).asSubclass(AppCompatActivity.class),
                intent.setComponent(target)).setup().get();
    }

    /**
     * Returns the text of the most recent toast, or null when none has been shown yet, so it can
     * be polled inside await.
     */
    private static String latestToast() {
        final Toast toast = ShadowToast.getLatestToast();
        // The cast assumes the toast's view is a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private void logIn() {
        // Queues the session answer that the login call below is expected to receive.
        backend.answer("POST /v1/sessions", SESSION);
        // subscribe() starts the log-in and ignores its result; the wait below checks the shared
        // login state instead.
        AccountManager.INSTANCE.createSession("asha@example.com", "secret1").subscribe();
        assertTrue(FakeBackend.await(AccountManager.INSTANCE::isLoggedIn));
    }
}
