/*
 * Drives the ad-detail screen, and the screens it opens, end to end under Robolectric. FakeBackend
 * answers each HTTP route the app calls and records the requests it receives. Before each test,
 * the categories and locations are fetched into their singletons; after each test, the opened ad
 * screens are paused and the session is cleared. Helpers log in, open an ad from a two-ad list,
 * build variants of the ad JSON, find dialogs and visible text, type into inputs, and tap buttons
 * after the debounce window. The tests assert on recorded request paths and bodies, started
 * intents, dialogs and toasts.
 */
package se.bratato.activity.addetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import account.AccountManager;

import app.category.CategoryRegistry;
import app.search.AdPageType;
import app.location.LocationRepository;

import json.JsonUtils;

import se.bratato.activity.PhoneNumberLoginOTPActivity;
import se.bratato.activity.RegisterActivity;
import se.bratato.activity.ReportAdActivity;
import se.bratato.activity.SplashActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.activity.account.FavoriteAdsActivity;
import se.bratato.activity.main.MainActivity;
import se.bratato.activity.myresume.MyResumeActivity;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.chat.ui.MessagesActivity;
import se.bratato.testing.FakeBackend;
import se.bratato.widget.multiview.MultiView;
import se.bratato.widget.fieldview.MultiViewFieldView;

/**
 * The ad-details and contacting jobs against a fake backend: open an ad, favourites, call/WhatsApp/contact
 * sheet, chat, report an ad, Buy Now, applying for a job and My Resume.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDetailJobsTest {

    /**
     * Base ad used by the tests. Its category 2 and its location 3 with area 4 match the data
     * loaded in loadStartupData. It ends with the object's closing brace, which `with` relies on
     * to splice in more members.
     */
    private static final String AD = "{\"id\": \"ad1\", \"slug\": \"bike-1\", \"title\": \"Red bike\","
            + " \"url\": \"https://classifieds.example/en/ad/bike-1\","
            + " \"account\": {\"id\": \"seller\", \"traits\": {\"member\": false, \"verified\": false}},"
            + " \"category\": {\"id\": 2, \"name\": \"Bicycles\"}, \"location\": {\"id\": 3, \"name\": \"Town\"},"
            + " \"area\": {\"id\": 4, \"name\": \"Centre\"}, \"date\": \"2026-12-10T10:00:00+00:00\","
            + " \"money\": {\"amount\": \"Tk 5,000\"}, \"features\": {}, \"type\": \"for_sale\","
            + " \"promotions\": {\"bump_up\": false, \"top_ad\": false, \"urgent_ad\": false, \"spotlight\": false, \"featured_ad\": false},"
            + " \"properties\": [], \"description\": \"A red bike\", \"statistics\": {\"views\": 7},"
            + " \"contact_card\": {\"name\": \"Sam\", \"chat_enabled\": true, \"phone_numbers\": [{\"number\": \"01711000000\"}]}}";

    /**
     * Installs the fake backend for each test. answer sets the response for a method and path;
     * requestsTo lists the matching requests, whose entries the tests read as request bodies.
     */
    @Rule
    public final FakeBackend backend = new FakeBackend();

    /** The start-up's locations and categories, loaded from the backend as the splash loads them. */
    @Before
    public void loadStartupData() {
        // Category 1 is the jobs vertical and category 2 the bicycles one; the job tests turn the
        // ad into a jobs ad by rewriting its category id from 2 to 1.
        backend.answer("GET /v1/categories", "{\"categories\": [{\"id\": 1, \"name\": \"Jobs\", \"slug\": \"jobs\", \"ad_types\": [\"for_sale\"],"
                + " \"type\": {\"key\": \"jobs\", \"vertical\": \"jobs\"}}, {\"id\": 2, \"name\": \"Bicycles\", \"slug\": \"bicycles\","
                + " \"ad_types\": [\"for_sale\"], \"type\": {\"key\": \"bicycles\", \"vertical\": \"vehicles\"}}]}");
        // Subscribing starts the fetch; the result is awaited below, together with the locations.
        CategoryRegistry.INSTANCE.getCategoriesObservable().subscribe();
        // Location 3 has area 4 as its only child, so both the ad's location and its area can be
        // resolved.
        backend.answer("GET /v1/locations", "{\"groups\": [], \"locations\": [{\"id\": 3, \"name\": \"Town\", \"slug\": \"town\","
                + " \"children\": [4]}, {\"id\": 4, \"name\": \"Centre\", \"slug\": \"centre\"}]}");
        LocationRepository.INSTANCE.getRequest().subscribe();
        // Waits until both registries resolve the ids the ad JSON uses, before any test opens a
        // screen.
        assertTrue(FakeBackend.await(() -> LocationRepository.INSTANCE.resolveById(3) != null
                && CategoryRegistry.INSTANCE.findCategoryById(2) != null));
    }

    /** The ad screens a test opened: left (paused) after it, so that they no longer follow the favourites. */
    private final List<ActivityController<AdDetailActivity>> opened = new ArrayList<>();

    @After
    public void logOut() {
        opened.forEach(ActivityController::pause);
        // The AccountManager singleton outlives each test, so the session is cleared to keep a
        // login from carrying into the next test.
        AccountManager.INSTANCE.clearSession();
    }

    /** Logs in as the app does: a session from POST /sessions kept by AccountManager. */
    private void logIn(final boolean jobSeeker) {
        // The jobSeeker flag is written into the account JSON; the dashboard-apply tests pass
        // true.
        backend.answer("POST /v1/sessions", "{\"session\": {\"token\": \"tok\"}, \"account\": {\"id\": \"me\","
                + " \"login\": {\"email\": \"me@example.com\"}, \"job_seeker\": " + jobSeeker + "}}");
        AccountManager.INSTANCE.createSession("me@example.com", "secret").subscribe();
        // createSession works asynchronously, so the login is awaited before any screen is opened.
        assertTrue(FakeBackend.await(AccountManager.INSTANCE::isLoggedIn));
    }

    /** Opens the ad from a list as the search results do, and waits until its details are loaded. */
    private AdDetailActivity open(final String ad) {
        // Only ad1 gets an answer; ad2 exists only in the list passed to the intent, and the swipe
        // test checks only the intent started for it.
        backend.answer("GET /v1/ads/ad1", "{\"ad\": " + ad + ", \"similar_ads\": []}");
        // A list of two ads starting at index 0 gives the screen a next ad to swipe to. ad2 is the
        // same JSON with "ad1" replaced.
        final Intent intent = AdDetailActivity.newIntent(RuntimeEnvironment.getApplication(),
                Arrays.asList(JsonUtils.fromJson(ad, SimpleAd.class), JsonUtils.fromJson(ad.replace("ad1", "ad2"), SimpleAd.class)), 0);
        // setup takes the activity through create, start and resume; the controller is kept so
        // logOut can pause it.
        opened.add(Robolectric.buildActivity(AdDetailActivity.class, intent).setup());
        final AdDetailActivity activity = opened.get(opened.size() - 1).get();
        // currentAd becomes non-null once the ad's GET is answered, so the views can be checked
        // after this point.
        assertTrue(FakeBackend.await(() -> activity.currentAd != null));
        return activity;
    }

    private static String with(final String json) {
        // Drops AD's final brace and adds it back after the new members, keeping the JSON valid.
        // For example, with("\"job\": {...}") yields the ad with a job member at its end.
        return AD.substring(0, AD.length() - 1) + ", " + json + "}";
    }

    private static <T extends DialogFragment> T dialog(final AdDetailActivity activity, final String tag) {
        // Waits for a fragment with the given tag and returns it; if the tag never appears, the
        // result is null.
        FakeBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. A match counts only
     * if isShown holds, that is, the view and all its ancestors are visible and attached to a
     * window.
     */
    private static boolean shows(final View view, final String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openAdLoadsItsDetails() {
        final AdDetailActivity activity = open(AD);

        // The ad is fetched exactly once, with the screen asking for five similar ads.
        assertEquals(1, backend.requestsTo("GET /v1/ads/ad1?similar_ads=5").size());
        assertEquals("Red bike", ((TextView) activity.findViewById(R.id.ad_detail_title)).getText().toString());
        final TextView description = activity.findViewById(R.id.ad_detail_description_text);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("A red bike", description.getText().toString());
        // the insurance lead panel is not set up here, so it stays hidden
        assertFalse(activity.findViewById(R.id.ad_detail_get_quotes_title).isShown() || activity.findViewById(R.id.ad_detail_lead_generation_phone_input_layout).isShown());

        // a swipe to the left opens the next ad of the list
        final View page = activity.findViewById(R.id.ad_detail_scrollview);
        // A synthetic down, move and up from x=600 to x=200 within 100 ms makes a leftward drag,
        // which must start the next ad of the list.
        final long start = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 600, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, 400, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, 200, 300, 0));
        final Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the list and position as PaginatableAds JSON; its current ad
        // must be ad2, the second entry.
        assertEquals("ad2", JsonUtils.fromJson(next.getStringExtra("AdDetailActivityExtras"), PaginatableAds.class).getSimpleAd().getId());
    }

    @Test
    public void favouriteIsSavedOnTheAccount() {
        backend.answer("GET /v1/favorites", "[]");
        logIn(false);
        final AdDetailActivity activity = open(AD);
        final boolean[] added = new boolean[1];
        // Records the add/remove flag of the latest favourite change; the wait below expects true
        // for an add.
        AccountManager.INSTANCE.getFavoriteChanged().subscribe(change -> added[0] = change.first);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_favorite));

        // the add is answered and kept before the next tap (a tap while it is under way toggles again)
        assertTrue(FakeBackend.await(() -> added[0]));
        // Exactly one add request is sent for the ad.
        assertEquals(1, backend.requestsTo("POST /v1/favorites/ad1").size());

        // a second tap removes it again
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_favorite));
        // The second tap must send a DELETE for the same ad.
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("DELETE /v1/favorites/ad1").isEmpty()));
    }

    @Test
    public void loggedOutFavouriteAsksToSignInFirst() {
        backend.answer("GET /v1/favorites", "[]");
        final AdDetailActivity activity = open(AD);

        // While logged out, the favourite tap starts the sign-in screen, and nothing is posted.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_favorite));
        final Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(backend.requestsTo("POST /v1/favorites").isEmpty());

        // Logging in and then delivering RESULT_OK back to the ad screen must complete the pending
        // favourite without another tap.
        logIn(false);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("POST /v1/favorites/ad1").isEmpty()));
    }

    @Test
    public void favouritesScreenListsTheSavedAdsAndOpensOne() {
        logIn(false);
        backend.answer("GET /v1/favorites", "[]");
        // The favourites screen loads its ads through the favourites-filtered ad search, answered
        // here with AD.
        backend.answer("GET /v1/ads?favorites=true", "{\"ads\": [" + AD + "]}");
        final FavoriteAdsActivity activity = Robolectric.buildActivity(FavoriteAdsActivity.class,
                FavoriteAdsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final ListView list = activity.findViewById(R.id.swipe_list_view);

        // The ad is expected at adapter position 1, not 0, so that row is the one awaited and
        // clicked.
        assertTrue(FakeBackend.await(() -> list.getAdapter().getItem(1) != null));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);

        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ad1", JsonUtils.fromJson(next.getStringExtra("AdDetailActivityExtras"), PaginatableAds.class).getSimpleAd().getId());
    }

    @Test
    public void whatsappOpensTheSellersNumber() {
        final AdDetailActivity activity = open(AD);

        activity.findViewById(R.id.ad_detail_contact_whatsapp).performClick();

        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The link must hold one or more leading digits in place of the number's local 0, followed
        // by the rest of the number, and prefilled text ending with the ad's slug.
        assertTrue(next.getDataString(), next.getDataString().matches("https://wa\\.me/\\d+1711000000\\?text=.*bike-1"));
    }

    @Test
    public void callShowsTheNumbersAndDials() {
        // Set before the screen opens, so the screen sees a device with telephony.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        final AdDetailActivity activity = open(AD);

        activity.findViewById(R.id.ad_detail_contact_call).performClick();

        // The call button opens a chooser listing the contact card's numbers; tapping its first
        // row dials that number.
        final DialogFragment chooser = dialog(activity, "chooser_dialog");
        final ListView numbers = chooser.getDialog().findViewById(R.id.dialog_choose_phone_list);
        numbers.getAdapter().getView(0, null, numbers).performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:01711000000", next.getDataString());
    }

    @Test
    public void contactSheetOfBuyNowAdDialsTheSeller() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // features.buy_now makes the screen offer the contact-seller sheet that this test opens.
        final AdDetailActivity activity = open(with("\"features\": {\"buy_now\": true}"));

        activity.findViewById(R.id.ad_detail_contact_seller).performClick();

        final DialogFragment sheet = dialog(activity, "contact_seller");
        final ArrayList<View> rows = new ArrayList<>();
        // The row is found by its visible text, the seller's number.
        sheet.getView().findViewsWithText(rows, "01711000000", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:01711000000", next.getDataString());
    }

    @Test
    public void chatFromAdOpensTheConversation() {
        logIn(false);
        // The conversation pairs the logged-in account with the seller on channel ch1, and the
        // message list holds one message on that channel.
        backend.answer("GET /v1/chat/conversation", "{\"conversation\": {\"channel_name\": \"ch1\", \"metadata\": {\"ad_id\": \"ad1\"},"
                + " \"participants\": [{\"user_id\": \"me\"}, {\"user_id\": \"seller\", \"username\": \"Sam\"}]}}");
        backend.answer("GET /v1/chat/messages", "{\"messages\": [{\"text\": \"Is it still available?\", \"sender_id\": \"seller\","
                + " \"channel\": \"ch1\", \"timestamp\": \"1765360800000\"}]}");
        final AdDetailActivity activity = open(AD);

        activity.findViewById(R.id.ad_detail_contact_chat).performClick();

        // Chat starts its screen only after the conversation is fetched, so the start is awaited
        // before the intent is read.
        assertTrue(FakeBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The conversation is looked up by the ad's id.
        assertEquals(1, backend.requestsTo("GET /v1/chat/conversation?ad_id=ad1").size());
        final Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), thread.getComponent().getClassName());
        // the thread shows the conversation's messages
        final MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, thread).setup().get();
        assertTrue(FakeBackend.await(() -> shows(messages.findViewById(R.id.messages_list), "Is it still available?")));
        assertEquals(1, backend.requestsTo("GET /v1/chat/messages?conversation=ch1").size());
        assertEquals("Sam", ((Toolbar) messages.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void chatNeedingAVerifiedPhoneOpensThePhoneLogin() {
        logIn(false);
        // A 412 answer from the chat config must send the user to the phone login, with no
        // conversation fetched.
        backend.answer("GET /v1/chat/config", 412, "{}");
        final AdDetailActivity activity = open(AD);

        activity.findViewById(R.id.ad_detail_contact_chat).performClick();

        assertTrue(FakeBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(PhoneNumberLoginOTPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.requestsTo("GET /v1/chat/conversation?").isEmpty());
    }

    /** A PubNub access token (version 2, 1440 minutes, no grants) as the chat service hands it out; PubNub's own service is not reached here. */
    private static final String PUBNUB_TOKEN = "p2F2AmF0Gmk5RKBjdHRsGQWgY3Jlc6NkY2hhbqBjZ3JwoGR1dWlkoGNwYXSjZGNoYW6gY2dycKBkdXVpZKBkbWV0YaBjc2lnRAAAAAA";

    /**
     * Builds one conversation JSON in which the channel name also yields the ad id and the other
     * user's id; for example, ch1 gives ad-ch1 and u-ch1.
     */
    private static String conversation(final String channel, final String username) {
        return "{\"channel_name\": \"" + channel + "\", \"metadata\": {\"ad_id\": \"ad-" + channel + "\"},"
                + " \"participants\": [{\"user_id\": \"me\"}, {\"user_id\": \"u-" + channel + "\", \"username\": \"" + username + "\"}]}";
    }

    /**
     * Collects every view in the window whose text contains the string; FIND_VIEWS_WITH_TEXT
     * matches substrings without regard to case.
     */
    private static ArrayList<View> rows(final Activity activity, final String text) {
        final ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void chatLinkOpensTheConversationAndTheChatTabListsAll() {
        // Auth, config, the conversation list and the single conversation are all answered before
        // the splash starts, so every request the chat start-up makes is served.
        backend.answer("POST /v1/chat/v2/auth", "{\"identity_token\": \"" + PUBNUB_TOKEN + "\"}");
        backend.answer("GET /v1/chat/config", "{\"inbound_channel\": \"in-1\", \"meta_channel\": \"meta-1\", \"notification_channel\": \"note-1\"}");
        backend.answer("GET /v1/chat/conversations", "{\"conversations\": [" + conversation("ch1", "Rahim") + ", " + conversation("ch2", "Karim") + "]}");
        backend.answer("GET /v1/chat/conversation?conversation=ch1", "{\"conversation\": " + conversation("ch1", "Rahim") + "}");
        // The deep link's query part names the conversation to open.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("classifieds://chat-conversation?ch1"))).setup().get();
        // The splash forwards to the main screen; the intent it starts is awaited and then passed
        // to MainActivity.
        assertTrue(FakeBackend.await(() -> shadowOf(splash).peekNextStartedActivity() != null));
        logIn(false); // after the splash, whose first start signs out

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        // the link opens its conversation, and the chat tab lists both
        assertTrue(FakeBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        // The main screen opens the linked conversation itself, passing it as JSON under
        // EXTRA_CONVERSATION.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CONVERSATION").contains("\"ch1\""));
        // Each name must match exactly one view, so the chat tab lists both conversations once
        // each.
        assertTrue(FakeBackend.await(() -> rows(main, "Rahim").size() == 1 && rows(main, "Karim").size() == 1));

        ((View) rows(main, "Karim").get(0).getParent()).performClick();
        // The click above goes to the name's parent, the row that handles taps, and must open the
        // second conversation.
        final Intent thread = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), thread.getComponent().getClassName());
        assertTrue(thread.getStringExtra("EXTRA_CONVERSATION").contains("\"ch2\""));
    }

    @Test
    public void chatTabSignedOutOffersTheSignIn() {
        // Started straight on the chat tab, with nobody logged in.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.CHAT)).setup().get();

        // The login prompt is inflated asynchronously, so its presence is awaited before the
        // inputs are checked.
        assertTrue(FakeBackend.await(() -> main.findViewById(R.id.conversation_login_description) != null));
        assertTrue(main.findViewById(R.id.phone_number_input).isShown());
        assertTrue(main.findViewById(R.id.sign_in_google_login_button).isShown());
        // with the keyboard closed the tabs stay in reach
        assertTrue(main.findViewById(R.id.main_bottom_panel_container).isShown());
    }

    @Test
    public void reportIsSentForTheAd() {
        final AdDetailActivity activity = open(AD);

        // The report action opens ReportAdActivity, which is then built from that same intent.
        activity.findViewById(R.id.ad_detail_action_report).performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportAdActivity.class.getName(), next.getComponent().getClassName());
        // The reason is picked by its key rather than by a tap on a label.
        final ReportAdActivity report = Robolectric.buildActivity(ReportAdActivity.class, next).setup().get();
        ((MultiView) ((MultiViewFieldView) report.findViewById(R.id.report_multifield_reason)).getView()).setSelectedFromKey("fraud");
        type(report, R.id.report_edittext_email_input_layout, "me@example.com");
        // The message input is kept so it can be refilled after the refusal below.
        final TextView message = ((TextInputLayout) report.findViewById(R.id.report_edittext_message_input_layout)).getEditText();
        message.setText("Too short");
        // "Too short" has nine characters.
        report.findViewById(R.id.report_button_send).performClick();
        // a message under 10 characters is refused on the screen
        assertEquals(report.getString(R.string.default_notification_incorrect_information),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        message.setText("Asks for payment in advance");
        report.findViewById(R.id.report_button_send).performClick();

        // Exactly one report must be posted, carrying the reason key, the e-mail and the message.
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("POST /v1/ads/ad1/reports").isEmpty()));
        assertEquals(1, backend.requestsTo("POST /v1/ads/ad1/reports").size());
        final String body = backend.requestsTo("POST /v1/ads/ad1/reports").get(0);
        assertTrue(body, body.contains("\"fraud\"") && body.contains("me@example.com") && body.contains("Asks for payment"));
    }

    @Test
    public void buyNowOpensTheCheckout() {
        final AdDetailActivity activity = open(with("\"features\": {\"buy_now\": true}"));

        activity.findViewById(R.id.ad_detail_contact_buy).performClick();

        // The checkout receives the ad as SimpleAd JSON under the key "ad".
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyNowCheckoutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ad1", JsonUtils.fromJson(next.getStringExtra("ad"), SimpleAd.class).getId());
    }

    @Test
    public void buyNowCheckoutPlacesTheOrder() {
        final BuyNowCheckoutActivity checkout = checkoutAtTheDeliveryStep();
        final View next = checkout.findViewById(R.id.buy_now_checkout_continue);
        // The charge is the within-capital amount, 60, because the area picked in the address step
        // is flagged within the capital.
        assertEquals("Tk 60", ((TextView) checkout.findViewById(R.id.buy_now_item_delivery_charge)).getText().toString());
        checkout.findViewById(R.id.buy_now_checkout_cod).performClick();
        // tap waits past the debounce window of the earlier continue, so this tap counts.
        tap(next);

        assertTrue(FakeBackend.await(() -> shadowOf(checkout).peekNextStartedActivity() != null));
        final String body = backend.requestsTo("POST /v1/offer/buy_now").get(0);
        // The order must carry the ad id, cash on delivery, the typed address joined with the
        // picked area, and the charge of 60.
        assertTrue(body, body.contains("\"ad_id\":\"ad1\"") && body.contains("\"cod\"") && body.contains("House 5, Road 2, Gulshan")
                && body.contains("\"delivery_charge\":60"));
        final BuyNowCheckoutConfirmationActivity confirmation = Robolectric.buildActivity(BuyNowCheckoutConfirmationActivity.class,
                shadowOf(checkout).getNextStartedActivity()).setup().get();
        // The confirmation shows the offer id from the 201 answer and the price plus delivery:
        // 5,000 + 60 = 5,060.
        assertEquals("77", ((TextView) confirmation.findViewById(R.id.buyNowConfirmationOrderId)).getText().toString());
        assertEquals("Tk 5,060", ((TextView) confirmation.findViewById(R.id.buyNowConfirmationTotal)).getText().toString());
    }

    @Test
    public void buyNowPaidOnlineComesBackFromThePaymentPage() {
        final BuyNowCheckoutActivity checkout = checkoutAtTheDeliveryStep();
        // The online-payment option must be visible with its label before it is picked.
        assertTrue(shows(checkout.findViewById(R.id.buy_now_checkout_credit_card), checkout.getString(R.string.checkout_pay_online)));
        checkout.findViewById(R.id.buy_now_checkout_credit_card).performClick();
        // Picking online payment shows only that option's check mark.
        assertTrue(checkout.findViewById(R.id.buy_now_checkout_credit_card_check).isShown() && !checkout.findViewById(R.id.buy_now_checkout_cod_check).isShown());
        tap(checkout.findViewById(R.id.buy_now_checkout_continue));
        assertTrue(FakeBackend.await(() -> shadowOf(checkout).peekNextStartedActivity() != null));
        final Intent page = shadowOf(checkout).getNextStartedActivity();

        // the payment page loads the payment host's return link
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        final WebView webView = web.findViewById(R.id.web_view);
        // Loading the success return link must be intercepted, with true returned, and must finish
        // the web screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://classifieds.example/payments/buy-now/success?order_id=77&origin=bratato-android"));
        assertTrue(web.isFinishing());
        // The web screen's result is delivered to the checkout by hand, since both screens were
        // built separately under Robolectric.
        shadowOf(checkout).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        final BuyNowCheckoutConfirmationActivity confirmation = Robolectric.buildActivity(BuyNowCheckoutConfirmationActivity.class,
                shadowOf(checkout).getNextStartedActivity()).setup().get();
        assertEquals(confirmation.getString(R.string.buy_now_payment_status_success),
                ((TextView) confirmation.findViewById(R.id.buyNowConfirmationStatus)).getText().toString());
        // After the success return, the checkout must report the payment, naming order 77 and its
        // success.
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("POST /v1/offer/update_payment").isEmpty()));
        final String update = backend.requestsTo("POST /v1/offer/update_payment").get(0);
        assertTrue(update, update.contains("77") && update.contains("success"));
    }

    /** Opens the checkout of a Buy Now ad and fills the address step, up to the delivery step. */
    private BuyNowCheckoutActivity checkoutAtTheDeliveryStep() {
        // One buy-now area, flagged within the capital; picking it selects the within-capital
        // charge.
        backend.answer("GET /v1/buy_now/locations", "{\"location\": [{\"id\": \"l1\", \"area_name\": \"Gulshan\", \"within_capital\": true}]}");
        // The order post answers 201 with offer id 77, the id the confirmation is expected to
        // show.
        backend.answer("POST /v1/offer/buy_now", 201, "{\"offer_id\": \"77\"}");
        final AdDetailActivity activity = open(with("\"features\": {\"buy_now\": true}, \"delivery_charges\": {\"within_capital\": {\"amount\": 60},"
                + " \"outside_capital\": {\"amount\": 120}}"));
        activity.findViewById(R.id.ad_detail_contact_buy).performClick();
        final BuyNowCheckoutActivity checkout = Robolectric.buildActivity(BuyNowCheckoutActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final View next = checkout.findViewById(R.id.buy_now_checkout_continue);
        // Continue becomes enabled after the terms box is ticked; the wait also allows the area
        // list, fetched only once, to load.
        checkout.findViewById(R.id.buy_now_checkout_terms_checkbox).performClick();
        assertTrue(FakeBackend.await(next::isEnabled));
        assertEquals(1, backend.requestsTo("GET /v1/buy_now/locations").size());

        // the address step: refused while the address is empty
        type(checkout, R.id.buy_now_checkout_form_name_input_layout, "Rina Akter");
        type(checkout, R.id.buy_now_checkout_form_phone_input_layout, "01711000000");
        type(checkout, R.id.buy_now_checkout_form_autocomplete_location_input_layout, "Gulshan");
        tap(next);
        // Continuing without an address must show the generic incorrect-information toast.
        assertEquals(checkout.getString(R.string.default_notification_incorrect_information),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        type(checkout, R.id.buy_now_checkout_form_address_input_layout, "House 5, Road 2");
        tap(next);

        // the delivery step: the charge within the capital
        assertTrue(FakeBackend.await(() -> checkout.getSupportFragmentManager().findFragmentByTag("buy_now_charges") != null));
        return checkout;
    }

    /**
     * Sets the EditText inside a TextInputLayout directly; setText fires the field's text watchers
     * but sends no key events.
     */
    private static void type(final Activity activity, final int layout, final String text) {
        ((TextInputLayout) activity.findViewById(layout)).getEditText().setText(text);
    }

    /** Taps the button as a user does, not within the 800 ms in which a LoadingButton ignores a second tap. */
    private static void tap(final View button) {
        // Idling the main looper for one second moves the clock past that window and runs any
        // posted work before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
    }

    @Test
    public void jobSeekerAppliesThroughTheDashboard() {
        logIn(true);
        // Changing the category id from 2 to 1 makes this a jobs ad whose only apply route is the
        // dashboard.
        final AdDetailActivity activity = open(with("\"job\": {\"version\": 1, \"apply_via\": {\"dashboard\": true}}").replace("\"id\": 2,", "\"id\": 1,"));

        activity.findViewById(R.id.ad_detail_job_contact_apply).performClick();

        assertTrue(FakeBackend.await(() -> !backend.requestsTo("POST /v1/ads/ad1/dashboard_apply").isEmpty()));
        // A successful dashboard application shows the ApplyViaSuccess dialog.
        assertNotNull(dialog(activity, "ApplyViaSuccess"));
    }

    @Test
    public void applicationByEmailIsSentToTheEmployer() {
        // With e-mail as the apply route, the button opens the reply form instead of posting, and
        // no login is used.
        final AdDetailActivity activity = open(with("\"job\": {\"version\": 1, \"apply_via\": {\"email\": true}}").replace("\"id\": 2,", "\"id\": 1,"));

        activity.findViewById(R.id.ad_detail_job_contact_apply).performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdReplyJobActivity.class.getName(), next.getComponent().getClassName());
        final AdReplyJobActivity reply = Robolectric.buildActivity(AdReplyJobActivity.class, next).setup().get();
        type(reply, R.id.ad_reply_job_name_input_layout, "Rina");
        type(reply, R.id.ad_reply_job_email_input_layout, "rina@example.com");
        type(reply, R.id.ad_reply_job_message_input_layout, "I would like to apply");
        reply.findViewById(R.id.ad_reply_job_send).performClick();

        // The reply must reach the ad's replies route carrying the typed e-mail and message.
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("POST /v1/ads/ad1/replies").isEmpty()));
        final String body = backend.requestsTo("POST /v1/ads/ad1/replies").get(0);
        assertTrue(body, body.contains("rina@example.com") && body.contains("I would like to apply"));
    }

    @Test
    public void olderJobAdNamesItsPosterAndDate() {
        // With an earlier date on the jobs ad, the poster label must name the contact and the
        // timestamp title must read just "Posted".
        final AdDetailActivity activity = open(with("\"job\": {\"version\": 1, \"apply_via\": {\"email\": true}}")
                .replace("\"id\": 2,", "\"id\": 1,").replace("2026-12-10", "2025-12-09"));

        assertEquals("Posted by Sam", ((TextView) activity.findViewById(R.id.ad_detail_sale_by_member_title)).getText().toString());
        assertEquals("Posted", ((TextView) activity.findViewById(R.id.ad_detail_timestamp_title)).getText().toString());
    }

    @Test
    public void applyingTwiceTellsTheJobSeeker() {
        logIn(true);
        // A 226 answer to the apply post must produce the already-applied toast and no success
        // dialog.
        backend.answer("POST /v1/ads/ad1/dashboard_apply", 226, "{}");
        final AdDetailActivity activity = open(with("\"job\": {\"version\": 1, \"apply_via\": {\"dashboard\": true}}").replace("\"id\": 2,", "\"id\": 1,"));

        activity.findViewById(R.id.ad_detail_job_contact_apply).performClick();

        assertTrue(FakeBackend.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals(activity.getString(R.string.ad_detail_job_already_applied), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ApplyViaSuccess"));
    }

    @Test
    public void resumeSectionIsSaved() {
        logIn(true);
        // The form defines three single-entry sections; the education section's university field
        // starts empty.
        backend.answer("GET /v1/job_seeker_profile/forms", "{\"job_seeker_profile\": {\"image\": {}, \"resume\": {}}, \"job_seeker_profile_form\": {\"fields\": ["
                + "{\"key\": \"name\", \"type\": \"text\", \"label\": \"Name\", \"data\": {\"value\": \"Rina Akter\"}},"
                + " {\"key\": \"designation\", \"type\": \"text\", \"label\": \"Designation\", \"data\": {\"value\": \"Accountant\"}},"
                + " {\"key\": \"university\", \"type\": \"text\", \"label\": \"University\", \"data\": {}}], \"sections\": ["
                + "{\"key\": \"personal\", \"label\": \"Personal\", \"fields\": [\"name\"], \"repeatable\": false},"
                + " {\"key\": \"professional\", \"label\": \"Professional\", \"fields\": [\"designation\"], \"repeatable\": false},"
                + " {\"key\": \"education\", \"label\": \"Education\", \"fields\": [\"university\"], \"repeatable\": false}]}}");
        final MyResumeActivity activity = Robolectric.buildActivity(MyResumeActivity.class,
                MyResumeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The filled-in name appearing shows that the form has loaded.
        assertTrue(FakeBackend.await(() -> shows(activity.getWindow().getDecorView(), "Rina Akter")));

        // Section headers carry their section key as a view tag.
        activity.getWindow().getDecorView().findViewWithTag("education").performClick();
        // The first focusable view in the education edit container is taken to be the university
        // input.
        final ViewGroup fields = activity.findViewById(R.id.my_resume_education_edit_dynamic_fields_container);
        ((TextView) fields.getFocusables(View.FOCUS_FORWARD).get(0)).setText("Dhaka University");
        activity.findViewById(R.id.my_resume_education_save_continue).performClick();

        // Saving must send the whole profile with the new university in a PUT.
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("PUT /v1/job_seeker_profile").isEmpty()));
        final String body = backend.requestsTo("PUT /v1/job_seeker_profile").get(0);
        assertTrue(body, body.contains("Dhaka University"));
    }

    /** A work-history entry's place (a location field of the repeatable section) shows when the entry is opened. */
    @Test
    public void resumeWorkHistoryKeepsItsPlace() {
        logIn(true);
        // The one work-history entry holds a location field with value 4, the area loaded before
        // the test.
        backend.answer("GET /v1/job_seeker_profile/forms", "{\"job_seeker_profile\": {\"image\": {}, \"resume\": {}}, \"job_seeker_profile_form\": {\"fields\": ["
                + "{\"key\": \"name\", \"type\": \"text\", \"label\": \"Name\", \"data\": {\"value\": \"Rina Akter\"}},"
                + " {\"key\": \"employer_name\", \"type\": \"text\", \"label\": \"Employer\", \"data\": {}},"
                + " {\"key\": \"location\", \"type\": \"location\", \"label\": \"Place\", \"data\": {}}], \"sections\": ["
                + "{\"key\": \"personal\", \"label\": \"Personal\", \"fields\": [\"name\"], \"repeatable\": false},"
                + " {\"key\": \"employment_history\", \"label\": \"Work history\", \"fields\": [\"employer_name\", \"location\"], \"repeatable\": true}],"
                + " \"repeatable_sections_data\": [{\"section_key\": \"employment_history\", \"section_data\": [["
                + "{\"key\": \"employer_name\", \"type\": \"text\", \"data\": {\"value\": \"Acme Traders\"}},"
                + " {\"key\": \"location\", \"type\": \"location\", \"data\": {\"value\": 4}}]]}]}}");
        // Opened the same way as in resumeSectionIsSaved; the name appearing marks the form as
        // loaded.
        final MyResumeActivity activity = Robolectric.buildActivity(MyResumeActivity.class,
                MyResumeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertTrue(FakeBackend.await(() -> shows(activity.getWindow().getDecorView(), "Rina Akter")));

        // the work history's list, then its one entry (the row after the list's title)
        activity.getWindow().getDecorView().findViewWithTag("employment_history").performClick();
        // Child 0 of the list is its title row, so more than one child means the entry's row is
        // bound.
        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.my_resume_work_history_recycler_view) != null
                && ((ViewGroup) activity.findViewById(R.id.my_resume_work_history_recycler_view)).getChildCount() > 1));
        ((ViewGroup) activity.findViewById(R.id.my_resume_work_history_recycler_view)).getChildAt(1).performClick();

        assertTrue(FakeBackend.await(() -> activity.findViewById(R.id.my_resume_work_history_normal_view_container) != null
                && activity.findViewById(R.id.my_resume_work_history_normal_view_container).isShown()));
        // Location id 4 must appear by its area name, resolved through the location repository.
        assertTrue(shows(activity.findViewById(R.id.my_resume_work_history_normal_view_container), "Centre"));
    }

    /** The e-mail reply (AdReplyActivity, which nothing in the app starts yet): filled in and sent, it posts the reply. */
    @Test
    public void emailReplyIsSentToTheSeller() {
        // A bare Activity starts the reply screen, so the started intent can be captured and then
        // used to build the reply screen.
        final Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AdReplyActivity.start(from, JsonUtils.fromJson(AD, SimpleAd.class));
        final AdReplyActivity reply = Robolectric.buildActivity(AdReplyActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        type(reply, R.id.ad_reply_name_input_layout, "Rina");
        type(reply, R.id.ad_reply_email_input_layout, "rina@example.com");
        type(reply, R.id.ad_reply_message_input_layout, "Is the bike still for sale?");
        reply.findViewById(R.id.ad_reply_send).performClick();

        // The reply must reach the ad's replies route carrying the typed e-mail and question.
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("POST /v1/ads/ad1/replies").isEmpty()));
        final String body = backend.requestsTo("POST /v1/ads/ad1/replies").get(0);
        assertTrue(body, body.contains("rina@example.com") && body.contains("Is the bike still for sale?"));
    }
}
