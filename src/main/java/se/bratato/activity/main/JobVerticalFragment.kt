/*
 * Shows the jobs landing page: createView inflates the layout, turns the shared toolbar blue,
 * stores the host MainActivity and reads a Query from the arguments. onViewCreated then fetches
 * the "jobs" vertical, and on success bindSerp fills banners, a short category list, a short
 * job-ad list and the search, location and bottom-panel handlers. Most user actions change the one
 * shared query object and hand it to MainActivity.showTab, so whatever earlier actions set on it
 * carries into later navigations. createView must run before onViewCreated, because mainActivity,
 * toolbar and query are lateinit and are set there.
 */
package se.bratato.activity.main

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.bikroy.R
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.gson.JsonObject
import json.JsonUtils
import app.location.LocationRepository
import bannerads.BannerManager
import bannerads.BannerSlot
import app.analytics.AnalyticsTracker
import app.chat.ChatManager
import app.ui.binding.BrowseMoreJobBinding
import app.ui.binding.JobVerticalBinding
import se.bratato.BratatoApplication
import se.bratato.activity.WebViewActivity
import se.bratato.activity.addetail.AdDetailActivity
import se.bratato.activity.filter.LocationActivity
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.AdType
import se.bratato.api.models.request.Query
import se.bratato.api.models.response.GetSerp
import se.bratato.api.models.response.GetShop
import se.bratato.api.models.response.SimpleAd
import se.bratato.api.models.response.TreeItemBreakdown
import se.bratato.extras.LocationExtras
import se.bratato.mvvm.model.shoppopup.CategorySuggestion
import se.bratato.mvvm.model.shoppopup.ShopSuggestion
import se.bratato.shop.ShopDetailActivity
import se.bratato.widget.AdItemView
import se.bratato.widget.BetterTextView
import toast.MessageColor
import toast.Toaster
import app.valmemex.ShopSuggestionsPopup
import io.reactivex.rxjava3.disposables.Disposable
import app.resources.PromoVariant
import resources.StringResources
import ui.fragment.ObservingFragment
import app.search.AdPageType
import app.common.ui.AdTextUtils
import app.common.ui.FilterConverter
import app.common.ui.ThemeHelper
import app.common.ui.ThemeUtils
import app.common.ui.ViewUtils

class JobVerticalFragment :
    ObservingFragment() {

    /**
     * Mutable query read from the arguments; search, category clicks, suggestions and result
     * callbacks change it before it is passed to showTab.
     */
    private lateinit var query: Query

    /**
     * Set only after the vertical loads; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serp: GetSerp
    private lateinit var mainActivity: MainActivity

    /**
     * Set in createView; binding() asserts it is non-null, so any view access before inflation
     * throws.
     */
    private var binding: JobVerticalBinding? = null
    private var bannerManager: BannerManager? = null

    private var disposable: Disposable? = null
    /**
     * Location chosen on this page, where null means all locations; it is copied into
     * query.location only when a text search is made.
     */
    private var location: Int? = null
    private var suggestionPopup: ShopSuggestionsPopup? = null
    /**
     * Categories from the loaded page, kept for both the inline list and the "view more" dialog
     * filter.
     */
    private var categories: MutableList<TreeItemBreakdown> = arrayListOf()
    /**
     * -1 means no keyboard was detected; otherwise it holds the keyboard height minus the toolbar
     * height, used as the suggestion popup's maximum height.
     */
    private var keyboardHeight: Int = -1

    private fun binding(): JobVerticalBinding = binding!!

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater is asserted non-null, so a null inflater throws here.
        binding = JobVerticalBinding.inflate(inflater!!, container, false)
        val rootLayout = binding().root

        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        mainActivity = activity as MainActivity
        mainActivity.title = ""
        // Kept in a field so onViewCreated and onDetach can reach the toolbar again.
        toolbar = mainActivity.getToolbar()
        // Hidden again in onDetach.
        ViewUtils.setVisible(toolbar.findViewById(R.id.icon_vertical_title), true)
        val searchBar: View? = toolbar.findViewById(R.id.toolbar_title_container)
        val searchVertical: View? = toolbar.findViewById(R.id.search_verticals)
        ViewUtils.setVisibility(View.GONE, searchBar, searchVertical)
        toolbar.setBackgroundColor(
            ThemeUtils.impl.resolveThemeAttr(
        mainActivity,
        R.attr.primary_blue
    )
        )
        mainActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Reverses the JsonUtils.toBundle call in newInstance.
        query = JsonUtils.readArgument(arguments, Query::class.java)
        location = query.location

        // Filters and type are cleared so the landing page starts without them; category clicks
        // and suggestions set the type again before opening results.
        query.filters = null
        query.type = null
        // Runs on every layout pass, so the keyboard height is recomputed whenever the keyboard
        // opens or closes.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener {
            updateKeyboardHeight(rootLayout)
        }
        return rootLayout
    }

    /**
     * Puts back the green toolbar and removes the up arrow that createView set.
     */
    override fun onDestroy() {
        val mainActivity: MainActivity = this.activity as MainActivity
        mainActivity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        mainActivity.getToolbar().setBackgroundColor(
            ThemeUtils.impl.resolveThemeAttr(
                mainActivity,
                R.attr.primary_green
            )
        )
        super.onDestroy()
    }

    /**
     * Works out the keyboard height from the visible window frame. Example: root view 2000 px tall
     * with a visible frame from 50 to 1200 gives 2000 - 1150 = 850; that is above 150, and with a
     * 150 px toolbar keyboardHeight becomes 700. With the keyboard closed and a frame from 50 to
     * 2000, the difference is 50 and the result is -1.
     */
    private fun updateKeyboardHeight(rootLayout: RelativeLayout) {
        val r = Rect()
        rootLayout.getWindowVisibleDisplayFrame(r)
        val screenHeight = rootLayout.rootView.height

        // r.bottom is the position above soft keypad or device button.
        // if keyboard is visible, there is a big difference between the bottom of the window and the height of the screen.
        val keypadHeight = screenHeight - (r.bottom - r.top)
        // The 150 px threshold keeps a difference caused only by system bars from counting as a
        // keyboard.
        keyboardHeight = if (keypadHeight > 150) keypadHeight - mainActivity.getToolbar().height else -1
        // If no popup exists yet, the value is applied when searchWatcher creates the popup.
        if (suggestionPopup != null && keyboardHeight != -1) {
            suggestionPopup!!.setMaxHeight(keyboardHeight)
        }
    }

    /**
     * Called at the end of bindSerp, so the bottom-panel buttons only respond after the vertical
     * has loaded.
     */
    private fun setupButtons() {
        val mainActivity = activity as MainActivity
        binding().jobsVerticalBottomPanel.mainBottomPanelHome.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.icon_home_job,
            0,
            0
        )
        binding().jobsVerticalBottomPanel.mainBottomPanelHome.isSelected = true
        binding().jobsVerticalBottomPanel.mainBottomPanelSearch.setOnClickListener {
            this.onJobsSearchClicked(it)
        }
        binding().jobsVerticalBottomPanel.mainBottomPanel.findViewById<View>(R.id.btn_post)
            .setOnClickListener {
                onPostJobClicked(
                    mainActivity,
                    this, it
                )
            }
        binding().jobsVerticalBottomPanel.mainBottomPanelChat.root
            .setOnClickListener { onChatClicked(mainActivity, it) }
        binding().jobsVerticalBottomPanel.mainBottomPanelMyAccount
            .setOnClickListener { onMyAccountClicked(mainActivity, it) }

        // Sets the post-ad button to a fifth of the screen width, for example 1080 / 5 = 216 px.
        binding().jobsVerticalBottomPanel.mainBottomPanelPostAd
            .setWidth(resources.displayMetrics.widthPixels / 5)
    }

    private fun onJobsSearchClicked(view: View?) {
        mainActivity.showTab(AdPageType.Job_VERTICAL_SEARCH, query)
    }

    private fun onPostJobClicked(mainActivity: MainActivity, fragment: JobVerticalFragment, view: View?) {
        // fragment.query is the same shared query, so any category or text set earlier goes along
        // to the post-ad tab.
        mainActivity.showTab(AdPageType.POST_AD, fragment.query)
        AnalyticsTracker.trackEvent("JobVertical", "PostJob")
    }

    private fun onChatClicked(mainActivity: MainActivity, view: View?) {
        // A blocked conversation only shows a yellow toast; the tab does not change and no tab
        // click is tracked.
        if (ChatManager.isConversationBlocked()) {
            Toaster(BratatoApplication.appContext, MessageColor.YELLOW)
                .showMessage(R.string.messages_error_conversation_blocked_2)
        } else {
            mainActivity.selectTab(AdPageType.CHAT)
            AnalyticsTracker.trackTabClick("JobVertical", AnalyticsTracker.ScreenName.CHAT)
        }
    }

    private fun onMyAccountClicked(mainActivity: MainActivity, view: View?) {
        mainActivity.selectTab(AdPageType.MY_ACCOUNT)
        AnalyticsTracker.trackTabClick("JobVertical", AnalyticsTracker.ScreenName.MY_ACCOUNT)
    }

    /**
     * Opens a full-screen dialog listing every category. It starts unfiltered, and each edit of
     * its search field rebuilds the list.
     */
    private fun showCategoryDialog() {
        val inflater = LayoutInflater.from(activity)
        val binding = BrowseMoreJobBinding.inflate(inflater, null, false)
        var dialog: Dialog
        dialog = Dialog(requireContext(), android.R.style.Theme_Light_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        filterCategoriesInto(inflater, binding, dialog, null)
        binding.browseMoreClose.setOnClickListener {
            dialog.dismiss()
        }
        binding.searchEdit.setOnClearClickListener {
        }
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                filterCategoriesInto(inflater, binding, dialog, s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        dialog.show()
    }

    /**
     * Rebuilds the dialog list with every category whose name contains the typed text, ignoring
     * case. Null text keeps all categories, and empty text matches all of them too, because every
     * name contains the empty string.
     */
    private fun filterCategoriesInto(
        inflater: LayoutInflater,
        binding: BrowseMoreJobBinding,
        dialog: Dialog,
        s: Editable?
    ) {
        val filteredCategories: MutableList<TreeItemBreakdown> = ArrayList()
        if (s != null) {
            for (breakdown in categories) {
                if (breakdown.name.contains(s.toString(), true)) {
                    filteredCategories.add(breakdown)
                }
            }
        } else {
            filteredCategories.addAll(categories)
        }
        // Cleared first so repeated filtering replaces the rows instead of adding to them.
        binding.jobContainer.removeAllViews()
        for (breakdown in filteredCategories) {
            // The page container is passed as the parent only for layout parameters, because
            // attachToRoot is false; the row is added to the dialog's container below.
            val view = ThemeUtils.impl.inflateWithTheme(activity, inflater)
                .inflate(
                    R.layout.list_item_browse_job_vertical,
                    this.binding().browseJobsItemContainer,
                    false
                ) as BetterTextView
            view.text = formatBreakdown(breakdown)
            // The tag carries the category to onTreeItemClicked.
            view.tag = breakdown
            binding.jobContainer
                .addView(view)
            view.setOnClickListener { onCategoryDialogItemClicked(dialog, it) }
        }
    }

    /**
     * Fills the inline category list. The check runs before each add and stops once more than 6
     * rows exist, so at most 7 show; for example, 10 categories show 7.
     */
    private fun renderCategories() {
        val inflater = LayoutInflater.from(activity)
        binding().browseJobsItemContainer.removeAllViews()
        for (breakdown in categories) {
            if (binding().browseJobsItemContainer.childCount > 6) {
                break
            }
            val view = ThemeUtils.impl.inflateWithTheme(activity, inflater)
                .inflate(
                    R.layout.list_item_browse_job_vertical,
                    binding().browseJobsItemContainer,
                    false
                ) as BetterTextView
            view.text = formatBreakdown(breakdown)
            view.tag = breakdown
            binding()
                .browseJobsItemContainer
                .addView(view)
            view.setOnClickListener { onCategoryClicked(it) }
        }
        // "View more" is hidden when there are 0 or 1 categories and otherwise opens the dialog
        // with the full list.
        if (categories.size <= 1) {
            binding().browseJobsViewMore.visibility = View.GONE
        } else {
            binding().browseJobsViewMore.visibility = View.VISIBLE
            binding().browseJobsViewMore.setOnClickListener { v -> onMoreCategoriesClicked(v) }
        }
    }

    private fun onCategoryDialogItemClicked(dialog: Dialog, view: View?) {
        // The view is asserted non-null; the dialog closes after navigation has started.
        onTreeItemClicked(view!!)
        dialog.dismiss()
    }

    private fun onCategoryClicked(view: View?) {
        onTreeItemClicked(view!!)
    }

    private fun onMoreCategoriesClicked(view: View?) {
        showCategoryDialog()
    }

    /**
     * Opens results for the tapped category as for-sale ads; the search text already in the query
     * is kept.
     */
    private fun onTreeItemClicked(view: View) {
        val item = view.tag as TreeItemBreakdown
        query.type = AdType.FOR_SALE
        query.category = item.id
        val activity = activity as MainActivity
        activity.showTab(AdPageType.SERP, query)
    }

    private fun updateLocationLabel() {
        if (location == null) {
            binding().jobsVerticalsLocation.text =
                StringResources.getString(R.string.search_all_locations_country)
        } else {
            // The location is resolved to its display name through the repository.
            binding().jobsVerticalsLocation.text = LocationRepository.INSTANCE.getLocationById(location as Int).name
        }
    }

    private fun onSerpLoaded(serp: GetSerp) {
        this.serp = serp
        bindSerp(this.serp)
    }

    /**
     * Cancels the pending vertical request. If the query came from a results page, it also clears
     * that flag and the activity's search filters before deferring to the base class. The error
     * handler in onViewCreated calls this too.
     */
    override fun isEnabled(): Boolean {
        disposable?.dispose()
        if (query.isFromSerp) {
            query.isFromSerp = false
            val activity = activity as MainActivity
            activity.clearSearchFilters()
        }
        return super.isEnabled()
    }

    /**
     * Builds "name (count)" and greys everything from the first "(" to the end, for example
     * "Driver (12)" greys " (12)" apart from its leading space. A name that itself contains "(" is
     * greyed from that point.
     */
    private fun formatBreakdown(breakdown: TreeItemBreakdown): SpannableString {
        val label: String = breakdown.name + " (" + breakdown.count + ")"
        val startExclamationMarkPos = label.indexOf("(")
        val itemEndPos = label.length
        val item =
            SpannableString(label)
        val grey: Int = ThemeUtils.impl.resolveThemeAttr(
            BratatoApplication.appContext,
            R.attr.primary_grey
        )
        item.setSpan(ForegroundColorSpan(grey), startExclamationMarkPos, itemEndPos, 0)
        return item
    }

    /**
     * Treats a banner app-event value as a path and takes the text after the last "/" as the shop
     * slug, for example "shop/acme" gives "acme"; a value with no "/" is used whole.
     */
    private fun openShop(appEvent: String) {
        val slug = appEvent.substringAfterLast("/")
        ApiWrapper.getShop(slug).subscribe(
            { getShop: GetShop ->
                startShopDetail(
                    getShop
                )
            },
            ErrorCodeHandler()
        )
    }

    /**
     * Opens the shop detail screen with the loaded shop.
     */
    private fun startShopDetail(getShop: GetShop) {
        startActivity(
            ShopDetailActivity.createIntentForShop(
                activity, getShop.shop
            )
        )
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackPageView("JobVertical")
    }

    /**
     * Drops the fromSerp flag, hides the keyboard and detaches searchWatcher so it does not fire
     * once the view is gone.
     */
    override fun onDestroyView() {
        if (query.isFromSerp) {
            query.isFromSerp = false
        }
        AdTextUtils.hideSoftInput(activity, binding().jobVerticalsSearchInput)
        binding().jobVerticalsSearchInput.removeTextChangedListener(searchWatcher)
        super.onDestroyView()
    }

    /**
     * Dismisses the popup so it does not stay over other screens.
     */
    override fun onStop() {
        if (suggestionPopup != null) {
            suggestionPopup!!.dismiss()
        }
        super.onStop()
    }

    /**
     * Turns the loaded vertical into the page: it swaps the progress bar for the content, sets up
     * banners, categories and up to 7 job ads, then wires the search box, location picker and
     * bottom panel.
     */
    private fun bindSerp(serp: GetSerp) {
        binding().progressBar.visibility = View.GONE
        binding().scrollView.visibility = View.VISIBLE
        updateLocationLabel()
        // Create the ad loader to load out ads.
        bannerManager = BannerManager(activity, "?page=vertical&vertical=jobs")

        // Show top featured ad if available.
        var topAd: AdManagerAdView? = null
        // Each emitted in-feed slot is cast to an ad view, which throws for any other view type,
        // and is added to the featured container; app events from it open a shop.
        bannerManager?.inFeedSubject
            ?.subscribe { slot: BannerSlot ->
            topAd = slot.view as AdManagerAdView
            topAd?.setAppEventListener { _: String, value: String -> this.openShop(value) }
            binding().featuredBannerContainer.addView(topAd)
        }
        // Show the middle banner ad if available.
        var middleAd: AdManagerAdView? = null
        // Each emitted middle slot is added to the banner container.
        bannerManager?.middleSubject?.subscribe { slot: BannerSlot ->
            middleAd = slot.view as AdManagerAdView
            binding().dfpBannerContainer.addView(middleAd)
        }

        val inflater = LayoutInflater.from(activity)

        // Page categories are appended to the list and also handed to the activity; a null list
        // leaves both unchanged.
        if (serp.serp.categories != null) {
            categories.addAll(serp.serp.categories)
            mainActivity.setPendingItems(serp.serp.categories)
        }

        renderCategories()

        // Uses the same limit as the categories: the check before each add stops at 7 ads.
        for (getSerp in serp.serp.results) {
            if (binding().jobsContainer.childCount > 6) {
                break
            }
            val item = ThemeUtils.impl.inflateWithTheme(activity, inflater).inflate(
                R.layout.classic_serp_ad_list_item,
                binding().jobsContainer,
                false
            )

            // Setup ad list item data and click handling.
            val adItemView = item.findViewById<AdItemView>(R.id.ad_item_view)
            adItemView.bind(getSerp, false, false, false, false, false)
            adItemView.setOnClickListener { v -> onAdClicked(getSerp, v) }
            binding()
                .jobsContainer
                .addView(item)
        }
        val totalAdCount = serp.serp.results.size
        // "View all" works only when more than 6 results exist. With exactly 7 results all 7 are
        // shown and the link stays; with 6 or fewer it is hidden.
        if (totalAdCount > 6) {
            binding().viewAllJobs.setOnClickListener { v -> onSeeAllClicked(v) }
        } else {
            ViewUtils.setVisible(binding().viewAllJobs, false)
        }
        binding()
            .jobsVerticalStartHiring
            .setOnClickListener { v -> onStartHiringClicked(v) }
        // The text is prefilled before searchWatcher is attached, so the prefill does not open the
        // suggestion popup.
        if (!query.isFromSerp) {
            binding().jobVerticalsSearchInput.setText(query.query)
        }
        binding().jobVerticalsSearchInput.addTextChangedListener(searchWatcher)
        binding().jobsVerticalSearch.setOnClickListener { v -> onSearchSubmitClicked(v) }
        binding().jobsVerticalsLocation.setOnClickListener { v -> onLocationClicked(v) }
        setupButtons()
    }

    private fun onLocationClicked(v: View?) {
        // Opens the picker with the current location selected, the root hidden, an all-locations
        // choice and the jobs theme; the result arrives in onLocationPicked.
        locationLauncher.launch(
                    LocationActivity.createIntent(activity,
                        LocationExtras.LocationExtrasBuilder(location).hideRoot().showAllLocation()
                            .setVerticalType(ThemeHelper.ThemeKind.JOBS).build()
                    )
                )
    }

    private fun onSearchSubmitClicked(v: View?) {
        val search = binding().jobVerticalsSearchInput.text.toString().trim()
        search(search)
    }

    /**
     * Copies the text and chosen location into the shared query, opens results and tracks the
     * query in its HTTP form.
     */
    private fun search(search: String) {
        query.query = search
        query.location = location
        val activity = activity as MainActivity
        activity.showTab(AdPageType.SERP, query)
        AnalyticsTracker.trackTap("JobVertical", "Search", "Query", query.asHttpQuery().toString())
    }

    private fun onStartHiringClicked(v: View?) {
        AnalyticsTracker.trackEvent("JobVertical", "StartHiring")
        startActivity(
            WebViewActivity.createIntentWithJobsVertical(
                context,
                StringResources.getString(R.string.job_vertical_staffing_solutions),
                if (PromoVariant.Site.isPrimaryMarket) AdTextUtils.getMembershipUrl() else AdTextUtils.getStaffingUrl(),
                true,
                true
            )
        )
    }

    /**
     * Opens results with the query as it stands.
     */
    private fun onSeeAllClicked(view: View?) {
        val activity = activity as MainActivity
        activity.showTab(AdPageType.SERP, query)
    }

    private fun onAdClicked(ad: SimpleAd, view: View?) {
        AnalyticsTracker.trackTap("JobVertical", "JobAd", "Ad Slug", ad.slug)
        // Shows the tapped ad as a one-item list starting at index 0; the result comes back
        // through onAdDetailResult.
        adDetailLauncher.launch(
            AdDetailActivity.newIntent(
                activity, listOf(ad), 0
            )
        )
    }

    /**
     * Acts only on RESULT_OK. The chosen location arrives as JSON under "extras"; if it parses to
     * null, the location becomes null and the label shows all locations.
     */
    private fun onLocationPicked(fragment: JobVerticalFragment, result: ActivityResult) {
        val intent = result.data
        if (result.resultCode == Activity.RESULT_OK) {
            val extras: LocationExtras? = JsonUtils.fromJson(
                intent?.getStringExtra("extras"),
                LocationExtras::class.java
            )
            fragment.location = extras?.locationId
            fragment.updateLocationLabel()
        }
    }

    // Coming back from the ad detail clears the search text and location and opens the results.
    private fun onAdDetailResult(fragment: JobVerticalFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Type and category stay on the query; only text and location are cleared.
            fragment.query.query = ""
            fragment.query.location = null
            val activity = fragment.activity as MainActivity
            activity.showTab(AdPageType.SERP, fragment.query)
        }
    }

    /**
     * Keeps the search box in step with its text. Empty text closes the popup and shows the search
     * icon on the left; other text shows a clear icon on the right and feeds the popup.
     */
    private val searchWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val isEmpty = TextUtils.isEmpty(s)
            if (isEmpty) {
                if (suggestionPopup != null && suggestionPopup!!.isShowing) {
                    suggestionPopup?.dismiss()
                }
                binding().jobVerticalsSearchInput
                    .setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
            requireContext(),
            R.drawable.icon_search_grey
        ), null, null, null
                    )
            } else {
                binding().jobVerticalsSearchInput
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(
            requireContext(),
            R.drawable.icon_clear_primarygray
        ), null
                    )
                // The popup is created once, on the first non-empty text, using the category the
                // query had at that moment, and is reused afterwards.
                if (suggestionPopup == null) {
                    suggestionPopup =
                        ShopSuggestionsPopup(
                            requireContext(), binding()
                                .jobSearchAnchorView, query.category,
                            suggestionListener
                        )
                    // Applies a keyboard height already measured; later changes arrive through
                    // updateKeyboardHeight.
                    if (keyboardHeight != -1) {
                        suggestionPopup?.setMaxHeight(keyboardHeight)
                    }
                }
                // The popup gets every change and is shown only if it is not already visible.
                suggestionPopup!!.onQueryChanged(s.toString())
                if (!suggestionPopup!!.isShowing) suggestionPopup!!.show()
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Handles popup actions: a submitted query runs a normal search and null is ignored.
     */
    private val suggestionListener = object : VerticalSearchFragment.SuggestionListener {
        override fun onSearchSubmitted(query: String?) {
            if (query != null) {
                search(query)
            }
        }

        // Each selection closes the popup and logs the current text. A shop opens its detail
        // screen; a category sets the category and converted filters on the query, sets the type
        // to for-sale only if none is set, and opens results. Other item types only close the
        // popup.
        override fun onSuggestionSelected(item: Any?) {
            suggestionPopup?.dismiss()
            val `object` = JsonObject()
            `object`.addProperty("searchTerm", binding().jobVerticalsSearchInput.text.toString())
            if (item is ShopSuggestion) {
                `object`.addProperty("shopName", item.name)
                `object`.addProperty("shop_Id", item.id)
                AnalyticsTracker.trackTap("Search", "matchingMember", `object`.toString(), "")
                startActivity(
                    ShopDetailActivity.createIntent(
                requireActivity(),
                item.id
            )
                )
            } else if (item is CategorySuggestion) {
                `object`.addProperty("categoryName", item.name)
                AnalyticsTracker.trackTap("Search", "MatchingCategory", `object`.toString(), "")
                query.category = item.categoryId
                if (query.type == null) {
                    query.type = AdType.FOR_SALE
                }
                query.setFilters(JsonUtils.convert(FilterConverter.convertFilters(item.filters)))
                val activity = activity as MainActivity
                activity.showTab(AdPageType.SERP, query)
            }
        }
    }

    /**
     * Set in createView.
     */
    private lateinit var toolbar: Toolbar
    /**
     * Hides the title icon that createView made visible.
     */
    override fun onDetach() {
        super.onDetach()
        ViewUtils.setVisible(
            toolbar.findViewById(R.id.icon_vertical_title),
            false
        )
    }

    /**
     * Colours the toolbar blue again, then starts loading the jobs vertical; success goes to
     * onSerpLoaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setBackgroundColor(
            ThemeUtils.impl.resolveThemeAttr(
                mainActivity,
                R.attr.primary_blue
            )
        )
        val getMainPage = ApiWrapper.getVertical(
            "jobs"
        )
        disposable = getMainPage.subscribe(
            { serp: GetSerp -> onSerpLoaded(serp) },
            object : ErrorHandler() {
                // Shows the error code in a toast, filling the "code" placeholder, then calls
                // isEnabled to drop the request and clear any results-page filters.
                override fun onCode(code: Int) {
                    super.onCode(code)
                    val message = StringResources.getStringWithArgs(
                        R.string.default_notification_error_code,
                        "code",
                        code.toString()
                    )
                    Toaster(BratatoApplication.appContext).show(
                        message
                    )
                    this@JobVerticalFragment.isEnabled()
                }
            })
    }

    /**
     * Registered as a property initialiser, so registration happens while the fragment is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val locationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onLocationPicked(
                this, result
            )
        }
    private val adDetailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onAdDetailResult(
                this, result
            )
        }

    companion object {
        /**
         * A null query is replaced by an empty Query, so createView always finds arguments to
         * read.
         */
        fun newInstance(query: Query?): JobVerticalFragment {
            val fragment = JobVerticalFragment()
            fragment.arguments = JsonUtils.toBundle(query ?: Query())
            return fragment
        }
    }
}
