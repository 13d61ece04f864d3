package app.common.ui;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A {@link Map} implementation that provides soft references to values. The {@link Map} works transparently with the
 * garbage collector: entries are removed when there is no reference to the value and the garbage collector needs
 * memory.
 *
 * @param <K> the type of the keys used to retrieve values.
 * @param <V> the type of the values maintained by the map.
 */
public class SoftValueMap<K, V> extends AbstractMap<K, V> implements Serializable {

    private static final long serialVersionUID = 7205859876357461223L;

    /**
     * Invariant: each reference held in valueRefs has a reverse entry in keyByRef, so references
     * polled from the queue can be mapped back to their key.
     */
    private final Map<K, SoftReference<V>> valueRefs = new HashMap<>();

    private final Map<SoftReference<V>, K> keyByRef = new HashMap<>();

    private final ReferenceQueue<V> queue = new ReferenceQueue<>();

    private void expungeStaleEntries() {
        // Drains references the collector has cleared and enqueued, removing their entries from
        // both maps.
        for (Reference<? extends V> reference; (reference = queue.poll()) != null;) {
            valueRefs.remove(keyByRef.remove(reference));
        }
    }

    @Override
    public void clear() {
        valueRefs.clear();
        keyByRef.clear();

    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        expungeStaleEntries();

        // Returns a snapshot: removing from it leaves the map unchanged. setValue replaces the
        // backing reference, while getValue keeps returning the old value.
        Set<Entry<K, V>> entrySet = new LinkedHashSet<>();
        for (final Entry<K, SoftReference<V>> entry : valueRefs.entrySet()) {
            final V value = entry.getValue().get();
            if (value == null) {
                continue;
            }
            entrySet.add(new Entry<K, V>() {

                @Override
                public K getKey() {
                    return entry.getKey();
                }

                @Override
                public V getValue() {
                    return value;
                }

                @Override
                public V setValue(V object) {
                    entry.setValue(new SoftReference<>(object, queue));
                    return value;
                }
            });
        }

        return entrySet;
    }

    @Override
    public V get(Object key) {
        expungeStaleEntries();
        final SoftReference<V> valueRef = valueRefs.get(key);
        if (valueRef != null) {
            final V value = valueRef.get();
            // A cleared reference may not be enqueued yet, so both maps are cleaned here directly.
            if (value == null) {
                // Value has been garbage-collected, clear both references
                valueRefs.remove(key);
                keyByRef.remove(valueRef);
            }
            return value;
        }
        return null;
    }

    @Override
    public V put(K key, V value) {
        expungeStaleEntries();
        SoftReference<V> valueRef = new SoftReference<>(value, queue);
        // The new reference is registered first. The old one's reverse entry is then dropped so
        // its later enqueue maps to no key.
        keyByRef.put(valueRef, key);
        valueRef = valueRefs.put(key, valueRef);
        if (valueRef == null) {
            return null;
        }
        keyByRef.remove(valueRef);
        // The previous value, or null if it was already collected.
        return valueRef.get();
    }

    @Override
    public V remove(Object key) {
        expungeStaleEntries();
        final SoftReference<V> valueRef = valueRefs.remove(key);
        if (valueRef == null) {
            return null;
        }
        return valueRef.get();
    }

    @Override
    public int size() {
        // Counts entries whose values may be cleared but not yet enqueued, so this is an upper
        // bound on retrievable values.
        expungeStaleEntries();
        return valueRefs.size();

    }
}
