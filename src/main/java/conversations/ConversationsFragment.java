/*
 * Shows the chat tab. Depending on chat and account status, it builds a list, empty, signed-out or
 * loading view inside a shared root that also holds the bottom tab bar. The chosen view is
 * recorded in state, and before each phone login launch the current state is copied to
 * stateBeforeLogin so that a login the user cancels can restore it. Chat config requests, phone
 * login results and sign-up results all lead back to reloadView, and the ChatManager observables
 * subscribed in onCreate either feed the list or rebuild the view. A long click on a row starts a
 * selection mode backed by a menu provider, which exitSelectionMode or isEnabled ends.
 */
package conversations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bikroy.R;

import account.AccountManager;

import app.analytics.Analytics2;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.chat.ChatManager;

import app.contactinfo.SignInHandler;

import app.notify.NotificationStore;

import app.recycler.ItemDividerDecoration;

import app.search.AdPageType;

import lifecycle.Lifecycle;

import json.JsonUtils;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import time.TimeUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import se.bratato.activity.PhoneNumberLoginOTPActivity;
import se.bratato.activity.RegisterActivity;
import se.bratato.activity.main.MainActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.chat.response.Config;
import se.bratato.api.models.response.PhoneLoginResponse;
import se.bratato.api.models.response.Session;
import se.bratato.chat.CustomLinearLayoutManager;
import se.bratato.chat.ui.MessagesActivity;
import se.bratato.mvvm.view.activity.PostAdCategoryActivity;
import se.bratato.widget.LoadingButton;

import ui.fragment.ObservingFragment;

import resources.StringResources;

import app.common.ui.AdTextUtils;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

public class ConversationsFragment extends ObservingFragment {

    /**
     * Also used as the analytics screen label and passed to the sign-in handler and the register
     * screen.
     */
    private final String screenName = "Chat";

    private View bottomPanel;
    /**
     * Mirrors the offer-only switch; while it is true, refresh events from ChatManager don't
     * rebuild the view.
     */
    private boolean orderFilterChecked;
    private MainActivity mainActivity;

    private TextView postAdText;
    /**
     * Hides the bottom tab bar while the soft keyboard is up and shows it again once the keyboard
     * goes away. It is registered only between onResume and onPause.
     */
    private final MainActivity.KeyboardListener keyboardListener = new MainActivity.KeyboardListener() {
        @Override
        public void onKeyboardShown() {
            bottomPanel.setVisibility(View.GONE);
        }

        @Override
        public void onKeyboardHidden() {
            bottomPanel.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Makes onResume ask MainActivity to refresh data only the first time this fragment instance
     * resumes.
     */
    private boolean initialLoadDone;

    /* Selection mode */
    private MenuHost menuHost;

    private MenuProvider menuProvider;

    /**
     * Assigned only by createListView, so it stays null until a list view has been built at least
     * once. Methods that use it assume the list layout is showing.
     */
    ConversationAdapter adapter;

    /**
     * Which of the four layouts is showing. createView sets it to LOADING first, and then the
     * builder that runs overwrites it.
     */
    ViewState state;
    /**
     * The state saved just before a phone login is launched. onLoginResult restores it when the
     * user cancels, falls back to SIGNED_OUT if nothing was saved, and then clears it.
     */
    ViewState stateBeforeLogin = null;
    /**
     * True while long-click selection is active; row clicks then toggle selection instead of
     * opening a chat.
     */
    boolean selectionMode;

    /**
     * Both launchers are registered while the fragment is being constructed, because the
     * activity-result API needs registration before the fragment is created.
     */
    ActivityResultLauncher phoneLoginLauncher =
            registerForActivityResult(
                    new StartActivityForResult(),
                    (ActivityResult result) -> onLoginResult(result));

    ActivityResultLauncher registerLauncher =
            registerForActivityResult(
                    new StartActivityForResult(),
                    (ActivityResult result) -> onSignUpResult(result));

    /**
     * Uses the hosting activity as the menu host and builds the selection-mode menu provider. The
     * provider is attached only later, through setMenuProviderEnabled.
     */
    private void initMenuHost() {
        menuHost = getActivity();
        menuProvider = new ConversationsMenuProvider(this);
    }

    /**
     * The config value itself is not read. The reload is posted to the main looper and runs only
     * if the fragment is still attached when the message is handled.
     */
    private void onChatConfigLoaded(Config chatConfig) {
        postToMainThread(this::reloadView);
    }

    private static void applyChatConfig(Config chatConfig) {
    }

    /**
     * Called after phoneLogin succeeds. It stops the button spinner and opens the OTP screen with
     * the OTP length from the response and the normalized number; the screen's result arrives in
     * onLoginResult.
     */
    private void onPhoneLoginSuccess(LoadingButton continueButton, String selectedPhoneNumber,
                                     PhoneLoginResponse phoneLoginResponse) {

        continueButton.setLoading(false);
        Intent intent = PhoneNumberLoginOTPActivity.newIntent(
                requireContext(),
                phoneLoginResponse.getOtpLength(),
                selectedPhoneNumber,
                1
        );
        phoneLoginLauncher.launch(intent);
    }

    /**
     * Shows the spinner and normalizes the typed number by adding a missing leading 0, so "123"
     * becomes "0123". It then requests a phone login; success goes to onPhoneLoginSuccess and
     * failures go to PhoneLoginErrorHandler, and both turn the spinner off.
     */
    private void onContinueClicked(LoadingButton continueButton, EditText phoneNumber,
                                   TextView errorTextView, View v) {
        continueButton.setLoading(true);

        /* Handle phone numbers without leading 0 */
        String selectedPhoneNumber =
                phoneNumber.getText().toString().startsWith("0") ?
                        phoneNumber.getText().toString() :
                        "0" + phoneNumber.getText().toString();

        AnalyticsTracker.trackTap("Chat- Login Method", "ContinueMobile", "", selectedPhoneNumber);

        // The same normalized number goes into the request, the OTP screen and any support message
        // about an invalid number.
        ApiWrapper.phoneLogin(selectedPhoneNumber).subscribe(
                response -> onPhoneLoginSuccess(continueButton, selectedPhoneNumber, response),
                new PhoneLoginErrorHandler(this, continueButton, errorTextView, selectedPhoneNumber));
    }

    /**
     * Opens the register screen with chat-specific title and texts; its result is handled by
     * onSignUpResult.
     */
    private void onSignUpEmailClicked(View v) {
        registerLauncher.launch(
                RegisterActivity.newIntentWithTitle(mainActivity, true,
                        getString(R.string.conversations_actionbar_title_swap),
                        StringResources.getString(R.string.sign_in_conversations_login_text),
                        StringResources.getString(R.string.sign_in_conversations_login_text),
                        StringResources.getString(R.string.sign_in_conversations_sign_up_text),
                        screenName));
    }

    private void onBrowseAdsClicked(View v) {
        startActivity(MainActivity.createTabIntent(getContext(), AdPageType.SERP));
    }

    private void onEmptyPostAdClicked(View v) {
        startActivity(PostAdCategoryActivity.createIntent(getActivity()));
    }

    /**
     * Keeps the local flag that onUserChanged reads in step with the offer-only setting on
     * ChatManager.
     */
    private void onOrderFilterChanged(CompoundButton buttonView, boolean v) {
        orderFilterChecked = v;
        ChatManager.INSTANCE.setOfferOnly(v);
    }

    /* Block/delete */
    private TextView blockDeleteMessage;
    private View blockDeleteContainer;
    private CountDownTimer blockDeleteTimer;

    /**
     * Cancels the auto-hide timer before hiding the banner so the timer can't fire later.
     */
    private void onBlockDeleteClose(View v) {
        if (blockDeleteTimer != null) {
            blockDeleteTimer.cancel();
            blockDeleteTimer = null;
        }

        hideBlockDeleteMessage();
    }

    private void onHomeClicked(View v) {
        mainActivity.selectTab(AdPageType.SERP);
        AnalyticsTracker.trackNavigation(screenName, AnalyticsTracker.ScreenName.SERP);
    }

    private void onSearchClicked(View v) {
        AnalyticsTracker.trackTap(screenName, "Search");
        mainActivity.showTab(AdPageType.SEARCH_VERTICAL, mainActivity.getQuery());
    }

    private void onMyAccountClicked(View v) {
        mainActivity.selectTab(AdPageType.MY_ACCOUNT);
        AnalyticsTracker.trackNavigation(screenName, AnalyticsTracker.ScreenName.MY_ACCOUNT);
    }

    /**
     * Logs the post-ad click to both analytics trackers, tagged with this screen, before switching
     * to the post-ad tab.
     */
    private void onPostAdButtonClicked(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("screen", "Landing");
        Analytics2.eventTracker.logEvent("post_ad_click", bundle);

        Map eventParams = new WeakHashMap<>();
        eventParams.put(WebEngageTracker.EventParam.PAGE, screenName);
        WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.POST_AD_CLICK,
                eventParams);

        mainActivity.selectTab(AdPageType.POST_AD);
        AnalyticsTracker.trackNavigation(screenName, AnalyticsTracker.ScreenName.POST_AD);
    }

    /**
     * Success path of the config refetch that follows a successful login; the rebuild must run on
     * the UI thread.
     */
    private void onChatConfigRefreshed(Config chatConfig) {
        requireActivity().runOnUiThread(this::reloadView);
    }

    /**
     * Handles the phone-login screen's result. On RESULT_OK it logs a sign-up or a login, chosen
     * by the isSignUp extra, then refetches the chat config: success reloads the view and code 412
     * launches login again through ChatConfigErrorHandler. On RESULT_CANCELED it always reloads,
     * first restoring the saved state if the user cancelled. Any other result code is ignored.
     */
    private void onLoginResult(ActivityResult result) {
        int resultCode = result.getResultCode();

        Intent data = result.getData();
        if (resultCode == Activity.RESULT_OK) {
            // No analytics event is sent when the result carries no data.
            if (data != null && data.getBooleanExtra("isSignUp", false)) {
                AnalyticsTracker.trackStructured("Chat - Signup", "SignupSuccess", "PhoneNumber", data.getStringExtra("AccountID"));
            } else if (data != null) {
                AnalyticsTracker.trackStructured("Chat - Login", "LoginSuccess", "PhoneNumber", data.getStringExtra("AccountID"));
            }
            ApiWrapper.getChatConfig().subscribe(this::onChatConfigRefreshed,
                    new ChatConfigErrorHandler(this));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null && data.getBooleanExtra("EXTRA_USER_CANCELLED_PHONE_LOGIN", false)) {
                // For example, if LIST was saved before login, LIST is restored; with nothing
                // saved, the signed-out view is assumed.
                state = stateBeforeLogin != null ? stateBeforeLogin : ViewState.SIGNED_OUT;
                stateBeforeLogin = null;
                // A user who is logged in but cancelled phone login is also moved to the home tab;
                // both branches reload the view.
                if (AccountManager.INSTANCE.isLoggedIn() && mainActivity != null) {
                    /* A cancelled phone login leads the user back to the home tab. */
                    mainActivity.selectTab(AdPageType.SERP);
                    requireActivity().runOnUiThread(this::reloadView);
                } else {
                    requireActivity().runOnUiThread(this::reloadView);
                }
            } else {
                requireActivity().runOnUiThread(this::reloadView);
            }
        }
    }

    /**
     * After registration, a logged-in account without a phone number is sent on to phone login,
     * with the current state saved first. Otherwise MainActivity opens the chat. Result codes
     * other than OK and FIRST_USER do nothing.
     */
    private void onSignUpResult(ActivityResult result) {
        int resultCode = result.getResultCode();

        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
            if (AccountManager.INSTANCE.isLoggedIn()
                    && AccountManager.INSTANCE.getPhoneNumber(true) == null) {
                stateBeforeLogin = state;
                phoneLoginLauncher.launch(
                        PhoneNumberLoginOTPActivity.newIntent(
                                requireContext(),
                                0,
                                "",
                                0
                        ));
            } else {
                if (mainActivity != null) {
                    mainActivity.openChat();
                }
            }
        }
    }

    /**
     * Handles refresh events from ChatManager. They are ignored while offer-only is on and while a
     * populated list is showing. Every other case rebuilds the view, for example the EMPTY state
     * when a first conversation arrives.
     */
    private void onUserChanged(Object v) {
        if (orderFilterChecked) {
            /* Sort order filter is active, so view should not be reloaded */
            return;
        }

        if (state == ViewState.LIST && ChatManager.INSTANCE.hasConversations()) {
            /* Do nothing, the data-set will be updated via partial updates */
        } else {
            reloadView();
        }
    }

    private void updateChatList(List conversations) {
        // Items are pushed only while the list is the current state, because the adapter belongs
        // to the list layout.
        if (state == ViewState.LIST) {
            adapter.setItems(conversations);
        }
    }

    /**
     * Refreshes the post-ad label when membership changes; the event value is not read.
     */
    private void updatePostAdText(Object object) {
        postAdText.setText(AdTextUtils.getPostAdLabel(requireContext()));
    }

    /** Runs the given runnable only while this fragment is added and its activity is not finishing.
     *
     * @param runnable A runnable to execute if safe.
     */
    private void runIfAttached(Runnable runnable) {
        // getActivity() is checked before requireActivity(), so requireActivity() can't throw
        // here.
        if (isAdded() && getActivity() != null && !requireActivity().isFinishing()) {
            runnable.run();
        }
    }

    /**
     * @return a new instance of {@link ConversationsFragment}
     */
    public static ConversationsFragment newInstance() {
        return new ConversationsFragment();
    }

    /**
     * Each state carries the layout inflated for it; LOADING is also the temporary state while
     * createView picks a builder.
     */
    enum ViewState {
        LIST(R.layout.fragment_conversations),
        EMPTY(R.layout.fragment_conversations_empty),
        SIGNED_OUT(R.layout.fragment_conversations_signed_out),
        LOADING(R.layout.fragment_conversation_loading);

        int layoutRes;

        ViewState(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }

    private void postToMainThread(Runnable runnable) {
        // A new Handler on the main looper lets callers on any thread hand work to the UI thread.
        // The attachment check runs when the message is delivered, not when it is posted.
        new Handler(Looper.getMainLooper()).post(() -> runIfAttached(runnable));
    }

    /**
     * Deselects all rows and refreshes the menu, but leaves selectionMode as it is.
     */
    final void clearSelection() {
        adapter.clearSelected();
        menuHost.invalidateMenu();
    }

    /**
     * Needs the banner views bound by createListView. A running timer is cancelled first so that
     * an older timer can't hide this new message early.
     */
    final void showBlockDeleteMessage(int resId) {
        if (blockDeleteTimer != null) {
            blockDeleteTimer.cancel();
        }

        blockDeleteMessage.setText(getString(resId));
        blockDeleteContainer.setVisibility(View.VISIBLE);

        // Only onFinish is used: it hides the message 5000 ms after start and clears the field so
        // onBlockDeleteClose and onDestroy see no running timer.
        blockDeleteTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                /* not implemented */
            }

            @Override
            public void onFinish() {
                hideBlockDeleteMessage();
                blockDeleteTimer = null;
            }
        };

        blockDeleteTimer.start();
    }

    /**
     * Toggles the selection of a chat item and leaves selection mode when nothing is selected.
     * @param position Index of the chat item in the list to be toggled.
     *
     */
    private void toggleSelection(int position) {
        adapter.toggleItem(position);
        if (adapter.getSelectionCount() == 0) {
            selectionMode = false;
            setMenuProviderEnabled(false);
        }

        // Invalidated in both cases, so the menu reflects the new selection count or goes away
        // once selection mode ends.
        menuHost.invalidateMenu();
    }

    /**
     * Adding the provider with the view lifecycle owner lets MenuHost remove it by itself when the
     * view is destroyed; otherwise it is removed explicitly here.
     */
    final void setMenuProviderEnabled(boolean enabled) {
        if (enabled) {
            menuHost.addMenuProvider(this.menuProvider, getViewLifecycleOwner());
        } else {
            menuHost.removeMenuProvider(menuProvider);
        }
    }

    /**
     * Clears the adapter's selection state, detaches the menu and resets the flag; isEnabled calls
     * it while selection is active.
     */
    final void exitSelectionMode() {
        adapter.exitSelectionMode();
        setMenuProviderEnabled(false);
        selectionMode = false;
    }

    /**
     * Shows the loading layout while the chat config is fetched. On success it posts reloadView.
     * On code 412 it saves state and posts a phone login launch. On any other code it schedules a
     * retry 2000 ms later, which reloads only if the fragment is still added, and also passes the
     * code to the default handling.
     */
    private ViewGroup createLoadingView(LayoutInflater inflater, ViewGroup container) {
        state = ViewState.LOADING;
        ViewGroup result = (ViewGroup) ThemeUtils
                .inflateWithTheme(getActivity(), inflater)
                .inflate(state.layoutRes, container, false);
        ApiWrapper.getChatConfig().subscribe(this::onChatConfigLoaded, new ErrorHandler() {
            @Override
            protected void onCode(int code) {
                if (code == 412) {
                    stateBeforeLogin = state;
                    // The method reference resolves to the anonymous handler's own helper defined
                    // below, not to a fragment method.
                    postToMainThread(this::launchPhoneLogin);
                } else {
                    postToMainThread(this::retryLater);
                    super.onCode(code);
                }
            }

            private void reloadIfAdded() {
                if (isAdded()) {
                    reloadView();
                }
            }

            private void retryLater() {
                new Handler(Looper.getMainLooper()).postDelayed(this::reloadIfAdded, 2000);
            }

            private void launchPhoneLogin() {
                Intent intent = PhoneNumberLoginOTPActivity.newIntent(
                        requireContext(),
                        0,
                        "",
                        0
                );
                phoneLoginLauncher.launch(intent);
            }
        });
        return result;
    }

    /**
     * Requests the chat config to react to code 412 by saving state and launching phone login; a
     * successful config goes to applyChatConfig. Separately from that request, the list layout is
     * chosen when ChatManager already has conversations, and the empty layout otherwise.
     */
    private ViewGroup createContentView(LayoutInflater inflater, ViewGroup container) {
        ApiWrapper.getChatConfig().subscribe(
                ConversationsFragment::applyChatConfig, new ErrorHandler() {
                    @Override
                    protected void onCode(int code) {
                        if (code == 412) {
                            stateBeforeLogin = state;
                            Intent intent = PhoneNumberLoginOTPActivity.newIntentDetailed(
                                    requireContext(),
                                    0,
                                    "",
                                    0,
                                    null,
                                    0
                            );
                            phoneLoginLauncher.launch(intent);
                        } else {
                            super.onCode(code);
                        }
                    }
                });

        if (ChatManager.INSTANCE.hasConversations()) {
            if (state != ViewState.LIST) {
                state = ViewState.LIST;
            }
            return createListView(inflater, container);
        } else {
            if (state != ViewState.EMPTY) {
                state = ViewState.EMPTY;
            }
            return createEmptyView(inflater, container);
        }
    }

    /**
     * Builds the phone-number sign-in form. Continue stays disabled until the normalized input
     * matches the local phone regex, and a click runs onContinueClicked; the email button leads to
     * registration.
     */
    private ViewGroup createSignedOutView(LayoutInflater inflater, ViewGroup container) {
        state = ViewState.SIGNED_OUT;

        ViewGroup result = (ViewGroup) ThemeUtils
                .inflateWithTheme(getActivity(), inflater)
                .inflate(state.layoutRes, container, false);

        SignInHandler.createHandler(getActivity(), result, screenName);

        TextView loginTextView = result.findViewById(R.id.conversation_login_description);
        loginTextView.setText(R.string.sign_in_conversations_login_text);

        LoadingButton continueButton = result.findViewById(R.id.phone_number_continue_button);
        continueButton.setEnabled(false);

        TextView phoneNumberErrorTextView = result.findViewById(R.id.sign_in_phone_number_error);
        // Lets any links in the error text set by PhoneLoginErrorHandler be tapped.
        phoneNumberErrorTextView.setMovementMethod(LinkMovementMethod.getInstance());

        Spinner countryCodeSpinner = result.findViewById(R.id.drop_down_country_code);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.country_codes, R.layout.drop_down_country_code_item);
        countryCodeSpinner.setAdapter(adapter);

        EditText phoneNumber = result.findViewById(R.id.phone_number_input);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String normalized = s.toString();
                // Uses the same leading-0 normalization as onContinueClicked, so the check matches
                // the number that would be sent; empty input becomes "0" before matching.
                normalized = normalized.startsWith("0") ? normalized : "0" + normalized;

                continueButton.setEnabled(normalized.matches(
                        StringResources.getString(R.string.local_phone_number_regex)));
            }
        });

        continueButton.setOnClickListener(v -> onContinueClicked(continueButton,
                phoneNumber, phoneNumberErrorTextView, v));

        LoadingButton signUpEmailButton = result.findViewById(R.id.sign_in_sign_up_email_button);
        signUpEmailButton.setOnClickListener(v -> onSignUpEmailClicked(v));

        return result;
    }

    private void hideBlockDeleteMessage() {
        blockDeleteContainer.setVisibility(View.GONE);
    }

    /**
     * Empty layout with shortcuts to browsing ads and posting an ad; unlike the other builders, it
     * leaves state to its caller.
     */
    private ViewGroup createEmptyView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup result = (ViewGroup) ThemeUtils
                .inflateWithTheme(getActivity(), inflater)
                .inflate(ViewState.EMPTY.layoutRes, container, false);
        result.findViewById(R.id.conversations_empty_browse_ads)
                .setOnClickListener(v -> onBrowseAdsClicked(v));
        result.findViewById(R.id.conversations_empty_post_ad)
                .setOnClickListener(v -> onEmptyPostAdClicked(v));
        return result;
    }

    /**
     * Builds the conversation list. It also binds the block/delete banner fields that
     * showBlockDeleteMessage and hideBlockDeleteMessage rely on.
     */
    private ViewGroup createListView(LayoutInflater inflater, ViewGroup container) {

        ViewGroup result = (ViewGroup) ThemeUtils
                .inflateWithTheme(getActivity(), inflater)
                .inflate(ViewState.LIST.layoutRes, container, false);
        View orderFilterContainer = result.findViewById(
                R.id.conversations_order_filter_container);
        SwitchCompat orderFilter = result.findViewById(R.id.conversations_order_filter);
        final ChatManager chatManager = ChatManager.INSTANCE;

        // The offer-only switch is shown only when offer conversations exist, and it starts from
        // ChatManager's current setting.
        ViewUtils.setVisible(orderFilterContainer, chatManager.hasOfferConversations());
        orderFilter.setChecked(chatManager.isOfferOnly());

        orderFilter.setOnCheckedChangeListener((buttonView, v) -> onOrderFilterChanged(buttonView, v));

        /* Add deletion confirmation message */
        blockDeleteContainer = result.findViewById(R.id.conversation_block_delete_container);
        blockDeleteMessage = result.findViewById(R.id.conversation_block_delete_message);
        result.findViewById(R.id.conversation_block_delete_close)
                .setOnClickListener(v -> onBlockDeleteClose(v));

        RecyclerView recyclerView = result.findViewById(R.id.conversations_recycler_view);
        recyclerView.addItemDecoration(new ItemDividerDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        adapter = new ConversationAdapter(getActivity(), new ConversationAdapter.ItemEvents.Listener() {
            @Override
            public void onItemClick(int position) {
                // Negative positions are ignored.
                if (position < 0) {
                    return;
                }

                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    // Outside selection mode, the row is refreshed and its conversation opened.
                    // The item is read one below the clicked position, for example position 1
                    // reads item 0.
                    adapter.notifyItemChanged(position);
                    startActivity(MessagesActivity.intentForConversation(getContext(),
                            JsonUtils.getConversationId(adapter.getItem(position-1))));
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                // The first long click attaches the selection menu and turns selection mode on;
                // every long click, including that one, toggles the pressed row.
                if (!selectionMode) {
                    setMenuProviderEnabled(true);
                    selectionMode = true;
                }

                toggleSelection(position);

                return true;
            }
        });
        adapter.setHeaderLayout(R.layout.fragment_conversations_header);
        adapter.setFooterLayout(R.layout.fragment_conversation_footer);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Requests the next page once the last visible position is within 20 of the item
                // count. For example, with 50 items a last visible position of 30 triggers it (30
                // + 20 >= 50) but 29 does not. No request is made while one is loading or when no
                // pages remain.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!chatManager.isLoading() && chatManager.hasMorePages()) {
                    if ((lastVisibleItem + 20) >= totalItemCount) {
                        chatManager.loadMoreConversations();
                    }
                }
            }
        });

        SimpleItemAnimator animator = new DefaultItemAnimator();
        // Without change animations, notifyItemChanged redraws a row in place instead of
        // cross-fading it.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);

        return result;
    }

    /**
     * Binds the bottom tab bar in the root layout. Chat is marked as the selected tab, the other
     * tabs navigate away, and the post-ad label is sized to a fifth of the screen width, for
     * example 216 px on a 1080 px wide display.
     */
    private void bindBottomPanel(ViewGroup parent) {
        bottomPanel = parent.findViewById(R.id.main_bottom_panel_container);
        postAdText = parent.findViewById(R.id.postAdText);
        View tabChat = parent.findViewById(R.id.main_bottom_panel_chat);
        View chatIcon = tabChat.findViewById(R.id.chat_icon);
        chatIcon.setSelected(true);

        View tabHome = parent.findViewById(R.id.main_bottom_panel_home);
        tabHome.setSelected(false);
        tabHome.setOnClickListener(v -> onHomeClicked(v));

        View tabSearch = parent.findViewById(R.id.main_bottom_panel_search);
        tabSearch.setSelected(false);
        tabSearch.setOnClickListener(v -> onSearchClicked(v));

        View tabProfile = parent.findViewById(R.id.main_bottom_panel_my_account);
        tabProfile.setSelected(false);
        tabProfile.setOnClickListener(v -> onMyAccountClicked(v));

        View buttonPost = parent.findViewById(R.id.btn_post);
        buttonPost.setOnClickListener(v -> onPostAdButtonClicked(v));

        postAdText.setText(AdTextUtils.getPostAdLabel(requireContext()));
        postAdText.setWidth(getResources().getDisplayMetrics().widthPixels / 5);
    }

    @Override
    public boolean isEnabled() {
        // While selection is active, this call leaves selection mode and returns true; otherwise
        // the superclass decides.
        if (selectionMode) {
            exitSelectionMode();
            return true;
        } else {
            return super.isEnabled();
        }
    }

    @Override
    protected void onSessionChanged(Session oldSession, Session newSession) {
        // Any session change, such as a sign-in or sign-out, rebuilds the view.
        reloadView();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        getActivity().setTitle(R.string.conversations_actionbar_title_swap);

        ViewGroup rootView = (ViewGroup) ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(
                R.layout.fragment_main_conversations, container, false);
        ViewGroup mainContainer = rootView.findViewById(
                R.id.conversations_main_container);
        // Assumes the host is MainActivity; the cast throws ClassCastException for any other
        // activity.
        mainActivity = (MainActivity) getActivity();
        mainActivity.getToolbar().setBackgroundColor(
                ThemeUtils.resolveThemeAttr(mainActivity, R.attr.primary_green));

        initMenuHost();

        // Temporary state; each builder below sets its own.
        state = ViewState.LOADING;
        // Builds content when ChatManager can load, a loading view that fetches the config when
        // only the account is logged in, and the sign-in form otherwise.
        if (ChatManager.INSTANCE.canLoad()) {
            mainContainer.addView(createContentView(inflater, mainContainer));
        } else if (AccountManager.INSTANCE.isLoggedIn()) {
            mainContainer.addView(createLoadingView(inflater, mainContainer));
        } else {
            mainContainer.addView(createSignedOutView(inflater, mainContainer));
        }

        bindBottomPanel(rootView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the chat screen clears pending notifications.
        NotificationStore.INSTANCE.clearNotifications();

        // All three subscriptions are tied to the DESTROY lifecycle stage through observe.
        final Lifecycle.Stage stage = Lifecycle.Stage.DESTROY;
        final ChatManager chatManager = ChatManager.INSTANCE;

        observe(stage, chatManager.getRefreshObservable())
                .subscribe(this::onUserChanged, new ErrorHandler());

        observe(stage, chatManager.getConversationsObservable())
                .subscribe(this::updateChatList, new ErrorHandler());

        observe(stage, AccountManager.INSTANCE.getMembershipChanged())
                .subscribe(this::updatePostAdText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled here so the auto-hide timer can't touch the banner after the fragment is
        // destroyed.
        if (blockDeleteTimer != null) {
            blockDeleteTimer.cancel();
            blockDeleteTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the add in onResume, so the listener is attached only while the fragment is
        // resumed.
        mainActivity.removeKeyboardListener(keyboardListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebEngageTracker.trackScreen(screenName);
        mainActivity.addKeyboardListener(keyboardListener);

        // The flag makes the data refresh happen once per fragment instance, not on every resume.
        if (!initialLoadDone) {
            initialLoadDone = true;
            mainActivity.refreshData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records the current time as the last-seen mark; the string from TimeUtils.now() is
        // parsed as a long.
        NotificationStore.INSTANCE.setLastSeenAt(Long.parseLong(TimeUtils.now()));
    }
}
