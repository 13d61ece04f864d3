/*
 * Keeps one object in memory, mirrored to a CacheFile named by the filename. The constructor reads
 * the file. When the read throws IllegalStateException, the constructor logs that the file did not
 * exist and leaves the value null. set updates memory and then writes the file, under the instance
 * lock.
 */
package cache;

import android.util.Log;

import storage.CacheFile;

public class CachedValue {
   
   private volatile Object value;
   private final String filename;
   
   public CachedValue(final String filename, final Class cls) {
      this.filename = filename;
      this.load(cls);
   }
   
   private void load(final Class cls) {
      try {
         this.value = new CacheFile(this.filename).read(cls);
      } catch (final IllegalStateException ex) {
         Log.i(CachedValue.class.getSimpleName(), String.format("%s did not exist.", this.filename));
      }
   }
   
   public synchronized Object get() {
      return this.value;
   }
   
   /**
    * Not synchronized; it relies on value being volatile for visibility.
    */
   protected boolean hasValue() {
      return this.value != null;
   }
   
   public synchronized void set(final Object value) {
      this.value = value;
      new CacheFile(this.filename).write(value);
   }
   
}
