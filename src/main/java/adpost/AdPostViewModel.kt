/*
 * Drives the flow of posting a new ad or editing one through LiveData events. A form comes from
 * ApiWrapper: loadPostAdForm fetches it for a new ad, and loadEditAdForm fetches it after
 * initAd(id, true), also seeding properties, labels and images from the ad. onFormLoaded then
 * builds steps, which getFieldFragment walks by currentFieldIndex. Field screens store values in
 * properties and fieldLabels, and image screens edit primaryImages and extraImages, which are
 * padded with placeholders. submit uploads the new images and sends one Ad built from all of it.
 * Every Rx subscription joins disposables, which onCleared clears.
 */
package adpost

import account.AccountManager
import ad.form.FormFieldFactory
import ad.review.ContactDetailFieldFragment
import ad.review.DescriptionFieldFragment
import ad.review.DoorstepDeliveryFieldFragment
import ad.review.EnumFieldFragment
import ad.review.ImageUploadFragment
import ad.review.MeasurementFieldFragment
import ad.review.MoneyFieldFragment
import ad.review.MoneyRangeFieldFragment
import ad.review.MultiSelectFieldFragment
import ad.review.TextFieldFragment
import ad.review.TitleFieldFragment
import ad.review.TreeFieldFragment
import ad.review.YearFieldFragment
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.binding.BindingKind
import app.category.CategoryRegistry
import app.common.ui.AdTextUtils
import app.common.ui.AdTypeLabelResolver
import app.image.AdImageStore
import app.image.ImageSize
import app.image.ImageUrlBuilder
import app.location.LocationRepository
import com.bikroy.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import resources.StringResources
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.http.HttpResponse
import se.bratato.api.models.AdType
import se.bratato.api.models.request.Ad
import se.bratato.api.models.request.ContactCard
import se.bratato.api.models.request.PostAd
import se.bratato.api.models.request.PriceStateRequest
import se.bratato.api.models.request.property.DescriptionProperty
import se.bratato.api.models.request.property.EnumProperty
import se.bratato.api.models.request.property.IntegerProperty
import se.bratato.api.models.request.property.MeasurementProperty
import se.bratato.api.models.request.property.MoneyProperty
import se.bratato.api.models.request.property.MultiProperty
import se.bratato.api.models.request.property.Property
import se.bratato.api.models.request.property.TextProperty
import se.bratato.api.models.request.property.TitleProperty
import se.bratato.api.models.request.property.TreeProperty
import se.bratato.api.models.request.property.YearProperty
import se.bratato.api.models.response.AdForm
import se.bratato.api.models.response.AdFormField
import se.bratato.api.models.response.AdFormFieldDescription
import se.bratato.api.models.response.AdFormFieldEnum
import se.bratato.api.models.response.AdFormFieldMeasurement
import se.bratato.api.models.response.AdFormFieldMoney
import se.bratato.api.models.response.AdFormFieldMulti
import se.bratato.api.models.response.AdFormFieldText
import se.bratato.api.models.response.AdFormFieldTitle
import se.bratato.api.models.response.AdFormFieldTree
import se.bratato.api.models.response.AdFormFieldYear
import se.bratato.api.models.response.AdFromFieldMoneyRange
import se.bratato.api.models.response.EditAdForm
import se.bratato.api.models.response.PhoneNumber
import se.bratato.api.models.response.PostAdForm
import se.bratato.api.models.response.PriceStatsResponse
import se.bratato.api.models.response.SimpleAd
import se.bratato.models.AdImage
import se.bratato.mvvm.model.AdImageWrapper
import se.bratato.mvvm.model.PopularBrand
import se.bratato.mvvm.model.PopularModel
import se.bratato.mvvm.model.PostAdResponse
import se.bratato.mvvm.model.PostAdResponseType
import java.util.Locale

/**
 * The post-ad and edit-ad form of [se.bratato.mvvm.view.activity.PostAdV2Activity]: loads the form for a
 * category, location and ad type (or the form of an ad to edit), keeps the values the field fragments
 * give, the labels of the chosen values and the images, and posts or edits the ad.
 */
class AdPostViewModel : BaseViewModel() {

    /**
     * Holds every network subscription of the flow, so onCleared can stop all their callbacks
     * together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Given to initAd in both modes and sent with the post or edit request. For an edit it equals
     * adId.
     */
    private var formId: String = ""
    /**
     * Set only for an edit. While it is null, loadEditAdForm does nothing and submit posts a new
     * ad.
     */
    private var adId: String? = null
    private var editMode = false

    /**
     * Null until a form loads. Until then most getters below fall back to 0, an empty string or
     * false.
     */
    private var form: AdForm? = null
    private var categoryId = 0
    private var locationId = 0
    private var adTypeKey: String? = null
    /**
     * Index into steps of the step to show, set by the screen through setCurrentFieldIndex.
     */
    private var currentFieldIndex = 0
    /**
     * Starts from the form's default for a new ad and from the ad's own buy-now option for an
     * edit. submit sends it only when the form offers the opt-in.
     */
    private var buyNow = false
    private var buyNowDiscounted = false
    /**
     * Becomes true when updateNoExpirationAttribute sees a value listed for its field. It then
     * keeps submit from asking for the no-expiration feature.
     */
    private var noExpirationDisabled = false
    private var brandAssetFolder = ""
    /**
     * The last popular lists sent, kept so sendChoices and sendTreeChoices can send them again.
     */
    private var popularBrands: List<AdFormFieldTree.Value> = emptyList()
    private var popularModels: List<AdFormFieldTree.Value> = emptyList()
    private var membershipDetails: SimpleAd.MemberShipDetails? = null

    /**
     * Holds one property per field key, sent by submit in insertion order. Adding a key again
     * replaces its value but keeps its place.
     */
    private val properties = LinkedHashMap<String, Property>()
    /**
     * Labels of chosen values, keyed as fieldKey-valueKey. For example, value "x" of field "f" is
     * stored under "f-x".
     */
    private val fieldLabels = HashMap<String, String>()
    /**
     * Images the edited ad already had. wrap marks them FOREIGN, and uploadImages skips uploading
     * them.
     */
    private val remoteImages = HashSet<AdImage>()
    /**
     * Holds real images first, then the no-argument placeholder wrappers of type HOLDER that pad
     * adds up to the form's maximum.
     */
    private val primaryImages = ArrayList<AdImageWrapper>()
    private val extraImages = ArrayList<AdImageWrapper>()
    /**
     * Filled only with the edited ad's images, and handed to the screens through getImageCache and
     * getExtraImageCache.
     */
    private val imageCache = AdImageStore()
    private val extraImageCache = AdImageStore()

    /** The steps of the form in order: the field keys, the images and the contact details. */
    private val steps = ArrayList<String>()

    /** The form is loaded, or the next field is to be shown. */
    val formReady = MutableLiveData<Boolean>()

    /** The user asked to leave the form: the activity asks to confirm. */
    val primaryReorderEvent = MutableLiveData<Boolean>()

    /** The number of steps of the form. */
    val fieldCountEvent = MutableLiveData<Int>()

    /** The preview of the ad is to be shown. */
    val uploadReady = MutableLiveData<Boolean>()

    /** Back stack index to return to, and whether the form was sent. */
    val listingEvent = MutableLiveData<Pair<Int, Boolean>>()

    /** The ad was posted or edited: the screen closes. */
    val errorEvent = MutableLiveData<Boolean>()

    /** The outcome of posting or editing. */
    val resultEvent = MutableLiveData<PostAdResponse?>()

    /** The key of the field whose value changed on review. */
    @get:JvmName("removeFieldEventData")
    val removeFieldEvent = MutableLiveData<String>()

    val priceStatsEvent = MutableLiveData<PriceStatsResponse?>()
    val treeChildValuesEvent = MutableLiveData<List<AdFormFieldTree.Value>>()
    val brandsEvent = MutableLiveData<List<AdFormFieldTree.Value>>()
    val treeValuesEvent = MutableLiveData<List<AdFormFieldTree.Value>>()
    val phoneNumbersEvent = MutableLiveData<List<String>>()
    /**
     * True while submit runs. A second submit call is ignored until doFinally sets it back to
     * false.
     */
    val submitting = MutableLiveData<Boolean>()

    /**
     * Private mutable lists exposed as LiveData through the getters below. Each value sent is a
     * copy of the list.
     */
    private val primaryImagesEvent = MutableLiveData<List<AdImageWrapper>>()
    private val extraImagesListEvent = MutableLiveData<List<AdImageWrapper>>()

    /**
     * The JVM getter names are changed because the explicit functions below, such as isEditMode()
     * and getRemoveFieldEvent(), already take the names Kotlin would generate.
     */
    @get:JvmName("editModeValue")
    val isEditMode: Boolean
        get() = editMode

    @get:JvmName("fieldAssetUrlValue")
    val fieldAssetUrl: String
        get() = form?.fieldAssetBaseUrl ?: ""

    @get:JvmName("categoryNameValue")
    val categoryName: String?
        get() = CategoryRegistry.INSTANCE.getCategoryById(categoryId)?.name

    val membershipMessage: String
        get() {
            // Empty without a membership name, and the name alone without a subscription.
            // Otherwise name M with count 3 and limit 10 gives "M (3/10)".
            val name = membershipDetails?.name ?: return ""
            val subscription = form?.takeIf { it.hasSubscription() }?.subscription ?: return name
            return "$name (${subscription.count}/${subscription.limit})"
        }

    /**
     * The same object as removeFieldEvent, typed as LiveData so readers cannot set it.
     */
    val removeField: LiveData<String>
        get() = removeFieldEvent

    fun isEditMode(): Boolean = editMode

    fun getFieldAssetUrl(): String = fieldAssetUrl

    fun getCategoryName(): String? = categoryName

    fun getRemoveFieldEvent(): LiveData<String> = removeFieldEvent

    fun getPrimaryImagesEvent(): LiveData<List<AdImageWrapper>> = primaryImagesEvent

    fun getExtraImagesListEvent(): LiveData<List<AdImageWrapper>> = extraImagesListEvent

    // ---- loading ----

    fun initAd(id: String, isEdit: Boolean) {
        // Must run before loadEditAdForm, which needs adId. formId is kept in both modes.
        editMode = isEdit
        formId = id
        if (isEdit) {
            adId = id
        }
    }

    fun loadPostAdForm(categoryId: Int, locationId: Int, adTypeKey: String) {
        // Stored first because onFormLoaded, price stats, tree lookups and submit all read them.
        this.categoryId = categoryId
        this.locationId = locationId
        this.adTypeKey = adTypeKey
        // The response is parsed before switching to the main thread, where onFormLoaded sets
        // LiveData values directly.
        disposables.add(
            ApiWrapper.getPostAdForm(categoryId, locationId, adTypeKey)
                .map { response: HttpResponse -> response.getModel(PostAdForm::class.java).adForm }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ adForm -> onFormLoaded(adForm) }, FormErrorHandler())
        )
    }

    fun loadEditAdForm() {
        // Without an id from initAd(id, true), no request is made and nothing is emitted.
        val id = adId ?: return
        disposables.add(
            ApiWrapper.getEditAdForm(id)
                .map { response: HttpResponse -> response.getModel(EditAdForm::class.java) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ editAdForm -> onEditFormLoaded(editAdForm) }, FormErrorHandler())
        )
    }

    private fun onEditFormLoaded(editAdForm: EditAdForm) {
        // Copies category, location, type, membership, images and buy-now choice from the ad
        // before the form is handled. A missing ad leaves them as they were.
        val ad = editAdForm.ad
        if (ad != null) {
            ad.category?.id?.let { categoryId = it }
            ad.location?.let { locationId = it.id }
            adTypeKey = ad.type?.key
            membershipDetails = ad.membershipDetails
            val images = ad.images
            if (images != null && images.ids != null) {
                for ((index, id) in images.ids.withIndex()) {
                    // Each image id becomes a DETAILS-size URL under the ad's base URI. The image
                    // is recorded as remote, cached, and listed as a FOREIGN entry.
                    val image = AdImage(ImageUrlBuilder.of(images.baseUri, id).size(ImageSize.DETAILS))
                    image.id = id
                    remoteImages.add(image)
                    imageCache.add(image)
                    primaryImages.add(AdImageWrapper(BindingKind.FOREIGN, image))
                }
            }
            val extras = ad.extraImages
            if (extras != null && extras.ids != null) {
                for ((index, id) in extras.ids.withIndex()) {
                    val image = AdImage(ImageUrlBuilder.of(extras.baseUri, id).size(ImageSize.DETAILS))
                    image.id = id
                    remoteImages.add(image)
                    extraImageCache.add(image)
                    extraImages.add(AdImageWrapper(BindingKind.FOREIGN, image))
                }
            }
            val options = ad.buyNowOptions
            if (options != null) {
                // onFormLoaded does not replace this in edit mode, so the ad's choice wins over
                // the form default.
                buyNow = options.optIn
            }
        }
        val adForm = editAdForm.adForm
        // The ad's current values become properties before onFormLoaded signals formReady, so the
        // first field screen already finds them.
        adForm?.fields?.forEach { addPropertyFromData(it) }
        onFormLoaded(adForm)
    }

    private fun onFormLoaded(adForm: AdForm?) {
        if (adForm == null) {
            // A missing form ends the flow with an ERROR result.
            resultEvent.postValue(PostAdResponse(PostAdResponseType.ERROR))
            return
        }
        form = adForm
        if (adForm.hasMembershipDetails()) {
            // A membership sent with the form replaces the one taken from an edited ad.
            membershipDetails = adForm.membershipDetails
        }
        adForm.buyNow?.optIn?.let { if (!editMode) buyNow = it.isCheckedByDefault }
        steps.clear()
        // Contact and location fields get no step of their own, and contact details get the final
        // step. For example, fields [title, contact_info, price] with images enabled give [title,
        // price, Image_upload, Contact_detail], so fieldCountEvent gets 4.
        adForm.fields?.forEach { field ->
            when (field.type) {
                "contact_info", "contact_info_v2", "location" -> Unit
                else -> steps.add(field.key)
            }
        }
        if (adForm.enhancements?.hasImages() == true) {
            steps.add(IMAGE_UPLOAD_KEY)
        }
        steps.add(CONTACT_DETAIL_KEY)
        // Setting the values directly is allowed here, because both callers run on the main thread
        // after observeOn.
        fieldCountEvent.value = steps.size
        formReady.value = true
    }

    /** Keeps the value an edited ad already has as the field's property. */
    private fun addPropertyFromData(field: AdFormField) {
        // Fields without a key are skipped. Each branch builds a property only when the ad holds a
        // value, and some branches also store labels for the chosen values.
        val key = field.key ?: return
        val property: Property? = when (field) {
            is AdFormFieldEnum -> field.data?.value?.let { value ->
                field.values?.firstOrNull { it.key == value }?.let { putFieldLabel("$key-${it.key}", it.label) }
                // The property is kept even when the value matches none of the options, but then
                // no label is stored.
                EnumProperty(key, value)
            }
            is AdFormFieldTree -> {
                val parent = field.data?.value
                val child = field.childData?.value
                // Both levels are needed. The parent and child labels are stored under the same
                // field key prefix.
                if (parent != null && child != null) {
                    field.values?.firstOrNull { it.key == parent }?.let { putFieldLabel("$key-${it.key}", it.label) }
                    field.childValues?.firstOrNull { it.key == child }?.let { putFieldLabel("$key-${it.key}", it.label) }
                    TreeProperty(key, TreeProperty.Parent(key, parent), TreeProperty.Child(field.childKey, child))
                } else null
            }
            is AdFormFieldTitle -> field.data?.value?.let { TitleProperty(key, it) }
            is AdFormFieldDescription -> field.data?.value?.let { DescriptionProperty(key, it) }
            is AdFormFieldText -> field.data?.value?.let { TextProperty(key, it) }
            is AdFormFieldYear -> field.data?.value?.let { YearProperty(key, it) }
            is AdFormFieldMeasurement -> field.data?.let { data ->
                data.value?.let { MeasurementProperty(key, it, data.unit) }
            }
            is AdFormFieldMulti -> field.data?.value?.let { values ->
                for (value in field.values ?: arrayOf()) {
                    // Only chosen values that the field lists get a label, and the set drops
                    // duplicate keys.
                    if (values.contains(value.key)) putFieldLabel("$key-${value.key}", value.label)
                }
                MultiProperty(key, values.toSet())
            }
            is AdFormFieldMoney -> field.data?.let { data ->
                data.amount?.let {
                    // Money needs an amount. Currency, unit, negotiable flag, discount and MRP are
                    // passed through as the ad holds them.
                    MoneyProperty(key, it, data.currency, data.unit, data.negotiable, data.discount, data.mrp)
                }
            }
            else -> when (field.type) {
                "contact_info", "contact_info_v2", "location" -> null
                else -> FormFieldFactory.toProperty(field)
            }
        }
        // Contact and location fields, and fields for which no property was built, leave
        // properties unchanged.
        if (property != null) {
            properties[key] = property
        }
    }

    fun loadPhoneNumbers() {
        // The list is read loosely: entries that are not PhoneNumber or have no number are
        // dropped.
        disposables.add(
            (AccountManager.INSTANCE.loadRecentPhoneNumbers() as Observable<*>)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    phoneNumbersEvent.value = (list as List<*>).mapNotNull { (it as? PhoneNumber)?.number }
                }, ErrorHandler())
        )
    }

    /**
     * Needs a level other than FREE and a non-empty membershipMessage, which in turn needs a
     * membership name.
     */
    fun hasMembership(): Boolean = membershipDetails?.level != null &&
            membershipDetails?.level != SimpleAd.Level.FREE && membershipMessage.isNotEmpty()

    fun getMembershipIconRes(): Int {
        // Returns 0 for no icon, both without a membership and for levels other than PLUS and
        // PREMIUM.
        val level = membershipDetails?.level ?: return 0
        return when (level) {
            SimpleAd.Level.PLUS -> R.drawable.icon_member_small
            SimpleAd.Level.PREMIUM -> R.drawable.icon_member_premium
            else -> 0
        }
    }

    // ---- steps ----

    fun setCurrentFieldIndex(index: Int) {
        currentFieldIndex = index
    }

    /** The fragment of the step after those on the back stack. */
    fun getFieldFragment(): Fragment? {
        // Returns null when the index is outside steps or the key matches no field. The image and
        // contact keys are checked before any field lookup. The when branches are tried in order,
        // and the first match wins.
        val key = steps.getOrNull(currentFieldIndex) ?: return null
        if (key == IMAGE_UPLOAD_KEY) return ImageUploadFragment.newInstance(key)
        if (key == CONTACT_DETAIL_KEY) return ContactDetailFieldFragment.newInstance(key)
        return when (val field = getFieldByKey(key)) {
            is AdFormFieldTree -> TreeFieldFragment.newInstance(key)
            is AdFormFieldEnum -> EnumFieldFragment.newInstance(key)
            is AdFormFieldMulti -> MultiSelectFieldFragment.newInstance(key)
            is AdFormFieldYear -> YearFieldFragment.newInstance(key)
            is AdFormFieldTitle -> TitleFieldFragment.newInstance(key)
            is AdFormFieldDescription -> DescriptionFieldFragment.newInstance(key)
            is AdFormFieldMeasurement -> MeasurementFieldFragment.newInstance(key)
            is AdFromFieldMoneyRange -> MoneyRangeFieldFragment.newInstance(key)
            is AdFormFieldMoney -> if (hasBuyNowOptIn()) {
                // When the form allows the buy-now opt-in, the price step shows the delivery
                // fragment with the current choice.
                DoorstepDeliveryFieldFragment.newInstance(key, buyNow)
            } else {
                MoneyFieldFragment.newInstance(key)
            }
            is AdFormFieldText -> TextFieldFragment.newInstance(key)
            else -> if (field == null) null else TextFieldFragment.newInstance(key)
        }
    }

    /** The current step is done: the next one is shown. */
    fun markFormReady() {
        // The caller advances currentFieldIndex first. With 4 steps, index 4 signals uploadReady
        // and any lower index signals formReady.
        if (currentFieldIndex >= steps.size) {
            uploadReady.value = true
        } else {
            formReady.value = true
        }
    }

    /** The user closes the form. */
    fun notifyImagesChanged() {
        // Sends true, then false. Observers active now receive both at once, while an observer
        // that starts later only gets false, so the event does not replay.
        primaryReorderEvent.value = true
        primaryReorderEvent.value = false
    }

    /**
     * Shares the pulse of notifyImagesChanged.
     */
    fun cancelPostingAd() = notifyImagesChanged()

    /** A field changed on review: the review and the field's fragment show its new value. */
    fun requestRemoveField(key: String) {
        // Each call sends the key even if it equals the last one. finishFieldReview and
        // removeImage only forward to this.
        removeFieldEvent.value = key
    }

    fun finishFieldReview(key: String) = requestRemoveField(key)

    fun removeImage(key: String) = requestRemoveField(key)

    fun showPreview() {
        uploadReady.value = true
    }

    // ---- fields and values ----

    fun getFieldByKey(key: String?): AdFormField? = form?.fields?.firstOrNull { it.key == key }

    /**
     * Does the same linear search as getFieldByKey: it returns the first field with the key, or
     * null, including before a form loads.
     */
    fun fieldByKey(key: String?): AdFormField? = getFieldByKey(key)

    /**
     * Throws NullPointerException when no form is loaded or no field has the key.
     */
    fun getFormFieldByKey(key: String?): AdFormField = getFieldByKey(key)!!

    /**
     * Uses the form's preview order if it has one, else the order of its fields, else an empty
     * list.
     */
    fun getFieldPreviewOrder(): List<String> =
        form?.previewOrder ?: form?.fields?.map { it.key } ?: emptyList()

    fun addProperty(property: Property) {
        // A property for the same key replaces the earlier one.
        properties[property.key] = property
    }

    /**
     * There is at most one property per key, so the list holds zero or one entry.
     */
    fun getPropertiesByKey(key: String?): List<Property> = properties[key]?.let { listOf(it) } ?: emptyList()

    fun propertiesByKey(key: String?): List<Property> = getPropertiesByKey(key)

    fun removePropertiesForField(key: String?) {
        properties.remove(key)
    }

    fun putFieldLabel(key: String, label: String?) {
        // A null label is stored as an empty string, the same value getLabelForKey returns for an
        // unknown key.
        fieldLabels[key] = label ?: ""
    }

    fun removeFieldLabel(key: String?) {
        fieldLabels.remove(key)
    }

    fun getLabelForKey(key: String): String = fieldLabels[key] ?: ""

    /**
     * Splits on single spaces and upper-cases the first letter of each word with Locale.ROOT
     * rules. It joins the words with no separator, and null gives an empty string.
     */
    fun capitalizeWords(text: String?): String =
        text?.split(" ")?.joinToString("") { word ->
            word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        } ?: ""

    fun formatScreenName(text: String?): String = capitalizeWords(text)

    fun buildFieldLabel(field: AdFormField, context: Context): CharSequence =
        buildFieldLabelWithOptional(field.label ?: "", field.isRequired, context)

    fun buildFieldLabelWithOptional(label: String?, required: Boolean?, context: Context): CharSequence {
        // Null counts as optional, like false; only true returns the plain label.
        if (required == true) {
            return label ?: ""
        }
        val optional = context.getString(R.string.post_edit_ad_form_optional)
        val builder = SpannableStringBuilder(label ?: "")
        // The optional marker follows a space, and the NORMAL style span covers only the marker.
        // So "Price" becomes "Price " plus the marker text.
        builder.append(" ")
        val start = builder.length
        builder.append(optional)
        builder.setSpan(StyleSpan(Typeface.NORMAL), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    fun updateNoExpirationAttribute(fieldKey: String, valueKey: String) {
        // Only fields listed in noExpirationAttributes change the flag. For such a field, it
        // becomes true when the chosen value is in its list and false otherwise.
        val disabledFor = form?.noExpirationAttributes?.firstOrNull { it.fieldKey == fieldKey } ?: return
        noExpirationDisabled = disabledFor.values?.contains(valueKey) == true
    }

    fun getTitleValue(key: String): String = (properties[key] as? TitleProperty)?.value ?: ""

    fun getDescriptionValue(key: String): String = (properties[key] as? DescriptionProperty)?.value ?: ""

    fun getLocationLabel(): String {
        val location = LocationRepository.INSTANCE.getLocationById(locationId) ?: return ""
        val parent = location.parent
        // The parent name is added only when the parent has a name and a parent of its own.
        // Otherwise the label is just the location name, or empty for an unknown location.
        return if (parent != null && parent.name != null && parent.parent != null) {
            "${location.name}, ${parent.name}"
        } else {
            location.name ?: ""
        }
    }

    fun getPriceText(key: String): String {
        val field = getFieldByKey(key)
        return when (val property = properties[key]) {
            is MoneyProperty -> {
                // Uses the currency's label from the field when it matches, else the stored code,
                // else nothing. In that last case trim drops the leading space, and a null amount
                // shows as 0.
                val currency = (field as? AdFormFieldMoney)?.currencies
                    ?.firstOrNull { it.key == property.currency }?.label ?: property.currency ?: ""
                "$currency ${AdTextUtils.formatCurrency(property.amount ?: 0.0)}".trim()
            }
            else -> ""
        }
    }

    fun isNegotiable(key: String): Boolean = (properties[key] as? MoneyProperty)?.negotiable == true

    fun buildDiscountLabel(key: String, context: Context): CharSequence? {
        val property = properties[key] as? MoneyProperty ?: return null
        val discount = property.discount ?: return null
        val mrp = property.mrp ?: return null
        // There is no label without a positive discount and MRP. MRP 1000 with discount 10 gives
        // the formatted 1000 struck through, followed by "  -10%".
        if (discount <= 0 || mrp <= 0.0) return null
        val builder = SpannableStringBuilder(AdTextUtils.formatCurrency(mrp))
        builder.setSpan(StrikethroughSpan(), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append("  -").append(discount.toString()).append("%")
        return builder
    }

    fun buildAdTypeHeader(): String {
        // Empty when there is no ad type key or the key names no AdType. The label stands alone
        // when the category is unknown, and is "label - category" otherwise.
        val type = adTypeKey?.let { AdType.getAdType(it) } ?: return ""
        val label = StringResources.get(AdTypeLabelResolver.getLabelRes(type, categoryId))
        val category = categoryName ?: return label
        return "$label - $category"
    }

    fun hasBuyNowOptIn(): Boolean = form?.buyNow?.hasOptInEligible() == true

    fun isBuyNow2(): Boolean = buyNow

    fun setBuyNow(value: Boolean) {
        buyNow = value
    }

    fun setBuyNowDiscounted(value: Boolean) {
        buyNowDiscounted = value
    }

    /**
     * Rounds to a whole amount. Price 1999 with discount 15 gives 1999 × 85 / 100 = 1699.15,
     * rounded to 1699.0.
     */
    fun applyDiscount(price: Double, discount: Int): Double =
        Math.round(price * (100 - discount) / 100.0).toDouble()

    fun buildUnitLabel(label: String, currency: String, amount: Double): String =
        "$label: $currency ${AdTextUtils.formatCurrency(amount)}"

    // ---- price statistics ----

    fun requestPriceStats() {
        // Does nothing before a form loads. Without stats fields or an ad type, it sends null so
        // observers can clear old stats.
        val adForm = form ?: return
        val fields = adForm.priceStatsFields
        val type = adTypeKey
        if (fields.isNullOrEmpty() || type == null) {
            priceStatsEvent.value = null
            return
        }
        val params = LinkedHashMap<String, String>()
        for (key in fields) {
            // Only enum, tree, year, integer and text values become parameters, in the order of
            // priceStatsFields. A tree adds two entries: the parent under the field key and the
            // child under its own key.
            when (val property = properties[key]) {
                is EnumProperty -> property.value?.let { params[key] = it }
                is TreeProperty -> {
                    params[key] = property.parent.value
                    params[property.child.key] = property.child.value
                }
                is YearProperty -> property.value?.let { params[key] = it.toString() }
                is IntegerProperty -> property.value?.let { params[key] = it.toString() }
                is TextProperty -> property.value?.let { params[key] = it }
                else -> Unit
            }
        }
        disposables.add(
            ApiWrapper.postPriceStats(PriceStateRequest(type, categoryId, params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ priceStatsEvent.value = it }, ErrorHandler())
        )
    }

    // ---- popular brands and models ----

    fun getTreeChildValues(field: AdFormFieldTree): List<AdFormFieldTree.Value> = field.values?.toList() ?: emptyList()

    fun getBrandAssetFolder(): String = brandAssetFolder

    fun loadPopularBrands(field: AdFormFieldTree) {
        disposables.add(
            ApiWrapper.getTreePopularParent(categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ popular: PopularBrand ->
                    val keys = popular.brands.keys ?: emptyList()
                    // Popular keys are matched to the field's values in the order the response
                    // gives them. Keys with no such value are dropped.
                    brandAssetFolder = popular.brands.assetBaseUrl ?: ""
                    val values = field.values ?: arrayOf()
                    popularBrands = keys.mapNotNull { key -> values.firstOrNull { it.key == key } }
                    brandsEvent.value = popularBrands
                }, ErrorHandler())
        )
    }

    /** Loads the child values of the chosen parent value, and its popular ones. */
    fun loadPopularTreeChildren(fieldKey: String, parentValue: String) {
        val type = adTypeKey ?: ""
        // Refetches the form with the field key and the chosen parent value to get the child
        // values. When editing an ad, it uses the edit endpoint.
        val formObservable: Observable<AdForm> = if (editMode && adId != null) {
            ApiWrapper.getEditAdForm(adId, fieldKey, parentValue)
                .map { response: HttpResponse -> response.getModel(EditAdForm::class.java).adForm }
        } else {
            ApiWrapper.getPostAdForm(categoryId, locationId, type, fieldKey, parentValue)
                .map { response: HttpResponse -> response.getModel(PostAdForm::class.java).adForm }
        }
        disposables.add(
            formObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ adForm ->
                    val tree = adForm.fields?.firstOrNull { it.key == fieldKey } as? AdFormFieldTree
                    val children = tree?.childValues?.toList() ?: emptyList()
                    treeChildValuesEvent.value = children
                    // Popular models are requested only after the children arrive, because the
                    // models are picked from that list.
                    loadPopularModels(parentValue, children)
                }, ErrorHandler())
        )
    }

    private fun loadPopularModels(brand: String, children: List<AdFormFieldTree.Value>) {
        disposables.add(
            ApiWrapper.getTreePopularChild(categoryId, brand, adTypeKey ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ popular: PopularModel ->
                    val keys = popular.models.keys ?: emptyList()
                    // Keeps only the popular keys found among the children, in response order.
                    popularModels = keys.mapNotNull { key -> children.firstOrNull { it.key == key } }
                    treeValuesEvent.value = popularModels
                }, { throwable ->
                    treeValuesEvent.value = emptyList()
                    // On failure, an empty list is sent before the error goes to ErrorHandler.
                    ErrorHandler().accept(throwable)
                })
        )
    }

    /** Shows the popular models again. */
    fun sendTreeChoices() {
        treeValuesEvent.value = popularModels
    }

    /** Shows the popular brands again. */
    fun sendChoices() {
        brandsEvent.value = popularBrands
    }

    // ---- images ----

    fun getImageCache(): AdImageStore = imageCache

    fun getExtraImageCache(): AdImageStore = extraImageCache

    /**
     * Returns 0 without a form, which leaves the image lists with no placeholders.
     */
    fun getMaxPrimaryImages(): Int = form?.enhancements?.maxImages ?: 0

    fun getMaxExtraImages(): Int = form?.extraImages?.maxImages ?: 0

    fun requiresImages(): Boolean = form?.enhancements?.requireImages() == true

    fun hasExtraImages(): Boolean = form?.hasExtraImages() == true

    fun buildExtraImagesHint(): String {
        val extra = form?.extraImages ?: return ""
        return "${StringResources.get(R.string.extra_images_with_count)}: ${extra.maxImages}"
    }

    fun getAdditionalImagePriceText(): String {
        val extra = form?.extraImages ?: return ""
        // The price is the form's amount times the real extra image count. For example, amount 50
        // with 3 images gives 150, shown after the form's currency.
        val count = getExtraImageSlot()
        return "${StringResources.get(R.string.extra_images_with_count)}: $count " +
                "(${extra.currency} ${AdTextUtils.formatCurrency(extra.amount * count)})"
    }

    /**
     * Counts real images only and ignores placeholders.
     */
    fun getPrimaryImageSlot(): Int = primaryImages.count { it.type != BindingKind.HOLDER }

    fun getExtraImageSlot(): Int = extraImages.count { it.type != BindingKind.HOLDER }

    /**
     * Out-of-range positions get a new no-argument wrapper, the same kind pad adds as a
     * placeholder.
     */
    fun getPrimaryImageAt(position: Int): AdImageWrapper = primaryImages.getOrNull(position) ?: AdImageWrapper()

    fun getExtraImageAt(position: Int): AdImageWrapper = extraImages.getOrNull(position) ?: AdImageWrapper()

    /**
     * Returns copies, so callers cannot change the internal lists.
     */
    fun getPrimaryImages(): List<AdImageWrapper> = ArrayList(primaryImages)

    fun getExtraImages(): List<AdImageWrapper> = ArrayList(extraImages)

    /**
     * Placeholders are dropped, and so are entries without an image.
     */
    fun getUploadedPrimaryImages(): List<AdImage> = primaryImages.mapNotNull { if (it.type == BindingKind.HOLDER) null else it.adImage }

    fun getUploadedExtraImages(): List<AdImage> = extraImages.mapNotNull { if (it.type == BindingKind.HOLDER) null else it.adImage }

    fun padPrimaryImages() = pad(primaryImages, getMaxPrimaryImages())

    fun padExtraImages() = pad(extraImages, getMaxExtraImages())

    private fun pad(list: MutableList<AdImageWrapper>, max: Int) {
        // Removes all placeholders first, then appends until the list reaches max. Two images with
        // max 5 end with 3 placeholders, and a list already at or over max gets none.
        list.removeAll { it.type == BindingKind.HOLDER }
        while (list.size < max) {
            list.add(AdImageWrapper())
        }
    }

    private fun wrap(image: AdImage) =
        AdImageWrapper(if (remoteImages.contains(image)) BindingKind.FOREIGN else BindingKind.LOCAL, image)

    private fun primaryChanged() {
        // Re-pads before publishing, so observers get the full slot count.
        padPrimaryImages()
        primaryImagesEvent.value = ArrayList(primaryImages)
    }

    private fun extraChanged() {
        padExtraImages()
        extraImagesListEvent.value = ArrayList(extraImages)
    }

    private fun insertImage(list: MutableList<AdImageWrapper>, image: AdImage, max: Int): Boolean {
        // Rejects an image whose URI is already listed, or any image once the list holds max real
        // images. Placeholders are removed so the new image follows the real ones, and the caller
        // re-pads.
        if (list.any { it.adImage?.uri == image.uri }) return false
        val real = list.count { it.type != BindingKind.HOLDER }
        if (real >= max) return false
        list.removeAll { it.type == BindingKind.HOLDER }
        list.add(wrap(image))
        return true
    }

    /** Takes the images of the image store that are not shown yet. */
    fun addImage(images: List<AdImage>?) {
        var changed = false
        for (image in images ?: emptyList()) {
            // insertImage stays on the left of ||, so it runs for every image even after one has
            // been added.
            changed = insertImage(primaryImages, image, getMaxPrimaryImages()) || changed
        }
        // Publishes only when at least one image was added.
        if (changed) primaryChanged()
    }

    fun addPrimaryImage(image: AdImage) {
        // Unlike addImage, this publishes even when the image is rejected.
        insertImage(primaryImages, image, getMaxPrimaryImages())
        primaryChanged()
    }

    fun addExtraImage(image: AdImage) {
        insertImage(extraImages, image, getMaxExtraImages())
        extraChanged()
    }

    fun replacePrimaryImage(position: Int, image: AdImage) {
        if (position in primaryImages.indices) {
            // The new image is marked LOCAL even when it replaces a remote one. Out-of-range
            // positions only republish the list.
            primaryImages[position] = AdImageWrapper(BindingKind.LOCAL, image)
        }
        primaryChanged()
    }

    fun replaceExtraImage(position: Int, image: AdImage) {
        if (position in extraImages.indices) {
            extraImages[position] = AdImageWrapper(BindingKind.LOCAL, image)
        }
        extraChanged()
    }

    fun removePrimaryImageAt(position: Int) {
        // Placeholders are not removed here. After a removal, pad refills placeholders up to the
        // maximum.
        if (position in primaryImages.indices && primaryImages[position].type != BindingKind.HOLDER) {
            primaryImages.removeAt(position)
        }
        primaryChanged()
    }

    fun removeExtraImageAt(position: Int) {
        if (position in extraImages.indices && extraImages[position].type != BindingKind.HOLDER) {
            extraImages.removeAt(position)
        }
        extraChanged()
    }

    fun swapPrimaryImages(from: Int, to: Int) {
        if (from in primaryImages.indices && to in primaryImages.indices) {
            // Moves rather than swaps: [A, B, C] with from 0 and to 2 becomes [B, C, A]. The list
            // is published without re-padding.
            primaryImages.add(to, primaryImages.removeAt(from))
        }
        primaryImagesEvent.value = ArrayList(primaryImages)
    }

    fun reorderExtraImages(from: Int, to: Int) {
        if (from in extraImages.indices && to in extraImages.indices) {
            extraImages.add(to, extraImages.removeAt(from))
        }
        extraImagesListEvent.value = ArrayList(extraImages)
    }

    fun resetExtraImages() {
        // Clearing and then re-padding leaves only placeholders, as many as the maximum.
        extraImages.clear()
        extraChanged()
    }

    // ---- posting ----

    /**
     * Uploads the new images, then posts the ad (or sends the edited ad) with the given contact details.
     */
    fun submit(phoneNumbers: Set<String>, email: String?) {
        // Ignores calls while a submit is in progress.
        if (submitting.value == true) return
        submitting.value = true
        val ad = Ad()
        ad.category = categoryId
        ad.location = locationId
        ad.setType(adTypeKey?.let { AdType.getAdType(it) })
        // Properties go out in the order they were first added.
        ad.setProperties(ArrayList(properties.values))
        ad.setContactCard(ContactCard(phoneNumbers, email))
        // Buy-now options are sent only when the form offers them, and the discount flag is set
        // only when buy-now is on.
        if (hasBuyNowOptIn()) {
            val options = Ad.BuyNowOptions(buyNow)
            if (buyNow) options.setDiscounted(buyNowDiscounted)
            ad.setBuyNowOptions(options)
        }
        // The no-expiration feature is requested when the form supports it and no chosen value
        // disabled it.
        if (form?.isNoExpiration == true && !noExpirationDisabled) {
            ad.setFeatures(listOf(NO_EXPIRATION_FEATURE))
        }
        // zip waits for both image uploads to emit, then concatMap posts or edits once with both
        // lists.
        disposables.add(
            Observable.zip(
                uploadImages(getUploadedPrimaryImages()),
                uploadImages(getUploadedExtraImages()),
                BiFunction { primary: List<Ad.Image>, extra: List<Ad.Image> -> Pair(primary, extra) }
            )
                .concatMap { images ->
                    ad.setImages(images.first)
                    if (hasExtraImages()) ad.setExtraImages(images.second)
                    val request = PostAd(ad)
                    // A local copy of adId can be null-checked and then used inside the lambda.
                    val id = adId
                    (if (editMode && id != null) {
                        AccountManager.INSTANCE.editAd(request, id, formId)
                    } else {
                        AccountManager.INSTANCE.postAd(request, formId)
                    }) as Observable<se.bratato.api.models.response.PostAd>
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { submitting.postValue(false) }
                .subscribe({ postAd ->
                    resultEvent.value = PostAdResponse(PostAdResponseType.SUCCESS, postAd)
                    // Success sets both resultEvent and errorEvent; failures go to
                    // PostAdErrorHandler.
                    errorEvent.value = true
                }, PostAdErrorHandler(this))
        )
    }

    /** Uploads the images picked on the phone; the images the ad already has keep their id. */
    private fun uploadImages(images: List<AdImage>): Observable<List<Ad.Image>> {
        // Only new images go into a fresh store for upload. When the store emits, every image in
        // the given list becomes a request image with its id, in list order, remote ones included.
        val store = AdImageStore()
        images.filter { !remoteImages.contains(it) }.forEach { store.add(it) }
        return store.observeUploads().map {
            images.map { image ->
                val requestImage = Ad.Image()
                requestImage.setId(image.id)
                // Sizes of 0 or less are left unset.
                if (image.width > 0) requestImage.setWidth(image.width)
                if (image.height > 0) requestImage.setHeight(image.height)
                requestImage
            }
        }
    }

    override fun onCleared() {
        // Disposes all pending subscriptions, so no callback reaches this object after it is
        // cleared.
        disposables.clear()
        super.onCleared()
    }

    /**
     * On top of ErrorHandler's own handling of a status code, this posts an ERROR result so the
     * screen learns the form did not load.
     */
    private inner class FormErrorHandler : ErrorHandler() {
        override fun onCode(code: Int) {
            super.onCode(code)
            resultEvent.postValue(PostAdResponse(PostAdResponseType.ERROR))
        }
    }

    companion object {
        /**
         * These step keys share the steps list with field keys. Because getFieldFragment checks
         * them first, a field with the same key would be shown as the image or contact step.
         */
        const val IMAGE_UPLOAD_KEY = "Image_upload"
        const val CONTACT_DETAIL_KEY = "Contact_detail"
        /**
         * Sent by submit as the single feature of the ad.
         */
        private const val NO_EXPIRATION_FEATURE = "no_expiration"
    }
}
