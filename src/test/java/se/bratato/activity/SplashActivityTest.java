package se.bratato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bikroy.R;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import app.category.CategoryRegistry;
import app.deeplink.AdDetailItem;
import app.deeplink.NavigationItem;
import app.deeplink.NavigationType;
import app.location.LocationRepository;
import app.memberships.MembershipManager;

import json.JsonUtils;

import se.bratato.activity.main.MainActivity;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.testing.FakeBackend;

/**
 * The start: the splash loads locations, categories, SEO config and memberships from a server on this
 * machine, then opens MainActivity (plain launch, its intro, a failed start and links).
 */
@RunWith(RobolectricTestRunner.class)
// the app's singletons outlive a test: the failed start comes before any start loads the categories,
// the plain launch (the intro of a first launch) before the links that open MainActivity
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashActivityTest {

    /**
     * Each test gets its own fake server, but the app singletons are not reset between tests.
     */
    @Rule
    public final FakeBackend backend = new FakeBackend();

    /** Runs the main looper (animation, responses) until the splash starts the next screen. */
    private Intent startedBy(final Intent launch) {
        final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A one-slot array lets the lambda keep the intent it polled.
        final Intent[] next = new Intent[1];
        // The await result is ignored: on timeout next[0] stays null, and the callers'
        // assertNotNull reports the requests made.
        FakeBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aServerErrorAtStartStillOpensMain() {
        // This test runs first by name: the capital S sorts before the p of appScheme, so the
        // categories are not loaded yet and the failing fetch is really made.
        backend.answer("GET /v1/categories", 500, "{}");
        final Intent next = startedBy(new Intent(Intent.ACTION_MAIN));

        // The 500 came from a real categories request, not a skipped one.
        assertFalse(backend.requestsTo("GET /v1/categories").isEmpty());
        assertNotNull("MainActivity not started; requests: " + backend.requests, next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchLoadsStartupDataAndOpensMain() {
        final Intent next = startedBy(new Intent(Intent.ACTION_MAIN));

        assertNotNull("MainActivity not started; requests: " + backend.requests, next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A plain launch carries no deep link for MainActivity to route.
        assertFalse(next.hasExtra("extra_deeplinking"));
        assertTrue("a first launch shows the intro", next.getBooleanExtra("extra_show_intro", false));
        // the start-up data stays loaded in the app's singletons, so only the first start fetches it
        assertTrue(LocationRepository.INSTANCE.isLoaded());
        assertTrue(CategoryRegistry.INSTANCE.hasBackCategory());
        assertTrue(MembershipManager.INSTANCE.hasMemberships());

        // a first launch shows the intro, seen once skipped
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.intro_skip).performClick();
        // Skipping records the intro as seen, so later launches in this run don't show it.
        assertTrue(AccountManager.INSTANCE.hasSeenIntro());
    }

    @Test
    public void appSchemeLinkIsRoutedToMain() {
        final Intent next = startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("classifieds://stay-safe")));

        assertNotNull("MainActivity not started; requests: " + backend.requests, next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The link travels as a JSON NavigationItem in the extra; the stay-safe host maps to
        // STAY_SAFE.
        final NavigationItem item = (NavigationItem) JsonUtils.fromJson(next.getStringExtra("extra_deeplinking"), NavigationItem.class);
        assertEquals(NavigationType.STAY_SAFE, item.getType());
    }

    @Test
    public void linksToAnAdOpenIt() {
        backend.answer("GET /v1/ads/bike-1", "{\"ad\": {\"id\": \"ad1\", \"title\": \"Red bike\", \"status\": \"published\","
                + " \"category\": {\"id\": 1, \"name\": \"Jobs\"}}}");
        final Intent ad = startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("https://classifieds.example/en/ad/bike-1")));
        // Decoding as the base type yields an AdDetailItem for an ad link, carrying the ad the
        // splash fetched.
        final AdDetailItem item = (AdDetailItem) JsonUtils.fromJson(ad.getStringExtra("extra_deeplinking"), NavigationItem.class);
        // MainActivity opens the ad of the link when it is published
        assertEquals(SimpleAd.Status.PUBLISHED, item.getAd().getAd().getStatus());

        // Answers any search with no results; only which screen opens next is checked.
        backend.answer("GET /v1/serp", "{\"pagination\": {\"total\": 0}, \"serp\": {\"filters\": [], \"results\": []}}");
        // The same ad path with /promote leads MainActivity to PromotionActivity instead of the
        // ad.
        final Intent promote = startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("https://classifieds.example/en/ad/bike-1/promote")));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, promote).setup().get();
        assertEquals(PromotionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkToAnAdThatFailsToLoadSaysSo() {
        backend.answer("GET /v1/ads/ad9", 500, "{}");
        // An app-scheme link with an ad id; the ad request fails with 500, but MainActivity still
        // opens.
        final Intent next = startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("classifieds://ad9")));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The toast follows the failed response, so the test waits for it; its message carries the
        // HTTP status.
        assertTrue(FakeBackend.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Something went wrong (error 500). Please try again.",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
