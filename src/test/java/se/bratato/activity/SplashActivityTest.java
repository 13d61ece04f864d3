package se.bratato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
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
import se.bratato.api.http.HttpRequest;

/**
 * The start: the splash loads locations, categories, SEO config and memberships from a server on this
 * machine, then opens MainActivity (plain launch and a classifieds:// link).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private HttpServer server;

    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/", this::handle);
        server.start();
        HttpRequest.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        paths.add(path);
        final String answer;
        if (path.endsWith("/locations")) {
            answer = "{\"groups\": [], \"locations\": []}";
        } else if (path.endsWith("/categories")) {
            answer = "{\"categories\": [{\"id\": 1, \"name\": \"Jobs\", \"slug\": \"jobs\", \"ad_types\": [\"for_sale\"]}]}";
        } else if (path.endsWith("/memberships")) {
            answer = "{\"memberships\": []}";
        } else {
            answer = "{}";
        }
        final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.getResponseHeaders().add("Version", "1");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the main looper (animation, responses) until the splash starts the next screen. */
    private Intent startedBy(final Intent launch) throws InterruptedException {
        final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            final Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void launchLoadsStartupDataAndOpensMain() throws InterruptedException {
        final Intent next = startedBy(new Intent(Intent.ACTION_MAIN));

        assertNotNull("MainActivity not started; requests: " + paths, next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("extra_deeplinking"));
        // the start-up data stays loaded in the app's singletons, so only the first start fetches it
        assertTrue(LocationRepository.INSTANCE.isLoaded());
        assertTrue(CategoryRegistry.INSTANCE.hasBackCategory());
        assertTrue(MembershipManager.INSTANCE.hasMemberships());
    }

    @Test
    public void appSchemeLinkIsRoutedToMain() throws InterruptedException {
        final Intent next = startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("classifieds://stay-safe")));

        assertNotNull("MainActivity not started; requests: " + paths, next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final NavigationItem item = (NavigationItem) JsonUtils.fromJson(next.getStringExtra("extra_deeplinking"), NavigationItem.class);
        assertEquals(NavigationType.STAY_SAFE, item.getType());
    }
}
