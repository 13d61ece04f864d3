/*
 * Starts a JDK HttpServer on a free loopback port before each test, points HttpRequest.BASE_URL at
 * it and adds an Application-Name header, which is removed again after the test. Each test
 * subclasses RxRequest with the request to send, subscribes a TestObserver, and idles
 * Robolectric's main looper until the observer finishes. The handler stores the method, URI, that
 * header and the body in fields that the assertions read. It answers 200 with JSON only for
 * /v1/safe_buy/42 and 404 for every other path.
 */
package se.bratato.api.rx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.bratato.api.http.HttpException;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.request.PhoneCode;
import se.bratato.api.models.response.GetSafeBuy;

/**
 * A request made the way ApiWrapper makes it reaches a server on this machine, and the JSON it
 * answers comes back as the app's model (or as an HttpException with the status code).
 */
@RunWith(RobolectricTestRunner.class)
public class RxRequestTest {

    private HttpServer server;

    /**
     * The server's handler thread writes these fields and the test thread reads them, so they use
     * thread-safe holders.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private final AtomicReference<String> applicationName = new AtomicReference<>();

    private final AtomicReference<String> body = new AtomicReference<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is why BASE_URL is rebuilt from the
        // actual port below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/", this::handle);
        server.start();
        HttpRequest.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
        // HEADERS is static and outlives the test, so stopServer must remove this entry or later
        // tests would still send it.
        HttpRequest.HEADERS.put("Application-Name", "android");
    }

    @After
    public void stopServer() {
        server.stop(0);
        HttpRequest.HEADERS.remove("Application-Name");
    }

    private void handle(final HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        applicationName.set(exchange.getRequestHeaders().getFirst("Application-Name"));
        body.set(read(exchange.getRequestBody()));
        final int status;
        final String answer;
        // The second test's POST falls into the else branch, which is how it gets its 404.
        if (exchange.getRequestURI().getPath().equals("/v1/safe_buy/42")) {
            status = 200;
            answer = "{\"redirect_url\": \"https://pay.example/42\"}";
            exchange.getResponseHeaders().add("Required-Categories-Version", "7");
        } else {
            status = 404;
            answer = "{\"message\": \"not found\"}";
        }
        final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // The length counts UTF-8 bytes, not characters, and has to be sent before anything is
        // written to the body.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the stream completes the exchange; without it the client would wait for more
        // body.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int count;
        // read returns -1 at end of stream, so the loop stops there; an empty body yields "".
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    /** Runs the main looper (where RxRequest delivers) until the observer is done. */
    private static <T> void await(final TestObserver<T> observer) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 10000;
        // Without idling the main looper, the result is never delivered and the observer never
        // completes. The 10 s deadline ends the loop, so a request that never completes fails the
        // assertions instead of hanging.
        while (!observer.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getReachesTheServerAndItsJsonComesBackAsTheModel() throws InterruptedException {
        final AtomicReference<Map<String, String>> responseHeaders = new AtomicReference<>();

        final TestObserver<GetSafeBuy> observer = new RxRequest() {
            @Override
            protected HttpRequest request() {
                return new HttpRequest("/safe_buy/%s", "42").headerHandler(responseHeaders::set).get();
            }
        }.asObservable(GetSafeBuy.class).test();
        await(observer);

        observer.assertNoErrors();
        // The JSON key redirect_url is expected to land in getRedirectUrl.
        assertEquals("https://pay.example/42", observer.values().get(0).getRedirectUrl());
        assertEquals(List.of("GET /v1/safe_buy/42"), requests);
        assertEquals("android", applicationName.get());
        // The server sends Required-Categories-Version, but the handler is expected to see the
        // name in lower case.
        assertEquals("7", responseHeaders.get().get("required-categories-version"));
    }

    @Test
    public void postSendsTheModelAsJsonAndAnErrorStatusComesBackAsHttpException() throws InterruptedException {
        final TestObserver<HttpResponse> observer = new RxRequest() {
            @Override
            protected HttpRequest request() {
                return new HttpRequest("/verifications/phone/verify").post(new PhoneCode("0171", "1234"));
            }
        }.asObservable().test();
        await(observer);

        assertEquals(List.of("POST /v1/verifications/phone/verify"), requests);
        // The exact string also fixes key order and the absence of spaces in the serialized model.
        assertEquals("{\"phone\":\"0171\",\"code\":\"1234\"}", body.get());
        // The HttpException arrives as the cause of the emitted error, not as the error itself,
        // and it keeps the raw 404 body.
        observer.assertError(error -> error.getCause() instanceof HttpException
                && ((HttpException) error.getCause()).getCode() == 404
                && "{\"message\": \"not found\"}".equals(((HttpException) error.getCause()).getBody()));
    }
}
