package storage;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;

import se.bratato.BratatoApplication;

/**
 * A read-only copy of a cached value shipped in the app's assets, used while nothing has been
 * downloaded yet. Reading a file that is not bundled throws an {@link IllegalStateException}.
 */
public class FallbackFile {

   private final String filename;

   public FallbackFile(final String filename) {
      this.filename = filename;
   }

   /**
    * Same checks as CacheFile.read: malformed JSON and an empty or null asset both throw
    * IllegalStateException.
    */
   public Object read(final Class cls) {
      final Object value;
      try {
         value = CacheFile.GSON.fromJson(this.readString(), cls);
      } catch (final JsonParseException ex) {
         throw new IllegalStateException(ex);
      }
      if (value == null) {
         throw new IllegalStateException(String.format("%s is empty.", this.filename));
      }
      return value;
   }

   public String readString() {
      try (InputStream in = BratatoApplication.appContext.getAssets().open(this.filename)) {
         return CacheFile.readAll(in);
      } catch (final IOException ex) {
         // Every IOException, not only a missing asset, is reported as not bundled; the cause is
         // kept.
         throw new IllegalStateException(String.format("%s is not bundled.", this.filename), ex);
      }
   }
}
