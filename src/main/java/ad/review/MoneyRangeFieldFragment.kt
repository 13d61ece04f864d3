/*
 * Edits one money-range field of an ad being posted or reviewed. It reads the field definition
 * from AdPostViewModel, prefills minimum and maximum inputs and a currency, validates them on
 * save, and stores a MoneyRangeProperty back into the view model. createView reads the fragment
 * arguments first, because every later step depends on mFieldKey, mField and mIsReview. Text
 * watchers reformat both inputs as the user types. One or two popup lists write the chosen
 * currency into mCurrency, which both inputs share. Save and skip end in finishOrNext, which
 * either pops back in review mode or asks the view model to advance the form.
 */
package ad.review

import account.AccountManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.binding.hide
import app.binding.show
import app.common.ui.NumberFormatter
import app.common.ui.ViewUtils
import app.common.ui.digitsOnly
import app.common.ui.normalizePrice
import app.ui.adapters.CurrencyAdapter2
import app.ui.binding.MoneyRangeFieldBinding
import adpost.AdPostViewModel
import com.bikroy.R
import com.bumptech.glide.Glide
import ui.fragment.ObservingFragment
import se.bratato.api.models.request.property.MoneyRangeProperty
import se.bratato.api.models.response.AdFromFieldMoneyRange
import resources.StringResources
import java.util.Locale
import kotlin.properties.Delegates

class MoneyRangeFieldFragment : ObservingFragment() {

    /**
     * Every field lookup, property write and navigation signal in this fragment goes through this
     * view model.
     */
    private val viewModel by createViewModelLazy(
        AdPostViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityCreationExtras(null, this),
        ActivityViewModelFactoryProvider(this)
    )
    /**
     * Read from the "FieldKEY" argument. It keys the stored properties, is appended to the icon
     * URL, and is matched against removeFieldEvent values.
     */
    private lateinit var mFieldKey: String
    /**
     * Cast in createView, so a field of any other type makes the cast throw.
     */
    private lateinit var mField: AdFromFieldMoneyRange

    /**
     * Both popups are built only when the field has more than one currency, so code that may run
     * without them checks isInitialized first.
     */
    private lateinit var mMaxCurrencyPopupWindow: PopupWindow
    private lateinit var mMinCurrencyPopupWindow: PopupWindow

    /**
     * One currency shared by both inputs. It is set from stored data or field data before the
     * lists are built, so that setup can show the matching label.
     */
    private var mCurrency: String? = null
    private var mUnit: String? = null

    // Watchers
    private var mMaxText = ""
    /**
     * Last text each watcher wrote or that was prefilled. A watcher returns early when the field
     * already equals it, which stops it reacting to its own setText.
     */
    private var mMinText = ""

    // Review or not
    private var mIsReview by Delegates.notNull<Boolean>()

    /**
     * Passed as the screen name with every tap event sent to AnalyticsTracker.
     */
    private lateinit var mScreenName: String

    /**
     * Non-null only between createView and onDestroyView; getBinding asserts this.
     */
    private var binding: MoneyRangeFieldBinding? = null

    companion object {

        /**
         * isReview defaults to false, which gives the normal posting flow rather than the review
         * flow.
         */
        fun newInstance(fieldKey: String, isReview: Boolean = false): MoneyRangeFieldFragment {
            return MoneyRangeFieldFragment().apply {
                arguments = Bundle().apply {
                    putString("FieldKEY", fieldKey)
                    putBoolean("FieldIsReview", isReview)
                }
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater is force-unwrapped, so a null inflater throws here.
        binding = MoneyRangeFieldBinding.inflate(inflater!!, container, false)
        mIsReview = arguments?.getBoolean("FieldIsReview", false) ?: false
        // With no arguments the null result is turned into the text "null" by toString.
        mFieldKey = arguments?.getString("FieldKEY", "").toString()
        mField = viewModel.getFieldByKey(mFieldKey) as AdFromFieldMoneyRange
        mScreenName = "MoneyRangeFieldFragment-${viewModel.capitalizeWords(mField.label)}"

        getBinding().label.text = viewModel.buildFieldLabel(mField, requireContext())
        getBinding().toolTip.text = mField.tooltip
        getBinding().cellingLabel.text = mField.ceilingLabel
        getBinding().floorLabel.text = mField.floorLabel

        // The icon URL is the view model's asset URL with the field key appended directly.
        Glide.with(requireActivity())
            .load(viewModel.getFieldAssetUrl() + mFieldKey)
            .into(getBinding().iconField)

        // Review mode restores any stored values, labels the button with the done text and hides
        // back, whether or not a property was found.
        if (mIsReview) {
            restoreFromField()
            getBinding().moneyRangeNext.text = getString(R.string.my_resume_done)
            getBinding().back.hide()
        } else {
            // Without a stored property, only the maximum input is prefilled, from the field's
            // ceiling. The ceiling is truncated by toInt before formatting, so 5000.7 becomes
            // 5000. Currency and unit also come from the field data.
            if (restoreFromField()) {
                getBinding().back.show()
            } else {
                getBinding().back.show()
                getBinding().moneyRangeNext.text = getString(R.string.next)

                mField.data?.ceiling?.let {
                    // mMaxText is set together with the text so that the watcher, once added,
                    // treats this value as already formatted.
                    mMaxText = NumberFormatter.formatNumber(it.toInt().toDouble())
                        .normalizePrice()
                    getBinding().maxValue.setText(mMaxText)
                }
                mField.data?.currency?.let { mCurrency = it }
                mField.data?.unit?.let { mUnit = it }
            }
        }
        viewModel.requestPriceStats()


        // Fill adapter with currency data
        setupMaxCurrencyList(mField.currencies.toList())
        setupMinCurrencyList(mField.currencies.toList())

        // Added after all prefilling, so the setText calls above do not run the watchers.
        addTextWatchers()
        setupClickListeners()
        observeFieldChanges()
        return getBinding().root
    }

    private fun setupClickListeners() {
        getBinding().back.setOnClickListener { onBackClicked(it) }
        getBinding().close.setOnClickListener { onCloseClicked(it) }
        getBinding().moneyRangeNext.setOnClickListener { onSaveClicked(it) }
        getBinding().moneyRangeSkip.setOnClickListener { onSkipClicked(it) }
        // Any touch on the root closes open popups. Returning true consumes the touch.
        getBinding().rootLayout.setOnTouchListener { v, event ->
            onTouchDismissPopups(v, event)
        }
    }

    private fun onSkipClicked(v: View?) {
        AnalyticsTracker.trackTap(
            mScreenName, "Skip", null, AccountManager.INSTANCE.accountId
        )
        // Skipping clears whatever was stored for this field before moving on.
        viewModel.removePropertiesForField(mFieldKey)
        finishOrNext()
    }

    private fun onTouchDismissPopups(
        v: View,
        event: MotionEvent
    ): Boolean {
        // performClick keeps a click event for the touched view, since the listener consumes the
        // raw touch.
        v.performClick()
        dismissPopups()
        return true
    }

    private fun onBackClicked(v: View?) {
        AnalyticsTracker.trackTap(
            mScreenName, "Back", null, AccountManager.INSTANCE.accountId
        )
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun onCloseClicked(v: View?) {
        AnalyticsTracker.trackTap(
            mScreenName, "Close", null, AccountManager.INSTANCE.accountId
        )

        // In review mode close pops the fragment back stack. Otherwise it only calls
        // notifyImagesChanged on the view model.
        if (mIsReview) {
            activity?.supportFragmentManager
                ?.popBackStackImmediate()
        } else {
            viewModel.notifyImagesChanged()
        }
    }

    private fun onSaveClicked(v: View?) {
        // Both inputs are reduced with digitsOnly before any parsing, so the formatted text is
        // never parsed directly.
        val digitsOnlyMaxValue = getBinding().maxValue.text?.toString().digitsOnly()
        val digitsOnlyMinValue = getBinding().minValue.text?.toString().digitsOnly()

        // Both errors are hidden first, so only the error from this attempt is visible.
        ViewUtils.setVisibility(
            View.GONE, getBinding().maxValueError, getBinding().minValueError
        )

        // Check min value before anything else. Min Value is mandatory
        if (digitsOnlyMinValue.isNullOrEmpty() || digitsOnlyMinValue.toDouble() < mField.minimum.toDouble()) {
            // Shown when the minimum is empty or below mField.minimum. For example, with minimum
            // 100 an entry of 50 stops the save here.
            getBinding().minValueError.text = StringResources.getString(
                R.string.error_type_2a,
                "field",
                mField.label.lowercase(Locale.getDefault()),
                "min",
                mField.minimum.toString()
            )
            getBinding().minValueError.show()
            return
        }

        /**
         * Check if Max value > min value.
         *
         * If Max value exist and not empty and it bigger than min value it will save it.
         *
         * Otherwise show error message
         */

        if (!digitsOnlyMaxValue.isNullOrEmpty() && digitsOnlyMaxValue.toDouble() > digitsOnlyMinValue.toDouble()) {

            // A maximum above the field's maximum is rejected even though it is above the minimum.
            // With maximum 100000, an entry of 150000 shows this error.
            if (digitsOnlyMaxValue.toDouble() > mField.maximum.toDouble()) {
                getBinding().maxValueError.text = StringResources.getString(
                    R.string.error_type_2b,
                    "field",
                    mField.label.lowercase(Locale.getDefault()),
                    "max",
                    mField.maximum.toString()
                )
                getBinding().maxValueError.show()
                return
            }

            // Stored as floor, ceiling and currency, with null as the last argument. The toInt
            // calls parse the digit strings as Int.
            viewModel.addProperty(
                MoneyRangeProperty(
                    mFieldKey,
                    digitsOnlyMinValue.toInt(),
                    if (!digitsOnlyMaxValue.isNullOrEmpty()) digitsOnlyMaxValue.toInt() else null,
                    mCurrency,
                    null
                )
            )
            // Reached only after both checks pass.
            finishOrNext()

        } else {
            // Reached when the maximum is empty or not above the minimum. The message quotes the
            // minimum plus one, so a minimum of 500 yields 501. BigInteger keeps that addition
            // from overflowing on long digit strings.
            getBinding().maxValueError.text = StringResources.getString(
                R.string.error_type_2a,
                "field",
                mField.label.lowercase(Locale.getDefault()),
                "min",
                digitsOnlyMinValue.toBigInteger().inc().toString()
            )
            getBinding().maxValueError.show()
            return
        }
    }

    private fun observeFieldChanges() {
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed.
        viewModel.removeFieldEvent.observe(
            viewLifecycleOwner
        ) { value -> onDataChanged(value) }
    }

    private fun onDataChanged(s: String?) {
        if (s != null) {
            // Only events carrying this fragment's key trigger a reload of the stored values into
            // the inputs.
            if (s == mFieldKey) {
                restoreFromField()
            }
        }
    }

    private fun addTextWatchers() {
        getBinding().maxValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Empty text is left alone. Other text is normalised and written back with the watcher
            // detached, so setText does not re-enter it. The cursor is then moved to the end. A
            // second callback with the already normalised text returns at the equality check.
            override fun afterTextChanged(editable: Editable?) {
                if (!editable?.toString().isNullOrEmpty()) {
                    if (editable.toString() == mMaxText) return
                    getBinding().maxValue.removeTextChangedListener(this)
                    mMaxText = editable.toString().normalizePrice()
                    getBinding().maxValue.setText(mMaxText)
                    getBinding().maxValue.setSelection(mMaxText.length)
                    getBinding().maxValue.addTextChangedListener(this)
                }
            }
        })
        getBinding().minValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Same reformatting as the maximum watcher, but it tracks mMinText.
                if (!editable?.toString().isNullOrEmpty()) {
                    if (editable.toString() == mMinText) return
                    getBinding().minValue.removeTextChangedListener(this)
                    mMinText = editable.toString().normalizePrice()
                    getBinding().minValue.setText(mMinText)
                    getBinding().minValue.setSelection(mMinText.length)
                    getBinding().minValue.addTextChangedListener(this)

                }
            }
        })
    }

    private fun dismissPopups() {
        // A popup may never have been created, so only initialised and showing windows are
        // dismissed.
        if (this::mMaxCurrencyPopupWindow.isInitialized) {
            if (mMaxCurrencyPopupWindow.isShowing)
                mMaxCurrencyPopupWindow.dismiss()
        }

        if (this::mMinCurrencyPopupWindow.isInitialized) {
            if (mMinCurrencyPopupWindow.isShowing)
                mMinCurrencyPopupWindow.dismiss()
        }

    }

    /**
     * Throws if called after onDestroyView has cleared the binding.
     */
    private fun getBinding(): MoneyRangeFieldBinding = binding!!

    private fun setupMaxCurrencyList(currencies: List<AdFromFieldMoneyRange.Currency>) {
        // With no currencies the label and mCurrency stay untouched, and no popup or arrow is set
        // up.
        if (currencies.size == 0) {
            return
        } else if (currencies.size == 1) {
            getBinding().maxCurrency.text = currencies[0].label
            // With exactly one currency that key is always used, replacing any restored currency.
            // No popup is built.
            mCurrency = currencies[0].key
        } else if (currencies.size > 1) {
            // Set First if empty
            if (mCurrency == null) {
                mCurrency = currencies[0].key
                getBinding().maxCurrency.text = currencies[0].label
            } else {
                // If the restored key matches none of the currencies, the label keeps its layout
                // text.
                for (c in currencies) {
                    if (c.key == mCurrency) getBinding().maxCurrency.text = c.label
                }
            }

            // The popup lists all currencies. Picking one updates mCurrency and both labels, so
            // the two inputs never show different currencies.
            mMaxCurrencyPopupWindow = PopupWindow(getBinding().maxContainer.context)
            val rootView: View = LayoutInflater.from(getBinding().maxContainer.context)
                .inflate(R.layout.popup_recycler_view, getBinding().maxContainer, false)
            mMaxCurrencyPopupWindow.contentView = rootView
            val rv = rootView.findViewById<RecyclerView>(R.id.popupListRv)!!
            rv.layoutManager = LinearLayoutManager(activity)
            rv.adapter = CurrencyAdapter2(
                currencies,
                object : CurrencyAdapter2.CurrencySelectListener {
                    override fun onCurrencySelected(selectedValue: AdFromFieldMoneyRange.Currency) {
                        mCurrency = selectedValue.key
                        getBinding().maxCurrency.text = selectedValue.label
                        getBinding().minCurrency.text = selectedValue.label
                        mMaxCurrencyPopupWindow.dismiss()
                    }
                })

            getBinding().maxCurrency.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.icon_arrow_down_green, 0
            )
            getBinding().maxCurrency.setOnClickListener { view -> showMaxCurrencyPopup(view) }
        }
    }

    private fun showMaxCurrencyPopup(v: View) {
        // The popup is anchored under the max currency label and shifted 8 pixels to the left.
        mMaxCurrencyPopupWindow.showAsDropDown(getBinding().maxCurrency, -8, 0)
    }

    /**
     * Same logic as the max list, but it builds mMinCurrencyPopupWindow and writes the min label.
     */
    private fun setupMinCurrencyList(currencies: List<AdFromFieldMoneyRange.Currency>) {
        if (currencies.size == 0) {
            return
        } else if (currencies.size == 1) {
            getBinding().minCurrency.text = currencies[0].label
            mCurrency = currencies[0].key
        } else if (currencies.size > 1) {
            if (mCurrency == null) {
                mCurrency = currencies[0].key
                getBinding().minCurrency.text = currencies[0].label
            } else {
                for (c in currencies) {
                    if (c.key == mCurrency) getBinding().minCurrency.text = c.label
                }
            }
            mMinCurrencyPopupWindow = PopupWindow(getBinding().maxContainer.context)
            val rootView: View = LayoutInflater.from(getBinding().maxContainer.context)
                .inflate(R.layout.popup_recycler_view, getBinding().maxContainer, false)
            mMinCurrencyPopupWindow.contentView = rootView
            val rv = rootView.findViewById<RecyclerView>(R.id.popupListRv)!!
            rv.layoutManager = LinearLayoutManager(activity)
            rv.adapter = CurrencyAdapter2(
                currencies,
                object : CurrencyAdapter2.CurrencySelectListener {
                    override fun onCurrencySelected(selectedValue: AdFromFieldMoneyRange.Currency) {
                        mCurrency = selectedValue.key
                        getBinding().maxCurrency.text = selectedValue.label
                        getBinding().minCurrency.text = selectedValue.label
                        mMinCurrencyPopupWindow.dismiss()
                    }
                })

            getBinding().minCurrency.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.icon_arrow_down_green, 0
            )
            getBinding().minCurrency.setOnClickListener { view -> showMinCurrencyPopup(view) }
        }
    }

    private fun showMinCurrencyPopup(v: View) {
        mMaxCurrencyPopupWindow.showAsDropDown(getBinding().minCurrency, -8, 0)
    }

    /**
     * In review mode the view model is asked to remove the field before the back stack is popped.
     * In posting mode markFormReady is called instead.
     */
    private fun finishOrNext() {
        if (mIsReview) {
            viewModel.requestRemoveField(mFieldKey)

            requireActivity().supportFragmentManager.popBackStackImmediate()
        } else {
            viewModel.markFormReady()
        }
    }

    private fun restoreFromField(): Boolean {
        // Only the first property stored under this key is used, cast to MoneyRangeProperty. The
        // method returns true whenever any property exists, even if it has neither floor nor
        // ceiling.
        if (viewModel.getPropertiesByKey(mFieldKey).isNotEmpty()) {
            val data = viewModel.getPropertiesByKey(mFieldKey)[0] as MoneyRangeProperty

            if (data.ceiling != null) {
                // Ceiling fills the maximum input and floor fills the minimum input. Each is
                // truncated to a whole number, formatted and recorded as the watcher's last text.
                mMaxText = NumberFormatter.formatNumber(data.ceiling.toInt().toDouble())
                    .normalizePrice()
                getBinding().maxValue.setText(mMaxText)
            }
            if (data.floor != null) {
                mMinText = NumberFormatter.formatNumber(data.floor.toInt().toDouble())
                    .normalizePrice()
                getBinding().minValue.setText(mMinText)
            }
            // Overwrites mCurrency even when the stored currency is null.
            mCurrency = data.currency
            data.unit?.let { mUnit = it }

            return true
        }

        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views after they are destroyed. getBinding throws from
        // this point on.
        binding = null
        viewModel.priceStatsEvent.removeObservers(viewLifecycleOwner)
    }

    override fun onPause() {
        super.onPause()
        // Closes any open currency popup when the fragment pauses, so none stays on screen.
        dismissPopups()
    }
}
