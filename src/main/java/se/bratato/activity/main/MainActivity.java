/*
 * Hosts the app's bottom-tab screens in a single content frame and routes incoming intents (deep
 * links, saved searches, password-reset or account-verification URIs, or a plain tab request)
 * either to a tab fragment or to another activity. Tab changes go through showTab, which swaps the
 * fragment in main_content_frame and records a NavEntry on bottomStack. Back presses pop that
 * stack, and the stack is parcelled into the saved state and restored with it. A shared Query
 * holds the current search; deep links, saved searches, or the stored account defaults rebuild it.
 * onCreate also starts the consent check, an in-app update check, the review-prompt timer and an
 * install-referrer connection, and result launchers registered in the constructor react to the
 * login, register, settings and update screens.
 */
package se.bratato.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.bikroy.R;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import lifecycle.AppLifecycle;

import app.analytics.AdTrackingUtils;
import app.analytics.AdjustTracker;
import app.analytics.WebEngageTracker;
import app.binding.RecentlyViewedCache;
import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.common.ui.AdTextUtils;
import app.common.ui.ReviewPrompt;
import app.common.ui.ThemeHelper;
import app.deeplink.AdDetailItem;
import app.deeplink.AdProductsItem;
import app.deeplink.AdRejectedItem;
import app.deeplink.ChatWindowItem;
import app.deeplink.DeleteAdItem;
import app.deeplink.EditAdItem;
import app.deeplink.NavigationItem;
import app.deeplink.PromoteAdItem;
import app.deeplink.SavedSearchItem;
import app.deeplink.SerpItem;
import app.deeplink.ShopDetailItem;
import dialogs.ChangePasswordDialog;
import app.location.LocationRepository;
import app.location.LocationTree;
import app.search.AdPageType;
import home.PhoneNumberFragment;
import app.search.SearchResultsFragment;

import account.AccountManager;

import ad.review.DsdLandingFragment;

import json.JsonUtils;

import conversations.ConversationsFragment;

import text.StringUtils;

import io.reactivex.rxjava3.core.Observable;

import toast.MessageColor;
import toast.Toaster;

import ui.fragment.ObservingFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import se.bratato.BratatoApplication;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.BuyNowActivity;
import se.bratato.activity.IntroActivity;
import se.bratato.activity.MembershipActivity;
import se.bratato.activity.PhoneNumberLoginOTPActivity;
import se.bratato.activity.PromotionActivity;
import se.bratato.activity.RegisterActivity;
import se.bratato.activity.RejectionActivity;
import se.bratato.activity.StaySafeActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.activity.account.FavoriteAdsActivity;
import se.bratato.activity.account.MyAdsActivity;
import se.bratato.activity.account.MyMembershipActivity;
import se.bratato.activity.addetail.AdDetailActivity;
import se.bratato.activity.myresume.MyResumeActivity;
import se.bratato.activity.postedit.AppCheckoutActivity;
import se.bratato.activity.postedit.PostEditAdActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.chat.response.Config;
import se.bratato.api.models.chat.response.GetConversation;
import se.bratato.api.models.request.EnumFilter;
import se.bratato.api.models.request.MoneyFilter;
import se.bratato.api.models.request.NumericFilter;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.request.TreeFilter;
import se.bratato.api.models.response.AdProducts;
import se.bratato.api.models.response.GetAd;
import se.bratato.api.models.response.SaveSearchResponse;
import se.bratato.api.models.response.SearchEnumFilter;
import se.bratato.api.models.response.SearchFilter;
import se.bratato.api.models.response.SearchMoneyFilter;
import se.bratato.api.models.response.SearchNumericFilter;
import se.bratato.api.models.response.SearchTreeFilter;
import se.bratato.api.models.response.SessionAccount;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.chat.ui.MessagesActivity;
import se.bratato.models.ProductFlow;
import se.bratato.moreinfo.MoreInfoActivity;
import se.bratato.mvvm.view.activity.PostAdCategoryActivity;
import se.bratato.mvvm.view.activity.PostAdV2Activity;
import se.bratato.shop.ShopDetailActivity;

public class MainActivity extends BaseActivity {
	/**
	 * Default entry point, identical to a tab intent for the search results tab.
	 */
	public static Intent createIntent(Context context) {
		return MainActivity.createTabIntent(context, AdPageType.SERP);
	}

	/**
	 * The item is serialized together with its runtime type so that handleDeepLink can rebuild the
	 * concrete subclass it casts to (AdDetailItem, SerpItem and so on); CLEAR_TOP removes
	 * activities stacked above an existing instance.
	 */
	public static Intent createDeepLinkIntent(Context context, NavigationItem item) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_DEEPLINKING, JsonUtils.toJsonWithType(item, NavigationItem.class));
		return intent;
	}

	/**
	 * Unlike the other factories this adds no CLEAR_TOP flag; handleIntent only reaches the
	 * saved-search path when no deep-link extra is present.
	 */
	public static Intent createSavedSearchIntent(Context context, SaveSearchResponse saveSearchResponse) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(EXTRA_SAVED_SEARCH, JsonUtils.toJsonWithType(saveSearchResponse, SaveSearchResponse.class));
		return intent;
	}

	/**
	 * The tab travels as a Serializable enum; handleViewIntent reads it back and falls back to
	 * SERP when it is missing.
	 */
	public static Intent createTabIntent(Context context, AdPageType item) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_BOTTOM_TAB_ITEM, item);
		return intent;
	}

	/**
	 * With showIntro true, handleViewIntent launches IntroActivity after selecting the tab, and
	 * the intro's result is handled by onRegisterResult.
	 */
	public static Intent createIntroTabIntent(Context context, AdPageType item, boolean showIntro) {
		Intent intent = MainActivity.createTabIntent(context, item);
		intent.putExtra(EXTRA_SHOW_INTRO_EXTRA, showIntro);
		return intent;
	}

	/**
	 * Fragment currently in main_content_frame; onBackPressed asks it first, and the verification
	 * flow casts it to MyAccountFragment straight after selecting that tab.
	 */
	ObservingFragment currentFragment;
	private Toolbar toolbar;
	private View rootView;

	/**
	 * Navigation history of NavEntry values, with the last element being the tab on screen;
	 * replaced wholesale by onRestoreInstanceState.
	 */
	private ArrayList bottomStack;

	/**
	 * Listeners fed by layoutListener; a non-empty list means layoutListener is attached to
	 * rootView's tree.
	 */
	private final ArrayList keyboardListeners = new ArrayList();
	/**
	 * Held for the hosted screens through getPendingItems and setPendingItems.
	 */
	private final ArrayList pendingItems = new ArrayList();

	// Tab to return to when the phone login for chat was cancelled
	private AdPageType pendingTab;
	String placeholder;

	/**
	 * Runs on every global layout pass of rootView, so listeners receive repeated shown or hidden
	 * calls even when the keyboard state has not changed.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	/**
	 * Intent extra keys; handleIntent checks the deep-link key first, then the saved-search key,
	 * and otherwise treats the intent as a view or tab request.
	 */
	private static final String EXTRA_DEEPLINKING = "extra_deeplinking";
	private static final String EXTRA_SAVED_SEARCH = "extra_savedSearch";
	private static final String EXTRA_SHOW_INTRO_EXTRA = "extra_show_intro";
	private static final String EXTRA_BOTTOM_TAB_ITEM = "extra_bottom_tab_item";
	/**
	 * Bundle key under which bottomStack is parcelled in onSaveInstanceState.
	 */
	private static final String BOTTOM_STACK = "bottomStack";
	/**
	 * RecentlyViewedCache key holding the last available version code that startUpdateIfNeeded has
	 * acted on.
	 */
	private static final String IN_APP_UPDATE_VERSION = "InAppUpdateVersion";

	// Query fields used in query management
	private Query query;
	/**
	 * Query kept while the user is sent to log in before posting; onPostAdResult reads its
	 * category once login succeeds, and it is never cleared here.
	 */
	private Query pendingQuery;

	// Consent form fields
	private ConsentInformation consentInformation;
	/**
	 * Set once UMP has loaded the form in showConsentForm_Lambda.
	 */
	private ConsentForm consentForm;

	// App update manager fields
	private AppUpdateManager appUpdateManager;
	/**
	 * Registered in checkForAppUpdate and unregistered only when startUpdateIfNeeded finds that
	 * the available version was already handled.
	 */
	final InstallStateUpdatedListener installStateListener;
	/**
	 * Passed to startUpdateFlowForResult so the Play update dialog reports back through this
	 * activity.
	 */
	ActivityResultLauncher updateLauncher;

	// Phone login state
	private boolean phoneLoginCancelled;

	// Activity result launchers
	private final ActivityResultLauncher introLauncher;
	private final ActivityResultLauncher registerLauncher;
	private final ActivityResultLauncher settingsLauncher;
	private final ActivityResultLauncher phoneLoginLauncher;

	/**
	 * All result launchers are registered here, during construction, because the AndroidX result
	 * API only allows registration before the activity reaches STARTED.
	 */
	public MainActivity() {
		this.phoneLoginCancelled = false;
		this.placeholder = "";
		this.bottomStack = new ArrayList();
		this.pendingTab = null;
		this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				MainActivity mainActivity = MainActivity.this;
				View view = mainActivity.rootView;
				View rootView = view.getRootView();
				// A height difference above 200dp means the soft keyboard is shown
				if (rootView.getHeight() - view.getHeight() <= (int) TypedValue.applyDimension(1, 200.0f, mainActivity.getResources().getDisplayMetrics())) {
					for (KeyboardListener keyboardListener : (ArrayList<KeyboardListener>) mainActivity.keyboardListeners) {
						keyboardListener.onKeyboardHidden();
					}
				} else {
					Iterator var = mainActivity.keyboardListeners.iterator();
					while (var.hasNext()) {
						KeyboardListener keyboardListener2 = (KeyboardListener) var.next();
						keyboardListener2.onKeyboardShown();
					}
				}
			}
		};
		// The intro screen's result is routed to the same handler as the register flow.
		ActivityResultLauncher introL = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> this.onRegisterResult((ActivityResult) result));
		this.introLauncher = introL;

		// result handler for register/post-ad
		this.registerLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> this.onPostAdResult((ActivityResult) result));

		// result handler for settings activity
		this.settingsLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> this.onSettingsResult((ActivityResult) result));

		// result handler for in-app update
		this.updateLauncher = this.registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> MainActivity.ignoreUpdateResult((ActivityResult) result));

		// Forwards every install-state change from the update manager; only a finished download
		// triggers any action.
		this.installStateListener = state -> this.onInstallStateChanged(state);

		// result handler for phone login OTP
		this.phoneLoginLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> this.onPhoneLoginResult((ActivityResult) result));
	}


	/**
	 * Implemented by screens that need to react to the soft keyboard; add and remove calls go
	 * through addKeyboardListener and removeKeyboardListener.
	 */
	public interface KeyboardListener {
		void onKeyboardHidden();

		void onKeyboardShown();
	}


	/**
	 * Called when UMP has loaded the form; the form is shown only while the consent status is 2,
	 * the UMP library's REQUIRED status, and dismissal is ignored.
	 */
	private void showConsentForm_Lambda(ConsentForm consentForm) {
		this.consentForm = consentForm;
		if (this.consentInformation.getConsentStatus() == 2) {
			consentForm.show(this, (ConsentForm.OnConsentFormDismissedListener) formError -> MainActivity.onConsentFormDismissed(formError));
		}
	}

	private static void onConsentLoadError(FormError error) {
		/* empty */
	}

	private static void onConsentFormDismissed(FormError error) {
		/* empty */
	}

	/**
	 * The flexible-update flow's own result is discarded; progress is followed through
	 * installStateListener instead.
	 */
	private static void ignoreUpdateResult(ActivityResult result) {
		result.getResultCode();
	}

	private void onInstallStateChanged(InstallState state) {
		// Status 11 is Play Core's DOWNLOADED state; completeUpdate then installs the downloaded
		// flexible update.
		if (state.installStatus() == 11) {
			this.appUpdateManager.completeUpdate();
		}
	}

	/**
	 * Result -1 (OK) and 1 (first user code) show the conversations list. A cancel carrying
	 * EXTRA_USER_CANCELLED_PHONE_LOGIN leaves the screen as it is and sets phoneLoginCancelled, so
	 * the next 412 in openChat returns to pendingTab instead of opening login again. Any other
	 * outcome also shows the conversations list.
	 */
	private void onPhoneLoginResult(ActivityResult result) {
		int resultCode = result.getResultCode();
		Intent data = result.getData();
		
		if (resultCode == 1 || resultCode == -1) {
			this.showHome();
		} else if (resultCode == 0 && data != null) {
			boolean userCancelled = data.getBooleanExtra("EXTRA_USER_CANCELLED_PHONE_LOGIN", false);
			
			if (userCancelled) {
				// Remembered so that the next chat attempt returns to the previous tab
				this.phoneLoginCancelled = true;
			} else {
				this.showHome();
			}
		} else {
			this.showHome();
		}
	}

	/**
	 * Handles both the intro and the register results. Cancel (0) closes MainActivity, OK (-1)
	 * goes to search, and 1 goes to search and then, if a session exists, straight to posting an
	 * ad.
	 */
	private void onRegisterResult(ActivityResult result) {
		int resultCode = result.getResultCode();
		
		if (resultCode == 0) {
			// CANCELLED
			this.finish();
		} else if (resultCode == 1) {
			// check if logged in, then navigate
			boolean isLoggedIn = AccountManager.INSTANCE.isLoggedIn();

			// SERP is selected first so that the results fragment and its stack entry are in
			// place; POST_AD only starts an activity on top and adds nothing to bottomStack.
			if (isLoggedIn) {
				this.selectTab(AdPageType.SERP);
				this.selectTab(AdPageType.POST_AD);
			} else {
				this.selectTab(AdPageType.SERP);
			}
		} else if (resultCode == -1) {
			// OK — navigate to SERP
			this.selectTab(AdPageType.SERP);
		}
	}

	/**
	 * Resumes posting after a successful login. For example, a pendingQuery with category 12 opens
	 * PostEditAdActivity for category 12, while a null query or null category opens the category
	 * picker. Other result codes do nothing.
	 */
	private void onPostAdResult(ActivityResult result) {
		int resultCode = result.getResultCode();
		if (resultCode == -1 || resultCode == 1) {
			Query query = this.pendingQuery;
			int catId = (query == null || query.getCategory() == null) ? 0 : query.getCategory().intValue();
			if (catId != 0) {
				this.startActivity(PostEditAdActivity.newIntentForCategory(this.getActivity(), catId));
			} else {
				this.startActivity(PostAdCategoryActivity.createIntent(this.getActivity()));
			}
		}
	}

	private void onSettingsResult(ActivityResult result) {
		if (result.getResultCode() == -1) {
			this.recreate();
		}
	}

	/**
	 * Receives the value emitted by the review prompt's trigger; the review is requested only when
	 * that value is true.
	 */
	private void handleSessionResumed(Boolean granted) {
		if (granted) {
			ReviewPrompt.INSTANCE.requestReview(this.getActivity());
		}
	}

	/**
	 * Requires a non-empty stack, otherwise get(-1) throws IndexOutOfBoundsException.
	 */
	private NavEntry currentEntry() {
		return (NavEntry) this.bottomStack.get(this.bottomStack.size() - 1);
	}

	/**
	 * Removes the top entry and returns the new top, so the stack must hold at least two entries;
	 * onBackPressed checks this before calling.
	 */
	private NavEntry popEntry() {
		ArrayList stack = this.bottomStack;
		stack.remove(stack.size() - 1);
		return this.currentEntry();
	}

	/**
	 * If the new entry has the same tab as the top entry, the push is ignored, even when the
	 * queries differ. Otherwise a later-positioned equal entry (same tab and equal query) is moved
	 * to the end. For example, [SERP q1, MY_ACCOUNT, JOB_VERTICAL] plus MY_ACCOUNT with no query
	 * becomes [SERP q1, JOB_VERTICAL, MY_ACCOUNT].
	 */
	private void pushEntry(NavEntry entry) {
		if (this.bottomStack.size() > 0) {
			AdPageType tab = entry.getTab();
			if (tab == ((NavEntry) this.bottomStack.get(this.bottomStack.size() - 1)).getTab()) {
				return;
			}
		}
		ArrayList arrayList = this.bottomStack;
		int indexOf = arrayList.lastIndexOf(entry);
		if (indexOf > 0) {
			this.bottomStack.remove(indexOf);
		}
		this.bottomStack.add(entry);
	}

	/**
	 * On success the form goes to showConsentForm_Lambda; load errors are dropped.
	 */
	private void loadConsentForm() {
		UserMessagingPlatform.loadConsentForm(
				MainActivity.this,
				success -> MainActivity.this.showConsentForm_Lambda(success),
				error -> MainActivity.onConsentLoadError(error)
		);
	}

	/**
	 * The available version is stored before any flow starts, so each version code triggers at
	 * most one attempt, even when no update is available or a flexible update is not allowed. For
	 * example, a stored 0 and an available 105 store 105 and may start the flow; on the next
	 * launch 105 matches, and only the listener is removed.
	 */
	private void startUpdateIfNeeded(AppUpdateInfo info) {
		int versionCode = info.availableVersionCode();

		// Defaults to 0 when nothing has been stored yet.
		int storedVersionCode = RecentlyViewedCache.INSTANCE.getInt(IN_APP_UPDATE_VERSION, 0);

		// If update has already been handled with this version, return early
		if (storedVersionCode == versionCode) {
			this.appUpdateManager.unregisterListener(this.installStateListener);
			return;
		}

		// Store the new version code so we don't hit this check again
		RecentlyViewedCache.INSTANCE.putInt(IN_APP_UPDATE_VERSION, versionCode);

		// Start update flow if update is available and allowed (Flexible updates only)
		if (info.updateAvailability() == 2 && info.isUpdateTypeAllowed(0)) {
			// Flexible update (0): downloads in background while user continues using the app
			AppUpdateOptions options = AppUpdateOptions.newBuilder(0).build();
			this.appUpdateManager.startUpdateFlowForResult(info, this.updateLauncher, options);
		}
	}

	private static void ignoreResult(Object result) {
	}

	/**
	 * Success path of account verification: stops the spinner on the fragment captured before the
	 * request and shows a confirmation toast.
	 */
	private static void showAccountConfirmed(MyAccountFragment myAccountFragment, SessionAccount account) {
		myAccountFragment.setSignUpLoading(false);
		Toaster toaster = new Toaster(BratatoApplication.appContext, MessageColor.YELLOW);
		toaster.message(R.string.account_ads_notification_account_confirmed);
	}

	/**
	 * Posted with a delay by the DSD_LANDING deep link.
	 */
	private void showDsdLanding() {
		this.selectTab(AdPageType.DSD_LANDING_PAGE);
	}

	/**
	 * Combiner for the zipped product and ad requests. With no products nothing opens; a listing
	 * product opens AppCheckoutActivity; other products open PromotionActivity. It returns a plain
	 * Object because an RxJava 3 zip function may not emit null.
	 */
	private Object applyProducts(AdProducts getAdProducts, GetAd gA) {
		SimpleAd ad = gA.getAd();
		if (getAdProducts.hasProducts()) {
			if (getAdProducts.getProducts().hasListing()) {
				Context context = this.getContext();
				AppCheckoutActivity.launchExtended(context, ad.getId(), ad, getAdProducts, null, ProductFlow.MY_AD_LISTING);
			} else {
				PromotionActivity.start(this.getContext(), ad, getAdProducts, ProductFlow.POST_EDIT);
			}
		}
		return new Object();
	}

	/**
	 * Restores the NavigationItem written by createDeepLinkIntent and dispatches on its type,
	 * opening an activity, selecting a tab, or both. Several cases put SERP underneath an opened
	 * activity so the activity has a tab to return to.
	 */
	private void handleDeepLink(Intent intent) {
		NavigationItem navigationItem = (NavigationItem) JsonUtils.fromJson(intent.getStringExtra(EXTRA_DEEPLINKING), NavigationItem.class);
		if (navigationItem != null) {
			AccountManager accountManager2 = AccountManager.INSTANCE;
			// Any parsed deep link marks the intro as seen.
			accountManager2.setIntroSeen(true);
			switch (navigationItem.getType()) {
				case AD_DETAIL_VIEW:
					GetAd adDetailAd = ((AdDetailItem) navigationItem).getAd();
					// The ad's category id is stored through setLocationId; when showTab builds a
					// fresh SERP query, it reads that value back as the category.
					accountManager2.setLocationId(adDetailAd.getAd().getCategory().getId());
					// Only published ads open their detail screen, but the SERP tab is selected in
					// either case.
					if (adDetailAd.getAd().getStatus() == SimpleAd.Status.PUBLISHED) {
						startActivity(AdDetailActivity.createDeeplinkIntent(this, adDetailAd));
					}
					selectTab(AdPageType.SERP);
					return;
				case SERP:
					SerpItem serpItem = (SerpItem) navigationItem;
					// A new query replaces the current one before selectTab, so the SERP case in
					// showTab uses it instead of building defaults. Each SerpItem value is copied
					// only when its has-check passes, using the getter pairing written below.
					query = new Query();
					if (serpItem.hasMinPrice()) {
						// An id the registry does not know leaves the query without a category and
						// the stored id unchanged.
						CategoryNode categoryNode = CategoryRegistry.INSTANCE.getCategoryById(serpItem.getMinPrice());
						if (categoryNode != null) {
							accountManager2.setLocationId(categoryNode.getId());
							query.setCategory(categoryNode.getId());
						}
					}
					if (serpItem.hasMaxPrice()) {
						LocationTree.LocationNode locationNode = LocationRepository.INSTANCE.getLocationById(serpItem.getMaxPrice());
						if (locationNode != null) {
							accountManager2.setDefaultLocation(locationNode);
							query.setLocation(locationNode.getId());
						}
					}
					if (serpItem.hasAdType()) {
						query.setType(serpItem.getAdType());
					}
					if (serpItem.hasLocation()) {
						query.setQuery(serpItem.getLocation());
					}
					if (serpItem.hasSortOrder()) {
						query.setBuyNowFilter(serpItem.isSaveable());
					}
					if (serpItem.hasCategory()) {
						query.setFilters(serpItem.getKeyword());
					}
					if (serpItem.hasKeyword()) {
						query.setResponseFilter(serpItem.getCategory());
					}
					selectTab(AdPageType.SERP);
					return;
				case POST_AD:
					if (accountManager2.isLoggedIn()) {
						this.startActivity(PostAdCategoryActivity.createIntent(this.getActivity()));
						return;
					}
					this.showLoginForPostAd();
					return;
				case AD_REJECTED:
					this.startActivity(RejectionActivity.newIntent(this, ((AdRejectedItem) navigationItem).getAd()));
					return;
				case MY_ADS:
					if (accountManager2.isLoggedIn()) {
						selectTab(AdPageType.MY_ACCOUNT);
						this.startActivity(MyAdsActivity.newIntent(this.getActivity()));
						return;
					}
					// Without a session, MyAccountFragment gets the deeplink_my_ad text and is
					// swapped in directly, with a MY_ACCOUNT entry pushed by hand instead of
					// through showTab.
					this.currentFragment = MyAccountFragment.newInstance(this.getString(R.string.deeplink_my_ad));
					this.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, this.currentFragment).commitAllowingStateLoss();
					this.pushEntry(new NavEntry(AdPageType.MY_ACCOUNT, null));
					return;
				case EDIT_AD:
					EditAdItem editAdItem = ((EditAdItem) navigationItem);
					// Categories flagged isFormViewTwo are edited in PostAdV2Activity; all others
					// are edited in PostEditAdActivity.
					boolean isTwoAd1 = CategoryRegistry.INSTANCE.getCategoryById(editAdItem.getAd().getCategory().getId()).isFormViewTwo();
					if (isTwoAd1) {
						this.startActivity(PostAdV2Activity.createAdIntent(this.getActivity(), editAdItem.getAd().getId()));
						return;
					}
					this.startActivity(PostEditAdActivity.newIntentForAd(this, editAdItem.getAd().getId()));
					return;
				case DELETE_AD:
					// Opens the ad detail screen over a one-ad list at position 0 with the delete
					// action requested.
					Intent createAdWithPrice = AdDetailActivity.newIntentShowDelete(this, Collections.singletonList(((DeleteAdItem) navigationItem).getAd()), 0, true);
					this.startActivity(createAdWithPrice);
					return;
				case MEMBERSHIP:
					this.startActivity(MembershipActivity.newIntent(this));
					return;
				case BUY_NOW:
					this.startActivity(BuyNowActivity.createIntent(this));
					return;
				case CHAT_CONVERSATION:
					this.openChat();
					return;
				case CHAT_WINDOW:
					// Opens the conversation, then selects CHAT, which calls openChat and fetches
					// the chat config again.
					String chatId = ((ChatWindowItem) navigationItem).getChatId();
					this.openChatChannel(chatId);
					this.selectTab(AdPageType.CHAT);
					return;
				case SHOP_DETAIL:
					ShopDetailItem shopDetailItem = (ShopDetailItem) navigationItem;
					Intent intent2 = ShopDetailActivity.createIntent(this, shopDetailItem.getShop());
					this.startActivity(intent2);
					this.selectTab(AdPageType.SERP);
					return;
				case MY_ACCOUNT:
					this.selectTab(AdPageType.MY_ACCOUNT);
					return;
				case MY_RESUME:
					if (accountManager2.isLoggedIn()) {
						this.startActivity(MyResumeActivity.newIntent(this));
						return;
					}
					this.selectTab(AdPageType.MY_ACCOUNT);
					return;
				case MY_MEMBERSHIP:
					if (accountManager2.isLoggedIn()) {
						this.startActivity(MyMembershipActivity.newIntent(this));
						return;
					}
					this.selectTab(AdPageType.MY_ACCOUNT);
					return;
				case FAVORITES:
					if (accountManager2.isLoggedIn()) {
						this.startActivity(FavoriteAdsActivity.newIntent(this));
						return;
					}
					this.selectTab(AdPageType.MY_ACCOUNT);
					return;
				case PROMOTE_AD:
					PromoteAdItem promoteAdItem = (PromoteAdItem) navigationItem;
					if (promoteAdItem.getAd().getAd().getStatus() == SimpleAd.Status.PUBLISHED) {
						boolean isMoveToFront = true;
						Intent createDeeplinkF = PromotionActivity.createDeeplinkIntent(this, promoteAdItem.getAd().getAd(), isMoveToFront);
						this.startActivity(createDeeplinkF);
					}
					this.selectTab(AdPageType.SERP);
					return;
				case STAY_SAFE:
					this.selectTab(AdPageType.STAY_SAFE);
					return;
				case SELL_FAST:
					this.selectTab(AdPageType.SELL_FAST);
					return;
				case UPDATE_MARKET_APP:
					// Tries the store's market scheme first; if no activity handles it,
					// startActivity throws ActivityNotFoundException and the web store page is
					// opened instead.
					try {
						String marketUri2 = "market://details?id=com.bikroy";
						Uri uri2 = Uri.parse(marketUri2);
						Intent intent3 = new Intent("android.intent.action.VIEW", uri2);
						this.startActivity(intent3);
						return;
					} catch (ActivityNotFoundException e) {
						String httpUri = "http://play.google.com/store/apps/details?id=com.bikroy";
						Uri uri3 = Uri.parse(httpUri);
						Intent intent4 = new Intent("android.intent.action.VIEW", uri3);
						this.startActivity(intent4);
						return;
					}
				case AD_PRODUCTS:
					AdProductsItem adProductsItem = (AdProductsItem) navigationItem;
					// The same key serves both as the upsell query and as the ad id passed to
					// getAd.
					String key = adProductsItem.getProductsQuery();

					// Load the upsell products and the ad together, then open the matching checkout screen
					Observable.zip(ApiWrapper.postProductUpsell(key, null, null), ApiWrapper.getAd(key, 0),
							(products, ad2) -> MainActivity.this.applyProducts((AdProducts) products, (GetAd) ad2))
							.subscribe(result -> MainActivity.ignoreResult(result), new ErrorHandler() {
								// Any error code falls back to the SERP tab after the base handler
								// has run.
								@Override
								protected void onCode(int code) {
									super.onCode(code);
									MainActivity.this.selectTab(AdPageType.SERP);
								}
							});
					return;
				case DSD_LANDING:
					selectTab(AdPageType.SERP);
					// The no-argument Handler binds to the calling thread's looper, so the DSD
					// landing tab replaces SERP 400 ms later on the same thread.
					new Handler().postDelayed(() -> MainActivity.this.showDsdLanding(), 400L);
					return;
				case SAVED_SEARCH:
					SavedSearchItem searchItem = ((SavedSearchItem) navigationItem);
					SaveSearchResponse searchItem2 = searchItem.getSavedSearch();
					// False marks the search as coming from a deep link rather than from
					// createSavedSearchIntent.
					boolean b = false;
					applySavedSearch(searchItem2, b);
					return;
				default:
					return;
			}
		} else {
			// An unparsable item clears the stored id, so a freshly built SERP query gets no
			// category from it.
			AccountManager.INSTANCE.setLocationId(null);
		}
	}

	/**
	 * Matches URIs whose scheme and host equal the url_scheme and data_host_name resources and
	 * whose path has at least three segments; the third segment is the token. For example,
	 * /a/b/TOKEN gives segments [a, b, TOKEN]. Anything else falls through to plain tab selection.
	 */
	private void handleViewIntent(Intent intent) {
		Uri data = intent.getData();
		if (data != null && data.getScheme().equals(this.getString(R.string.url_scheme)) && data.getHost().equals(this.getString(R.string.data_host_name)) && data.getPathSegments() != null && data.getPathSegments().size() > 2) {
			String segment = (String) data.getPathSegments().get(2);
			if (StringUtils.isNotEmpty(segment)) {
				// After the password dialog is shown there is no return, so execution continues to
				// the tab selection at the end.
				if (data.getPath().matches(this.getString(R.string.password_resets_path_pattern))) {
					ChangePasswordDialog changePasswordDialog = ChangePasswordDialog.newInstance(segment);
					changePasswordDialog.show(this.getSupportFragmentManager(), "change_password_dialog");
				} else if (data.getPath().matches(this.getString(R.string.account_verification_path_pattern))) {
					AccountManager accountManager = AccountManager.INSTANCE;
					if (accountManager.isLoggedIn()) {
						accountManager.clearSession();
					}
					// selectTab assigns currentFragment synchronously, so the cast below sees the
					// new MyAccountFragment even though its transaction is committed later.
					selectTab(AdPageType.MY_ACCOUNT);

					MyAccountFragment myAccountFragment = (MyAccountFragment) this.currentFragment;
					myAccountFragment.setSignUpLoading(true);

					// Turns the spinner off before the default error handling runs.
					final ErrorHandler errorHandler = new ErrorHandler() {
						@Override
						protected void onCode(int code) {
							myAccountFragment.setSignUpLoading(false);
							super.onCode(code);
						}
					};
					accountManager.verifyAccount(segment).subscribe(account -> MainActivity.showAccountConfirmed(myAccountFragment, (SessionAccount) account), errorHandler);
					return;
				}
			}
		}
		// Default path: the requested tab, or SERP when the extra is absent.
		AdPageType tabItem = (AdPageType) intent.getSerializableExtra(EXTRA_BOTTOM_TAB_ITEM);
		this.selectTab(tabItem == null ? AdPageType.SERP : tabItem);
		if (intent.getBooleanExtra(EXTRA_SHOW_INTRO_EXTRA, false)) {
			this.introLauncher.launch(IntroActivity.createIntent(this.getActivity()));
			// Zero animations make the intro appear without a transition.
			this.overridePendingTransition(0, 0);
		}
	}

	/**
	 * A null or unparsable extra still reaches applySavedSearch and produces an empty query.
	 */
	private void handleSavedSearchIntent(Intent intent) {
		this.applySavedSearch((SaveSearchResponse) JsonUtils.fromJson(intent.getStringExtra(EXTRA_SAVED_SEARCH), SaveSearchResponse.class), true);
	}

	/**
	 * Builds a fresh query from the saved search: each non-null field is copied, and the
	 * response-side filters are converted to request filters and stored as a JSON string. Filters
	 * of any other SearchFilter subclass are dropped.
	 */
	private void applySavedSearch(SaveSearchResponse search, boolean fromSavedSearch) {
		this.query = new Query();
		if (search != null) {
			if (search.getCategoryId() != null) {
				this.query.setCategory(search.getCategoryId());
			}
			if (search.getLocationId() != null) {
				this.query.setLocation(search.getLocationId());
			}
			if (search.getAdType() != null) {
				this.query.setType(search.getAdType());
			}
			if (search.getQuery() != null) {
				this.query.setQuery(search.getQuery());
			}
			if (search.getSortOption() != null) {
				this.query.setSort(search.getSortOption());
			}
			if (search.getSortOrder() != null) {
				this.query.setOrder(search.getSortOrder());
			}
			// A non-empty promotions list turns the urgent filter on and an empty list turns it
			// off; a null list leaves it untouched.
			if (search.getPromotions() != null) {
				boolean isEmpty = search.getPromotions().isEmpty();
				isEmpty = !isEmpty;
				this.query.setUrgentFilter(isEmpty);
			}
			// These three are copied even when null.
			this.query.setByPayingMember(search.getByPayingMember());
			this.query.setByAuthDealer(search.getByAuthorizedDealer());
			this.query.setByFeaturedMember(search.getByFeaturedMember());
			if (search.getFilters() != null) {
				List request = new ArrayList();
				Iterator var4 = search.getFilters().iterator();
				while (var4.hasNext()) {
					SearchFilter filter = (SearchFilter) var4.next();
					if (filter instanceof SearchEnumFilter) {
						SearchEnumFilter enumFilter = (SearchEnumFilter) filter;
						request.add(new EnumFilter(enumFilter.getValues(), enumFilter.getKey()));
					} else if (filter instanceof SearchNumericFilter) {
						SearchNumericFilter numericFilter = (SearchNumericFilter) filter;
						// Numeric bounds are boxed as Double and money bounds as Integer, matching
						// the request filter constructors.
						request.add(new NumericFilter(Double.valueOf(numericFilter.getMinimum()), Double.valueOf(numericFilter.getMaximum()), numericFilter.getKey()));
					} else if (filter instanceof SearchMoneyFilter) {
						SearchMoneyFilter currencyFilter = (SearchMoneyFilter) filter;
						request.add(new MoneyFilter(Integer.valueOf(currencyFilter.getMinimum()), Integer.valueOf(currencyFilter.getMaximum()), currencyFilter.getCurrency(), currencyFilter.getKey()));
					} else if (filter instanceof SearchTreeFilter) {
						SearchTreeFilter treeFilter = (SearchTreeFilter) filter;
						request.add(new TreeFilter(treeFilter.getKey(), treeFilter.getValues(), treeFilter.getChildKey(), treeFilter.getChildValues()));
					}
				}
				// Even an empty filter list is serialized and stored.
				this.query.setFilters(JsonUtils.toJson(request));
			}
		}
		// The fragment is swapped directly; if SERP is already on top, pushEntry ignores the new
		// entry, so the stack keeps the older query.
		this.currentFragment = SearchResultsFragment.newInstanceForSaved(this.query, fromSavedSearch);
		this.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, this.currentFragment).commitAllowingStateLoss();
		this.pushEntry(new NavEntry(AdPageType.SERP, this.query));
	}

	// Phone number login helper
	private void launchPhoneLogin(int guestId, String guestUuid, int sessionUserId) {
		// Remembers the tab on top (or SERP for an empty stack) so that a cancelled phone login
		// can return there on the next chat attempt.
		ArrayList arrayList = this.bottomStack;
		if (arrayList != null && !arrayList.isEmpty()) {
			ArrayList arrayList7 = this.bottomStack;
			NavEntry last = (NavEntry) arrayList7.get(arrayList7.size() - 1);
			this.pendingTab = last.getTab();
		} else {
			this.pendingTab = AdPageType.SERP;
		}
		// openChat passes 0, an empty uuid and 0 here.
		Intent intent = PhoneNumberLoginOTPActivity.createIntent(this.getContext(), guestId, guestUuid, sessionUserId, null, 0);
		this.phoneLoginLauncher.launch(intent);
	}


	/**
	 * A tab paired with an optional query. equals and hashCode cover both fields, which is what
	 * lastIndexOf in pushEntry relies on.
	 */
	private static class NavEntry implements Parcelable {
		private final AdPageType tab;
		private final Query query;

		Query getQuery() {
			return this.query;
		}

		AdPageType getTab() {
			return this.tab;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			} else if (!(other instanceof NavEntry)) {
				return false;
			} else {
				NavEntry wrapper = (NavEntry) other;
				if (this.tab != wrapper.tab) {
					return false;
				} else {
					return Objects.equals(this.query, wrapper.query);
				}
			}
		}

		@Override
		public int hashCode() {
			int hash = this.tab != null ? this.tab.hashCode() : 0;
			return hash * 31 + (this.query != null ? this.query.hashCode() : 0);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The tab is written as its ordinal, or -1 for null, so reordering AdPageType
			// constants changes which tab a restored bundle maps to.
			dest.writeInt(this.tab == null ? -1 : this.tab.ordinal());
			// A presence byte precedes the query; the Parcel constructor reads the int, the byte
			// and the query in this same order.
			if (this.query == null) {
				dest.writeByte((byte) 0);
			} else {
				dest.writeByte((byte) 1);
				dest.writeParcelable(this.query, flags);
			}
		}

		NavEntry(AdPageType tab, Query query) {
			this.tab = tab;
			this.query = query;
		}

		private NavEntry(Parcel in) {
			int tabIdx = in.readInt();
			// An ordinal outside AdPageType.values() would throw ArrayIndexOutOfBoundsException.
			this.tab = tabIdx == -1 ? null : AdPageType.values()[tabIdx];
			this.query = in.readByte() != 0 ? (Query) in.readParcelable(Query.class.getClassLoader()) : null;
		}

		/**
		 * Required by getParcelableArrayList to rebuild the entries in onRestoreInstanceState.
		 */
		public static final Parcelable.Creator<NavEntry> CREATOR = new Parcelable.Creator() {
			@Override
			public NavEntry createFromParcel(Parcel in) {
				return new NavEntry(in);
			}

			@Override
			public NavEntry[] newArray(int size) {
				return new NavEntry[size];
			}
		};
	}

	private void requestConsentInfo() {
		// Requests consent information with the user marked as not under the age of consent.
		ConsentRequestParameters consentInfo = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
		ConsentInformation instance = UserMessagingPlatform.getConsentInformation(this);
		this.consentInformation = instance;

		ConsentInformation.OnConsentInfoUpdateSuccessListener successListener =
				(ConsentInformation.OnConsentInfoUpdateSuccessListener)
						() -> MainActivity.this.showConsentFormIfAvailable();

		ConsentInformation.OnConsentInfoUpdateFailureListener failureListener =
				(ConsentInformation.OnConsentInfoUpdateFailureListener)
						error -> MainActivity.onConsentInfoError(error);

		// On success the form is loaded only if UMP reports one available; failures are dropped.
		instance.requestConsentInfoUpdate(this, consentInfo, successListener, failureListener);
	}

	private void showConsentFormIfAvailable() {
		if (this.consentInformation.isConsentFormAvailable()) {
			this.loadConsentForm();
		}
	}

	private static void onConsentInfoError(FormError formError) {
		/* empty */
	}

	/**
	 * Also called from applyLocale, which rebuilds the layout and reassigns rootView and toolbar.
	 */
	private void setupViews() {
		this.setContentView(R.layout.activity_main);
		this.rootView = this.findViewById(R.id.main_root);
		this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(this.toolbar);
		// setSupportActionBar has just installed the toolbar, so the action bar is non-null here.
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * Exactly one route runs per intent, and a null intent does nothing.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra(EXTRA_DEEPLINKING)) {
				this.handleDeepLink(intent);
			} else if (intent.hasExtra(EXTRA_SAVED_SEARCH)) {
				this.handleSavedSearchIntent(intent);
			} else {
				this.handleViewIntent(intent);
			}
		}
	}

	/**
	 * The listener is registered before the info task completes, so a download started by the flow
	 * is already observed.
	 */
	private void checkForAppUpdate() {
		AppUpdateManager manager = AppUpdateManagerFactory.create(this);
		this.appUpdateManager = manager;
		Task<AppUpdateInfo> appUpdateInfo = manager.getAppUpdateInfo();
		manager.registerListener(this.installStateListener);

		// Only success is handled; a failed info request starts nothing.
		appUpdateInfo.addOnSuccessListener(info -> MainActivity.this.startUpdateIfNeeded(info));
	}

	private void setupInstallReferrer() {
		InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();

		referrerClient.startConnection(new InstallReferrerStateListener() {
			@Override
			public void onInstallReferrerServiceDisconnected() {
			}

			@Override
			public void onInstallReferrerSetupFinished(int responseCode) {
			}
		});
	}

	/**
	 * The timer runs only for eligible users and is cancelled in onDestroy.
	 */
	private void initSessionTracker() {
		ReviewPrompt eligibleReviewPrompt = ReviewPrompt.INSTANCE;
		if (eligibleReviewPrompt.isEligible()) {
			eligibleReviewPrompt.startTimer();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handleIntent follows setupViews because its fragment transactions target
		// main_content_frame from that layout.
		super.onCreate(savedInstanceState);
		com.bugsnag.android.Bugsnag.leaveBreadcrumb("Main");
		this.requestConsentInfo();
		this.setupViews();
		this.handleIntent(this.getIntent());
		this.checkForAppUpdate();
		this.initSessionTracker();
		this.setupInstallReferrer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReviewPrompt.INSTANCE.cancelTimer();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Routes the new intent exactly as onCreate routes the starting one.
		this.handleIntent(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restored stack replaces the one built by handleIntent in onCreate, and its top tab
		// is shown; pushEntry ignores the repeat because that tab is already on top.
		this.bottomStack = savedInstanceState.getParcelableArrayList(BOTTOM_STACK);
		if (this.bottomStack.size() > 0) {
			NavEntry entry = this.currentEntry();
			AdPageType tab = entry.getTab();
			this.selectTab(tab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReviewPrompt prompt = ReviewPrompt.INSTANCE;
		if (prompt.isEligible()) {
			if (prompt.isReady()) {
				prompt.requestReview(this.getActivity());
			} else {
				this.observeLifecycle(AppLifecycle.Event.PAUSE, prompt.getTrigger())
						.subscribe(granted -> this.handleSessionResumed((Boolean) granted), new ErrorHandler());
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The stack is stored before super so it is part of the saved bundle.
		outState.putParcelableArrayList(BOTTOM_STACK, this.bottomStack);
		super.onSaveInstanceState(outState);
	}

	/**
	 * With a session, a leaf category opens the category-specific post screen and anything else
	 * opens the picker. Without one, the query is kept in pendingQuery for onPostAdResult, and
	 * login is shown.
	 */
	public void startPostAd(Query query) {
		boolean loggedIn = AccountManager.INSTANCE.isLoggedIn();
		if (loggedIn) {
			CategoryNode category = CategoryRegistry.INSTANCE.getCategoryById(query.getCategory());
			if (category != null && category.isLeaf()) {
				int id = query.getCategory().intValue();
				Intent intent = PostAdCategoryActivity.createIntentForCategory(this.getActivity(), id);
				this.startActivity(intent);
				return;
			}
			Intent intent = PostAdCategoryActivity.createIntent(this.getActivity());
			this.startActivity(intent);
			return;
		}
		this.pendingQuery = query;
		this.showLoginForPostAd();
	}

	/**
	 * The first listener attaches layoutListener; later ones only join the list.
	 */
	public void addKeyboardListener(KeyboardListener listener) {
		if (this.keyboardListeners.size() == 0) {
			View rootView = this.rootView;
			ViewTreeObserver observer = rootView.getViewTreeObserver();
			ViewTreeObserver.OnGlobalLayoutListener listenerToRegister = this.layoutListener;
			observer.addOnGlobalLayoutListener(listenerToRegister);

		}
		this.keyboardListeners.add(listener);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List getPendingItems() {
		return this.pendingItems;
	}

	public int getStackSize() {
		return this.bottomStack.size();
	}

	public Toolbar getToolbar() {
		return this.toolbar;
	}

	// Shows or hides the action bar's own title; the toolbar stays, with the tabs' title and search views in it
	public ActionBarHelper getActionBarHelper() {
		return showing -> this.getSupportActionBar().setDisplayShowTitleEnabled(showing);
	}

	public interface ActionBarHelper {
		void setShowing(boolean showing);
	}

	// The tabs report their first showing; the host keeps no state for it
	public void onFirstResume() {
	}

	public void onSearchResumed() {
	}

	public void refreshData() {
	}

	/**
	 * Created lazily, so callers never receive null.
	 */
	public Query getQuery() {
		if (this.query == null) {
			this.query = new Query();
		}
		return this.query;
	}

	/**
	 * Only category, filters and search text are cleared; location, type, sort and the member
	 * filters stay.
	 */
	public void clearSearchFilters() {
		if (this.query != null) {
			this.query.setCategory(null);
			this.query.setFilters(null);
			this.query.setQuery(null);
		}
	}

	/**
	 * Launched for a result so that an OK result recreates the activity.
	 */
	public void openSettings() {
		Intent intent = SettingsActivity.newIntent(this.getContext());
		this.settingsLauncher.launch(intent);
	}

	/**
	 * Removing the last listener detaches layoutListener from rootView's tree.
	 */
	public void removeKeyboardListener(KeyboardListener listener) {
		this.keyboardListeners.remove(listener);
		if (this.keyboardListeners.size() == 0) {
			View view = this.rootView;
			ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
			ViewTreeObserver.OnGlobalLayoutListener listenerToRemove = this.layoutListener;
			viewTreeObserver.removeGlobalOnLayoutListener(listenerToRemove);

		}
	}

	/**
	 * Copies the given items into the held list; the caller's list is not kept.
	 */
	public void setPendingItems(List items) {
		this.pendingItems.clear();
		this.pendingItems.addAll(items);
	}

	/**
	 * A query without a category has its filters dropped; the caller's object is modified and then
	 * kept as the current query.
	 */
	public void setQuery(Query query) {
		if (query.getCategory() == null) {
			query.setFilters(null);
		}
		this.query = query;
	}

	@Override
	public void onBackPressed() {
		ObservingFragment fragment = this.currentFragment;
		boolean returnFlag = false;
		if (fragment != null) {
			boolean enabled = fragment.isEnabled();
			if (enabled) {
				returnFlag = true;
			}
		}
		if (returnFlag) {
			// the fragment consumed the back press
		} else if (this.getStackSize() > 1) {
			NavEntry entry = this.popEntry();
			Query query = entry.getQuery();
			if (this.query != null && entry.getTab() == AdPageType.JOB_VERTICAL) {
				if (query == null) {
					// A JOB_VERTICAL entry without a query gets a new one so the text and location
					// can still be carried over.
					query = new Query();
				}
				query.setQuery(this.query.getQuery());
				query.setLocation(this.query.getLocation());
			}
			AdPageType tab = entry.getTab();
			this.showTab(tab, query);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void applyLocale(Locale locale) {
		super.applyLocale(locale);
		int size = this.bottomStack.size();
		if (size > 0) {
			NavEntry entry = this.currentEntry();
			this.setupViews();
			AdPageType tab = entry.getTab();
			Query query = entry.getQuery();
			this.showTab(tab, query);
		}
	}

	public void selectTab(AdPageType adPageType) {
		this.showTab(adPageType, null);
	}

	/**
	 * Fragment tabs replace main_content_frame and push a NavEntry; activity tabs and POST_AD
	 * return early and leave bottomStack unchanged. Unlisted tabs do nothing.
	 */
	public void showTab(AdPageType adPageType, Query query) {
		switch (adPageType) {
			case POST_AD:
				new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_POST_TAP);
				if (AccountManager.INSTANCE.isLoggedIn()) {
					// Only a category that ThemeHelper reports as non-default goes straight to
					// PostEditAdActivity; otherwise the category picker opens.
					if (query != null && ThemeHelper.isNotDefaultTheme(query.getCategory())) {
						this.startActivity(PostEditAdActivity.newIntentForCategory(this.getActivity(), query.getCategory().intValue()));
					} else {
						this.startActivity(PostAdCategoryActivity.createIntent(this.getActivity()));
					}
				} else {
					pendingQuery = query;
					showLoginForPostAd();
				}
				return;
			case SERP:
				// An explicit query replaces the current one; a null query keeps it.
				if (query != null) {
					this.query = query;
				}

				// With no query yet, a default is built from the account's default location and
				// from the id stored through setLocationId, which is used as the category.
				if (this.query == null) {
					this.query = new Query();
					AccountManager accountManager = AccountManager.INSTANCE;
					LocationTree.LocationNode defaultLocation = accountManager.getDefaultLocation();
					if (defaultLocation != null) {
						this.query.setLocation(defaultLocation.getId());
					}
					Integer loctnId = accountManager.getLocationId();
					if (loctnId != null) {
						this.query.setCategory(loctnId);
					}
				}

				this.currentFragment = SearchResultsFragment.newInstance(this.query);
				break;
			case SEARCH_VERTICAL:
				this.currentFragment = VerticalSearchFragment.newInstance(query);
				break;
			case MY_ACCOUNT:
				this.currentFragment = MyAccountFragment.newInstance();
				break;
			case STAY_SAFE:
				Context context = this.getContext();
				Intent staySafe = StaySafeActivity.newIntent(context);
				this.startActivity(staySafe);
				return;
			case SUPPORT:
				Context supportCtx = this.getContext();
				Intent supportIntent = SupportActivity.newIntent(supportCtx);
				this.startActivity(supportIntent);
				return;
			case CHAT:
				this.openChat();
				return;
			case SELL_FAST:
				this.startActivity(WebViewActivity.createIntent(this.getContext(), this.getString(R.string.sell_fast_title), AdTextUtils.getSellFastUrl()));
				return;
			case MORE:
				this.startActivity(MoreInfoActivity.createIntent(this.getActivity()));
				return;
			case JOB_VERTICAL:
				this.currentFragment = JobVerticalFragment.Companion.newInstance(query);
				break;
			case Job_VERTICAL_SEARCH:
				this.currentFragment = JobVerticalSearchFragment.Companion.newInstance(query);
				break;
			case DSD_LANDING_PAGE:
				this.currentFragment = DsdLandingFragment.create(query);
				break;
			case PHONE_NUMBER:
				this.currentFragment = PhoneNumberFragment.newInstance();
				break;
			default:
				return;
		}

		// Only the fragment cases reach this point; the entry records the query as passed, which
		// can be null for SERP even though this.query is set.
		this.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_content_frame, currentFragment)
				.commitAllowingStateLoss();
		pushEntry(new NavEntry(adPageType, query));
	}


	/**
	 * Loading the config shows the conversations list, and errors other than 412 show it too. A
	 * 412 either opens phone login or, right after a cancelled login, returns once to the
	 * remembered tab.
	 */
	public void openChat() {
		// A 412 response means the user has to log in with a phone number first
		ApiWrapper.getChatConfig().subscribe(config -> onChatConfigLoaded((Config) config), new ErrorHandler() {
			@Override
			protected void onCode(int code) {
				if (code == 412) {
					if (MainActivity.this.phoneLoginCancelled) {
						// The flag is cleared, so the following 412 opens the phone login again.
						MainActivity.this.phoneLoginCancelled = false;
						if (MainActivity.this.pendingTab != null) {
							MainActivity.this.selectTab(MainActivity.this.pendingTab);
						} else {
							MainActivity.this.selectTab(AdPageType.SERP);
						}
					} else {
						MainActivity.this.launchPhoneLogin(0, "", 0);
					}
				} else {
					MainActivity.this.showHome();
				}
			}
		});
	}

	public void openChatChannel(String channelId) {
		// fetch conversation for the channel id
		ApiWrapper.getConversationByChannelName(channelId).subscribe(result -> openConversation((GetConversation) result), new ErrorHandler() {
			@Override
			protected void onCode(int code) {
				MainActivity.this.onBackPressed();
			}
		});
	}

	// hand off to the messages screen
	private void openConversation(GetConversation result) {
		// The conversation is handed to MessagesActivity as a JSON string.
		Intent messagesIntent =
				MessagesActivity.intentForConversation(MainActivity.this.getContext(),
						JsonUtils.toJson(result.getConversation()));
		startActivity(messagesIntent);
	}

	// Shows the chat conversations list
	public void showHome() {
		// Swaps in the conversations list without pushing a NavEntry, so bottomStack keeps its
		// previous top.
		this.currentFragment = ConversationsFragment.newInstance();
		this.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, this.currentFragment).commitAllowingStateLoss();
	}

	private void onChatConfigLoaded(Config config) {
		// The config content is not used; loading it only gates showing the list.
		showHome();
	}

	private void showLoginForPostAd() {
		// Launch signup flow and track analytics
		this.registerLauncher.launch(RegisterActivity.newIntent(this, false, getString(R.string.sign_in_post_ad_title_swap), getString(R.string.login_to_post_and_track_ad), getString(R.string.login_to_post_and_track_ad), getString(R.string.login_to_post_and_track_ad), "PostAd"));

		// Remove transition animation
		overridePendingTransition(0, 0);

		// Analytics are sent after the register screen is launched, tagged with the market code as
		// the language parameter.
		Map eventParams = new HashMap();
		eventParams.put(WebEngageTracker.EventParam.LANGUAGE, AdTrackingUtils.marketCode());
		WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.POST_AD_LOGIN_PAGE, eventParams);

		new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_POST_LOGIN);
	}
}
