/*
 * Shows a job search screen with a search box, a list of job categories to browse and a bottom
 * navigation bar, and sends each action to a tab of the hosting MainActivity. The Query read from
 * the fragment arguments is shared state: typed text, chosen suggestions and category taps all
 * write into it before it is passed to showTab. A text watcher creates a suggestion popup on the
 * first non-empty input and feeds it each change. A global layout listener measures the keyboard
 * height to cap the popup. createView must run before any handler, since it sets the binding,
 * query and activity fields they all use.
 */
package se.bratato.activity.main

import app.analytics.AnalyticsTracker
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import ui.fragment.ObservingFragment
import app.chat.ChatManager
import com.bikroy.R
import com.google.gson.JsonObject
import app.ui.binding.JobVerticalSearchBinding
import app.common.ui.FilterConverter
import helpers.KeyboardUtils
import app.common.ui.ThemeUtils
import json.JsonUtils
import app.search.AdPageType
import toast.MessageColor
import toast.Toaster
import app.valmemex.ShopSuggestionsPopup
import se.bratato.BratatoApplication
import se.bratato.api.models.AdType
import se.bratato.api.models.request.Query
import se.bratato.api.models.response.TreeItemBreakdown
import se.bratato.mvvm.model.shoppopup.CategorySuggestion
import se.bratato.mvvm.model.shoppopup.ShopSuggestion
import se.bratato.shop.ShopDetailActivity
import se.bratato.widget.BetterTextView
import text.StringUtils

class JobVerticalSearchFragment : ObservingFragment() {
    /**
     * Search state parsed from the arguments in createView, then changed in place by suggestions,
     * category taps and submitted text before being passed to the results tab.
     */
    private lateinit var query: Query

    private lateinit var binding: JobVerticalSearchBinding
    /**
     * Null until the first non-empty input, then kept and reused for the rest of the fragment's
     * life.
     */
    private var suggestionPopup: ShopSuggestionsPopup? = null
    /**
     * Last measured keyboard height in pixels, or -1 when no keyboard is judged open.
     */
    private var mKeyboardHeight = -1
    /**
     * The fragment must be hosted by MainActivity, because createView casts its host to it.
     */
    private lateinit var activity: MainActivity
    /**
     * Hides the popup when the box is cleared; otherwise creates the popup on demand and forwards
     * the current text to it.
     */
    private val searchTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            if (TextUtils.isEmpty(editable)) {
                if (suggestionPopup != null) {
                    if (suggestionPopup!!.isShowing) {
                        suggestionPopup?.dismiss()
                    }
                }
            } else {
                if (suggestionPopup == null) {
                    suggestionPopup = ShopSuggestionsPopup(
                        requireContext(),
                        binding.jobSearchAnchorView,
                        query.category,
                        suggestionListener
                    )
                    // A height measured before the popup existed is applied here, because
                    // updateKeyboardHeight only resizes a popup that already exists.
                    if (mKeyboardHeight != -1) {
                        suggestionPopup?.setMaxHeight(mKeyboardHeight)
                    }
                }
                // Every non-empty change re-queries the popup and shows it again if it was
                // dismissed, for example after a suggestion was picked.
                suggestionPopup!!.onQueryChanged(editable.toString())
                if (!suggestionPopup!!.isShowing) {
                    suggestionPopup!!.show()
                }
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }
    }
    /**
     * A shop choice opens that shop's detail screen. A category choice narrows the shared query
     * and shows results. Any other suggestion type only dismisses the popup.
     */
    private val suggestionListener: VerticalSearchFragment.SuggestionListener = object : VerticalSearchFragment.SuggestionListener {
        override fun onSuggestionSelected(suggestion: Any) {
            suggestionPopup?.dismiss()
            // The analytics payload always carries the typed text, and each branch adds the chosen
            // item's fields.
            val externalQueryObject = JsonObject()
            externalQueryObject.addProperty(
                "searchTerm", binding.jobSearchInput.text.toString()
            )

            if (suggestion is ShopSuggestion) {
                externalQueryObject.addProperty("shopName", suggestion.name)
                externalQueryObject.addProperty("shop_Id", suggestion.id)
                AnalyticsTracker.trackEvent("Search", "matchingMember", externalQueryObject.toString(), "")

                startActivity(ShopDetailActivity.newIntent(requireActivity(), suggestion.id))
            } else if (suggestion is CategorySuggestion) {
                externalQueryObject.addProperty("categoryName", suggestion.name)

                AnalyticsTracker.trackEvent("Search", "MatchingCategory", externalQueryObject.toString(), "")

                query.category = suggestion.categoryId
                // Keeps an ad type that is already set and uses FOR_SALE only when none is set.
                if (query.type == null) {
                    query.type = AdType.FOR_SALE
                }
                // Replaces any earlier filters with the suggestion's filters, converted to the
                // query's JSON form.
                query.filters =
                    JsonUtils.convert(FilterConverter.convertFilters(suggestion.filters))
                val mainActivity = getActivity() as MainActivity
                mainActivity.showTab(AdPageType.SERP, query)
            }
        }

        // Null submissions are ignored. Non-null text goes to searchFor with no empty check,
        // unlike the button and keyboard paths.
        override fun onSearchSubmitted(query: String?) {
            if (query != null) {
                searchFor(query)
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The inflater must not be null, and the binding has to exist before anything below uses
        // it.
        binding = JobVerticalSearchBinding.inflate(inflater!!, container, false)
        query = JsonUtils.fromBundle(arguments, Query::class.java)

        activity = getActivity() as MainActivity

        // Hides the action bar for this screen, and onDestroyView shows it again.
        val actionBar = activity.supportActionBar
        actionBar?.hide()

        val contentView: RelativeLayout = binding.root
        // Measures the keyboard height again on every layout pass, and opening or closing the soft
        // keyboard triggers such a pass.
        contentView.viewTreeObserver.addOnGlobalLayoutListener { updateKeyboardHeight(contentView) }

        // Starts with the activity's saved placeholder text, which the query's own text replaces
        // when it is present.
        binding.jobSearchInput.setText(activity.placeholder)
        val searchQuery = query.query
        if (searchQuery != null) {
            binding.jobSearchInput.setText(searchQuery)
        }
        // The watcher is attached after the initial setText calls, so restoring text does not open
        // the suggestion popup.
        binding.jobSearchInput.addTextChangedListener(searchTextWatcher)
        binding.jobSearchInput.setOnEditorActionListener { textView, actionId, keyEvent ->
            onEditorAction(
                textView,
                actionId,
                keyEvent
            )
        }

        binding.jobSearchBtn.setOnClickListener { view -> onSearchButtonClick(view) }

        populateCategories()

        setupBottomNav()
        return binding.root
    }


    /**
     * Clears the from-results flag, hides the keyboard, restores the action bar and detaches the
     * watcher before the view is destroyed.
     */
    override fun onDestroyView() {
        if (query.isFromSerp) {
            query.isFromSerp = false
        }
        val activity = getActivity()
        KeyboardUtils.hideSoftInput(activity, binding.jobSearchInput)
        val actionBar = this.activity.supportActionBar
        actionBar?.show()
        binding.jobSearchInput.removeTextChangedListener(searchTextWatcher)
        super.onDestroyView()
    }

    override fun onStop() {
        // The popup is dismissed when the fragment stops but is kept for reuse on the next text
        // change.
        if (suggestionPopup != null) {
            suggestionPopup!!.dismiss()
        }
        super.onStop()
    }

    /**
     * Builds "name (count)" and colours the text from the first opening parenthesis to the end
     * with the theme grey. For example, name Jobs and count 12 give "Jobs (12)" with "(12)"
     * greyed. A name that itself contains a parenthesis has more of its text greyed.
     */
    private fun buildBreakdownLabel(tib: TreeItemBreakdown): SpannableString {
        val label: String = tib.name + " (" + tib.count + ")"
        val startIndex = label.indexOf("(")
        val endIndex = label.length
        val spannableLabel = SpannableString(label)
        spannableLabel.setSpan(
            ForegroundColorSpan(
                ThemeUtils.resolveThemeAttr(
                    BratatoApplication.appContext,
                    R.attr.primary_grey
                )
            ), startIndex, endIndex, 0
        )
        return spannableLabel
    }

    private fun updateKeyboardHeight(contentView: RelativeLayout?) {
        val r = Rect()
        contentView!!.getWindowVisibleDisplayFrame(r)
        // The hidden height is the root view height minus the visible frame height. For example, a
        // root of 1920 and a visible frame of 1100 give 820, which counts as an open keyboard.
        val h = contentView.rootView.height - (r.bottom - r.top)
        // Small differences are not treated as an open keyboard
        mKeyboardHeight = if (h > 150) h else -1
        if (suggestionPopup != null && mKeyboardHeight != -1) {
            suggestionPopup!!.setMaxHeight(mKeyboardHeight)
        }
    }

    /**
     * Only the search IME action with non-empty text starts a search and is reported as consumed.
     * Other actions fall through to the default handling.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val query =
            binding.jobSearchInput.text?.toString()
        var consumed = false
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !StringUtils.isEmpty(query)) {
            searchFor(query!!)
            consumed = true
        }
        return consumed
    }

    private fun onSearchButtonClick(v: View) {
        val query =
            binding.jobSearchInput.text?.toString()
        if (!StringUtils.isEmpty(query)) {
            searchFor(query!!)
        }
    }

    /**
     * Marks Home as selected and wires the other panel buttons to tab switches. The post button is
     * looked up by id and left unwired if it is absent.
     */
    private fun setupBottomNav() {
        binding.jobsVerticalBottomPanel.mainBottomPanelHome.setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.icon_home_job_search, 0, 0
        )
        binding.jobsVerticalBottomPanel.mainBottomPanelHome.isSelected = true
        binding.jobsVerticalBottomPanel.mainBottomPanelSearch.isSelected = false
        binding.jobsVerticalBottomPanel.mainBottomPanelSearch.setOnClickListener { v -> onSerpTabClick(v) }
        binding.jobsVerticalBottomPanel.mainBottomPanel.findViewById<View>(R.id.btn_post)
            ?.setOnClickListener { v -> onPostJobClick(v) }
        binding.jobsVerticalBottomPanel.mainBottomPanelChat.root.setOnClickListener { v ->
            onChatClick(
                v
            )
        }
        binding.jobsVerticalBottomPanel.mainBottomPanelMyAccount.setOnClickListener { v: View -> onAccountClick(v) }
        // The post-ad button takes a fifth of the screen width, so a 1080 px wide screen gives 216
        // px.
        binding.jobsVerticalBottomPanel.mainBottomPanelPostAd.width =
            resources.displayMetrics.widthPixels / 5
    }

    private fun onSerpTabClick(view: View?) {
        activity.selectTab(AdPageType.SERP)
        AnalyticsTracker.trackScreen("JobVerticalSearchFragment", AnalyticsTracker.ScreenName.SERP)
    }

    private fun onPostJobClick(view: View?) {
        activity.showTab(AdPageType.POST_AD, query)
        AnalyticsTracker.trackTap("JobVertical", "PostJob")
    }

    private fun onChatClick(view: View?) {
        // A user who is blocked from chat gets a yellow toast instead of the chat tab.
        if (ChatManager.INSTANCE.isUnauthorized) {
            Toaster(BratatoApplication.appContext, MessageColor.YELLOW).showMessageRes(R.string.messages_error_conversation_blocked_2)
        } else {
            activity.selectTab(AdPageType.CHAT)
            AnalyticsTracker.trackScreen("JobVertical", AnalyticsTracker.ScreenName.CHAT)
        }
    }

    private fun onAccountClick(view: View) {
        activity.selectTab(AdPageType.MY_ACCOUNT)
        AnalyticsTracker.trackScreen("JobVertical", AnalyticsTracker.ScreenName.MY_ACCOUNT)
    }

    /**
     * Writes the text into the shared query and switches to results. The analytics label uses the
     * query's HTTP form after this update.
     */
    private fun searchFor(query: String) {
        this.query.query = query
        val interimMainActivity = getActivity() as MainActivity
        interimMainActivity.showTab(AdPageType.SERP, this.query)
        AnalyticsTracker.trackEvent(
            "JobVertical", "Search",
            "Query", this.query.asHttpQuery().toString()
        )
    }

    /**
     * Rebuilds the category list from the activity's pending items, each of which is cast to
     * TreeItemBreakdown. Each item is stored as its view's tag so the click handler can read it
     * back.
     */
    private fun populateCategories() {
        val layoutInflater = LayoutInflater.from(activity)
        val p = binding.browseJobsItemContainer
        p.removeAllViews()
        for (item in activity.pendingItems) {
            val browseTreeItemBreakdown =
                item as TreeItemBreakdown
            val childInflater = ThemeUtils.getThemedInflater(getActivity(), layoutInflater!!)
            val v = childInflater.inflate(
                R.layout.list_item_browse_job_vertical,
                binding.browseJobsItemContainer, false
            )
            val itemView = v as BetterTextView
            itemView.text = buildBreakdownLabel(browseTreeItemBreakdown)
            itemView.tag = browseTreeItemBreakdown
            binding.browseJobsItemContainer.addView(itemView)
            itemView.setOnClickListener { view -> onCategoryItemClick(view) }
        }
    }

    private fun onCategoryItemClick(view: View?) {
        onCategoryClicked(view!!)
    }

    /**
     * Sets the type to FOR_SALE every time, unlike the suggestion path. It also saves the typed
     * text as the activity placeholder, which createView later reads back.
     */
    private fun onCategoryClicked(view: View) {
        val tib = view.tag as TreeItemBreakdown
        query.type = AdType.FOR_SALE
        query.category = tib.id
        activity.placeholder = binding.jobSearchInput.text?.toString()
        activity.showTab(AdPageType.SERP, query)
    }

    companion object {
        /**
         * Serializes the query into the arguments bundle, which createView parses back with
         * JsonUtils.fromBundle.
         */
        fun newInstance(
            query: Query
        ): JobVerticalSearchFragment {
            val fragment = JobVerticalSearchFragment()
            fragment.arguments = JsonUtils.toBundle(query)
            return fragment
        }
    }
}
