/*
 * Stores one value per named file in the app's files directory, either as raw UTF-8 text or as
 * JSON through the shared Gson, which FallbackFile also uses to read the same formats from the
 * assets. Every failure, from a missing file to bad JSON, surfaces as an IllegalStateException
 * rather than as a checked exception or a null.
 */
package storage;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import se.bratato.BratatoApplication;

/**
 * A file in the app's private storage that holds one cached value, as JSON, or a plain string.
 * Reading a file that does not exist (or cannot be read) throws an {@link IllegalStateException}.
 */
public class CacheFile {

   /**
    * Maps Java field names such as sentAt to JSON keys such as sent_at.
    */
   static final Gson GSON = new GsonBuilder()
         .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
         .create();

   private final String filename;

   public CacheFile(final String filename) {
      this.filename = filename;
   }

   private File file() {
      return new File(BratatoApplication.appContext.getFilesDir(), this.filename);
   }

   public Object read(final Class cls) {
      final String json = this.readString();
      final Object value;
      try {
         value = GSON.fromJson(json, cls);
      } catch (final JsonParseException ex) {
         throw new IllegalStateException(ex);
      }
      // Gson returns null rather than throwing for empty input, so an empty file is reported as
      // empty here.
      if (value == null) {
         throw new IllegalStateException(String.format("%s is empty.", this.filename));
      }
      return value;
   }

   public void write(final Object value) {
      this.writeString(value == null ? null : GSON.toJson(value));
   }

   public String readString() {
      final File file = this.file();
      if (!file.exists()) {
         throw new IllegalStateException(String.format("%s does not exist.", this.filename));
      }
      try (InputStream in = new FileInputStream(file)) {
         return readAll(in);
      } catch (final IOException ex) {
         throw new IllegalStateException(ex);
      }
   }

   public void writeString(final String value) {
      final File file = this.file();
      // A null value deletes the file, so a later read throws that it does not exist.
      if (value == null) {
         file.delete();
         return;
      }
      // The text goes to a side file first and is moved over the target only once fully written,
      // so a failed write leaves the old content in place.
      final File temp = new File(file.getPath() + ".tmp");
      try (OutputStream out = new FileOutputStream(temp)) {
         out.write(value.getBytes(StandardCharsets.UTF_8));
      } catch (final IOException ex) {
         temp.delete();
         throw new IllegalStateException(ex);
      }
      if (!temp.renameTo(file)) {
         temp.delete();
         throw new IllegalStateException(String.format("%s could not be written.", this.filename));
      }
   }

   static String readAll(final InputStream in) throws IOException {
      final byte[] buffer = new byte[8192];
      final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      int n;
      while ((n = in.read(buffer)) != -1) {
         out.write(buffer, 0, n);
      }
      // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split between
      // two reads of the 8192-byte buffer still decodes correctly.
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
   }
}
