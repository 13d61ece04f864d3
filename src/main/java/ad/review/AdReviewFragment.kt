/*
 * Shows a preview of the ad being posted, built from AdPostViewModel state, and routes each edit
 * action to a field-specific fragment through the hosting PostAdV2Activity. onActivityCreated
 * fills the fixed sections (title, location, price, description, images, doorstep group), wires
 * the click listeners, observes the view model's remove-field event, and then adds one row per key
 * in the preview order. When that event delivers a key, handlePreviewChange refreshes only the
 * affected section or rebuilds every dynamic row. Dynamic rows store their field's key, label,
 * type and tree flag as view tags, and onFieldEditClick reads these back to pick the editor. The
 * binding is usable only between createView and onDestroyView.
 */
package ad.review

import account.AccountManager
import adapter.ImagePagerAdapter
import app.analytics.AnalyticsTracker as Analytics
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.viewpager.widget.ViewPager
import ui.fragment.ObservingFragment
import com.bikroy.R
import app.ui.binding.AdReviewFieldRowBinding
import app.ui.binding.FragmentAdReviewBinding
import app.binding.gone
import app.binding.visible
import kotlin.properties.Delegates
import resources.StringResources
import se.bratato.api.models.request.property.DescriptionProperty
import se.bratato.api.models.request.property.EnumProperty
import se.bratato.api.models.request.property.MeasurementProperty
import se.bratato.api.models.request.property.MultiProperty
import se.bratato.api.models.request.property.TextProperty
import se.bratato.api.models.request.property.TreeProperty
import se.bratato.api.models.request.property.YearProperty
import se.bratato.api.models.response.AdFormField
import se.bratato.api.models.response.AdFormFieldMoney
import se.bratato.api.models.response.AdFormFieldMulti
import se.bratato.api.models.response.AdFormFieldTree
import se.bratato.api.models.response.AdFromFieldMoneyRange
import se.bratato.mvvm.view.activity.PostAdV2Activity
import app.common.ui.AdTextUtils
import app.common.ui.ThemeUtils
import adpost.AdPostViewModel
import se.bratato.models.AdImage

/**
 * Implements functionality of screen displaying AdForm
 * preview and enabling users to make changes if necessary.
 */
class AdReviewFragment : ObservingFragment() {

    /**
     * Keys of the fields in display order, read once in onActivityCreated and reused by every
     * rebuild in populatePreview.
     */
    private lateinit var mPreviewOrders: List<String>
    private lateinit var mLayoutInflater: LayoutInflater
    /**
     * Shared by all dynamic row buttons. It must be assigned before populatePreview runs, or
     * bindPreviewRow fails on the uninitialized lateinit.
     */
    private lateinit var mDynamicClickListener: View.OnClickListener
    private lateinit var mImagePagerAdapter: ImagePagerAdapter
    private val viewModel by createViewModelLazy(
        AdPostViewModel::class,
        ActivityStoreSupplier(this),
        ActivityExtrasSupplier(null, this),
        ActivityFactorySupplier(this)
    )

    /**
     * The title edit button is shown only when the form defines a "title" field. The found field
     * is captured in its listener so the tap can read its label.
     */
    private fun setupClickListeners() {
        binding.adDoorstepEdit.setOnClickListener { view -> onPriceEditClick(this, view) }
        binding.doneButton.setOnClickListener { view -> onDoneClick(this, view) }
        binding.backButton.setOnClickListener { view -> onBackClick(this, view) }
        binding.editImage.setOnClickListener { view -> onImageUploadClick(this, view) }
        binding.editAdDescription.setOnClickListener { view -> onDescriptionEditClick(this, view) }
        binding.editAdPrice.setOnClickListener { view -> onPriceClick(this, view) }
        val field = viewModel.getFieldByKey("title")
        if (field == null) {
            binding.editAdTitle.visibility = View.GONE
        } else {
            binding.editAdTitle.visibility = View.VISIBLE
            binding.editAdTitle.setOnClickListener { view -> onTitleClick(this, field, view) }
        }
        mDynamicClickListener = View.OnClickListener { view -> onFieldEditClick(this, view) }
    }

    /**
     * Reads back the four tags written by bindPreviewRow. The tree flag is cast straight to
     * Boolean, so only views tagged there can use this handler. A type outside the listed seven
     * opens nothing but is still tracked as a tap.
     */
    private fun onFieldEditClick(host: AdReviewFragment, view: View) {
        // The row's edit button carries the field's type, key, label and tree flag as tags
        val fieldType = view.getTag(R.string.market_text_three).toString()
        val key = view.getTag(R.string.market_text_one).toString()
        val label = view.getTag(R.string.market_text_two).toString()
        val isMultiTree = view.getTag(R.string.market_text_four) as Boolean
        Analytics.trackTap(host.mScreenName, "Edit", label, AccountManager.INSTANCE.accountId)
        var fragment: ObservingFragment? = null
        when (fieldType) {
            "year" -> fragment = YearFieldFragment.newInstance(key, true)
            "tree" -> fragment = TreeFieldFragment.newInstance(key, true, isMultiTree)
            "enum" -> fragment = EnumFieldFragment.newInstance(key, true)
            "multi" -> fragment = MultiSelectFieldFragment.newInstance(key, true)
            "text" -> fragment = TextFieldFragment.newInstance(key, true)
            "description" -> fragment = DescriptionFieldFragment.newInstance(key, true)
            "measurement" -> fragment = MeasurementFieldFragment.newInstance(key, true)
        }
        // Each editor is created with its second argument set to true, as every edit entry point
        // on this screen does.
        if (fragment != null) {
            host.openFragment(fragment)
        }
    }

    private fun onImageUploadClick(host: AdReviewFragment, view: View) {
        Analytics.trackTap(host.mScreenName, "Edit", "ImageUpload", AccountManager.INSTANCE.accountId)
        host.openFragment(ImageUploadFragment.newInstance("Image_upload", true))
    }

    /**
     * A missing description field is tracked with an empty label, but the editor still opens for
     * the "description" key.
     */
    private fun onDescriptionEditClick(host: AdReviewFragment, view: View) {
        val viewModel = host.viewModel
        val formField = viewModel.getFieldByKey("description")
        Analytics.trackTap(host.mScreenName, "Edit", formField?.getLabel() ?: "", AccountManager.INSTANCE.accountId)
        host.openFragment(
            DescriptionFieldFragment.newInstance("description", true)
        )
    }

    private fun onTitleClick(host: AdReviewFragment, formField: AdFormField, view: View) {
        Analytics.trackTap(host.mScreenName, "Edit", formField.getLabel() ?: "", AccountManager.INSTANCE.accountId)
        host.openFragment(TitleFieldFragment.newInstance("title", true))
    }

    /**
     * In edit mode Back only notifies the view model that images changed and stays on screen.
     * Otherwise it pops this screen off the activity's back stack at once.
     */
    private fun onBackClick(host: AdReviewFragment, view: View) {
        if (host.viewModel.isEditMode()) {
            host.viewModel.notifyImagesChanged()
        } else {
            Analytics.trackTap(host.mScreenName, "Back", null, AccountManager.INSTANCE.accountId)
            host.requireActivity().supportFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * Edit mode moves forward to the contact details step, while other modes pop back. The Done
     * tap is tracked after either path.
     */
    private fun onDoneClick(host: AdReviewFragment, view: View) {
        if (host.viewModel.isEditMode()) {
            host.openFragment(
                ContactDetailFieldFragment.newInstance("Contact_detail")
            )
        } else {
            host.requireActivity().supportFragmentManager.popBackStackImmediate()
        }
        Analytics.trackTap(host.mScreenName, "Done", null, AccountManager.INSTANCE.accountId)
    }

    /**
     * The doorstep edit button opens the doorstep delivery editor only when doorstep delivery is
     * currently on. Otherwise the tap is tracked and nothing opens.
     */
    private fun onPriceEditClick(host: AdReviewFragment, view: View) {
        val viewModel = host.viewModel
        val formField = viewModel.getFieldByKey("price")
        Analytics.trackTap(host.mScreenName, "Edit", formField?.getLabel() ?: "", AccountManager.INSTANCE.accountId)
        if (host.mIsDoorstep) {
            host.openFragment(
                DoorstepDeliveryFieldFragment.newInstance(
                    "price",
                    true,
                    true
                )
            )
        }
    }

    /**
     * The editor depends on the runtime class of the price field. A single money field opens the
     * doorstep editor when doorstep is on and the plain money editor when it is off. A money range
     * opens the range editor, and any other type or a missing field opens nothing.
     */
    private fun onPriceClick(host: AdReviewFragment, view: View) {
        val viewModel = host.viewModel
        val formField = viewModel.getFieldByKey("price")
        Analytics.trackTap(host.mScreenName, "Edit", formField?.getLabel() ?: "", AccountManager.INSTANCE.accountId)
        if (formField is AdFormFieldMoney) {
            if (host.mIsDoorstep) {
                host.openFragment(
                    DoorstepDeliveryFieldFragment.newInstance(
                        "price",
                        true,
                        true
                    )
                )
            } else {
                host.openFragment(
                    MoneyFieldFragment.newInstance(
                        "price",
                        true
                    )
                )
            }
        } else if (formField is AdFromFieldMoneyRange) {
            host.openFragment(
                MoneyRangeFieldFragment.newInstance("price", true)
            )
        }
    }

    /**
     * Fills one inflated row and appends it to the dynamic container, so rows appear in the order
     * of calls. formField is the visible label, formValue the shown value, and formKey and
     * formType go to the edit button's tags.
     */
    private fun bindPreviewRow(
        row: AdReviewFieldRowBinding, formField: String, formValue: String, formKey: String,
        formType: String, isMultiTree: Boolean = false
    ) {
        row.fieldLabel.text = "$formField:"
        // An empty value shows an "add" prompt built from the label, in italic micro text with the
        // olive_soap color, and the button reads "add". Any other value shows as is, in normal
        // small primary_dark text, and the button reads "edit".
        if (formValue.isEmpty()) {
            row.fieldValue.text = StringResources.format(R.string.add_with_label, "label", formField)
            row.fieldValue.setTextColor(ThemeUtils.resolveThemeAttr(requireContext(), R.attr.olive_soap))
            row.fieldValue.setTypeface(null, Typeface.ITALIC)
            row.fieldValue.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.text_size_micro)
            )
            row.actionButton.text = getString(R.string.add)
        } else {
            row.fieldValue.text = formValue
            row.fieldValue.setTextColor(ThemeUtils.resolveThemeAttr(requireContext(), R.attr.primary_dark))
            row.fieldValue.setTypeface(null, Typeface.NORMAL)
            row.fieldValue.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.text_size_small)
            )
            row.actionButton.text = getString(R.string.edit)
        }
        // These tags are the only link between the row and onFieldEditClick. The tag ids and their
        // meaning must match the reads there.
        row.actionButton.setTag(R.string.market_text_one, formKey)
        row.actionButton.setTag(R.string.market_text_two, formField)
        row.actionButton.setTag(R.string.market_text_three, formType)
        row.actionButton.setTag(R.string.market_text_four, isMultiTree)
        row.actionButton.setOnClickListener(mDynamicClickListener)
        binding.adDynamicFieldsContainer.addView(row.root)
    }

    /**
     * Tied to viewLifecycleOwner, so events stop arriving once the view is destroyed and a new
     * subscription comes with each new view.
     */
    private fun observeData() {
        val handlePreviewChangeEvent =
            FunctionObserverAlt { fieldKey: Any? -> handlePreviewChange(this, fieldKey as String?) }
        viewModel.getRemoveFieldEvent().observe(viewLifecycleOwner, handlePreviewChangeEvent)
    }

    /**
     * Null keys are ignored. "title" is received but changes nothing here.
     */
    private fun handlePreviewChange(host: AdReviewFragment, fieldKey: String?): Unit {
        if (fieldKey == null) {
            return Unit
        }
        when (fieldKey) {
            "description" -> host.binding.adDescription.text =
                host.viewModel.getDescriptionValue("description")
            "price" -> {
                // A price change can also switch doorstep delivery on or off, so the flags are
                // re-read before the group is shown again.
                host.binding.adPrice.text = host.viewModel.getPriceText("price")
                host.mIsDoorstep = host.viewModel.hasBuyNowOptIn()
                host.mIsBuyNowOpt = host.viewModel.isBuyNow2()
                host.updateDoorstepVisibility()
            }
            "title" -> {
            }
            "Image_upload" -> {
                // The pager list is rebuilt as primary images followed by extra images, matching
                // onActivityCreated, and the pager returns to the first page.
                val allImages = mutableListOf<AdImage>()
                val primaryImages = host.viewModel.getUploadedPrimaryImages()
                val extraImages = host.viewModel.getUploadedExtraImages()
                allImages.addAll(primaryImages)
                allImages.addAll(extraImages)
                host.mImagePagerAdapter.setImages(allImages)
                host.updateImageCounter(allImages)
                host.binding.adImageViewPager.setCurrentItem(0, true)
            }
            else -> {
                // Any other key rebuilds every dynamic row from scratch. Clearing first keeps
                // populatePreview from appending a second copy of each row.
                if (host.binding.adDynamicFieldsContainer.childCount > 0) {
                    host.binding.adDynamicFieldsContainer.removeAllViews()
                }
                host.populatePreview()
            }
        }
        return Unit
    }

    /**
     * The binding is dropped after super.onDestroyView. Later access through binding throws until
     * createView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private var _binding: FragmentAdReviewBinding? = null
    /**
     * Throws NullPointerException when read outside the view's lifetime.
     */
    private val binding: FragmentAdReviewBinding
        get() = _binding!!
    private lateinit var mScreenName: String
    /**
     * notNull delegates throw if read before their first assignment in onActivityCreated.
     */
    private var mIsDoorstep: Boolean by Delegates.notNull()
    private var mIsBuyNowOpt: Boolean by Delegates.notNull()

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater must be non-null; it is kept for later use.
        mLayoutInflater = inflater!!
        _binding = FragmentAdReviewBinding.inflate(mLayoutInflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mScreenName = "AdReviewFragment-Review"
        mPreviewOrders =
            viewModel.getFieldPreviewOrder()
        // Price, title and description come from view-model helpers keyed by field key, and
        // populatePreview skips these keys for that reason.
        binding.adTitle.text = viewModel.getTitleValue("title")
        binding.adLocation.text = viewModel.getLocationLabel()
        binding.adPrice.text = viewModel.getPriceText("price")
        if (viewModel.isNegotiable("price")) {
            binding.adPriceNegotiable.visible()
        } else {
            binding.adPriceNegotiable.gone()
        }
        val discountSpannableText =
            viewModel.buildDiscountLabel("price", requireContext())
        // The discount label is only made visible here. When there is no discount, the view keeps
        // whatever visibility the layout gives it.
        if (discountSpannableText != null) {
            binding.adPriceDiscounted.visible()
            binding.adPriceDiscounted.text = discountSpannableText
        }
        binding.adSaleBy.text = viewModel.buildAdTypeHeader()
        binding.adDescription.text = viewModel.getDescriptionValue("description")
        val res = viewModel.getMembershipIconRes()
        // A resource id of 0 means no membership icon, and the icon view is hidden.
        if (res == 0) {
            binding.adMemberIcon.gone()
        } else {
            binding.adMemberIcon.visible()
            binding.adMemberIcon.setImageResource(res)
        }
        // Must come before populatePreview, which hands mDynamicClickListener to every row.
        setupClickListeners()
        val allImages = mutableListOf<AdImage>()
        val primaryImages = viewModel.getUploadedPrimaryImages()
        val extraImages = viewModel.getUploadedExtraImages()
        allImages.addAll(primaryImages)
        allImages.addAll(extraImages)
        // Keeps two pages on each side of the current one attached.
        binding.adImageViewPager.offscreenPageLimit = 2
        mImagePagerAdapter = ImagePagerAdapter().also { it.setImages(allImages) }
        binding.adImageViewPager.adapter = mImagePagerAdapter
        updateImageCounter(allImages)
        // Both flags are set before updateDoorstepVisibility reads them, since the delegates would
        // throw otherwise.
        mIsDoorstep = viewModel.hasBuyNowOptIn()
        mIsBuyNowOpt = viewModel.isBuyNow2()
        updateDoorstepVisibility()
        observeData()
        populatePreview()
    }

    private fun openFragment(fragment: Fragment) {
        // The host activity must be a PostAdV2Activity. Any other host throws ClassCastException
        // on the first edit tap.
        requireActivity().let{ it as PostAdV2Activity }.replaceFragment(fragment)
    }

    /**
     * Used for multiselect field. Returns the selected labels as csv; selections
     * the field no longer offers are dropped from the stored property.
     *
     * @param multiProperty: Multi property for a given field
     * @param formField: AdFormField
     */
    private fun formatMultiValue(
        multiProperty: MultiProperty,
        formField: AdFormFieldMulti?
    ): String {
        // Keys of the options the field still offers. A null field gives an empty set, so every
        // selection is then treated as no longer offered.
        val values = formField?.getValues()?.map { it.getKey() }?.toSet() ?: setOf()
        val selectedValues = multiProperty.getValue()
        val enabledValues = selectedValues.toList().filter { values.contains(it) }
        val disabledValues = selectedValues.toList().filter { !values.contains(it) }
        // Example: offered {a, b}, selected {a, c}. Enabled is [a] and disabled is [c], so the
        // property is replaced by one holding {a}, the label "key-c" is removed, "key-a" is stored
        // again, and a removal is requested for the field's key.
        if (disabledValues.isNotEmpty()) {
            val reFiltered = enabledValues.toSet()
            val re_multiProperty = MultiProperty(multiProperty.getKey(), reFiltered)
            viewModel.removePropertiesForField(multiProperty.getKey())
            viewModel.addProperty(re_multiProperty)
            for (v in disabledValues) {
                val key = multiProperty.getKey()
                viewModel.removeFieldLabel("$key-$v")
            }
            for (value in formField?.getValues() ?: arrayOf()) {
                if (reFiltered.contains(value.getKey())) {
                    val key = multiProperty.getKey() + "-" + value.getKey()
                    viewModel.putFieldLabel(key, value.getLabel())
                }
            }
            viewModel.requestRemoveField(multiProperty.getKey())
        }
        // Joins the labels of the enabled keys with ", " and trims the trailing separator. For
        // example "A, B, " becomes "A, B", and no enabled keys give "".
        val sb = StringBuilder()
        for (key in enabledValues) {
            val multiKey = multiProperty.getKey()
            sb.append(viewModel.getLabelForKey("$multiKey-$key"))
            sb.append(", ")
        }
        if (sb.length >= 2) {
            sb.setLength(sb.length - 2)
        }
        return sb.toString()
    }

    /**
     * The doorstep group shows only when doorstep delivery is on. Its button reads "edit" when the
     * buy-now option is taken and "enable" when it is not.
     */
    private fun updateDoorstepVisibility() {
        if (mIsDoorstep) {
            binding.doorstepsGroup.visible()
            if (mIsBuyNowOpt) {
                binding.adDoorstepEdit.text = getString(R.string.edit)
            } else {
                binding.adDoorstepEdit.text = getString(R.string.enable)
            }
        } else {
            binding.doorstepsGroup.gone()
        }
    }

    /**
     * One row is added per preview key, in mPreviewOrders order.
     */
    private fun populatePreview() {
        val previewOrder = mPreviewOrders
        for (previewKey in previewOrder) {
            // Price, title and description have their own sections on this screen
            when (previewKey) {
                "price", "title", "description" -> continue
            }
            // Only the first property for a key is shown.
            val properties = viewModel.getPropertiesByKey(previewKey)
            val binding = AdReviewFieldRowBinding.inflate(
                LayoutInflater.from(binding.adDynamicFieldsContainer.context), binding.adDynamicFieldsContainer, false
            )
            val formField = viewModel.getFormFieldByKey(previewKey)
            // Each property class is shown in its own way. Keyed values (tree, enum, multi) show
            // labels looked up as "key-value", and the rest show their raw value.
            if (properties.isNotEmpty()) {
                val property = properties[0]
                when (property) {
                    is TreeProperty -> {
                        // A tree field gives two rows with the same key and type: the parent
                        // choice, then the child choice. The child row is flagged so its editor
                        // opens in multi-tree mode.
                        val tree =
                            formField as AdFormFieldTree
                        val field =
                            tree.getLabel()
                        val fieldLabel = viewModel.getLabelForKey(property.getKey() + "-" + property.getParent().getValue())
                        bindPreviewRow(binding, field, fieldLabel, property.getKey(), tree.getType(), isMultiTree = false)
                        val childRow = AdReviewFieldRowBinding.inflate(
                            LayoutInflater.from(this.binding.adDynamicFieldsContainer.context), this.binding.adDynamicFieldsContainer, false
                        )
                        val childLabel = tree.getChildLabel()
                        val childValueLabel = viewModel.getLabelForKey(property.getKey() + "-" + property.getChild().getValue())
                        bindPreviewRow(childRow, childLabel, childValueLabel, property.getKey(), tree.getType(), isMultiTree = true)
                    }
                    is MeasurementProperty -> {
                        // The numeric value goes through the currency formatter and is followed by
                        // the unit and a trailing space, e.g. 1200 with unit "sqft" becomes the
                        // formatted number then "sqft ".
                        val field = formField.getLabel()
                        val label = "${AdTextUtils.formatCurrency(property.getValue().toDouble())} ${property.getUnit()} "
                        bindPreviewRow(binding, field, label, property.getKey(), formField.getType(), isMultiTree = false)
                    }
                    is MultiProperty -> {
                        val formattedLabel = formatMultiValue(property, formField as? AdFormFieldMulti)
                        val field = formField.getLabel()
                        bindPreviewRow(binding, field, formattedLabel, property.getKey(), formField.getType(), isMultiTree = false)
                    }
                    is TextProperty -> {
                        val field = formField.getLabel()
                        bindPreviewRow(binding, field, property.getValue(), property.getKey(), formField.getType(), isMultiTree = false)
                    }
                    is DescriptionProperty -> {
                        val field = formField.getLabel()
                        bindPreviewRow(binding, field, property.getValue(), property.getKey(), formField.getType(), isMultiTree = false)
                    }
                    is EnumProperty -> {
                        val field = formField.getLabel()
                        val labelForKey = viewModel.getLabelForKey("${property.getKey()}-${property.getValue()}")
                        bindPreviewRow(binding, field, labelForKey, property.getKey(), formField.getType(), isMultiTree = false)
                    }
                    is YearProperty -> {
                        val field = formField.getLabel()
                        bindPreviewRow(binding, field, property.getValue().toString(), property.getKey(), formField.getType(), isMultiTree = false)
                    }
                }
            } else {
                // A key with no stored property still gets a row, with an empty value, so it shows
                // the "add" prompt.
                val field = formField.getLabel()
                bindPreviewRow(binding, field, "", previewKey, formField.getType(), isMultiTree = false)
            }
        }
    }

    /**
     * The counter is shown only for two or more images. It reads position plus one over the total,
     * e.g. "1 / 3" on the first of three images.
     */
    private fun updateImageCounter(images: List<AdImage>) {
        if (images.size > 1) {
            binding.imageNumber.visible()
            binding.
                    imageNumber.text = String.format(
                "%d / %d",
                binding.adImageViewPager.currentItem + 1,
                images.size
            )
            // The listener keeps the list passed in, so the total it shows is that list's size.
            binding.
                adImageViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    binding.
                            imageNumber.text = String.format("%d / %d", position + 1, images.size)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        } else {
            binding.imageNumber.gone()
        }
    }

    companion object {
        /**
         * The fragment takes no arguments and reads all its data from the activity-scoped
         * AdPostViewModel.
         */
        fun newInstance(): AdReviewFragment {
            return AdReviewFragment()
        }
    }
}
