/*
 * Edits one description field of the ad form through the activity-scoped AdPostViewModel.
 * newInstance packs the field key and review flag into arguments. onActivityCreated reads them,
 * looks up the field definition and fills the label, hint, counter and length filter. It then
 * restores a saved value or prefills from field data before wiring the watcher, listeners and
 * observer. Typing updates a "length/max" counter and a min/max error. Next validates again,
 * stores a DescriptionProperty, and either pops back to review or marks the form ready.
 */
package ad.review

import account.AccountManager
import adpost.AdPostViewModel
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.analytics.AnalyticsTracker
import app.binding.hide
import app.binding.makeInvisible
import app.binding.show
import resources.StringResources
import app.ui.binding.DescriptionFieldBinding
import com.bikroy.R
import kotlin.properties.Delegates
import se.bratato.api.models.request.property.DescriptionProperty
import se.bratato.api.models.response.AdFormFieldDescription
import ui.fragment.ObservingFragment

class DescriptionFieldFragment : ObservingFragment() {

    /**
     * Scoped to the activity, so properties stored here stay visible to other field fragments and
     * the review screen.
     */
    private val viewModel: AdPostViewModel by activityViewModels()

    private lateinit var fieldKey: String
    /**
     * Delegates.notNull throws if this is read before onActivityCreated assigns it.
     */
    private var isReview by Delegates.notNull<Boolean>()
    private var _binding: DescriptionFieldBinding? = null
    /**
     * Valid only between createView and onDestroyView; outside that window `_binding` is null and
     * this throws.
     */
    private val binding get() = _binding!!
    private lateinit var field: AdFormFieldDescription
    private lateinit var screenName: String

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DescriptionFieldBinding.inflate(inflater!!, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Missing arguments or a missing flag give false, so the default is the normal
        // step-by-step flow.
        isReview = arguments?.getBoolean("FieldIsReview", false) == true
        fieldKey = arguments?.getString("FieldKEY", "").toString()
        // The cast requires the key to name a description field; any other field type throws here.
        field = viewModel.getFieldByKey(fieldKey) as AdFormFieldDescription

        binding.label.text = viewModel.buildFieldLabel(field, requireContext())
        binding.toolTip.text = field.tooltip
        binding.count.text = "0/${field.maximumLength}"
        // Caps typed input at maximumLength, so the counter normally never shows more than the
        // maximum.
        binding.descriptionValue.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(field.maximumLength))
        binding.descriptionValue.hint = field.label

        screenName = "DescriptionFieldFragment-${viewModel.capitalizeWords(field.label)}"

        // In review mode any stored value is reloaded, or the box is cleared, and Back is hidden
        // because Close or Done return to review.
        if (isReview) {
            restoreSavedText()
            binding.descriptionNext.text = getString(R.string.my_resume_done)
            binding.back.hide()
        }
        else
        {
            // A saved property takes priority. Only when none exists is field.data.value used as a
            // prefill, e.g. a 40-character prefill with a maximum of 500 shows "40/500".
            if (!restoreSavedText())
            {
                binding.back.show()
                binding.descriptionNext.text = getString(R.string.next)
                field.data?.let {
                    it.value?.let { preFillValue ->
                        binding.descriptionValue.setText(preFillValue)
                        binding.count.text = "${preFillValue.length}/${field.maximumLength}"
                    }
                }
            }
            else
                binding.back.show()
        }

        addTextWatcher()
        setupScrolling()
        bindClickListeners()
        observeValidation()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupScrolling() {
        binding.descriptionValue.apply {
            isVerticalScrollBarEnabled = true
            isFocusableInTouchMode = true
            // Keeps the parent from taking the touch so the field can scroll its own text
            setOnTouchListener { view, event ->
                view.parent?.requestDisallowInterceptTouchEvent(true)
                // Forwards the event so the text view still scrolls and places the cursor.
                // Returning true marks the event as handled.
                view.onTouchEvent(event)
                true
            }
        }
    }

    private fun bindClickListeners() {
        binding.back.setOnClickListener {
            AnalyticsTracker.trackTap(screenName, "Back", null, AccountManager.INSTANCE.accountId)
            activity?.onBackPressed()
        }

        binding.close.setOnClickListener {
            AnalyticsTracker.trackTap(screenName, "Close", null, AccountManager.INSTANCE.accountId)
            // Close means two things: in review it returns to the previous screen, otherwise it
            // only calls notifyImagesChanged.
            if (isReview)
                activity?.supportFragmentManager?.popBackStackImmediate()
            else
                viewModel.notifyImagesChanged()
        }

        binding.descriptionNext.setOnClickListener {
            val text = binding.descriptionValue.text?.toString()
            // Empty input fails here as well, e.g. with min 20 and max 500, ten characters show
            // the minimum-length message and nothing is stored.
            if (text.isNullOrEmpty() || text.length > field.maximumLength || text.length < field.minimumLength) {
                binding.descriptionError.text = buildErrorMessage(text)
                binding.descriptionError.show()
                return@setOnClickListener
            }

            AnalyticsTracker.trackTap(screenName, "Next", null, AccountManager.INSTANCE.accountId)

            // Stored before the branch, so both review and normal flow leave the value in the view
            // model.
            viewModel.addProperty(DescriptionProperty(fieldKey, text))

            if (isReview) {
                // Emits this key on removeFieldEvent; any live fragment for the same key reloads
                // its saved text through observeValidation.
                viewModel.requestRemoveField(fieldKey)
                requireActivity().supportFragmentManager.popBackStackImmediate()
                return@setOnClickListener
            }
            viewModel.markFormReady()
        }
    }

    private fun observeValidation() {

        // The lambda parameter shadows the property, so this.fieldKey is needed to react only to
        // events for this fragment's field.
        viewModel.removeFieldEvent.observe(viewLifecycleOwner) { fieldKey ->
            if (fieldKey == this.fieldKey) {
                restoreSavedText()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view is not retained by the fragment.
        _binding = null
    }

    @SuppressLint("SetTextI18n")
    private fun addTextWatcher() {

        binding.descriptionValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val text = binding.descriptionValue.text?.toString()
                // Whitespace-only text counts as blank, so "   " shows "0/500" while the error
                // check below sees three characters.
                if (text.isNullOrBlank())
                    binding.count.text = "0/${field.maximumLength}"
                else
                    binding.count.text = "${text.length}/${field.maximumLength}"

                // Empty text hides the error while typing; only Next reports a missing
                // description.
                if (!text.isNullOrEmpty() && (text.length < field.minimumLength || text.length > field.maximumLength)) {
                    binding.descriptionError.text = buildErrorMessage(text)
                    binding.descriptionError.show()

                    return
                }

                binding.descriptionError.makeInvisible()
            }

        })
    }

    /**
     * Over-maximum text gets the maximum message; every other case, including null or empty, gets
     * the minimum message. The plural quantity is the limit itself.
     */
    private fun buildErrorMessage(text: String?): String {
        return when {
            !text.isNullOrEmpty() && text.length > field.maximumLength -> StringResources.formatPlural(
                R.plurals.error_type_1b,
                field.maximumLength,
                "field", field.label.lowercase(),
                "max", field.maximumLength.toString()
            )
            else -> StringResources.formatPlural(
                R.plurals.error_type_1a,
                field.minimumLength,
                "field", field.label.lowercase(),
                "min", field.minimumLength.toString()
            )

        }
    }

    /**
     * Loads the first stored property for the key into the box and counter and returns true. With
     * none stored, it clears both and returns false.
     */
    private fun restoreSavedText(): Boolean {

        if (viewModel.getPropertiesByKey(fieldKey).isNotEmpty()) {
            val item = viewModel.getPropertiesByKey(fieldKey)[0] as DescriptionProperty
            binding.descriptionValue.setText(item.value)
            binding.count.text = "${item.value.length}/${field.maximumLength}"
            return true
        }

        binding.descriptionValue.setText("")
        binding.count.text = "0/${field.maximumLength}"
        return false
    }

    companion object {
        /**
         * Argument keys must match those read in onActivityCreated; isReview defaults to the
         * normal flow.
         */
        fun newInstance(fieldKey: String, isReview: Boolean = false): DescriptionFieldFragment {
            val mFragment = DescriptionFieldFragment()
            val args = Bundle()
            args.putString("FieldKEY", fieldKey)
            args.putBoolean("FieldIsReview", isReview)
            mFragment.arguments = args

            return mFragment
        }
    }
}
