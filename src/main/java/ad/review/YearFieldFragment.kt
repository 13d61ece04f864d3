package ad.review

import account.AccountManager
import adpost.AdPostViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsTracker
import app.binding.hide
import app.binding.show
import app.common.ui.ThemeUtils
import app.ui.adapters.YearWheelAdapter
import app.ui.binding.FragmentYearFieldBinding
import com.bikroy.R
import com.bumptech.glide.Glide
import androidx.fragment.app.activityViewModels
import se.bratato.api.models.request.property.YearProperty
import se.bratato.api.models.response.AdFormFieldYear
import se.bratato.mvvm.view.custom.wheelview.WheelPicker
import se.bratato.mvvm.view.custom.wheelview.WheelPickerListener
import ui.fragment.ObservingFragment
import java.util.Calendar
import kotlin.properties.Delegates

class YearFieldFragment : ObservingFragment() {
    private lateinit var mFieldKey: String
    private val viewModel by activityViewModels<AdPostViewModel>()
    private lateinit var mScreenName: String
    private var _binding: FragmentYearFieldBinding? = null
    /**
     * Throws between onDestroyView and the next createView, while _binding is null.
     */
    private val binding: FragmentYearFieldBinding get() = _binding!!
    private var mIsReview: Boolean by Delegates.notNull()
    private var selectedYear: String = ""

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentYearFieldBinding.inflate(inflater!!, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mIsReview = arguments?.getBoolean("FieldIsReview", false) ?: false
        // With no arguments bundle, toString() on null makes the key the text "null".
        mFieldKey = arguments?.getString("FieldKEY", "").toString()
        // Throws ClassCastException if the key belongs to a field that is not a year field.
        val field = viewModel.getFieldByKey(mFieldKey) as AdFormFieldYear
        mScreenName = "YearFieldFragment-" + viewModel.capitalizeWords(field.label)
        binding.label.text =
            viewModel.buildFieldLabel(field, requireContext())
        binding.toolTip.text = field.tooltip

        if (field.isRequired) {
            binding.yearSkip.hide()
        } else {
            binding.yearSkip.show()
        }

        Glide.with(requireActivity()).load(viewModel.getFieldAssetUrl() + mFieldKey)
            .into(binding.iconField)


        if (mIsReview) {
            initializeSelectedYear()
        } else {
            // Now, the question comes what is the default value that we have for the field.
            if (!initializeSelectedYear()) {
                // Applies only when no property is stored yet: the field's own data value wins,
                // else the current year.
                selectedYear = field.data?.value?.toString() ?: Calendar.getInstance()
                    .get(Calendar.YEAR).toString()
            }
        }
        updateButtons()
        // Runs only after selectedYear is settled, because the wheel takes its starting value from
        // it.
        setupWheelPicker(field.minimum.toInt(), field.maximum.toInt())
        bindListeners()
        observeData()
    }

    private fun bindListeners() {
        // Stops parent containers from taking drags meant for the wheel; returning false still
        // lets the picker handle the touch.
        binding.yearPicker.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }

        binding.back.setOnClickListener {
            AnalyticsTracker.trackTap(
                mScreenName, "Back", null, AccountManager.INSTANCE.accountId
            )
            activity?.onBackPressed()
        }

        binding.closeButton.setOnClickListener {
            AnalyticsTracker.trackTap(
                mScreenName, "Close", null, AccountManager.INSTANCE.accountId
            )
            if (mIsReview) activity?.supportFragmentManager?.popBackStackImmediate() else viewModel.notifyImagesChanged()
        }

        binding.yearSkip.setOnClickListener {
            AnalyticsTracker.trackTap(
                mScreenName, "Skip", null, AccountManager.INSTANCE.accountId
            )
            // Skip drops any stored year for this field before leaving the screen.
            viewModel.removePropertiesForField(mFieldKey)
            finishEditing()
        }

        binding.yearNextButton.setOnClickListener {
            // Relies on selectedYear holding digits; toInt throws NumberFormatException otherwise.
            val selectedYearValue = selectedYear.toInt()
            viewModel.addProperty(YearProperty(mFieldKey, selectedYearValue))
            AnalyticsTracker.trackTap(
                mScreenName,
                "Next",
                selectedYear,
                AccountManager.INSTANCE.accountId
            )
            finishEditing()
        }
    }

    private fun observeData() {
        // Reacts only to removal events for this field's key; re-reading falls back to the current
        // year once the property is gone.
        viewModel.removeFieldEvent.observe(viewLifecycleOwner, StringObserver {
            when (it) {
                mFieldKey -> {
                    // when field is removed from review list
                    initializeSelectedYear()
                }
            }
        })
    }

    private fun setupWheelPicker(minimum: Int, maximum: Int) {
        // Inclusive range, so minimum 1990 and maximum 1995 give six years; minimum above maximum
        // gives an empty list.
        val years = (minimum..maximum).toList()
        binding.yearPicker.setAdapter(
            YearWheelAdapter(years)
        )
        binding.yearPicker.setWheelItemCount(5)
        binding.yearPicker.value = selectedYear
        binding.yearPicker.setOnValueChangedListener(object : WheelPickerListener {
            override fun onValueChanged(picker: WheelPicker, oldVal: String, newVal: String) {
                selectedYear = newVal
            }
        })
    }


    /**
     * Review mode removes the field from the review list and pops this screen; otherwise the form
     * is marked ready.
     */
    private fun finishEditing() {
        if (mIsReview) {
            viewModel.requestRemoveField(mFieldKey)
            requireActivity().supportFragmentManager.popBackStackImmediate()
        } else {
            viewModel.markFormReady()
        }
    }

    private fun updateButtons() {
        if (mIsReview) {
            binding.yearNextButton.text = getString(R.string.my_resume_done)
            binding.yearSkip.text = getString(R.string.remove)
            binding.yearSkip.setTextColor(
                ThemeUtils.resolveThemeAttr(
                    requireContext(),
                    R.attr.nineties_red
                )
            )
            binding.back.hide()
        } else {
            binding.yearNextButton.text = getString(R.string.next)
            binding.yearSkip.text = getString(R.string.skip)
            binding.yearSkip.setTextColor(
                ThemeUtils.resolveThemeAttr(
                    requireContext(),
                    R.attr.primary_green
                )
            )
            binding.back.show()
        }
    }

    /** Initializes selected year from viewmodel and returns whether value is from model or generated fresh*/
    private fun initializeSelectedYear(): Boolean {
        val filterFieldList = viewModel.getPropertiesByKey(mFieldKey)
        selectedYear = if (filterFieldList.isNotEmpty()) {
            // Only the first stored property for the key is used, and it must be a YearProperty.
            val model = viewModel.getPropertiesByKey(mFieldKey)[0] as YearProperty
            model.value.toString()
        } else {
            Calendar.getInstance().get(Calendar.YEAR).toString()
        }

        // Pushes the value to the wheel immediately, so a reset after a removal event is shown at
        // once.
        binding.yearPicker.value = selectedYear
        return filterFieldList.isNotEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object Factory {
        fun newInstance(fieldKey: String, isReview: Boolean = false): YearFieldFragment {
            val yearFieldFragment = YearFieldFragment()
            val bundle = Bundle()
            // These keys must match the ones read in onActivityCreated.
            bundle.putString("FieldKEY", fieldKey)
            // here this isReview is checks whether the screen loadeds from AdPost review list or we are
            // editing the data from the screen designed to edit or review
            bundle.putBoolean("FieldIsReview", isReview)
            yearFieldFragment.arguments = bundle
            return yearFieldFragment
        }
    }
}
