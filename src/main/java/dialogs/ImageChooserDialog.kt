package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.ImageChooserBottomSheetBinding
import com.bikroy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that lets the user take a photo or pick photos from the gallery; the choice goes to the
 * parent fragment (or activity) as [Listener.onPermissionResult] with [REQUEST_CAMERA] or [REQUEST_GALLERY]
 * and whether the photos are extra images.
 */
class ImageChooserDialog : BottomSheetDialogFragment() {

    interface Listener {
        fun onPermissionResult(requestCode: Int, granted: Boolean)
    }

    private var binding: ImageChooserBottomSheetBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = ImageChooserBottomSheetBinding.inflate(inflater, container, false)
        binding = b
        // Missing arguments count as false.
        val extra = arguments?.getBoolean(ARG_EXTRA, false) ?: false
        b.label.text = getString(R.string.upload_photo_add_photos)
        b.camera.setOnClickListener { choose(REQUEST_CAMERA, extra) }
        b.gallery.setOnClickListener { choose(REQUEST_GALLERY, extra) }
        return b.root
    }

    private fun choose(requestCode: Int, extra: Boolean) {
        // Resolved before dismiss(), with the parent fragment preferred over the activity.
        val listener = (parentFragment as? Listener) ?: (activity as? Listener)
        dismiss()
        // Does nothing when neither the parent fragment nor the activity implements Listener.
        listener?.onPermissionResult(requestCode, extra)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not hold views after they are destroyed.
        binding = null
    }

    companion object {
        /**
         * Request codes sent to the listener.
         */
        const val REQUEST_CAMERA = 1000
        const val REQUEST_GALLERY = 1001
        private const val ARG_EXTRA = "extra"

        @JvmStatic
        fun newInstance(extra: Boolean): ImageChooserDialog {
            val dialog = ImageChooserDialog()
            dialog.arguments = Bundle().apply { putBoolean(ARG_EXTRA, extra) }
            return dialog
        }
    }
}
