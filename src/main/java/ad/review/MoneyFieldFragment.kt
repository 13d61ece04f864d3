/*
 * Collects one money-type ad field (an amount, plus an optional currency, unit and negotiable
 * flag) and stores it as a MoneyProperty in AdPostViewModel. createView reads the field key and
 * review flag from the arguments and fetches the field definition. It prefills from a stored
 * property, or else from the field's default data, then builds the currency and unit pickers and
 * attaches the amount formatter, the buttons and the observers. Next checks the amount against the
 * field's minimum and maximum before storing it, and Skip drops any stored property for the key.
 * Both then leave through saveAndExit, whose behaviour depends on review mode, while price
 * statistics arrive through an observed event.
 */
package ad.review

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.fragment.app.createViewModelLazy

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.hide
import app.binding.show

import app.common.ui.AdTextUtils
import app.common.ui.BengaliNumerals
import app.common.ui.NumberFormatter
import resources.StringResources

import account.AccountManager
import account.FeatureFlags

import app.analytics.AnalyticsTracker

import app.ui.adapters.CurrencyAdapter
import adapters.UnitAdapter

import app.ui.binding.MoneyFieldBinding

import adpost.AdPostViewModel

import ui.fragment.ObservingFragment

import com.bikroy.R

import com.bumptech.glide.Glide

import java.util.Locale

import kotlin.properties.Delegates

import se.bratato.api.models.request.property.MoneyProperty
import se.bratato.api.models.response.AdFormFieldMoney
import se.bratato.api.models.response.PriceStatsResponse

class MoneyFieldFragment : ObservingFragment() {

    /**
     * Created lazily on first access from providers built around this fragment; every read and
     * write of form state below goes through this one instance.
     */
    private val viewModel: AdPostViewModel by createViewModelLazy(
        AdPostViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityCreationExtras(null, this),
        ActivityViewModelFactoryProvider(this)
    )

    /**
     * Non-null only from createView until onDestroyView; getBinding throws outside that window.
     */
    private var binding: MoneyFieldBinding? = null
    private lateinit var mFieldKey: String
    private lateinit var mField: AdFormFieldMoney
    private lateinit var mScreenName: String
    private lateinit var mCurrencyPopupWindow: PopupWindow
    private lateinit var mUnitPopupWindow: PopupWindow
    /**
     * Currency and unit keys are null until prefill or setup picks one, and are passed as they
     * stand into the stored MoneyProperty.
     */
    private var currency: String? = null
    private var unit: String? = null
    /**
     * The last formatted amount written to the input; the watcher skips text equal to it, so its
     * own output is not reformatted again.
     */
    private var amountText = ""
    /**
     * Reading this before createView assigns it throws IllegalStateException, so no handler may
     * run earlier.
     */
    private var mIsReview by Delegates.notNull<Boolean>()

    companion object Factory {
        // These argument keys must match the ones createView reads back; review defaults to false.
        fun newInstance(fieldKey: String, review: Boolean = false): MoneyFieldFragment {
            val fragment = MoneyFieldFragment()

            fragment.arguments = Bundle().apply {
                putString("FieldKEY", fieldKey)
                putBoolean("FieldIsReview", review)
            }
            return fragment
        }
    }

    /**
     * Throws NullPointerException if reached after onDestroyView, for example from a late popup
     * callback.
     */
    private fun getBinding(): MoneyFieldBinding {
        return binding!!
    }

    private fun bindListeners() {
        getBinding().back.setOnClickListener {
            onBackClicked(it)
        }
        getBinding().close.setOnClickListener {
            onCloseClicked(it)
        }
        getBinding().moneySkip.setOnClickListener {
            onSkipClicked(it)
        }
        getBinding().moneyNext.setOnClickListener {
            onNextClicked(it)
        }
    }

    private fun onBackClicked(view: View) {
        AnalyticsTracker.trackTap(mScreenName, "Back", null, AccountManager.INSTANCE.accountId)
        if (activity != null) {
            activity?.onBackPressed()
        }
    }

    /**
     * Nothing typed is stored here: review mode pops the back stack at once, and otherwise the
     * view model is only told to notify an image change.
     */
    private fun onCloseClicked(view: View) {
        AnalyticsTracker.trackTap(mScreenName, "Close", null, AccountManager.INSTANCE.accountId)
        if (mIsReview) {
            activity?.supportFragmentManager?.popBackStackImmediate()
        } else {
            viewModel.notifyImagesChanged()
        }
    }

    /**
     * Removes every stored property for this key whatever the input holds, then leaves the same
     * way a valid Next does.
     */
    private fun onSkipClicked(view: View) {
        AnalyticsTracker.trackTap(mScreenName, "Skip", null, AccountManager.INSTANCE.accountId)
        viewModel.removePropertiesForField(mFieldKey)
        saveAndExit()
    }

    private fun onNextClicked(view: View) {
        // The input holds the watcher's formatted text, so only the digitsOnly result is parsed
        // and compared with the limits.
        val amount = AdTextUtils.digitsOnly(getBinding().moneyValue.text?.toString())
        // With minimum 100 and maximum 1000, "50" and "5000" both show an error and nothing is
        // stored, while "500" is stored. An empty result also shows the minimum message.
        if (amount.isNullOrEmpty() || amount.toDouble() < mField.minimum || amount.toDouble() > mField.maximum) {
            showAmountError(amount!!)
        } else {
            AnalyticsTracker.trackTap(mScreenName, "Next", amount, AccountManager.INSTANCE.accountId)
            // The amount is stored as a Double and the negotiable state comes from the checkbox.
            // Currency or unit stay null when no option was ever set.
            viewModel.addProperty(
                MoneyProperty(
                    mFieldKey,
                    amount.toDouble(),
                    currency,
                    unit,
                    getBinding().negotiable.isChecked,
                    null,
                    null
                )
            )
            saveAndExit()
        }
    }

    private fun observeData() {
        // Both events are tied to the view lifecycle, so no callback reaches a destroyed binding
        // through these observers.
        viewModel.removeFieldEvent.observe(viewLifecycleOwner, FunctionObserverAlt { key ->
            onFieldUpdated(key)
        })
        viewModel.priceStatsEvent.observe(viewLifecycleOwner, FunctionObserverAlt { stats ->
            onPriceStatsChanged(stats)
        })
    }

    /**
     * Events for other field keys are ignored; a match reloads the stored value into the input.
     */
    private fun onFieldUpdated(key: String?) {
        if (key != null && key == mFieldKey) {
            loadExistingValue()
        }
    }

    private fun onPriceStatsChanged(stats: PriceStatsResponse?) {
        // The whole block is hidden when stats are missing or neither average is positive.
        // Otherwise each line appears only if its own average is positive; for example, a
        // non-member average of 0 and a member average of 25000 show only the dealers line.
        if (stats == null || (stats.nonMemberAvgPrice <= 0 && stats.memberAvgPrice <= 0)) {
            getBinding().priceStatistics.visibility = View.GONE
        } else {
            getBinding().priceStatistics.visibility = View.VISIBLE
            if (stats.nonMemberAvgPrice <= 0) {
                getBinding().averagePricePrivate.visibility = View.GONE
            } else {
                getBinding().averagePricePrivate.visibility = View.VISIBLE
                val locale = FeatureFlags.getLocale()
                // toInt drops the fraction, so 1234.9 is formatted as 1234 before the digits are
                // localized for the current locale.
                val normalizedPrice = AdTextUtils.getCurrencyFormattedAmount(stats.nonMemberAvgPrice.toInt().toString())
                val localizedPrice = BengaliNumerals.localize(locale, normalizedPrice)
                val priceStatText = StringResources.getFormatted(R.string.price_private, "amount", localizedPrice)
                // getFormatted may return null, and the !! here then throws.
                getBinding().averagePricePrivate.text = boldValueSpan(priceStatText!!)
            }

            if (stats.memberAvgPrice <= 0) {
                getBinding().averagePriceDealers.visibility = View.GONE
            } else {
                getBinding().averagePriceDealers.visibility = View.VISIBLE
                val locale = FeatureFlags.getLocale()
                val normalizedPrice = AdTextUtils.getCurrencyFormattedAmount(stats.memberAvgPrice.toInt().toString())
                val localizedPrice = BengaliNumerals.localize(locale, normalizedPrice)
                val priceStatText = StringResources.getFormatted(R.string.price_dealers, "amount", localizedPrice)
                getBinding().averagePriceDealers.text = boldValueSpan(priceStatText!!)
            }
        }
    }

    /**
     * Reformats the amount after each edit and validates it live against the field limits.
     */
    private fun addAmountWatcher() {
        getBinding().moneyValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // An emptied input skips this block entirely, so an error already shown stays
                // visible.
                if (!editable?.toString().isNullOrEmpty() && editable?.toString() != amountText) {
                    // The listener is detached around setText because setText fires
                    // afterTextChanged again. The amountText comparison is a second guard against
                    // the same loop.
                    getBinding().moneyValue.removeTextChangedListener(this)
                    amountText = AdTextUtils.getCurrencyFormattedAmount(editable.toString())
                    getBinding().moneyValue.setText(amountText)
                    // setText moves the cursor to the start, so it is put back at the end to keep
                    // typing natural.
                    getBinding().moneyValue.setSelection(amountText.length)
                    getBinding().moneyValue.addTextChangedListener(this)

                    val amount = AdTextUtils.digitsOnly(getBinding().moneyValue.text?.toString())
                    if (!amount.isNullOrEmpty() && (amount.toDouble() < mField.minimum || amount.toDouble() > mField.maximum)) {
                        showAmountError(amount)
                    } else {
                        hide(getBinding().moneyValueError)
                    }
                }
            }
        })
    }

    /**
     * Bolds everything after the first colon. In "Private: 1,200" the colon is at index 7, so the
     * span covers " 1,200" from index 8 to the end. With no colon, indexOf gives -1 and the whole
     * text is bolded.
     */
    private fun boldValueSpan(text: String): SpannableStringBuilder {
        val spanStartIndex = text.indexOf(":") + 1
        val spanEndIndex = text.length
        val strBuilder = SpannableStringBuilder(text)
        strBuilder.setSpan(
            StyleSpan(Typeface.BOLD), spanStartIndex, spanEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return strBuilder
    }

    /**
     * An empty list leaves both the currency key and its label untouched. A single option is fixed
     * with no picker. With several options, a prefilled key is kept, and the label changes only if
     * that key appears in the list.
     */
    private fun setupCurrencies(currencies: List<AdFormFieldMoney.Currency>) {
        if (currencies.isEmpty()) {
            return
        }

        // Single selection for currency
        if (currencies.size == 1) {
            getBinding().moneyCurrency.text = currencies[0].label
            currency = currencies[0].key
        } else {
            if (currency == null) {
                currency = currencies[0].key
                getBinding().moneyCurrency.text = currencies[0].label
            } else {
                currencies.forEach { currency ->
                    if (currency.key == this@MoneyFieldFragment.currency) {
                        getBinding().moneyCurrency.text = currency.label
                    }
                }
            }

            // A new popup and adapter are built on each call; the adapter callback stores the
            // picked key and closes the popup.
            mCurrencyPopupWindow = PopupWindow(getBinding().inputContainer.context)

            val popupView: View = LayoutInflater.from(getBinding().inputContainer.context)
                .inflate(R.layout.popup_recycler_view, getBinding().inputContainer, false)

            mCurrencyPopupWindow.contentView = popupView

            val recyclerView = popupView.findViewById<RecyclerView>(R.id.popupListRv)!!

            recyclerView.layoutManager = LinearLayoutManager(activity)

            recyclerView.adapter =
                CurrencyAdapter(currencies, object : CurrencyAdapter.CurrencyListener {
                    override fun onCurrencySelected(selectedValue: AdFormFieldMoney.Currency) {
                        currency = selectedValue.key
                        getBinding().moneyCurrency.text = selectedValue.label
                        mCurrencyPopupWindow.dismiss()
                    }
                })

            getBinding().moneyCurrency.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_arrow_down_green,
                0
            )

            getBinding().moneyCurrency.setOnClickListener {
                showCurrencyPopup(it)
            }

            // The root holds only one touch listener, so setupUnits replaces this one when it
            // builds a unit picker. Returning true consumes the touch.
            getBinding().rootLayout.setOnTouchListener { view, motionEvent ->
                onCurrencyTouch(view, motionEvent)
            }
        }
    }

    private fun showCurrencyPopup(view: View) {
        // The dropdown is anchored under the currency label and shifted 8 pixels left.
        mCurrencyPopupWindow.showAsDropDown(getBinding().moneyCurrency, -8, 0)
    }

    private fun onCurrencyTouch(view: View, event: MotionEvent): Boolean {
        mCurrencyPopupWindow.dismiss()
        return true
    }

    /**
     * The unit views are made visible before the empty check, so an empty list leaves them shown
     * with the layout's default text.
     */
    private fun setupUnits(units: List<AdFormFieldMoney.Unit>) {
        getBinding().moneyUnit.visibility = View.VISIBLE
        getBinding().moneyUnitDivider.visibility = View.VISIBLE

        if (units.isEmpty())
            return

        // A unit already set by prefill is kept, and its label is shown only if the key matches an
        // entry. Otherwise the first unit becomes the default.
        if (unit == null) {
            unit = units[0].key
            getBinding().moneyUnit.text = units[0].label
        } else {
            units.forEach { unit ->
                if (unit.key == this@MoneyFieldFragment.unit) {
                    getBinding().moneyUnit.text = unit.label
                }
            }
        }
        unit = unit ?: units[0].key

        // With exactly one unit the label is fixed, mUnitPopupWindow stays uninitialized, and
        // onPause's isInitialized check covers that.
        if (units.size > 1) {
            mUnitPopupWindow = PopupWindow(getBinding().inputContainer.context)
            val popupView: View = LayoutInflater.from(getBinding().inputContainer.context)
                .inflate(R.layout.popup_recycler_view, getBinding().inputContainer, false)
            mUnitPopupWindow.contentView = popupView
            val recyclerView = popupView.findViewById<RecyclerView>(R.id.popupListRv)!!
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = UnitAdapter(units, object : UnitAdapter.UnitListener {
                override fun onUnitSelected(selectedValue: AdFormFieldMoney.Unit) {
                    unit = selectedValue.key
                    getBinding().moneyUnit.text = selectedValue.label
                    mUnitPopupWindow.dismiss()
                }
            })

            getBinding().moneyUnit.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.icon_arrow_down_green, 0
            )
            getBinding().moneyUnit.setOnClickListener {
                showUnitPopup(it)
            }
            getBinding().rootLayout.setOnTouchListener { view, motionEvent ->
                onUnitTouch(view, motionEvent)
            }
        }
    }

    private fun showUnitPopup(view: View) {
        mUnitPopupWindow.showAsDropDown(getBinding().moneyUnit, -8, 0)
    }

    private fun onUnitTouch(view: View, event: MotionEvent): Boolean {
        mUnitPopupWindow.dismiss()
        return true
    }

    /**
     * In review mode the field's removal is requested before popping back, because the fragment is
     * gone after popBackStackImmediate. In posting mode the form is only marked ready.
     */
    private fun saveAndExit() {
        if (mIsReview) {
            viewModel.requestRemoveField(mFieldKey)
            requireActivity().supportFragmentManager.popBackStackImmediate()
        } else {
            viewModel.markFormReady()
        }
    }

    private fun showAmountError(amount: String?) {
        // The maximum message is used only for a non-empty amount above the maximum; every other
        // case, empty input included, gets the minimum message.
        val error: String? = if (!amount.isNullOrEmpty() && amount.toDouble() > mField.maximum) {
            StringResources.getFormatted(
                R.string.error_type_2b,
                "field", mField.label.lowercase(Locale.getDefault()),
                "max", mField.maximum.toString()
            )
        } else {
            StringResources.getFormatted(
                R.string.error_type_2a,
                "field", mField.label.lowercase(Locale.getDefault()),
                "min", mField.minimum.toString()
            )
        }
        getBinding().moneyValueError.text = error
        show(getBinding().moneyValueError)
    }

    /**
     * Uses only the first property stored under the key and casts it to MoneyProperty, which
     * throws if another type is stored there. It returns whether a value was found, which
     * createView uses to choose the prefill path.
     */
    private fun loadExistingValue(): Boolean {
        if (viewModel.getPropertiesByKey(mFieldKey).isNotEmpty()) {
            val property = viewModel.getPropertiesByKey(mFieldKey)[0] as MoneyProperty
            val oldAmount = property.amount.toDouble()
            // amountText is set before setText so that, once the watcher is attached, this text
            // matches and is not reformatted.
            amountText = AdTextUtils.getCurrencyFormattedAmount(NumberFormatter.formatNumber(oldAmount))
            getBinding().moneyValue.setText(amountText)
            // The currency is overwritten even with null, but the unit only when present. Labels
            // are refreshed only by the later setup calls in createView.
            currency = property.currency
            getBinding().negotiable.isChecked = property.negotiable
            property.unit?.let {
                unit = it
            }
            return true
        }
        return false
    }

    /**
     * The order matters. Arguments and the field come first, prefill runs before the pickers so
     * they can show the prefilled keys, and the watcher is attached after prefill so prefilled
     * text is not passed through it.
     */
    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MoneyFieldBinding.inflate(inflater!!, container, false)
        // Both argument reads run before anything else, since every later step depends on the
        // review flag and the field key.
        mIsReview = arguments?.getBoolean("FieldIsReview", false) ?: false

        // Missing arguments turn into the string "null" through toString on a null value, and a
        // missing key gives the empty default.
        mFieldKey = arguments?.getString("FieldKEY", "").toString()
        // Throws ClassCastException if the key maps to a field of another type.
        mField = viewModel.getFieldByKey(mFieldKey) as AdFormFieldMoney
        mScreenName = "MoneyFieldFragment-${viewModel.capitalizeWords(mField.label)}"

        getBinding().label.text = viewModel.buildFieldLabel(mField, requireContext())
        getBinding().toolTip.text = mField.tooltip

        // Allow user to set negotiable flag
        if (!mField.negotiable.isNullOrEmpty()) {
            show(getBinding().negotiable)
            getBinding().negotiable.text = mField.negotiable
        } else {
            hide(getBinding().negotiable)
        }

        // Allow user to skip if the field is not required
        if (mField.isRequired) {
            hide(getBinding().moneySkip)
        } else {
            show(getBinding().moneySkip)
        }

        // Add field images
        Glide.with(requireActivity())
            .load(viewModel.getFieldAssetUrl() + mFieldKey)
            .into(getBinding().iconField)

        // Review mode relabels Next as done and hides Back. Posting mode always shows Back, and it
        // falls back to the field's default data only when nothing is stored yet.
        if (mIsReview) {
            // Load existing values if available
            loadExistingValue()
            getBinding().moneyNext.text = getString(R.string.my_resume_done)
            hide(getBinding().back)
        } else {
            if (loadExistingValue()) {
                show(getBinding().back)
            } else {
                show(getBinding().back)
                getBinding().moneyNext.text = getString(R.string.next)
                mField.data?.amount?.let {
                    amountText = AdTextUtils.getCurrencyFormattedAmount(NumberFormatter.formatNumber(it.toDouble()))
                    getBinding().moneyValue.setText(amountText)
                }
                mField.data?.currency?.let {
                    currency = it
                }
                mField.data?.unit?.let {
                    unit = it
                }
                mField.data?.negotiable?.let {
                    getBinding().negotiable.isChecked = it
                }
            }
        }

        // The result comes back through priceStatsEvent, which observeData subscribes to at the
        // end of this method.
        viewModel.requestPriceStats()

        setupCurrencies(mField.currencies.toList())

        // Without units, both unit views are hidden and unit stays at whatever prefill set.
        if (mField.units != null && mField.units.isNotEmpty()) {
            setupUnits(mField.units.toList())
        } else {
            getBinding().moneyUnit.visibility = View.GONE
            getBinding().moneyUnitDivider.visibility = View.GONE
        }

        addAmountWatcher()

        bindListeners()
        observeData()

        return getBinding().root
    }

    /**
     * After the binding is cleared, any later getBinding call throws. The price statistics
     * observers are removed explicitly as well.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        viewModel.priceStatsEvent.removeObservers(viewLifecycleOwner)
    }

    /**
     * The popups are dismissed on pause. The isInitialized checks are needed because each popup
     * exists only when its list has more than one option.
     */
    override fun onPause() {
        super.onPause()
        if (this::mUnitPopupWindow.isInitialized) {
            if (mUnitPopupWindow.isShowing) {
                mUnitPopupWindow.dismiss()
            }
        }
        if (this::mCurrencyPopupWindow.isInitialized) {
            if (mCurrencyPopupWindow.isShowing) {
                mCurrencyPopupWindow.dismiss()
            }
        }
    }
}
