/*
 * Shows one text field of the ad-posting form, lets the user fill it in, check its length, save it
 * or skip it, and reports each tap to analytics. State comes from the fragment arguments and from
 * the AdPostViewModel shared with the activity. onActivityCreated reads the key and the review
 * flag, looks up the field, fills the views and pre-fills a value, then attaches the watcher, the
 * listeners and the removal observer. Next and Skip both end in completeField. The binding exists
 * only between createView and onDestroyView.
 */
package ad.review

import account.AccountManager
import adpost.AdPostViewModel
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.analytics.AnalyticsTracker
import app.binding.hide
import app.binding.makeInvisible
import app.binding.show
import app.common.ui.ThemeUtils
import resources.StringResources
import app.ui.binding.TextFieldBinding
import com.bikroy.R
import com.bumptech.glide.Glide
import kotlin.properties.Delegates
import java.util.Locale
import se.bratato.api.models.request.property.TextProperty
import se.bratato.api.models.response.AdFormFieldText
import ui.fragment.ObservingFragment

class TextFieldFragment : ObservingFragment() {

    private val viewModel: AdPostViewModel by activityViewModels()
    private lateinit var mFieldKey: String
    internal lateinit var mField: AdFormFieldText
    /**
     * Reading this before onActivityCreated assigns it throws IllegalStateException.
     */
    private var mIsReview by Delegates.notNull<Boolean>()
    private lateinit var mScreenName: String
    private var _binding: TextFieldBinding? = null

    /**
     * Throws NullPointerException if read before createView or after onDestroyView.
     */
    internal val binding: TextFieldBinding get() = _binding!!

    companion object {

        fun newInstance(fieldKey: String, isReview: Boolean = false): TextFieldFragment =
            TextFieldFragment().apply {
                arguments = Bundle().apply {
                    // These keys must match the ones read back in onActivityCreated.
                    putString("FieldKEY", fieldKey)
                    putBoolean("FieldIsReview", isReview)
                }
            }
    }

    private fun bindClickListeners() {

        binding.back.setOnClickListener {

            AnalyticsTracker.trackTap(
                mScreenName,
                "Back",
                null,
                AccountManager.INSTANCE.accountId
            )

            activity?.onBackPressed()
        }

        binding.close.setOnClickListener {

            AnalyticsTracker.trackTap(
                mScreenName,
                "Close",
                null,
                AccountManager.INSTANCE.accountId
            )
            // In review mode Close pops the back stack; otherwise it only notifies the view model
            // and stays on this screen.
            if (mIsReview) activity?.supportFragmentManager?.popBackStackImmediate()
            else viewModel.notifyImagesChanged()
        }

        binding.textNext.setOnClickListener {

            val textField = binding.textValue.text?.toString()
            // Rejects empty text and lengths outside the inclusive range; with minimum 3 and
            // maximum 10, "ab" fails, "abc" passes and 11 characters fail.
            if (textField.isNullOrEmpty() ||
                textField.length > mField.maximumLength ||
                textField.length < mField.minimumLength
            ) {

                binding.textError.text = buildErrorMessage(textField)
                binding.textError.show()
                return@setOnClickListener
            }

            // Add field property
            viewModel.addProperty(TextProperty(mFieldKey, textField))

            AnalyticsTracker.trackTap(
                mScreenName,
                "Next",
                textField,
                AccountManager.INSTANCE.accountId
            )

            completeField()
        }
        binding.textSkip.setOnClickListener {

            AnalyticsTracker.trackTap(
                mScreenName,
                "Skip",
                null,
                AccountManager.INSTANCE.accountId
            )

            // Stored properties for this key are removed before completing, so an earlier value is
            // not kept after Skip.
            viewModel.removePropertiesForField(mFieldKey)
            completeField()
        }
    }

    private fun observeFieldUpdates() {

        viewModel.removeFieldEvent.observe(viewLifecycleOwner,
            Observer {
                // The event carries a field key, so only an event for this fragment's key reloads
                // the stored value.
                if (it == mFieldKey) loadSavedValue()
            }
        )
    }

    private fun attachTextWatcher() {

        binding.textValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {

                val textField = binding.textValue.text?.toString()
                // Empty text only hides the error while typing, though Next still rejects it.
                if (textField.isNullOrEmpty()) binding.textError.makeInvisible()
                else if (textField.length >= mField.minimumLength &&
                    textField.length <= mField.maximumLength
                ) binding.textError.makeInvisible()
                else {
                    binding.textError.text = buildErrorMessage(textField)
                    binding.textError.show()
                }
            }
        })
    }

    private fun loadSavedValue(): Boolean {

        // Only the first property stored under the key is used, and it is cast to TextProperty.
        if (viewModel.getPropertiesByKey(mFieldKey).isNotEmpty()) {

            val textField = (viewModel.getPropertiesByKey(mFieldKey)[0] as TextProperty)
            binding.textValue.setText(textField.value)
            return true
        }

        return false
    }

    private fun completeField() {

        if (mIsReview) {

            // The removal request is sent before the back stack is popped.
            viewModel.requestRemoveField(mFieldKey)
            requireActivity().supportFragmentManager.popBackStackImmediate()
        }
        else viewModel.markFormReady()
    }

    private fun updateButtons() {

        if (mIsReview) {
            // Review mode relabels the buttons to done and remove and hides Back.
            binding.textNext.text = getString(R.string.my_resume_done)
            binding.textSkip.text = getString(R.string.remove)
            binding.textSkip.setTextColor(
                ThemeUtils.resolveThemeAttr(requireContext(), R.attr.nineties_red)
            )
            binding.back.hide()
        } else {
            binding.textNext.text = getString(R.string.next)
            binding.textSkip.text = getString(R.string.skip)
            binding.textSkip.setTextColor(
                ThemeUtils.resolveThemeAttr(requireContext(), R.attr.primary_green)
            )
            binding.back.show()
        }
    }

    /**
     * Empty text or a length at or below the minimum gives the minimum message, counted by
     * minimumLength; anything longer gives the maximum message. With minimum 3 and maximum 10,
     * "ab" gives the minimum message for 3, and 12 characters give the maximum message for 10.
     */
    fun buildErrorMessage(fieldVal: String?): String =
        if (fieldVal.isNullOrEmpty() ||
            fieldVal.length <= mField.minimumLength
        ) StringResources.formatPlural(
            R.plurals.error_type_1a,
            mField.minimumLength,
            "field", mField.label.lowercase(Locale.ROOT),
            "min", mField.minimumLength.toString()
        )
        else StringResources.formatPlural(
            R.plurals.error_type_1b,
            mField.maximumLength,
            "field", mField.label.lowercase(Locale.ROOT),
            "max", mField.maximumLength.toString()
        )

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Assumes the caller always passes a non-null inflater.
        _binding = TextFieldBinding.inflate(inflater!!, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mIsReview = arguments?.getBoolean("FieldIsReview", false) ?: false
        mFieldKey = arguments?.getString("FieldKEY", "").toString()
        // Throws ClassCastException if the field under this key is not a text field.
        mField = viewModel.getFieldByKey(mFieldKey) as AdFormFieldText
        // The screen name is sent with every tracked tap.
        mScreenName = "TextFieldFragment-${viewModel.capitalizeWords(mField.label)}"

        // Load binding
        binding.label.text = viewModel.buildFieldLabel(mField, requireContext())
        binding.toolTip.text = mField.tooltip
        binding.textValue.hint = mField.label

        // Required fields cannot be skipped, so Skip is hidden for them.
        if (mField.isRequired) binding.textSkip.hide() else binding.textSkip.show()

        // The icon URL is the view model's asset base followed directly by the field key.
        Glide.with(requireActivity())
            .load("${viewModel.getFieldAssetUrl()}${mFieldKey}")
            .into(binding.iconField)

        // Load saved values
        if (mIsReview) loadSavedValue()
        else if (!loadSavedValue() && mField.data?.value != null)
            binding.textValue.setText(mField.data?.value)

        // Set after the pre-fill and before the watcher is attached, so filling the box does not
        // show an error.
        updateButtons()

        attachTextWatcher()

        // Bind click listeners to the views
        bindClickListeners()

        // Observe removal of this field
        observeFieldUpdates()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding here stops the fragment from holding views after its view is
        // destroyed.
        _binding = null
    }
}
