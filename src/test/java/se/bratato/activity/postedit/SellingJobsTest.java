/*
 * Drives the app's selling screens under Robolectric against a FakeBackend rule that answers HTTP
 * routes with canned JSON and records the requests made to it. The @Before method loads categories
 * and locations for every test, and most tests then log in through logIn before building a screen
 * with Robolectric.buildActivity. Each test clicks views and then checks the request bodies the
 * backend recorded, the intents the screen started, toasts, dialogs or the text shown. A screen
 * that hands off to another is followed by building the next activity from the intent the first
 * one started, and results travel back through receiveResult. Shared helpers open the post-ad form
 * up to its contact step, count the listed phone numbers, lay a window out at a fixed size and
 * click views by their text.
 */
package se.bratato.activity.postedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;

import app.category.CategoryRegistry;
import app.location.LocationRepository;

import json.JsonUtils;

import se.bratato.activity.BuyNowActivity;
import se.bratato.activity.PromotionActivity;
import se.bratato.activity.RejectionActivity;
import se.bratato.activity.SellFastActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.activity.account.AccountAdsSubsetActivity;
import se.bratato.activity.account.MyAdsActivity;
import se.bratato.activity.account.MyMembershipActivity;
import se.bratato.api.models.response.AdProducts;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.UpsellPackages;
import se.bratato.dialog.PostConfirmedAdConfirmationDialog;
import se.bratato.models.ProductFlow;
import se.bratato.mvvm.view.activity.LocationPickerActivity;
import se.bratato.mvvm.view.activity.MembershipPurchaseActivity;
import se.bratato.mvvm.view.activity.OnlineMembershipPurchaseActivity;
import se.bratato.mvvm.view.activity.PostAdLocationActivity;
import se.bratato.mvvm.view.activity.PostAdV2Activity;
import se.bratato.mvvm.view.activity.PromotionConfigurationActivity;
import se.bratato.testing.FakeBackend;
import se.bratato.widget.MyAdsPanel;

/**
 * The selling jobs: post, edit, manage, promote and pay for ads, check out and see the membership, with the
 * backend answered on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SellingJobsTest {

    /**
     * A JUnit rule, so it is set up around each test. answer registers a reply for a request line,
     * optionally with a status code. requestsTo returns the bodies sent to a request line, and
     * tests read the first with get(0). An answer registered without a query still serves a
     * request that carries one: the upsell and phone verification tests register bare paths and
     * then look the requests up with their queries.
     */
    @Rule
    public final FakeBackend backend = new FakeBackend();

    private static final String AD = "{\"id\": \"ad1\", \"title\": \"Old bike\", \"slug\": \"old-bike-1\", \"status\": \"published\","
            + " \"category\": {\"id\": 12, \"name\": \"Bicycles\"}, \"location\": {\"id\": 2, \"name\": \"Gulshan\"},"
            + " \"area\": {\"id\": 1, \"name\": \"Dhaka\"}, \"date\": \"2026-12-01T10:00:00+06:00\", \"promotions\": {}, \"features\": {}, \"account\": {\"id\": \"acc1\"}}";

    /**
     * The account holds one verified phone number. That is why the contact step lists exactly one
     * number and why posted bodies carry 01711111111. The phone verification test appends a second
     * number by replacing the closing "}]}" of the numbers array, which occurs once in this
     * string.
     */
    private static final String ACCOUNT = "{\"id\": \"acc1\", \"login\": {\"email\": \"s@example.com\"}, \"profile\":"
            + " {\"name\": \"Sam\"}, \"recent_phone_numbers\": [{\"number\": \"01711111111\", \"verified\": true}]}";

    /** An urgent bundle for a week, paid online. */
    private static final String PRODUCTS = "{\"checkout_params_v2\": {\"processors\": [{\"key\": \"card\", \"type\": \"online\"}]},"
            + " \"products\": {\"promotions\": [{\"kind\": \"urgent_bundle\", \"variants\": [{\"amount\": 500, \"count\": 1,"
            + " \"currency\": \"Tk\", \"duration\": 168, \"translated_amount\": \"500\", \"variant_identifier\": \"ub7\"}]}]}}";

    /** The categories and locations, loaded as the start loads them. */
    @Before
    public void loadReferenceData() {
        // Vehicles (10) has Bicycles (12) as a child. 12 is the category every post-ad form route
        // is fetched for, as in /post_ad_forms/12/2/for_sale.
        backend.answer("GET /v1/categories", "{\"categories\": [{\"id\": 10, \"name\": \"Vehicles\", \"slug\": \"vehicles\","
                + " \"ad_types\": [\"for_sale\"], \"children\": [12]}, {\"id\": 12, \"name\": \"Bicycles\", \"slug\": \"bicycles\","
                + " \"ad_types\": [\"for_sale\"]}, {\"id\": 1, \"name\": \"Jobs\", \"slug\": \"jobs\", \"ad_types\": [\"for_sale\"]}]}");
        // Dhaka (1) has Gulshan (2) as a child. The location picker test clicks these two names in
        // that order, and the post forms use location 2.
        backend.answer("GET /v1/locations", "{\"groups\": [{\"name\": \"Divisions\", \"items\": [{\"location\": 1, \"emphasize\": false}]}],"
                + " \"locations\": [{\"id\": 1, \"name\": \"Dhaka\", \"slug\": \"dhaka\","
                + " \"children\": [2]}, {\"id\": 2, \"name\": \"Gulshan\", \"slug\": \"gulshan\"}]}");
        // Subscribing starts the loads; the emitted values are not used here, only the registries'
        // state afterwards.
        CategoryRegistry.INSTANCE.getCategoriesObservable().subscribe();
        LocationRepository.INSTANCE.getRequest().subscribe();
        // Tests go on only once both registries resolve the category and location ids that AD and
        // the forms refer to.
        assertTrue(FakeBackend.await(() -> CategoryRegistry.INSTANCE.getCategoryById(12) != null
                && LocationRepository.INSTANCE.getLocationById(2) != null));
    }

    /** Logs in the way the sign-in screens do: a session from POST /sessions. */
    private void logIn() {
        // The session reply embeds ACCOUNT, so the logged-in account is acc1 with its single
        // verified number.
        backend.answer("POST /v1/sessions", "{\"account\": " + ACCOUNT + ", \"session\": {\"token\": \"tok1\"}}");
        backend.answer("GET /v1/account", "{\"account\": " + ACCOUNT + "}");
        // Both handlers are empty, so a failed login shows up only as the assertion below, whose
        // message includes every request the backend recorded.
        AccountManager.INSTANCE.createSession("s@example.com", "secret").subscribe(o -> { }, e -> { });
        assertTrue("not logged in: " + backend.requests, FakeBackend.await(AccountManager.INSTANCE::isLoggedIn));
    }

    /**
     * The published list's totals report two rejected ads while listing only one published ad. The
     * rejected count feeds the header panel, whose click opens the rejected subset.
     */
    @Test
    public void myAdsListsPublishedAdsAndOpensRejectedOnes() {
        logIn();
        // total.rejected is 2 here. That is the number the header panel is expected to show,
        // independent of the one ad in the list.
        backend.answer("GET /v1/ads?state=published", "{\"ads\": [" + AD + "], \"pagination\": {},"
                + " \"total\": {\"published\": 1, \"rejected\": 2}}");
        final MyAdsActivity activity = Robolectric.buildActivity(MyAdsActivity.class,
                MyAdsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final ListView list = activity.findViewById(R.id.swipe_list_view);
        // The adapter counts the header views too, so a count above the header count means the ad
        // row has arrived.
        assertTrue(FakeBackend.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount()));

        // Adapter position 0 is the header row. Its MyAdsPanel carries the rejected total.
        final MyAdsPanel rejected = (MyAdsPanel) list.getAdapter().getView(0, null, list).findViewById(R.id.user_ads_header_panel);
        assertEquals(2, rejected.getCount());
        assertEquals(View.VISIBLE, rejected.getVisibility());
        rejected.performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountAdsSubsetActivity.class.getName(), next.getComponent().getClassName());
        // The extra is compared with the JSON form of the enum, so the list screen passes the
        // subset status as a JSON string.
        assertEquals(JsonUtils.toJson(SimpleAd.Status.REJECTED), next.getStringExtra("BUNDLE_TYPE"));
    }

    /**
     * The republish call fails with 422 and error_key account_over_limit. The reply also lists the
     * blocked ad with its membership details, which the notice must use.
     */
    @Test
    public void republishOverTheMembershipLimitExplainsTheLimit() {
        logIn();
        backend.answer("GET /v1/ads?state=republish_eligible", "{\"ads\": [" + AD + "], \"pagination\": {}, \"total\": {\"republish\": 1}}");
        // The error body's ads array carries the title and membership details. The notice below is
        // expected to start with that title, Old bike.
        backend.answer("PUT /v1/ads/state/republish", 422, "{\"error\": {\"error_code\": 422, \"error_key\": \"account_over_limit\"},"
                + " \"ads\": [{\"title\": \"Old bike\", \"membership_details\": {\"level\": \"plus\", \"name\": \"Vehicles\"}}]}");
        final AccountAdsSubsetActivity activity = Robolectric.buildActivity(AccountAdsSubsetActivity.class,
                AccountAdsSubsetActivity.newIntent(RuntimeEnvironment.getApplication(), SimpleAd.Status.REPUBLISH)).setup().get();
        final ListView list = activity.findViewById(R.id.subset_ads_list_view);
        // Waits until the republish button exists in a list row, meaning the eligible ad is shown.
        assertTrue(FakeBackend.await(() -> list.findViewById(R.id.subset_republish) != null));
        list.findViewById(R.id.subset_republish).performClick();

        final TextView notice = activity.findViewById(R.id.subset_ads_notification_message);
        // The notice is checked for the highlighted membership-limit wording first, and then for
        // the ad title at its start.
        assertTrue(FakeBackend.await(() -> notice.getText().toString().contains(activity.getString(R.string.my_ads_republish_plus_fail_high_light))));
        assertTrue(notice.getText().toString(), notice.getText().toString().startsWith("Old bike"));
        // The PUT body must name the ad being republished by its id, ad1.
        final String body = backend.requestsTo("PUT /v1/ads/state/republish").get(0);
        assertTrue(body, body.contains("ad1"));
    }

    /** Logs in, opens the post-ad form of a category with a title field as the location screen does, fills it in. */
    private PostAdV2Activity openContactStep() {
        // Every caller needs a session, since the contact step lists the account's phone numbers.
        logIn();
        // The form has one required title field of 5 to 50 characters. "Red bicycle" is 11
        // characters, inside that range, so Next accepts it.
        backend.answer("GET /v1/post_ad_forms/12/2/for_sale", "{\"ad_form\": {\"fields\": [{\"key\": \"title\", \"type\": \"title\","
                + " \"label\": \"Title\", \"required\": true, \"minimum_length\": 5, \"maximum_length\": 50}]}}");
        // Category 12, location 2 and ad type for_sale make up the form route
        // /post_ad_forms/12/2/for_sale answered above.
        final PostAdV2Activity activity = Robolectric.buildActivity(PostAdV2Activity.class, PostAdV2Activity.Companion
                .createIntentForCategory(RuntimeEnvironment.getApplication(), 12, 2, "for_sale")).setup().get();
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.textValue) != null));

        ((TextView) activity.findViewById(R.id.textValue)).setText("Red bicycle");
        // The title is the form's only field, so Next leads straight to the contact step.
        activity.findViewById(R.id.textNext).performClick();
        // One number, the verified one from ACCOUNT.
        assertTrue(FakeBackend.await(() -> phoneCount(activity) == 1));
        return activity;
    }

    /** The phone numbers the contact step lists for the ad. */
    private static int phoneCount(final Activity activity) {
        // The container exists only once the contact step is in the layout.
        final ViewGroup numbers = activity.findViewById(R.id.dynamicPhoneNumber);
        // Returns -1 while the container is absent, so an await on a count such as 1 cannot pass
        // before the step appears, and "not shown" stays distinct from "shown with no numbers"
        // (0).
        return numbers == null ? -1 : numbers.getChildCount();
    }

    /**
     * Posting a filled form sends the title and contact number, then opens the confirmation dialog
     * activity. After the form's delay, the form finishes with RESULT_OK.
     */
    @Test
    public void postAdSendsTheFilledFormAndConfirms() {
        final PostAdV2Activity activity = openContactStep();
        // The reply includes a pick_up_code alongside the created ad.
        backend.answer("POST /v1/ads", "{\"ad\": " + AD + ", \"pick_up_code\": \"p1\"}");
        activity.findViewById(R.id.postAd).performClick();

        assertTrue(FakeBackend.await(() -> !backend.requestsTo("POST /v1/ads").isEmpty()));
        final String body = backend.requestsTo("POST /v1/ads").get(0);
        // The body must carry both the typed title and the account's verified number.
        assertTrue(body, body.contains("Red bicycle") && body.contains("01711111111"));
        // The confirmation is started only after the POST reply arrives, hence the await before
        // the class check.
        assertTrue(FakeBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(PostConfirmedAdConfirmationDialog.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the form closes after its short delay with success, so the location step closes too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Reached only after the main looper has run five seconds of posted work.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * A measurement typed as "." and then "5" gives ".5", that is 0.5. That lies inside the
     * field's 0 to 100 range, so Next must accept it and show the contact step.
     */
    @Test
    public void postAdMeasurementTypedFromItsDecimalPointGoesOnToTheContactStep() {
        logIn();
        // One required measurement field, range 0 to 100, with a single unit.
        backend.answer("GET /v1/post_ad_forms/12/2/for_sale", "{\"ad_form\": {\"fields\": [{\"key\": \"size\", \"type\": \"measurement\","
                + " \"label\": \"Size\", \"required\": true, \"minimum\": 0, \"maximum\": 100, \"units\": [{\"key\": \"acre\", \"label\": \"acres\"}]}]}}");
        final PostAdV2Activity activity = Robolectric.buildActivity(PostAdV2Activity.class, PostAdV2Activity.Companion
                .createIntentForCategory(RuntimeEnvironment.getApplication(), 12, 2, "for_sale")).setup().get();
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.measurementValue) != null));

        final TextView value = activity.findViewById(R.id.measurementValue);
        // The field is set to the bare decimal point first, and the digit is appended after it, so
        // the input arrives the way a user would type it.
        value.setText(".");
        value.append("5");
        activity.findViewById(R.id.measurementNext).performClick();
        assertTrue(FakeBackend.await(() -> phoneCount(activity) == 1));
    }

    /**
     * A 422 from POST /ads must produce the generic post/edit failure toast. No screen may be
     * started and the form must not finish.
     */
    @Test
    public void postAdRefusedByTheBackendShowsTheFailureAndStaysOnTheForm() {
        final PostAdV2Activity activity = openContactStep();
        backend.answer("POST /v1/ads", 422, "{\"message\": \"Unprocessable\"}");
        activity.findViewById(R.id.postAd).performClick();

        final String failure = activity.getString(R.string.error_post_edit_ad_failure);
        // The toast's view is cast to TextView to read its text and compare it with the failure
        // string.
        assertTrue(FakeBackend.await(() -> ShadowToast.getLatestToast() != null
                && failure.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())));
        // peek rather than get, so the check does not consume an intent; null means nothing was
        // started.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * Adding a new number requests a code, shows the code input, then sends phone and code
     * together. On success the contact step lists two numbers.
     */
    @Test
    public void newPhoneNumberIsVerifiedWithTheSentCode() {
        final PostAdV2Activity activity = openContactStep();
        // The 202 reply sets otp_length to 4, which matches the 4-digit code entered below.
        backend.answer("GET /v1/verifications/phone/verification", 202, "{\"otp_length\": 4}");
        activity.findViewById(R.id.addAnotherNumber).performClick();
        ((TextView) activity.findViewById(R.id.phoneNumberInput)).setText("01722222222");
        activity.findViewById(R.id.addButton).performClick();
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.otpInput).getVisibility() == View.VISIBLE));
        // The number travels as the phone query parameter, and exactly one code request is made.
        assertEquals(1, backend.requestsTo("GET /v1/verifications/phone/verification?phone=01722222222").size());

        // The verify reply returns the account with the new number added as verified. The contact
        // step's list grows from this account, not from the typed input.
        backend.answer("POST /v1/verifications/phone/verify", "{\"account\": " + ACCOUNT.replace("}]}", "}, {\"number\":"
                + " \"01722222222\", \"verified\": true}]}") + "}");
        ((TextView) activity.findViewById(R.id.otpInput)).setText("1234");
        activity.findViewById(R.id.verifyButton).performClick();
        // Two numbers: the original one from ACCOUNT and the one just verified.
        assertTrue(FakeBackend.await(() -> phoneCount(activity) == 2));
        final String body = backend.requestsTo("POST /v1/verifications/phone/verify").get(0);
        // Phone and code must appear as JSON fields of the verify body.
        assertTrue(body, body.contains("\"phone\":\"01722222222\"") && body.contains("\"code\":\"1234\""));
    }

    /**
     * Editing ad1 loads its form with the title prefilled and sends a PUT to that ad, not a new
     * POST. The My ads screen underneath then reloads its list.
     */
    @Test
    public void editAdSendsTheKeptValuesToTheAd() {
        logIn();
        // The title field arrives with data.value "Old bike", which the review screen must show
        // without any typing.
        backend.answer("GET /v1/edit_ad_forms/ad1", "{\"ad\": " + AD + ", \"ad_form\": {\"fields\": [{\"key\": \"title\","
                + " \"type\": \"title\", \"label\": \"Title\", \"required\": true, \"data\": {\"value\": \"Old bike\"}}]}}");
        backend.answer("PUT /v1/ads/ad1", "{\"ad\": " + AD + "}");
        backend.answer("GET /v1/ads?state=published", "{\"ads\": [" + AD + "], \"pagination\": {}, \"total\": {\"published\": 1}}");
        // My ads is built and left open, so its reload after the edit shows up as a second
        // published-list request.
        Robolectric.buildActivity(MyAdsActivity.class, MyAdsActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        // createAdIntent takes the ad id, so the form loads /edit_ad_forms/ad1 rather than a
        // category form.
        final PostAdV2Activity activity = Robolectric.buildActivity(PostAdV2Activity.class,
                PostAdV2Activity.createAdIntent(RuntimeEnvironment.getApplication(), "ad1")).setup().get();
        // the review shows the ad's values; done goes on to the contact details, which send the edit
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.adTitle) != null));
        assertEquals("Old bike", ((TextView) activity.findViewById(R.id.adTitle)).getText().toString());
        // Done on the review goes on to the contact step, as the await below checks.
        activity.findViewById(R.id.done).performClick();
        assertTrue(FakeBackend.await(() -> phoneCount(activity) == 1));
        activity.findViewById(R.id.postAd).performClick();

        assertTrue(FakeBackend.await(() -> !backend.requestsTo("PUT /v1/ads/ad1").isEmpty()));
        final String body = backend.requestsTo("PUT /v1/ads/ad1").get(0);
        // The kept title and the account's number must both reach the edit request.
        assertTrue(body, body.contains("Old bike") && body.contains("01711111111"));
        // An edit must never create a new ad.
        assertTrue(backend.requestsTo("POST /v1/ads").isEmpty());
        // My ads, open below the edit, loads its ads again
        assertTrue(FakeBackend.await(() -> backend.requestsTo("GET /v1/ads?state=published").size() > 1));
    }

    /**
     * From the contact step, Review shows the ad summary, and Back returns to the numbers.
     */
    @Test
    public void postAdReviewShowsTheAdTypeAndGoesBackToTheNumbers() {
        final PostAdV2Activity activity = openContactStep();
        activity.findViewById(R.id.review).performClick();
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.adSaleBy) != null));
        // The label combines the ad type's text with the name of category 12.
        assertEquals("For sale - Bicycles", ((TextView) activity.findViewById(R.id.adSaleBy)).getText().toString());
        // Back from the review must bring the contact step back with its one number.
        activity.findViewById(R.id.back).performClick();
        assertTrue(FakeBackend.await(() -> phoneCount(activity) == 1));
    }

    /**
     * Deleting from My ads asks for a reason in a dialog and sends it in the DELETE body. A 500
     * reply must show the unknown-error toast.
     */
    @Test
    public void deleteAdFromMyAdsSendsTheReasonAndReportsAFailure() {
        logIn();
        backend.answer("GET /v1/ads?state=published", "{\"ads\": [" + AD + "], \"pagination\": {}, \"total\": {\"published\": 1}}");
        // The delete fails with status 500 and an empty JSON body.
        backend.answer("DELETE /v1/ads/ad1", 500, "{}");
        final MyAdsActivity activity = Robolectric.buildActivity(MyAdsActivity.class,
                MyAdsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final ListView list = activity.findViewById(R.id.swipe_list_view);
        assertTrue(FakeBackend.await(() -> list.findViewById(R.id.delete_ad) != null));
        list.findViewById(R.id.delete_ad).performClick();
        assertTrue(FakeBackend.await(() -> ShadowDialog.getLatestDialog() != null));
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reason list item at index 7 is the one whose key is changed_my_mind, as the body
        // check below requires.
        shadowOf(dialog).clickOnItem(7);
        // The positive button confirms the chosen reason and sends the request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // For a 500 the expected toast is the unknown-error string, not the post/edit failure
        // text.
        final String failure = activity.getString(R.string.error_unknown_error);
        assertTrue(FakeBackend.await(() -> ShadowToast.getLatestToast() != null
                && failure.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())));
        final String body = backend.requestsTo("DELETE /v1/ads/ad1").get(0);
        assertTrue(body, body.contains("\"reason\":\"changed_my_mind\""));
    }

    /**
     * A rejected ad shows its reasons with the moderator note. Its edit button opens the edit
     * screen for that ad and closes the rejection screen. Neither a login nor the backend is used.
     */
    @Test
    public void rejectionShowsTheReasonsAndOpensTheEdit() {
        // The rejection, with one reason and a note, is spliced into AD in front of its promotions
        // key, and the result is parsed straight into a SimpleAd.
        final SimpleAd ad = (SimpleAd) JsonUtils.fromJson(AD.replace("\"promotions\"",
                "\"rejection\": {\"reasons\": [\"TOO_VAGUE\"], \"note\": \"Say which model.\"}, \"promotions\""), SimpleAd.class);
        final RejectionActivity activity = Robolectric.buildActivity(RejectionActivity.class,
                RejectionActivity.newIntent(RuntimeEnvironment.getApplication(), ad)).setup().get();
        final TextView reason = activity.findViewById(R.id.activity_rejection_panel).findViewById(R.id.rejection_reasons_item_text);
        // The reasons text ends with the note from the rejection.
        assertTrue(reason.getText().toString(), reason.getText().toString().endsWith("Say which model."));

        activity.findViewById(R.id.activity_rejection_edit).performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        // The edit screen is named with its class from this package, and it receives the ad id as
        // the adId extra.
        assertEquals(PostEditAdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ad1", next.getStringExtra("adId"));
        // The rejection screen finishes as soon as it hands over to the edit.
        assertTrue(activity.isFinishing());
    }

    /**
     * The promotion screen lists the ad's products with continue disabled. Choosing one enables
     * continue, which opens checkout carrying the chosen product indexes.
     */
    @Test
    public void promoteAdOffersTheAdsProductsAndChecksOutTheChosenOne() {
        logIn();
        // PRODUCTS offers one urgent bundle variant, so one product row is expected.
        backend.answer("GET /v1/ads/ad1/available_products", PRODUCTS);
        final SimpleAd ad = (SimpleAd) JsonUtils.fromJson(AD, SimpleAd.class);
        final PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class,
                PromotionActivity.createDeeplinkIntent(RuntimeEnvironment.getApplication(), ad, false)).setup().get();
        final ViewGroup products = activity.findViewById(R.id.promotion_product_container_ll);
        final View proceed = activity.findViewById(R.id.promotion_continue_button);
        assertTrue(FakeBackend.await(() -> products.getChildCount() == 1));
        // Continue stays disabled until a product row is chosen.
        assertFalse(proceed.isEnabled());

        products.getChildAt(0).performClick();
        assertTrue(proceed.isEnabled());
        proceed.performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppCheckoutActivity.class.getName(), next.getComponent().getClassName());
        // The urgent bundle index is 0, its only variant, and the bump-up index is -1, meaning
        // none. Each getIntExtra default differs from the value asserted, so both extras must have
        // been set explicitly.
        assertEquals(0, next.getIntExtra("EXTRAS_URGENT_BUNDLE_INDEX", -1));
        assertEquals(-1, next.getIntExtra("EXTRAS_BUMP_UP_AD_INDEX", 0));
    }

    /**
     * Checkout posts the chosen products and opens the returned payment page. The payment host's
     * failure link leads to a failed confirmation with retry. Paying again and following the
     * success link leads to a confirmation that fetches the payment and lists the paid promotion.
     */
    @Test
    public void checkoutOpensThePaymentPageAndShowsThePaymentResult() {
        logIn();
        // The checkout reply gives a payment code and the page URL that the web view must be
        // opened with.
        backend.answer("POST /v1/checkout", "{\"payment_code\": \"pc1\", \"redirect_url\": \"https://pay.example/pc1\"}");
        // The payment pc1 is paid and holds one urgent bundle, so the confirmation lists one
        // promotion.
        backend.answer("GET /v1/checkout/payment/pc1", "{\"payment\": {\"code\": \"pc1\", \"state\": \"paid\", \"amount\": 500,"
                + " \"products\": {\"promotions\": [{\"kind\": \"urgent_bundle\", \"variant\": {\"amount\": 500, \"currency\": \"Tk\","
                + " \"duration\": 168, \"translated_amount\": \"500\"}}]}}}");
        // The ad id is changed to ad2. The body check below looks for the slug and the variant,
        // not the id.
        final SimpleAd ad = (SimpleAd) JsonUtils.fromJson(AD.replace("ad1", "ad2"), SimpleAd.class);
        // as the promotion screen goes on with an urgent bundle chosen
        final Activity promotion = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes the parsed PRODUCTS, an empty map and the PROMOTION flow, together with the index
        // arguments as given.
        AppCheckoutActivity.launch(promotion, ad, ad.getId(), -1, -1, -1, -1, 0,
                (AdProducts) JsonUtils.fromJson(PRODUCTS, AdProducts.class), new HashMap<>(), ProductFlow.PROMOTION);
        // The checkout screen is built from the intent that launch started.
        final AppCheckoutActivity checkout = Robolectric.buildActivity(AppCheckoutActivity.class,
                shadowOf(promotion).getNextStartedActivity()).setup().get();
        final View pay = checkout.findViewById(R.id.listing_fee_checkout_continue);
        // A product is already chosen by the launch arguments, so pay is enabled at once.
        assertTrue(pay.isEnabled());
        pay.performClick();

        // the backend gives the payment page of the chosen products
        assertTrue(FakeBackend.await(() -> shadowOf(checkout).peekNextStartedActivity() != null));
        final Intent page = shadowOf(checkout).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The payment page receives the checkout reply's redirect URL as its webUrl extra.
        assertEquals("https://pay.example/pc1", page.getStringExtra("webUrl"));
        final String body = backend.requestsTo("POST /v1/checkout").get(0);
        // The checkout body names the ad by its slug and the product by its variant identifier
        // ub7.
        assertTrue(body, body.contains("old-bike-1") && body.contains("ub7"));

        // the payment host's failure link: the confirmation says so and offers to try again
        final AppCheckoutConfirmationActivity failed = Robolectric.buildActivity(AppCheckoutConfirmationActivity.class, returnFromThePaymentPage(
                checkout, page, "https://pay.example/payments/checkout/fail?payment_code=pc1&origin=bratato-android")).setup().get();
        // The failure link shows the failed title and the retry button, and hides the success
        // title.
        assertTrue(failed.findViewById(R.id.listing_fee_payment_failed_title).isShown());
        assertTrue(failed.findViewById(R.id.btn_retry).isShown());
        assertFalse(failed.findViewById(R.id.listing_fee_payment_success_title).isShown());

        // paid again, the page loads the payment host's success link: the confirmation asks the backend for the payment
        pay.performClick();
        // Paying again sends another checkout and starts another payment page.
        assertTrue(FakeBackend.await(() -> shadowOf(checkout).peekNextStartedActivity() != null));
        // The success link is handled the same way, through the page and back into checkout.
        final Intent result = returnFromThePaymentPage(checkout, shadowOf(checkout).getNextStartedActivity(),
                "https://pay.example/payments/checkout/success?payment_code=pc1&origin=bratato-android");
        // After the success link, checkout starts the confirmation screen.
        assertEquals(AppCheckoutConfirmationActivity.class.getName(), result.getComponent().getClassName());
        final AppCheckoutConfirmationActivity confirmation = Robolectric.buildActivity(AppCheckoutConfirmationActivity.class,
                result).setup().get();
        // Filled once the confirmation's GET for payment pc1 returns, with one row for the one
        // paid promotion.
        final ViewGroup paid = confirmation.findViewById(R.id.listing_fee_promotion_container);
        assertTrue(FakeBackend.await(() -> paid.getChildCount() == 1));
        // The review text is the boosted-ad message for a paid promotion.
        assertEquals(confirmation.getString(R.string.ad_has_been_boosted),
                ((TextView) confirmation.findViewById(R.id.listing_fee_checkout_review_text)).getText().toString());
        // A paid result hides both the failure title and the retry button.
        assertFalse(confirmation.findViewById(R.id.listing_fee_payment_failed_title).isShown());
        assertFalse(confirmation.findViewById(R.id.btn_retry).isShown());
    }

    /** The payment page loads the payment host's return link; the checkout gets the page's result and starts what follows. */
    private static Intent returnFromThePaymentPage(final Activity checkout, final Intent page, final String link) {
        // The web screen is built from the intent checkout started, so it receives the payment
        // URL.
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        final WebView webView = web.findViewById(R.id.web_view);
        // The web view client must claim the payment host's link by returning true, which is where
        // the web screen sets its result.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        // The web screen's result code and data are handed back to checkout as the result of the
        // page intent it started.
        shadowOf(checkout).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // Returns the screen checkout starts in response: the confirmation for both links in the
        // test above.
        return shadowOf(checkout).getNextStartedActivity();
    }

    /**
     * My membership lists the shop header with its monthly ad views and a row per subscription.
     * The list's name combines the membership name with its level.
     */
    @Test
    public void myMembershipShowsTheSubscriptionShopAndStatistics() {
        logIn();
        // One active plus subscription to the Vehicles membership.
        backend.answer("GET /v1/account/subscriptions", "{\"subscriptions\": [{\"level\": \"plus\", \"status\": \"active\","
                + " \"starts_at\": \"2026-12-01T00:00:00\", \"expire_at\": \"2027-01-31T00:00:00\","
                + " \"membership\": {\"key\": \"vehicles\", \"name\": \"Vehicles\"}}]}");
        backend.answer("GET /v1/account/shop", "{\"shop\": {\"id\": \"s1\", \"name\": \"Sam's Bikes\", \"slug\": \"sams-bikes\"}}");
        // 120 ad views for the current month. The header must show this count first, followed by a
        // line break.
        backend.answer("GET /v1/account/stats", "{\"ad_views\": {\"current_month\": 120}, \"updated_at\": \"2026-12-10T10:00:00\"}");
        final MyMembershipActivity activity = Robolectric.buildActivity(MyMembershipActivity.class,
                MyMembershipActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final ListView list = activity.findViewById(R.id.my_subscriptions_list);
        // With one subscription, a shop and stats, the adapter reaches four rows. The test reads
        // row 0 as the header and row 2 as the subscription.
        assertTrue(FakeBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));

        final View row = list.getAdapter().getView(2, null, list);
        // The row shows the membership name, then the level, separated by a space.
        assertEquals("Vehicles plus", ((TextView) row.findViewById(R.id.my_subscription_name)).getText().toString());
        final View header = list.getAdapter().getView(0, null, list);
        assertEquals("Sam's Bikes", ((TextView) header.findViewById(R.id.my_subscriptions_shop_name)).getText().toString());
        final TextView views = header.findViewById(R.id.my_subscriptions_views_current_month_count);
        // The count comes first, then a newline, then whatever label follows.
        assertTrue(views.getText().toString(), views.getText().toString().startsWith("120\n"));
    }

    /**
     * Pay now on a pending-payment ad first asks for the ad's upsell packages. With none offered,
     * it requests the listing fee product and opens the promotion screen with it.
     */
    @Test
    public void payListingFeeOfAnAdAsksForItsProductsAndOpensThem() {
        logIn();
        backend.answer("GET /v1/ads?state=pending_payment", "{\"ads\": [" + AD + "], \"pagination\": {}, \"total\": {\"pending_payment\": 1}}");
        // An empty membership_packages list is the case that skips the membership offer.
        backend.answer("GET /v1/product/upsell_packages", "{\"membership_packages\": []}");
        // The upsell reply carries a listing fee with variant lf30, which must reach the promotion
        // screen.
        backend.answer("POST /v1/product/upsell", "{\"products\": {\"listing_fee\": {\"amount\": 300, \"currency\": \"Tk\","
                + " \"translated_amount\": \"300\", \"variant_identifier\": \"lf30\"}}}");
        final AccountAdsSubsetActivity activity = Robolectric.buildActivity(AccountAdsSubsetActivity.class,
                AccountAdsSubsetActivity.newIntent(RuntimeEnvironment.getApplication(), SimpleAd.Status.PENDING_PAYMENT)).setup().get();
        final ListView list = activity.findViewById(R.id.subset_ads_list_view);
        // Waits for the pay-now button in the pending ad's row.
        assertTrue(FakeBackend.await(() -> list.findViewById(R.id.subset_pay_now) != null));

        list.findViewById(R.id.subset_pay_now).performClick();
        // no membership is offered for the ad, so its listing fee is asked for and offered on the promotion screen
        assertTrue(FakeBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The packages request carries the ad id as its ad_id query.
        assertEquals(1, backend.requestsTo("GET /v1/product/upsell_packages?ad_id=ad1").size());
        final String body = backend.requestsTo("POST /v1/product/upsell").get(0);
        // The upsell body names the ad by its id.
        assertTrue(body, body.contains("\"ad_id\":\"ad1\""));
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), next.getComponent().getClassName());
        // The products travel as a bundle extra, read back through JsonUtils.fromBundle.
        final AdProducts products = JsonUtils.fromBundle(next.getBundleExtra("EXTRAS_AD_PRODUCTS"), AdProducts.class);
        assertEquals("lf30", products.getProducts().getListingFee().getVariantIdentifier());
    }

    /**
     * With membership packages on offer, Pay now opens the membership purchase screen with the
     * recommended package preselected. Continue then requests that package and opens the promotion
     * screen in the online membership flow.
     */
    @Test
    public void buyMembershipForAnAdAsksForTheRecommendedPackage() {
        logIn();
        backend.answer("GET /v1/ads?state=pending_payment", "{\"ads\": [" + AD + "], \"pagination\": {}, \"total\": {\"pending_payment\": 1}}");
        // recommended is premium_vehicles, the second of the two packages. The continue click
        // below makes no choice, so the request shows what was preselected.
        backend.answer("GET /v1/product/upsell_packages", "{\"recommended\": \"premium_vehicles\", \"listing_fee_package\": {\"key\":"
                + " \"listing_fee\", \"variant_identifier\": \"lf30\"}, \"membership_packages\": [{\"key\": \"plus_vehicles\","
                + " \"level\": \"plus\", \"variant_identifier\": \"plus3m\", \"translated_amount\": \"3,000\"}, {\"key\":"
                + " \"premium_vehicles\", \"level\": \"premium\", \"variant_identifier\": \"premium3m\", \"translated_amount\": \"7,500\"}]}");
        // The reply describes the plus package. The test only checks the request body and the next
        // screen, not what the reply contains.
        backend.answer("POST /v1/product/upsell", "{\"products\": {\"membership_package\": {\"amount\": 3000, \"currency\": \"Tk\","
                + " \"translated_amount\": \"3,000\", \"variant_identifier\": \"plus3m\", \"level\": \"plus\"}}}");
        final AccountAdsSubsetActivity ads = Robolectric.buildActivity(AccountAdsSubsetActivity.class,
                AccountAdsSubsetActivity.newIntent(RuntimeEnvironment.getApplication(), SimpleAd.Status.PENDING_PAYMENT)).setup().get();
        final ListView list = ads.findViewById(R.id.subset_ads_list_view);
        assertTrue(FakeBackend.await(() -> list.findViewById(R.id.subset_pay_now) != null));
        list.findViewById(R.id.subset_pay_now).performClick();
        assertTrue(FakeBackend.await(() -> shadowOf(ads).peekNextStartedActivity() != null));
        final Intent offer = shadowOf(ads).getNextStartedActivity();
        // Packages on offer lead to the membership purchase screen rather than straight to the
        // promotion screen.
        assertEquals(MembershipPurchaseActivity.class.getName(), offer.getComponent().getClassName());

        // the screen has the ad and its packages; the recommended membership, listed second, is chosen at first
        final MembershipPurchaseActivity activity = Robolectric.buildActivity(MembershipPurchaseActivity.class, offer).setup().get();
        // The screen keeps running with the ad and packages passed in the intent.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.continueButton).performClick();
        assertTrue(FakeBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        final String body = backend.requestsTo("POST /v1/product/upsell").get(0);
        // The body must name the recommended package key and its variant premium3m, which shows
        // the recommended package was chosen without a click.
        assertTrue(body, body.contains("\"ad_id\":\"ad1\"") && body.contains("\"package_type\":\"premium_vehicles\"") && body.contains("premium3m"));
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), next.getComponent().getClassName());
        // The product flow is passed as a bundle and must be ONLINE_MEMBERSHIP.
        assertEquals(ProductFlow.ONLINE_MEMBERSHIP, JsonUtils.fromBundle(next.getBundleExtra("EXTRAS_PRODUCT_FLOW"), ProductFlow.class));
    }

    /** Sell fast (SellFastActivity, which nothing in the app starts yet) opens from its own intent with its title. */
    @Test
    public void sellFastScreenOpens() {
        // Built with neither a login nor backend answers.
        final SellFastActivity activity = Robolectric.buildActivity(SellFastActivity.class,
                SellFastActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The title set by the screen must equal the sell_fast_title string.
        assertEquals(activity.getString(R.string.sell_fast_title), activity.getTitle().toString());
    }

    /** Measures and lays out the screen as its window does when it is drawn. */
    private static void draw(final Activity activity) {
        // Layout is run on the decor view, so the whole window is measured, not just the content.
        final View root = activity.getWindow().getDecorView();
        // Exact 480 by 800 pixel specs give every view a size. Views such as RecyclerView create
        // their item views only after layout, so tests call this before looking up item holders or
        // clicking by text.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Clicks the first view under root that shows the text. */
    private static boolean clickText(final View root, final String text) {
        // contentEquals compares against a CharSequence, so styled text matches by its characters
        // alone.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // performClick returns false when the view has no click listener. A matching but
            // unclickable view therefore does not end the search, and the caller goes on to the
            // next sibling.
            return root.performClick();
        }
        // Depth-first and in child order; the loop runs only when root is a ViewGroup.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        // No clickable view under root shows the text.
        return false;
    }

    /**
     * The location step opens the picker, where Dhaka and then Gulshan are clicked. The picker's
     * result comes back, and Next opens the post-ad form for location 2.
     */
    @Test
    public void postAdLocationStepPicksTheAreaAndGoesOnToTheForm() {
        logIn();
        // Ad type for_sale, category 12 and a null last argument, as passed here.
        final PostAdLocationActivity step = Robolectric.buildActivity(PostAdLocationActivity.class, PostAdLocationActivity.Companion
                .createIntent(RuntimeEnvironment.getApplication(), "for_sale", 12, null)).setup().get();
        // Laid out first so that the change-location view can be clicked.
        draw(step);
        step.findViewById(R.id.changeLocationTv).performClick();
        final Intent pick = shadowOf(step).getNextStartedActivity();
        final LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        draw(picker);
        // Dhaka is a first-level location, so clicking it opens its children's list rather than
        // finishing the picker.
        assertTrue(clickText(picker.getWindow().getDecorView(), "Dhaka"));
        // The second-level list appears only after the first click.
        assertTrue(FakeBackend.await(() -> picker.findViewById(R.id.locationL2Rv) != null));
        // Laid out again so that the newly shown second-level rows exist to be found by text.
        draw(picker);
        // Gulshan has no children, so choosing it finishes the picker with a result.
        assertTrue(clickText(picker.getWindow().getDecorView(), "Gulshan"));
        assertTrue(FakeBackend.await(picker::isFinishing));

        // The picker's result is delivered to the step as the result of the pick intent.
        shadowOf(step).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        step.findViewById(R.id.locationNextTv).performClick();
        final Intent form = shadowOf(step).getNextStartedActivity();
        assertEquals(PostAdV2Activity.class.getName(), form.getComponent().getClassName());
        // The form receives Gulshan's id, 2, as the locationId extra.
        assertEquals(2, form.getIntExtra("locationId", 0));
    }

    /**
     * Description and price fields, each filled with a valid value, lead on to the image step.
     * Each step is laid out once shown, and the test passes if nothing throws.
     */
    @Test
    public void postAdDescriptionPriceAndImageStepsOpenAndDraw() {
        logIn();
        // Description needs 10 to 500 characters and price 1 to 100000. The form also declares
        // max_images, as the photo test's form does, and both forms go on to the image step.
        // openContactStep's form declares none and goes straight to the numbers.
        backend.answer("GET /v1/post_ad_forms/12/2/for_sale", "{\"ad_form\": {\"fields\": [{\"key\": \"description\","
                + " \"type\": \"description\", \"label\": \"Description\", \"required\": true, \"minimum_length\": 10, \"maximum_length\": 500},"
                + " {\"key\": \"price\", \"type\": \"money\", \"label\": \"Price\", \"required\": true, \"minimum\": 1,"
                + " \"maximum\": 100000, \"currencies\": [{\"key\": \"BDT\", \"label\": \"Tk\"}]}],"
                + " \"enhancements\": {\"max_images\": 5}}}");
        final PostAdV2Activity activity = Robolectric.buildActivity(PostAdV2Activity.class, PostAdV2Activity.Companion
                .createIntentForCategory(RuntimeEnvironment.getApplication(), 12, 2, "for_sale")).setup().get();
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.descriptionValue) != null));
        draw(activity);
        ((TextView) activity.findViewById(R.id.descriptionValue)).setText("A red bicycle, hardly ridden, with new tyres.");
        activity.findViewById(R.id.descriptionNext).performClick();
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.moneyValue) != null));
        draw(activity);
        ((TextView) activity.findViewById(R.id.moneyValue)).setText("5000");
        activity.findViewById(R.id.moneyNext).performClick();
        // The image step follows the last field.
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.imagePreview) != null));
        draw(activity);
    }

    /**
     * A photo chosen once from the gallery is uploaded exactly once, and its image id appears
     * exactly once in the posted ad.
     */
    @Test
    public void postAdPhotoPickedOnceIsUploadedAndSentOnce() throws Exception {
        logIn();
        backend.answer("GET /v1/post_ad_forms/12/2/for_sale", "{\"ad_form\": {\"fields\": [{\"key\": \"title\", \"type\": \"title\","
                + " \"label\": \"Title\", \"required\": true, \"minimum_length\": 5, \"maximum_length\": 50}],"
                + " \"enhancements\": {\"max_images\": 5}}}");
        // Every upload gets the image id img1, so a second upload or a repeated reference would
        // show up as a repeated id.
        backend.answer("POST /v1/images", "{\"image\": {\"id\": \"img1\", \"width\": 8, \"height\": 8}}");
        backend.answer("POST /v1/ads", "{\"ad\": " + AD + ", \"pick_up_code\": \"p1\"}");
        final PostAdV2Activity activity = Robolectric.buildActivity(PostAdV2Activity.class, PostAdV2Activity.Companion
                .createIntentForCategory(RuntimeEnvironment.getApplication(), 12, 2, "for_sale")).setup().get();
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.textValue) != null));
        ((TextView) activity.findViewById(R.id.textValue)).setText("Red bicycle");
        activity.findViewById(R.id.textNext).performClick();
        // After the title, this form goes to the image step rather than to the contact step.
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.imagePreview) != null));

        // one photo from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Laid out so that the recycler binds its first slot before it is looked up by position.
        draw(activity);
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the posted work that shows the image source dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's gallery option starts the picking intent captured below.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        final Intent gallery = shadowOf(activity).getNextStartedActivity();
        // A small temporary file is enough to stand for the chosen photo's path.
        final File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The result carries the file's URI in the imagesPath string list, with one entry.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("imagesPath", new ArrayList<>(Arrays.asList(Uri.fromFile(photo).toString()))));

        // Next leaves the image step for the contact step.
        activity.findViewById(R.id.next).performClick();
        assertTrue(FakeBackend.await(() -> phoneCount(activity) == 1));
        activity.findViewById(R.id.postAd).performClick();
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("POST /v1/ads").isEmpty()));
        // Exactly one upload for the one photo.
        assertEquals(1, backend.requestsTo("POST /v1/images").size());
        final String body = backend.requestsTo("POST /v1/ads").get(0);
        // Equal first and last positions mean img1 does not appear twice in the body.
        assertEquals(body, body.indexOf("img1"), body.lastIndexOf("img1"));
    }

    /**
     * A top_ad product, unlike the urgent bundle, opens the promotion configuration screen on its
     * first click. That screen must build and lay out.
     */
    @Test
    public void promotionConfigurationOpensFromTheTopAdOffer() {
        logIn();
        // The same product data as PRODUCTS, with its kind changed to top_ad.
        backend.answer("GET /v1/ads/ad1/available_products", PRODUCTS.replace("urgent_bundle", "top_ad"));
        final PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class, PromotionActivity
                .createDeeplinkIntent(RuntimeEnvironment.getApplication(), (SimpleAd) JsonUtils.fromJson(AD, SimpleAd.class), false))
                .setup().get();
        final ViewGroup products = activity.findViewById(R.id.promotion_product_container_ll);
        assertTrue(FakeBackend.await(() -> products.getChildCount() == 1));
        // The click starts a screen at once, instead of only enabling continue.
        products.getChildAt(0).performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionConfigurationActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent and laid out; any failure would surface as a thrown
        // exception.
        draw(Robolectric.buildActivity(PromotionConfigurationActivity.class, next).setup().get());
    }

    /**
     * Both membership offer screens are opened from a plain launcher activity and laid out, with
     * one plus package on offer.
     */
    @Test
    public void membershipOffersOpenAndDrawTheirBenefits() {
        // benefits_preview_order starts with number_of_ads, and that is the benefit text checked
        // below.
        final String packages = "{\"recommended\": \"plus_vehicles\", \"benefits_preview_order\": [\"number_of_ads\","
                + " \"cost_per_ad\", \"shop\", \"verified_seller_badge\"],"
                + " \"listing_fee_package\": {\"key\": \"listing_fee\", \"variant_identifier\": \"lf30\"},"
                + " \"membership_packages\": [{\"key\": \"plus_vehicles\", \"level\": \"plus\", \"variant_identifier\": \"plus3m\","
                + " \"translated_amount\": \"3,000\"}]}";
        final SimpleAd ad = (SimpleAd) JsonUtils.fromJson(AD, SimpleAd.class);
        final UpsellPackages upsell = (UpsellPackages) JsonUtils.fromJson(packages, UpsellPackages.class);
        // as My ads opens them to pay for an ad
        final Activity ads = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher starts the purchase screen with the ad and packages; the intent is captured
        // from the launcher's shadow.
        MembershipPurchaseActivity.MembershipPurchaseLauncher.launch(ads, ad, upsell);
        final MembershipPurchaseActivity offers = Robolectric.buildActivity(MembershipPurchaseActivity.class,
                shadowOf(ads).getNextStartedActivity()).setup().get();
        draw(offers);
        // The benefit shown is the text for number_of_ads.
        assertEquals(offers.getString(R.string.membership_purchase_number_of_ads),
                ((TextView) offers.findViewById(R.id.benefitDescription)).getText().toString());
        // Same ad and packages, with true as the flag argument.
        OnlineMembershipPurchaseActivity.Companion.start(ads, ad, true, upsell);
        final OnlineMembershipPurchaseActivity online = Robolectric.buildActivity(OnlineMembershipPurchaseActivity.class,
                shadowOf(ads).getNextStartedActivity()).setup().get();
        draw(online);
        // The online screen must stay open with these extras.
        assertFalse(online.isFinishing());
    }

    @Test
    public void buyNowInformationFromThePostConfirmationOpensAndDraws() {
        // Passes if the buy-now information screen builds and lays out without throwing; it needs
        // neither a login nor a backend.
        draw(Robolectric.buildActivity(BuyNowActivity.class, BuyNowActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get());
    }
}
