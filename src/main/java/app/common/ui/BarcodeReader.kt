/*
 * Decodes an image from a file path or content URI at reduced size, looks for a QR code in it with
 * ML Kit, and delivers the first code's raw text through an RxJava Single. Both entry points first
 * read only the image bounds, pick a power-of-two sample size from them, and decode the bitmap.
 * They then hand it to scanBitmap, which wraps the emitter and starts the asynchronous scan in
 * processImage. The scan's success and failure listeners emit the value or the error, and its
 * completion listener closes the scanner and recycles the bitmap. An image that cannot be decoded
 * yields an empty string, not an error.
 */
package app.common.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import java.io.InputStream

/**
 * Helper class to scan barcodes from images, files or URIs. Uses Google ML Kit.
 */
object BarcodeReader {

    /**
     * Scans the barcode from a file path (absolute path).
     */
    @JvmStatic
    fun fromFile(path: String): Single<String> {
        return Single.create { emitter: SingleEmitter<String> ->
            try {
                // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                // outWidth and outHeight, which calculateInSampleSize reads.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, options)

                options.inSampleSize = calculateInSampleSize(options, 1024, 1024)
                // Must be cleared before the second decode, or that decode would also return null
                // and the Single would emit an empty string.
                options.inJustDecodeBounds = false

                val bitmap = BitmapFactory.decodeFile(path, options)

                if (bitmap != null) {
                    // The Single completes later, from the ML Kit task listeners, not inside this
                    // block.
                    scanBitmap(bitmap, emitter, true)
                } else {
                    // A file that does not decode to a bitmap ends as a successful empty result.
                    if (!emitter.isDisposed()) emitter.onSuccess("")
                }
            } catch (e: Throwable) {
                // Only errors thrown while decoding land here; scan failures are reported by the
                // failure listener in processImage.
                if (!emitter.isDisposed()) emitter.onError(e)
            }
        }
    }

    /**
     * Scans the barcode from a Content URI.
     */
    @JvmStatic
    fun fromUri(context: Context, uri: Uri): Single<String> {
        return Single.create { emitter: SingleEmitter<String> ->
            var inputStream: InputStream? = null
            try {
                inputStream = context.contentResolver.openInputStream(uri)

                // Read dimensions only
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeStream(inputStream, null, options)
                // The bounds pass consumes the stream, so it is closed and a fresh one is opened
                // for the real decode.
                inputStream?.close()

                // Calculate sample size
                options.inSampleSize = calculateInSampleSize(options, 1024, 1024)
                options.inJustDecodeBounds = false

                // Decode with the computed sample size
                inputStream = context.contentResolver.openInputStream(uri)
                val bitmap = BitmapFactory.decodeStream(inputStream, null, options)

                if (bitmap != null) {
                    scanBitmap(bitmap, emitter, true)
                } else {
                    if (!emitter.isDisposed()) emitter.onSuccess("")
                }
            } catch (e: Throwable) {
                if (!emitter.isDisposed()) emitter.onError(e)
            } finally {
                // Closes the second stream on every path; errors from close are swallowed.
                try { inputStream?.close() } catch (_: Exception) {}
            }
        }
    }

    private fun scanBitmap(bitmap: Bitmap, emitter: SingleEmitter<String>, recycle: Boolean) {
        // Wrap emitter in a safe wrapper
        val safeEmitter = EmitterWrapper(emitter)
        processImage(bitmap, safeEmitter, recycle)
    }

    // A simple wrapper to allow passing emitter around safely
    private class EmitterWrapper(private val realEmitter: SingleEmitter<String>) {
        /**
         * Checked before each emit so nothing is sent after the subscriber has disposed.
         */
        fun isCancelled(): Boolean = realEmitter.isDisposed()
        fun emitValue(value: String) { realEmitter.onSuccess(value) }
        fun emitError(t: Throwable) { realEmitter.onError(t) }
    }

    private fun processImage(bitmap: Bitmap, wrapper: EmitterWrapper, recycle: Boolean) {
        // Rotation 0 means the bitmap is scanned exactly as decoded, with no orientation
        // correction.
        val image = InputImage.fromBitmap(bitmap, 0)
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()

        // A new client is made for each scan and closed in releaseScanner once the task completes.
        val scanner: BarcodeScanner = BarcodeScanning.getClient(options)

        val returnCallback: (List<Barcode>) -> Unit = { data ->
            handleBarcodes(wrapper, data)
        }
        scanner.process(image)
            .addOnSuccessListener { invokeCallback(returnCallback, it) }
            .addOnFailureListener { handleFailure(wrapper, it) }
            .addOnCompleteListener {
                releaseScanner(scanner, recycle, bitmap, it)
            }
    }

    private fun handleBarcodes(wrapper: EmitterWrapper, data: List<Barcode>) {
        // Only the first detected code is used; no detections, or a code without raw text, give an
        // empty string.
        val value = data.firstOrNull()?.rawValue ?: ""
        if (!wrapper.isCancelled()) wrapper.emitValue(value)
    }

    private fun invokeCallback(returnCallback: (List<Barcode>) -> Unit, data: List<Barcode>) {
        returnCallback.invoke(data)
    }

    private fun handleFailure(wrapper: EmitterWrapper, e: Exception) {
        if (!wrapper.isCancelled()) wrapper.emitError(e)
    }

    private fun releaseScanner(scanner: BarcodeScanner, recycle: Boolean, bitmap: Bitmap, task: Task<*>) {
        // Clean up resources after we have the result
        try {
            scanner.close()
        } catch (_: Exception) {}
        try {
            // Both callers pass true, because the bitmap is created only for this scan.
            if (recycle && !bitmap.isRecycled()) bitmap.recycle()
        } catch (_: Exception) {}
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Example with the 1024 limits: a 4000x3000 image gives halves 2000 and 1500; at 1 both
        // are at least 1024, so the size doubles to 2. Then 1500/2 = 750 falls below 1024, and the
        // result is 2, giving roughly a 2000x1500 bitmap.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps width and height larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
