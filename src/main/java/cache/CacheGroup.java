/*
 * Holds one VersionedCachedValue per key, each backed by a file named baseFilePath + "." + key.
 * getValue, getVersion, isVersionValid and toObservable all go through the current key. select
 * changes the current key and returns a Maybe of that key's value. setValue writes to a named key
 * without changing the current one. refresh stores a null value and a null version into every
 * entry.
 */
package cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeEmitter;

public final class CacheGroup {
   
   private final Map cachedValues = new HashMap();
   private String currentKey;
   
   public CacheGroup(final Class cls, final String baseFilePath, final Set keys) {
      for (String key : (Set<String>) keys) {
         this.cachedValues.put(key, new VersionedCachedValue(baseFilePath + "." + key, cls));
         // The first key the set yields becomes current. With an empty set, no key is current.
         if (this.currentKey == null) {
            this.currentKey = key;
         }
      }
   }
   
   private void notifyResult(final MaybeEmitter subscriber) {
      // Any exception thrown while reading the value is passed to the subscriber as onError.
      try {
         subscriber.onSuccess(this.getValue());
         subscriber.onComplete();
      } catch (Exception ex) {
         subscriber.onError(ex);
      }
   }
   
   public void refresh() {
      for (final Map.Entry<String, VersionedCachedValue> entry : ((Map<String, VersionedCachedValue>)this.cachedValues).entrySet()) {
         entry.getValue().storeValueAndVersion(null, null);
      }
   }
   
   public Object getValue() {
      return ((VersionedCachedValue)this.cachedValues.get(this.currentKey)).get();
   }
   
   public final Maybe toObservable() {
      // The value is read eagerly to choose between empty and create. The create lambda reads it
      // again at subscription time, so a change in between is what gets emitted.
      final Object value = this.getValue();
      if (value == null) {
         return Maybe.empty();
      }
      final CacheGroup parent = this;
      return Maybe.create(emitter -> parent.notifyResult(emitter));
   }
   
   public String getVersion() {
      return ((VersionedCachedValue)this.cachedValues.get(this.currentKey)).getCachedVersion();
   }
   
   public boolean isVersionValid(final String apiVersion) {
      return ((VersionedCachedValue)this.cachedValues.get(this.currentKey)).matchesVersion(apiVersion);
   }
   
   public void setValue(final String version, final Object value, final String key) {
      ((VersionedCachedValue)this.cachedValues.get(key)).storeValueAndVersion(value, version);
   }
   
   public Maybe select(final String currentKey) {
      // This also changes which entry later getValue, getVersion and isVersionValid calls read.
      this.currentKey = currentKey;
      return this.toObservable();
   }
   
}
