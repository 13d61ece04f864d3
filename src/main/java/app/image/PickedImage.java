package app.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import app.common.ui.PathUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import text.StringUtils;

import okio.Okio;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import se.bratato.BratatoApplication;

/**
 * Representation of an image picked by the user
 */
public class PickedImage {
    private final byte[] data;
    private final String fileName;
    private final String mimeType;
    private final String extension;

    private PickedImage(final byte[] data, final String fileName, final String mimeType, final String extension) {
        this.data = data;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.extension = extension;
    }

    /**
     * Returns a rotated copy and recycles the input, so callers must not touch the passed bitmap
     * afterwards.
     */
    private static Bitmap rotateBitmap(final Bitmap bitmap, final int angle) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    /**
     * Load the picked image
     *
     * @param source      uri of the picked image
     * @param context     application context
     * @return an observable which will complete with a PickedImage instance or emmit an error if the image can't be loaded
     */
    public static Observable load(final Uri source, final Context context) {
        // No byte array can be longer than Integer.MAX_VALUE, so this path never compresses.
        return loadInternal(source, context, Integer.MAX_VALUE);
    }

    private static Observable loadInternal(final Uri source, final Context context, final int maxSize) {
        // Nothing is read until subscription, and each subscriber reads the source again.
        return Observable.create(emitter -> PickedImage.loadInto(context, source, maxSize, emitter));
    }

    public static Observable loadWithMaxSize(final Uri source, final Context context, final int maxSize) {
        return loadInternal(source, context, maxSize);
    }

    /**
     * Returns clockwise degrees (0, 90, 180 or 270) needed to upright the image. A null URI, any
     * read failure, flipped orientations or a missing tag all yield 0. From API 24 EXIF is read
     * from the resolver stream; older versions treat the URI's path as a file path.
     */
    private static int readExifRotation(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return 0;
        }
        ExifInterface exif = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = BratatoApplication.appContext.getContentResolver().openInputStream(uri);
                ExifSupport.warmUp();
                exif = ExifReader.readExif(in);
            } else {
                exif = new ExifInterface(uri.getPath());
            }
        } catch (Exception ignored) {
        }

        if (exif == null) {
            return 0;
        }

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }

    private static void loadInto(Context context, Uri source, int maxSize, ObservableEmitter emitter) {
        String mimeType = context.getContentResolver().getType(source);
        String extension = PathUtils.getExtension(source.getPath());
        if (mimeType != null && !"image/*".equals(mimeType) || extension == null) {
            if (mimeType != null && extension == null) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                extension = mimeTypeMap.getExtensionFromMimeType(mimeType);
            }
        } else {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        }
        byte[] data;
        try {
            final InputStream in = context.getContentResolver().openInputStream(source);
            if (in != null) {
                // Reads the whole source into memory; an OutOfMemoryError here is reported through
                // the emitter like an IOException.
                data = Okio.buffer(Okio.source(in)).readByteArray();
                if (data.length > maxSize) {
                    // The first stream is already consumed, so the source is opened again and
                    // decoded as a bitmap.
                    data = compressToLimit(context.getContentResolver().openInputStream(source), maxSize, source);
                }
            } else {
                // A null stream still emits a PickedImage, with null data.
                data = null;
            }
        } catch (final IOException | OutOfMemoryError e) {
            emitter.onError(e);
            return;
        }
        // The provider's display name wins over the path. If it has no extension, the derived one
        // is appended, e.g. "photo" with jpg becomes "photo.jpg".
        final Cursor cursor = context.getContentResolver().query(source, null, null, null, null);
        String fileName = null;
        if (cursor != null) {
            final int nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            fileName = cursor.getString(nameColumnIndex);
            cursor.close();

            if (StringUtils.isNotEmpty(fileName) && PathUtils.getExtension(fileName) == null) {
                fileName = fileName + "." + extension;
            }
        }

        // Falls back to the file name from the URI path when the provider gave none.
        if (fileName == null) {
            fileName = PathUtils.getFileName(source.getPath());
        }
        emitter.onNext(new PickedImage(data, fileName, mimeType, extension));
        emitter.onComplete();
    }

    /**
     * Decodes at half width and height, uprights by EXIF, then re-encodes as JPEG at quality 75.
     * If the result is still over maxSize, it recurses on its own output, e.g. 4000x3000 becomes
     * 2000x1500 and then 1000x750. Recursive passes pass a null source, so rotation is applied
     * only once.
     */
    private static byte[] compressToLimit(InputStream inputStream, int maxSize, Uri source) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        options.inSampleSize = 2;

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

        final int rotationInDegrees = readExifRotation(source);
        if (rotationInDegrees != 0) {
            bitmap = rotateBitmap(bitmap, rotationInDegrees);
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);

        try {
            return stream.toByteArray().length <= maxSize ? stream.toByteArray() :
                    compressToLimit(new ByteArrayInputStream(stream.toByteArray()), maxSize, null);
        } finally {
            // Runs after any recursive call has returned, closing this level's input.
            inputStream.close();
            stream.close();
        }
    }

    /**
     * Get the file extension for this image based on the files name or the file type
     *
     * @return the file extension excluding the dot (.) character.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Get the file name of this image
     *
     * @return the file's name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Get the Mime Type for this image
     *
     * @return the file's mime type
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Get the data of this image as byte array
     *
     * @return the data or null if no image data was picked
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Check whether the image is larger than a certain size
     *
     * @param otherSize the size in bytes to compare with
     * @return true if larger, false otherwise
     */
    public boolean isLargerThan(int otherSize) {
        return data.length > otherSize;
    }
}
