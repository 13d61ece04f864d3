/*
 * Builds the account screen inside MainActivity and rebuilds it whenever the session or locale
 * changes, choosing between two layouts by login state at the time the view is created. When
 * logged in, the menu rows open account activities or switch MainActivity tabs. When logged out, a
 * phone number field is checked as the user types, and Continue requests an OTP through
 * ApiWrapper.phoneLogin. Success launches the OTP screen through loginLauncher, whose result
 * reaches handleLoginResult, while failures go to PhoneLoginErrorHandler. mainActivity is assigned
 * in createView, so the click handlers and onResume/onPause depend on a view having been created
 * first.
 */
package se.bratato.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;

import com.bikroy.R;

import lifecycle.FragmentLifecycle;

import app.analytics.Analytics2;
import app.analytics.AdjustTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.chat.ChatManager;
import app.common.ui.AdTextUtils;
import app.common.ui.ContextHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;
import app.contactinfo.SignInHandler;
import app.contactinfo.SimpleSignInHandler;

import account.AccountManager;

import app.search.AdPageType;

import com.facebook.login.LoginManager;

import ui.fragment.ObservingFragment;

import se.bratato.BratatoApplication;
import se.bratato.activity.PhoneNumberLoginOTPActivity;
import se.bratato.activity.RegisterActivity;
import se.bratato.activity.StaySafeActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.activity.account.FavoriteAdsActivity;
import se.bratato.activity.account.MyAdsActivity;
import se.bratato.activity.account.MyMembershipActivity;
import se.bratato.activity.account.SavedSearchesActivity;
import se.bratato.activity.myresume.MyResumeActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.models.response.PhoneLoginResponse;
import se.bratato.api.models.response.Profile;
import se.bratato.api.models.response.Session;
import se.bratato.api.models.response.SessionAccount;
import se.bratato.moreinfo.MoreInfoActivity;
import se.bratato.widget.LoadingButton;
import se.bratato.widget.PostAdFloatingButton;

import toast.MessageColor;
import toast.Toaster;

import resources.StringResources;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class MyAccountFragment extends ObservingFragment {

    /**
     * Created only in the logged-out branch of createView, so it stays null for a logged-in user.
     */
    private SimpleSignInHandler accountSession;
    private MainActivity mainActivity;
    private LoadingButton emailSignUpButton;
    private View myAccountBottomPanel;
    private TextView postAdTextView;
    /**
     * Read from the arguments only when the logged-out view is built; it is cleared after its one
     * use in the sign-in success callback.
     */
    private String queryKey;

    /**
     * Resolved lazily from the host activity in initMenuProvider; menuProvider is built once per
     * fragment instance and reused on every view rebuild.
     */
    private MenuHost menuHost;
    private MenuProvider menuProvider;
    /**
     * Guards mainActivity.onFirstResume so it runs once per fragment instance rather than on every
     * resume.
     */
    private boolean hasResumed;

    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the fragment is started. The callback is a static method, so it holds no reference to
     * this fragment.
     */
    ActivityResultLauncher<Intent> loginLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), MyAccountFragment::handleLoginResult);

    /**
     * Added in onResume and removed in onPause, so the bottom panel hides for the soft keyboard
     * only while this fragment is in the foreground.
     */
    private final MainActivity.KeyboardListener bottomPanelListener = new MainActivity.KeyboardListener() {
        @Override
        public void onKeyboardShown() {
            myAccountBottomPanel.setVisibility(View.GONE);
        }

        @Override
        public void onKeyboardHidden() {
            myAccountBottomPanel.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Resets the activity-owned query in place, clearing filters and type, so the search tab opens
     * without earlier restrictions.
     */
    private void onSearchClicked(final View view) {
        mainActivity.getQuery().setFilters(null);
        mainActivity.getQuery().setType(null);

        mainActivity.showTab(AdPageType.SEARCH_VERTICAL, mainActivity.getQuery());
    }

    private void onChatClicked(final View view) {
        // An unauthorized chat state shows a warning toast and leaves the current tab unchanged;
        // otherwise it switches to the chat tab and records the navigation.
        if (ChatManager.INSTANCE.isUnauthorized()) {
            new Toaster(BratatoApplication.appContext, MessageColor.YELLOW)
                    .show(R.string.messages_error_conversation_blocked_2);
        } else {
            mainActivity.selectTab(AdPageType.CHAT);
            AnalyticsTracker.trackNavigation("MyAccount", AnalyticsTracker.ScreenName.CHAT);
        }
    }

    /**
     * Handles only RESULT_OK results. A missing "isSignUp" extra defaults to false, so the result
     * is reported as a login; the AccountID extra, possibly null, is passed as the event label.
     */
    private static void handleLoginResult(final ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            final boolean isSignUp =
                    activityResult.getData().getBooleanExtra("isSignUp", false);
            String accountDetails = activityResult.getData().getStringExtra("AccountID");

            if (isSignUp) {
                AnalyticsTracker.trackStructured(
                        "MyAccount - Signup",
                        "SignupSuccess",
                        "PhoneNumber",
                        accountDetails);
            } else {
                AnalyticsTracker.trackStructured(
                        "MyAccount - Login",
                        "LoginSuccess",
                        "PhoneNumber",
                        accountDetails);
            }
        }
    }

    /**
     * The emitted membership value is ignored; the label is recomputed from the current context on
     * each emission.
     */
    private void updatePostAdText(Object membershipState) {
        postAdTextView.setText(AdTextUtils.getPostAdLabel(requireContext()));
    }

    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    /**
     * Stores the key under "QueryKey", which createView reads only when the user is logged out.
     */
    public static MyAccountFragment newInstance(String queryKey) {
        MyAccountFragment fragment = new MyAccountFragment();
        Bundle args = new Bundle();
        args.putString("QueryKey", queryKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removing before adding keeps repeated view rebuilds from stacking duplicate menu entries.
     * Binding to the view lifecycle owner drops the provider when this view is destroyed.
     */
    private void registerMenuProvider() {
        menuHost.removeMenuProvider(menuProvider);
        menuHost.addMenuProvider(menuProvider, getViewLifecycleOwner());
    }

    /**
     * The early return keeps the same provider instance across rebuilds, which lets
     * registerMenuProvider remove the earlier registration.
     */
    private void initMenuProvider() {
        if (menuHost == null) {
            menuHost = getActivity();
        }

        if (menuProvider != null) {
            return;
        }
        menuProvider = new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Consumes only the settings item; returning false lets other providers or the
                // activity handle any other item.
                if (menuItem.getItemId() == R.id.action_settings) {
                    AnalyticsTracker.trackTap("MyAccount", "Settings");
                    mainActivity.openSettings();
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_fragment_my_account, menu);
            }

        };
    }

    /**
     * Marks the account button as selected and the other panel buttons as not selected, then wires
     * home, search and chat to their tab handlers.
     */
    private void bindBottomPanel(ViewGroup root) {
        final View myAccountPanelButton = root.findViewById(R.id.main_bottom_panel_my_account);
        myAccountBottomPanel = root.findViewById(R.id.my_account_bottom_panel);
        postAdTextView = root.findViewById(R.id.postAdText);

        myAccountPanelButton.setSelected(true);

        final View myHomePanelButton = root.findViewById(R.id.main_bottom_panel_home);
        myHomePanelButton.setSelected(false);
        myHomePanelButton.setOnClickListener(this::onSerpClicked);

        final View searchPanelButton = root.findViewById(R.id.main_bottom_panel_search);
        searchPanelButton.setSelected(false);
        searchPanelButton.setOnClickListener(this::onSearchClicked);

        final View chatPanelButton = root.findViewById(R.id.main_bottom_panel_chat);
        chatPanelButton.findViewById(R.id.chat_icon).setSelected(false);
        chatPanelButton.setOnClickListener(this::onChatClicked);

        postAdTextView.setText(AdTextUtils.getPostAdLabel(requireContext()));
        // Gives the label a fifth of the screen width, for example 1080 px wide gives 216 px.
        postAdTextView.setWidth(getResources().getDisplayMetrics().widthPixels / 5);
    }

    /**
     * Shows loading on the button until onOtpRequested or the error handler clears it.
     */
    private void onContinueMobileClicked(LoadingButton continueButton, EditText editTextPhoneNumber, TextView error, View view) {
        continueButton.setLoading(true);
        String phoneNumber;
        // Normalizes to a leading zero, so "1712345678" becomes "01712345678" while "01712345678"
        // is sent unchanged. The text watcher checks input with the same rule.
        if (editTextPhoneNumber.getText().toString().startsWith("0")) {
            phoneNumber = editTextPhoneNumber.getText().toString();
        } else {
            phoneNumber = "0" + editTextPhoneNumber.getText().toString();
        }

        AnalyticsTracker.trackTapWithLabel(
                "MyAccount- Login Method",
                "ContinueMobile",
                "",
                phoneNumber);

        // Success passes the original button and the normalized number on to the OTP screen;
        // errors go to a handler that can write into the inline error view.
        ApiWrapper.phoneLogin(phoneNumber)
                .subscribe(response -> onOtpRequested(continueButton, phoneNumber, response),
                        new PhoneLoginErrorHandler(this, continueButton, error, phoneNumber));
    }

    private void onSignUpEmailClicked(View v) {
        // Each title string has its "market" placeholder filled from R.string.market before it is
        // passed to the register screen.
        startActivity(
                RegisterActivity.newIntentWithSignUpTitle(
                        getContext(),
                        true,
                        StringResources.format(R.string.login_to_market, "market", getString(R.string.market)),
                        StringResources.format(R.string.sign_up_on_market, "market", getString(R.string.market)),
                        StringResources.format(R.string.to_view_ads_login_to_market, "market", getString(R.string.market)),
                        StringResources.format(R.string.to_view_ads_login_to_market, "market", getString(R.string.market)),
                        StringResources.format(R.string.to_view_ads_login_to_market, "market", getString(R.string.market)),
                        "MyAccount"));
    }

    /**
     * Reports the tap to every analytics tracker before switching to the post-ad tab.
     */
    private void onPostAdClicked(View v) {
        AnalyticsTracker.trackTap("MyAccount", "Post");
        Bundle bundle = new Bundle();
        bundle.putString("screen", "Landing");
        Analytics2.eventTracker.logEvent("post_ad_click", bundle);
        new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_POST_TAP);

        // The params map carries the page name for the post-ad click event.
        Map<WebEngageTracker.EventParam, String> params = new WeakHashMap<>();
        params.put(WebEngageTracker.EventParam.PAGE, "My Account");
        WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.POST_AD_CLICK, params);


        mainActivity.selectTab(AdPageType.POST_AD);
        AnalyticsTracker.trackNavigation("MyAccount", AnalyticsTracker.ScreenName.POST_AD);
    }

    private void onStaySafeClicked(View v) {
        AnalyticsTracker.trackTapWithLabel(
                "MyAccount", "StaySafe", "MyAccount", AccountManager.INSTANCE.getAccountId());
        startActivity(StaySafeActivity.newIntent(getContext()));
    }

    private void onFaqClicked(View v) {
        AnalyticsTracker.trackTapWithLabel(
                "MyAccount", "FAQ", "MyAccount", AccountManager.INSTANCE.getAccountId());
        startActivity(SupportActivity.newIntent(getContext()));
    }

    private void onSellFastClicked(View v) {
        AnalyticsTracker.trackTapWithLabel("MyAccount", "SellFast", "MyAccount", AccountManager.INSTANCE.getAccountId());
        startActivity(WebViewActivity.createIntent(getContext(), getString(R.string.sell_fast_title), AdTextUtils.getSellFastUrl()));
    }

    private void onMoreInfoClicked(View v) {
        AnalyticsTracker.trackTapWithLabel("MyAccount", "MoreInfo", "MyAccount", AccountManager.INSTANCE.getAccountId());
        startActivity(MoreInfoActivity.createIntent(getContext()));
    }

    private void onMyAdsClicked(View v) {
        startActivity(MyAdsActivity.newIntent(getActivity()));
    }

    private void onMembershipClicked(View v) {
        AnalyticsTracker.trackTapWithLabel(
                "MyAccount", "Membership", "MyAccount", AccountManager.INSTANCE.getAccountId());
        startActivity(MyMembershipActivity.newIntent(getContext()));
    }

    private void onResumeClicked(View v) {
        AnalyticsTracker.trackTapWithLabel(
                "MyAccount", "Resume", "MyAccount", AccountManager.INSTANCE.getAccountId());
        startActivity(MyResumeActivity.newIntent(getContext()));
    }

    private void onFavoritesClicked(View v) {
        AnalyticsTracker.trackTapWithLabel(
                "MyAccount", "Favorites", "MyAccount", AccountManager.INSTANCE.getAccountId());
        startActivity(FavoriteAdsActivity.newIntent(getContext()));
    }

    private void onSavedSearchesClicked(View v) {
        AnalyticsTracker.trackTapWithLabel(
                "MyAccount",
                "SavedSearches",
                "MyAccount",
                AccountManager.INSTANCE.getAccountId());
        startActivity(SavedSearchesActivity.newIntent(requireContext()));
    }

    private void onPhoneNumbersClicked(View v) {
        AnalyticsTracker.trackTapWithLabel("MyAccount", "Phone numbers", "MyAccount", AccountManager.INSTANCE.getAccountId());
        mainActivity.selectTab(AdPageType.PHONE_NUMBER);
    }

    /**
     * Signs out of every login provider and the WebEngage user before clearing the local session,
     * then shows a notice.
     */
    private void onLogoutClicked(View v) {
        WebEngageTracker.logoutUser();
        LoginManager.getInstance().logOut();
        mainActivity.signOutGoogle();
        AccountManager.INSTANCE.clearSession();
        new Toaster(getContext(), MessageColor.YELLOW).show(R.string.settings_login_notification_logged_out);
    }

    /**
     * Launches the OTP screen through loginLauncher, so its outcome reaches handleLoginResult. The
     * OTP length comes from the login response.
     */
    private void onOtpRequested(final LoadingButton button, String Phonenumber, final PhoneLoginResponse phoneLoginResponse) {
        button.setLoading(false);
        loginLauncher.launch(PhoneNumberLoginOTPActivity.createIntent(requireContext(), phoneLoginResponse.getOtpLength(), Phonenumber, 1, null, 0));
    }

    private void onSerpClicked(final View v) {
        mainActivity.selectTab(AdPageType.SERP);
        AnalyticsTracker.trackNavigation("MyAccount", AnalyticsTracker.ScreenName.SERP);
    }

    @Override
    public void onLocaleChanged(final Locale previousLocale) {
        super.onLocaleChanged(previousLocale);
        // Rebuilds the whole view so every string is inflated again in the new locale.
        reloadView();
    }

    /**
     * The button exists only after a logged-out view has been built, so calls made before that, or
     * while logged in, do nothing.
     */
    public void setSignUpLoading(boolean loading) {
        if (emailSignUpButton != null) {
            emailSignUpButton.setLoading(loading);
        }
    }

    @Override
    protected void onSessionChanged(final Session oldValue, final Session newValue) {
        // Login state decides which layout createView builds, so any session change rebuilds the
        // view.
        reloadView();
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Runs before the activity is cast and the layout is inflated. The cast requires the
        // fragment to be hosted by MainActivity.
        ContextHelper.prepareContext(getContext());

        mainActivity = (MainActivity) getActivity();
        mainActivity.setTitle(R.string.my_account_actionbar_title);
        mainActivity.getToolbar().setBackgroundColor(ThemeUtils.resolveThemeAttr(mainActivity, R.attr.primary_green));

        final ViewGroup root =
                (ViewGroup) ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(R.layout.fragment_my_account, container, false);

        final View signUpPanel = root.findViewById(R.id.my_account_logged_out_panel);
        final View myAdsMenu = root.findViewById(R.id.my_account_logged_in_panel);
        final View logoutButton = root.findViewById(R.id.my_account_logout);
        final PostAdFloatingButton btnPost = root.findViewById(R.id.btn_post);

        // Listeners are wired only for the panel that is visible; the hidden panel's views get no
        // handlers.
        if (AccountManager.INSTANCE.isLoggedIn()) {
            ViewUtils.setVisibilityAll(View.VISIBLE, logoutButton, myAdsMenu);
            ViewUtils.setVisible(signUpPanel, false);

            root.findViewById(R.id.my_account_my_ads).setOnClickListener(this::onMyAdsClicked);
            root.findViewById(R.id.my_account_my_membership).setOnClickListener(this::onMembershipClicked);
            root.findViewById(R.id.my_account_my_resume).setOnClickListener(this::onResumeClicked);
            root.findViewById(R.id.my_account_favorites).setOnClickListener(this::onFavoritesClicked);
            root.findViewById(R.id.my_account_saved_search).setOnClickListener(this::onSavedSearchesClicked);
            root.findViewById(R.id.my_account_phone_numbers).setOnClickListener(this::onPhoneNumbersClicked);
            logoutButton.setOnClickListener(this::onLogoutClicked);

            final TextView userHeadingTextView = root.findViewById(R.id.my_account_user_heading);
            final Profile profile = AccountManager.INSTANCE.getProfile();
            if (profile != null) {
                userHeadingTextView.setText(profile.getName());
            }
        } else {
            // Deep-link key captured here is acted on in onSuccess below once sign-in completes.
            if (getArguments() != null) {
                queryKey = getArguments().getString("QueryKey", null);
            }
            ViewUtils.setVisibilityAll(View.GONE, logoutButton, myAdsMenu);
            ViewUtils.setVisible(signUpPanel, true);

            if (mainActivity != null) {
                accountSession = SignInHandler.createHandler(getActivity(), signUpPanel, "MyAccount", new SignInHandler.SignInListener() {
                    @Override
                    public void onSuccess(SessionAccount account) {
                        // Opens My Ads only when the key equals the my-ad deep link string.
                        // Clearing it afterwards stops a later sign-in from opening My Ads again.
                        if (queryKey != null && queryKey.equals(getString(R.string.deeplink_my_ad))) {
                            startActivity(MyAdsActivity.newIntent(getActivity()));
                            queryKey = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                LoadingButton continueButton = root.findViewById(R.id.phone_number_continue_button);
                // Disabled until the text watcher sees a number that matches the local phone
                // regex.
                continueButton.setEnabled(false);
                TextView error = root.findViewById(R.id.sign_in_phone_number_error);
                // Lets links inside the error text respond to taps, such as the support message
                // that PhoneLoginErrorHandler puts there.
                error.setMovementMethod(LinkMovementMethod.getInstance());
                Spinner phoneCountryCodeSpinner = root.findViewById(R.id.drop_down_country_code);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireContext(), R.array.country_codes, R.layout.drop_down_country_code_item);

                phoneCountryCodeSpinner.setAdapter(adapter);
                EditText editTextPhoneNumber = root.findViewById(R.id.phone_number_input);
                editTextPhoneNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String phoneNumber = s.toString();
                        // Empty input hides the error and returns early, leaving the button's
                        // enabled state unchanged.
                        if (phoneNumber.isEmpty()) {
                            error.setText("");
                            error.setVisibility(View.GONE);
                            return;
                        }

                        // Validates with the same leading-zero normalization as
                        // onContinueMobileClicked: typing "1712" checks "01712" against the regex.
                        if (!phoneNumber.startsWith("0")) {
                            phoneNumber = "0" + phoneNumber;
                        }
                        if (!phoneNumber.matches(StringResources.getString(R.string.local_phone_number_regex))) {
                            error.setText(R.string.invalid_phone_number);
                            error.setVisibility(View.VISIBLE);
                        } else {
                            error.setText("");
                            error.setVisibility(View.GONE);
                        }

                        continueButton.setEnabled(phoneNumber.matches(StringResources.getString(R.string.local_phone_number_regex)));
                    }
                });

                continueButton.setOnClickListener(v -> {
                    onContinueMobileClicked(continueButton, editTextPhoneNumber, error, v);
                });

                emailSignUpButton = signUpPanel.findViewById(R.id.sign_in_sign_up_email_button);
                emailSignUpButton.setOnClickListener(this::onSignUpEmailClicked);
            }
        }

        // These listeners are bound in both login states because the panels they belong to are
        // always shown.
        btnPost.findViewById(R.id.btn_post).setOnClickListener(this::onPostAdClicked);
        root.findViewById(R.id.my_account_stay_safe).setOnClickListener(this::onStaySafeClicked);
        root.findViewById(R.id.my_account_faq).setOnClickListener(this::onFaqClicked);
        root.findViewById(R.id.my_account_sell_fast).setOnClickListener(this::onSellFastClicked);
        root.findViewById(R.id.my_account_more).setOnClickListener(this::onMoreInfoClicked);


        // The provider must exist before registerMenuProvider removes and re-adds it, so the order
        // of these two calls matters.
        initMenuProvider();
        registerMenuProvider();
        bindBottomPanel(root);
        Analytics2.eventTracker.logEvent("my_account", new Bundle());
        return root;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the fragment's DESTROY event rather than to the view, so one subscription
        // outlives view rebuilds.
        bindUntil(FragmentLifecycle.Event.DESTROY, AccountManager.INSTANCE.getMembershipChanged()).subscribe(this::updatePostAdText);

        com.bugsnag.android.Bugsnag.leaveBreadcrumb("MyAccount");
    }

    @Override
    public void onPause() {
        super.onPause();
        mainActivity.removeKeyboardListener(bottomPanelListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("MyAccount");
        WebEngageTracker.trackScreen("MyAccount");
        mainActivity.addKeyboardListener(bottomPanelListener);
        if (!hasResumed) {
            hasResumed = true;
            // Tells the host activity about the first resume of this fragment instance.
            mainActivity.onFirstResume();
        }
    }
}
