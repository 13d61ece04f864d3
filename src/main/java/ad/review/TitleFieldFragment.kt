/*
 * Edits one ad's title field in a multi-step posting flow, taking the field definition and any
 * saved value from a view model shared across the activity. createView reads the arguments, fills
 * the labels, prefills the text, and then attaches the text watcher, the buttons and the observer.
 * Next and Skip both end in finishEditing, which pops back in review mode and otherwise calls
 * markFormReady. The binding lives only from createView to onDestroyView, so every handler that
 * reads b assumes the view still exists.
 */
package ad.review

import adpost.AdPostViewModel
import account.AccountManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsTracker
import app.binding.hide
import app.binding.makeInvisible
import app.binding.show
import app.common.ui.ThemeUtils
import app.ui.binding.TitleFieldBinding
import com.bikroy.R
import com.bumptech.glide.Glide
import kotlin.properties.Delegates
import se.bratato.api.models.request.property.TitleProperty
import se.bratato.api.models.response.AdFormFieldTitle
import ui.fragment.ObservingFragment
import resources.StringResources
import androidx.fragment.app.activityViewModels

class TitleFieldFragment : ObservingFragment() {

    private val viewModel: AdPostViewModel by activityViewModels()

    private var binding: TitleFieldBinding? = null
    /**
     * Throws a NullPointerException if read after onDestroyView has cleared binding.
     */
    private val b get() = binding!!

    /**
     * The notNull delegate throws if this is read before createView assigns it.
     */
    private var mIsReview: Boolean by Delegates.notNull()
    private lateinit var mFieldKey: String
    private lateinit var mField: AdFormFieldTitle
    private lateinit var mScreenName: String

    companion object {
        private const val FIELD_KEY = "FieldKEY"
        private const val FIELD_IS_REVIEW = "FieldIsReview"

        /**
         * isReview selects review mode: Done and Remove labels, a hidden back button, and
         * finishing pops the back stack.
         */
        fun newInstance(fieldKey: String, isReview: Boolean = false): TitleFieldFragment {
            val fragment = TitleFieldFragment()
            val args = Bundle()
            args.putString(FIELD_KEY, fieldKey)
            args.putBoolean(FIELD_IS_REVIEW, isReview)
            fragment.arguments = args
            return fragment
        }
    }

    private fun setupClickListeners() {
        b.back.setOnClickListener { onBackClicked(it) }
        b.close.setOnClickListener { onCloseClicked(it) }
        b.textNext.setOnClickListener { onNextClicked(it) }
        b.textSkip.setOnClickListener { onSkipClicked(it) }
    }

    private fun onBackClicked(view: View) {
        AnalyticsTracker.trackTap(
            mScreenName,
            "Back",
            null,
            AccountManager.INSTANCE.accountId,
        )

        activity?.onBackPressed()
    }

    private fun onCloseClicked(view: View) {
        AnalyticsTracker.trackTap(
            mScreenName,
            "Close",
            null,
            AccountManager.INSTANCE.accountId,
        )

        // Outside review mode, closing only calls notifyImagesChanged and leaves this fragment in
        // place.
        if (mIsReview) {
            activity?.supportFragmentManager?.popBackStackImmediate()
        } else {
            viewModel.notifyImagesChanged()
        }
    }

    private fun onNextClicked(view: View) {

        // Runs of newlines and carriage returns collapse into one space, so "A\n\nB" becomes "A B"
        // before the length check, and this cleaned text is what gets saved.
        val titleValue = b.textValue.text?.toString()?.replace("[\\n\\r]+".toRegex(), " ")
        // On failure nothing is saved and no tap is tracked.
        if (titleValue.isNullOrEmpty() || !isValidTitle(titleValue)) {
            b.textError.text = getErrorMessage(titleValue)
            b.textError.show()
            return
        }

        viewModel.addProperty(TitleProperty(mFieldKey, titleValue))
        AnalyticsTracker.trackTap(
            mScreenName,
            "Next",
            titleValue,
            AccountManager.INSTANCE.accountId,
        )
        finishEditing()
    }

    private fun onSkipClicked(view: View) {
        AnalyticsTracker.trackTap(
            mScreenName,
            "Skip",
            null,
            AccountManager.INSTANCE.accountId,
        )
        // Skip removes any value already saved for this key rather than keeping an earlier one.
        viewModel.removePropertiesForField(mFieldKey)
        finishEditing()
    }

    private fun observeUpdates() {
        // Refills the text when the view model signals this field's key
        viewModel.removeFieldEvent.observe(viewLifecycleOwner) { keyEvent ->
            if (keyEvent != null && keyEvent == mFieldKey) {
                // This sets the text only when a saved property exists; otherwise the box keeps
                // what it shows.
                prefillFromSaved()
            }
        }
    }

    private fun setupTextWatcher() {
        b.textValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = b.textValue.text?.toString()
                // Empty text hides the error while typing; an empty title is reported only when
                // Next is pressed.
                if (!text.isNullOrEmpty() && !isValidTitle(text)) {
                    b.textError.text = getErrorMessage(text)
                    b.textError.show()
                } else {
                    b.textError.makeInvisible()
                }
            }
        })
    }

    /**
     * Both bounds are inclusive: with minimum 5 and maximum 70, lengths 5 through 70 pass.
     */
    private fun isValidTitle(text: String?): Boolean =
        !text.isNullOrEmpty() && text.length >= mField.minimumLength.toInt() && text.length <= mField.maximumLength.toInt()

    private fun finishEditing() {
        if (mIsReview) {
            viewModel.requestRemoveField(mFieldKey)
            // popBackStackImmediate runs the pop synchronously, so the fragment is gone from the
            // stack when this returns.
            requireActivity().supportFragmentManager.popBackStackImmediate()
        } else {
            viewModel.markFormReady()
        }
    }

    private fun prefillFromSaved(): Boolean {
        return if (viewModel.getPropertiesByKey(mFieldKey).isNotEmpty()) {
            // Only the first saved property is used, and the cast throws if it is not a
            // TitleProperty.
            val property = viewModel.getPropertiesByKey(mFieldKey)[0] as TitleProperty
            b.textValue.setText(property.value)

            true
        } else {
            false
        }
    }

    private fun updateButtons() {
        if (mIsReview) {
            b.textNext.text = getString(R.string.my_resume_done)
            b.textSkip.text = getString(R.string.remove)
            b.textSkip.setTextColor(ThemeUtils.impl.resolveThemeAttr(requireContext(), R.attr.nineties_red))
            b.back.hide()
        } else {
            b.textNext.text = getString(R.string.next)
            b.textSkip.text = getString(R.string.skip)
            b.textSkip.setTextColor(ThemeUtils.impl.resolveThemeAttr(requireContext(), R.attr.primary_green))
            b.back.show()
        }
    }

    fun getErrorMessage(string: String?): String {
        // Empty text, or text no longer than the minimum, gets the minimum message; any other
        // failure is treated as too long. For example, with minimum 5 and maximum 70, a length of
        // 3 picks error_type_1a with quantity 5, and a length of 80 picks error_type_1b with
        // quantity 70.
        return if (string.isNullOrEmpty() || string.length <= mField.minimumLength.toInt())
            StringResources.getPlural(
                R.plurals.error_type_1a,
                mField.minimumLength.toInt(),
                "field",
                mField.label.lowercase(),
                "min",
                mField.minimumLength.toString(),
            )
        else
            StringResources.getPlural(
                R.plurals.error_type_1b,
                mField.maximumLength.toInt(),
                "field",
                mField.label.lowercase(),
                "max",
                mField.maximumLength.toString(),
            )
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TitleFieldBinding.inflate(inflater!!, container, false)

        // Missing arguments default to the non-review layout.
        mIsReview = arguments?.getBoolean(FIELD_IS_REVIEW, false) ?: false
        // An absent key yields the empty default, while null arguments make toString produce the
        // text "null".
        mFieldKey = arguments?.getString(FIELD_KEY, "").toString()
        // The cast throws if the view model's field for this key is not a title field.
        mField = viewModel.getFieldByKey(mFieldKey) as AdFormFieldTitle
        mScreenName = "TitleFieldFragment-${viewModel.capitalizeWords(mField.label)}"

        b.label.text = viewModel.buildFieldLabel(mField, requireContext())
        b.toolTip.text = mField.tooltip
        b.textValue.hint = mField.label
        // Required fields hide Skip, and updateButtons only changes Skip's text and colour, so it
        // stays hidden in both modes.
        if (mField.isRequired) b.textSkip.hide() else b.textSkip.show()
        // The icon URL is the asset base URL with the field key appended directly.
        Glide.with(requireActivity())
            .load("${viewModel.getFieldAssetUrl()}$mFieldKey")
            .into(b.iconField)

        // In review only the saved value is shown; otherwise a saved value wins and the field's
        // own data value is the fallback.
        when {
            mIsReview -> prefillFromSaved()
            !prefillFromSaved() -> {
                mField.data?.value?.let {
                    b.textValue.setText(it)
                }
            }
        }

        updateButtons()
        // The watcher is added after prefilling, so the setText calls above do not trigger the
        // error display.
        setupTextWatcher()
        setupClickListeners()

        observeUpdates()

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that no later access through b reaches a view that has been
        // destroyed.
        binding = null
    }
}
