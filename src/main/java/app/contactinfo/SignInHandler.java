/*
 * Wires the terms link, the privacy link and the Facebook and Google buttons found in a root view,
 * and reports the outcome of sign-in to an optional SignInListener. On a Facebook tap the SDK
 * login starts; on success the code fetches the user's Graph profile, converts any verified phone
 * to local form and asks the API whether the Facebook account or phone already exist. From those
 * answers it creates a session or opens an email-or-phone dialog. On a Google tap a
 * GoogleCallbackImpl is handed to the activity, which checks the account, creates a session and
 * reports back. Both paths toggle their button's loading state and log login or signup analytics
 * labelled with the flow string.
 */
package app.contactinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.common.ui.AdTextUtils;
import app.dialogs.EmailOrPhoneDialog;

import json.JsonUtils;

import com.bikroy.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import text.StringUtils;

import org.json.JSONObject;

import account.AccountManager;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.BratatoApplication;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.IntroActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.LoginAccountType;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.FacebookUserDetail;
import se.bratato.api.models.response.SessionAccount;
import se.bratato.widget.LoadingButton;

import se.bratato.notification.Notifier;
import toast.Toaster;

import resources.StringResources;

import java.util.Arrays;

public abstract class SignInHandler implements View.OnClickListener {
    /**
     * Several paths cast this to BaseActivity, so it must be one; an IntroActivity is handled
     * separately on Google taps.
     */
    final Activity activity;
    /**
     * Used as a prefix in analytics labels. The value "PostAd" switches login logging to the
     * post_ad_login event, and equals is called on it, so it must not be null.
     */
    final String flow;
    LoadingButton googleButton;
    /**
     * May be null. Every use in this class checks for null first.
     */
    SignInHandler.SignInListener callback;
    /**
     * Built in bindViews and registered with LoginManager again on every Facebook tap.
     */
    private FacebookCallback facebookListener;
    private LoadingButton facebookButton;
    private TextView privacyView;
    private final View rootView;
    private TextView termsView;

    /**
     * Receives Google sign-in results from the activity and finishes the login through the outer
     * handler's button, listener and flow.
     */
    static class GoogleCallbackImpl implements SignInHandler.GoogleSignInCallback {
        final SignInHandler handler;

        GoogleCallbackImpl(SignInHandler handler) {
            this.handler = handler;
        }

        /**
         * Stops the Google spinner and reports the session before logging and showing a message.
         * When hasGoogleAccount is false the sign-in counts as a new signup, otherwise as a login.
         */
        private void onSignInSuccess(Boolean hasGoogleAccount, SessionAccount sessionAccount) {
            this.handler.googleButton.setLoading(false);
            if (this.handler.callback != null) {
                this.handler.callback.onSuccess(sessionAccount);
            }
            WebEngageTracker.loginUser(sessionAccount.getAccount(), WebEngageTracker.LoginAttribute.LOGIN_CHANNEL_GOOGLE);
            AnalyticsTracker.trackStructured(this.handler.flow + " - Login", "LoginSuccess", "google", sessionAccount.getAccount().getId());
            Bundle params = new Bundle();
            params.putString("login_method", "google");
            if (!hasGoogleAccount) {
                String message = StringResources.format(R.string.register_notification_success, "name", sessionAccount.getAccount().getProfile().getName(), "market", BratatoApplication.appContext.getString(R.string.market));
                SpannableString formatedMessage = new SpannableString(message);
                // StyleStyleSpan(1) makes the text bold from the start up to, but not including,
                // the first "!". The login branch below includes the "!".
                formatedMessage.setSpan(new StyleSpan(1), 0, message.indexOf("!"), 0);
                Notifier.showMessage(formatedMessage);
                WebEngageTracker.trackEventWithAttribute(WebEngageTracker.AnalyticsEvent.SIGNED_UP_SUCCESSFULLY, WebEngageTracker.EventAttribute.SIGN_UP_CHANNEL_GOOGLE);
                WebEngageTracker.setLoginAttribute(WebEngageTracker.LoginAttribute.SIGN_UP_CHANNEL_GOOGLE);
                AnalyticsTracker.trackStructured(this.handler.flow + " - Signup", "SignupSuccess", "google", sessionAccount.getAccount().getId());
                app.analytics.Analytics2.eventTracker.logEvent("sign_up", params);
            } else {
                String message = StringResources.format(R.string.login_notification_success, "market", BratatoApplication.appContext.getString(R.string.market), "name", sessionAccount.getAccount().getProfile().getName());
                SpannableString formatedMessage = new SpannableString(message);
                formatedMessage.setSpan(new StyleSpan(1), 0, message.indexOf("!") + 1, 0);
                Notifier.showMessage(formatedMessage);
                // Logins in the PostAd flow use their own event and leave out login_flow.
                if (this.handler.flow.equals("PostAd")) {
                    app.analytics.Analytics2.eventTracker.logEvent("post_ad_login", params);
                } else {
                    params.putString("login_flow", this.handler.flow);
                    app.analytics.Analytics2.eventTracker.logEvent("login", params);
                }
            }
        }

        private void verifySignIn(GoogleSignInAccount account, Boolean hasGoogleAccount) {
            // Exchanges the Google ID token for a session. A 401 signs out of Google and shows an
            // error, and any other code falls back to the default ErrorHandler handling. Either
            // way the button stops loading.
            AccountManager.INSTANCE.createGoogleSession(account.getIdToken()).subscribe(sessionAccount -> onSignInSuccess(hasGoogleAccount, (SessionAccount) sessionAccount), new ErrorHandler() {
                @Override
                protected void onCode(int code) {
                    if (code == 401) {
                        ((BaseActivity) GoogleCallbackImpl.this.handler.activity).signOutGoogle();
                        new Toaster(BratatoApplication.appContext).show(R.string.login_notification_error);
                    } else {
                        super.onCode(code);
                    }
                    GoogleCallbackImpl.this.handler.googleButton.setLoading(false);
                }
            });
        }

        @Override
        public void onFailure() {
            this.handler.googleButton.setLoading(false);
            new Toaster(BratatoApplication.appContext).show(R.string.sign_in_facebook_detail_error);
        }

        /**
         * First asks the API whether a Google account with this id exists. The answer is passed on
         * to verifySignIn so that the success path can tell a signup from a login.
         */
        @Override
        public void onAccount(GoogleSignInAccount account) {
            ApiWrapper.hasAccount(LoginAccountType.GOOGLE, account.getId()).subscribe(hasAccount -> verifySignIn(account, (Boolean) hasAccount), new ErrorHandler() {
                @Override
                protected void onCode(int code) {
                    if (code == 401) {
                        ((BaseActivity) GoogleCallbackImpl.this.handler.activity).signOutGoogle();
                        new Toaster(BratatoApplication.appContext).show(R.string.login_notification_error);
                    } else {
                        super.onCode(code);
                    }
                    GoogleCallbackImpl.this.handler.googleButton.setLoading(false);
                }
            });
        }

        @Override
        public void onCancel() {
            this.handler.googleButton.setLoading(false);
            if (this.handler.callback != null) {
                this.handler.callback.onCancel();
            }
        }
    }

    protected SignInHandler(Activity activity, View rootView, String flow, SignInHandler.SignInListener callback) {
        this.activity = activity;
        // bindViews runs before the fields below are set and needs all four view ids to be present
        // in rootView. flow is assigned last, but it is only read later in click and network
        // callbacks.
        bindViews(rootView);
        setCallback(callback);
        this.rootView = rootView;
        this.flow = flow;
    }

    /**
     * Builds a handler without a listener; one can be attached later through setCallback.
     */
    public static SimpleSignInHandler createHandler(Activity activity, View rootView, String flow) {
        return new SimpleSignInHandler(activity, rootView, flow);
    }

    public static SimpleSignInHandler createHandler(Activity activity, View rootView, String flow, SignInHandler.SignInListener callback) {
        return new SimpleSignInHandler(activity, rootView, flow, callback);
    }

    private void showEmailPhoneDialog(String name, String fbAccountId, String fbToken, String fbAppId, final boolean isSignUp) {
        // Stops the Facebook spinner and then lets the user supply an email or phone in a dialog,
        // using the Facebook name, id, token and app id. When the dialog signs in, the code logs
        // signup or login according to isSignUp and forwards the session. A cancel in the dialog
        // does nothing.
        this.facebookButton.setLoading(false);
        new EmailOrPhoneDialog.Builder().userName(name).userId(fbAccountId).accessToken(fbToken).appId(fbAppId).listener(new EmailOrPhoneDialog.SignInListener() {
            @Override
            public void onSignedIn(SessionAccount sessionAccount) {
                Bundle params = new Bundle();
                params.putString("login_method", "facebook");
                WebEngageTracker.loginUser(sessionAccount.getAccount(), WebEngageTracker.LoginAttribute.LOGIN_CHANNEL_FACEBOOK);
                if (isSignUp) {
                    WebEngageTracker.trackEventWithAttribute(WebEngageTracker.AnalyticsEvent.SIGNED_UP_SUCCESSFULLY, WebEngageTracker.EventAttribute.SIGN_UP_CHANNEL_FACEBOOK);
                    WebEngageTracker.setLoginAttribute(WebEngageTracker.LoginAttribute.SIGN_UP_CHANNEL_FACEBOOK);
                    app.analytics.Analytics2.eventTracker.logEvent("sign_up", params);
                } else if (SignInHandler.this.flow.equals("PostAd")) {
                    app.analytics.Analytics2.eventTracker.logEvent("post_ad_login", params);
                } else {
                    params.putString("login_flow", SignInHandler.this.flow);
                    app.analytics.Analytics2.eventTracker.logEvent("login", params);
                }
                if (SignInHandler.this.callback != null) {
                    SignInHandler.this.callback.onSuccess(sessionAccount);
                }
            }

            @Override
            public void onCancel() {
            }
        }).build().show(((BaseActivity) this.activity).getSupportFragmentManager(), "email_phone_dialog");
    }

    /**
     * Converts an international number that starts with the country_code resource into local form
     * with a leading 0. If the code were "+44", "+447700900123" would become "07700900123". Any
     * other input, or null, gives null.
     */
    private String toLocalPhone(String globalPhone) {
        String countryCode = this.activity.getString(R.string.country_code);
        if (globalPhone == null || !globalPhone.startsWith(countryCode)) {
            return null;
        }
        return globalPhone.replace(countryCode, "0");
    }

    /**
     * Discards the value produced by zip, since handleFacebookAccount does its work through side
     * effects.
     */
    private static void consume(Object ignored) {
        //blackhole
    }

    /**
     * Used when there is no verified local phone. An existing account signs in with no extra data,
     * a new account passes a non-blank Facebook email, and otherwise the dialog opens and the
     * listener gets onCancel. All three paths pass isSignUp as false.
     */
    private void loginWithFacebookDetails(String accountId, String token, String appId, FacebookUserDetail fbUserDetail, Boolean hasAccount) {
        if (hasAccount.booleanValue()) {
            signInWithAccount(accountId, token, appId, null, null, false);
        } else if (!StringUtils.isBlank(fbUserDetail.getEmail())) {
            signInWithAccount(accountId, token, appId, fbUserDetail.getEmail(), null, false);
        } else {
            showEmailPhoneDialog(fbUserDetail.getName(), accountId, token, appId, false);
            if (this.callback != null) {
                this.callback.onCancel();
            }
        }
    }

    /**
     * The GraphResponse is ignored, so only the parsed JSON object is forwarded.
     */
    private void onFacebookGraphResult(AccessToken accessToken, JSONObject object, GraphResponse response) {
        fetchFacebookProfile(object, accessToken);
    }

    
    /**
     * Follows the same pattern as the Google success path but uses the Facebook channel and
     * labels. isSignUp chooses between the signup and login messages and events.
     */
    private void onLoginSuccess(boolean isSignUp, SessionAccount sessionAccount) {
        Bundle params = new Bundle();
        params.putString("login_method", "facebook");
        WebEngageTracker.loginUser(sessionAccount.getAccount(), WebEngageTracker.LoginAttribute.LOGIN_CHANNEL_FACEBOOK);
        if (isSignUp) {
            String message = StringResources.format(R.string.register_notification_success, "name", sessionAccount.getAccount().getProfile().getName(), "market", BratatoApplication.appContext.getString(R.string.market));
            SpannableString formatedMessage = new SpannableString(message);
            formatedMessage.setSpan(new StyleSpan(1), 0, message.indexOf("!"), 0);
            Notifier.showMessage(formatedMessage);
            WebEngageTracker.trackEventWithAttribute(WebEngageTracker.AnalyticsEvent.SIGNED_UP_SUCCESSFULLY, WebEngageTracker.EventAttribute.SIGN_UP_CHANNEL_FACEBOOK);
            WebEngageTracker.setLoginAttribute(WebEngageTracker.LoginAttribute.SIGN_UP_CHANNEL_FACEBOOK);
            AnalyticsTracker.trackStructured(this.flow + " - Signup", "SignupSuccess", "facebook", sessionAccount.getAccount().getId());
            app.analytics.Analytics2.eventTracker.logEvent("sign_up", params);
        } else {
            String message = StringResources.format(R.string.login_notification_success, "market", BratatoApplication.appContext.getString(R.string.market), "name", sessionAccount.getAccount().getProfile().getName());
            SpannableString formatedMessage = new SpannableString(message);
            formatedMessage.setSpan(new StyleSpan(1), 0, message.indexOf("!") + 1, 0);
            Notifier.showMessage(formatedMessage);
            WebEngageTracker.loginUser(sessionAccount.getAccount(), WebEngageTracker.LoginAttribute.LOGIN_CHANNEL_FACEBOOK);
            AnalyticsTracker.trackStructured(this.flow + " - Login", "LoginSuccess", "facebook", sessionAccount.getAccount().getId());
            if (this.flow.equals("PostAd")) {
                app.analytics.Analytics2.eventTracker.logEvent("post_ad_login", params);
            } else {
                params.putString("login_flow", this.flow);
                app.analytics.Analytics2.eventTracker.logEvent("login", params);
            }
        }
        if (this.callback != null) {
            this.callback.onSuccess(sessionAccount);
            this.facebookButton.setLoading(false);
        }
    }

    /**
     * Finds the four views, makes this handler their click listener and builds the Facebook
     * callback that continues the flow after the SDK login.
     */
    private void bindViews(View rootView2) {
        this.termsView = (TextView) rootView2.findViewById(R.id.sign_in_terms);
        this.termsView.setOnClickListener(this);
        this.privacyView = (TextView) rootView2.findViewById(R.id.sign_in_privacy);
        this.privacyView.setOnClickListener(this);
        this.facebookButton = (LoadingButton) rootView2.findViewById(R.id.sign_in_facebook_login_button);
        this.googleButton = (LoadingButton) rootView2.findViewById(R.id.sign_in_google_login_button);
        this.facebookButton.setOnClickListener(this);
        this.googleButton.setOnClickListener(this);
        this.facebookListener = new FacebookCallback() {
            @Override
            public void onError(FacebookException e) {
                SignInHandler.this.facebookButton.setLoading(false);
                new Toaster(BratatoApplication.appContext).show(R.string.sign_in_facebook_detail_error);
            }

            public void handleLoginResult(LoginResult loginResult) {
                // After the SDK login succeeds, the next step is the Graph profile request.
                SignInHandler.this.requestFacebookGraphData(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                SignInHandler.this.facebookButton.setLoading(false);
            }

            @Override
            public void onSuccess(Object obj) {
                handleLoginResult((LoginResult) obj);
            }
        };
    }

    private void showFacebookError() {
        this.facebookButton.setLoading(false);
        new Toaster(BratatoApplication.appContext).show(R.string.sign_in_facebook_detail_error);
    }

    private void signInWithAccount(String facebookAccountId, String facebookToken, String appId, String email, String phone, final boolean isSignUp) {
        // The spinner is turned on here because this path can also be reached from the zip
        // callback. email and phone may be null, in which case nothing extra is sent.
        this.facebookButton.setLoading(true);
        AccountManager.INSTANCE.createFacebookSession(facebookAccountId, facebookToken, appId, email, phone).subscribe(sessionAccount -> onLoginSuccess(isSignUp, (SessionAccount) sessionAccount), new ErrorHandler() {
            @Override
            protected void onCode(int errorResId) {
                SignInHandler.this.facebookButton.setLoading(false);
                if (errorResId != 0) {
                    if (errorResId == 401) {
                        LoginManager.getInstance().logOut();
                        new Toaster(BratatoApplication.appContext).show(R.string.login_notification_error);
                        return;
                    } else if (errorResId == 409) {
                        new Toaster(BratatoApplication.appContext).show(R.string.register_notification_error_already_registered);
                        return;
                    } else if (errorResId != 426) {
                        new Toaster(BratatoApplication.appContext).show(R.string.error_facebook_login_fail);
                        return;
                    }
                }
                super.onCode(errorResId);
            }
        });
    }

    protected void fetchFacebookProfile(JSONObject jsonObject, AccessToken accessToken) {
        // A null Graph object or a profile that fails to parse shows the Facebook error and stops
        // the flow.
        if (jsonObject == null) {
            showFacebookError();
            return;
        }
        this.facebookButton.setLoading(true);
        String facebookAccountId = accessToken.getUserId();
        String facebookToken = accessToken.getToken();
        String appId = accessToken.getApplicationId();
        FacebookUserDetail fbUserDetail = (FacebookUserDetail) JsonUtils.fromJson(jsonObject.toString(), FacebookUserDetail.class);
        if (fbUserDetail == null) {
            showFacebookError();
            return;
        }
        String mobilePhone = toLocalPhone(fbUserDetail.getVerifiedMobilePhone());
        // With a verified local phone, zip runs both existence checks and combines their answers.
        // Without one, only the Facebook account is checked. Errors on either path go to the
        // default ErrorHandler.
        if (!StringUtils.isBlank(mobilePhone)) {
            Observable.zip(ApiWrapper.hasAccount(LoginAccountType.FACEBOOK, facebookAccountId), ApiWrapper.hasAccount(LoginAccountType.PHONE, mobilePhone), 
                    (hasAccount, hasPhone) -> {
                        return handleFacebookAccount(facebookAccountId, facebookToken, appId, mobilePhone, fbUserDetail, (Boolean) hasAccount, (Boolean) hasPhone);
                    }).subscribe(SignInHandler::consume, new ErrorHandler());
        } else {
            ApiWrapper.hasAccount(LoginAccountType.FACEBOOK, facebookAccountId).subscribe(hasAccount -> {
                loginWithFacebookDetails(facebookAccountId, facebookToken, appId, fbUserDetail, (Boolean) hasAccount);
            }, new ErrorHandler());
        }
    }
    
    /**
     * For example, a new Facebook account with a phone that is already taken and a blank email
     * opens the dialog. An existing Facebook account signs in and attaches the phone only when no
     * account owns it. A new account with an unused phone signs up with email and phone, and one
     * with a taken phone but an email signs up with the email only. The returned Object exists
     * only because zip needs a value.
     */
    private Object handleFacebookAccount(String accountId, String token, String appId, String mobilePhone, FacebookUserDetail fbUserDetail, Boolean hasAccount, Boolean hasPhone) {
        if (hasAccount) {
            signInWithAccount(accountId, token, appId, null, hasPhone.booleanValue() ? null : mobilePhone, false);
        } else if (!hasPhone) {
            signInWithAccount(accountId, token, appId, fbUserDetail.getEmail(), mobilePhone, true);
        } else if (!StringUtils.isBlank(fbUserDetail.getEmail())) {
            signInWithAccount(accountId, token, appId, fbUserDetail.getEmail(), null, true);
        } else {
            showEmailPhoneDialog(fbUserDetail.getName(), accountId, token, appId, true);
            if (this.callback != null) {
                this.callback.onCancel();
            }
        }
        return new Object();
    }

    @Override
    public void onClick(View clickedView) {
        int id = clickedView.getId();
        if (id == R.id.sign_in_facebook_login_button) {
            // Logging out first clears any earlier Facebook session before the callback is
            // registered with the activity's result handler and the login is requested.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().registerCallback(((BaseActivity) this.activity).getResultHandler(), this.facebookListener);
            // Requests the public_profile and email read permissions.
            LoginManager.getInstance().logInWithReadPermissions(this.activity, Arrays.asList(new String[]{"public_profile", "email"}));
            AnalyticsTracker.trackTap(this.flow + " / Login Method", "ContinueWithFacebook");
        } else if (id == R.id.sign_in_google_login_button) {
            this.googleButton.setLoading(true);
            GoogleCallbackImpl googleCallback = new GoogleCallbackImpl(this);
            Activity activity = this.activity;
            // An IntroActivity starts Google sign-in itself. Any other activity only stores the
            // callback as the BaseActivity sign-in callback.
            if (activity instanceof IntroActivity) {
                ((IntroActivity) activity).onGoogleSignInRequested(googleCallback);
            } else {
                ((BaseActivity) activity).setSignInCallback(googleCallback);
            }
            AnalyticsTracker.trackTap(this.flow + " / Login Method", "ContinueWithGoogle");
        } else if (id == R.id.sign_in_terms) {
            Activity activity = this.activity;
            // The terms and privacy links open their URLs in a WebViewActivity with a toolbar.
            activity.startActivity(WebViewActivity.createIntentWithToolbar(activity, null, AdTextUtils.getTermsUrl(), true));
        } else if (id == R.id.sign_in_privacy) {
            Activity activity = this.activity;
            activity.startActivity(WebViewActivity.createIntentWithToolbar(activity, null, AdTextUtils.getPrivacyPolicyUrl(), true));
        }
    }

    protected void requestFacebookGraphData(final AccessToken accessToken) {
        // Asks Graph /me for the id, name, email and verified_mobile_phone fields, asynchronously.
        // The result continues in onFacebookGraphResult.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (jsonObject, response) -> SignInHandler.this.onFacebookGraphResult(accessToken, jsonObject, response));
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,verified_mobile_phone");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Passing null is allowed and turns off listener notifications.
     */
    public void setCallback(SignInHandler.SignInListener callback2) {
        this.callback = callback2;
    }

    /**
     * GoogleCallbackImpl implements this, and the activity uses it to report the outcome of Google
     * sign-in.
     */
    public interface GoogleSignInCallback {
        void onAccount(GoogleSignInAccount googleSignInAccount);

        void onCancel();

        void onFailure();
    }

    /**
     * onCancel is also sent when the Facebook flow hands off to the email-or-phone dialog.
     */
    public interface SignInListener {
        void onCancel();

        void onSuccess(SessionAccount sessionAccount);
    }
}
