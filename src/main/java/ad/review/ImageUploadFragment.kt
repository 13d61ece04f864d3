/*
 * Runs the ad-posting step where the user adds, previews, crops, reorders and deletes photos in
 * two grids, one for primary images and one for extra images. Each change is written to an
 * AdImageStore cache and to the AdPostViewModel. LiveData events from the view model then refresh
 * the adapters and the preview. Camera, gallery and crop flows go through activity-result
 * launchers, with permission checks first. photoIndex and extraIndex track which grid's image is
 * focused, and mIsExtraImage is set just before a camera or gallery launch so the result knows
 * which grid to fill.
 */
package ad.review

import account.AccountManager
import app.ui.adapters.AdImageUploadAdapter
import app.analytics.AnalyticsTracker
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ui.fragment.ObservingFragment
import com.bikroy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.ui.binding.ImageUploadBinding
import dialogs.ImageChooserDialog
import app.common.ui.GridSpacingItemDecoration
import app.common.ui.TakenPhotoStorage
import app.image.AdImageStore
import se.bratato.BratatoApplication
import se.bratato.gallery.GalleryAlbumActivity
import se.bratato.models.AdImage
import se.bratato.mvvm.view.custom.imageCrop.CropImageView
import se.bratato.mvvm.view.custom.imageCrop.ImageCropper
import resources.StringResources
import toast.MessageColor
import toast.Toaster
import touch.ExtraImageDragCallback
import touch.ExtraImageListener
import touch.PhotoListener
import app.binding.BindingKind
import app.binding.dpToPixels
import app.binding.hide
import app.binding.hideAll
import app.binding.show
import app.binding.showAll
import adpost.AdPostViewModel
import java.util.Locale
import kotlin.properties.Delegates

/**
 * The fragment itself handles the primary grid's adapter and drag callbacks. The extra grid
 * reports to the separate photoListener and extraImageListener objects, so each grid has its own
 * handlers. Camera and gallery choices arrive through onPermissionResult as ImageChooserDialog
 * request codes.
 */
class ImageUploadFragment : ObservingFragment(), PhotoListener, ExtraImageListener, ImageChooserDialog.Listener {

    /**
     * The lazy delegate builds the view model on first access from the store, extras and factory
     * providers given here, so it must not be read before the fragment is attached.
     */
    private val viewModel: AdPostViewModel by createViewModelLazy(
        AdPostViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityCreationExtras(null, this),
        ActivityViewModelFactoryProvider(this)
    )

    /**
     * Delegates.notNull throws if a value is read before it is set. mIsReview is set in
     * createView. mIsExtraImage is set only by setExtraImageMode in launchCamera or launchGallery,
     * so isExtraImageMode must not run before one of them.
     */
    private var mIsReview: Boolean by Delegates.notNull()
    private var mIsExtraImage: Boolean by Delegates.notNull()

    /**
     * Holds the FileProvider URI made in launchCamera, which onCameraResult and scanMediaFile read
     * once the camera returns.
     */
    private var photoUri: Uri? = null

    private lateinit var mPhotoManager: AdImageStore
    /**
     * Index of the focused primary image. updatePreview and startCrop use it only while extraIndex
     * is negative.
     */
    private var photoIndex = 0
    private lateinit var mExtraImagePhotoManager: AdImageStore
    /**
     * -1 means no extra image is focused. Any value of 0 or more makes onCropResult, startCrop and
     * updatePreview work on the extra grid.
     */
    private var extraIndex = -1

    private lateinit var mAdapter: AdImageUploadAdapter
    private lateinit var mExtraImageAdapter: AdImageUploadAdapter
    private lateinit var mItemTouchHelper: ItemTouchHelper
    private lateinit var mExtraItemTouchHelper: ItemTouchHelper

    /**
     * Read from the FieldKEY argument. It is compared with removal events and passed to
     * removeImage when Next is tapped in review mode.
     */
    private lateinit var mFieldKey: String
    private val logTag = "ImageUploadFragment-AddPhotos"

    /**
     * Callbacks from the extra-image adapter. A HOLDER tile opens the chooser for extra images.
     * Any other tile becomes the preview, and photoIndex is set to -1 so the extra grid is the one
     * shown and cropped.
     */
    private val photoListener: PhotoListener = object : PhotoListener {
        override fun onPhotoClicked(position: Int) {
            val wrapper = viewModel.getExtraImageAt(position)
            if (wrapper.type == BindingKind.HOLDER) {
                showImageChooser(true)
            } else {
                extraIndex = position
                photoIndex = -1
                updatePreview()
            }
        }

        // Removes the same position from the cache and from the view model, keeping the two lists
        // in step.
        override fun onPhotoDeleted(position: Int) {
            mExtraImagePhotoManager.removeAt(position)
            viewModel.removeExtraImageAt(position)
        }

        // startDrag needs a holder, so a null holder fails at the !! here.
        override fun onStartDrag(holder: RecyclerView.ViewHolder?) {
            mExtraItemTouchHelper.startDrag(holder!!)
        }
    }

    private val extraImageListener: ExtraImageListener = object : ExtraImageListener {
        override fun onExtraImageDeleted(position: Int) {
            mExtraImagePhotoManager.removeAt(position)
            viewModel.removeExtraImageAt(position)
        }

        // A move is applied only when both positions lie below getExtraImageSlot(), and then it is
        // applied to the view model, the cache and the adapter alike. For example, with slot 2 a
        // move from 0 to 1 is applied, while 1 to 2 is ignored. The method returns true whether or
        // not anything moved.
        override fun onPhotoMoved(from: Int, to: Int): Boolean {
            val real = viewModel.getExtraImageSlot()
            if (from < real && to < real) {
                viewModel.reorderExtraImages(from, to)
                mExtraImagePhotoManager.move(from, to)
                mExtraImageAdapter.notifyItemMoved(from, to)
            }
            return true
        }
    }

	
	/**
	 * Every launcher is registered in a property initializer, which runs at construction, because
	 * the Activity Result API requires registration before the fragment is created.
	 */
	private val cropLauncher = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult(),
		::onCropResult
	)
	
	/**
	 * onCameraResult receives this result. The photo itself is written by the camera app to
	 * photoUri, not returned in the intent.
	 */
	private val cameraLauncher = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult(),
		::onCameraResult
	)
	
	/**
	 * onGalleryResult reads the chosen paths from the imagesPath string-list extra.
	 */
	private val galleryLauncher = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult(),
		::onGalleryResult
	)
	
	// Perizinan
	private val writePermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission(),
		::onCameraPermissionResult
	)
	
	/**
	 * A grant here leads to launchGallery(false), so the picked images go to the primary grid.
	 */
	private val storagePermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission(),
		::onGalleryPermissionResult
	)
	
	/**
	 * A grant here starts the cropper, because onEditClicked requests this media permission before
	 * editing.
	 */
	private val mediaPermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission(),
		::onCropPermissionResult
	)
	
	
	/**
	 * On success, the cropped file's URI replaces the focused image in both the view model and the
	 * cache. The extra grid is chosen when extraIndex is 0 or more. A missing result or URI
	 * returns without change. On cancel, a red toast appears only when the cropper supplies an
	 * error message.
	 */
	private fun onCropResult(result: ActivityResult) {
		when (result.resultCode) {
			Activity.RESULT_OK -> {
				val crop = ImageCropper.getActivityResult(result.data) ?: return
				val newUri = crop.uri ?: return
				val image = AdImage(newUri.toString())
				if (this.extraIndex >= 0) {
					viewModel.replaceExtraImage(this.extraIndex, image)
					mExtraImagePhotoManager.replace(this.extraIndex, image)
				} else {
					viewModel.replacePrimaryImage(this.photoIndex, image)
					mPhotoManager.replace(this.photoIndex, image)
				}
			}
			Activity.RESULT_CANCELED -> {
				val crop = ImageCropper.getActivityResult(result.data)
				val message = crop?.error?.localizedMessage
				if (message != null) {
					Toaster(BratatoApplication.appContext, MessageColor.RED).show(message)
				}
			}
		}
	}
	
	/**
	 * Only RESULT_OK is handled. The file is announced to the media scanner before the image is
	 * appended to the grid chosen by the mode that launchCamera set. A null photoUri shows an
	 * error toast instead.
	 */
	private fun onCameraResult(result: ActivityResult) {
		if (result.resultCode == Activity.RESULT_OK) {
			if (photoUri != null) {
				scanMediaFile()
				val image = AdImage(photoUri.toString())
				if (isExtraImageMode()) {
					mExtraImagePhotoManager.add(image)
					viewModel.addExtraImage(image)
				} else {
					mPhotoManager.add(image)
					viewModel.addPrimaryImage(image)
				}
			} else {
				Toaster(BratatoApplication.appContext)
					.showMessage(R.string.photo_upload_notification_error_file_not_created)
			}
		}
	}
	
	/**
	 * Each path becomes two separate AdImage objects, one for the cache and one for the view
	 * model. A non-OK result, a null intent or a missing extra adds nothing.
	 */
	private fun onGalleryResult(result: ActivityResult) {
		val intent = result.data
		if (result.resultCode == Activity.RESULT_OK && intent != null) {
			val paths = intent
				.getStringArrayListExtra("imagesPath")
			
			paths?.forEach { path ->
				if (isExtraImageMode()) {
					mExtraImagePhotoManager.add(AdImage(path))
					viewModel.addExtraImage(AdImage(path))
				} else {
					mPhotoManager.add(AdImage(path))
					viewModel.addPrimaryImage(AdImage(path))
				}
			}
		}
	}
	
	
	/**
	 * The mode is set first so that onCameraResult knows the target grid. The empty file is
	 * exposed through FileProvider because the camera app writes into it via EXTRA_OUTPUT. The
	 * authority string must match a provider declared in the manifest. If no file is made, a toast
	 * is shown and the camera is not launched.
	 */
	private fun launchCamera(isExtra: Boolean) {
		setExtraImageMode(isExtra)
		val target = TakenPhotoStorage.INSTANCE.getNewEmptyPhotoFile(requireContext())
		if (target == null) {
			Toaster(BratatoApplication.appContext)
				.showMessage(R.string.photo_upload_notification_error_file_not_created)
			return
		}
		
		photoUri = FileProvider.getUriForFile(
			requireContext(),
			"com.bikroy",
			target
		)
		
		val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
			putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
		}
		
		cameraLauncher.launch(intent)
	}
	
	private fun launchGallery(isExtra: Boolean) {
		setExtraImageMode(isExtra)
		
		// Remaining picks are the grid's maximum minus the images already held. For example, a
		// maximum of 5 with 3 held passes 2 to GalleryAlbumActivity.newIntent.
		val remaining =
			if (isExtraImageMode())
				viewModel.getMaxExtraImages() - mExtraImagePhotoManager.getImages().size
			else
				viewModel.getMaxPrimaryImages() - mPhotoManager.getImages().size
		
		galleryLauncher.launch(
			GalleryAlbumActivity.newIntent(requireContext(), remaining)
		)
	}
	
	private fun showImageChooser(extra: Boolean) {
		ImageChooserDialog
			.newInstance(extra)
			.show(childFragmentManager, "ImageChooserDialog")
	}
	
	private fun setExtraImageMode(value: Boolean) {
		mIsExtraImage = value
	}
	
	private fun setReviewMode(value: Boolean) {
		mIsReview = value
	}
	
	private fun isExtraImageMode(): Boolean {
		return mIsExtraImage
	}
	
	private fun isReview(): Boolean {
		return mIsReview
	}
	
	/**
	 * With slot 0 (no extra image held), the generic title and the hint are shown. Once any extra
	 * image exists, the title becomes the view model's price text and the hint is hidden.
	 */
	private fun updateExtraImageDescription() {
		if (viewModel.getExtraImageSlot() == 0) {
			getBinding().extraImageTitle.text = getString(R.string.got_more_image)
			getBinding().extraImageDescription.show()
		} else {
			getBinding().extraImageTitle.text = viewModel.getAdditionalImagePriceText()
			getBinding().extraImageDescription.hide()
		}
	}
	
	/**
	 * The preview shows only when a grid's slot count is above zero and its index is not negative.
	 * The extra image takes precedence when extraIndex is 0 or more. A FOREIGN image hides Edit
	 * and shows an info text instead, so the cropper cannot be started for it from this screen.
	 */
	private fun updatePreview() {
		val focused =
			(viewModel.getPrimaryImageSlot() > 0 && photoIndex >= 0) ||
					(viewModel.getExtraImageSlot() > 0 && extraIndex >= 0)
		
		if (focused) {
			getBinding().imagePreview.showAll(getBinding().note)
			
			val wrapper =
				if (extraIndex >= 0)
					viewModel.getExtraImageAt(extraIndex)
				else
					viewModel.getPrimaryImageAt(photoIndex)
			
			if (wrapper.type == BindingKind.FOREIGN) {
				getBinding().edit.hide()
				getBinding().imageEditInfo.show()
			} else {
				getBinding().edit.show()
				getBinding().imageEditInfo.hide()
			}
			
			Glide.with(requireContext())
				.load(wrapper.adImage?.uri)
				.apply(RequestOptions().fitCenter())
				.into(getBinding().imagePreview)
			
		} else {
			getBinding().edit.hideAll(
				getBinding().imageEditInfo,
				getBinding().imagePreview,
				getBinding().note
			)
		}
		
		// Next is enabled when images are optional or at least one primary image exists. For
		// example, a form that requires images and has primary slot 0 gets a disabled Next.
		getBinding().next.isEnabled =
			!viewModel.requiresImages() || viewModel.getPrimaryImageSlot() > 0
	}
	
	private fun onCropPermissionResult(granted: Boolean) {
		if (granted) startCrop()
	}
	
	/**
	 * A grant after the write-permission request opens the camera for the primary grid. A denial
	 * does nothing.
	 */
	private fun onCameraPermissionResult(granted: Boolean) {
		if (granted) launchCamera(false)
	}
	
	private fun onGalleryPermissionResult(granted: Boolean) {
		if (granted) launchGallery(false)
	}
	
	/**
	 * Crops the focused image, taking the extra grid when extraIndex is 0 or more. The !! throws
	 * if that wrapper has no image URI. The result returns through cropLauncher to onCropResult.
	 */
	private fun startCrop() {
		val uri =
			if (extraIndex >= 0)
				viewModel.getExtraImageAt(extraIndex).adImage?.uri
			else
				viewModel.getPrimaryImageAt(photoIndex).adImage?.uri
		
		ImageCropper.of(uri!!)
			.setTitle(getString(R.string.crop_rotate_image))
			.setCropShape(CropImageView.CropShape.RECTANGLE)
			.setGuidelines(CropImageView.Guidelines.OFF)
			.setRotationStep((-8f).dpToPixels(resources))
			.setMaxSize(10f.dpToPixels(resources))
			.setMinSize(1f.dpToPixels(resources))
			.setScaleType(CropImageView.ScaleType.FIT_CENTER)
			.setBackgroundColor(Color.argb(204, 0, 0, 0))
			.setLauncher(cropLauncher)
			.start(requireActivity())
	}
	
	/**
	 * Broadcasts the captured file's URI for media scanning. It reads photoUri, so it must run
	 * before another capture replaces it.
	 */
	private fun scanMediaFile() {
		val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
			data = photoUri
		}
		requireActivity().sendBroadcast(intent)
	}
	
	/**
	 * Function references fit View.OnClickListener because each handler takes the clicked View.
	 */
	private fun bindClickListeners() {
		getBinding().back.setOnClickListener(::onBackClicked)
		getBinding().next.setOnClickListener(::onNextClicked)
		getBinding().close.setOnClickListener(::onCloseClicked)
		getBinding().edit.setOnClickListener(::onEditClicked)
		getBinding().removeAllExtraImage.setOnClickListener(::onRemoveAllClicked)
	}
	
	/**
	 * Logs the tap with the current account id, then hands over to the activity's back handling.
	 */
	private fun onBackClicked(view: View) {
		AnalyticsTracker.trackTap(logTag, "Back", null, AccountManager.INSTANCE.accountId)
		activity?.onBackPressed()
	}
	
	/**
	 * In review mode, the field is removed by its key and this screen is popped at once. Otherwise
	 * the view model is marked form-ready.
	 */
	private fun onNextClicked(view: View) {
		AnalyticsTracker.trackTap(logTag, "Next", null, AccountManager.INSTANCE.accountId)
		if (isReview()) {
			viewModel.removeImage(mFieldKey)
			requireActivity().supportFragmentManager.popBackStackImmediate()
		} else {
			viewModel.markFormReady()
		}
	}
	
	/**
	 * In review mode, Close pops this screen. Otherwise the view model is only told that the
	 * images changed.
	 */
	private fun onCloseClicked(view: View) {
		AnalyticsTracker.trackTap(logTag, "Close", null, AccountManager.INSTANCE.accountId)
		if (isReview()) {
			activity?.supportFragmentManager?.popBackStackImmediate()
		} else {
			viewModel.notifyImagesChanged()
		}
	}
	
	/**
	 * Android 13 (TIRAMISU) and later need READ_MEDIA_IMAGES, while earlier versions need
	 * READ_EXTERNAL_STORAGE. Without the permission it is requested, and a grant starts cropping
	 * via onCropPermissionResult. With it, cropping starts at once.
	 */
	private fun onEditClicked(view: View) {
		val permission =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				Manifest.permission.READ_MEDIA_IMAGES
			else
				Manifest.permission.READ_EXTERNAL_STORAGE
		
		if (ContextCompat.checkSelfPermission(requireActivity(), permission)
			!= PackageManager.PERMISSION_GRANTED
		) {
			mediaPermissionLauncher.launch(permission)
		} else {
			startCrop()
		}
	}
	
	/**
	 * Clears only the extra images, in the cache and the view model. The primary grid is
	 * untouched.
	 */
	private fun onRemoveAllClicked(view: View) {
		mExtraImagePhotoManager.clear()
		viewModel.resetExtraImages()
	}
	
	/**
	 * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
	 * createView calls this method again for each new view.
	 */
	private fun observeViewModel() {
		
		// Each primary list event sets the adapter's selection, sets the list, refreshes the whole
		// grid and redraws the preview, and afterwards photoIndex is set back to 0.
		viewModel.getPrimaryImagesEvent()
			.observe(viewLifecycleOwner) { images ->
				mAdapter.setSelectedPosition(viewModel.getPrimaryImageSlot())
				mAdapter.setImages(images)
				mAdapter.notifyDataSetChanged()
				updatePreview()
				photoIndex = 0
			}
		
		// Remove-all is shown only while at least one extra image exists. An extra focus moves to
		// the first tile, but a value of -1 stays -1, so a primary focus is kept.
		viewModel.getExtraImagesListEvent()
			.observe(viewLifecycleOwner) { images ->
				if (viewModel.getExtraImageSlot() == 0) {
					getBinding().removeAllExtraImage.hide()
				} else {
					getBinding().removeAllExtraImage.show()
				}
				mExtraImageAdapter.setSelectedPosition(viewModel.getExtraImageSlot())
				mExtraImageAdapter.setImages(images)
				mExtraImageAdapter.notifyDataSetChanged()
				if (extraIndex >= 0) extraIndex = 0
				updatePreview()
				updateExtraImageDescription()
			}
		
		// Only a removal of this screen's own field key refreshes the primary grid. Other keys are
		// ignored.
		viewModel.getRemoveFieldEvent()
			.observe(viewLifecycleOwner) { removedKey ->
				if (removedKey == mFieldKey) {
					mAdapter.setSelectedPosition(viewModel.getPrimaryImageSlot())
					mAdapter.setImages(viewModel.getPrimaryImages())
					mAdapter.notifyDataSetChanged()
					updatePreview()
				}
			}
		
		// Every image the primary cache emits is passed on to the view model's addImage.
		mPhotoManager.imagesLiveData()
			.observe(viewLifecycleOwner) { image ->
				viewModel.addImage(image)
			}
	}
	
	/**
	 * For the camera, Android 10 (Q) and later need no write permission. Earlier versions request
	 * WRITE_EXTERNAL_STORAGE first, and a grant then continues in onCameraPermissionResult.
	 */
	override fun onPermissionResult(requestCode: Int, granted: Boolean) {
		when (requestCode) {
			// camera
			ImageChooserDialog.REQUEST_CAMERA -> {
				
				val writePermission =
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						true
					} else {
						ContextCompat.checkSelfPermission(
							requireActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE
						) == PackageManager.PERMISSION_GRANTED
					}
				
				if (!writePermission) {
					writePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				} else {
					launchCamera(granted)
				}
			}
			
			// gallery
			ImageChooserDialog.REQUEST_GALLERY -> {
				// The read permission is picked by Android version, as in onEditClicked. If it is
				// missing, it is requested, and a grant then opens the gallery through
				// onGalleryPermissionResult.
				val permission =
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
						Manifest.permission.READ_MEDIA_IMAGES
					else
						Manifest.permission.READ_EXTERNAL_STORAGE
				
				val granted2 =
					ContextCompat.checkSelfPermission(requireActivity(), permission) ==
							PackageManager.PERMISSION_GRANTED
				
				if (!granted2) {
					storagePermissionLauncher.launch(permission)
				} else {
					launchGallery(granted)
				}
			}
		}
	}
	
	/**
	 * Drag starts from the primary adapter, which was built with this fragment as its listener.
	 */
	override fun onStartDrag(holder: RecyclerView.ViewHolder?) {
		mItemTouchHelper.startDrag(holder!!)
	}
	
	/**
	 * A HOLDER tile opens the chooser for the primary grid. Any other tile is focused, and
	 * extraIndex is set to -1 so the primary grid is the one previewed and cropped.
	 */
	override fun onPhotoClicked(position: Int) {
		val wrapper = viewModel.getPrimaryImageAt(position)
		if (wrapper.type == BindingKind.HOLDER) {
			showImageChooser(false)
		} else {
			extraIndex = -1
			photoIndex = position
			updatePreview()
		}
	}
	
	override fun onPhotoDeleted(position: Int) {
		mPhotoManager.removeAt(position)
		viewModel.removePrimaryImageAt(position)
	}
	
	/**
	 * Follows the same rule as the extra grid: both positions must be below getPrimaryImageSlot().
	 * For example, with slot 3 a move from 0 to 2 is swapped, while 2 to 3 is ignored. It always
	 * returns true.
	 */
	override fun onPhotoMoved(from: Int, to: Int): Boolean {
		val real = viewModel.getPrimaryImageSlot()
		if (from < real && to < real) {
			viewModel.swapPrimaryImages(from, to)
			mPhotoManager.move(from, to)
			mAdapter.notifyItemMoved(from, to)
		}
		return true
	}
	
	override fun onExtraImageDeleted(position: Int) {
		mPhotoManager.removeAt(position)
		viewModel.removePrimaryImageAt(position)
	}
	
	/**
	 * The !! throws whenever binding is null, for example before createView has inflated it.
	 */
	private fun getBinding(): ImageUploadBinding {
		return binding!!
	}
	
	private var binding: ImageUploadBinding? = null

    /**
     * Order matters here. The caches are fetched before the setup methods and observers use them,
     * both lists are padded before the adapters read them, and the adapters exist before
     * observeViewModel and updatePreview touch them. A missing FieldIsReview argument turns review
     * mode off.
     */
    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ImageUploadBinding.inflate(inflater!!, container, false)

        setReviewMode(arguments?.getBoolean("FieldIsReview", false) == true)
        mFieldKey = arguments?.getString("FieldKEY", "").toString()

        mPhotoManager = viewModel.getImageCache()
        mExtraImagePhotoManager = viewModel.getExtraImageCache()

        getBinding().label.text = StringResources.format(
            R.string.image_upload_title,
            "max_count",
            viewModel.getMaxPrimaryImages().toString()
        )

        // The category name is lowercased with Locale.ROOT so the text does not vary with the
        // device locale.
        getBinding().toolTip.text = StringResources.format(
            R.string.image_upload_tooltip,
            "category_name",
            viewModel.getCategoryName()?.lowercase(Locale.ROOT)
        )

        viewModel.padPrimaryImages()
        viewModel.padExtraImages()

        setupPhotoList()
        setupExtraImageList()
        bindClickListeners()
        observeViewModel()
        updatePreview()

        if (isReview()) {
            getBinding().back.hide()
            getBinding().next.text = getString(R.string.my_resume_done)
        } else {
            getBinding().back.show()
            getBinding().next.text = getString(R.string.next)
        }

        // When hasExtraImages is false, the extra grid, its title, its description and the
        // remove-all button are all hidden. Otherwise the hint text is set before
        // updateExtraImageDescription picks the title.
        if (viewModel.hasExtraImages()) {
            getBinding().extraImageDescription.text = viewModel.buildExtraImagesHint()
            updateExtraImageDescription()
        } else {
            getBinding().extraImageRecyclerView.hideAll(
                getBinding().extraImageTitle,
                getBinding().extraImageDescription,
                getBinding().removeAllExtraImage
            )
        }

        return binding!!.root
    }

    /**
     * Sets up a three-column grid with gap_8 spacing. The adapter reports to this fragment, and
     * the ExtraImageDragCallback built with this fragment drives reordering through onPhotoMoved.
     */
    private fun setupPhotoList() {
        mAdapter = AdImageUploadAdapter(this)
        mAdapter.setImages(viewModel.getPrimaryImages())
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.adapter = mAdapter
        mAdapter.setSelectedPosition(viewModel.getPrimaryImageSlot())

        val layoutManager = GridLayoutManager(requireContext(), 3)
        binding!!.recyclerView.layoutManager = layoutManager

        val spacing = resources.getDimension(R.dimen.gap_8).toInt()
        binding!!.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(3, spacing, true, 0)
        )

        val dragCallback = ExtraImageDragCallback(this)
        mItemTouchHelper = ItemTouchHelper(dragCallback)
        mItemTouchHelper.attachToRecyclerView(binding!!.recyclerView)
    }

    /**
     * Mirrors setupPhotoList for the extra grid, but wires the adapter to photoListener and the
     * drag callback to extraImageListener.
     */
    private fun setupExtraImageList() {
        mExtraImageAdapter = AdImageUploadAdapter(photoListener)
        mExtraImageAdapter.setImages(viewModel.getExtraImages())
        binding!!.extraImageRecyclerView.setHasFixedSize(true)
        binding!!.extraImageRecyclerView.adapter = mExtraImageAdapter
        mExtraImageAdapter.setSelectedPosition(viewModel.getExtraImageSlot())

        val layoutManager = GridLayoutManager(requireContext(), 3)
        binding!!.extraImageRecyclerView.layoutManager = layoutManager

        val spacing = resources.getDimension(R.dimen.gap_8).toInt()
        binding!!.extraImageRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(3, spacing, true, 0)
        )

        val dragCallback = ExtraImageDragCallback(extraImageListener)
        mExtraItemTouchHelper = ItemTouchHelper(dragCallback)
        mExtraItemTouchHelper.attachToRecyclerView(binding!!.extraImageRecyclerView)
    }

    companion object Factory {
        /**
         * Stores the field key under FieldKEY and the review flag under FieldIsReview, which
         * createView reads back. isReview defaults to false.
         */
        fun newInstance(fieldKey: String, isReview: Boolean = false): ImageUploadFragment {
            val fragment = ImageUploadFragment()

            val args = Bundle()
            args.putString("FieldKEY", fieldKey)
            args.putBoolean("FieldIsReview", isReview)

            fragment.arguments = args

            return fragment
        }
    }
}
