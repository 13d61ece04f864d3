package se.bratato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.category.CategoryRegistry;
import app.deeplink.NavigationItem;
import app.deeplink.NavigationType;
import app.location.LocationRepository;
import app.memberships.MembershipManager;

import json.JsonUtils;

import se.bratato.activity.main.MainActivity;
import se.bratato.testing.FakeBackend;

/**
 * The start: the splash loads locations, categories, SEO config and memberships from a server on this
 * machine, then opens MainActivity (plain launch and a classifieds:// link).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final FakeBackend backend = new FakeBackend();

    /** Runs the main looper (animation, responses) until the splash starts the next screen. */
    private Intent startedBy(final Intent launch) {
        final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        final Intent[] next = new Intent[1];
        FakeBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launchLoadsStartupDataAndOpensMain() {
        final Intent next = startedBy(new Intent(Intent.ACTION_MAIN));

        assertNotNull("MainActivity not started; requests: " + backend.requests, next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("extra_deeplinking"));
        assertTrue("a first launch shows the intro", next.getBooleanExtra("extra_show_intro", false));
        // the start-up data stays loaded in the app's singletons, so only the first start fetches it
        assertTrue(LocationRepository.INSTANCE.isLoaded());
        assertTrue(CategoryRegistry.INSTANCE.hasBackCategory());
        assertTrue(MembershipManager.INSTANCE.hasMemberships());
    }

    @Test
    public void appSchemeLinkIsRoutedToMain() {
        final Intent next = startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("classifieds://stay-safe")));

        assertNotNull("MainActivity not started; requests: " + backend.requests, next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final NavigationItem item = (NavigationItem) JsonUtils.fromJson(next.getStringExtra("extra_deeplinking"), NavigationItem.class);
        assertEquals(NavigationType.STAY_SAFE, item.getType());
    }
}
