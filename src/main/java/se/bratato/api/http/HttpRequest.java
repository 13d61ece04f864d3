/*
 * Builds one HTTP call on a shared OkHttpClient. The constructor resolves the path against
 * BASE_URL, chained setters choose method, body and per-request headers, and execute sends the
 * call synchronously. execute adds the global HEADERS before the request's own, so a request
 * header of the same name replaces the global one. The whole response body is read into a string
 * and the headers into a case-insensitive map. Codes outside 2xx, and 226, become HttpException
 * with the body; others become a JsonHttpResponse that parses models with the shared GSON. cancel
 * may run on another thread, before or during execute.
 */
package se.bratato.api.http;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import se.bratato.api.models.response.AdFormField;
import se.bratato.api.models.response.AdFormFieldDeserializer;
import se.bratato.api.models.response.EnumFilter;
import se.bratato.api.models.response.Filter;
import se.bratato.api.models.response.FormFieldValue;
import se.bratato.api.models.response.FormFieldValueDeserializer;
import se.bratato.api.models.response.MoneyFilter;
import se.bratato.api.models.response.NumericFilter;
import se.bratato.api.models.response.PromotionType;
import se.bratato.api.models.response.PromotionTypeDeserializer;
import se.bratato.api.models.response.SearchFilter;
import se.bratato.api.models.response.SearchFilterDeserializer;
import se.bratato.api.models.response.TreeFilter;

/**
 * A request to the API (or to an absolute URL), sent with {@link #execute()}.
 */
public class HttpRequest {

    /**
     * The base URL that relative paths are resolved against.
     */
    public static String BASE_URL = "";

    /**
     * Headers sent with every request (unless it is made without the default headers).
     */
    public static final Map<String, String> HEADERS = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Enums whose constants carry the API's key (their String field, as SimpleAd.Status) are read by
     * that key; other values are read by name or @SerializedName, and written as before.
     */
    public static final TypeAdapterFactory KEYED_ENUMS = new TypeAdapterFactory() {
        // For an enum, maps each constant's value of its first non-static String field to that
        // constant. Non-enums, and enums with no such field, get null, so Gson moves on to its
        // other adapters.
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            final Map<String, T> byKey = new HashMap<>();
            // A type that is not an enum iterates an empty array and ends with an empty map.
            for (Field field : type.getRawType().isEnum() ? type.getRawType().getDeclaredFields() : new Field[0]) {
                if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                    // Required because such a key field is usually private.
                    field.setAccessible(true);
                    for (Object constant : type.getRawType().getEnumConstants()) {
                        try {
                            // When two constants share a key, the later one wins.
                            byKey.put((String) field.get(constant), (T) constant);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    // Only the first String field found is used as the key.
                    break;
                }
            }
            if (byKey.isEmpty()) {
                return null;
            }
            // The adapter Gson would use without this factory; it does all writing and reads any
            // key that is not in the map.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(final JsonWriter out, final T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(final JsonReader in) throws IOException {
                    // A JSON null is left to the delegate, so nextString is never called on a null
                    // token.
                    if (in.peek() == JsonToken.NULL) {
                        return delegate.read(in);
                    }
                    final String key = in.nextString();
                    // An unknown key is handed to the delegate as a JSON string, so a constant's
                    // name or @SerializedName still matches, and anything else gives whatever the
                    // delegate returns.
                    return byKey.containsKey(key) ? byKey.get(key) : delegate.fromJsonTree(new JsonPrimitive(key));
                }
            };
        }
    };

    /**
     * JSON of request bodies and response models: the API names its fields in snake case.
     */
    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapterFactory(KEYED_ENUMS)
            .registerTypeAdapter(AdFormField.class, new AdFormFieldDeserializer())
            .registerTypeAdapter(FormFieldValue.class, new FormFieldValueDeserializer())
            .registerTypeAdapter(PromotionType.class, new PromotionTypeDeserializer())
            .registerTypeAdapter(SearchFilter.class, new SearchFilterDeserializer())
            .registerTypeAdapter(Filter.class, new FilterDeserializer<Filter>(EnumFilter.class, TreeFilter.class, MoneyFilter.class, NumericFilter.class))
            .create();

    /**
     * The media type of every body that is not a file.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * One client shared by all requests: 30s to connect, 60s each for reading and writing.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private final String url;

    private final boolean defaultHeaders;

    private final Map<String, String> headers = new LinkedHashMap<>();

    private HttpHeaders headerHandler;

    /**
     * GET with no body until a method helper changes it.
     */
    private String method = "GET";

    private RequestBody body;

    /**
     * volatile because cancel runs on a thread other than execute's.
     */
    private volatile Call call;

    private volatile boolean cancelled;

    /**
     * @param path a path relative to {@link #BASE_URL} or an absolute URL; with arguments it is a
     *             {@link String#format} pattern.
     */
    public HttpRequest(final String path, final Object... args) {
        // Formats with Locale.US so that numbers such as %d stay ASCII digits on any device
        // locale. Without args, the path is used as is and a '%' in it is not read as a pattern.
        this(args.length == 0 ? path : String.format(Locale.US, path, args), true);
    }

    /**
     * @param defaultHeaders whether {@link #HEADERS} are sent (false for other hosts than the API).
     */
    public HttpRequest(final String path, final boolean defaultHeaders) {
        this.url = resolve(path);
        this.defaultHeaders = defaultHeaders;
    }

    private static String resolve(final String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Drops one trailing slash from BASE_URL and inserts exactly one: with base "B/", both
        // "ads" and "/ads" give "B/ads".
        String base = BASE_URL.endsWith("/") ? BASE_URL.substring(0, BASE_URL.length() - 1) : BASE_URL;
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * Set the handler that is given the headers of the response.
     */
    public HttpRequest headerHandler(final HttpHeaders headerHandler) {
        this.headerHandler = headerHandler;
        return this;
    }

    public HttpRequest header(final String name, final String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequest get() {
        return method("GET", null);
    }

    public HttpRequest post() {
        // OkHttp requires a body for POST and PUT, so the forms without arguments send an empty
        // one; GET and bodyless DELETE pass null.
        return method("POST", RequestBody.create(new byte[0], null));
    }

    public HttpRequest post(final Object body) {
        return method("POST", toBody(body));
    }

    public HttpRequest put() {
        return method("PUT", RequestBody.create(new byte[0], null));
    }

    public HttpRequest put(final Object body) {
        return method("PUT", toBody(body));
    }

    public HttpRequest delete() {
        return method("DELETE", null);
    }

    public HttpRequest delete(final Object body) {
        return method("DELETE", toBody(body));
    }

    private HttpRequest method(final String method, final RequestBody body) {
        this.method = method;
        this.body = body;
        return this;
    }

    private static RequestBody toBody(final Object body) {
        // Only an HttpFileBody becomes multipart. Any other object, including null, is written as
        // JSON by GSON, and null gives the text "null".
        if (body instanceof HttpFileBody) {
            HttpFileBody file = (HttpFileBody) body;
            // MediaType.parse returns null for a type it cannot parse, which leaves the part
            // untyped.
            MediaType type = file.getContentType() == null ? null : MediaType.parse(file.getContentType());
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(file.getType().getKey(), file.getFileName(),
                            RequestBody.create(file.getBytes(), type))
                    .build();
        }
        return RequestBody.create(GSON.toJson(body), JSON);
    }

    /**
     * Send the request and wait for the response.
     * @return the response, if its status code is 2xx (but 226).
     * @throws HttpException if the server answered with another status code.
     * @throws IOException if no response was had (no connection, cancelled).
     */
    public HttpResponse execute() throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        // Iterates while holding the map's own lock, as Collections.synchronizedMap requires for
        // iteration.
        if (defaultHeaders) {
            synchronized (HEADERS) {
                for (Map.Entry<String, String> header : HEADERS.entrySet()) {
                    // Headers with null values are skipped here and in the per-request map, since
                    // OkHttp rejects null header values.
                    if (header.getValue() != null) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        builder.method(method, body);

        Call newCall = CLIENT.newCall(builder.build());
        // Stored before the flag is checked, so a concurrent cancel always takes effect: either
        // cancel sees this call, or this check sees the flag.
        call = newCall;
        if (cancelled) {
            newCall.cancel();
        }
        // try-with-resources closes the response and releases its connection after the body is
        // read.
        try (Response response = newCall.execute()) {
            ResponseBody responseBody = response.body();
            // The body is read fully before the status check, so error responses pass their text
            // to HttpException.
            String content = responseBody == null ? "" : responseBody.string();
            // Case-insensitive, so getHeader("content-type") finds "Content-Type". For a repeated
            // header name, response.header keeps only the last value.
            Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            // The handler also receives the headers of failed responses, before the exception is
            // thrown.
            if (headerHandler != null) {
                headerHandler.headers(responseHeaders);
            }
            // 226 (a job already applied for) goes to the callers' error handlers like the 4xx codes
            if (!response.isSuccessful() || response.code() == 226) {
                throw new HttpException(response.code(), content);
            }
            return new JsonHttpResponse(response.code(), responseHeaders, content);
        }
    }

    /**
     * Cancel the request; a running {@link #execute()} fails with an IOException.
     */
    public void cancel() {
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private static final class JsonHttpResponse implements HttpResponse {

        private final int statusCode;

        private final Map<String, String> headers;

        private final String body;

        JsonHttpResponse(final int statusCode, final Map<String, String> headers, final String body) {
            this.statusCode = statusCode;
            // Handed out as a read-only view.
            this.headers = Collections.unmodifiableMap(headers);
            this.body = body;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public String getHeader(final String key) {
            return headers.get(key);
        }

        @Override
        public <T> T getModel(final Class<T> type) {
            // Parses the stored body again on every call, so each call returns a new model object.
            return GSON.fromJson(body, type);
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public String toString() {
            // The raw body text.
            return body;
        }
    }

    /**
     * Filters by their "type": the serp's (response models) and, in JsonUtils, a query's (request models).
     */
    public static final class FilterDeserializer<F> implements JsonDeserializer<F> {

        /**
         * Maps the JSON "type" values to the concrete class each one is read as.
         */
        private final Map<String, Class<? extends F>> kinds = new HashMap<>();

        public FilterDeserializer(final Class<? extends F> enumFilter, final Class<? extends F> treeFilter,
                                  final Class<? extends F> moneyFilter, final Class<? extends F> numericFilter) {
            kinds.put("enum", enumFilter);
            kinds.put("tree", treeFilter);
            kinds.put("money", moneyFilter);
            kinds.put("numeric", numericFilter);
        }

        @Override
        public F deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
            JsonElement type = json.getAsJsonObject().get("type");
            // A missing or unknown "type" gives null instead of throwing, so that filter is read
            // as a null element.
            Class<? extends F> kind = type == null ? null : kinds.get(type.getAsString());
            // Deserializing with the concrete class uses that class's own adapter, not this
            // deserializer, which is registered for the base type.
            return kind == null ? null : context.deserialize(json, kind);
        }
    }
}
