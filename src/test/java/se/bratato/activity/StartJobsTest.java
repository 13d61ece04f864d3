/*
 * Checks how the app reacts to events from outside, run under Robolectric with FakeBackend
 * answering the API. Pushes are handed straight to the Firebase messaging service, and the API
 * wrapper's reactions to response headers and status codes are observed. The push tests create a
 * session through AccountManager first, because each push names a receiver that is compared with
 * the signed-in account. Results are read from Robolectric shadows: the notifications posted,
 * their pending intents, and the activities the application started.
 */
package se.bratato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import account.AccountManager;
import app.category.CategoryRegistry;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.push.BratatoFirebaseMessagingService;
import se.bratato.testing.FakeBackend;

/**
 * What reaches the app from outside: a chat push for the signed-in account becomes a notification that
 * opens the conversation; a newer categories version announced by the API makes the app fetch them again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * FakeBackend, with its own canned answers and headers.
     */
    @Rule
    public final FakeBackend backend = new FakeBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chatPushForThisAccountIsShownAndOpensTheConversation() {
        backend.answer("POST /v1/sessions", "{\"account\": {\"id\": \"acc-1\", \"profile\": {\"name\": \"Asha\"}}, \"session\": {\"token\": \"tok\"}}");
        AccountManager.INSTANCE.createSession("asha@example.com", "secret").subscribe();
        // The login is awaited before the service is built, so the account id acc-1 is in place
        // when a push's receiver is checked.
        assertTrue(FakeBackend.await(AccountManager.INSTANCE::isLoggedIn));
        final BratatoFirebaseMessagingService service =
                Robolectric.buildService(BratatoFirebaseMessagingService.class).create().get();
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // This push is addressed to a different account id, so nothing is posted and the count
        // stays 0.
        service.onMessageReceived(push("someone-else", "Rahim: Is it available?"));
        assertEquals(0, shadowOf(notifications).size());

        // The same body addressed to acc-1 gives exactly one notification. Its content intent
        // starts SplashActivity with the chat-conversation deep link, not the chat screen
        // directly.
        service.onMessageReceived(push("acc-1", "Rahim: Is it available?"));
        assertEquals(1, shadowOf(notifications).size());
        final Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        final Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("classifieds://chat-conversation", open.getDataString());
    }

    @Test
    public void productPushShowsAPayNowButton() {
        backend.answer("POST /v1/sessions", "{\"account\": {\"id\": \"acc-1\", \"profile\": {\"name\": \"Asha\"}}, \"session\": {\"token\": \"tok\"}}");
        AccountManager.INSTANCE.createSession("asha@example.com", "secret").subscribe();
        assertTrue(FakeBackend.await(AccountManager.INSTANCE::isLoggedIn));
        // This push is built by hand rather than through push() because it carries a deeplinks
        // JSON array and no title. Its PAYNOW entry is expected to become the first action, titled
        // Pay now.
        final Bundle data = new Bundle();
        data.putString("receiver", "acc-1");
        data.putString("body", "Your ad waits for payment");
        data.putString("deeplinks", "[{\"key\": \"PAYNOW\", \"deeplink\": \"classifieds://ad1?pay\"}]");

        Robolectric.buildService(BratatoFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Pay now", shadowOf(notifications).getAllNotifications().get(0).actions[0].title.toString());
    }

    /**
     * Builds a push with the three data keys these tests send: receiver, title and body.
     */
    private static RemoteMessage push(final String receiver, final String body) {
        final Bundle data = new Bundle();
        data.putString("receiver", receiver);
        data.putString("title", "Bratato");
        data.putString("body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void newerCategoriesVersionFromTheApiRefetchesCategories() {
        // Subscribing starts the first categories fetch. Its request count is kept as a baseline,
        // so the final check only needs a count above it.
        CategoryRegistry.INSTANCE.getCategoriesObservable().subscribe();
        assertTrue(FakeBackend.await(() -> CategoryRegistry.INSTANCE.hasBackCategory()));
        final int fetched = backend.requestsTo("GET /v1/categories").size();

        // FakeBackend adds this header to later answers. The chat config call only carries it, and
        // the categories refetch is expected as a side effect of the header.
        backend.headers.put("Required-Categories-Version", "2");
        ApiWrapper.getChatConfig().subscribe();

        assertTrue(FakeBackend.await(() -> backend.requestsTo("GET /v1/categories").size() > fetched));
    }

    @Test
    public void requiredVersionAboveThisBuildOpensTheUpdateLinkOncePerVersion() {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // HTTP 426 (Upgrade Required) on the config call. The test expects the ErrorHandler passed
        // as the error consumer to start the update-app deep link.
        backend.answer("GET /v1/chat/config", 426, "{}");
        ApiWrapper.getChatConfig().subscribe(config -> { }, new ErrorHandler());
        assertTrue(FakeBackend.await(() -> app.peekNextStartedActivity() != null));
        assertEquals("bikroy://update-app", app.getNextStartedActivity().getDataString());

        // the API names a required version above this build: the link once more, for that version only
        backend.headers.put("Required-Application-Version", "396");
        // The counter is an array so the lambdas can change it. The wait ends only after both
        // calls have failed and each error has gone through ErrorHandler.
        final int[] failed = new int[1];
        ApiWrapper.getChatConfig().subscribe(config -> { }, error -> { new ErrorHandler().accept(error); failed[0]++; });
        ApiWrapper.getChatConfig().subscribe(config -> { }, error -> { new ErrorHandler().accept(error); failed[0]++; });
        assertTrue(FakeBackend.await(() -> failed[0] == 2));
        // Two failures with the same required version 396 must give exactly one start, an intent
        // for SplashActivity. The assertNull confirms that no second intent follows.
        final Intent update = app.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("bikroy://update-app", update.getDataString());
        assertNull(app.getNextStartedActivity());
    }
}
