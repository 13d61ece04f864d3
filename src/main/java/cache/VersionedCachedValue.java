/*
 * Adds a version string to CachedValue, stored in a sibling file at filePath + ".version". Both
 * value and version fall back to a FallbackFile when the cache gave nothing. A fallback value is
 * written into the cache through set, and a fallback version through storeVersion. matchesVersion
 * lets callers check whether the stored data belongs to a given API version.
 */
package cache;

import android.util.Log;

import storage.CacheFile;
import storage.FallbackFile;

public final class VersionedCachedValue extends CachedValue {
   
   private volatile String cachedVersion;
   private final String versionFilePath;
   
   public VersionedCachedValue(final String filePath, final Class cls) {
      super(filePath, cls);
      // The super constructor has already tried the CacheFile, so the fallback is read only when
      // that produced no value.
      if (!this.hasValue()) {
         this.loadFromFile(filePath, cls);
      }
      // Must be assigned before loadVersion, which reads from and may write to this path.
      this.versionFilePath = filePath + ".version";
      this.loadVersion();
   }
   
   private void loadFromFile(final String filePath, final Class cls) {
      try {
         this.set(new FallbackFile(filePath).read(cls));
      } catch (final IllegalStateException ex) {
         Log.e(VersionedCachedValue.class.getSimpleName(), "failed to read cached data.", ex);
      }
   }
   
   private void loadVersion() {
      try {
         this.cachedVersion = new CacheFile(this.versionFilePath).readString();
      } catch (final IllegalStateException ex2) {
         try {
            this.storeVersion(new FallbackFile(this.versionFilePath).readString());
         } catch (final IllegalStateException ex) {
            Log.e(VersionedCachedValue.class.getSimpleName(), "failed to read cached data.", ex);
         }
      }
   }
   
   private synchronized void storeVersion(final String cachedVersion) {
      this.cachedVersion = cachedVersion;
      new CacheFile(this.versionFilePath).writeString(cachedVersion);
   }
   
   public String getCachedVersion() {
      return this.cachedVersion;
   }
   
   public boolean matchesVersion(final String input) {
      // A null cached version never matches, not even a null input.
      return this.cachedVersion != null && this.cachedVersion.equals(input);
   }
   
   /**
    * Synchronized, so the value and version change together as seen by the other synchronized
    * methods of this instance.
    */
   public synchronized void storeValueAndVersion(final Object obj, final String version) {
      super.set(obj);
      this.storeVersion(version);
   }
}
