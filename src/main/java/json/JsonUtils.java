package json;

import android.os.Bundle;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import app.deeplink.NavigationItem;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.models.request.EnumFilter;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.request.MoneyFilter;
import se.bratato.api.models.request.NumericFilter;
import se.bratato.api.models.request.TreeFilter;
import se.bratato.deeplink.DeepLinkSerializerDeserializer;

/**
 * JSON of the models that screens hand each other in intent extras, fragment arguments and
 * preferences. A model put in a Bundle travels as its JSON text under one key.
 */
public final class JsonUtils {

    /**
     * toBundle writes and fromBundle reads this one key, so both must agree.
     */
    private static final String BUNDLE_KEY_JSON = "json";

    /**
     * The API's JSON (its naming and the response models' deserializers), and a query's filters by their "type".
     */
    private static final Gson GSON = HttpRequest.GSON.newBuilder()
            .registerTypeAdapter(NavigationItem.class, new DeepLinkSerializerDeserializer())
            .registerTypeAdapter(Filter.class, new HttpRequest.FilterDeserializer<Filter>(
                    EnumFilter.class, TreeFilter.class, MoneyFilter.class, NumericFilter.class))
            .create();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        // Written by the object's runtime class; null gives "null".
        return GSON.toJson(object);
    }

    /**
     * Same output as toJsonWithType.
     */
    public static String toJson(Object object, Type type) {
        return GSON.toJson(object, type);
    }

    /**
     * The JSON of the object as the given (super)type, so that the type's adapter writes it.
     */
    public static String toJsonWithType(Object object, Type type) {
        return GSON.toJson(object, type);
    }

    /**
     * This and the list, map and convert variants all return toJson's text unchanged.
     */
    public static String toJsonText(Object object) {
        return toJson(object);
    }

    public static String toJsonArray(List<?> list) {
        return toJson(list);
    }

    public static String toJsonMap(Map<?, ?> map) {
        return toJson(map);
    }

    public static String convert(List<?> list) {
        return toJson(list);
    }

    /**
     * The elements as one JSON array text.
     */
    public static String join(Object[] elements) {
        // e.g. {"a", 1} gives ["a",1].
        return toJson(elements);
    }

    /**
     * The text that opens a conversation: the conversation's JSON.
     */
    public static String getConversationId(Object conversation) {
        return toJson(conversation);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Same as fromBundle; the bundle must have been made by toBundle.
     */
    public static <T> T fromJson(Bundle bundle, Class<T> type) {
        return fromBundle(bundle, type);
    }

    public static <T> Bundle toBundle(T object) {
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_JSON, toJson(object));
        return bundle;
    }

    public static <T> T fromBundle(Bundle bundle, Class<T> type) {
        // A null bundle gives null. A bundle without the key also gives null, since Gson returns
        // null for null text.
        if (bundle == null) {
            return null;
        }
        return fromJson(bundle.getString(BUNDLE_KEY_JSON), type);
    }

    /**
     * Reads fragment arguments made by toBundle.
     */
    public static <T> T readArgument(Bundle arguments, Class<T> type) {
        return fromBundle(arguments, type);
    }
}
