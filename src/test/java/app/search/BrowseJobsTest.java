/*
 * Each test scripts the FakeBackend rule with canned JSON answers keyed by method and path, then
 * starts a screen through Robolectric. It drives the screen as a user would: it polls with
 * FakeBackend.await until a text appears, finds views by their shown text and clicks the list item
 * or chip around them. It then checks the intent that was started or the request lines the backend
 * recorded. The @Before step first fills the app-wide location and category singletons, so every
 * screen starts with that reference data.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.bikroy.R;

import account.AccountManager;

import app.ads.ListingAdapter;
import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.location.LocationRepository;

import json.JsonUtils;

import se.bratato.activity.addetail.AdDetailActivity;
import se.bratato.activity.addetail.PaginatableAds;
import se.bratato.activity.filter.SearchFiltersActivity;
import se.bratato.activity.RegisterActivity;
import se.bratato.activity.account.SavedSearchesActivity;
import se.bratato.activity.main.MainActivity;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.SimpleSubShop;
import se.bratato.shop.PropertyShopAdsActivity;
import se.bratato.shop.ShopDetailActivity;
import se.bratato.testing.FakeBackend;

/**
 * Browse and search jobs: the home feed, keyword search, filters, saved searches, the jobs vertical,
 * the doorstep-delivery landing and a shop, each against the fake backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BrowseJobsTest {

    /**
     * A new one for each test. It records each request as a line with its query string, which the
     * assertions search, and answers from the answer last registered for that request.
     */
    @Rule
    public final FakeBackend backend = new FakeBackend();

    /**
     * Two top-level categories: Jobs (id 1, jobs vertical, one child Accounting with id 11) and
     * Bikes (id 2), which the ads, filters and suggestions below refer to.
     */
    private static final String CATEGORIES = "{\"categories\": ["
            + "{\"id\": 1, \"name\": \"Jobs\", \"slug\": \"jobs\", \"ad_types\": [\"for_sale\"], \"default_ad_type\": \"for_sale\","
            + " \"default_serp_layout\": \"classic\", \"type\": {\"key\": \"jobs\", \"vertical\": \"jobs\"}, \"children\": [11]},"
            + " {\"id\": 11, \"name\": \"Accounting\", \"slug\": \"accounting\", \"ad_types\": [\"for_sale\"], \"default_serp_layout\": \"classic\"},"
            + " {\"id\": 2, \"name\": \"Bikes\", \"slug\": \"bikes\", \"ad_types\": [\"for_sale\"], \"default_ad_type\": \"for_sale\","
            + " \"default_serp_layout\": \"classic\", \"type\": {\"key\": \"bikes\", \"vertical\": \"classifieds\"}}]}";

    /**
     * Dhaka (id 3) with one child area, Gulshan (id 4): the ids every ad and the saved search use.
     */
    private static final String LOCATIONS = "{\"groups\": [], \"locations\": [{\"id\": 3, \"name\": \"Dhaka\", \"slug\": \"dhaka\", \"children\": [4]},"
            + " {\"id\": 4, \"name\": \"Gulshan\", \"slug\": \"gulshan\"}]}";

    /**
     * One page of two ads with a total of 2, which headers such as "samsung (2 results)" show; its
     * date sort in descending order is labelled "Date: newest first". Tests derive variants from
     * it by string replacement.
     */
    private static final String SERP = "{\"pagination\": {\"page\": 1, \"pages\": 1, \"per_page\": 25, \"total\": 2},"
            + " \"serp\": {\"filters\": [], \"sort_options\": [\"date\", \"price\"], \"sort_option\": \"date\", \"sort_order\": \"desc\","
            + " \"results\": [" + ad("ad1", "Blue bike") + ", " + ad("ad2", "Red sofa") + "]}}";

    /**
     * Replaces the empty filter list in SERP to give the results a Condition filter with the
     * values Used and New.
     */
    private static final String CONDITION = "\"filters\": [{\"type\": \"enum\", \"key\": \"condition\", \"label\": \"Condition\","
            + " \"values\": [{\"key\": \"used\", \"label\": \"Used\", \"count\": 1}, {\"key\": \"new\", \"label\": \"New\", \"count\": 1}]}]";

    private static String ad(final String id, final String title) {
        // A Bikes ad in Dhaka, Gulshan with no images. Tests find it on screen by its title, so
        // ad("ad1", "Blue bike") shows as Blue bike.
        return "{\"id\": \"" + id + "\", \"slug\": \"" + id + "-slug\", \"title\": \"" + title + "\", \"type\": \"for_sale\","
                + " \"date\": \"2026-12-01T10:00:00+00:00\", \"category\": {\"id\": 2, \"name\": \"Bikes\"},"
                + " \"location\": {\"id\": 3, \"name\": \"Dhaka\"}, \"area\": {\"id\": 4, \"name\": \"Gulshan\"},"
                + " \"promotions\": {}, \"features\": {}, \"money\": {\"amount\": \"1000\", \"label\": \"Tk 1,000\"},"
                + " \"images\": {\"base_uri\": \"http://127.0.0.1/img\", \"ids\": []}}";
    }

    /** The start-up data the splash loads before the main screen: locations and categories. */
    @Before
    public void loadStartupData() {
        // Answers must be registered before the repositories request the data.
        backend.answer("GET /v1/categories", CATEGORIES).answer("GET /v1/locations", LOCATIONS);
        final List<Object> done = new ArrayList<>();
        // merge completes only after both sources complete. An error adds the throwable instead,
        // so "loaded" never appears and the assertion fails.
        Observable.merge(LocationRepository.INSTANCE.getRequest(), CategoryRegistry.INSTANCE.getCategoriesObservable())
                .subscribe(response -> { }, done::add, () -> done.add("loaded"));
        assertTrue(FakeBackend.await(() -> done.contains("loaded")));
    }

    /** Home: the SERP tab loads the feed, shows its ads, and a tap opens that ad's details. */
    @Test
    public void homeFeedShowsAdsAndOpensTappedAd() {
        // Turns the feed into two pages with a next page URL, so the list goes on to ask for page
        // 2.
        backend.answer("GET /v1/serp", SERP.replace("\"pages\": 1,", "\"pages\": 2, \"next_page_url\": \"/serp?page=2\","));
        // Replacing "ad with "next- renames the ids to next-1 and next-2, so the second page's ads
        // differ from the first's. The banner answer is empty.
        backend.answer("GET /v1/serp?page=2", SERP.replace("\"ad", "\"next-")).answer("GET /v1/banners", "{\"banners\": {\"android\": {}}}");
        final MainActivity activity = start(MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.SERP));

        // Red sofa is the last ad of page one, so the whole page is bound; the message prints the
        // recorded requests when the wait gives up.
        assertTrue("requests: " + backend.requests, FakeBackend.await(() -> find(root(activity), "Red sofa") != null));
        // The first page is fetched once, with top_ads=2.
        assertEquals(1, backend.requestsTo("GET /v1/serp?top_ads=2").size());
        itemOf(find(root(activity), "Blue bike")).performClick();

        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the tapped ad as JSON in an extra, and its id must be the one of
        // Blue bike.
        final PaginatableAds ads = JsonUtils.fromJson(next.getStringExtra("AdDetailActivityExtras"), PaginatableAds.class);
        assertEquals("ad1", ads.getSimpleAd().getId());
    }

    /** Next page: a page that failed to load is asked for again when its footer is tapped. */
    @Test
    public void failedNextPageIsAskedForAgainOnRetry() {
        backend.answer("GET /v1/serp", SERP.replace("\"pages\": 1,", "\"pages\": 2, \"next_page_url\": \"/serp?page=2\","));
        // Page 2 answers with status 500, so its footer shows the unknown-error text that the test
        // then looks for.
        backend.answer("GET /v1/serp?page=2", 500, "{}").answer("GET /v1/banners", "{\"banners\": {\"android\": {}}}");
        final MainActivity activity = start(MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.SERP));
        final String retry = activity.getString(R.string.error_unknown_error);
        final RecyclerView list = activity.findViewById(R.id.search_results_recyclerview);
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("GET /v1/serp?page=2").isEmpty()));
        // Scrolling happens inside the poll because find only matches shown views, and the footer
        // appears only once scrolled into view.
        assertTrue(FakeBackend.await(() -> {
            // the footer that says the page failed, above the list's end
            list.scrollToPosition(list.getAdapter().getItemCount() - 2);
            return find(root(activity), retry) != null;
        }));

        // Page 2 now succeeds and carries Green lamp, which only the retried request can bring
        // into the list.
        backend.answer("GET /v1/serp?page=2", SERP.replace("\"ad", "\"next-").replace("Blue bike", "Green lamp"));
        itemOf(find(root(activity), retry)).performClick();
        // Exactly two page-2 requests: the failed one and the retry.
        assertTrue(FakeBackend.await(() -> backend.requestsTo("GET /v1/serp?page=2").size() == 2));
        final List<?> items = ((ListingAdapter) list.getAdapter()).getItems();
        // Checks the adapter's items rather than the screen, so the new ad counts even if its row
        // is off screen.
        assertTrue(FakeBackend.await(() -> items.stream().anyMatch(item -> item instanceof SimpleAd
                && "Green lamp".equals(((SimpleAd) item).getTitle()))));
    }

    /** Sort: choosing a sort order in the SERP's sort sheet reloads the results in that order. */
    @Test
    public void sortSheetReloadsResultsInChosenOrder() {
        backend.answer("GET /v1/serp", SERP);
        final MainActivity activity = start(MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.SERP));
        assertTrue(FakeBackend.await(() -> find(root(activity), "Red sofa") != null));

        // The chip's label names the current sort, date descending; tapping it opens the sort
        // sheet as a dialog.
        itemOf(find(root(activity), "Date: newest first")).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Price: low to high").performClick();

        // The second SERP request is the reload; the first loaded the initial results.
        assertTrue(FakeBackend.await(() -> backend.requestsTo("GET /v1/serp").size() == 2));
        final String reload = backend.requestsTo("GET /v1/serp").get(1);
        assertTrue(reload, reload.contains("sort=price") && reload.contains("order=asc"));
        // The chip now names the chosen sort.
        assertTrue(FakeBackend.await(() -> find(root(activity), "Price: low to high") != null));
    }

    /** Filters: on the full filter screen a poster type and a condition refresh the count; applying them narrows the SERP. */
    @Test
    public void filterScreenNarrowsResults() {
        // The results carry the Condition filter, which the filter screen then offers.
        backend.answer("GET /v1/serp", SERP.replace("\"filters\": []", CONDITION));
        final MainActivity activity = start(MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.SERP));
        // Restricts the SERP to Bikes (id 2) before opening the filters.
        activity.showTab(AdPageType.SERP, new Query().setCategory(2));
        assertTrue(FakeBackend.await(() -> find(root(activity), "Red sofa") != null));
        activity.findViewById(R.id.appbar_filter).performClick();
        final Intent open = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the started intent, so the filter screen is built from it by
        // hand.
        final SearchFiltersActivity filters = Robolectric.buildActivity(SearchFiltersActivity.class, open).setup().get();

        // Picking paying members makes the screen ask for a count: a request with skip_ads=true
        // and by_paying_member=true.
        filters.findViewById(R.id.radioMembersRefine).performClick();
        assertTrue(FakeBackend.await(() -> backend.requestsTo("GET /v1/serp").stream()
                .anyMatch(r -> r.contains("skip_ads=true") && r.contains("by_paying_member=true"))));
        assertNotNull(find(root(filters), "Condition"));
        find(root(filters), "Used").performClick();
        filters.findViewById(R.id.category_filter_apply).performClick();
        assertTrue(filters.isFinishing());
        // The result is handed back to the main screen by hand, as Robolectric does not deliver
        // it.
        shadowOf(activity).receiveResult(open, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());

        // The applied search is a full SERP request without skip_ads, keeping the member choice
        // and the used condition in its decoded filter JSON.
        assertTrue(FakeBackend.await(() -> backend.requestsTo("GET /v1/serp").stream()
                .anyMatch(r -> !r.contains("skip_ads") && r.contains("by_paying_member=true") && Uri.decode(r).contains("[\"used\"]"))));
    }

    /** Search: from the home feed the Search tab shows its keyword box; a typed keyword fetches suggestions; submitting it shows its SERP. */
    @Test
    public void keywordSearchFetchesSuggestionsAndShowsResults() {
        backend.answer("GET /v1/search/suggestions", "{\"suggestions\": {\"shop_suggestions\": [],"
                + " \"category_suggestions\": [{\"category_id\": 1, \"name\": \"Jobs\", \"filters\": []}]}}");
        backend.answer("GET /v1/serp", SERP);
        final MainActivity activity = start(MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.SERP));
        assertTrue(FakeBackend.await(() -> find(root(activity), "Red sofa") != null));
        activity.findViewById(R.id.main_bottom_panel_search).performClick();
        // Runs the posted main-thread work so the Search tab is in place before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        final EditText keyword = activity.findViewById(R.id.search_verticals_edit);
        assertTrue(keyword.isShown());
        // Typing alone triggers the suggestions request, whose decoded query holds the keyword as
        // a JSON string.
        keyword.setText("samsung");
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("GET /v1/search/suggestions").isEmpty()));
        assertTrue(Uri.decode(backend.requestsTo("GET /v1/search/suggestions").get(0)).contains("\"samsung\""));
        activity.findViewById(R.id.search_verticals_btn).performClick();

        assertTrue("requests: " + backend.requests, FakeBackend.await(() -> find(root(activity), "Blue bike") != null));
        assertTrue(backend.requestsTo("GET /v1/serp").stream().anyMatch(r -> r.contains("query=samsung")));
        // The header joins the keyword with the total from the SERP pagination.
        assertNotNull(find(root(activity), "samsung (2 results)"));
    }

    /** Search: the keyword's suggestions show; a category suggestion opens that category's SERP with its filter. */
    @Test
    public void categorySuggestionOpensItsCategoryWithItsFilter() {
        backend.answer("GET /v1/search/suggestions", "{\"suggestions\": {\"shop_suggestions\": [], \"category_suggestions\": [{\"category_id\": 2,"
                + " \"name\": \"Used bikes\", \"filters\": [{\"type\": \"enum\", \"key\": \"condition\", \"value\": \"used\"}]}]}}");
        backend.answer("GET /v1/serp", SERP);
        // Starts straight on the search tab, where the keyword box is shown.
        final MainActivity activity = start(MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.SEARCH_VERTICAL));

        ((EditText) activity.findViewById(R.id.search_verticals_edit)).setText("bike");
        // Suggestions show in a popup window outside the activity's view tree, so they are
        // searched under the popup's content view.
        final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(FakeBackend.await(() -> find(popup, "Used bikes") != null));
        itemOf(find(popup, "Used bikes")).performClick();

        assertTrue("requests: " + backend.requests, FakeBackend.await(() -> find(root(activity), "Blue bike") != null));
        final String serp = Uri.decode(backend.requestsTo("GET /v1/serp").get(0));
        // The suggestion's category and its condition filter with the value used both reach the
        // SERP request.
        assertTrue(serp, serp.contains("category=2") && serp.contains("\"key\":\"condition\"") && serp.contains("[\"used\"]"));
    }

    /** Jobs vertical: the jobs category in the search tab opens the vertical with its featured jobs; its search shows job results. */
    @Test
    public void jobsVerticalShowsFeaturedJobsAndSearchesJobs() {
        backend.answer("GET /v1/verticals/jobs", SERP.replace("Blue bike", "Cashier wanted")
                .replace("\"filters\": []", "\"categories\": [{\"id\": 11, \"name\": \"Accounting\", \"count\": 5}], \"filters\": []"));
        backend.answer("GET /v1/serp", SERP);
        final MainActivity activity = start(MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.SEARCH_VERTICAL));
        final GridView grid = activity.findViewById(R.id.vertical_search_grid_view);
        // Finds the grid cell for Jobs (id 1) by its CategoryNode and clicks it by position; no
        // view is passed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            final CategoryNode category = (CategoryNode) grid.getAdapter().getItem(i);
            if (category != null && category.getId() == 1) {
                grid.performItemClick(null, i, i);
            }
        }

        assertTrue("requests: " + backend.requests, FakeBackend.await(() -> find(root(activity), "Cashier wanted") != null));
        // The vertical loads once, with banners.
        assertEquals(1, backend.requestsTo("GET /v1/verticals/jobs?banners=true").size());
        // The vertical's category list shows each name with its count from the answer.
        assertNotNull(find(root(activity), "Accounting (5)"));
        ((EditText) activity.findViewById(R.id.job_verticals_search_input)).setText("cashier");
        activity.findViewById(R.id.jobs_vertical_search).performClick();
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("GET /v1/serp").isEmpty()));
        assertTrue(backend.requestsTo("GET /v1/serp").get(0).contains("query=cashier"));
        // The job search stays in the Jobs category.
        assertTrue(backend.requestsTo("GET /v1/serp").get(0).contains("category=1"));
    }

    /** Save a search: logged out the tap asks to sign in; signed in it posts the search (again after a failure) and marks it saved. */
    @Test
    public void savingASearchAsksToSignInThenPostsIt() {
        backend.answer("GET /v1/serp", SERP);
        backend.answer("POST /v1/sessions", "{\"account\": {\"id\": \"u1\"}, \"session\": {\"token\": \"t1\"}}");
        // Starts logged out, whatever an earlier test left.
        AccountManager.INSTANCE.clearSession();
        final MainActivity activity = start(MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.SERP));
        final Query query = new Query();
        query.setQuery("bike");
        activity.showTab(AdPageType.SERP, query);
        assertTrue(FakeBackend.await(() -> find(root(activity), "bike (2 results)") != null));
        final TextView save = activity.findViewById(R.id.home_save_search);

        save.performClick();
        // Logged out, saving opens registration and posts nothing.
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.requestsTo("POST /v1/searches").isEmpty());

        // Logs in through the backend's session answer, then waits until the account is marked
        // logged in.
        AccountManager.INSTANCE.createSession("user@example.com", "secret").subscribe();
        assertTrue(FakeBackend.await(() -> AccountManager.INSTANCE.isLoggedIn()));
        // The first save fails with status 500, to check that the button recovers.
        backend.answer("POST /v1/searches", 500, "{}");
        save.performClick();
        // Saving goes through a confirm dialog, whose save button sends the POST.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_search).performClick();
        assertTrue(FakeBackend.await(() -> backend.requestsTo("POST /v1/searches").size() == 1));
        assertTrue(backend.requestsTo("POST /v1/searches").get(0).contains("\"query\":\"bike\""));
        // a failed save leaves the button working for another try
        assertTrue(FakeBackend.await(() -> shadowOf(save).getOnClickListener() != null));
        assertEquals("Save search", save.getText().toString());
        backend.answer("POST /v1/searches", "{\"id\": \"s1\", \"title\": \"bike\", \"description\": \"\", \"query\": \"bike\"}");
        save.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_search).performClick();
        assertTrue(FakeBackend.await(() -> "Saved".contentEquals(save.getText())));
        // One failed and one successful post.
        assertEquals(2, backend.requestsTo("POST /v1/searches").size());
        // Leaves the shared account logged out for the tests that follow.
        AccountManager.INSTANCE.clearSession();
    }

    /** Saved searches: the list shows the account's searches; a tap opens the SERP with that search. */
    @Test
    public void savedSearchesListOpensASearch() {
        // One saved search with a keyword, Bikes (2), Dhaka (3) and the used condition, all of
        // which must reach the SERP request.
        backend.answer("GET /v1/searches", "{\"searches\": [{\"id\": \"s1\", \"title\": \"Bikes in Dhaka\", \"description\": \"\","
                + " \"category_id\": 2, \"location_id\": 3, \"query\": \"bike\", \"filters\": [{\"type\": \"enum\", \"key\": \"condition\", \"values\": [\"used\"]}]}]}");
        final SavedSearchesActivity activity = Robolectric.buildActivity(SavedSearchesActivity.class,
                SavedSearchesActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        assertTrue("requests: " + backend.requests, FakeBackend.await(() -> find(root(activity), "Bikes in Dhaka") != null));
        itemOf(find(root(activity), "Bikes in Dhaka")).performClick();

        final Intent next = shadowOf(activity).getNextStartedActivity();
        // Answered before the next screen is built, since building it starts the search.
        backend.answer("GET /v1/serp", SERP);
        start(next);
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("GET /v1/serp").isEmpty()));
        final String serp = backend.requestsTo("GET /v1/serp").get(0);
        assertTrue(serp, serp.contains("query=bike") && serp.contains("category=2") && serp.contains("location=3"));
        // The filter values travel as URL-encoded JSON, so the check decodes them first.
        assertTrue(serp, Uri.decode(serp).contains("[\"used\"]"));
    }

    /** Doorstep delivery: the SERP's explore button opens the landing page, which loads and shows the deals. */
    @Test
    public void doorstepExploreShowsDeals() {
        backend.answer("GET /v1/serp", SERP);
        // Answers for each request the landing page makes; the featured ads carry the Green lamp
        // the test waits for.
        backend.answer("GET /v1/ads/featured/doorstep", "{\"ads\": [" + ad("ad3", "Green lamp") + "]}");
        backend.answer("GET /v1/ads/popular/doorstep", "{\"sections\": []}");
        backend.answer("GET /v1/shops/featured/doorstep", "{\"shops\": []}");
        backend.answer("GET /v1/home?doorstep=true", "{\"categories\": [{\"count\": 7}]}");
        final MainActivity activity = start(MainActivity.createTabIntent(RuntimeEnvironment.getApplication(), AdPageType.SERP));
        activity.findViewById(R.id.dsdExplore).performClick();

        assertTrue("requests: " + backend.requests, FakeBackend.await(() -> find(root(activity), "Green lamp") != null));
        // The landing's category counts load once.
        assertEquals(1, backend.requestsTo("GET /v1/home?doorstep=true").size());
    }

    /** A shop: the shop screen loads the shop and shows its name and its ads. */
    @Test
    public void shopShowsItsDetailsAndAds() {
        backend.answer("GET /v1/shops/shop1", "{\"shop\": {\"id\": \"shop1\", \"slug\": \"bike-house\", \"name\": \"Bike House\","
                + " \"location_id\": 3, \"primary_category_id\": 2, \"published_ad_count\": 2, \"business_hours\": []}}");
        backend.answer("GET /v1/serp", SERP);
        // Opens the shop by id only; its name and ads come from the backend.
        final ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class,
                ShopDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "shop1")).setup().get();

        assertTrue("requests: " + backend.requests, FakeBackend.await(() -> find(root(activity), "Red sofa") != null));
        assertNotNull(find(root(activity), "Bike House"));
        assertEquals("Contact shop", ((TextView) activity.findViewById(R.id.shop_detail_contact)).getText().toString());
        // The shop's ads come from one SERP request scoped to the shop, with top_ads=2.
        assertEquals(1, backend.requestsTo("GET /v1/serp?top_ads=2&shop=shop1").size());
    }

    private static MainActivity start(final Intent intent) {
        // setup runs the activity through creation, start and resume, so its views are laid out.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static View root(final Activity activity) {
        // The decor view, so searches cover the whole window.
        return activity.getWindow().getDecorView();
    }

    /** The list item or chip (child of a RecyclerView or ChipGroup) that holds the view. */
    private static View itemOf(final View view) {
        View item = view;
        // Climbs the parents until the next one up is a RecyclerView or ChipGroup; the view must
        // lie inside one of them.
        while (!(item.getParent() instanceof RecyclerView || item.getParent() instanceof ChipGroup)) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** The shown TextView under the view that has the text, or null. */
    private static TextView find(final View view, final String text) {
        // Searches depth-first in child order, so the first shown match wins; contentEquals
        // compares the characters, so styled text matches too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A sub-shop's ads (PropertyShopAdsActivity, which nothing in the app starts yet): listed under the title, a tap opens the ad. */
    @Test
    public void subShopAdsListOpensTappedAd() {
        // The sub-shop and its ads are parsed from JSON rather than fetched, since the screen
        // takes them in its intent.
        final SimpleSubShop subShop = JsonUtils.fromJson("{\"id\": \"sub1\", \"name\": \"Green Homes\", \"slug\": \"green-homes\"}", SimpleSubShop.class);
        final List<SimpleAd> ads = Arrays.asList(JsonUtils.fromJson("[" + ad("ad1", "Blue bike") + "]", SimpleAd[].class));
        final PropertyShopAdsActivity activity = Robolectric.buildActivity(PropertyShopAdsActivity.class,
                PropertyShopAdsActivity.createIntent(RuntimeEnvironment.getApplication(), subShop, ads, "Flats for rent")).setup().get();
        final ListView list = activity.findViewById(R.id.property_ads_list_view);
        assertEquals("Green Homes", activity.getTitle().toString());
        // Position 1, not 0, holds the first ad.
        assertEquals("Blue bike", ((SimpleAd) list.getItemAtPosition(1)).getTitle());

        // Clicking that position opens the ad's detail screen.
        list.performItemClick(null, 1, 1);
        assertEquals(AdDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
