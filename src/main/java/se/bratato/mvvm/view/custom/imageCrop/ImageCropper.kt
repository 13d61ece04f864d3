/*
 * Builds the intent that starts CropImageActivity and decodes that activity's result. Builder puts
 * each setting under an EXTRA_ key that CropImageActivity reads. start sends the intent through a
 * registered ActivityResultLauncher, or, with none, through startActivityForResult with
 * REQUEST_CODE. getActivityResult turns the returned intent into a Result holding the cropped file
 * uri or the error.
 */
package se.bratato.mvvm.view.custom.imageCrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher

/**
 * Starts [CropImageActivity] on an image and reads back what it returned.
 */
object ImageCropper {

    /**
     * internal limits these keys to this module; CropImageActivity reads them under the same
     * names.
     */
    internal const val EXTRA_SOURCE = "imageCrop.source"
    internal const val EXTRA_TITLE = "imageCrop.title"
    internal const val EXTRA_CROP_SHAPE = "imageCrop.cropShape"
    internal const val EXTRA_GUIDELINES = "imageCrop.guidelines"
    internal const val EXTRA_ROTATION_STEP = "imageCrop.rotationStep"
    internal const val EXTRA_MAX_SIZE = "imageCrop.maxSize"
    internal const val EXTRA_MIN_SIZE = "imageCrop.minSize"
    internal const val EXTRA_SCALE_TYPE = "imageCrop.scaleType"
    internal const val EXTRA_BACKGROUND_COLOR = "imageCrop.backgroundColor"
    internal const val EXTRA_RESULT_URI = "imageCrop.resultUri"
    internal const val EXTRA_RESULT_ERROR = "imageCrop.resultError"

    @JvmStatic
    fun of(uri: Uri): Builder = Builder(uri)

    /** The crop's outcome carried by [data], or null if [data] carries none. */
    @JvmStatic
    fun getActivityResult(data: Intent?): Result? {
        // A null intent, or one with neither extra, gives null. A back press returns no data, so
        // it also gives null.
        if (data == null) return null
        @Suppress("DEPRECATION")
        val uri = data.getParcelableExtra<Uri>(EXTRA_RESULT_URI)
        @Suppress("DEPRECATION")
        val error = data.getSerializableExtra(EXTRA_RESULT_ERROR) as? Exception
        if (uri == null && error == null) return null
        return Result(uri, error)
    }

    class Result(val uri: Uri?, val error: Exception?)

    class Builder(private val source: Uri) {
        /**
         * The source is stored at construction; the target class is set only in start.
         */
        private val intent = Intent().putExtra(EXTRA_SOURCE, source)
        private var launcher: ActivityResultLauncher<Intent>? = null

        fun setTitle(title: String): Builder = apply { intent.putExtra(EXTRA_TITLE, title) }

        fun setCropShape(shape: CropImageView.CropShape): Builder = apply { intent.putExtra(EXTRA_CROP_SHAPE, shape.name) }

        fun setGuidelines(guidelines: CropImageView.Guidelines): Builder = apply { intent.putExtra(EXTRA_GUIDELINES, guidelines.name) }

        /** Degrees the image turns on each tap of the rotate button. */
        fun setRotationStep(degrees: Int): Builder = apply { intent.putExtra(EXTRA_ROTATION_STEP, degrees) }

        /** Reach of the crop window's corner handles, in pixels. */
        fun setMaxSize(size: Int): Builder = apply { intent.putExtra(EXTRA_MAX_SIZE, size) }

        /** Smallest side of the crop window, in pixels. */
        fun setMinSize(size: Int): Builder = apply { intent.putExtra(EXTRA_MIN_SIZE, size) }

        fun setScaleType(scaleType: CropImageView.ScaleType): Builder = apply { intent.putExtra(EXTRA_SCALE_TYPE, scaleType.name) }

        fun setBackgroundColor(color: Int): Builder = apply { intent.putExtra(EXTRA_BACKGROUND_COLOR, color) }

        fun setLauncher(launcher: ActivityResultLauncher<Intent>): Builder = apply { this.launcher = launcher }

        fun start(activity: Activity) {
            // The component is resolved against the given activity, so one Builder can be started
            // from any activity.
            intent.setClass(activity, CropImageActivity::class.java)
            val target = launcher
            // A launcher, if set, takes precedence. Otherwise the result comes back to the
            // activity's onActivityResult with REQUEST_CODE.
            if (target != null) {
                target.launch(intent)
            } else {
                @Suppress("DEPRECATION")
                activity.startActivityForResult(intent, REQUEST_CODE)
            }
        }
    }

    const val REQUEST_CODE = 203
}
