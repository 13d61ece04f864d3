/*
 * Lets the user pick one option of an enum-type ad form field, loaded by key from an
 * AdPostViewModel shared with the activity. On creation it reads the field, builds the option list
 * and restores any earlier choice from stored properties. Picking an option stores an EnumProperty
 * and its label, then exitFlow either pops the review screen or marks the form ready. The review
 * flag from the arguments changes the skip button's text and color, and what close and exit do.
 * Typing in the search box filters the adapter after a pause, and the box is shown only for ten or
 * more options.
 */
package ad.review

import app.ui.adapters.FieldEnumAdapter
import adpost.AdPostViewModel
import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import ui.fragment.ObservingFragment
import com.bikroy.R
import com.bumptech.glide.Glide
import app.ui.binding.FieldEnumBinding
import decoration.SpacingItemDecoration
import app.binding.hide
import app.binding.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates
import se.bratato.api.models.request.property.EnumProperty
import se.bratato.api.models.response.AdFormFieldEnum
import resources.StringResources
import app.common.ui.ThemeUtils
import app.common.ui.ViewUtils

class EnumFieldFragment : ObservingFragment() {

    private val viewModel: AdPostViewModel by activityViewModels()

    private var _binding: FieldEnumBinding? = null
    /**
     * Throws if read before createView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    private lateinit var mFieldKey: String
    private lateinit var mScreenName: String
    private lateinit var mEnumAdapter: FieldEnumAdapter
    private lateinit var mField: AdFormFieldEnum
    private var searchJob: Job? = null
    /**
     * Key of the chosen option; an empty string means nothing is selected, which is what
     * refreshSelection reports.
     */
    private var selectedValue = ""

    /**
     * Delegates.notNull throws if this is read before onActivityCreated sets it from the
     * arguments.
     */
    private var mIsReview by Delegates.notNull<Boolean>()

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FieldEnumBinding.inflate(inflater!!, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mIsReview = arguments?.getBoolean(FIELD_IS_REVIEW, false) ?: false
        mFieldKey = arguments?.getString(FIELD_KEY, "").toString()
        // The key must name an AdFormFieldEnum; any other field type makes this cast throw.
        mField = viewModel.getFieldByKey(mFieldKey) as AdFormFieldEnum
        mScreenName = "EnumFieldFragment-" + viewModel.formatScreenName(mField.label)
        val label = viewModel.buildFieldLabel(mField, requireContext())
        binding.apply {
            title.text = label
            tooltip.text = mField.tooltip
            search.hint =
                StringResources.formatString(R.string.search_field_name, "field_name", label.toString().lowercase())
            if (mField.isRequired) hide(skip) else show(skip)
            Glide.with(requireActivity()).load(viewModel.fieldAssetUrl + mFieldKey).into(image)
        }
        val list = mField.values.toList()
        // Must run before refreshSelection, which writes to the lateinit mEnumAdapter.
        setupRecycler(list)
        if (mIsReview) {
            refreshSelection()
        } else {
            // Outside review, a missing stored property falls back to the field's own data value,
            // and only the option whose key matches it gets its label saved under
            // "fieldKey-optionKey".
            val selectionFound = refreshSelection()
            if (!selectionFound) {
                updateSkipButton()
                mField.data?.value?.let {
                    selectedValue = it
                    mEnumAdapter.selectedKey = selectedValue
                    mEnumAdapter.notifyDataSetChanged()
                }
                mField.values?.forEach {
                    if (it.key == selectedValue) viewModel.putFieldLabel("$mFieldKey-${it.key}", it.label)
                }
            }
        }

        updateSkipButton()
        bindClickListeners()
        observeSearchText()
        updateListMargins(list)
    }

    private fun bindClickListeners() {
        binding.back.setOnClickListener(::onBackClicked)
        binding.skip.setOnClickListener(::onSkipClicked)
        binding.close.setOnClickListener(::onCloseClicked)
        binding.search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    // Cancelling the pending job restarts the wait on each edit, so only the text
                    // present once typing stops reaches applyFilter; the wait runs on IO and the
                    // filter is applied on Main because it touches the adapter.
                    searchJob?.cancel()
                    // Filter only after typing has paused for 700 ms
                    searchJob = CoroutineScope(Dispatchers.IO).launch {
                        delay(700)
                        withContext(Dispatchers.Main) {
                            mEnumAdapter.applyFilter(it.toString())
                        }
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })
    }

    private fun onBackClicked(view: View) {
        AnalyticsTracker.trackTap(
            mScreenName,
            "Back",
            null,
            account.AccountManager.INSTANCE.accountId
        )
        activity?.onBackPressed()
    }

    private fun onSkipClicked(view: View) {
        AnalyticsTracker.trackTap(
            mScreenName,
            "Skip",
            null,
            account.AccountManager.INSTANCE.accountId
        )
        // Stored properties for this field are dropped before leaving, so skipping leaves no value
        // behind.
        viewModel.removePropertiesForField(mFieldKey)
        exitFlow()
    }

    private fun onCloseClicked(view: View) {
        AnalyticsTracker.trackTap(
            mScreenName,
            "Close",
            null,
            account.AccountManager.INSTANCE.accountId
        )
        // In review the screen is popped at once; otherwise the view model is told via
        // notifyImagesChanged and the fragment stays.
        if (mIsReview) {
            activity?.supportFragmentManager?.popBackStackImmediate()
        } else viewModel.notifyImagesChanged()
    }

    private fun observeSearchText() {
        // When the view model announces removal of this field's key, the selection is reloaded
        // from properties, clearing the highlight if none remain.
        viewModel.removeFieldEvent.observe(viewLifecycleOwner) {
            if (it != null && it == mFieldKey) refreshSelection()
        }
    }

    private fun setupRecycler(list: List<AdFormFieldEnum.Value>) {
        binding.recycler.run {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                SpacingItemDecoration(resources.getDimension(R.dimen.gap_8).toInt())
            )
        }

        // Created with selectedValue as it stands at this point, which is still the initial empty
        // string when onActivityCreated calls this.
        mEnumAdapter = FieldEnumAdapter(list, selectedValue, object : FieldEnumAdapter.OnOptionClickListener {
            override fun onOptionClick(value: AdFormFieldEnum.Value) {
                AnalyticsTracker.trackTap(
                    mScreenName,
                    mField.label.replace(" ", ""),
                    value.label,
                    account.AccountManager.INSTANCE.accountId
                )
                // The label, the property and the no-expiration attribute are all recorded before
                // exitFlow, so the next screen sees the new value.
                selectedValue = value.key
                viewModel.putFieldLabel("$mFieldKey-${value.key}", value.label)
                viewModel.addProperty(EnumProperty(mFieldKey, selectedValue))
                viewModel.updateNoExpirationAttribute(
                    mFieldKey,
                    value.key
                )
                exitFlow()
            }
        })
        binding.recycler.adapter = mEnumAdapter
    }

    private fun exitFlow() {
        if (mIsReview) {
            // In review the view model is asked to remove the field before this screen pops
            // itself.
            viewModel.requestRemoveField(mFieldKey)
            requireActivity().supportFragmentManager.popBackStackImmediate()
        } else viewModel.markFormReady()
    }

    private fun refreshSelection(): Boolean {
        // The first stored property for the key is taken as the selection; it is cast to
        // EnumProperty and its value forced non-null, so a different type or a null value throws.
        selectedValue = if (viewModel.getPropertiesByKey(mFieldKey).isNotEmpty()) {
            (viewModel.getPropertiesByKey(mFieldKey)[0] as EnumProperty).value!!
        } else ""
        mEnumAdapter.selectedKey = selectedValue
        mEnumAdapter.notifyDataSetChanged()
        // True only when a stored property supplied a key, e.g. "" from no properties returns
        // false.
        return selectedValue.isNotEmpty()
    }

    private fun updateListMargins(list: List<AdFormFieldEnum.Value>) {
        // With 12 options the search box shows and the top margin is 6; with 9 it hides and the
        // margin is 32, both raw pixel values.
        ViewUtils.setVisible(binding.search, list.size >= 10)
        with((binding.recycler.layoutParams as ConstraintLayout.LayoutParams)) {
            leftMargin = 0
            rightMargin = 0
            bottomMargin = 0
            topMargin = if (list.size >= 10) 6 else 32
            // Reassigning the params makes the view apply the new margins.
            binding.recycler.layoutParams = this
        }
    }

    private fun updateSkipButton() {
        // Review mode turns skip into a remove button in the nineties_red theme color and hides
        // back; otherwise it reads skip in primary_green and back is shown.
        if (mIsReview) {
            binding.skip.text = getString(R.string.remove)
            binding.skip.setTextColor(
                ThemeUtils.resolveThemeAttr(
                    requireContext(),
                    R.attr.nineties_red
                )
            )
            hide(binding.back)
        } else {
            binding.skip.text = getString(R.string.skip)
            binding.skip.setTextColor(
                ThemeUtils.resolveThemeAttr(
                    requireContext(),
                    R.attr.primary_green
                )
            )
            show(binding.back)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be released while the fragment itself may
        // live on.
        _binding = null
    }

    companion object {
        const val FIELD_KEY = "FieldKEY"
        const val FIELD_IS_REVIEW = "FieldIsReview"

        /**
         * The bundle is read in onActivityCreated; isReview defaults to false, giving the normal
         * posting flow.
         */
        fun newInstance(fieldKey: String, isReview: Boolean = false): EnumFieldFragment {
            val fragment = EnumFieldFragment()
            fragment.arguments = Bundle().apply {
                putString(FIELD_KEY, fieldKey)
                putBoolean(FIELD_IS_REVIEW, isReview)
            }
            return fragment
        }
    }
}
