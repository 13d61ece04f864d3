/*
 * Runs a two-level picker for a tree-shaped ad form field. The user first picks a parent value
 * from a searchable full list or a grid of popular entries, then picks a child value from the list
 * loaded for that parent. `state` switches between STATE_PARENT and STATE_CHILD. `parentValue` and
 * `childValue` hold the current keys, filled from an existing property, from the field's own data,
 * or from taps. `onActivityCreated` reads the arguments, builds the adapters, requests data and
 * starts observing view model events, which refill the shared lists according to `state`. Picking
 * a child builds a `TreeProperty`, then either pops the back stack in review mode or marks the
 * form ready.
 */
package ad.review

import account.AccountManager
import ad.review.TreeFieldFragment.TreeState.STATE_CHILD
import ad.review.TreeFieldFragment.TreeState.STATE_PARENT
import adpost.AdPostViewModel
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.binding.hide
import app.binding.show
import app.common.ui.GridSpacingItemDecoration
import app.ui.adapters.FieldTreeSearchAdapter
import app.ui.adapters.PopularBrandAdapter
import app.ui.binding.TreeFieldBinding
import com.bikroy.R
import kotlin.properties.Delegates
import kotlinx.coroutines.launch
import se.bratato.api.models.request.property.TreeProperty
import se.bratato.api.models.response.AdFormFieldTree
import resources.StringResources
import ui.fragment.ObservingFragment

class TreeFieldFragment : ObservingFragment() {
    /**
     * Set in `createView`. `getBinding` asserts non-null, so any view access must happen after
     * `createView` has run.
     */
    private var binding: TreeFieldBinding? = null

    private fun getBinding() = binding!!

    /**
     * Created lazily from the given store, extras and factory providers. It supplies the field
     * definition, stored properties, labels and the LiveData events observed in `observeData`.
     */
    internal val viewModel: AdPostViewModel by createViewModelLazy(
        AdPostViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityCreationExtras(null, this),
        ActivityViewModelFactoryProvider(this)
    )

    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mGridLayoutManager: GridLayoutManager
    private lateinit var mGridItemDecoration: GridSpacingItemDecoration
    internal lateinit var mFieldKey: String
    private lateinit var mField: AdFormFieldTree
    private lateinit var mTreeFieldAllValueAdapter: FieldTreeSearchAdapter
    private lateinit var mTreeFieldChildPopularValueAdapter: FieldTreeSearchAdapter
    private lateinit var mTreeFieldParentPopularValueAdapter: PopularBrandAdapter
    private lateinit var mScreenName: String
    /**
     * Decides which titles are shown, what the shared full list holds, what a tap in it does, and
     * which view model events are applied.
     */
    private var state = STATE_PARENT
    /**
     * Keys of the chosen parent and child, with an empty string when nothing is chosen. They serve
     * as the highlight or search key in the adapters and as the values written by
     * `submitSelection`.
     */
    private var parentValue: String = ""
    private var childValue: String = ""

    /**
     * `Delegates.notNull` makes any read before `onActivityCreated` assigns these throw
     * IllegalStateException.
     */
    private var mIsReview: Boolean by Delegates.notNull()
    private var dp16: Int by Delegates.notNull()
    private var dp8: Int by Delegates.notNull()
    private var dp4: Int by Delegates.notNull()

    companion object {
        // The argument keys written here must match the ones read in `onActivityCreated`.
        // `isChild` is only honoured there when `isReview` is true.
        fun newInstance(
            fieldKey: String,
            isReview: Boolean = false,
            isChild: Boolean = false
        ) = TreeFieldFragment()
            .apply {
                arguments = Bundle().apply {
                    putString("FieldKEY", fieldKey)
                    putBoolean("FieldIsReview", isReview)
                    putBoolean("IsChildState", isChild)
                }
            }
    }

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?, state: Bundle?): View {
        // The `!!` throws if the host passes a null inflater.
        binding = TreeFieldBinding.inflate(inflater!!, parent, false)
        return getBinding().root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mIsReview = arguments?.getBoolean("FieldIsReview", false) ?: false
        val isChild = arguments?.getBoolean("IsChildState", false) ?: false
        // If `arguments` is null, the safe call yields null and `toString()` turns it into the
        // text "null", which then becomes the field key.
        mFieldKey = arguments?.getString("FieldKEY", "").toString()
        // The cast throws ClassCastException if the field registered under this key is not an
        // `AdFormFieldTree`.
        mField = viewModel.getFieldByKey(mFieldKey) as AdFormFieldTree
        mScreenName = "TreeFieldFragment-${viewModel.capitalizeWords(mField.label)}"
        dp4 = resources.getDimension(R.dimen.gap_4).toInt()
        dp8 = resources.getDimension(R.dimen.gap_8).toInt()
        dp16 = resources.getDimension(R.dimen.gap_16).toInt()
        mLinearLayoutManager = LinearLayoutManager(activity)
        // Four columns, matching the span count passed to the spacing decoration on the next line.
        mGridLayoutManager = GridLayoutManager(activity, 4)
        mGridItemDecoration = GridSpacingItemDecoration(4, dp4, true, 0)
        // The adapters must exist before the loads and observers below, because those write into
        // them.
        setupAllValueList()
        setupChildAdapters()
        updateTitles()
        // In review mode, any stored property fills the keys and the back button is hidden.
        // Otherwise a stored property wins; failing that, the keys come from the field's default
        // `data` and `childData`, and their labels are registered.
        if (mIsReview) {
            if (isChild) {
                state = STATE_CHILD
            }
            hasExistingSelection()
            hide(getBinding().back)
        } else {
            if (hasExistingSelection()) {
                show(getBinding().back)
            } else {
                show(getBinding().back)
                parentValue = mField.data?.value ?: ""
                // Labels are stored under "fieldKey-valueKey". For example, field key "f" with
                // value key "k" gives "f-k", the same scheme used by every tap handler.
                mField.values?.forEach {
                    if (it.key == parentValue) {
                        viewModel.putFieldLabel("$mFieldKey-${it.key}", it.label)
                    }
                }
                childValue = mField.childData?.value ?: ""
                mField.childValues?.forEach {
                    if (it.key == childValue) {
                        viewModel.putFieldLabel("$mFieldKey-${it.key}", it.label)
                    }
                }
            }
        }
        // Parent state fills the full list right away and loads popular entries, which arrive
        // through `brandsEvent`. Child state shows progress, and both of its lists are filled
        // later by `treeChildValuesEvent` and `treeValuesEvent`.
        if (state == STATE_PARENT) {
            mTreeFieldAllValueAdapter.updateValues(viewModel.getTreeChildValues(mField))
            mTreeFieldAllValueAdapter.setSearchKey(parentValue)
            viewLifecycleOwner.lifecycleScope.launch { viewModel.loadPopularBrands(mField) }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                show(getBinding().treeProgress)
                viewModel.loadPopularTreeChildren(mFieldKey, parentValue)
            }
        }
        bindClickListeners()
        setupSearch()
        observeData()
    }

    private fun onBackClicked(ignore: View) {
        AnalyticsTracker.trackTap(mScreenName, "Back", null, AccountManager.INSTANCE.accountId)
        // In child state, back returns to the parent list instead of leaving the screen.
        if (isChildState()) {
            returnToParentState()
        } else {
            activity?.onBackPressed()
        }
    }

    /**
     * Does nothing unless in child state. `state` is reset before the search text is cleared, so
     * the text watcher fired by the clear calls `sendChoices` rather than `sendTreeChoices`.
     */
    fun returnToParentState() {
        if (state == STATE_CHILD) {
            state = STATE_PARENT
            hide(getBinding().treeProgress)
            getBinding().searchField.text?.clear()
            updateTitles()
            mTreeFieldAllValueAdapter.updateValues(viewModel.getTreeChildValues(mField))
            mTreeFieldAllValueAdapter.setSearchKey(parentValue)
            viewLifecycleOwner.lifecycleScope.launch { viewModel.loadPopularBrands(mField) }
        }
    }

    override fun isEnabled(): Boolean {
        // going back from the child list first shows the parent list again
        returnToParentState()
        return super.isEnabled()
    }

    private fun onCloseClicked(ignore: View) {
        AnalyticsTracker.trackTap(mScreenName, "Close", null, AccountManager.INSTANCE.accountId)
        // Review mode pops this screen. Otherwise only `notifyImagesChanged` is called, and the
        // fragment stays in place.
        if (mIsReview) {
            activity?.supportFragmentManager?.popBackStackImmediate()
        } else {
            viewModel.notifyImagesChanged()
        }
    }

    private fun bindClickListeners() {
        getBinding().back.setOnClickListener(::onBackClicked)
        getBinding().close.setOnClickListener(::onCloseClicked)
    }

    private fun observeData() {
        // Ignored in parent state. A null or empty result hides the progress bar but keeps
        // whatever the full list already showed.
        viewModel.treeChildValuesEvent.observe(viewLifecycleOwner) {
            if (isChildState()) {
                hide(getBinding().treeProgress)
                if (!it.isNullOrEmpty()) {
                    getBinding().searchField.text?.clear()
                    updateTitles()
                    mTreeFieldAllValueAdapter.updateValues(it)
                    mTreeFieldAllValueAdapter.setSearchKey(childValue)
                    // Scrolls to the top so the new child list starts at its first entry.
                    getBinding().nestedScroll.scrollTo(0, 0)
                }
            }
        }
        // Ignored in child state. The popular list is switched to the four-column grid with
        // 12-unit margins (`dp8 + dp4`), and `parentValue` is highlighted.
        viewModel.brandsEvent.observe(viewLifecycleOwner) {
            if (!isChildState()) {
                if (!it.isNullOrEmpty()) {
                    show(getBinding().popularTitle)
                    show(getBinding().treeFieldPopularListRv)
                    getBinding().popularTitle.text = getString(R.string.popular_brands)
                    getBinding().treeFieldPopularListRv.layoutManager = mGridLayoutManager
                    getBinding().treeFieldPopularListRv.adapter = mTreeFieldParentPopularValueAdapter
                    getBinding().treeFieldPopularListRv.addItemDecoration(mGridItemDecoration)
                    mTreeFieldParentPopularValueAdapter.updateItems(it, viewModel.getBrandAssetFolder())
                    mTreeFieldParentPopularValueAdapter.setSelectedKey(parentValue)
                    (getBinding().treeFieldPopularListRv.layoutParams as ConstraintLayout.LayoutParams).apply {
                        rightMargin = dp8 + dp4
                        leftMargin = dp8 + dp4
                        topMargin = dp8 + dp4
                        getBinding().treeFieldPopularListRv.layoutParams = this
                    }
                } else {
                    hide(getBinding().popularTitle)
                    hide(getBinding().treeFieldPopularListRv)
                }
            }
        }
        // Ignored in parent state. The popular list is switched to a vertical list, the grid
        // spacing is dropped, and the margins change to dp16 sides and dp8 top.
        viewModel.treeValuesEvent.observe(viewLifecycleOwner) {
            if (isChildState()) {
                hide(getBinding().treeProgress)
                if (!it.isNullOrEmpty()) {
                    show(getBinding().popularTitle)
                    show(getBinding().treeFieldPopularListRv)
                    getBinding().popularTitle.text = getString(R.string.popular_models)
                    getBinding().treeFieldPopularListRv.layoutManager = mLinearLayoutManager
                    getBinding().treeFieldPopularListRv.adapter = mTreeFieldChildPopularValueAdapter
                    getBinding().treeFieldPopularListRv.removeItemDecoration(mGridItemDecoration)
                    mTreeFieldChildPopularValueAdapter.updateValues(it)
                    mTreeFieldChildPopularValueAdapter.setSearchKey(childValue)
                    (getBinding().treeFieldPopularListRv.layoutParams as ConstraintLayout.LayoutParams).apply {
                        rightMargin = dp16
                        leftMargin = dp16
                        topMargin = dp8
                        getBinding().treeFieldPopularListRv.layoutParams = this
                    }
                } else {
                    hide(getBinding().popularTitle)
                    hide(getBinding().treeFieldPopularListRv)
                }
            }
        }
        // When this field's property is removed, the keys are reloaded from what remains. An empty
        // result resets both keys to "".
        viewModel.removeFieldEvent.observe(viewLifecycleOwner) {
            if (it == mFieldKey) {
                hasExistingSelection()
            }
        }
    }

    /**
     * The state of the tree field input.
     */
    enum class TreeState {
        /**
         * The user is selecting the parent value.
         */
        STATE_PARENT,
        /**
         * The user is selecting the child value.
         */
        STATE_CHILD
    }

    /**
     * Public so the back handling and the observers can check the current level.
     */
    fun isChildState(): Boolean = (state == STATE_CHILD)

    private fun setupSearch() {
        getBinding().searchField.addTextChangedListener(object : TextWatcher {
            // Every change filters the full list. Blank text brings back the popular list and
            // titles and calls `sendTreeChoices` or `sendChoices` according to `state`. Any other
            // text hides them, so only filtered matches show.
            override fun afterTextChanged(s: Editable?) {
                mTreeFieldAllValueAdapter.filter.filter(s)
                if (s.isNullOrBlank()) {
                    show(getBinding().treeFieldPopularListRv)
                    show(getBinding().popularTitle)
                    show(getBinding().allTitle)
                    if (state == STATE_CHILD) {
                        viewModel.sendTreeChoices()
                    } else {
                        viewModel.sendChoices()
                    }
                } else {
                    hide(getBinding().treeFieldPopularListRv)
                    hide(getBinding().popularTitle)
                    hide(getBinding().allTitle)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, o: Int, i: Int, i2: Int) {}

            override fun onTextChanged(s: CharSequence?, i: Int, i2: Int, i3: Int) {}
        })
    }

    /**
     * One adapter serves both levels. What a tap does is decided by `state` at the moment of the
     * tap, not when the listener was built.
     */
    private fun setupAllValueList() {
        getBinding().allList.layoutManager = LinearLayoutManager(activity)
        mTreeFieldAllValueAdapter = FieldTreeSearchAdapter(ArrayList(),
            object : FieldTreeSearchAdapter.OnValueSelectedListener {
                override fun onValueSelected(value: AdFormFieldTree.Value) {
                    if (state == STATE_PARENT) {
                        AnalyticsTracker.trackTap(
                            mScreenName,
                            "Brand",
                            value.label,
                            AccountManager.INSTANCE.accountId
                        )
                        // A parent tap switches to child state before launching `FieldValueSaver`
                        // with this fragment and the chosen value. Meanwhile the progress bar
                        // stays up until a child event arrives.
                        show(getBinding().treeProgress)
                        state = STATE_CHILD
                        parentValue = value.key
                        viewModel.putFieldLabel("$mFieldKey-${value.key}", value.label)
                        viewLifecycleOwner.lifecycleScope.launch(
                            block = FieldValueSaver(
                                this@TreeFieldFragment,
                                value
                            )
                        )
                    } else {
                        AnalyticsTracker.trackTap(
                            mScreenName,
                            "Model",
                            value.label,
                            AccountManager.INSTANCE.accountId
                        )
                        // A child tap completes the pair and submits it right away, with no extra
                        // confirmation step.
                        childValue = value.key
                        viewModel.putFieldLabel("$mFieldKey-${value.key}", value.label)
                        submitSelection()
                    }
                }
            })
        getBinding().allList.adapter = mTreeFieldAllValueAdapter
    }

    private fun setupChildAdapters() {
        // Listener for the child popular list. It behaves exactly like a child tap in the full
        // list: it records the key, stores the label and submits.
        val noopListener = object : FieldTreeSearchAdapter.OnValueSelectedListener {
            override fun onValueSelected(value: AdFormFieldTree.Value) {
                AnalyticsTracker.trackTap(mScreenName,
                    "Model",
                    value.label,
                    AccountManager.INSTANCE.accountId)
                childValue = value.key
                viewModel.putFieldLabel("$mFieldKey-${value.key}", value.label)
                submitSelection()
            }
        }
        mTreeFieldChildPopularValueAdapter = FieldTreeSearchAdapter(ArrayList(), noopListener)
        // `childValue` is still "" at this point, because `onActivityCreated` sets the keys later.
        // The real key is applied when `treeValuesEvent` arrives.
        mTreeFieldChildPopularValueAdapter.setSearchKey(childValue)

        // A tap on a popular parent repeats the full-list parent tap: it stores the key and label,
        // switches to child state and launches `FieldValueSaver`.
        val popularListener = object : PopularBrandAdapter.OnBrandClickListener {
            override fun onBrandClick(value: AdFormFieldTree.Value) {
                AnalyticsTracker.trackTap(mScreenName,
                    "Brand",
                    value.label,
                    AccountManager.INSTANCE.accountId)
                parentValue = value.key
                viewModel.putFieldLabel("$mFieldKey-${value.key}", value.label)
                state = STATE_CHILD
                show(getBinding().treeProgress)
                viewLifecycleOwner.lifecycleScope.launch(
                    block = FieldValueSaver(
                        this@TreeFieldFragment,
                        value
                    )
                )
            }
        }
        mTreeFieldParentPopularValueAdapter =
            PopularBrandAdapter(
                ArrayList(),
                popularListener,
                requireContext(),
                viewModel.getBrandAssetFolder()
            )
        // As with the child adapter, `parentValue` is still "" here. The `brandsEvent` observer
        // applies the real selected key.
        mTreeFieldParentPopularValueAdapter.setSelectedKey(parentValue)
    }

    /**
     * The child titles reuse the parent field's `isRequired` flag, since the field has no separate
     * required flag for the child.
     */
    private fun updateTitles() {
        if (state == STATE_PARENT) {
            getBinding().label.text =
                viewModel.buildFieldLabelWithOptional(mField.label, mField.isRequired, requireContext())
            getBinding().toolTip.text = mField.tooltip
            getBinding().allTitle.text = getString(R.string.all_brands)
            getBinding().searchField.hint =
                StringResources.getString(R.string.search_for_a_label, "label", mField.label)
        } else {
            getBinding().label.text =
                viewModel.buildFieldLabelWithOptional(
                    mField.childLabel,
                    mField.isRequired,
                    requireContext()
                )
            getBinding().searchField.hint =
                StringResources.getString(R.string.search_for_a_label, "label", mField.childLabel)
            getBinding().allTitle.text = getString(R.string.all_models)
            getBinding().toolTip.text = mField.childTooltip
        }
    }

    /**
     * Only the first stored property for the key is read, and the cast throws if it is not a
     * `TreeProperty`. The return value tells the caller whether the keys came from storage.
     */
    private fun hasExistingSelection(): Boolean {
        val properties = viewModel.getPropertiesByKey(mFieldKey)
        if (properties.isEmpty()) {
            parentValue = ""
            childValue = ""
            return false
        }
        val prop = properties[0] as TreeProperty
        parentValue = prop.parent.value
        childValue = prop.child.value
        return true
    }

    /**
     * The parent is keyed by `mFieldKey` and the child by the field's `childKey`. Both values are
     * whatever the keys hold at the moment of the call.
     */
    private fun submitSelection() {
        val parent = TreeProperty.Parent(mFieldKey, parentValue)
        val child = TreeProperty.Child(mField.childKey, childValue)
        viewModel.addProperty(TreeProperty(mFieldKey, parent, child))
        // Review mode calls `requestRemoveField` for this key and then pops back right away. The
        // normal flow instead marks the form ready and stays on this screen.
        if (mIsReview) {
            viewModel.requestRemoveField(mFieldKey)
            requireActivity().supportFragmentManager.popBackStackImmediate()
        } else {
            viewModel.markFormReady()
        }
    }
}
