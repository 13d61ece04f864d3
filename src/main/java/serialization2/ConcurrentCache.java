/*
 * Holds one ConcurrentHashMap, reached through the static getCache, which returns the live map
 * itself.
 */
package serialization2;

import java.util.concurrent.ConcurrentHashMap;

final class ConcurrentCache {
   
   private final ConcurrentHashMap cache = new ConcurrentHashMap();
   
   public ConcurrentCache() {
   }
   
   public static final ConcurrentHashMap getCache(ConcurrentCache concurrentCache) {
      return concurrentCache.cache;
   }
   
}
