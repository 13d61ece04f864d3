package se.bratato.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import account.AccountManager;
import se.bratato.api.http.HttpRequest;

/**
 * Test helper: the app's backend on this machine (127.0.0.1, a free port), answering each request whose
 * "METHOD /path" starts with a given prefix with the JSON set for it ({} otherwise), and keeping the
 * requests with their bodies. HttpRequest.BASE_URL points at it while a test runs. Requests to other
 * hosts (an SDK's own service, such as PubNub's) go to a closed port on this machine and fail, as offline.
 */
public class FakeBackend extends ExternalResource {

    private HttpServer server;

    /**
     * Each prefix of "METHOD /v1/path?query" maps to {status, JSON}; a later answer() for the same
     * prefix replaces the earlier one.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();

    /** Headers sent with every answer (the data answered is of version 1 unless a test says otherwise). */
    public final Map<String, String> headers = new ConcurrentHashMap<>(Map.of("Version", "1"));

    /** "METHOD /v1/path?query" and, after a tab, the body of each request. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/", this::handle);
        server.start();
        HttpRequest.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(final URI uri) {
                return List.of("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 9)));
            }

            @Override
            public void connectFailed(final URI uri, final SocketAddress address, final IOException e) {
            }
        });
        // These are defaults for every test; calling answer() with the same prefix replaces them.
        answer("GET /v1/locations", "{\"groups\": [], \"locations\": []}");
        answer("GET /v1/categories", "{\"categories\": [{\"id\": 1, \"name\": \"Jobs\", \"slug\": \"jobs\", \"ad_types\": [\"for_sale\"]}]}");
        answer("GET /v1/memberships", "{\"memberships\": []}");
    }

    @Override
    protected void after() {
        // the app's singletons outlive a test: the next one starts signed out
        AccountManager.INSTANCE.clearSession();
        server.stop(0);
    }

    /** Answers requests starting with "METHOD /v1/path" with status 200 and the JSON. */
    public FakeBackend answer(final String request, final String json) {
        return answer(request, 200, json);
    }

    public FakeBackend answer(final String request, final int status, final String json) {
        answers.put(request, new Object[]{status, json});
        return this;
    }

    /** The requests that start with the prefix ("POST /v1/ads", ...). */
    public List<String> requestsTo(final String prefix) {
        final List<String> found = new CopyOnWriteArrayList<>();
        for (final String request : requests) {
            if (request.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The tab and body are added only when a body was sent, so a GET is recorded as "GET
        // /v1/categories".
        requests.add(body.isEmpty() ? request : request + "\t" + body);
        Object[] answer = new Object[]{200, "{}"};
        // The longest matching prefix wins: with "GET /v1/ads" and "GET /v1/ads/5" both set, "GET
        // /v1/ads/5?x=1" gets the second. With no match, the answer is 200 with {}.
        int longest = -1;
        for (final Map.Entry<String, Object[]> entry : answers.entrySet()) {
            if (request.startsWith(entry.getKey()) && entry.getKey().length() > longest) {
                answer = entry.getValue();
                longest = entry.getKey().length();
            }
        }
        final byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // These are added after Content-Type, so a Content-Type entry in headers becomes a second
        // value.
        headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the main looper, letting the responses come in, until the condition holds (or about 10 s). */
    public static boolean await(final BooleanSupplier condition) {
        // There are 200 rounds. Each moves the main looper's clock 50 ms (10 s of looper time) and
        // sleeps 20 ms so the server thread can answer.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt for the caller and gives up.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
