/*
 * Edits one measurement field of an ad form, a number plus a unit, and keeps the result as a
 * property in the activity-scoped AdPostViewModel. On activity creation it reads the field key and
 * review flag from its arguments, looks up the field, restores a stored value or falls back to the
 * field's own data, then sets up buttons, the unit chooser, live validation and listeners. Next
 * checks the number against the field's inclusive minimum and maximum before storing a
 * MeasurementProperty, and Skip removes the field's properties. Both then go through
 * finishOrNavigate, which in review mode removes the field and pops the back stack, and otherwise
 * marks the form ready. unitKey must be settled before populateUnits runs, because that method
 * picks the shown label from it.
 */
package ad.review

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.binding.hide
import app.binding.makeInvisible
import app.binding.show
import resources.StringResources
import app.common.ui.NumberFormatter
import app.common.ui.ThemeUtils
import app.ui.adapters.MeasurementUnitAdapter
import app.ui.binding.MeasurementFieldBinding
import account.AccountManager
import adpost.AdPostViewModel
import com.bikroy.R
import com.bumptech.glide.Glide
import java.util.Locale
import kotlin.properties.Delegates
import se.bratato.api.models.request.property.MeasurementProperty
import se.bratato.api.models.response.AdFormFieldMeasurement
import ui.fragment.ObservingFragment

class MeasurementFieldFragment : ObservingFragment() {

    /**
     * Scoped to the activity, so stored properties and events are shared with the other screens of
     * the form.
     */
    private val viewModel: AdPostViewModel by activityViewModels()
    private var _binding: MeasurementFieldBinding? = null
    /**
     * Throws if read before createView has set _binding.
     */
    private val binding get() = _binding!!
    /**
     * The notNull delegate throws if this is read before onActivityCreated assigns it.
     */
    private var mIsReview: Boolean by Delegates.notNull()
    private lateinit var mFieldKey: String
    private lateinit var mField: AdFormFieldMeasurement
    private lateinit var mScreenName: String
    private lateinit var mPopupWindow: PopupWindow
    /**
     * Empty means no unit is chosen yet; restoreValue's return value and populateUnits' choice of
     * label both depend on this.
     */
    private var unitKey: String = ""

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The override allows a null inflater, but this line requires a non-null one.
        _binding = MeasurementFieldBinding.inflate(inflater!!, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mIsReview = arguments?.getBoolean("FieldIsReview", false) ?: false
        // With no arguments bundle the safe call yields null, and toString turns that into the
        // text "null".
        mFieldKey = arguments?.getString("FieldKEY", "").toString()

        // The cast throws if the field stored under this key is not a measurement field.
        mField = viewModel.getFieldByKey(mFieldKey) as AdFormFieldMeasurement
        mScreenName = "MeasurementFieldFragment-" + viewModel.capitalizeWords(mField.label)

        binding.label.text = viewModel.buildFieldLabel(mField, requireContext())
        binding.toolTip.text = mField.tooltip
        binding.measurementValue.hint = mField.label

        if (mField.isRequired) {
            binding.measurementSkip.hide()
        } else {
            binding.measurementSkip.show()
        }

        // The icon URL is the view model's asset base with the field key appended.
        Glide.with(requireActivity()).load(viewModel.fieldAssetUrl + mFieldKey).into(binding.iconField)

        // restoreValue reports success by a non-empty unit, so a stored property with an empty
        // unit also falls through to the field's defaults.
        if (mIsReview) {
            // Editing an existing field — show its current value
            restoreValue()
        } else if (!restoreValue()) {
            // no stored property: fall back to the field's own data
            mField.data?.value?.let { binding.measurementValue.setText(it.toDouble().toString()) }
            mField.data?.unit?.let { unitKey = it }
        }

        updateButtons()
        // Runs after unitKey is settled above, so a restored or default unit decides the label.
        populateUnits(units = mField.units.asList())
        addTextWatcher()
        setupClickListeners()
        observeState()
    }

    private fun setupClickListeners() {
        binding.back.setOnClickListener { onBackClicked(it) }
        binding.close.setOnClickListener { onCloseClicked(it) }
        binding.measurementSkip.setOnClickListener { onSkipClicked(it) }
        binding.measurementNext.setOnClickListener { onNextClicked(it) }
    }

    private fun onBackClicked(view: View) {
        AnalyticsTracker.trackTap(mScreenName, "Back", null, AccountManager.INSTANCE.accountId)
        activity?.onBackPressed()
    }

    private fun onCloseClicked(view: View) {
        AnalyticsTracker.trackTap(mScreenName, "Close", null, AccountManager.INSTANCE.accountId)
        // In review mode Close pops this screen; otherwise it only calls notifyImagesChanged.
        if (mIsReview) {
            activity?.supportFragmentManager?.popBackStackImmediate()
        } else {
            viewModel.notifyImagesChanged()
        }
    }

    private fun onSkipClicked(view: View) {
        AnalyticsTracker.trackTap(mScreenName, "Skip", null, AccountManager.INSTANCE.accountId)
        // Removes every stored property for this key, not just a measurement value.
        viewModel.removePropertiesForField(mFieldKey)
        finishOrNavigate()
    }

    private fun onNextClicked(view: View) {
        val value = binding.measurementValue.getText()?.toString()
        // Valid means non-empty, numeric and inside the inclusive range: with minimum 1 and
        // maximum 100, "100" passes while "0.5" and "abc" fail.
        val isValid = !value.isNullOrEmpty()
                && value.toDoubleOrNull() != null
                && value.toDouble() >= mField.minimum
                && value.toDouble() <= mField.maximum

        if (isValid) {
            AnalyticsTracker.trackTap(mScreenName, "Next", value, AccountManager.INSTANCE.accountId)
            viewModel.addProperty(
                MeasurementProperty(
                    mFieldKey,
                    value!!.toDouble(),
                    unitKey
                )
            )
            finishOrNavigate()
        } else {
            binding.measurementValueError.text = validationMessage(value)
            binding.measurementValueError.show()
        }
    }

    private fun observeState() {
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed.
        viewModel.removeFieldEvent.observe(viewLifecycleOwner) { key ->
            if (key == mFieldKey) {
                // Reloads the stored value, or clears the input and unit when no property remains
                // for this key.
                restoreValue()
            }
        }
    }

    private fun addTextWatcher() {
        binding.measurementValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Same range rule as onNextClicked, except that empty input hides the error instead of
            // showing it; makeInvisible keeps the error's space in the layout.
            override fun afterTextChanged(s: Editable?) {
                val value = binding.measurementValue.getText()?.toString()
                val isValid =
                    !value.isNullOrEmpty() && value.toDoubleOrNull() != null && value.toDouble() >= mField.minimum && value.toDouble() <= mField.maximum
                if (!value.isNullOrEmpty() && !isValid) {
                    binding.measurementValueError.text = validationMessage(value)
                    binding.measurementValueError.show()
                } else {
                    binding.measurementValueError.makeInvisible()
                }
            }
        })
    }

    /**
     * Review mode returns to the previous screen after requesting removal of this field; the
     * normal flow only marks the form ready.
     */
    private fun finishOrNavigate() {
        if (mIsReview) {
            viewModel.requestRemoveField(mFieldKey)
            requireActivity().supportFragmentManager.popBackStackImmediate()
        } else {
            viewModel.markFormReady()
        }
    }

    /**
     * With no units nothing changes, with one unit it is forced without a dropdown, and only with
     * two or more is a popup chooser built.
     */
    private fun populateUnits(units: List<AdFormFieldMeasurement.Unit>) {
        if (units.size == 0) {
            return
        } else if (units.size == 1) {
            binding.measurementUnit.text = units.first().label
            unitKey = units.first().key
        } else if (units.size > 1) {

            // If the restored key matches no unit, the label stays as it was while unitKey keeps
            // the unmatched key.
            if (unitKey.isNotEmpty()) {
                for (unit in units) {
                    if (unit.key == unitKey) {
                        binding.measurementUnit.text = unit.label
                    }
                }
            } else {
                unitKey = units.first().key
                binding.measurementUnit.text = units.first().label
            }

            // The popup is created only in this branch, so it stays uninitialized for fields with
            // fewer than two units.
            mPopupWindow = PopupWindow(binding.inputContainer.context)
            val popupView = LayoutInflater.from(binding.inputContainer.context)
                .inflate(R.layout.popup_recycler_view, binding.inputContainer, false)
            mPopupWindow.contentView = popupView

            val recyclerView = popupView.findViewById<RecyclerView>(R.id.popupListRv)!!
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = MeasurementUnitAdapter(
                units,
                object : MeasurementUnitAdapter.OnUnitClickListener {
                    override fun onUnitClick(selectedValue: AdFormFieldMeasurement.Unit) {
                        unitKey = selectedValue.key
                        binding.measurementUnit.text = selectedValue.label
                        mPopupWindow.dismiss()
                    }
                }
            )

            binding.measurementUnit.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_arrow_down_green,
                0
            )
            binding.measurementUnit.setOnClickListener { onUnitDropdownClicked(it) }
            // Returning true from the handler consumes every touch on the content layout, and each
            // one dismisses the popup.
            binding.contentLayout.setOnTouchListener { v, event ->
                onUnitDropdownTouched(
                    v,
                    event
                )
            }
        }
    }

    private fun onUnitDropdownClicked(view: View) {
        // Anchored below the unit view, shifted 8 pixels left.
        mPopupWindow.showAsDropDown(binding.measurementUnit, -8, 0)
    }

    // any touch on the content closes the unit popup
    private fun onUnitDropdownTouched(view: View, event: MotionEvent): Boolean {
        mPopupWindow.dismiss()
        return true
    }

    override fun onPause() {
        super.onPause()
        // The isInitialized check is needed because the popup exists only when the field has two
        // or more units.
        if (this::mPopupWindow.isInitialized && mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        }
    }

    /**
     * Review mode relabels the buttons to Done and a red Remove and hides Back; the normal flow
     * shows Next, a green Skip and Back.
     */
    private fun updateButtons() {
        if (mIsReview) {
            binding.measurementNext.text = getString(R.string.my_resume_done)
            binding.measurementSkip.text = getString(R.string.remove)
            binding.measurementSkip.setTextColor(
                ThemeUtils.resolveThemeAttr(
                    requireContext(),
                    R.attr.nineties_red
                )
            )
            binding.back.hide()
        } else {
            binding.measurementNext.text = getString(R.string.next)
            binding.measurementSkip.text = getString(R.string.skip)
            binding.measurementSkip.setTextColor(
                ThemeUtils.resolveThemeAttr(
                    requireContext(),
                    R.attr.primary_green
                )
            )
            binding.back.show()
        }
    }

    // Returns true when a stored unit was restored.
    private fun restoreValue(): Boolean {
        val value: String?
        val unit: String?
        if (!viewModel.getPropertiesByKey(mFieldKey).isEmpty()) {
            // Only the first stored property for the key is used.
            val property =
                viewModel.getPropertiesByKey(mFieldKey).get(0) as MeasurementProperty
            // Whole values drop the decimal part: 12.0 becomes "12", while 12.5 stays "12.5".
            value = property.value.toDouble().let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
            unit = property.unit

            binding.measurementValue.setText(value)
            // Throws if the stored property carries a null unit.
            unitKey = unit!!
        } else {
            binding.measurementValue.setText("")
            unitKey = ""
        }
        // False after clearing, and also when a stored property had an empty unit.
        return unitKey.isNotEmpty()
    }

    /**
     * The maximum message is used only for a numeric value above the maximum; empty, unparseable
     * or too-small input all get the minimum message. With minimum 10 and maximum 50, "60" gives
     * the maximum message and "abc" the minimum one, each limit formatted with at most
     * decimalPlaces fraction digits.
     */
    fun validationMessage(value: String?): String {
        if (!value.isNullOrEmpty() && value.toDoubleOrNull() != null && value.toDouble() > mField.maximum) {
            return StringResources.formatNamed(
                R.string.error_type_2b,
                "field",
                mField.label.lowercase(Locale.ROOT),
                "max",
                NumberFormatter.formatNumberWithMaxFraction(
                    mField.maximum.toDouble(),
                    mField.decimalPlaces
                )
            )!!
        }
        return StringResources.formatNamed(
            R.string.error_type_2a,
            "field",
            mField.label.lowercase(Locale.ROOT),
            "min",
            NumberFormatter.formatNumberWithMaxFraction(
                mField.minimum.toDouble(),
                mField.decimalPlaces
            )
        )!!
    }

    companion object {
        /**
         * These argument keys are the ones read back in onActivityCreated.
         */
        fun newInstance(
            fieldKey: String,
            isReview: Boolean = false
        ): MeasurementFieldFragment {
            val fragment = MeasurementFieldFragment()
            val args = Bundle()
            args.putString("FieldKEY", fieldKey)
            args.putBoolean("FieldIsReview", isReview)
            fragment.arguments = args
            return fragment
        }
    }
}
