/*
 * Wraps stream-based ExifInterface construction in one static helper that returns the parsed
 * metadata.
 */
package app.image;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public abstract class ExifReader {
    public static ExifInterface readExif(InputStream in) throws IOException {
        return new ExifInterface(in);
    }
}
