/*
 * Lets the user rotate and crop one image and returns the cut-out as a JPEG file uri. onCreate
 * reads settings from the extras that ImageCropper.Builder writes. It builds a bar with title,
 * rotate and crop buttons above a CropImageView, in code, then decodes the source image scaled
 * down. A missing or unreadable image finishes at once with an error result. A crop returns
 * RESULT_OK with EXTRA_RESULT_URI, a failure returns RESULT_CANCELED with EXTRA_RESULT_ERROR, and
 * back returns a plain RESULT_CANCELED.
 */
package se.bratato.mvvm.view.custom.imageCrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Shows the image of [ImageCropper.EXTRA_SOURCE] in a [CropImageView] with rotate and crop buttons;
 * "crop" writes the cut-out as a JPEG into the cache and returns its uri, back returns RESULT_CANCELED.
 */
class CropImageActivity : Activity() {

    private lateinit var cropView: CropImageView
    /**
     * Degrees per rotate tap; 90 unless EXTRA_ROTATION_STEP gives another value.
     */
    private var rotationStep = 90

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        @Suppress("DEPRECATION")
        val source = intent.getParcelableExtra<Uri>(ImageCropper.EXTRA_SOURCE)
        rotationStep = intent.getIntExtra(ImageCropper.EXTRA_ROTATION_STEP, 90)

        cropView = CropImageView(this).apply {
            minCropSize = intent.getIntExtra(ImageCropper.EXTRA_MIN_SIZE, 0)
            // The EXTRA_MAX_SIZE value becomes the reach within which a touch grabs a corner of
            // the crop window, as Builder.setMaxSize documents.
            handleSize = intent.getIntExtra(ImageCropper.EXTRA_MAX_SIZE, 0)
            setBackgroundColor(intent.getIntExtra(ImageCropper.EXTRA_BACKGROUND_COLOR, Color.BLACK))
        }

        val title = TextView(this).apply {
            text = intent.getStringExtra(ImageCropper.EXTRA_TITLE) ?: ""
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_VERTICAL
            // Zero width with weight 1 lets the title take whatever width the two buttons leave.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        val rotate = Button(this).apply {
            text = "\u21BB"
            setOnClickListener { cropView.rotateImage(rotationStep) }
        }
        val crop = Button(this).apply {
            text = "\u2713"
            setOnClickListener { finishWithCrop() }
        }
        val bar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(Color.BLACK)
            // Converts 8 dp to pixels for this screen's density.
            val pad = (8 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(title)
            addView(rotate)
            addView(crop)
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Zero height with weight 1 gives the crop view all the height below the bar.
            addView(cropView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        setContentView(root)

        try {
            // A null source uri is treated like an undecodable image. Any exception from opening
            // or decoding also ends in finishWithError.
            val bitmap = if (source == null) null else loadBitmap(source)
            if (bitmap == null) {
                finishWithError(IOException("Unable to read image: $source"))
                return
            }
            cropView.setImageBitmap(bitmap)
        } catch (e: Exception) {
            finishWithError(e)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The result is set before super, because the default back handling finishes the activity.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun finishWithCrop() {
        try {
            // A null crop becomes an IOException so that it leaves through the same error path.
            val cropped = cropView.getCroppedBitmap() ?: throw IOException("Nothing to crop")
            // Creates a new, uniquely named file in the app cache on each crop and writes a
            // quality-90 JPEG to it.
            val file = File.createTempFile("cropped", ".jpg", cacheDir)
            FileOutputStream(file).use { out ->
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw IOException("Unable to write " + file.path)
                }
            }
            setResult(RESULT_OK, Intent().putExtra(ImageCropper.EXTRA_RESULT_URI, Uri.fromFile(file)))
            finish()
        } catch (e: Exception) {
            finishWithError(e)
        }
    }

    private fun finishWithError(error: Exception) {
        // The exception travels as a serializable extra, which ImageCropper.getActivityResult
        // reads back.
        setResult(RESULT_CANCELED, Intent().putExtra(ImageCropper.EXTRA_RESULT_ERROR, error))
        finish()
    }

    /** Decodes [uri] (content:, file: or a bare path), scaled down to at most [MAX_SIDE] pixels a side. */
    private fun loadBitmap(uri: Uri): Bitmap? {
        // The first pass reads only the dimensions. The second decodes with the smallest
        // power-of-two sample that brings both sides within MAX_SIDE. For example, at 5000×3000:
        // 5000/2 = 2500 is over 2048 and 5000/4 = 1250 is not, so sample 4 decodes about 1250×750.
        // Each pass opens a new stream.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return open(uri).use { BitmapFactory.decodeStream(it, null, options) }
    }

    private fun open(uri: Uri): InputStream {
        // A uri with no scheme or a file scheme is read as a plain path. Any other uri goes
        // through the content resolver, and a null stream there becomes an IOException.
        return if (uri.scheme == null || uri.scheme == "file") {
            FileInputStream(uri.path)
        } else {
            contentResolver.openInputStream(uri) ?: throw IOException("Unable to open $uri")
        }
    }

    private companion object {
        const val MAX_SIDE = 2048
    }
}
