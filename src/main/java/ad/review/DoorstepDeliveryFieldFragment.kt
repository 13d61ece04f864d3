/*
 * Edits one money field of an ad being posted, either as a plain price (with an optional
 * negotiable flag) or as a doorstep delivery price with an optional discount. The field key,
 * doorstep flag and review flag come from the arguments written by newInstance, and the field
 * definition and saved answers come from the activity-scoped AdPostViewModel. Inputs are first
 * filled from a saved property or, outside review mode, from the field's preset data. Text
 * watchers keep prices normalized and refresh the final price. On Next, the value is range-checked
 * against the field's minimum and maximum, stored as a MoneyProperty, and the screen either pops
 * back in review mode or marks the form ready.
 */
package ad.review

import account.AccountManager
import app.ui.adapters.CurrencyAdapter
import adpost.AdPostViewModel
import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.fragment.ObservingFragment
import com.bikroy.R
import com.bumptech.glide.Glide
import app.ui.binding.FragmentDoorstepDeliveryFieldBinding
import app.binding.hide
import app.binding.hideAll
import app.binding.show
import se.bratato.BratatoApplication
import se.bratato.api.models.request.property.MoneyProperty
import se.bratato.api.models.response.AdFormFieldMoney
import se.bratato.api.models.response.AdFormFieldMoney.Currency
import resources.StringResources
import toast.Toaster
import app.common.ui.AdTextUtils
import app.common.ui.NumberFormatter
import app.common.ui.ThemeUtils
import java.util.Locale
import kotlin.properties.Delegates

class DoorstepDeliveryFieldFragment : ObservingFragment() {

    /**
     * Set in createView and nulled in onDestroyView; every use dereferences it with !!, so
     * handlers must only run while the view exists.
     */
    private var binding: FragmentDoorstepDeliveryFieldBinding? = null

    /**
     * Comes from the "ExtraIsDoorStep" argument; Delegates.notNull makes any read before
     * onActivityCreated throw IllegalStateException.
     */
    private var mIsDoorStep by Delegates.notNull<Boolean>()
    /**
     * True while the doorstep form is showing. It starts equal to mIsDoorStep, is set by
     * showDoorstepIfEligible and is cleared by onDoorstepOffClicked.
     */
    private var isDoorStepSelected = false
    private var mIsReview by Delegates.notNull<Boolean>()

    private lateinit var mFieldKey: String
    private lateinit var mField: AdFormFieldMoney
    private lateinit var mCurrencyLabel: String
    /**
     * First set to the first currency by populateCurrencies, then overwritten by a saved or preset
     * currency or by a popup choice; it is the key written into every stored MoneyProperty.
     */
    private lateinit var mSelectedCurrencyKey: String
    private lateinit var mScreenName: String

    private val viewModel by activityViewModels<AdPostViewModel>()
    /**
     * The last normalized price written into either price field. The watchers compare new text
     * against it so they don't react to their own setText calls.
     */
    private var priceText = ""

    /**
     * True only when the arguments allowed doorstep delivery and the doorstep form is not already
     * showing.
     */
    fun canShowDoorstep(): Boolean {
        return !isDoorStepSelected && mIsDoorStep
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDoorstepDeliveryFieldBinding.inflate(inflater!!, container, false)
        return binding!!.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These argument keys must match the ones written in newInstance.
        mIsReview = arguments?.getBoolean("FieldIsReview", false) ?: false
        mFieldKey = arguments?.getString("FieldKEY", "").toString()
        mIsDoorStep = arguments?.getBoolean("ExtraIsDoorStep", false) ?: false
        // The key must resolve to an AdFormFieldMoney, otherwise this cast throws
        // ClassCastException.
        mField = viewModel.getFieldByKey(mFieldKey) as AdFormFieldMoney
        // Label of the first currency; it feeds the price labels and the final price text and is
        // not changed by a popup selection.
        mCurrencyLabel = mField.currencies[0].label
        mScreenName = "DoorstepDeliveryFieldFragment-${viewModel.capitalizeWords(mField.label)}"

        binding!!.label.text = viewModel.buildFieldLabelWithOptional(getString(R.string.doorstep_delivery), false, requireContext())
        binding!!.toolTipSecond.text = StringResources.format(R.string.if_choose_doorstep, "category", viewModel.categoryName)

        // The watchers are attached before the fields are prefilled. Prefill sets priceText before
        // calling setText, so the watchers see equal text and skip reformatting.
        addTextWatchers()
        setupClickListeners()
        updateButtonLabels()

        isDoorStepSelected = mIsDoorStep
        // Runs before the restore below so that a saved or preset currency replaces the default
        // first-currency key.
        populateCurrencies(mField.currencies.toList())
        updateDoorstepViews(mIsDoorStep)

        // In review mode only a saved property is used; there is no fallback to preset data.
        if (mIsReview) {
            restoreSavedProperty()
        } else {

            // Without a saved property, fall back to the field's preset data
            if (!restoreSavedProperty()) {
                mField.data?.amount?.let { amount ->
                    priceText = AdTextUtils.normalizePrice(NumberFormatter.formatNumber(amount.toDouble()))
                    binding!!.moneyValue.setText(priceText)
                    binding!!.doorstepPrice.setText(priceText)
                }
                // Runs after the amount block, so when both are present the mrp wins. For example,
                // amount 900 and mrp 1000 leave both price fields showing the normalized 1000.
                mField.data?.mrp?.let { mrp ->
                    priceText = AdTextUtils.normalizePrice(NumberFormatter.formatNumber(mrp.toDouble()))
                    binding!!.moneyValue.setText(priceText)
                    binding!!.doorstepPrice.setText(priceText)
                }
                mField.data?.discount?.let {
                    binding!!.doorstepDiscount.setText(it.toInt().toString())
                }
                mField.data?.currency?.let { mSelectedCurrencyKey = it }
                mField.data?.negotiable?.let { binding!!.negotiable.isChecked = it }
            }

        }

        observeSelection()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Observes with the view lifecycle, so the observer is dropped with the view. An event
     * carrying this fragment's key reloads the saved property into the inputs.
     */
    private fun observeSelection() = viewModel.removeFieldEvent.observe(viewLifecycleOwner, Observer(::handleFieldSelection))

    private fun handleFieldSelection(selectedFieldKey: String?) {
        selectedFieldKey?.let {
            if (it == mFieldKey) restoreSavedProperty()
        }
    }

    private fun updateButtonLabels() {
        // Review mode relabels both Next buttons as done and hides Back, because saving returns to
        // the previous screen.
        if (mIsReview) {
            binding!!.moneyNext.text = getString(R.string.my_resume_done)
            binding!!.doorstepNext.text = getString(R.string.my_resume_done)
            binding!!.back.hide()
        } else {
            binding!!.back.show()
            binding!!.moneyNext.text = getString(R.string.next)
            binding!!.doorstepNext.text = getString(R.string.next)
        }
    }

    private fun setupClickListeners() {
        binding!!.back.setOnClickListener(::onBackClicked)
        binding!!.close.setOnClickListener(::onCloseClicked)
        binding!!.yes.setOnClickListener(::onDoorstepEnableClicked)
        binding!!.no.setOnClickListener(::onDoorstepOffClicked)
        // The listener receives the id of the newly checked radio button.
        binding!!.doorstepDiscountRadioGroup.setOnCheckedChangeListener { _, i -> onDiscountToggled(i) }
        binding!!.doorstepNext.setOnClickListener(::onNextClicked)
        binding!!.moneyNext.setOnClickListener(::onPlainPriceNextClicked)
    }

    private fun addTextWatchers() {
        // Reformat the typed price, detaching the watcher while the text is replaced
        binding!!.doorstepPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Skips empty text and text equal to priceText. The listener is removed around
                // setText because that call would otherwise re-enter this callback.
                if (!s?.toString().isNullOrEmpty() && s.toString() != priceText) {
                    binding!!.doorstepPrice.removeTextChangedListener(this)
                    priceText = AdTextUtils.normalizePrice(s.toString())
                    binding!!.doorstepPrice.setText(priceText)
                    // setText resets the cursor, so it is moved back to the end of the normalized
                    // text.
                    binding!!.doorstepPrice.setSelection(priceText.length)
                    binding!!.doorstepPrice.addTextChangedListener(this)
                }
                // Runs on every edit, including ones that needed no reformatting, but only while
                // the discount option is selected.
                if (binding!!.doorstepDiscountRadioGroup.checkedRadioButtonId == R.id.doorstepDiscountYes) updateFinalPrice()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)  = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)  = Unit
        })

        binding!!.doorstepDiscount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateFinalPrice()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)  = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)  = Unit
        })

        binding!!.moneyValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s?.toString().isNullOrEmpty() && s.toString() != priceText) {
                    binding!!.moneyValue.removeTextChangedListener(this)
                    priceText = AdTextUtils.normalizePrice(s.toString())
                    binding!!.moneyValue.setText(priceText)
                    binding!!.moneyValue.setSelection(priceText.length)
                    binding!!.moneyValue.addTextChangedListener(this)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)  = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)  = Unit
        })
    }

    /**
     * The price input is labelled as MRP while a discount is chosen and as a plain price
     * otherwise, both with the first currency's label.
     */
    private fun updatePriceLabel() {
        val checkedRadioButtonId = binding!!.doorstepDiscountRadioGroup.checkedRadioButtonId
        if (checkedRadioButtonId == R.id.doorstepDiscountYes) {
            binding!!.doorstepPriceLabel.text = StringResources.format(R.string.label_mrp_with_unit, "currency", mCurrencyLabel)
        } else {
            binding!!.doorstepPriceLabel.text = StringResources.format(R.string.label_price_with_unit, "currency", mCurrencyLabel)
        }
    }

    /**
     * An empty list changes nothing. One currency only sets the label and key. Two or more also
     * build a single popup whose list updates the key and label and then closes.
     */
    private fun populateCurrencies(currencies: List<Currency>) {
        if (currencies.size > 0) {
            binding!!.moneyCurrency.text = currencies[0].label
            mSelectedCurrencyKey = currencies[0].key
            if (currencies.size > 1) {
                val popUp = PopupWindow(binding!!.moneyInputContainer.context)
                val popupView = LayoutInflater.from(binding!!.moneyInputContainer.context).inflate(R.layout.popup_recycler_view, binding!!.moneyInputContainer, false)
                popUp.contentView = popupView
                val rv = popupView.findViewById<RecyclerView>(R.id.popupListRv)!!
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = CurrencyAdapter(currencies, object : CurrencyAdapter.CurrencyListener {
                    override fun onCurrencySelected(selectedValue: Currency) {
                        mSelectedCurrencyKey = selectedValue.key
                        binding!!.moneyCurrency.text = selectedValue.label
                        popUp.dismiss()
                    }
                })
                binding!!.moneyCurrency.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_green, 0)
                binding!!.moneyCurrency.setOnClickListener {
                    showCurrencyPopup(popUp, it)
                }
                // Any touch on the root view closes the popup and returns true, which consumes the
                // touch event.
                binding!!.rootView.setOnTouchListener { view, event -> dismissPopupOnTouch(popUp, view, event) }
            }
        }
    }

    private fun dismissPopupOnTouch(popUp: PopupWindow, view: View, event: MotionEvent): Boolean {
        popUp.dismiss()
        return true
    }

    private fun showCurrencyPopup(popUp: PopupWindow, anchor: View) {
        // The popup always drops below the currency text, shifted 8 pixels to the left.
        popUp.showAsDropDown(binding!!.moneyCurrency, -8, 0)
    }

    /**
     * The inner doorstep views are always hidden first. Doorstep mode resets the Yes button to its
     * unselected style and swaps the money inputs for the doorstep group. Plain mode restores the
     * field's own label and tooltip, shows the negotiable checkbox only when the field supplies
     * text for it, and loads the icon from the asset URL with the field key appended.
     */
    private fun updateDoorstepViews(isDoorstep: Boolean) {
        binding!!.doorstepInsideViews.hide()
        if (isDoorstep) {
            binding!!.doorstepViews.show()
            binding!!.yes.setTextColor(ThemeUtils.resolveThemeAttr(requireContext(), R.attr.primary_dark))
            binding!!.yes.setBackgroundDrawable(null)
            binding!!.moneyViews.hideAll(binding!!.moneyValueError)
            binding!!.label.text = viewModel.buildFieldLabelWithOptional(getString(R.string.doorstep_delivery), false, context = requireContext())
            binding!!.toolTip.text = getString(R.string.enable_doorstep_delivery)
            binding!!.iconField.setImageResource(R.drawable.icon_door_step_big)
        } else {
            binding!!.doorstepViews.hide()
            binding!!.moneyViews.show()
            binding!!.label.text = viewModel.buildFieldLabel(mField, requireContext())
            binding!!.toolTip.text = mField.tooltip
            if (!mField.negotiable.isNullOrEmpty()) {
                binding!!.negotiable.show()
                binding!!.negotiable.text = mField.negotiable
            } else {
                binding!!.negotiable.hide()
            }


            Glide.with(requireActivity()).load("${viewModel.getFieldAssetUrl()}$mFieldKey").into(binding!!.iconField)
        }
    }

    private fun onNextClicked(view: View) {

        // An empty doorstep price becomes null. The Next tap is tracked only when a price was
        // parsed.
        val price = if (binding!!.doorstepPrice.text.isNullOrEmpty()) {
            null
        } else {
            AdTextUtils.getClearPriceFormatString(binding!!.doorstepPrice.text.toString()).toDouble().also {
                AnalyticsTracker.trackTap(mScreenName, "Next", it.toString(), AccountManager.INSTANCE.accountId)
            }
        }


        // With a discount chosen, both the discount and the price must parse, and the discounted
        // result, not the typed price, must fall within the field's minimum and maximum.
        if (binding!!.doorstepDiscountRadioGroup.checkedRadioButtonId == R.id.doorstepDiscountYes) {

            val discount = binding!!.doorstepDiscount.text.toString().toIntOrNull()
            if (discount != null && price != null) {
                val discountedPrice = viewModel.applyDiscount(price!!, discount!!)
                if (discountedPrice >= mField.minimum && discountedPrice <= mField.maximum) {
                    // Stores the discounted price as the amount and the typed price as the mrp.
                    // restoreSavedProperty reads these back to refill the form with the typed
                    // price and the discount.
                    viewModel.addProperty(MoneyProperty(mFieldKey, discountedPrice, mSelectedCurrencyKey, null, null, discount, price))
                    viewModel.setBuyNowDiscounted(true)
                    // Review mode asks the view model to remove the field and pops this screen
                    // right away; otherwise the form is marked ready to continue.
                    if (mIsReview) {
                        viewModel.requestRemoveField(mFieldKey)
                        requireActivity().supportFragmentManager.popBackStackImmediate()
                    } else {
                        viewModel.markFormReady()
                    }
                } else {
                    Toaster(BratatoApplication.appContext).show(R.string.invalid_input)
                }
            } else {
                Toaster(BratatoApplication.appContext).show(R.string.invalid_input)
            }

        } else {

            // Without a discount, the typed price alone is range-checked. The doorstep path stores
            // no negotiable value.
            if (price == null) {
                Toaster(BratatoApplication.appContext).show(R.string.invalid_input)
            } else {
                if (price >= mField.minimum && price <= mField.maximum) {
                    viewModel.addProperty(MoneyProperty(mFieldKey, price, mSelectedCurrencyKey, null, null, null, null))
                    viewModel.setBuyNowDiscounted(false)
                    if (mIsReview) {
                        viewModel.requestRemoveField(mFieldKey)
                        requireActivity().supportFragmentManager.popBackStackImmediate()
                    } else {
                        viewModel.markFormReady()
                    }
                } else {
                    Toaster(BratatoApplication.appContext).show(R.string.invalid_input)
                }
            }
        }

    }

    /**
     * Shows or hides the discount input and the final price together, then relabels the price
     * input to match.
     */
    private fun onDiscountToggled(i: Int) {

        if (i == R.id.doorstepDiscountYes) {
            binding!!.doorstepDiscountLabel.show()
            binding!!.doorstepDiscount.show()
            binding!!.doorstepFinalPrice.show()
        } else {
            binding!!.doorstepDiscountLabel.hide()
            binding!!.doorstepDiscount.hide()
            binding!!.doorstepFinalPrice.hide()
        }
        updatePriceLabel()

    }

    /**
     * updateDoorstepViews resets the Yes button to its unselected style, so the selected style
     * must be applied after that call.
     */
    private fun onDoorstepEnableClicked(view: View) {
        updateDoorstepViews(true)
        binding!!.discountContainer.show()
        binding!!.doorstepNext.show()
        updatePriceLabel()
        binding!!.yes.setTextColor(ThemeUtils.resolveThemeAttr(requireContext(), R.attr.pure_white))
        binding!!.yes.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.background_fill_property_grey_round_left_radius_4dp))
        viewModel.setBuyNow(true)
    }

    /**
     * Clearing the flag lets canShowDoorstep return true again when the arguments enabled doorstep
     * delivery.
     */
    private fun onDoorstepOffClicked(view: View) {
        updateDoorstepViews(false)
        isDoorStepSelected = false
        viewModel.setBuyNow(false)
    }

    private fun onCloseClicked(view: View) {
        AnalyticsTracker.trackTap(mScreenName, "Close",  null, AccountManager.INSTANCE.accountId)
        // In review mode Close pops this screen; otherwise it only notifies the view model that
        // images changed.
        if (mIsReview) {
            activity?.supportFragmentManager?.popBackStackImmediate()
        } else {
            viewModel.notifyImagesChanged()
        }
    }

    private fun onBackClicked(view: View) {
        AnalyticsTracker.trackTap(mScreenName, "Back",  null, AccountManager.INSTANCE.accountId)
        activity?.onBackPressed()
    }

    /**
     * An empty price shows the minimum message, because getRangeErrorMessage returns that message
     * for empty input.
     */
    private fun onPlainPriceNextClicked(view: View) {
        val price = AdTextUtils.getClearPriceFormatString(binding!!.moneyValue.text?.toString())

        if (price.isNullOrEmpty()) {
            binding!!.moneyValueError.text = getRangeErrorMessage(price)
            binding!!.moneyValueError.show()
            return
        }

        if (price.toDouble() < mField.minimum || price.toDouble() > mField.maximum) {
            binding!!.moneyValueError.text = getRangeErrorMessage(price)
            binding!!.moneyValueError.show()
            return
        }
        AnalyticsTracker.trackTap(mScreenName, "Next",  price, AccountManager.INSTANCE.accountId)
        // Unlike the doorstep path, this stores the negotiable checkbox state and no discount or
        // mrp.
        viewModel.addProperty(MoneyProperty(mFieldKey, price.toDouble(), mSelectedCurrencyKey, null, binding!!.negotiable.isChecked, null, null))
        viewModel.setBuyNowDiscounted(false)
        if (mIsReview) {
            viewModel.requestRemoveField(mFieldKey)
            requireActivity().supportFragmentManager.popBackStackImmediate()
        } else {
            viewModel.markFormReady()
        }
    }

    /**
     * Only the first saved property for the key is used, and it must be a MoneyProperty. The
     * method returns true whenever one exists, even if none of its values were applied.
     */
    private fun restoreSavedProperty(): Boolean {
        if (viewModel.getPropertiesByKey(mFieldKey).isNotEmpty()) {
            val property = viewModel.getPropertiesByKey(mFieldKey).get(0) as MoneyProperty

            // A non-positive amount is not shown.
            property.amount?.let {
                if (it > 0.0) {
                    priceText = AdTextUtils.normalizePrice(NumberFormatter.formatNumber(it))
                    binding!!.moneyValue.setText(priceText)
                    binding!!.doorstepPrice.setText(priceText)
                }
            }
            property.discount?.let {
                // A positive discount with a positive mrp overrides the amount. For example,
                // amount 900, discount 10 and mrp 1000 fill both price fields with 1000 and the
                // discount field with 10. Checking Yes fires onDiscountToggled through the group
                // listener.
                if (it > 0 && property.mrp != null && property.mrp!! > 0.0) {
                    priceText = AdTextUtils.normalizePrice(NumberFormatter.formatNumber(property.mrp!!))
                    binding!!.moneyValue.setText(priceText)
                    binding!!.doorstepPrice.setText(priceText)
                    binding!!.doorstepDiscount.setText(it.toString())
                    binding!!.doorstepDiscountRadioGroup.check(R.id.doorstepDiscountYes)
                }
            }
            property.currency?.let { mSelectedCurrencyKey = it }
            property.negotiable?.let { binding!!.negotiable.isChecked = it == true }
            return true
        }
        return false
    }

    /**
     * Both the discount and the price must parse; otherwise the final price text shows 0.0.
     */
    private fun updateFinalPrice() {
        val doorStepDiscount = binding!!.doorstepDiscount.text.toString().toIntOrNull()
        val price = if (binding!!.doorstepPrice.text.isNullOrEmpty()) {
            null
        } else {
            AdTextUtils.getClearPriceFormatString(binding!!.doorstepPrice.text.toString()).toDouble()
        }

        if (doorStepDiscount != null && price != null) {

            val finalPrice = viewModel.applyDiscount(price, doorStepDiscount)
            binding!!.doorstepFinalPrice.text = viewModel.buildUnitLabel(getString(R.string.final_price), mCurrencyLabel, finalPrice)

        } else {
            binding!!.doorstepFinalPrice.text = viewModel.buildUnitLabel(getString(R.string.final_price), mCurrencyLabel, 0.0)
        }
    }

    /**
     * The maximum message is returned only for a non-empty price above the maximum; empty and
     * below-minimum input get the minimum message. With a minimum of 100 and a maximum of 1000,
     * "1500" yields the max message, while "50" and "" yield the min message.
     */
    fun getRangeErrorMessage(price: String?): String {
        if (!price.isNullOrEmpty()) {
            if (price.toDouble() > mField.maximum) {
                return StringResources.format(R.string.error_type_2b, "field", mField.label.lowercase(Locale.getDefault()), "max", java.lang.String.valueOf(mField.maximum))!!
            }
        }
        return StringResources.format(R.string.error_type_2a, "field", mField.label.lowercase(Locale.getDefault()), "min", java.lang.String.valueOf(mField.minimum))!!
    }

    /**
     * Switches to the doorstep form once and sets the selected flag, so repeat calls do nothing
     * until the user turns doorstep delivery off.
     */
    fun showDoorstepIfEligible() {
        if (canShowDoorstep()) {
            isDoorStepSelected = true
            updateDoorstepViews(true)
        }
    }

    companion object Factory {

        /**
         * Writes the argument keys that onActivityCreated reads; isReview defaults to false.
         */
        fun newInstance(fieldKey: String, doorstep: Boolean, isReview: Boolean = false): DoorstepDeliveryFieldFragment {
            val fragment = DoorstepDeliveryFieldFragment()
            val b = Bundle()
            b.putString("FieldKEY", fieldKey)
            b.putBoolean("ExtraIsDoorStep", doorstep)
            b.putBoolean("FieldIsReview", isReview)
            fragment.arguments = b
            return fragment
        }

    }
}
