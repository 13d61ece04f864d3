/*
 * Displays one classified ad picked from a serialized, paginated list, and moves to a neighbouring
 * ad by starting a fresh instance after a horizontal swipe. onCreate reads the list, or a single
 * deep-linked ad, from the intent, wires views and listeners, and calls bindAdsPage. bindAdsPage
 * binds the list summary at once and then fetches the full ad; onAdLoaded stores it in fullAd,
 * binds the detail sections through bindAd and publishes it on adRepository for actions waiting on
 * it. Contact buttons depend on ownership, job kind, buy-now and safe-buy flags, and are rebound
 * whenever the session changes. Job ads add an apply flow that can collect missing resume data in
 * a fragment before applying, and most taps also send analytics events.
 */
package se.bratato.activity.addetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import lifecycle.Lifecycle;

import app.image.ImageSize;
import app.image.ImageUrlBuilder;

import json.JsonUtils;

import form.FormField;
import form.TextValidation;

import app.location.LocationRepository;
import app.location.LocationTree;

import bannerads.BannerManager;
import bannerads.BannerSlot;
import bannerads.BannerTracker;
import bannerads.PathUtil;

import account.AccountManager;
import account.FeatureFlags;

import app.analytics.AdTrackingUtils;
import app.analytics.AdWordsTracker;
import app.analytics.AdjustTracker;
import app.analytics.Analytics2;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.analytics.ParamValue;

import app.validation.RequiredValidator;
import app.validation.Validator;
import app.validation.ValidatorFactory;

import app.binding.RecentlyViewedCache;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.category.CategoryNode;
import app.category.CategoryRegistry;

import app.chat.ChatManager;

import text.StringUtils;

import se.bratato.BratatoApplication;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.PromotionActivity;
import se.bratato.activity.RegisterActivity;
import se.bratato.activity.ReportAdActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.activity.main.MainActivity;
import se.bratato.activity.myresume.MyResumeActivity;
import se.bratato.activity.postedit.PostEditAdActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.chat.response.Config;
import se.bratato.api.models.chat.response.Conversation;
import se.bratato.api.models.chat.response.GetConversation;
import se.bratato.api.models.request.JobSeekerProfileRequest;
import se.bratato.api.models.request.PostLead;
import se.bratato.api.models.response.Ad;
import se.bratato.api.models.response.AreaGuideAttributes;
import se.bratato.api.models.response.AreaGuideData;
import se.bratato.api.models.response.ContactCard;
import se.bratato.api.models.response.GetAd;
import se.bratato.api.models.response.GetAreaGuide;
import se.bratato.api.models.response.GetJobSeekerProfile;
import se.bratato.api.models.response.GetProjectReview;
import se.bratato.api.models.response.GetSafeBuy;
import se.bratato.api.models.response.GuideReviewResponse;
import se.bratato.api.models.response.Images;
import se.bratato.api.models.response.JobSeekerProfileResponse;
import se.bratato.api.models.response.PhoneNumber;
import se.bratato.api.models.response.ProjectReviewAttributes;
import se.bratato.api.models.response.ProjectReviewDeveloper;
import se.bratato.api.models.response.Session;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.SimpleShop;
import se.bratato.chat.ui.MessagesActivity;
import se.bratato.mvvm.view.activity.PostAdV2Activity;
import se.bratato.shop.ShopDetailActivity;
import se.bratato.widget.AdItemView;
import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

import toast.MessageColor;
import toast.Toaster;

import app.dialogs.ApplySuccessDialog;
import app.dialogs.BaseDialog;
import dialogs.DeleteAdDialog;

import app.resources.PromoVariant;

import resources.StringResources;

import xf.BulletFormatter;

import date.DateFormatter;
import date.DateParser;

import app.search.AdPageType;

import app.common.ui.AdIcons;
import app.common.ui.AdTextUtils;
import app.common.ui.AdTypeLabelResolver;
import app.common.ui.ClickableLinkSpan;
import app.common.ui.DateUtils;
import app.common.ui.DrawableImageSpan;
import app.common.ui.PropertyGuideText;
import app.common.ui.ReviewPrompt;
import app.common.ui.ShareAdHelper;
import app.common.ui.SwipeListener;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.TitledList;
import app.common.ui.UrlLauncher;
import app.common.ui.ViewUtils;

/**
 * Shows the details of one ad out of a paginated list of ads; swiping moves to the next or previous ad.
 * <p>
 * Usage:
 * Create the {@link PaginatableAds} object, serialize it using {@link JsonUtils}
 * and attach it to the intent as extra.
 */
public class AdDetailActivity extends BaseActivity implements DialogInterface.OnClickListener {

  /**
   * Intent extra keys: the first carries a JSON-serialized PaginatableAds and the second a
   * JSON-serialized GetAd for deep links. onCreate tries the first and falls back to the second.
   */
  private static final String EXTRAS_NAME = "AdDetailActivityExtras";
  private static final String EXTRAS_NAME_DEEPLINKING = "AdDetailActivityExtrasDeeplinking";

  /**
   * ACTION_SHOW_DELETE names a boolean extra that asks onCreate to open the delete dialog at once;
   * the other two are the fragment tags used when showing the apply-by-URL and delete dialogs.
   */
  private static final String ACTION_SHOW_DELETE = "EXTRA_SHOW_DELETE";
  private static final String ACTION_APPLY_URL = "apply_job_url";
  private static final String ACTION_DELETE_AD = "delete_ad_dialog_fragment";

  /**
   * Holds the list of ads and the current position. bindAdsPage sets it, and many handlers read it
   * through getSimpleAd, so it has to be assigned before any listener can fire.
   */
  PaginatableAds paginatableAds;
  /**
   * Full ad of the current page, set by bindAd. It stays null until the API responds, which is why
   * the tracking code checks it before sending events that need its category and location.
   */
  Ad currentAd;
  /**
   * API response for the current ad, including similar ads and safety tips; null until onAdLoaded
   * runs. Whether it is set decides if the contact-seller and phone chooser dialogs can use it
   * directly or must wait or fall back.
   */
  private GetAd fullAd;

  private ScrollView scrollView;
  private View mainContainer;
  private View mainAdContainer;
  private View mainDescriptionContainer;
  private View contactContainer;
  private View imagesPagerContainer;
  private ViewPager imagesPager;
  private TextView imageNumberView;
  private TextView freeDeliveryView;
  private View imagesDivider;
  private View topPanelPadding;
  private TextView priceView;
  private TextView discountView;
  private TextView negotiableView;
  private TextView titleView;
  private TextView saleByMemberView;
  private TextView timestampTitleView;
  private TextView timestampView;
  private TextView locationView;
  private LoadingButton contactSellerButton;
  private View contactOptionView;
  /**
   * buyButton, safeBuyButton, paginatableAds, currentAd, adRepository and chatLoginLauncher are
   * package-private, so other classes of this package, such as the buy-now click listener, can
   * reach them.
   */
  LoadingButton buyButton;
  private LoadingButton callButton;
  private LoadingButton chatButton;
  LoadingButton safeBuyButton;
  private LoadingButton whatsappButton;
  private View safeBuyView;
  private BetterTextView promoteView;
  private View progressView;
  private TextView descriptionView;
  private TextView seeMoreView;
  private View seeMoreDivider;
  private View buyNowPanel;
  private View exploreDsdPanel;
  private ViewGroup propertiesContainer;
  private View editAction;
  private View deleteAction;
  private View similarAdsPanel;
  private View similarAdsTitle;
  private ViewGroup similarAdsContainer;
  private View shopContainer;
  private ImageView shopBannerView;
  private View shopLogoFrame;
  private ImageView shopLogoView;
  private TextView shopNameView;
  private View shopAllAdsView;
  private View jobImageContainer;
  private ImageView jobSerpImageView;
  private ImageView jobImageView;
  private View jobFeaturedBadge;
  private View jobImageFailedView;
  private View jobImageProgressView;
  private LoadingButton jobContactApplyButton;
  private LoadingButton emailApplyButton;
  private LoadingButton callApplyButton;
  private LoadingButton whatsappApplyButton;
  private View jobContactApplyContainer;
  private TextView jobContactApplyInfoView;
  private View localJobContainer;
  private View localJobImageContainer;
  private ImageView localJobImageView;
  private View localJobImageProgress;
  private View aboutRoleContainer;
  private TextView aboutRoleView;
  private TextView localJobTitleView;
  private View localJobFeaturedBadge;
  private TextView localJobTimestampView;
  private TextView localJobMemberView;
  private ImageView localJobMemberIcon;
  private TextView localJobAuthorizedTextView;
  private TextView localJobVerifiedInfoIcon;
  private TextView localJobVerifiedView;
  private LinearLayout localJobPropertiesContainer;
  private ImageView creativePreviewView;
  private View localJobRoleSeeMoreView;
  private View localJobRoleSeeMoreSeparator;
  private TextView localJobMemberSinceView;
  private BetterTextView nonJobVerifiedView;
  private TextView nonJobVerifiedInfoIcon;
  private ImageView nonJobMemberIcon;
  private TextView nonJobAuthorizedTextView;
  private TextView memberSinceView;
  private View featuredBadgeView;
  private View leadGenerationDetailView;
  private View leadGenerationQuotesButton;
  /**
   * Whether the insurance lead form is open. The title tap toggles it and a successful submit
   * resets it to false.
   */
  private boolean leadGenerationExpanded;
  private BaseDialog successDialog;
  private MenuItem favoriteMenuItem;
  /**
   * Local copy of the favourite state. It picks add or delete in toggleFavorite and lets
   * onFavoriteChanged ignore broadcasts that already match.
   */
  private boolean isFavorite;
  /**
   * isJob and isLocalJob are set in bindAdsPage from the summary ad, where a local job is a job of
   * version 2. They steer which layout sections, buttons, image layout and analytics screen name
   * are used.
   */
  private boolean isJob;
  private boolean isLocalJob;
  /**
   * Value of the Version header from the resume-forms response; it is sent back with the profile
   * update.
   */
  private String apiVersion;
  /**
   * Scroll position saved when the first fragment covers the ad, and restored once the back stack
   * is empty again.
   */
  private int savedScrollX;
  private int savedScrollY;
  private Menu optionsMenu;
  /**
   * Resume profile built from the resume-forms response. submitJobApplication builds its request
   * from it, so the forms must have loaded first.
   */
  private GetJobSeekerProfile jobSeekerProfile;
  /**
   * Resume sections, or a required resume file, that the job needs and the applicant lacks.
   * Non-empty data routes the apply flow through MissingJobAttributeFragment before the dashboard
   * apply.
   */
  private SimpleAd.Job.MissingJobSeekerAttributes missingJobSeekerAttributes;
  /**
   * adRequest is the pending full-ad fetch and chatRequest the wait for chat to become available
   * after sign-in. Both are disposed in onDestroy.
   */
  private Disposable adRequest;
  private Disposable chatRequest;
  private FrameLayout dfpBannerContainer;
  private FrameLayout middleBannerContainer;
  private FrameLayout leaderBannerContainer;
  /**
   * Built in onCreate for this ad's slug; it emits the middle, lower and leader banner slots
   * through separate subjects that onCreate subscribes to.
   */
  private BannerManager bannerLoader;
  private View statisticsLayout;
  /**
   * Shared promote handler, attached both to the top promote view and to the statistics promote
   * view unless the ad already has all four promotions.
   */
  private View.OnClickListener promoteClickListener;
  private View priceContainer;
  private TextView inNewProjectView;
  private View guideReviewContainer;
  private TextView guideReviewTitleView;
  private TextView guideReviewDescriptionView;
  private TextView adViewCountView;

  /**
   * Emits the full ad each time it arrives. A PublishSubject only delivers to subscribers that
   * exist at emission time, so openContactSeller subscribes only while fullAd is still null, which
   * is before the emission.
   */
  final PublishSubject<GetAd> adRepository = PublishSubject.create();

  /**
   * Result launchers must be registered before the activity is started, hence these field
   * initializers. A successful edit finishes this screen; successful logins for apply, favourite
   * and chat resume the action that needed them.
   */
  private final ActivityResultLauncher<Intent> editAdLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(), result -> finishOnOk(result));
  private final ActivityResultLauncher<Intent> applyLoginLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(), result -> reloadOnOk(result));
  private final ActivityResultLauncher<Intent> favoriteLoginLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(), result -> onFavoriteLoginResult(result));
  final ActivityResultLauncher<Intent> chatLoginLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(), result -> onChatLoginResult(result));

  /**
   * Serializes the whole list with the tapped position into the extra; the position picks the ad
   * to show and anchors later next and previous swipes.
   */
  public static Intent newIntent(Context context, List<SimpleAd> list, int position) {
    final PaginatableAds ads = new PaginatableAds(list, position);
    return new Intent(context, AdDetailActivity.class).putExtra(EXTRAS_NAME, JsonUtils.toJson(ads));
  }

  /**
   * Same as newIntent plus a flag that makes onCreate open the delete dialog; that dialog still
   * only appears when the ad belongs to the signed-in account.
   */
  public static Intent newIntentShowDelete(Context context, List<SimpleAd> list, int position, boolean showDelete) {
    final Intent intent = AdDetailActivity.newIntent(context, list, position);
    intent.putExtra(ACTION_SHOW_DELETE, showDelete);
    return intent;
  }

  /**
   * Used for swipe navigation; the given PaginatableAds already points at the neighbouring
   * position.
   */
  private static Intent createIntentFor(Context context, PaginatableAds ads) {
    return new Intent(context, AdDetailActivity.class).putExtra(EXTRAS_NAME, JsonUtils.toJson(ads));
  }

  /**
   * Wraps one fetched ad, which onCreate turns into a one-item list at position 0.
   * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an instance already in the task instead of
   * stacking another one on top.
   */
  public static Intent createDeeplinkIntent(Context context, GetAd ad) {
    Intent intent = new Intent(context, AdDetailActivity.class)
        .putExtra(EXTRAS_NAME_DEEPLINKING, JsonUtils.toJson(ad));

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    return intent;
  }

  /**
   * Ownership of the ad relative to the session. MINE hides buyer actions; NOT_MINE and UNKNOWN,
   * the signed-out case, both get the normal contact buttons.
   */
  private enum AdOwnership {
    MINE,
    NOT_MINE,
    UNKNOWN
  }

  /**
   * Dialog button callback. Only the OK button of the lead success dialog is handled, since
   * onLeadSubmitted registers that button under lead_generation_btn_ok.
   */
  @Override
  public void onClick(DialogInterface dialogInterface, int whichId) {
    // Okay button of the lead generation success dialog
    if (R.id.lead_generation_btn_ok == whichId) {
      successDialog.dismiss();
    }
  }

  /**
   * Recreates the activity so layouts and the screen-width checks in onCreate run again for the
   * new configuration. The state is rebuilt from the intent extras.
   */
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    recreate();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A null list means the activity was started by createDeeplinkIntent, so the single-ad extra
    // is read next and wrapped as a one-item list at position 0.
    PaginatableAds ads = (PaginatableAds) JsonUtils.fromJson(getIntent().getStringExtra(EXTRAS_NAME), PaginatableAds.class);

    if (ads == null) {
      // Deeplinking case
      GetAd deeplinkingAd = (GetAd) JsonUtils.fromJson(getIntent().getStringExtra(EXTRAS_NAME_DEEPLINKING), GetAd.class);

      if (deeplinkingAd != null) {
        List<SimpleAd> adList = new ArrayList<>();
        adList.add(deeplinkingAd.getAd());
        ads = new PaginatableAds(adList, 0);
      }
    }
    // The banner manager is created before super.onCreate, from the ad slug given a leading slash
    // by PathUtil.
    bannerLoader = new BannerManager(this, PathUtil.withSlash(ads.getSimpleAd().getSlug()));
    super.onCreate(savedInstanceState);
    setTitle(getString(R.string.ad_detail_actionbar_title));
    setContentView(R.layout.activity_ad_detail);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitleTextAppearance(this, R.style.toolbar_title);

    scrollView = (ScrollView) findViewById(R.id.ad_detail_scrollview);
    // Swipes on the scroll view page through the list. Left opens the next ad and right the
    // previous one, each only when paginatableAds has an ad in that direction.
    scrollView.setOnTouchListener(new SwipeListener(this) {

      @Override
      public void onSwipeLeft() {
        if (paginatableAds.hasNext()) {
          openNextAd();
        }
      }

      @Override
      public void onSwipeRight() {
        if (paginatableAds.hasPrevious()) {
          openPreviousAd();
        }
      }

    });

    leaderBannerContainer = (FrameLayout) findViewById(R.id.ad_detail_leader_banner_container);

    mainContainer = findViewById(R.id.ad_detail_main_container);
    mainAdContainer = findViewById(R.id.ad_detail_main_ad_container);
    mainDescriptionContainer = findViewById(R.id.ad_detail_main_description_container);
    contactContainer = findViewById(R.id.ad_detail_contact_container);
    imagesPagerContainer = findViewById(R.id.ad_detail_images_pager_container);
    imagesPager = (ViewPager) findViewById(R.id.ad_detail_images_pager);
    imageNumberView = (TextView) findViewById(R.id.ad_detail_image_number);
    freeDeliveryView = (TextView) findViewById(R.id.ad_detail_free_delivery);
    imagesDivider = findViewById(R.id.ad_detail_images_divider);
    middleBannerContainer = (FrameLayout) findViewById(R.id.ad_detail_middle_banner_container);

    topPanelPadding = findViewById(R.id.ad_detail_top_panel_padding);
    priceView = (TextView) findViewById(R.id.ad_detail_price);
    discountView = (TextView) findViewById(R.id.ad_detail_discount);
    negotiableView = (TextView) findViewById(R.id.ad_detail_negotiable);
    titleView = (TextView) findViewById(R.id.ad_detail_title);
    saleByMemberView = (TextView) findViewById(R.id.ad_detail_sale_by_member_title);
    timestampTitleView = (TextView) findViewById(R.id.ad_detail_timestamp_title);
    timestampView = (TextView) findViewById(R.id.ad_detail_timestamp);
    locationView = (TextView) findViewById(R.id.ad_detail_location);
    contactSellerButton = (LoadingButton) findViewById(R.id.ad_detail_contact_seller);
    contactOptionView = findViewById(R.id.ad_detail_contact_option);
    buyButton = (LoadingButton) findViewById(R.id.ad_detail_contact_buy);
    callButton = (LoadingButton) findViewById(R.id.ad_detail_contact_call);
    chatButton = (LoadingButton) findViewById(R.id.ad_detail_contact_chat);
    whatsappButton = (LoadingButton) findViewById(R.id.ad_detail_contact_whatsapp);
    safeBuyButton = (LoadingButton) findViewById(R.id.ad_detail_get_safe_buy);
    safeBuyView = findViewById(R.id.adSafeBuy);
    promoteView = (BetterTextView) findViewById(R.id.ad_detail_promote);
    progressView = findViewById(R.id.ad_detail_progress);
    descriptionView = (TextView) findViewById(R.id.ad_detail_description_text);
    seeMoreView = (TextView) findViewById(R.id.ad_detail_description_see_more);
    seeMoreDivider = findViewById(R.id.ad_detail_description_see_more_divider);
    buyNowPanel = findViewById(R.id.ad_detail_buy_now_panel);
    exploreDsdPanel = findViewById(R.id.ad_detail_explore_dsd_panel);
    propertiesContainer = (ViewGroup) findViewById(R.id.ad_detail_properties_container);
    editAction = findViewById(R.id.ad_detail_action_edit);
    deleteAction = findViewById(R.id.ad_detail_action_delete);
    nonJobMemberIcon = (ImageView) findViewById(R.id.ad_detail_non_job_member_icon);
    nonJobAuthorizedTextView = (TextView) findViewById(R.id.ad_detail_non_job_authorized_text);
    nonJobVerifiedView = (BetterTextView) findViewById(R.id.ad_detail_non_job_verified);
    nonJobVerifiedInfoIcon = (TextView) findViewById(R.id.ad_detail_non_job_verified_info_icon);
    memberSinceView = (TextView) findViewById(R.id.ad_detail_member_since);

    final View reportButton = findViewById(R.id.ad_detail_action_report);
    similarAdsPanel = findViewById(R.id.ad_detail_similar_ads_panel);
    similarAdsTitle = findViewById(R.id.ad_detail_similar_ads_title);
    similarAdsContainer = (ViewGroup) findViewById(R.id.ad_detail_similar_ads_container);
    shopContainer = findViewById(R.id.ad_detail_shop_container);
    shopBannerView = (ImageView) findViewById(R.id.ad_detail_shop_banner);
    shopLogoFrame = findViewById(R.id.ad_detail_shop_logo_frame);
    shopLogoView = (ImageView) findViewById(R.id.ad_detail_shop_logo);
    shopNameView = (TextView) findViewById(R.id.ad_detail_shop_name);
    shopAllAdsView = findViewById(R.id.ad_detail_shop_all_ads);
    dfpBannerContainer = (FrameLayout) findViewById(R.id.ad_detail_dfp_banner_container);
    featuredBadgeView = findViewById(R.id.ad_detail_featured_badge);
    jobImageContainer = findViewById(R.id.ad_detail_job_image_container);
    jobSerpImageView = (ImageView) findViewById(R.id.ad_detail_job_image_serp_scaled);
    jobImageView = (ImageView) findViewById(R.id.ad_detail_job_image);
    jobFeaturedBadge = findViewById(R.id.ad_detail_job_featured_badge);
    jobImageFailedView = findViewById(R.id.ad_detail_job_image_failed);
    jobImageProgressView = findViewById(R.id.ad_detail_job_image_progress);
    jobContactApplyButton = (LoadingButton) findViewById(R.id.ad_detail_job_contact_apply);
    jobContactApplyContainer = findViewById(R.id.ad_detail_job_contact_apply_container);
    jobContactApplyInfoView = (TextView) findViewById(R.id.ad_detail_job_contact_apply_info);
    emailApplyButton = (LoadingButton) findViewById(R.id.ad_detail_email_apply_job);
    callApplyButton = (LoadingButton) findViewById(R.id.ad_detail_call_apply_job);
    whatsappApplyButton = (LoadingButton) findViewById(R.id.ad_detail_whatsapp_apply_job);
    leadGenerationDetailView = findViewById(R.id.ad_detail_lead_generation_detail);
    leadGenerationQuotesButton = findViewById(R.id.ad_detail_lead_generation_get_quotes_button);
    statisticsLayout = findViewById(R.id.ad_detail_statistics_layout);
    localJobContainer = findViewById(R.id.ad_detail_local_job_container);
    localJobImageContainer = findViewById(R.id.ad_detail_local_job_image_container);
    localJobImageView = (ImageView) findViewById(R.id.ad_detail_local_job_image);
    localJobImageProgress = findViewById(R.id.ad_detail_local_job_image_progress);
    aboutRoleContainer = findViewById(R.id.ad_details_local_job_about_role_container);
    aboutRoleView = (TextView) findViewById(R.id.ad_details_local_job_about_role);
    localJobTitleView = (TextView) findViewById(R.id.ad_detail_local_job_title);
    localJobFeaturedBadge = findViewById(R.id.ad_detail_local_job_featured_badge);
    localJobTimestampView = (TextView) findViewById(R.id.ad_detail_local_job_timestamp);
    localJobMemberView = (TextView) findViewById(R.id.ad_detail_local_job_member);
    localJobMemberSinceView = (TextView) findViewById(R.id.ad_detail_local_job_member_since);
    localJobMemberIcon = (ImageView) findViewById(R.id.ad_detail_local_job_member_icon);
    localJobAuthorizedTextView = (TextView) findViewById(R.id.ad_detail_local_job_authorized_text);
    localJobVerifiedView = (TextView) findViewById(R.id.ad_detail_local_job_verified);
    localJobVerifiedInfoIcon = (TextView) findViewById(R.id.ad_detail_local_job_verified_info_icon);
    localJobPropertiesContainer = (LinearLayout) findViewById(R.id.ad_detail_local_job_properties_container);
    creativePreviewView = (ImageView) findViewById(R.id.ad_detail_creative_preview);
    localJobRoleSeeMoreView = findViewById(R.id.ad_details_local_job_role_see_more);
    localJobRoleSeeMoreSeparator = findViewById(R.id.ad_details_local_job_role_see_more_separator);
    priceContainer = findViewById(R.id.ad_detail_price_container);
    inNewProjectView = (TextView) findViewById(R.id.ad_detail_in_new_project);
    adViewCountView = (TextView) findViewById(R.id.ad_view_count);
    guideReviewContainer = findViewById(R.id.guideReviewContainer);
    guideReviewTitleView = (TextView) findViewById(R.id.guideReviewTitle);
    guideReviewDescriptionView = (TextView) findViewById(R.id.guideReviewDescription);

    // screenWidthDp is in density-independent pixels. At 360 dp or less the call, WhatsApp and
    // chat buttons lose their icons. At 480 dp or less the apply buttons also get shorter labels,
    // so a 360 dp screen meets both tests and a 400 dp screen only the second.
    final int screenWidth = getResources().getConfiguration().screenWidthDp;
    getResources().getConfiguration().locale.getLanguage();

    if (screenWidth <= 360) {
      callButton.clearTextDrawables();
      whatsappButton.clearTextDrawables();
      chatButton.clearTextDrawables();
    }

    if (screenWidth <= 480) {
      callApplyButton.setTextResource(R.string.ad_detail_call_to_apply_small_screen);
      whatsappApplyButton.clearTextDrawables();
      emailApplyButton.setTextResource(R.string.ad_detail_email_to_apply_small_screen);
    }

    // Re-checks the role see-more link after every layout pass, once the ellipsizing of the role
    // text is known.
    aboutRoleView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateDescriptionSeeMore());
    localJobRoleSeeMoreView.setOnClickListener(this::onSeeMoreRoleClicked);

    // Each banner slot is added to its container when the banner manager emits it.
    bannerLoader.getMiddleSubject().subscribe(middleBanner -> showMiddleBanner(middleBanner));
    bannerLoader.getLowerBoardSubject().subscribe(lowerBanner -> showLowerBanner(lowerBanner));
    bannerLoader.getLeaderBoardSubject().subscribe(leaderBanner -> showLeaderBanner(leaderBanner));

    // Edit opens only for a signed-in user who owns the ad. Categories flagged for form view two
    // use the newer posting screen and others the older editor; both go through editAdLauncher, so
    // a successful edit closes this screen.
    final View.OnClickListener onEdit = new View.OnClickListener() {
      private void openEditor(SimpleAd simpleAd) {
        if (AccountManager.isCurrentAccount(simpleAd.getAccount().getId())) {
          if (CategoryRegistry.INSTANCE.getCategoryById(simpleAd.getCategory().getId()).isFormViewTwo()) {
            editAdLauncher.launch(PostAdV2Activity.createAdIntent(getActivity(), simpleAd.getId()));
          } else {
            editAdLauncher.launch(PostEditAdActivity.createIntent(AdDetailActivity.this, simpleAd.getId()));
          }
        }
      }

      @Override
      public void onClick(View view) {
        final SimpleAd simpleAd = paginatableAds.getSimpleAd();
        if (AccountManager.INSTANCE.isLoggedIn()) {
          openEditor(simpleAd);
        }
      }
    };

    final View.OnClickListener onDelete = this::onDeleteClicked;
    promoteClickListener = this::onPromoteClicked;
    editAction.setOnClickListener(onEdit);
    deleteAction.setOnClickListener(onDelete);
    reportButton.setOnClickListener(this::onReportClicked);
    contactSellerButton.setOnClickListener(this::onContactSellerClicked);
    contactOptionView.setOnClickListener(this::onContactClicked);
    callButton.setOnClickListener(this::onPhoneClicked);
    whatsappButton.setOnClickListener(this::onWhatsappClicked);
    whatsappApplyButton.setOnClickListener(this::onWhatsappJobClicked);
    chatButton.setOnClickListener(this::onChatClicked);
    safeBuyButton.setOnClickListener(this::onSafeBuyClicked);
    findViewById(R.id.safeBuyLearnMore).setOnClickListener(this::openSafeBuyInfo);
    jobImageFailedView.setOnClickListener(this::onJobImageClicked);
    final View.OnClickListener applyJobListener = this::onApplyClicked;
    jobContactApplyButton.setOnClickListener(applyJobListener);
    emailApplyButton.setOnClickListener(applyJobListener);
    callApplyButton.setOnClickListener(this::onCallClicked);

    // The buy-now handler is given this activity and works through its package-private fields.
    final BuyNowClickListener buyNowClickListener = new BuyNowClickListener(this);
    buyButton.setOnClickListener(buyNowClickListener);
    // Job images are sized once their width is known after layout; see adjustJobImageHeight.
    ViewUtils.doOnLayout(jobImageView, view -> adjustJobImageHeight((ImageView) view));
    ViewUtils.doOnLayout(jobSerpImageView, view -> adjustSerpImageHeight((ImageView) view));
    // Binds the list's current ad and sets paginatableAds, which the delete check and
    // updatePromotionState below read, so this call has to come first.
    loadAds(ads);

    // Show delete dialog if requested by the caller
    if (getIntent().getBooleanExtra(ACTION_SHOW_DELETE, false)) {
      showDeleteDialog(paginatableAds.getSimpleAd());
    }

    updatePromotionState();
    findViewById(R.id.ad_detail_learn_more).setOnClickListener(this::openDoorstepDeliveryInfo);

    // Logs the view_item event with seller type, buy-now flag, item, account and seller ids,
    // optional shop id, parsed price and title of the summary ad.
    SimpleAd simpleAd = ads.getSimpleAd();
    Bundle bundle = new Bundle();
    bundle.putString("seller_type", simpleAd.getAccount().getTraits().isMember() ? "member" : "private");
    bundle.putBoolean("buynow", simpleAd.getFeatures().isBuyNow());
    bundle.putString("item_id", simpleAd.getId());
    bundle.putString("account_id", AccountManager.INSTANCE.getAccountId());
    bundle.putString("seller_account_id", simpleAd.getAccount().getId());
    if (simpleAd.getShop() != null) bundle.putString("shop_id", simpleAd.getShop().getId());
    bundle.putLong("price", AdTrackingUtils.parseCount(simpleAd.getInfo()));
    bundle.putString("item_name", simpleAd.getTitle());
    Analytics2.eventTracker.logEvent("view_item", simpleAd.getCategory().getId(), simpleAd.getLocation().getId(), bundle);
    BannerTracker.INSTANCE.attach(this);
  }

  /**
   * Banner callbacks. The middle and lower containers are made visible only when a banner arrives;
   * the leader container keeps the visibility set by the layout.
   */
  private void showMiddleBanner(BannerSlot banner) {
    middleBannerContainer.setVisibility(View.VISIBLE);
    middleBannerContainer.addView(banner.getView());
  }

  private void showLowerBanner(BannerSlot banner) {
    dfpBannerContainer.setVisibility(View.VISIBLE);
    dfpBannerContainer.addView(banner.getView());
  }

  private void showLeaderBanner(BannerSlot banner) {
    leaderBannerContainer.addView(banner.getView());
  }

  /**
   * Runs only for the category whose id equals the guide_review_category resource. It scans the
   * properties for the brand and model keys and requests a review only when both value keys were
   * found. The readable values form the card title, so brand Foo and model Bar give Foo Bar.
   */
  private void buildGuideReviewSection(Ad ad) {
    if (ad.getCategory().getId().intValue() != getResources().getInteger(R.integer.guide_review_category)) return;
    String brand = null;
    String model = null;
    String brand_key = null;
    String model_key = null;
    for (SimpleAd.PropertyItem item : ad.getProperties()) {
      if (item.getKey().equals("brand")) {
        brand_key = item.getValueKey();
        brand = item.getValue();
      } else if (item.getKey().equals("model")) {
        model_key = item.getValueKey();
        model = item.getValue();
      }
    }
    if (brand_key != null && model_key != null) {
      final String url = StringResources.format(
          R.string.guide_review_url,
          "brand", brand_key,
          "model", model_key
      );

      final String title = brand + " " + model;

      // The error handler overrides onCode with an empty body, so the base handling of error codes
      // is skipped and the card simply stays hidden.
      ApiWrapper.getGuideReview(url).subscribe(
          response -> onGuideReviewLoaded(title, response),
          new ErrorHandler() {
            @Override
            protected void onCode(int code) {
            }
          }
      );
    }
  }

  /**
   * Only the first review of the response is shown; an empty array leaves the card hidden.
   */
  private void onGuideReviewLoaded(String title, GuideReviewResponse[] response) {
    if (response.length > 0) {
      bindGuideReviewCard(response[0], title);
    }
  }

  /**
   * Makes the card visible, opens the review link in the web view on tap, and fills the rating and
   * the expert-opinion line.
   */
  private void bindGuideReviewCard(GuideReviewResponse response, String title) {
    guideReviewContainer.setVisibility(View.VISIBLE);
    guideReviewContainer.setOnClickListener(v -> onGuideReviewClicked(response, v));
    guideReviewTitleView.setText(buildRatingText(
        response.getReviewRatingValue(),
        response.getReviewRatingLimit()
    ));
    guideReviewDescriptionView.setText(buildExpertOpinionText(title));
  }

  private void onGuideReviewClicked(GuideReviewResponse response, View view) {
    startActivity(WebViewActivity.createIntent(
        this,
        getString(R.string.market),
        response.getReviewLink()
    ));
  }

  /**
   * Enlarges the first occurrence of the rating value to 1.5 times the text size. If the formatted
   * text were 4.5 out of 5 with value 4.5, the span would cover characters 0 to 3.
   */
  private SpannableString buildRatingText(String value, String limit) {
    final String text = StringResources.format(
        R.string.rating_out_of,
        "rating", value,
        "limit", limit
    );

    final int start = text.indexOf(value);

    SpannableString spannableText = new SpannableString(text);
    spannableText.setSpan(new RelativeSizeSpan(1.5f), start, start + value.length(), 0);

    return spannableText;
  }

  /**
   * Colours and bolds the brand and model inside the formatted sentence, found by indexOf on the
   * title.
   */
  private SpannableString buildExpertOpinionText(String title) {
    final String text = StringResources.format(R.string.view_expert_opinion,
        "brand_model", title
    );

    SpannableString spannableText = new SpannableString(text);

    final int start = text.indexOf(title);
    final int end = start + title.length();
    spannableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_link)), start, end, 0);
    spannableText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    return spannableText;
  }

  /**
   * Keeps the menu and the favourite item for later visibility and title changes, then requests
   * the favourite state, which updates the title when it arrives.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_fragment_ad_details, menu);
    menu.findItem(R.id.action_share).setVisible(true);
    favoriteMenuItem = menu.findItem(R.id.action_favorite);
    refreshFavoriteState();
    optionsMenu = menu;
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Hides the ad contents and the menu actions while a fragment is shown on top.
   */
  private void showFragment(Fragment fragment) {
    mainContainer.setVisibility(View.GONE);
    setMenuActionsVisible(false);

    final FragmentManager fm = getSupportFragmentManager();

    // The scroll position is saved only when no fragment is on the back stack yet, so a second
    // fragment pushed on top does not overwrite the position of the ad itself.
    if (fm.getBackStackEntryCount() == 0) {
      savedScrollX = scrollView.getScrollX();
      savedScrollY = scrollView.getScrollY();
    }

    fm.beginTransaction()
        .replace(R.id.ad_detail_fragment_container, fragment, fragment.getTag())
        .addToBackStack(fragment.getTag())
        .commit();

    // Runs the transaction right away so the fragment is attached before the caller continues.
    fm.executePendingTransactions();
  }

  /**
   * After the system pops a fragment, an empty back stack means the ad is showing again. The title
   * and menu actions come back, and the scroll restore is posted so it runs after the container
   * has been laid out again.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();

    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      // Show containing data & restore action items if no fragments are active.
      mainContainer.setVisibility(View.VISIBLE);
      setTitle(R.string.ad_detail_actionbar_title);
      scrollView.post(this::restoreScroll);
      setMenuActionsVisible(true);
    }
  }

  private void restoreScroll() {
    scrollView.scrollTo(savedScrollX, savedScrollY);
  }

  /**
   * Disposes the pending ad and chat subscriptions so their callbacks stop once the activity is
   * destroyed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (adRequest != null) {
      adRequest.dispose();
    }

    if (chatRequest != null) {
      chatRequest.dispose();
    }
  }

  /**
   * The menu may not exist yet, and then there is nothing to hide.
   */
  private void setMenuActionsVisible(boolean show) {
    if (optionsMenu == null) {
      return;
    }

    optionsMenu.findItem(R.id.action_share).setVisible(show);
    optionsMenu.findItem(R.id.action_favorite).setVisible(show);
  }

  /**
   * Result handlers for the launchers. Each acts only on RESULT_OK, so a cancelled edit or login
   * leaves the screen as it was.
   */
  private void finishOnOk(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      finish();
    }
  }

  private void reloadOnOk(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      reloadAd();
    }
  }

  private void onFavoriteLoginResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      toggleFavorite();
    }
  }

  /**
   * After a chat sign-in, fetches the chat config and then opens or creates the conversation for
   * the current ad.
   */
  private void onChatLoginResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      final PaginatableAds ads = paginatableAds;
      if (ads != null) {
        final SimpleAd simpleAd = ads.getSimpleAd();
        ApiWrapper.getChatConfig().subscribe(
            config -> onChatConfigAfterLogin(simpleAd, config),
            new ChatErrorHandler(this));
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int menuId = item.getItemId();

    if (menuId == R.id.action_share) {
      AnalyticsTracker.trackTap(getScreenName(), "Share", paginatableAds.getSimpleAd().getId(), AccountManager.INSTANCE.getAccountId());
      ShareAdHelper.shareAd(this, paginatableAds.getSimpleAd());
      return true;
    }

    // Favourites need an account. Signed-in users toggle at once; others sign in first, and
    // favoriteLoginLauncher toggles on success. The tap is tracked as add or delete according to
    // the current state.
    if (menuId == R.id.action_favorite) {
      AnalyticsTracker.trackTap(getScreenName(), isFavorite ? "DeleteFavorite" : "AddFavorite", paginatableAds.getSimpleAd().getId(), AccountManager.INSTANCE.getAccountId());

      if (AccountManager.INSTANCE.isLoggedIn()) {
        toggleFavorite();
      } else {
        Intent signInIntent = RegisterActivity.newIntentWithTitle(
            this,
            false,
            getString(R.string.favorite_ad_title),
            getString(R.string.favorite_ad_login_message),
            getString(R.string.favorite_ad_login_message),
            getString(R.string.favorite_ad_login_message),
            getScreenName()
        );
        favoriteLoginLauncher.launch(signInIntent);
        // Turns off the transition animation for the sign-in screen.
        overridePendingTransition(0, 0);
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Each resume subscribes to favourite changes and to the review prompt until the next pause, so
   * these events are handled only while the screen is in front.
   */
  @Override
  public void onResume() {
    super.onResume();
    final SimpleAd ad = paginatableAds.getSimpleAd();
    ParamValue.ofAdSlug(ad.getSlug());
    AnalyticsTracker.trackPageViewWithEvent(getScreenName(), "Ad Id", ad.getId());
    WebEngageTracker.trackScreen(getScreenName());
    final Lifecycle.LifecycleEvent pause = Lifecycle.LifecycleEvent.PAUSE;

    // Favourite changes from elsewhere in the app arrive as pairs of the new state and the ad; see
    // onFavoriteChanged.
    bindLifecycle(pause, AccountManager.INSTANCE.getFavoriteChanged()).subscribe(
        change -> onFavoriteChanged(ad, (Pair<Boolean, SimpleAd>) change),
        new ErrorHandler());

    // If the in-app review is ready it is requested now; otherwise its trigger is awaited until
    // the screen pauses.
    final ReviewPrompt reviewPrompt = ReviewPrompt.INSTANCE;
    if (reviewPrompt.isEligible() && reviewPrompt.isEligible()) {
      if (reviewPrompt.isReady()) {
        reviewPrompt.requestReview(getActivity());
      } else {
        bindLifecycle(pause, reviewPrompt.getTrigger()).subscribe(
            ready -> onReviewReady((Boolean) ready),
            new ErrorHandler());
      }
    }
  }

  private void onReviewReady(Boolean ready) {
    if (ready) {
      ReviewPrompt.INSTANCE.requestReview(getActivity());
    }
  }

  /**
   * Screen name for analytics and breadcrumbs: LocalJobDetails for version-2 jobs, AdDetailsJob
   * for other jobs and AdDetails for everything else.
   */
  final String getScreenName() {
    if (isJob) {
      return isLocalJob ? "LocalJobDetails" : "AdDetailsJob";
    } else {
      return "AdDetails";
    }
  }

  /**
   * Toggles only when the change concerns this ad and disagrees with the local state. A change
   * that already matches is ignored, which keeps the two from toggling each other back and forth.
   */
  private void onFavoriteChanged(SimpleAd ad, Pair<Boolean, SimpleAd> change) {
    if (change.second.getId().equals(ad.getId()) && change.first != isFavorite) {
      toggleFavorite();
    }
  }

  private void onReportClicked(View button) {
    ReportAdActivity.start(this, paginatableAds.getSimpleAd());
  }

  private void onContactClicked(View button) {
    openContactSeller();
  }

  /**
   * Deleting needs a session; showDeleteDialog then also checks ownership.
   */
  private void onDeleteClicked(View button) {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    if (AccountManager.INSTANCE.isLoggedIn()) {
      showDeleteDialog(simpleAd);
    }
  }

  /**
   * Optimistic toggle: the menu title and the flag flip at once while the add or delete request
   * runs, and a successful add also sends the wishlist events. Failures go to ErrorHandler, and
   * the local flag keeps its new value.
   */
  private void toggleFavorite() {
    if (isFavorite) {
      favoriteMenuItem.setTitle(R.string.my_resume_save);
      AccountManager.INSTANCE.deleteFavorite(paginatableAds.getSimpleAd()).subscribe(() -> { }, new ErrorHandler());
    } else {
      favoriteMenuItem.setTitle(R.string.saved);
      AccountManager.INSTANCE.addFavorite(paginatableAds.getSimpleAd()).subscribe(this::trackAddToWishlist, new ErrorHandler());
    }

    isFavorite = !isFavorite;
  }

  /**
   * Asks the account manager whether this ad is saved; the answer updates the title and flag once
   * the menu exists.
   */
  private void refreshFavoriteState() {
    AccountManager.INSTANCE.isFavorite(paginatableAds.getSimpleAd().getId()).subscribe(favorite -> updateFavoriteIcon((Boolean) favorite));
  }

  /**
   * A result that arrives before the menu exists is dropped; onCreateOptionsMenu asks again later.
   */
  private void updateFavoriteIcon(Boolean favorite) {
    if (favoriteMenuItem != null) {
      favoriteMenuItem.setTitle(favorite ?
          R.string.saved :
          R.string.my_resume_save);

      isFavorite = favorite;
    }
  }

  private void trackAddToWishlist() {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    WebEngageTracker.trackAdEvent(WebEngageTracker.AnalyticsEvent.AD_FAVOURITE, simpleAd.getCategory().getId(), simpleAd.getLocation().getId(), simpleAd);
    Bundle bundle = new Bundle();
    bundle.putString("seller_type", simpleAd.getAccount().getTraits().isMember() ? "member" : "private");
    bundle.putBoolean("buynow", simpleAd.getFeatures().isBuyNow());
    bundle.putString("item_id", simpleAd.getId());
    bundle.putString("account_id", AccountManager.INSTANCE.getAccountId());
    bundle.putString("seller_account_id", simpleAd.getAccount().getId());
    if (simpleAd.getShop() != null) bundle.putString("shop_id", simpleAd.getShop().getId());
    bundle.putLong("price", AdTrackingUtils.parseCount(simpleAd.getInfo()));
    bundle.putString("item_name", simpleAd.getTitle());
    Analytics2.eventTracker.logEvent("add_to_wishlist", simpleAd.getCategory().getId(), simpleAd.getLocation().getId(), bundle);
  }

  /**
   * Displays the ad of interest from the locally cached list of ads.
   */
  private void loadAds(final PaginatableAds ads) {
    bindAdsPage(ads, null);
  }

  /**
   * Shows the summary of the current ad and, unless the full ad is already known,
   * loads it from the API.
   */
  private void bindAdsPage(final PaginatableAds ads, final List<SimpleAd> similarAds) {
    // Stores the list first, because getScreenName, the favourite check and every handler below
    // read the current ad through it.
    paginatableAds = ads;
    final SimpleAd simpleAd = ads.getSimpleAd();
    isJob = simpleAd.isJob();
    Bugsnag.leaveBreadcrumb(getScreenName());

    // Ads with buy-now options are recorded as recently viewed.
    if (simpleAd.hasBuyNowOptions()) {
      RecentlyViewedCache.INSTANCE.addRecentlyViewed(simpleAd.getId());
    }

    // Job version 2 marks a local job. For non-job ads isLocalJob keeps its value, which is false
    // on a fresh instance, and each swipe starts a fresh instance.
    if (isJob) {
      isLocalJob = simpleAd.getJob().getVersion() == 2;
    }

    // The summary from the list data is bound first so the screen fills at once; the full ad
    // follows later.
    applyCategoryTheme(ThemeHelper.parseThemeKind(simpleAd.getCategory().getId()));
    refreshFavoriteState();
    bindAdSummary(simpleAd);

    // fullAd is set only by onAdLoaded, so a fresh instance takes the request path. Any earlier
    // request is disposed so only the latest response binds, and an error hides the spinner before
    // ErrorHandler reports it.
    final GetAd loadedAd = fullAd;
    if (loadedAd != null) {
      bindAd(loadedAd.getAd(), similarAds);
    } else {
      setLoadingState(true);

      if (adRequest != null) {
        adRequest.dispose();
      }

      adRequest = ApiWrapper.getAd(simpleAd.getId(), 5)
          .doOnError(error -> setLoadingState(false))
          .subscribe(response -> onAdLoaded(response), new ErrorHandler());
    }

    // Every bind starts at the top of the scroll view.
    scrollView.scrollTo(0, 0);
  }

  /**
   * Responses that arrive after the activity began finishing are dropped. bindAd sets currentAd,
   * so after a successful bind the ad is published to waiting contact-seller requests and a
   * product-viewed event is sent.
   */
  private void onAdLoaded(final GetAd response) {
    if (getActivity() != null && !getActivity().isFinishing()) {
      fullAd = response;
      bindAd(response.getAd(), fullAd.getSimilarAds());
      setLoadingState(false);
      adRequest = null;

      if (currentAd != null) {
        adRepository.onNext(fullAd);
        WebEngageTracker.trackAdEvent(
            WebEngageTracker.AnalyticsEvent.PRODUCT_VIEWED,
            currentAd.getCategory().getId(),
            currentAd.getLocation().getId(),
            currentAd
        );
      }
    }
  }

  /**
   * While loading, the similar ads are cleared and the sections that need the full ad are hidden
   * behind the progress view; bindAd makes them visible again. Ending the load only hides the
   * progress view.
   */
  private void setLoadingState(final boolean isLoading) {
    if (isLoading) {
      clearSimilarAds();
      ViewUtils.setVisibility(View.GONE, mainDescriptionContainer, locationView, propertiesContainer, timestampTitleView, timestampView, buyNowPanel, similarAdsPanel);
      progressView.setVisibility(View.VISIBLE);
    } else {
      progressView.setVisibility(View.GONE);
    }
  }

  /**
   * Gives the job image a 4:3 shape from its laid-out width. An 800 px width gives 800 * 3 / 4 =
   * 600 px; integer division drops the fraction, so 801 px also gives 600.
   */
  private void adjustJobImageHeight(ImageView imageView) {
    int currentWidth = jobImageView.getWidth();
    // 4:3 aspect ratio
    jobImageView.getLayoutParams().height = (currentWidth * 3) / 4;
    jobImageView.requestLayout();
  }

  /**
   * Same 4:3 rule for the list-size image shown while the detail image loads.
   */
  private void adjustSerpImageHeight(ImageView imageView) {
    int currentWidth = jobSerpImageView.getWidth();
    // 4:3 aspect ratio
    jobSerpImageView.getLayoutParams().height = (currentWidth * 3) / 4;
    jobSerpImageView.requestLayout();
  }

  /**
   * Rebinds contact buttons when the session changes. No session means UNKNOWN; otherwise the
   * favourite state is refreshed for the new user and ownership comes from the ad's account id.
   */
  @Override
  protected void onSessionsChanged(final Session oldSession, final Session newSession) {
    if (newSession == null) {
      bindOwnership(AdOwnership.UNKNOWN);
    } else {
      refreshFavoriteState();

      if (AccountManager.isCurrentAccount(paginatableAds.getSimpleAd().getAccount().getId())) {
        bindOwnership(AdOwnership.MINE);
      } else {
        bindOwnership(AdOwnership.NOT_MINE);
      }
    }
  }

  private void bindOwnership(AdOwnership ownership) {
    switch (ownership) {
      case MINE:
        // Owners see none of the buyer contact or apply buttons, only the contact option view.
        ViewUtils.setVisibility(View.GONE,
            contactSellerButton,
            buyButton,
            callButton,
            chatButton,
            jobContactApplyContainer,
            callApplyButton,
            whatsappApplyButton,
            emailApplyButton,
            whatsappButton);

        contactOptionView.setVisibility(View.VISIBLE);
        break;
      case NOT_MINE:
      case UNKNOWN:
        bindContactButtons();
        break;
      default:
        break;
    }
  }

  /**
   * Removes the similar ad views that were added for the previous ad.
   */
  private void clearSimilarAds() {
    similarAdsContainer.removeAllViews();
  }

  /**
   * Full-screen dialog with the whole description. Buy-now ads that have buy-now info also get the
   * three info tabs.
   */
  private void showDescriptionDialog(Ad ad) {
    View view = ThemeUtils.inflateWithTheme(getContext(), getLayoutInflater()).inflate(R.layout.ad_detail_dialog_description, null);
    Dialog builder = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    builder.setContentView(view);
    TextView descriptionClose = (TextView) view.findViewById(R.id.description_close);
    ((BetterTextView) view.findViewById(R.id.description_text)).setText(ad.getDescription());
    descriptionClose.setOnClickListener((View desc) -> builder.dismiss());

    if (ad.getFeatures().isBuyNow() && ad.hasBuyNowInfo()) {
      bindBuyNowTabs(ad, (TabLayout) view.findViewById(R.id.tab_buy_now), (TextView) view.findViewById(R.id.tab_item_text));
    }

    builder.show();
  }

  /**
   * Reads the first three buy-now sections by fixed index, so the info must hold at least three.
   * Each section's texts are joined and bullet-formatted with the gap_16 dimension as start
   * margin, all up front; selecting a tab only swaps which prepared text is shown, and the first
   * section is shown initially.
   */
  private void bindBuyNowTabs(Ad ad, TabLayout buyNowTab, TextView buyNowTabDetails) {
    ViewUtils.setVisibility(View.VISIBLE, buyNowTab, buyNowTabDetails);

    buyNowTab.getTabAt(0).setText(ad.getBuyNowInfo().getSections().get(0).getTitle());
    buyNowTab.getTabAt(1).setText(ad.getBuyNowInfo().getSections().get(1).getTitle());
    buyNowTab.getTabAt(2).setText(ad.getBuyNowInfo().getSections().get(2).getTitle());

    int itemMarginStart = (int) getResources().getDimension(R.dimen.gap_16);

    CharSequence firstDescriptionContent = BulletFormatter.formatBullets(0, itemMarginStart, StringResources.joinTexts(ad.getBuyNowInfo().getSections().get(0).getTexts()));
    CharSequence secondDescriptionContent = BulletFormatter.formatBullets(0, itemMarginStart, StringResources.joinTexts(ad.getBuyNowInfo().getSections().get(1).getTexts()));
    CharSequence thirdDescriptionContent = BulletFormatter.formatBullets(0, itemMarginStart, StringResources.joinTexts(ad.getBuyNowInfo().getSections().get(2).getTexts()));

    buyNowTabDetails.setText(firstDescriptionContent);

    buyNowTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
          case 0:
            buyNowTabDetails.setText(firstDescriptionContent);
            break;

          case 1:
            buyNowTabDetails.setText(secondDescriptionContent);
            break;

          case 2:
            buyNowTabDetails.setText(thirdDescriptionContent);
            break;
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  /**
   * Runs only for ads whose category's parent has the property slug. It looks up the ad's location
   * and fetches the area guide for that location's slug; error codes are swallowed by an empty
   * onCode.
   */
  private void loadAreaGuide(Ad ad) {
    CategoryNode parentCategory = CategoryRegistry.INSTANCE.getCategoryById(ad.getCategory().getId()).getParent();
    if (!getResources().getString(R.string.slug_property).equalsIgnoreCase(parentCategory.getSlug())) {
      return;
    }

    final LocationTree.LocationNode location = LocationRepository.INSTANCE.getLocationById(ad.getLocation().getId());

    ApiWrapper.getAreaGuide(PropertyGuideText.cmsAreaGuideUrl(location.getSlug())).subscribe(
        response -> bindAreaGuide(location, ad, response),
        new ErrorHandler() {
          @Override
          protected void onCode(int code) {
          }
        });
  }

  /**
   * Shows the first guide entry: a title with the location name, the rating, the two point titles
   * extracted from the great-point text, a by-line, and the first featured image loaded
   * center-cropped.
   */
  private void bindAreaGuide(final LocationTree.LocationNode location, final Ad ad, final GetAreaGuide response) {
    if (response.getData().isEmpty()) {
      return;
    }

    final View view = findViewById(R.id.areaGuideView);
    ViewUtils.setVisible(view, true);
    view.setOnClickListener((View v) -> onAreaGuideClicked(location, ad, v));

    AreaGuideData content = response.getData().get(0);
    AreaGuideAttributes attributes = content.getAttributes();

    kotlin.Pair points = PropertyGuideText.extractPointTitles(attributes.getGreatPoint());

    ((TextView) view.findViewById(R.id.areaGuideTitle)).setText(StringResources.format(
        R.string.location_area_guide, "location", location.getName()));
    ((TextView) view.findViewById(R.id.neighbourhoodRating)).setText(attributes.getFinalRating());
    ((TextView) view.findViewById(R.id.greatFirst)).setText((CharSequence) points.getFirst());
    ((TextView) view.findViewById(R.id.greatSecond)).setText((CharSequence) points.getSecond());
    ((TextView) view.findViewById(R.id.byPropertyGuide)).setText(
        PropertyGuideText.buildIconText(getContext(), R.string.by_pg)
    );
    ((TextView) view.findViewById(R.id.areaGuideMoreInsight)).setText(
        StringResources.format(R.string.more_insights_on_location, "location", location.getName())
    );

    final ImageView imageView = ((ImageView) view.findViewById(R.id.areaGuideImage));

    final String imageUrl = attributes.getFeaturedImage().get(0).getImage().getData()
        .getAttributes().getUrl();

    Glide.with(getContext())
        .load(imageUrl)
        .apply(new RequestOptions().centerCrop())
        .into(imageView);
  }

  /**
   * Opens the area page and logs the tap with the location name and ad id.
   */
  private void onAreaGuideClicked(LocationTree.LocationNode location, Ad ad, View view) {
    UrlLauncher.open(getActivity(), PropertyGuideText.propertyGuideAreaUrl(location.getSlug()));
    AnalyticsTracker.trackTap(getScreenName(), "AreaGuide", location.getName(), ad.getId());
  }

  /**
   * Fetches a new-project review only when the ad has an apartment_complex property, using its
   * value key.
   */
  private void loadProjectReview(Ad ad) {
    final String key = apartmentComplexKey(ad.getProperties());
    if (key == null) {
      return;
    }

    ApiWrapper.getProjectReview(PropertyGuideText.cmsNewProjectUrl(key)).subscribe(
        response -> bindProjectReview(key, ad, response),
        new ErrorHandler() {
          @Override
          protected void onCode(int code) {
          }
        });
  }

  /**
   * Returns early for an empty response or a first entry without attributes. The developer and
   * unit-count rows hide when their data is missing.
   */
  private void bindProjectReview(final String key, final Ad ad, final GetProjectReview response) {
    if (response.getData().isEmpty()) {
      return;
    }

    ProjectReviewAttributes attributes = response.getData().get(0).getAttributes();
    if (attributes == null) {
      return;
    }

    final View view = findViewById(R.id.projectReviewView);
    ViewUtils.setVisible(view, true);
    view.setOnClickListener((View v) -> onProjectReviewClicked(key, ad, v));

    ((TextView) view.findViewById(R.id.projectTitle)).setText(attributes.getName());

    final String developer = developerName(attributes.getDeveloper());
    if (developer != null) {
      ((TextView) view.findViewById(R.id.projectDeveloper)).setText(developer);
    } else {
      ViewUtils.setVisible(view.findViewById(R.id.projectDeveloper), false);
    }

    ((TextView) view.findViewById(R.id.projectLocation))
        .setText(attributes.getLocationL2().getData().getAttributes().getName());

    if (attributes.getTotalUnits() != null) {
      ((TextView) view.findViewById(R.id.projectUnit))
          .setText(PropertyGuideText.formatUnitCount(String.valueOf(attributes.getTotalUnits().getUnits())));
    } else {
      ViewUtils.setVisible(view.findViewById(R.id.projectUnit), false);
    }

    ((TextView) view.findViewById(R.id.projectLearnMore))
        .setText(PropertyGuideText.buildIconText(getContext(), R.string.learn_more_on_pg));

    final ImageView imageView = ((ImageView) view.findViewById(R.id.projectReviewImage));

    final String imageUrl = attributes.getFeaturedImage().get(0).getImage().getData()
        .getAttributes().getUrl();

    Glide.with(getContext())
        .load(imageUrl)
        .apply(new RequestOptions().centerCrop())
        .into(imageView);
  }

  /**
   * Walks the nested developer wrapper and returns null if any level is missing.
   */
  private String developerName(ProjectReviewDeveloper developer) {
    if (developer != null && developer.getData() != null && developer.getData().getAttributes() != null) {
      return developer.getData().getAttributes().getName();
    }

    return null;
  }

  private void onProjectReviewClicked(String key, Ad ad, View view) {
    UrlLauncher.open(getActivity(), PropertyGuideText.propertyGuideNewProjectUrl(key));
    AnalyticsTracker.trackTap(getScreenName(), "AreaGuide", key, ad.getId());
  }

  /**
   * Matches the property key without regard to case and returns the first match's value key, or
   * null when there is no list or no match.
   */
  private String apartmentComplexKey(List<SimpleAd.PropertyItem> properties) {
    if (properties == null) {
      return null;
    }

    for (SimpleAd.PropertyItem property : properties) {
      if (property.getKey().equalsIgnoreCase("apartment_complex")) {
        return property.getValueKey();
      }
    }

    return null;
  }

  /**
   * Lead generation logic starts here
   */
  private void setupLeadGeneration(final Ad ad) {
    // Shown only when the lead-generation promo variant is on and the ad has the feature. The
    // phone field must pass a required check and a local phone check. The learn-more part of the
    // text is coloured and made a link to the localized compare page, and LinkMovementMethod makes
    // that span respond to taps.
    if (PromoVariant.LEAD_GENERATION.isEnabled() && ad.getFeatures().isLeadGeneration()) {
      final TextView title = (BetterTextView) findViewById(R.id.ad_detail_get_quotes_title);
      ViewUtils.setVisible(title, true);
      final TextView learnMore = (TextView) findViewById(R.id.ad_detail_lead_generation_learn_more);
      final TextInputLayout phoneInputLayout = (TextInputLayout) findViewById(R.id.ad_detail_lead_generation_phone_input_layout);
      final ValidatorFactory.TextInputValidators textValidators = ValidatorFactory.layoutValidators(phoneInputLayout);
      final String phoneSwapError = getString(R.string.error_local_phone_number_swap);
      final FormField field = new TextValidation(phoneInputLayout, new Validator[]{new RequiredValidator(phoneSwapError), textValidators.localPhoneSwapValidator()});

      final String learnMoreText = StringResources.get(R.string.lead_generation_get_quotes_learn_more);
      final String fullText = StringResources.format(R.string.lead_generation_get_quotes_text, "learn_more", learnMoreText);
      final SpannableString spannableContent = new SpannableString(fullText);
      // The span range is where the learn-more text sits inside the full sentence.
      final int startingPosition = fullText.indexOf(learnMoreText);
      final int endPosition = startingPosition + learnMoreText.length();
      final int primaryColor = ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_green);
      spannableContent.setSpan(new ForegroundColorSpan(primaryColor), startingPosition, endPosition, 0);
      spannableContent.setSpan(new ClickableLinkSpan(getContext()) {
        @Override
        public void onClick(View widget) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdTextUtils.buildLocalizedUrl("/compare"))));
        }
      }, startingPosition, endPosition, 0);
      learnMore.setMovementMethod(LinkMovementMethod.getInstance());
      learnMore.setText(spannableContent);
      title.setOnClickListener(v -> toggleLeadGeneration(title, v));

      leadGenerationQuotesButton.setOnClickListener(v ->
          submitInsuranceLead(field, phoneInputLayout, ad, title, v)
      );
    }
  }

  /**
   * Each tap flips the expanded flag, shows or hides the form and swaps the arrow icon between up
   * and down.
   */
  private void toggleLeadGeneration(TextView title, View view) {
    leadGenerationExpanded = !leadGenerationExpanded;
    ViewUtils.setVisible(leadGenerationDetailView, leadGenerationExpanded);
    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_umbrella, 0, leadGenerationExpanded ? R.drawable.icon_arrow_up_grey : R.drawable.icon_arrow_down_grey, 0);
  }

  /**
   * Validation errors are collected into the deque; any error shows a toast and stops. Otherwise
   * the trimmed phone, ad id, category id and insurance type form the lead, with the account id
   * added only for a signed-in user.
   */
  private void submitInsuranceLead(FormField field, TextInputLayout phoneLayout, final Ad ad, TextView title, View view) {
    final ArrayDeque errors = new ArrayDeque<>();
    field.collectErrors(errors);
    if (!errors.isEmpty()) {
      new Toaster(BratatoApplication.appContext).showMessage(R.string.default_notification_incorrect_information);
      return;
    }

    final PostLead postLead = new PostLead();
    postLead.setPhoneNumber(phoneLayout.getEditText().getText().toString().trim());
    postLead.setAdId(ad.getId());
    postLead.setCategoryId(ad.getCategory().getId().toString());
    postLead.setLeadType(PostLead.LeadType.INSURANCE);
    final AccountManager account = AccountManager.INSTANCE;
    if (account.isLoggedIn()) {
      postLead.setAccountId(account.getAccountId());
    }

    ApiWrapper.postLeads(postLead).subscribe(
        () -> onLeadSubmitted(phoneLayout, title),
        new ErrorHandler());
  }

  /**
   * On success the form is cleared and collapsed and a success dialog is shown; its OK button
   * reaches onClick through its button id.
   */
  private void onLeadSubmitted(final TextInputLayout phoneLayout, final TextView title) {
    final SimpleAd simpleAd = currentAd;
    if (simpleAd != null) {
      WebEngageTracker.trackAdEvent(WebEngageTracker.AnalyticsEvent.INSURANCE_SUBMIT, simpleAd.getCategory().getId(), null, currentAd);
    }
    leadGenerationExpanded = false;
    phoneLayout.getEditText().getText().clear();
    ViewUtils.setVisible(leadGenerationDetailView, false);
    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_umbrella, 0, R.drawable.icon_arrow_down_grey, 0);
    successDialog = new BaseDialog.Builder()
        .setImageResId(R.drawable.icon_check_36)
        .setTitle(StringResources.get(R.string.lead_generation_success_title))
        .setDescription(StringResources.get(R.string.lead_generation_success_contact_you))
        .addButton(R.id.lead_generation_btn_ok, StringResources.get(R.string.lead_generation_success_okay))
        .setCancelOnTouchOutside(true)
        .build();
    successDialog.show(getSupportFragmentManager(), "lead_generation_success");
  }

  /*
   * Lead generation logic ends here
   */

  /**
   * Disables the promote action when the ad already has every promotion.
   */
  private void updatePromotionState() {
    // A bumped ad that is also top and urgent but not spotlight still gets the click listener;
    // only all four promotions disable the view.
    SimpleAd.Promotions promotions = paginatableAds.getSimpleAd().getPromotions();
    if (promotions.isBumpUp() && promotions.isTopAd() && promotions.isUrgentAd() && promotions.isSpotlight()) {
      promoteView.setEnabled(false);
    } else {
      promoteView.setOnClickListener(promoteClickListener);
    }
  }

  private void onPromoteClicked(View view) {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    AccountManager account = AccountManager.INSTANCE;
    if (account.isLoggedIn()) {
      AnalyticsTracker.trackTap(getScreenName(), "PromoteAd", account.getAccountId(), simpleAd.getId());
    } else {
      AnalyticsTracker.trackTap(getScreenName(), "PromoteAd", null, simpleAd.getId());
    }

    Bundle bundle = new Bundle();
    bundle.putString("item_id", simpleAd.getId());
    Analytics2.eventTracker.logEvent("promote_ad_click", simpleAd.getCategory().getId(), simpleAd.getLocation().getId(), bundle);

    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.PROMOTE_AD_TAP, simpleAd);

    Map<WebEngageTracker.EventParam, Object> params = new HashMap<>();
    params.put(WebEngageTracker.EventParam.PAGE, "Ad Details");

    WebEngageTracker.trackAdEventWithParams(WebEngageTracker.AnalyticsEvent.PROMOTE_AD, simpleAd.getCategory().getId(), simpleAd.getLocation().getId(), simpleAd, params);

    startActivity(
        PromotionActivity.createDeeplinkIntent(this, paginatableAds.getSimpleAd(), false)
    );
  }

  /**
   * Three config callbacks for the different chat entry paths; each opens the chat and does not
   * use the config.
   */
  private void onChatConfigReady(final SimpleAd simpleAd, final Config config) {
    openChat(simpleAd);
  }

  private void onChatConfigAfterLogin(final SimpleAd simpleAd, final Config config) {
    openChat(simpleAd);
  }

  private void onChatConfigLoaded(final SimpleAd simpleAd, final Config config) {
    openChat(simpleAd);
  }

  /**
   * Reuses a conversation that ChatManager already holds for this ad and seller. Otherwise it
   * fetches one with the chat button spinning, and code 401 shows a blocked-conversation toast
   * instead of the default handling.
   */
  private void openChat(SimpleAd simpleAd) {
    final Conversation foundConversation = ChatManager.INSTANCE.findConversationByAdAndUser(simpleAd.getId(), simpleAd.getAccount().getId());

    if (foundConversation == null) {
      chatButton.setLoading(true);
      ApiWrapper.getConversation(simpleAd.getId()).subscribe(
          response -> onConversationLoaded(response),
          new ErrorHandler() {
            @Override
            protected void onCode(int code) {
              chatButton.setLoading(false);
              if (code == 401) {
                new Toaster(BratatoApplication.appContext, MessageColor.YELLOW).showMessage(R.string.messages_error_conversation_blocked_2);
              } else {
                super.onCode(code);
              }
            }
          }
      );
    } else {
      startActivity(MessagesActivity.intentForConversation(this, JsonUtils.toJsonText(foundConversation)));
    }
  }

  /**
   * An existing conversation is opened and cached. Without one, the messages screen is opened for
   * the full ad so a new conversation can start, which needs fullAd to be loaded.
   */
  private void onConversationLoaded(final GetConversation response) {
    chatButton.setLoading(false);

    if (response != null && response.getConversation() != null) {
      startActivity(MessagesActivity.intentForConversation(
          this,
          JsonUtils.toJsonText(response.getConversation()))
      );
      ChatManager.INSTANCE.addConversation(response.getConversation());
    } else {
      final GetAd loadedAd = fullAd;
      if (loadedAd != null) {
        startActivity(MessagesActivity.intentForAd(this, loadedAd));
      }
    }
  }

  /**
   * Opens the localized doorstep-delivery info page in the in-app web view.
   */
  private void openDoorstepDeliveryInfo(View button) {
    startActivity(WebViewActivity.createIntent(this, getString(R.string.buy_now_open), AdTextUtils.buildLocalizedUrl("/doorstep-delivery-info?android=true")));
  }

  /**
   * Fetches the safe-buy redirect for the ad with the button spinning, then opens it and logs the
   * tap.
   */
  private void onSafeBuyClicked(View button) {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    safeBuyButton.setLoading(true);
    ApiWrapper.getSafeBuy(simpleAd.getId()).subscribe(
        response -> onSafeBuyLoaded(simpleAd, response),
        new LoadingResetErrorHandler(this)
    );
  }

  private void onSafeBuyLoaded(final SimpleAd simpleAd, final GetSafeBuy safeBuy) {
    UrlLauncher.open(getContext(), safeBuy.getRedirectUrl());
    AnalyticsTracker.trackTap(getScreenName(), "SafeBuy", safeBuy.getRedirectUrl(), simpleAd.getId());
    safeBuyButton.setLoading(false);
  }

  private void openSafeBuyInfo(final View view) {
    startActivity(WebViewActivity.createIntent(getContext(), getString(R.string.ikman_safe_buy), AdTextUtils.getSafeBuyUrl()));
  }

  /**
   * Chat tap: after tracking it takes one of three paths. When chat is ready the config is fetched
   * and the chat opened, with OtpLoginRedirectHandler handling failures. When not ready and signed
   * out, sign-in starts and a combined wait is set up; when signed in, the config is fetched as in
   * the ready case.
   */
  private void onChatClicked(View view) {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    trackContact("Chat", simpleAd);

    String vertical = CategoryRegistry.INSTANCE.getVerticalFor(simpleAd.getCategory().getId());
    ParamValue.ofVertical(vertical);
    ParamValue.ofCategoryId(simpleAd.getCategory().getId());
    ParamValue.ofLocationId(simpleAd.getLocation().getId());
    AnalyticsTracker.trackTap(getScreenName(), "Chat", vertical, simpleAd.getId());

    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.UNIQUE_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.TOTAL_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_TAP_CHAT);
    new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
    new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);

    final SimpleAd shownAd = currentAd;
    if (shownAd != null) {
      WebEngageTracker.trackAdEventWithAttributes(
          WebEngageTracker.AnalyticsEvent.REPLY,
          shownAd.getCategory().getId(),
          currentAd.getLocation().getId(),
          currentAd,
          Arrays.asList(WebEngageTracker.EventAttribute.EVENT_ACTION_CHAT)
      );
    }

    final ChatManager chatManager = ChatManager.INSTANCE;
    if (chatManager.isReady()) {
      ApiWrapper.getChatConfig().subscribe(
          config -> onChatConfigLoaded(simpleAd, config),
          new OtpLoginRedirectHandler(this, simpleAd)
      );
    } else {
      final AccountManager account = AccountManager.INSTANCE;
      if (!account.isLoggedIn()) {
        startActivity(RegisterActivity.newIntentWithTitle(
            this,
            false,
            getString(R.string.conversations_actionbar_title_swap),
            getString(R.string.sign_in_conversations_login_text),
            getString(R.string.sign_in_conversations_login_text),
            getString(R.string.sign_in_conversations_sign_up_text),
            getScreenName()));
        // Opens the chat once the session and the conversations are available after signing in
        if (chatRequest != null) {
          chatRequest.dispose();
        }
        // combineLatest emits only after the session, conversation and unread streams have each
        // emitted once, then on every later emission. onChatAvailable opens the chat once
        // ChatManager is ready and disposes the wait, so the chat opens only once; an earlier wait
        // is disposed first so repeated taps do not stack.
        chatRequest = Observable.combineLatest(
            account.sessionUpdates(),
            chatManager.conversationUpdates(),
            chatManager.unreadUpdates(),
            (first, second, third) -> emptyCombiner((Pair) first, (Pair) second, third)
        )
            .doOnDispose(this::cancelChatRequest)
            .subscribe(success -> onChatAvailable(simpleAd, success),
                new ErrorHandler());
      } else {
        ApiWrapper.getChatConfig().subscribe(
            config -> onChatConfigReady(simpleAd, config),
            new OtpLoginRedirectHandler(this, simpleAd)
        );
      }
    }
  }

  private void onChatAvailable(final SimpleAd simpleAd, final Object success) {
    if (ChatManager.INSTANCE.isReady()) {
      openChat(simpleAd);
      if (chatRequest != null) {
        chatRequest.dispose();
      }
    }
  }

  /**
   * The combined values are not used; only the fact that all three streams have emitted matters,
   * so a constant is returned.
   */
  private static Object emptyCombiner(final Pair response, final Pair response2, final Object whatever) {
    return "";
  }

  private void cancelChatRequest() {
    chatRequest.dispose();
  }

  /**
   * WhatsApp tap: after tracking it uses the first contact-card number, and nothing opens when the
   * card has no numbers.
   */
  private void onWhatsappClicked(View view) {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    trackContact("WhatsApp", simpleAd);

    Integer categoryId = simpleAd.getCategory().getId();
    categoryId.intValue();
    simpleAd.getLocation().getId().intValue();

    String vertical = CategoryRegistry.INSTANCE.getVerticalFor(categoryId);

    AnalyticsTracker.trackTap(getScreenName(), "Whatsapp", simpleAd.getCategory().getName(), simpleAd.getId());

    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.UNIQUE_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.TOTAL_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_TAP_WHATSAPP);
    new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
    new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);

    final SimpleAd shownAd = currentAd;
    if (shownAd != null) {
      WebEngageTracker.trackAdEventWithAttributes(
          WebEngageTracker.AnalyticsEvent.REPLY,
          shownAd.getCategory().getId(),
          currentAd.getLocation().getId(),
          currentAd,
          Arrays.asList(WebEngageTracker.EventAttribute.EVENT_ACTION_WHATSAPP)
      );
    }

    final List<PhoneNumber> contactNumbers = simpleAd.getContactCard().getPhoneNumbers();
    final String number;
    if (contactNumbers != null && !contactNumbers.isEmpty()) {
      number = contactNumbers.get(0).getNumber();
    } else {
      number = null;
    }

    if (number == null) return;

    // Builds the international number by dropping one leading zero and prefixing the country code
    // resource, so 0123456 becomes the code followed by 123456 while 123456 stays whole. The
    // message is the formatted text plus the ad URL, URI-encoded as the text parameter.
    String finalNumber = getString(R.string.country_code_without_plus)
        + (number.startsWith("0") ? number.substring(1) : number);
    String fullUrl = simpleAd.getUrl();

    final String whatsappMessage = StringResources.format(R.string.ad_detail_whatsapp_message, "market", getString(R.string.market)) + fullUrl;
    final String openUrl = "https://wa.me/" + finalNumber + "?text=" + Uri.encode(whatsappMessage);
    UrlLauncher.open(getContext(), openUrl);
  }

  /**
   * Job version of the WhatsApp tap: numbers come from the apply-via data, taking the list if
   * present, else the single number, else nothing happens.
   */
  private void onWhatsappJobClicked(final View whatsappApplyJob) {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    Integer categoryId = simpleAd.getCategory().getId();
    int categoryIdInt = categoryId;
    simpleAd.getLocation().getId().intValue();

    String vertical = CategoryRegistry.INSTANCE.getVerticalFor(categoryId);

    trackContact("WhatsApp", simpleAd);
    AnalyticsTracker.trackTap(getScreenName(), "Whatsapp", String.valueOf(categoryIdInt), simpleAd.getId());

    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.UNIQUE_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.TOTAL_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_TAP_WHATSAPP);
    new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_JOB_TAP_WHATSAPP);
    new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
    new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);

    final SimpleAd shownAd = currentAd;
    if (shownAd != null) {
      WebEngageTracker.trackAdEventWithAttributes(
          WebEngageTracker.AnalyticsEvent.REPLY,
          shownAd.getCategory().getId(),
          currentAd.getLocation().getId(),
          currentAd,
          Arrays.asList(WebEngageTracker.EventAttribute.EVENT_ACTION_WHATSAPP)
      );
    }

    List<String> numbers;
    if (simpleAd.getJob().getApplyVia().hasPhoneNumbers()) {
      numbers = simpleAd.getJob().getApplyVia().getPhoneNumbers();
    } else if (simpleAd.getJob().getApplyVia().getPhoneNumber() != null) {
      numbers = Collections.singletonList(simpleAd.getJob().getApplyVia().getPhoneNumber());
    } else {
      return;
    }

    final String number = numbers.isEmpty() ? null : numbers.get(0);
    if (number == null) return;

    String finalNumber = getString(R.string.country_code_without_plus)
        + (number.startsWith("0") ? number.substring(1) : number);
    String fullUrl = simpleAd.getUrl();

    final String whatsappMessage = StringResources.format(R.string.ad_detail_whatsapp_message_job, "market", getString(R.string.market)) + fullUrl;
    final String openUrl = "https://wa.me/" + finalNumber + "?text=" + Uri.encode(whatsappMessage);
    UrlLauncher.open(getContext(), openUrl);
  }

  /**
   * Shared contact event: item id, parsed price, optional shop id, buy-now flag and the contact
   * type given by the caller.
   */
  final void trackContact(final String type, final SimpleAd simpleAd) {
    Bundle bundle = new Bundle();
    bundle.putString("item_id", simpleAd.getId());
    bundle.putLong("price", AdTrackingUtils.parseCount(simpleAd.getInfo()));

    if (simpleAd.getShop() != null) bundle.putString("shop_id", simpleAd.getShop().getId());
    bundle.putBoolean("buynow", simpleAd.getFeatures().isBuyNow());
    bundle.putString("contact_type", type);
    Analytics2.eventTracker.logEvent("contact", simpleAd.getCategory().getId(), simpleAd.getLocation().getId(), bundle);
  }

  /**
   * Same fields as the view_item event plus the contact type, logged as submit_application.
   */
  private void trackSubmitApplication(final String type, final SimpleAd simpleAd) {
    Bundle bundle = new Bundle();
    bundle.putString("seller_type", simpleAd.getAccount().getTraits().isMember() ? "member" : "private");
    bundle.putBoolean("buynow", simpleAd.getFeatures().isBuyNow());
    bundle.putString("item_id", simpleAd.getId());
    bundle.putString("account_id", AccountManager.INSTANCE.getAccountId());
    bundle.putString("seller_account_id", simpleAd.getAccount().getId());
    if (simpleAd.getShop() != null) bundle.putString("shop_id", simpleAd.getShop().getId());
    bundle.putLong("price", AdTrackingUtils.parseCount(simpleAd.getInfo()));
    bundle.putString("item_name", simpleAd.getTitle());
    bundle.putString("contact_type", type);
    Analytics2.eventTracker.logEvent("submit_application", simpleAd.getCategory().getId(), simpleAd.getLocation().getId(), bundle);
  }

  /**
   * Call tap: collects every contact-card number and shows the phone chooser titled with the
   * contact name. It passes the category and location ids, and the safety tips when the full ad
   * has them, otherwise an empty list.
   */
  private void onPhoneClicked(final View callSeller) {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    trackContact("Call", simpleAd);

    Integer categoryId = simpleAd.getCategory().getId();
    int categoryIdInt = categoryId;
    int locationId = simpleAd.getLocation().getId();

    String vertical = CategoryRegistry.INSTANCE.getVerticalFor(categoryId);

    AnalyticsTracker.trackTap(getScreenName(), "Call", String.valueOf(categoryIdInt), simpleAd.getId());

    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.UNIQUE_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.TOTAL_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_TAP_CALL);
    new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
    new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);

    final SimpleAd shownAd = currentAd;
    if (shownAd != null) {
      WebEngageTracker.trackAdEventWithAttributes(
          WebEngageTracker.AnalyticsEvent.REPLY,
          shownAd.getCategory().getId(),
          currentAd.getLocation().getId(),
          currentAd,
          Arrays.asList(WebEngageTracker.EventAttribute.EVENT_ACTION_CALL)
      );
    }

    List<String> callNumbers = new ArrayList<>();
    for (PhoneNumber phoneNumber : simpleAd.getContactCard().getPhoneNumbers()) {
      callNumbers.add(phoneNumber.getNumber());
    }

    final String dialogTitle = StringResources.format(R.string.ad_detail_call, "name", paginatableAds.getSimpleAd().getContactCard().getName());
    final GetAd loadedAd = fullAd;
    PhoneChooserDialog.newInstance(dialogTitle, categoryIdInt, locationId, callNumbers, loadedAd != null && loadedAd.hasSafetyTips() ? fullAd.getSafetyTips() : new ArrayList<>()).show(getSupportFragmentManager(), "chooser_dialog");
  }

  /**
   * Called with the forms filled in the missing-attribute fragment. The request is built from them
   * and from the loaded jobSeekerProfile, so loadResumeForms must have completed; a successful
   * update then applies through onProfileUpdated.
   */
  public void submitJobApplication(List forms, LoadingButton loadingButton, final String message) {
    updateJobSeekerProfile(jobSeekerProfile.getJobSeekerRequest(forms, missingJobSeekerAttributes, message), loadingButton);
    trackSubmitApplication("submit_application", paginatableAds.getSimpleAd());
  }

  /**
   * Stores the Version header and the profile. If the job asks for missing sections or a resume,
   * the spinner stops and the fragment collecting them is shown; otherwise the profile is sent
   * back unchanged and the apply continues.
   */
  private void onJobSeekerProfileLoaded(LoadingButton loadingButton, final HttpResponse response) {
    apiVersion = response.getHeader("Version");
    final JobSeekerProfileResponse model = response.getModel(JobSeekerProfileResponse.class);
    jobSeekerProfile = new GetJobSeekerProfile(model);

    if (missingJobSeekerAttributes != null && ((missingJobSeekerAttributes.getSections() != null &&
        missingJobSeekerAttributes.getSections().size() != 0) ||
        (missingJobSeekerAttributes.getMandateResume() != null &&
            missingJobSeekerAttributes.getMandateResume()))) {
      loadingButton.setLoading(false);
      showFragment(MissingJobAttributeFragment.newInstance(jobSeekerProfile.getAdFormField(missingJobSeekerAttributes), missingJobSeekerAttributes.getMandateResume()));
    } else {
      updateJobSeekerProfile(jobSeekerProfile.getJobSeekerRequest(), loadingButton);
    }
  }

  /**
   * Sends the profile with the stored version. Success applies to the job; on an error code the
   * button's spinner stops after the default handling.
   */
  public void updateJobSeekerProfile(JobSeekerProfileRequest request, LoadingButton loadingButton) {
    loadingButton.setLoading(true);
    ApiWrapper.updateJobSeekerProfile(request, apiVersion).subscribe(response -> onProfileUpdated(loadingButton, response), new ErrorHandler() {
      @Override
      protected void onCode(int code) {
        super.onCode(code);
        loadingButton.setLoading(false);
      }
    });
  }

  private void onProfileUpdated(LoadingButton loadingButton, HttpResponse response) {
    applyViaDashboard(loadingButton);
  }

  /**
   * True when the job reports missing sections, requires a resume, or the account has no resume at
   * all.
   */
  private boolean isResumeIncomplete() {
    return (missingJobSeekerAttributes != null && ((missingJobSeekerAttributes.getSections() != null &&
        missingJobSeekerAttributes.getSections().size() != 0) ||
        (missingJobSeekerAttributes.getMandateResume() != null &&
            missingJobSeekerAttributes.getMandateResume())))
        || !AccountManager.INSTANCE.hasResume();
  }

  /**
   * After a successful apply it tracks success with the resume completeness, 0 when no profile was
   * loaded, and tracks a resume update when the resume is incomplete. It then clears the missing
   * attributes, closes an open fragment and shows the success dialog, whose choice finishes the
   * screen.
   */
  private void onJobApplied(LoadingButton loadingButton, HttpResponse response) {
    AnalyticsTracker.trackSuccess(getScreenName(), "LocalJobApply", paginatableAds.getSimpleAd().getId(), AccountManager.INSTANCE.getAccountId());
    if (currentAd != null) {
      Map<WebEngageTracker.EventParam, Object> params = new HashMap<>();
      if (jobSeekerProfile != null) {
        params.put(WebEngageTracker.EventParam.RESUME_COMPLETENESS, new Integer(jobSeekerProfile.getProfileCompleteness()));
      } else {
        params.put(WebEngageTracker.EventParam.RESUME_COMPLETENESS, 0);
      }

      WebEngageTracker.trackAdEventWithParams(WebEngageTracker.AnalyticsEvent.APPLY_JOB_SUBMITTED, currentAd.getCategory().getId(), currentAd.getLocation().getId(), currentAd, params);
    }
    if (isResumeIncomplete()) {
      WebEngageTracker.trackEventWithAttribute(WebEngageTracker.AnalyticsEvent.RESUME_UPDATE, WebEngageTracker.EventAttribute.RESUME_UPDATE_FLOW_APPLY_JOB);
    }
    loadingButton.setLoading(false);
    if (missingJobSeekerAttributes != null)
      missingJobSeekerAttributes.clear();
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      onBackPressed();
    }
    ApplySuccessDialog applySuccessDialog = ApplySuccessDialog.newInstance();
    applySuccessDialog.getAnalytics().subscribe(element -> finishWithResult((String) element));
    applySuccessDialog.show(getSupportFragmentManager(), "ApplyViaSuccess");

    new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_REPLY_JOB_SUCCESSFUL_SEND);
  }

  /**
   * UpdateResume also opens the resume screen and BrowseMore returns the category id. Every
   * choice, null included, ends with RESULT_OK and finish.
   */
  private void finishWithResult(String result) {
    if (result != null) {
      Intent data = new Intent();
      if (result.equals("UpdateResume")) {
        startActivity(MyResumeActivity.newIntent(this));
      } else if (result.equals("BrowseMore")) {
        data.putExtra("category_id", paginatableAds.getSimpleAd().getCategory().getId());
      }
      setResult(Activity.RESULT_OK, data);
    } else {
      setResult(Activity.RESULT_OK);
    }
    finish();
  }

  /**
   * Loads the resume forms with the button spinning; the response continues in
   * onJobSeekerProfileLoaded.
   */
  private void loadResumeForms(LoadingButton loadingButton) {
    loadingButton.setLoading(true);
    ApiWrapper.getMyResumeForms().subscribe(
        response -> onJobSeekerProfileLoaded(loadingButton, response),
        new ErrorHandler() {
          @Override
          protected void onCode(int code) {
            super.onCode(code);
            loadingButton.setLoading(false);
          }
        }
    );
  }

  /**
   * Runs after a sign-in made for applying. The owner of the ad never applies, so nothing happens
   * then; otherwise the ad is fetched again to get the missing attributes for the signed-in user.
   */
  private void reloadAd() {
    if (AccountManager.isCurrentAccount(paginatableAds.getSimpleAd().getAccount().getId())) {
      return;
    }

    jobContactApplyButton.setLoading(true);

    ApiWrapper.getAd(paginatableAds.getSimpleAd().getId(), 5).subscribe(
        response -> handleDeeplinkAd(response),
        new ErrorHandler() {
          @Override
          protected void onCode(int code) {
            super.onCode(code);
            jobContactApplyButton.setLoading(false);
          }
        }
    );
  }

  /**
   * Continues the apply started before sign-in with the fresh missing attributes: resume forms
   * first when incomplete, else a direct dashboard apply.
   */
  private void handleDeeplinkAd(final GetAd response) {
    missingJobSeekerAttributes = response.getAd().getJob().getMissingJobSeekerAttributes();

    if (isResumeIncomplete()) {
      loadResumeForms(jobContactApplyButton);
    } else {
      applyViaDashboard(jobContactApplyButton);
    }

    final String verticalName = CategoryRegistry.INSTANCE.getVerticalFor(response.getAd().getCategory().getId());
    ParamValue.ofVertical(verticalName);
    ParamValue.ofCategoryId(response.getAd().getCategory().getId());
    ParamValue.ofLocationId(response.getAd().getLocation().getId());

    new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_JOB_TAP_APPLY_DASHBOARD);
    AnalyticsTracker.trackTap(getScreenName(), "ApplyEmail", verticalName, response.getAd().getId());
  }

  /**
   * The apply tap takes the first route available, in this order: dashboard, which needs a session
   * and otherwise signs in with applyLoginLauncher and continues through reloadAd; email through
   * the reply screen; a single phone number through the chooser; or an external URL dialog.
   */
  private void onApplyClicked(View applyJobButton) {
    SimpleAd simpleAd = paginatableAds.getSimpleAd();
    trackContact("Apply", simpleAd);

    String vertical = CategoryRegistry.INSTANCE.getVerticalFor(simpleAd.getCategory().getId());

    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.UNIQUE_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.TOTAL_BUYERS, simpleAd);
    new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
    new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);

    final SimpleAd shownAd = currentAd;
    if (shownAd != null) {
      WebEngageTracker.trackAdEventWithAttributes(
          WebEngageTracker.AnalyticsEvent.REPLY,
          shownAd.getCategory().getId(),
          currentAd.getLocation().getId(),
          currentAd,
          Arrays.asList(WebEngageTracker.EventAttribute.EVENT_ACTION_APPLY_NOW)
      );
    }

    final SimpleAd.Job.ApplyVia applyVia = simpleAd.getJob().getApplyVia();

    if (applyVia.getDashboard()) {
      if (AccountManager.INSTANCE.isLoggedIn()) {
        if (isResumeIncomplete()) {
          loadResumeForms(jobContactApplyButton);
        } else {
          applyViaDashboard(jobContactApplyButton);
        }
        new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_JOB_TAP_APPLY_DASHBOARD);
        AnalyticsTracker.trackTap(getScreenName(), "ApplyEmail", vertical, simpleAd.getId());
      } else {
        applyLoginLauncher.launch(RegisterActivity.newSignInIntent(this, getScreenName()));
      }
    } else if (applyVia.getEmail() != null) {
      AdReplyJobActivity.startWithAd(this, simpleAd);
    } else if (applyVia.getPhoneNumber() != null) {
      final String dialogTitle = StringResources.format(R.string.ad_detail_job_call, "name", paginatableAds.getSimpleAd().getContactCard().getName());
      int categoryId = simpleAd.getCategory().getId();
      int locationId = simpleAd.getLocation().getId();

      List<String> phoneNumbers = Collections.singletonList(applyVia.getPhoneNumber());
      final GetAd loadedAd = fullAd;
      PhoneChooserDialog.newInstance(dialogTitle, categoryId, locationId, phoneNumbers, loadedAd != null && loadedAd.hasSafetyTips() ? fullAd.getSafetyTips() : new ArrayList<>()).show(getSupportFragmentManager(), "chooser_dialog");

      new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_JOB_TAP_APPLY);
    } else if (applyVia.getUrl() != null) {
      ApplyJobUrlDialog.newInstance(simpleAd.getTitle(), applyVia.getUrl()).show(getSupportFragmentManager(), ACTION_APPLY_URL);
    }
  }

  /**
   * Shows the "see more" action of the local job role when its text is ellipsized or the ad has creatives.
   */
  private void updateDescriptionSeeMore() {
    // The layout is null before the first layout pass, and then nothing changes. If the role text
    // is cut on its last visible line, getEllipsisCount is positive and the link shows; it also
    // shows whenever the ad has creatives.
    Layout layout = aboutRoleView.getLayout();

    if (layout != null) {
      int lines = layout.getLineCount();
      if ((lines > 0 && layout.getEllipsisCount(lines - 1) > 0) || paginatableAds.getSimpleAd().hasCreatives()) {
        ViewUtils.setVisibility(View.VISIBLE, localJobRoleSeeMoreView, localJobRoleSeeMoreSeparator);
      } else {
        ViewUtils.setVisibility(View.GONE, localJobRoleSeeMoreView, localJobRoleSeeMoreSeparator);
      }
    }
  }

  /**
   * Opens the full role text together with the first creative image in gallery size, or with no
   * image.
   */
  private void onSeeMoreRoleClicked(View view) {
    AnalyticsTracker.trackTap(getScreenName(), "SeeMoreRole", paginatableAds.getSimpleAd().getId(), AccountManager.INSTANCE.getAccountId());

    showFragment(SeeMoreFragment.newInstance(
        getString(R.string.ad_detail_about_role), aboutRoleView.getText().toString(),
        currentAd.hasCreatives() ? ImageUrlBuilder.of(currentAd.getCreatives().getBaseUri(), currentAd.getCreatives().getFirstId()).size(ImageSize.GALLERY) :
            null));
  }

  /**
   * Loads two sizes into two views: the cropped list image into the serp view as a quick preview
   * and the details image into the main view. Either success shows the main view and hides
   * progress and preview; either failure shows the retry view. Returning false lets Glide set the
   * image itself.
   */
  private void loadJobImages(Images images) {
    ViewUtils.setVisibility(View.INVISIBLE, jobImageView, jobImageFailedView);
    ViewUtils.setVisibility(View.VISIBLE, jobImageContainer, jobSerpImageView, jobImageProgressView);

    Glide.with(getContext())
        .load(ImageUrlBuilder.of(images.getBaseUri(), images.getFirstId()).cropped(true).size(ImageSize.LIST))
        .apply(new RequestOptions().dontAnimate())
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            jobImageProgressView.setVisibility(View.GONE);
            jobSerpImageView.setVisibility(View.GONE);
            jobImageFailedView.setVisibility(View.VISIBLE);
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            jobImageView.setVisibility(View.VISIBLE);
            jobImageProgressView.setVisibility(View.GONE);
            jobSerpImageView.setVisibility(View.GONE);
            return false;
          }
        }).into(jobSerpImageView);

    Glide.with(getContext())
        .load(ImageUrlBuilder.of(images.getBaseUri(), images.getFirstId()).size(ImageSize.DETAILS))
        .apply(new RequestOptions().dontAnimate())
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            jobImageProgressView.setVisibility(View.GONE);
            jobSerpImageView.setVisibility(View.GONE);
            jobImageFailedView.setVisibility(View.VISIBLE);
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            jobImageView.setVisibility(View.VISIBLE);
            jobImageProgressView.setVisibility(View.GONE);
            jobSerpImageView.setVisibility(View.GONE);
            return false;
          }
        }).into(jobImageView);
  }

  /**
   * Loads the local job image in the list resolution.
   */
  private void loadLocalJobImage(Images image) {
    // Local jobs use only the cropped list-size image; a failure hides the image and progress and
    // leaves the container shown.
    localJobImageView.setVisibility(View.GONE);

    ViewUtils.setVisibility(View.VISIBLE, localJobImageProgress, localJobContainer);

    Glide.with(getContext())
        .load(ImageUrlBuilder.of(image.getBaseUri(), image.getFirstId()).cropped(true).size(ImageSize.LIST))
        .apply(new RequestOptions().dontAnimate())
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
            localJobImageView.setVisibility(View.GONE);
            localJobImageProgress.setVisibility(View.GONE);
            return false;
          }

          @Override
          public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
            localJobImageView.setVisibility(View.VISIBLE);
            localJobImageProgress.setVisibility(View.GONE);
            return false;
          }
        }).into(localJobImageView);
  }

  /**
   * Retry from the failure view loads both job images again.
   */
  private void onJobImageClicked(final View imageLayer) {
    loadJobImages(paginatableAds.getSimpleAd().getImages());
  }

  /**
   * Binds everything that needs the full ad. Local jobs get their own container and hide the
   * timestamps; other ads reveal the sections that setLoadingState hid. Owners also see statistics
   * and lose the promote layout.
   */
  private void bindAd(Ad ad, final List<SimpleAd> similarAds) {
    currentAd = ad;

    if (isLocalJob) {
      missingJobSeekerAttributes = ad.getJob().getMissingJobSeekerAttributes();
      localJobContainer.setVisibility(View.VISIBLE);
      ViewUtils.setVisibility(View.VISIBLE, localJobContainer, aboutRoleContainer);
      ViewUtils.setVisibility(View.GONE, timestampTitleView, timestampView);
    } else {
      localJobContainer.setVisibility(View.GONE);
      ViewUtils.setVisibility(View.VISIBLE, descriptionView, locationView, timestampTitleView, timestampView, mainAdContainer, mainDescriptionContainer);
    }
    bindDescription(ad);
    bindProperties(ad);
    buildGuideReviewSection(ad);
    loadAreaGuide(ad);
    loadProjectReview(ad);
    bindBuyNowPanel(ad);
    bindSimilarAds(similarAds, ad.getShop());
    bindDeadline(ad);
    bindShopLink(ad);
    bindSellerLine(currentAd);
    setupLeadGeneration(ad);
    bindMemberSince(ad);
    bindExploreDsd(ad);
    bindViewCount(ad);
    if (AccountManager.isCurrentAccount(ad.getAccount().getId())) {
      bindStatistics(ad);
      findViewById(R.id.promote_layout).setVisibility(View.GONE);
    }
  }

  /**
   * Rebuilds the property rows on every bind. Local jobs get a location row first, and values
   * matching the web URL pattern are link-coloured and open in a browser; other ads list the
   * properties and then a category row.
   */
  private void bindProperties(Ad ad) {
    LayoutInflater layoutInflater = getLayoutInflater();
    if (isLocalJob) {
      localJobPropertiesContainer.removeAllViews();
      View locationItem = ThemeUtils.inflateWithTheme(getActivity(), layoutInflater)
          .inflate(R.layout.ad_details_local_job_property_item, localJobPropertiesContainer, false);
      ((TextView) locationItem.findViewById(R.id.ad_detail_property_item_title))
          .setText(getString(R.string.ad_detail_job_location) + ": ");
      ((TextView) locationItem.findViewById(R.id.ad_detail_property_item_value))
          .setText(ad.getLocation().getName());
      localJobPropertiesContainer.addView(locationItem);
      for (SimpleAd.PropertyItem item : ad.getProperties()) {
        View propertyView = ThemeUtils.inflateWithTheme(getActivity(), layoutInflater)
            .inflate(R.layout.ad_details_local_job_property_item, localJobPropertiesContainer, false);
        ((TextView) propertyView.findViewById(R.id.ad_detail_property_item_title))
            .setText(item.getLabel() + ": ");
        ((TextView) propertyView.findViewById(R.id.ad_detail_property_item_value))
            .setText(item.getValue());
        if (Patterns.WEB_URL.matcher(item.getValue()).matches()) {
          String value = item.getValue();
          TextView valueView = (TextView) propertyView.findViewById(R.id.ad_detail_property_item_value);
          valueView.setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_link));
          valueView.setOnClickListener(view -> openUrl(value, view));
        }
        localJobPropertiesContainer.addView(propertyView);
      }
    } else {
      propertiesContainer.removeAllViews();
      for (SimpleAd.PropertyItem item : ad.getProperties()) {
        View propertyView = ThemeUtils.inflateWithTheme(getActivity(), layoutInflater)
            .inflate(R.layout.ad_details_local_job_property_item, localJobPropertiesContainer, false);
        ((TextView) propertyView.findViewById(R.id.ad_detail_property_item_title))
            .setText(item.getLabel() + ": ");
        ((TextView) propertyView.findViewById(R.id.ad_detail_property_item_value)).setText(item.getValue());
        propertiesContainer.addView(propertyView);
      }
      View categoryItem = ThemeUtils.inflateWithTheme(getActivity(), layoutInflater)
          .inflate(R.layout.ad_details_local_job_property_item, propertiesContainer, false);
      ((TextView) categoryItem.findViewById(R.id.ad_detail_property_item_title))
          .setText(StringResources.get(R.string.category) + ": ");
      ((TextView) categoryItem.findViewById(R.id.ad_detail_property_item_value))
          .setText(ad.getCategory().getName());
      propertiesContainer.addView(categoryItem);
      propertiesContainer.setVisibility(View.VISIBLE);
    }
  }

  private void openUrl(final String text, final View view) {
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .setData(Uri.parse(!text.startsWith("http") ? "https://" + text : text));
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivity(intent);
    }
  }

  /**
   * For non-local jobs with a deadline, shows the deadline-over text when the yyyy-MM-dd date is
   * before now, otherwise the deadline reformatted as dd-MMM-yyyy. Non-job ads leave the view as
   * it is.
   */
  private void bindDeadline(Ad ad) {
    if (ad.isJob()) {
      String deadline = ad.getJob().getDeadline();
      if (!StringUtils.isEmpty(deadline) && !isLocalJob) {
        jobContactApplyInfoView.setVisibility(View.VISIBLE);
        if (DateUtils.parseDate("yyyy-MM-dd", deadline) < DateUtils.now()) {
          jobContactApplyInfoView.setText(R.string.ad_detail_contact_apply_info_deadline_over);
        } else {
          jobContactApplyInfoView.setText(StringResources.format(R.string.ad_detail_contact_apply_info,
              "date", DateUtils.reformat("yyyy-MM-dd", "dd-MMM-yyyy", ad.getJob().getDeadline())));
        }
      } else {
        jobContactApplyInfoView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Binds what the list item already holds: images, free delivery, price, title, seller line,
   * timestamp, location, ownership-dependent buttons and safe-buy info.
   */
  private void bindAdSummary(SimpleAd simpleAd) {
    bindImages(simpleAd.getImages(), simpleAd.isByFeaturedMember());

    if (simpleAd.hasBuyNowOptions()) {
      freeDeliveryView.setVisibility(simpleAd.getBuyNowOptions().isFreeDelivery() ? View.VISIBLE : View.GONE);
    }

    if (!isJob && simpleAd.getMoney() != null) {
      // A discounted ad shows the discounted price in place of the price
      final boolean hasDiscount = simpleAd.isDiscountedAd() && simpleAd.getMoney().isDiscountAvailable();
      String price;
      if (hasDiscount) {
        price = simpleAd.getMoney().getDiscountedPrice();
      } else {
        price = simpleAd.getMoney().getAmount();
      }

      if (StringUtils.isEmpty(price)) {
        ViewUtils.setVisibility(View.GONE, priceView, discountView);
      } else {
        priceView.setVisibility(View.VISIBLE);
        priceView.setText(AdTextUtils.formatPrice(price));

        if (hasDiscount) {
          final String mrp = simpleAd.getMoney().getMRP();
          final String discountString = StringResources.format(R.string.ad_detail_discount,
              "mrp", mrp,
              "discount", simpleAd.getMoney().getDiscount()
          );

          // The discount text is expected to start with the MRP. Its first mrp.length() characters
          // are struck through, and the colour span starts one character later. With MRP 500,
          // characters 0 to 3 are struck and colouring runs from index 4 to the end.
          final SpannableStringBuilder spannable = new SpannableStringBuilder(discountString);
          final StrikethroughSpan strikeSpan = new StrikethroughSpan();
          final ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(this, R.attr.nineties_red));
          spannable.setSpan(strikeSpan, 0, mrp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannable.setSpan(colorSpan, mrp.length() + 1, discountString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          discountView.setText(spannable);
          ViewUtils.setVisible(discountView, true);
        }
      }

      final String negotiable = simpleAd.getMoney().getNegotiable();
      if (StringUtils.isEmpty(negotiable)) {
        negotiableView.setVisibility(View.GONE);
      } else {
        negotiableView.setVisibility(View.VISIBLE);
        negotiableView.setText(negotiable);
      }
    } else {
      ViewUtils.setVisibility(View.GONE,
          priceView,
          negotiableView);
    }

    // Local jobs replace the generic header with their own title, timestamp and featured badge.
    if (isLocalJob) {
      localJobTitleView.setText(simpleAd.getTitle());
      localJobTimestampView.setText(DateFormatter.format(simpleAd.getDate(), FeatureFlags.INSTANCE.getLocale()));
      ViewUtils.setVisibility(View.GONE, priceView, negotiableView, titleView, timestampView, locationView, mainAdContainer, mainDescriptionContainer);
      ViewUtils.setVisible(localJobContainer, true);
      ViewUtils.setVisible(localJobFeaturedBadge, simpleAd.isByFeaturedMember());
    }

    titleView.setText(simpleAd.getTitle());

    bindSellerLine(simpleAd);

    // The timestamp label depends on whether DateFormatter counts the date as recent.
    if (DateFormatter.isRecent(simpleAd.getDate())) {
      timestampTitleView.setText(getString(R.string.ad_detail_timestamp_title));
    } else {
      timestampTitleView.setText(getString(R.string.ad_detail_sale_by_job_type));
    }
    timestampView.setText(formatTimestamp(simpleAd));
    locationView.setText(StringResources.format(R.string.ad_detail_location,
        "location", simpleAd.getLocation().getName(),
        "area", simpleAd.getArea().getName()));

    if (AccountManager.INSTANCE.isLoggedIn()) {
      if (AccountManager.isCurrentAccount(simpleAd.getAccount().getId())) {
        bindOwnership(AdOwnership.MINE);
      } else {
        bindOwnership(AdOwnership.NOT_MINE);
      }
    } else {
      bindOwnership(AdOwnership.UNKNOWN);
    }

    ViewUtils.setVisible(safeBuyView, simpleAd.isSafeBuyApplicable());
  }

  /**
   * Jobs get a blue toolbar and apply button; other themes keep the layout defaults.
   */
  private void applyCategoryTheme(ThemeHelper.ThemeKind themeKind) {
    if (themeKind == ThemeHelper.ThemeKind.JOBS) {
      ((Toolbar) findViewById(R.id.toolbar))
          .setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
      jobContactApplyButton.setBackgroundResource(R.drawable.background_button_blue);
    }
  }

  /**
   * Applies through the dashboard. Error code 226 is answered with the already-applied toast
   * instead of the default handling.
   */
  private void applyViaDashboard(final LoadingButton contactApplyJob) {
    contactApplyJob.setLoading(true);
    ApiWrapper.applyViaDashBoard(paginatableAds.getSimpleAd().getId()).subscribe(
        response -> onJobApplied(contactApplyJob, response),
        new ErrorHandler() {
          @Override
          protected void onCode(int code) {
            contactApplyJob.setLoading(false);
            if (code == 226) {
              new Toaster(BratatoApplication.appContext, MessageColor.YELLOW).showMessage(R.string.ad_detail_job_already_applied);
            } else {
              super.onCode(code);
            }
          }
        }
    );
  }

  private void onCallClicked(final View callApplyJob) {
    showCallChooser(paginatableAds.getSimpleAd());
  }

  /**
   * Takes the apply-via number list, else the single number, else does nothing; then shows the
   * chooser and tracks the call apply.
   */
  private void showCallChooser(final SimpleAd ad) {
    List<String> callNumbers;
    if (ad.getJob().getApplyVia().hasPhoneNumbers()) {
      callNumbers = ad.getJob().getApplyVia().getPhoneNumbers();
    } else if (ad.getJob().getApplyVia().getPhoneNumber() != null) {
      callNumbers = Collections.singletonList(ad.getJob().getApplyVia().getPhoneNumber());
    } else {
      return;
    }
    final String dialogTitle = StringResources.format(R.string.ad_detail_job_call, "name", paginatableAds.getSimpleAd().getContactCard().getName());
    int categoryId = ad.getCategory().getId();
    int locationId = ad.getLocation().getId();
    final GetAd loadedAd = fullAd;
    PhoneChooserDialog.newInstance(dialogTitle, categoryId, locationId, callNumbers, loadedAd != null && loadedAd.hasSafetyTips() ? fullAd.getSafetyTips() : new ArrayList<>()).show(getSupportFragmentManager(), "chooser_dialog");

    String vertical = CategoryRegistry.INSTANCE.getVerticalFor(ad.getCategory().getId());
    ParamValue.ofVertical(vertical);
    ParamValue.ofCategoryId(ad.getCategory().getId());
    ParamValue.ofLocationId(ad.getLocation().getId());

    AnalyticsTracker.trackTap(getScreenName(), "ApplyPhone", vertical, ad.getId());

    new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
    new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);
    new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_JOB_TAP_APPLY_CALL);

    final SimpleAd shownAd = currentAd;
    if (shownAd != null) {
      WebEngageTracker.trackAdEventWithAttributes(
          WebEngageTracker.AnalyticsEvent.REPLY,
          shownAd.getCategory().getId(),
          currentAd.getLocation().getId(),
          currentAd,
          Arrays.asList(WebEngageTracker.EventAttribute.EVENT_ACTION_APPLY_NOW)
      );
    }

    trackContact("Call", ad);
  }

  /**
   * Only the owner may delete. When the dialog reports a deleted id, the screen returns the ad id
   * in the ad extra with RESULT_OK and finishes.
   */
  private void showDeleteDialog(final SimpleAd ad) {
    if (!AccountManager.isCurrentAccount(ad.getAccount().getId())) {
      return;
    }
    final DeleteAdDialog deleteDialog = DeleteAdDialog.newInstance(ad);
    deleteDialog.getResult().subscribe(
        adId -> returnDeletedAd(ad, (String) adId),
        new ErrorHandler()
    );

    deleteDialog.show(getSupportFragmentManager(), ACTION_DELETE_AD);
  }

  private void returnDeletedAd(SimpleAd ad, String adId) {
    Intent intent = new Intent();
    intent.putExtra("ad", ad.getId());
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Bumped ads show their last bump date instead of the posting date; the leading space separates
   * the date from its label.
   */
  private String formatTimestamp(SimpleAd simpleAd) {
    return " " + DateFormatter.format(simpleAd.getPromotions().isBumpUp() ? simpleAd.getLastBumpUpDate() : simpleAd.getDate(), FeatureFlags.INSTANCE.getLocale());
  }

  private void onSeeAllMemberClicked(View view) {
    openMemberShop();
    Analytics2.eventTracker.logScreen(getScreenName(), "SeeAll_MemberLink");
    AnalyticsTracker.trackTap(getScreenName(), "SeeAll_MemberLink");
  }

  /**
   * A similar ad opens in a new instance with a one-item list, so swiping there has nowhere to go.
   */
  private void onSimilarAdClicked(SimpleAd ad, View view) {
    AnalyticsTracker.trackTap(getScreenName(), "SimilarAd");
    startActivity(AdDetailActivity.newIntent(this, Collections.singletonList(ad), 0));
  }

  private void onVerifiedEmployerInfo(View view) {
    showInfoDialog(getString(R.string.verified_employer_info_title), getString(R.string.verified_employer_info_description));
  }

  private void onVerifiedSellerInfo(View view) {
    showInfoDialog(getString(R.string.verified_seller_info_title), getString(R.string.verified_seller_info_description));
  }

  /**
   * Reuses the description dialog layout to show a title and text, closed by its close view.
   */
  private void showInfoDialog(String title, String description) {
    View view = getLayoutInflater().inflate(R.layout.ad_detail_dialog_description, null);
    Dialog builder = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    builder.setContentView(view);
    TextView descriptionClose = (TextView) view.findViewById(R.id.description_close);
    TextView titleTextView = (BetterTextView) view.findViewById(R.id.ad_detail_dialog_title);
    TextView descriptionTextView = (BetterTextView) view.findViewById(R.id.description_text);
    titleTextView.setText(title);
    descriptionTextView.setText(description);
    descriptionClose.setOnClickListener((View desc) -> builder.dismiss());

    builder.show();
  }

  /**
   * Opens the shop only when the full ad has one; the tap is tracked either way.
   */
  private void openMemberShop() {
    final SimpleAd shownAd = currentAd;
    if (shownAd != null && shownAd.hasShop()) {
      startActivity(ShopDetailActivity.createIntent(this, currentAd.getShop()));
    }
    Analytics2.eventTracker.logScreen(getScreenName(), "Tap_AdDetail_MemberLink");
    AnalyticsTracker.trackTap(getScreenName(), "AdDetail_MemberLink");
  }

  /**
   * Starts a new instance for the next position and finishes this one, with a slide animation that
   * matches the swipe direction.
   */
  private void openNextAd() {
    AnalyticsTracker.trackTap(getScreenName(), "NextAd");
    startActivity(AdDetailActivity.createIntentFor(getContext(), paginatableAds.getNextExtras()));
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    finish();
  }

  private void openPreviousAd() {
    AnalyticsTracker.trackTap(getScreenName(), "PreviousAd");
    startActivity(AdDetailActivity.createIntentFor(getContext(), paginatableAds.getPreviousExtras()));
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    finish();
  }

  /**
   * Public hook to show or hide the whole contact container.
   */
  public void setContactContainerVisible(boolean visible) {
    contactContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Opens the immersive gallery view at the given image.
   *
   * @param imageIndex item/image index
   */
  void openGallery(int imageIndex) {
    // The gallery gets every image id with their base URI as a titled list and starts at the
    // tapped index.
    startActivity(GalleryActivity.createIntent(this, new TitledList(paginatableAds.getSimpleAd().getImages().getIds(), paginatableAds.getSimpleAd().getImages().getBaseUri()), imageIndex));
  }

  /**
   * Shows the view count only when statistics exist and include views. The number is formatted
   * with the app locale and passed to the plural resource, so a count of 1 selects the singular
   * form.
   */
  private void bindViewCount(SimpleAd simpleAd) {
    if (!simpleAd.hasStatistics()) {
      return;
    }

    final Integer viewCount = simpleAd.getStatistics().getViews();

    if (viewCount != null) {
      adViewCountView.setVisibility(View.VISIBLE);
      final String viewCountText = StringResources.plural(R.plurals.ad_detail_statistics_views, viewCount,
          "no_of_views", String.format(FeatureFlags.INSTANCE.getLocale(), "%d", viewCount)
      );
      adViewCountView.setText(viewCountText);
    }
  }

  /**
   * Owner statistics. The title says how many days the ad has been live, or live now for day 0.
   * Views and leads rows appear only for counts above zero, and the separator only when both show.
   * Without statistics, non-paying members get a membership link instead.
   */
  private void bindStatistics(SimpleAd simpleAd) {
    if (simpleAd.getDate() == null) {
      return;
    }
    statisticsLayout.setVisibility(View.VISIBLE);
    final View statisticsContainer = statisticsLayout.findViewById(R.id.ad_detail_statistics_container);
    final TextView views = (TextView) statisticsLayout.findViewById(R.id.ad_detail_statistics_ad_views);
    final TextView leads = (TextView) statisticsLayout.findViewById(R.id.ad_detail_statistics_leads);
    final View leadsSeparator = statisticsLayout.findViewById(R.id.leadsSeparator);
    final TextView title = (TextView) statisticsLayout.findViewById(R.id.ad_detail_statistics_heading);
    final BetterTextView promoteAd = (BetterTextView) statisticsLayout.findViewById(R.id.ad_detail_promote_member);
    // Days since the posting date, parsed with the yyyy-MM-dd'T'HH:mm:ss pattern.
    final int days = DateUtils.daysSince(DateUtils.parseDate("yyyy-MM-dd'T'HH:mm:ss", simpleAd.getDate()));

    if (days > 0) {
      // The number is formatted once and then searched in the plural text so that only it is bold;
      // for 3 days the first 3 in the text is bolded.
      final String numberTemplate = String.format(FeatureFlags.INSTANCE.getLocale(), "%d", Integer.valueOf(days));
      final String text = StringResources.plural(R.plurals.ad_detail_statistics_ad_days, days, "no_of_days", numberTemplate);
      final int start = StringUtils.indexOf(text, numberTemplate);
      final SpannableString daysSpanned = new SpannableString(text);
      daysSpanned.setSpan(new StyleSpan(Typeface.BOLD), start, start + numberTemplate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      title.setText(daysSpanned);
    } else {
      title.setText(R.string.ad_detail_statistics_live_now);
    }

    SimpleAd.Promotions promotions = paginatableAds.getSimpleAd().getPromotions();
    if (promotions.isBumpUp() && promotions.isTopAd() && promotions.isUrgentAd() && promotions.isSpotlight()) {
      promoteAd.setEnabled(false);
    } else {
      promoteAd.setOnClickListener(promoteClickListener);
    }

    if (isJob) {
      leads.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lead_job, 0, 0, 0);
      views.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_view_job, 0, 0, 0);
    }

    if (simpleAd.hasStatistics()) {
      statisticsLayout.findViewById(R.id.adDetailsLeadsTitle).setVisibility(View.VISIBLE);
      Integer viewsCount = simpleAd.getStatistics().getViews();
      Integer leadsCount = simpleAd.getStatistics().getLeads();
      if (viewsCount != null && viewsCount > 0) {
        ViewUtils.setVisibility(View.VISIBLE, views, statisticsContainer);
        final String numberTemplate = String.format(FeatureFlags.INSTANCE.getLocale(), "%d", viewsCount);
        final String viewsText = StringResources.plural(R.plurals.ad_detail_statistics_views, viewsCount, "no_of_views", numberTemplate);
        final SpannableString viewsSpanned = new SpannableString(viewsText);
        final int start = StringUtils.indexOf(viewsText, numberTemplate);
        viewsSpanned.setSpan(new StyleSpan(Typeface.BOLD), start, start + numberTemplate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        views.setText(viewsSpanned);
      }
      if (leadsCount != null && leadsCount > 0) {
        ViewUtils.setVisibility(View.VISIBLE, leads, statisticsContainer);
        final String numberTemplate = String.format(FeatureFlags.INSTANCE.getLocale(), "%d", leadsCount);
        final String leadsText = StringResources.plural(R.plurals.ad_detail_statistics_leads, leadsCount, "no_of_leads", numberTemplate);
        final SpannableString leadsSpanned = new SpannableString(leadsText);
        final int start = StringUtils.indexOf(leadsText, numberTemplate);
        leadsSpanned.setSpan(new StyleSpan(Typeface.BOLD), start, start + numberTemplate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        leads.setText(leadsSpanned);
      }
      if (viewsCount != null && viewsCount > 0 && leadsCount != null && leadsCount > 0) {
        leadsSeparator.setVisibility(View.VISIBLE);
      }
    } else if (!simpleAd.isByPayingMember()) {
      final TextView becomeMember = (TextView) statisticsLayout.findViewById(R.id.ad_detail_statistics_become_member);
      ViewUtils.setVisible(becomeMember, true);
      final String clickable = getString(R.string.ad_detail_statistics_become_member_link);
      final String fullText = StringResources.format(R.string.ad_detail_statistics_become_member, "member_link", clickable);
      final int start = StringUtils.indexOf(fullText, clickable);
      final SpannableString promoteLinkSpanned = new SpannableString(fullText);
      promoteLinkSpanned.setSpan(new ClickableLinkSpan(getContext()) {
        @Override
        public void onClick(View widget) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdTextUtils.buildLocalizedUrl("/membership"))));
        }
      }, start, start + clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      becomeMember.setMovementMethod(LinkMovementMethod.getInstance());
      becomeMember.setText(promoteLinkSpanned);
    }
  }

  /**
   * Three image layouts. Local jobs and other jobs show one image unless low-data mode is on or
   * there are no images, and then fall back to a no-image featured badge. Other ads use the pager,
   * or padding and a badge when there are no images.
   */
  private void bindImages(Images images, boolean featured) {
    if (isLocalJob) {
      ViewUtils.setVisibility(View.GONE, imagesPagerContainer, imagesDivider, jobImageContainer);
      if (!FeatureFlags.INSTANCE.isLowDataMode() && images != null) {
        loadLocalJobImage(images);
        ViewUtils.setVisible(localJobFeaturedBadge, featured);
      } else {
        localJobImageContainer.setVisibility(View.GONE);
        ViewUtils.setVisible(localJobContainer.findViewById(R.id.ad_detail_featured_local_job_no_image), featured);
      }
    } else if (isJob) {
      ViewUtils.setVisibility(View.GONE, imagesPagerContainer, imagesDivider);
      topPanelPadding.setVisibility(View.VISIBLE);
      if (!FeatureFlags.INSTANCE.isLowDataMode() && images != null) {
        loadJobImages(images);
        ViewUtils.setVisible(jobFeaturedBadge, featured);
      } else {
        jobImageContainer.setVisibility(View.GONE);
        ViewUtils.setVisible(mainContainer.findViewById(R.id.ad_detail_featured_badge_no_image), featured);
      }
    } else {
      jobImageContainer.setVisibility(View.GONE);
      if (images == null) {
        ViewUtils.setVisibility(View.GONE, imagesPagerContainer, imagesDivider);
        topPanelPadding.setVisibility(View.VISIBLE);
        ViewUtils.setVisible(mainContainer.findViewById(R.id.ad_detail_featured_badge_no_image), featured);
      } else {
        // Keeps two pages on each side in memory. With several images the counter shows position
        // plus one over the total, so the first of five reads 1 / 5 and updates as pages change.
        imagesPager.setOffscreenPageLimit(2);
        imagesPager.setAdapter(new AdImagesPagerAdapter(getSupportFragmentManager(), images));
        if (images.getIds().size() > 1) {
          imageNumberView.setVisibility(View.VISIBLE);
          imageNumberView.setText(String.format("%d / %d", Integer.valueOf(imagesPager.getCurrentItem() + 1),
              Integer.valueOf(images.getIds().size())));
          imagesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
              imageNumberView.setText(String.format("%d / %d", Integer.valueOf(position + 1),
                  Integer.valueOf(images.getIds().size())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
          });
        } else {
          imageNumberView.setVisibility(View.GONE);
        }
        ViewUtils.setVisibility(View.VISIBLE, imagesPagerContainer, imagesDivider);
        topPanelPadding.setVisibility(View.GONE);
        ViewUtils.setVisible(featuredBadgeView, featured);
      }
    }
  }

  /**
   * Shows the similar ads and the member shop; clears the views of a previously shown ad first.
   */
  private void bindSimilarAds(final List<SimpleAd> similarAds, SimpleShop shop) {
    final LayoutInflater inflater = LayoutInflater.from(this);
    clearSimilarAds();

    final boolean hasAds;
    // Each similar ad becomes an inflated list item that opens its own detail screen; with none,
    // the similar-ads title hides.
    if (similarAds != null && !similarAds.isEmpty()) {
      for (final SimpleAd ad : similarAds) {
        final AdItemView item = (AdItemView) ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(
            R.layout.ad_list_item,
            similarAdsContainer,
            false
        );
        item.bind(ad, false, false, true, true, false);
        item.setOnClickListener(v -> onSimilarAdClicked(ad, v));
        similarAdsContainer.addView(item);
      }
      hasAds = true;
    } else {
      ViewUtils.setVisible(similarAdsTitle, false);
      hasAds = false;
    }

    // The panel shows whenever there is a shop, even with no similar ads; without a shop it shows
    // only when there are ads.
    boolean showPanel = true;
    if (shop != null) {
      shopNameView.setText(shop.getName());

      final FeatureFlags featureFlags = FeatureFlags.INSTANCE;
      if (!featureFlags.isLowDataMode() && shop.hasLogo()) {
        Glide.with(getContext())
            .load(ImageUrlBuilder.of(shop.getLogo().getBaseUri(), shop.getLogo().getId()).cropped(true).size(ImageSize.LIST))
            .apply(new RequestOptions().dontAnimate())
            .into(shopLogoView);

        shopLogoFrame.setVisibility(View.VISIBLE);
      } else {
        shopLogoFrame.setVisibility(View.GONE);
      }

      // The banner starts as a green pattern; once the shop banner image loads, the background
      // changes to the snow_slush colour behind it.
      shopBannerView.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_green));
      shopBannerView.setImageResource(R.drawable.background_pattern_icon);

      if (!featureFlags.isLowDataMode() && shop.hasBanner()) {
        Glide.with(getContext())
            .load(ImageUrlBuilder.of(shop.getBanner().getBaseUri(), shop.getBanner().getId()).size(ImageSize.BANNER))
            .listener(new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
              }

              @Override
              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                shopBannerView.setBackgroundColor(ThemeUtils.resolveThemeAttr(AdDetailActivity.this, R.attr.snow_slush));
                return false;
              }
            }).into(shopBannerView);
      }

      ViewUtils.setVisibility(View.VISIBLE, shopContainer, shopAllAdsView);
    } else {
      ViewUtils.setVisibility(View.GONE, shopContainer, shopAllAdsView);
      similarAdsTitle.setVisibility(View.VISIBLE);
      showPanel = hasAds;
    }

    if (showPanel) {
      similarAdsPanel.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Seller line. Members show the type by member name, with a shop name linked to the shop or a
   * coloured name when there is no shop; non-members show the type by contact name in dark text.
   * Local jobs use their own view and the blue colour, other ads the sale-by view and green.
   * Verified sellers get a badge with an info dialog.
   */
  private void bindSellerLine(SimpleAd simpleAd) {
    ViewUtils.setVisible(priceContainer, true);

    final String typeDefinition = getString(isJob ? R.string.ad_detail_sale_by_job_type
        : AdTypeLabelResolver.getLabelRes(simpleAd.getType(), simpleAd.getCategory().getId().intValue()));

    if (simpleAd.isByPayingMember()) {
      String name;

      if (simpleAd.hasShop()) {
        name = simpleAd.getShop().getName();
      } else {
        name = simpleAd.getContactCard().getName();
      }

      SpannableStringBuilder spannable = new SpannableStringBuilder(StringResources.format(R.string.ad_detail_type_by_member,
          "type", typeDefinition,
          "member_name", name));

      // The name's range is found by indexOf in the formatted text, so it marks the first place
      // the name occurs.
      final int nameStart = spannable.toString().indexOf(name);
      final int nameEnd = name.length() + nameStart;

      if (isLocalJob) {
        bindAuthorizedDealer(localJobMemberIcon, localJobAuthorizedTextView, simpleAd);
        ViewUtils.setVisible(saleByMemberView, false);
        ViewUtils.setVisible(localJobMemberView, true);

        if (simpleAd.hasShop()) {
          final ClickableLinkSpan clickableLinkSpan = new ClickableLinkSpan(getContext(), true);
          clickableLinkSpan.setClickListener(this::onLocalJobShopClicked);
          spannable.setSpan(clickableLinkSpan, nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          localJobMemberView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
          spannable.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_blue)),
              nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        localJobMemberView.setText(spannable);
      } else {
        ViewUtils.setVisible(saleByMemberView, true);
        ViewUtils.setVisible(localJobMemberView, false);
        bindAuthorizedDealer(nonJobMemberIcon, nonJobAuthorizedTextView, simpleAd);

        if (simpleAd.hasShop()) {
          final ClickableLinkSpan clickableLinkSpan = new ClickableLinkSpan(getContext());
          clickableLinkSpan.setClickListener(this::onShopClicked);
          spannable.setSpan(clickableLinkSpan, nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          saleByMemberView.setText(spannable);
          saleByMemberView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
          spannable.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_green)),
              nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          saleByMemberView.setText(spannable);
        }
      }
    } else {
      SpannableStringBuilder spannable = new SpannableStringBuilder(
          StringResources.format(R.string.ad_detail_type_by_name,
              "type", typeDefinition,
              "name", simpleAd.getContactCard().getName()));

      if (isLocalJob) {
        ViewUtils.setVisible(saleByMemberView, false);
        ViewUtils.setVisible(localJobMemberView, true);
        localJobMemberView.setText(spannable);
        localJobMemberView.setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_dark));
        ViewUtils.setVisible(saleByMemberView, false);
      } else {
        ViewUtils.setVisible(saleByMemberView, true);
        ViewUtils.setVisible(localJobMemberView, false);
        saleByMemberView.setText(spannable);
        saleByMemberView.setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_dark));
      }
    }

    boolean verified = simpleAd.isVerified();

    if (verified && isLocalJob) {
      ViewUtils.setVisibility(View.VISIBLE, localJobVerifiedView, localJobVerifiedInfoIcon);
      localJobVerifiedInfoIcon.setOnClickListener(this::onVerifiedEmployerInfo);
    } else if (verified) {
      ViewUtils.setVisibility(View.VISIBLE, nonJobVerifiedView, nonJobVerifiedInfoIcon);
      nonJobVerifiedInfoIcon.setOnClickListener(this::onVerifiedSellerInfo);
    }
  }

  /**
   * A zero badge id from AdIcons means no membership badge, and then the icon and the authorized
   * text both hide. Otherwise the icon shows, and the text only for authorized dealers.
   */
  private void bindAuthorizedDealer(ImageView memberIcon, TextView authorizedTextView, SimpleAd simpleAd) {
    int badgeType = AdIcons.getMembershipBadge(simpleAd);
    if (badgeType != 0) {
      ViewUtils.setVisible(memberIcon, true);
      memberIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), badgeType));
      ViewUtils.setVisible(authorizedTextView, simpleAd.isByAuthorizedDealer());
    } else {
      ViewUtils.setVisibility(View.GONE, memberIcon, authorizedTextView);
    }
  }

  /**
   * Calendar.MONTH is zero-based, so January reaches monthName as 0; the year is written as a
   * plain integer.
   */
  private void bindMemberSince(Ad ad) {
    if (ad.isByPayingMember() && ad.getMembershipDetails() != null && ad.getMembershipDetails().hasMemberSince()) {
      Calendar paidSinceCalendar = DateParser.parse(ad.getMembershipDetails().getPaidMemberSince());
      String displayMonth = DateFormatter.monthName(paidSinceCalendar.get(Calendar.MONTH));
      String year = Integer.toString(paidSinceCalendar.get(Calendar.YEAR));
      String memberSince = StringResources.format(R.string.ad_detail_member_since, "month", displayMonth, "year", year);

      if (isLocalJob) {
        localJobMemberSinceView.setText(memberSince);
        ViewUtils.setVisible(localJobMemberSinceView, true);
      } else {
        memberSinceView.setText(memberSince);
        ViewUtils.setVisible(memberSinceView, true);
      }
    } else {
      ViewUtils.setVisible(memberSinceView, false);
      ViewUtils.setVisible(localJobMemberSinceView, false);
    }
  }

  /**
   * Both description views get the same text. With creatives, the short description is limited to
   * two lines and a creative preview loads.
   */
  private void bindDescription(Ad ad) {
    descriptionView.setText(ad.getDescription());
    aboutRoleView.setText(ad.getDescription());

    if (ad.hasCreatives()) {
      descriptionView.setMaxLines(2);
      ViewUtils.setVisible(creativePreviewView, true);
      Glide.with(getContext())
          .load(ImageUrlBuilder.of(ad.getCreatives().getBaseUri(), ad.getCreatives().getFirstId()).size(ImageSize.CREATIVE))
          .into(creativePreviewView);
    }

    // After layout, text longer than six lines or buy-now info clamps the description to six lines
    // with an ending ellipsis and shows see more, which opens the full dialog. The listener
    // removes itself only in that case, so short texts are checked again on later layouts.
    descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      private void openDescription(Ad ad, View view) {
        showDescriptionDialog(ad);
      }

      @Override
      public void onGlobalLayout() {
        boolean hasBuyNowInfo = ad.getFeatures().isBuyNow() && ad.hasBuyNowInfo();
        boolean isLongText = descriptionView.getLineCount() > 6;

        if (hasBuyNowInfo || isLongText) {
          seeMoreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right_grey, 0);
          descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          ViewUtils.setVisibility(View.VISIBLE, seeMoreView, seeMoreDivider);
          descriptionView.setMaxLines(6);
          descriptionView.setEllipsize(TextUtils.TruncateAt.END);
          descriptionView.invalidate();
          seeMoreView.setOnClickListener(view -> openDescription(ad, view));
        }
      }
    });
  }

  /**
   * The buy-now panel names who protects the buyer: the app name with a truck icon for the
   * leads-and-fulfillment service, the shop name as a link to the shop, or else the contact name.
   */
  private void bindBuyNowPanel(Ad ad) {
    if (ad.getFeatures().isBuyNow()) {
      buyNowPanel.findViewById(R.id.view_pay_online);
      final BetterTextView fulfillmentView = (BetterTextView) buyNowPanel.findViewById(R.id.buy_now_fulfillment);
      buyNowPanel.findViewById(R.id.buy_now_view_divider);
      ViewUtils.setVisible(buyNowPanel, true);
      if (ad.getBuyNowOptions().getServiceType() == SimpleAd.ServiceType.LEADS_AND_FULFILLMENT) {
        fulfillmentView.setText(StringResources.formatStyled(R.string.buy_now_buyer_protection, "user",
            getString(R.string.app_name)));
        fulfillmentView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_truck, 0, 0);
      } else if (ad.hasShop()) {
        final String name = ad.getShop().getName();
        final String text = StringResources.format(R.string.buy_now_buyer_protection, "user", name);
        final SpannableString spannable = new SpannableString(text);
        final int start = text.indexOf(name);
        final int end = name.length() + start;
        spannable.setSpan(new ClickableLinkSpan(getContext()) {
          @Override
          public void onClick(View widget) {
            openMemberShop();
          }

          @Override
          public void updateDrawState(TextPaint paint) {
            // Keeps the link styling of ClickableLinkSpan but turns fake bold off for the shop
            // name.
            super.updateDrawState(paint);
            paint.setFakeBoldText(false);
          }
        }, start, end, 0);
        fulfillmentView.setMovementMethod(LinkMovementMethod.getInstance());
        fulfillmentView.setText(spannable);
        fulfillmentView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_prod_shop, 0, 0);
      } else {
        fulfillmentView.setText(StringResources.formatStyled(R.string.buy_now_buyer_protection, "user",
            ad.getContactCard().getName()));
        fulfillmentView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_prod_shop, 0, 0);
      }
    } else {
      ViewUtils.setVisible(buyNowPanel, false);
    }
  }

  /**
   * Jobs hide the buyer buttons; local jobs show the email, call and WhatsApp apply buttons
   * according to the data, and other jobs show WhatsApp when a number exists plus the apply
   * button. Buy-now ads show buy, and either a single contact-seller button when both phone and
   * chat exist or separate call, WhatsApp and chat buttons. Safe-buy ads show contact seller and
   * safe buy; the rest show call and WhatsApp for phone numbers and chat when enabled.
   */
  private void bindContactButtons() {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    final ContactCard contactCard = simpleAd.getContactCard();
    if (isJob) {
      ViewUtils.setVisibility(View.GONE, contactSellerButton, buyButton, callButton, chatButton, safeBuyButton, whatsappButton);
      final boolean hasPhone = simpleAd.getJob().getApplyVia().hasPhoneNumbers()
          || simpleAd.getJob().getApplyVia().getPhoneNumber() != null;
      if (isLocalJob) {
        ViewUtils.setVisible(emailApplyButton, simpleAd.getJob().getApplyVia().hasDashboardEmail());
        ViewUtils.setVisible(callApplyButton, hasPhone);
        ViewUtils.setVisible(whatsappApplyButton, hasPhone);
      } else {
        ViewUtils.setVisible(whatsappButton, hasPhone);
        final View button = whatsappButton;
        if (button != null && button.getParent() instanceof LinearLayout) {
          ViewGroup.LayoutParams layoutParams = whatsappButton.getLayoutParams();
          if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            // Width 0 with a weight makes the LinearLayout size the button by its 0.825 weight
            // relative to its siblings' weights.
            params.width = 0;
            params.weight = 0.825F;
            whatsappButton.setLayoutParams(params);
          }
        }
        ViewUtils.setVisible(jobContactApplyButton, true);
        ViewUtils.setVisible(jobContactApplyContainer, true);
      }
    } else if (paginatableAds.getSimpleAd().getFeatures().isBuyNow()) {
      ViewUtils.setVisibility(View.GONE, jobContactApplyContainer, callApplyButton, emailApplyButton, safeBuyButton, whatsappApplyButton);
      ViewUtils.setVisible(buyButton, true);
      if (contactCard.getPhoneNumbers() != null && !contactCard.getPhoneNumbers().isEmpty()
          && contactCard.isChatEnabled()) {
        ViewUtils.setVisibility(View.GONE, callButton, chatButton, whatsappButton);
        ViewUtils.setVisible(contactSellerButton, true);
      } else {
        ViewUtils.setVisible(contactSellerButton, false);
        ViewUtils.setVisible(callButton, contactCard.getPhoneNumbers() != null && !contactCard.getPhoneNumbers().isEmpty());
        ViewUtils.setVisible(whatsappButton, contactCard.getPhoneNumbers() != null && !contactCard.getPhoneNumbers().isEmpty());
        ViewUtils.setVisible(chatButton, contactCard.isChatEnabled());
      }
    } else if (simpleAd.isSafeBuyApplicable()) {
      ViewUtils.setVisibility(View.GONE, buyButton, jobContactApplyContainer, callApplyButton, whatsappApplyButton, emailApplyButton, callButton, chatButton, whatsappButton);
      ViewUtils.setVisibility(View.VISIBLE, contactSellerButton, safeBuyButton);
    } else {
      ViewUtils.setVisibility(View.GONE, contactSellerButton, buyButton, jobContactApplyContainer, callApplyButton, whatsappApplyButton, emailApplyButton, safeBuyButton);
      callButton.setVisibility(contactCard.getPhoneNumbers() != null && !contactCard.getPhoneNumbers().isEmpty() ? View.VISIBLE : View.GONE);
      whatsappButton.setVisibility(contactCard.getPhoneNumbers() != null && !contactCard.getPhoneNumbers().isEmpty() ? View.VISIBLE : View.GONE);
      chatButton.setVisibility(contactCard.isChatEnabled().booleanValue() ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Only for buy-now categories. A placeholder token is formatted into the sentence and then
   * covered by a drawable span, so the icon appears where the token sits.
   */
  private void bindExploreDsd(Ad ad) {
    if (!ad.isBuyNowCategory()) {
      ViewUtils.setVisible(exploreDsdPanel, false);
      return;
    }

    final TextView serpDescription = (TextView) exploreDsdPanel.findViewById(R.id.ad_detail_explore_dsd_text);
    final View exploreDsd = exploreDsdPanel.findViewById(R.id.ad_detail_explore_dsd);
    final String iconPlaceholder = "ICON_DOORSTEP_DELIVERY";

    final String dsdDescription = StringResources.format(
        ad.getFeatures().isBuyNow() ? R.string.explore_dsd_great_deals : R.string.explore_dsd_safe_delivery,
        "doorstep_delivery",
        iconPlaceholder
    );

    final SpannableStringBuilder spannable = new SpannableStringBuilder(dsdDescription);
    final int startOfDrawable = dsdDescription.indexOf(iconPlaceholder);
    spannable.setSpan(new DrawableImageSpan(getContext(), R.drawable.icon_dsd_serp), startOfDrawable, startOfDrawable + iconPlaceholder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    serpDescription.setText(spannable);
    ViewUtils.setVisible(exploreDsdPanel, true);
    exploreDsd.setOnClickListener(this::onDsdLandingClicked);
  }

  /**
   * Opens the doorstep landing tab of the main screen and closes this one.
   */
  private void onDsdLandingClicked(final View view) {
    startActivity(MainActivity.createTabIntent(getContext(), AdPageType.DSD_LANDING_PAGE));
    finish();
  }

  /**
   * The see-all link appears only for ads with a shop.
   */
  private void bindShopLink(final Ad ad) {
    if (!ad.hasShop()) {
      return;
    }

    ViewUtils.setVisible(shopAllAdsView, true);
    shopAllAdsView.setOnClickListener(this::onSeeAllMemberClicked);
  }

  private void onShopClicked(final View view) {
    openMemberShop();
  }

  private void onLocalJobShopClicked(final View view) {
    openMemberShop();
  }

  /**
   * Tracks the contact tap with the ask-seller action, then opens the contact seller dialog.
   */
  private void onContactSellerClicked(View contactSeller) {
    final SimpleAd simpleAd = paginatableAds.getSimpleAd();
    trackContact("ContactSeller", simpleAd);
    String vertical = CategoryRegistry.INSTANCE.getVerticalFor(simpleAd.getCategory().getId());
    AnalyticsTracker.trackTap(getScreenName(), "ContactSeller", vertical, simpleAd.getId());
    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.UNIQUE_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.TOTAL_BUYERS, simpleAd);
    new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_BUY_NOW_TAP_CONTACT_SELLER);
    new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
    new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);

    final SimpleAd shownAd = currentAd;
    if (shownAd != null) {
      WebEngageTracker.trackAdEventWithAttributes(
          WebEngageTracker.AnalyticsEvent.REPLY,
          shownAd.getCategory().getId(),
          currentAd.getLocation().getId(),
          currentAd,
          Arrays.asList(WebEngageTracker.EventAttribute.EVENT_ACTION_ASK_SELLER)
      );
    }

    openContactSeller();
  }

  /**
   * Shows the contact seller dialog; waits for the full ad when it is not loaded yet.
   */
  private void openContactSeller() {
    final GetAd loadedAd = fullAd;

    // Without the full ad, the button spins and the dialog opens when adRepository emits; an error
    // code stops the spinner.
    if (loadedAd == null) {
      contactSellerButton.setLoading(true);
      adRepository.subscribe(
          this::onContactAdLoaded,
          new ErrorHandler() {
            @Override
            protected void onCode(int code) {
              super.onCode(code);
              contactSellerButton.setLoading(false);
            }
          }
      );
    } else {
      ContactSellerDialog.newInstance(loadedAd).show(getSupportFragmentManager(), "contact_seller");
    }
  }

  private void onContactAdLoaded(GetAd ad) {
    ContactSellerDialog.newInstance(ad).show(getSupportFragmentManager(), "contact_seller");
    contactSellerButton.setLoading(false);
  }
}
