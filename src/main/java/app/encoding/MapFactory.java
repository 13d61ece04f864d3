package app.encoding;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MapFactory
{
    /**
     * Create a new ConcurrentHashMap with the specified capacity
     *
     * @param capacity the initial capacity
     * @param <K>      the map key type
     * @param <V>      the map value type
     */
    public static final <K, V> Map<K, V> newConcurrentMap(int capacity)
    {
        // Capacity only sizes the initial table, and the map grows past it. ConcurrentHashMap
        // rejects null keys and values.
        return new ConcurrentHashMap<K, V>(capacity);
    }
}
