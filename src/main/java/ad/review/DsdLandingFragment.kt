/*
 * Builds a doorstep-delivery landing screen with a search box, three horizontal lists (deals,
 * featured shops, recently viewed ads), a buyer-protection line with an info tooltip, popular-item
 * child fragments and a bottom tab panel. onActivityCreated sets up the views and observers and
 * then asks HomeViewModel to load deals and recently viewed ads. The bind and on* observers push
 * each result into an adapter or navigate away. One mutable Query is kept per view creation;
 * search, shop-now and category picks change it before handing it to MainActivity.showTab. The
 * toolbar icon and keyboard listener are attached in onResume and undone in onStop.
 */
package ad.review

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager

import com.bikroy.R
import com.skydoves.balloon.Balloon

import account.AccountManager

import app.analytics.AdjustTracker
import app.analytics.AnalyticsTracker
import app.analytics.WebEngageTracker

import app.binding.hide
import app.binding.show

import app.chat.ChatManager

import app.common.ui.AdTextUtils
import app.common.ui.PaddingItemDecoration
import app.common.ui.ThemeUtils
import app.common.ui.hideKeyboard

import app.ui.adapters.SimpleAdAdapter
import app.ui.adapters.RecentlyViewedAdAdapter
import app.ui.adapters.SimpleShopAdapter

import app.ui.binding.FragmentDsdLandingBinding

import app.search.AdPageType

import adpost.HomeViewModel

import ui.fragment.ObservingFragment

import json.JsonUtils


import se.bratato.BratatoApplication
import se.bratato.activity.WebViewActivity
import se.bratato.activity.addetail.AdDetailActivity
import se.bratato.activity.main.MainActivity
import se.bratato.api.models.request.Query
import se.bratato.api.models.response.SimpleAd
import se.bratato.api.models.response.SimpleShop
import se.bratato.shop.ShopDetailActivity

import toast.MessageColor
import toast.Toaster

import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.BalloonAnimation

import java.util.WeakHashMap

import kotlin.properties.Delegates

/**
 * Hosted only by MainActivity, which createView casts to. It is reached through create(), which
 * packs an optional Query into the arguments.
 */
class DsdLandingFragment : ObservingFragment() {

	private lateinit var mBinding: FragmentDsdLandingBinding
	private lateinit var mActivity: MainActivity
	/**
	 * Null until onActivityCreated replaces it with an empty Query. An argument query only
	 * supplies the search box text and is not merged into this object.
	 */
	private var query: Query? = null

	private lateinit var mToolBarImageIcon: ImageView
	private lateinit var mDoDAdapter: SimpleAdAdapter
	private lateinit var mRecentlyViewAdAdapter: RecentlyViewedAdAdapter
	private lateinit var mFeaturedShopAdapter: SimpleShopAdapter
	/**
	 * Resolved lazily on first access through createViewModelLazy, so the first read happens in
	 * onActivityCreated when the description text is set.
	 */
	private val viewModel: HomeViewModel by createViewModelLazy(
		HomeViewModel::class,
		ActivityViewModelStoreProvider(this),
		ActivityCreationExtrasProvider(null, this),
		ActivityViewModelFactoryProvider(this)
	)

	/**
	 * The cast throws if the host is not a MainActivity, and the toolbar must contain
	 * icon_vertical_title or the non-null assertion fails. The binding is inflated without a
	 * parent container.
	 */
	override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {

		mActivity = getActivity() as MainActivity
		mToolBarImageIcon = mActivity.getToolbar().findViewById<ImageView>(R.id.icon_vertical_title)!!
		mBinding = FragmentDsdLandingBinding.inflate(inflater!!)
		return mBinding.root
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		// These must be set before setupRecyclerViews reads them. They are Delegates.notNull, so
		// any earlier read throws IllegalStateException.
		SPACE16DP = resources.getDimension(R.dimen.gap_16).toInt()
		SPACE12DP = resources.getDimension(R.dimen.gap_12).toInt()

		val argumentQuery = JsonUtils.fromBundle<Query>(
			getArguments(),
			Query::class.java
		)
		if (argumentQuery != null) {
			mBinding.dsdSearchEditText.setText(argumentQuery.getQuery())
		}

		// A fresh query is created every time the view is set up, so keyword, category and buy-now
		// flags from a previous view are dropped.
		query = Query()
		mBinding.dsdShopNowDescription.text = viewModel.getFreeReplacementText()
		setupBuyerProtection()
		setupRecyclerViews()
		setupListeners()
		setupBottomPanel()
		// Observers are registered before the load calls below so that the results of those loads
		// reach the bind methods.
		observeViewModel()

		viewModel.loadDeals()
		viewModel.loadRecentlyViewed()
		AnalyticsTracker.trackPageViewWithEvent("DsdLandingFragment", "", AccountManager.INSTANCE.accountId)
		WebEngageTracker.trackEvent(WebEngageTracker.AnalyticsEvent.DSD_LP_PAGE)
	}

	/**
	 * Clears the selected ad so that a later observer of selectedAd does not get the old value
	 * again and reopen its detail screen through onAdChanged.
	 */
	override fun onDestroy() {
		viewModel.clearSelectedAd()
		super.onDestroy()
	}

	/**
	 * Paired with onStop: the logo icon, up arrow and keyboard listener are shown or registered
	 * here and reversed there.
	 */
	override fun onResume() {
		super.onResume()

		mActivity.setTitle("")
		mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
		show(mToolBarImageIcon)
		mToolBarImageIcon.setImageResource(R.drawable.ic_ab_logo)
		mActivity.addKeyboardListener(mainActivityListener)
	}

	override fun onStop() {
		super.onStop()
		mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
		hide(mToolBarImageIcon)
		mActivity.removeKeyboardListener(mainActivityListener)
	}

	/**
	 * Hides the bottom tab panel while the soft keyboard is open and shows it again when the
	 * keyboard closes.
	 */
	private val mainActivityListener: MainActivity.KeyboardListener = object : MainActivity.KeyboardListener {
		override fun onKeyboardShown() {
			hide(mBinding.bottomPanel.mainBottomPanel)
		}

		override fun onKeyboardHidden() {
			show(mBinding.bottomPanel.mainBottomPanel)
		}
	}

	/**
	 * Each list gets exactly one PaddingItemDecoration here. The bind methods later fetch it with
	 * getItemDecorationAt(0), which relies on it being the first decoration. Analytics labels are
	 * 1-based, so a tap on position 0 is tracked as "1".
	 */
	private fun setupRecyclerViews() {
		mDoDAdapter = SimpleAdAdapter(requireContext(), ArrayList(), object: SimpleAdAdapter.OnAdClickListener {
			override fun onAdClick(position: Int, simpleAd: SimpleAd) {
				AnalyticsTracker.trackEvent(
					"DsdLandingFragment",
					"DealsAd",
					(position + 1).toString(),
					simpleAd.id
				)

				WebEngageTracker.trackAdEvent(
					WebEngageTracker.AnalyticsEvent.DSD_DOD_CLICK,
					0,
					0,
					simpleAd
				)
				openAdDetailScreen(simpleAd)
			}
		})
		mBinding.dsdDodRecyclerView.adapter = mDoDAdapter
		mBinding.dsdDodRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
		mBinding.dsdDodRecyclerView.addItemDecoration(PaddingItemDecoration(SPACE12DP))

		// Featured shops are spaced 16dp apart, while both ad lists use 12dp.
		mFeaturedShopAdapter = SimpleShopAdapter(requireContext(), ArrayList(), object : SimpleShopAdapter.OnShopClickListener {
			override fun onShopClick(position: Int, simpleShop: SimpleShop) {
				AnalyticsTracker.trackEvent(
					"DsdLandingFragment",
					"FeaturedShop",
					(position + 1).toString(),
					simpleShop.id
				)
				val params: MutableMap<WebEngageTracker.EventParam, String> =  HashMap()
				params[WebEngageTracker.EventParam.SHOP_NAME] = simpleShop.name
				WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.DSD_FEATURED_SHOP_CLICK, params)

				openShopDetailScreen(simpleShop)
			}
		})
		mBinding.dsdFsRecyclerView.adapter = mFeaturedShopAdapter
		mBinding.dsdFsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
		mBinding.dsdFsRecyclerView.addItemDecoration(PaddingItemDecoration(SPACE16DP))

		mRecentlyViewAdAdapter = RecentlyViewedAdAdapter(requireContext(),  ArrayList(), object : RecentlyViewedAdAdapter.OnItemClickListener {
			override fun onItemClick(position: Int, simpleAd: SimpleAd) {
				AnalyticsTracker.trackEvent(
					"DsdLandingFragment",
					"RecentAd",
					(position + 1).toString(),
					simpleAd.id
				)

				WebEngageTracker.trackAdEvent(
					WebEngageTracker.AnalyticsEvent.DSD_RECENTLY_VIEWED_CLICK,
					0,
					0,
					simpleAd
				)
				openAdDetailScreen(simpleAd)
			}
		})
		mBinding.dsdRecentlyViewRecyclerView.adapter = mRecentlyViewAdAdapter
		mBinding.dsdRecentlyViewRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
		mBinding.dsdRecentlyViewRecyclerView.addItemDecoration(PaddingItemDecoration(SPACE12DP))
	}

	/**
	 * Returns early if the edit text has no Editable. Blank input such as "   " sets the keyword
	 * to null, so results show every buy-now item. Analytics still records the raw text, blank or
	 * not.
	 */
	private fun onSearchSubmit() {
		val p = mBinding.dsdSearchEditText.text ?: return

		activity?.let {
			it.hideKeyboard()
		}
		// Buy-now filtering stays on for every search started from this screen.
		query?.buyNowFilter = true

		if (!p.toString().isBlank()) {
			query?.query = p.toString()
		} else {
			query?.query = null
		}

		AnalyticsTracker.trackEvent(
			"DsdLandingFragment",
			"Search",
			p.toString(),
			AccountManager.INSTANCE.accountId
		)

		val params: MutableMap<WebEngageTracker.EventParam, String> = HashMap()
		params[WebEngageTracker.EventParam.KEYWORD] = p.toString()
		WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.SEARCHED, params)
		mActivity.showTab(AdPageType.SERP, query)

	}

	/**
	 * Opens the delivery info page in a WebView, using a URL localized by AdTextUtils and titled
	 * with the doorstep_delivery string.
	 */
	private fun onLearnMoreClicked(view: View) {
		AnalyticsTracker.trackEvent(
			"DsdLandingFragment",
			"LearnMore",
			"",
			AccountManager.INSTANCE.accountId
		)
		val intent = WebViewActivity.createIntent(
			getActivity(),
			getString(R.string.doorstep_delivery),
			AdTextUtils.buildLocalizedUrl("/doorstep-delivery-info?android=true")
		)
		startActivity(intent)
	}

	/**
	 * Reuses the current query, so a keyword or category set by an earlier search or category pick
	 * is carried into this results page.
	 */
	private fun onShopNowClicked(view: View) {
		AnalyticsTracker.trackEvent(
			"DsdLandingFragment",
			"ShopNow",
			"",
			AccountManager.INSTANCE.accountId
		)
		WebEngageTracker.trackEvent(WebEngageTracker.AnalyticsEvent.DSD_SHOP_NOW)
		query?.buyNowFilter = true
		mActivity.showTab(AdPageType.SERP, query)
	}

	private fun onSearchClicked(view: View) {
		onSearchSubmit()
	}

	private fun setupListeners() {
		mBinding.dsdSearchButton.setOnClickListener { view: View ->
			this.onSearchClicked(view)
		}

		mBinding.dsdShopNow.setOnClickListener { view: View ->
			this.onShopNowClicked(view)
		}

		mBinding.dsdLearnMore.setOnClickListener { view: View ->
			this.onLearnMoreClicked(view)
		}

		// Only the IME search action triggers a search. Returning false for other actions leaves
		// them to the default editor handling.
		mBinding.dsdSearchEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
			override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearchSubmit()
					return true
				}
				return false
			}
		})
	}

	/**
	 * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and are
	 * registered again on the next onActivityCreated.
	 */
	private fun observeViewModel() {
		viewModel.dealsOfDay.observe(viewLifecycleOwner, this::bindDoDAds)
		viewModel.recentlyViewed.observe(viewLifecycleOwner, this::bindRecentlyViewed)
		viewModel.featuredShops.observe(viewLifecycleOwner, this::bindFeaturedShops)
		viewModel.sectionCount.observe(viewLifecycleOwner, this::onPopularCountChanged)
		viewModel.selectedAd.observe(viewLifecycleOwner, this::onAdChanged)
		viewModel.loaded.observe(viewLifecycleOwner, this::onLoadingChanged)
		viewModel.adCount.observe(viewLifecycleOwner, this::bindHeaderText)
		viewModel.selectedIndex.observe(viewLifecycleOwner, this::onCategoryChanged)
	}

	/**
	 * Requires the buyer_protection text to appear inside get_items_delivered. Only its first
	 * occurrence is bolded, because both span bounds come from indexOf.
	 */
	private fun setupBuyerProtection() {
		val stringBuilder = SpannableStringBuilder()


		val beforeText = SpannableString(getString(R.string.get_items_delivered))
		val protection = getString(R.string.buyer_protection)
		beforeText.setSpan(
			StyleSpan(Typeface.BOLD),
			beforeText.indexOf(protection),
			beforeText.indexOf(protection) + protection.length,
			0
		)

		stringBuilder.append(beforeText)
		// Three spaces, with the icon and the click target both on the middle character (1..2).
		// This leaves one plain space on each side of the info icon.
		val afterText = SpannableString("   ")

		val image = ImageSpan(requireContext(), R.drawable.icon_dsd_info)
		afterText.setSpan(image, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		val clickableSpan: ClickableSpan = object : ClickableSpan() {
			override fun onClick(v: View) {
				// The tooltip is built again on every tap and anchored below the tapped text view.
				// Its width ratio is 0.9 and it is tied to the view lifecycle.
				val balloon = Balloon.Builder(requireContext())
					.setArrowSize(10)
					.setArrowOrientation(ArrowOrientation.TOP)
					.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
					.setArrowPosition(0.5f)
					.setCornerRadius(4f)
					.setAlpha(0.9f)
					.setWidthRatio(0.9f)
					.setWidth(Int.MIN_VALUE)
					.setHeight(Int.MIN_VALUE)
					.setPadding(8)
					.setText(getString(R.string.get_free_replacement_message))
					.setTextColor(
						ThemeUtils.resolveThemeAttr(
							requireContext(),
							R.attr.pure_white
						)
					)
					.setTextIsHtml(true)
					.setBackgroundColor(
						ThemeUtils.resolveThemeAttr(
							requireContext(),
							R.attr.black
						)
					)
					.setBalloonAnimation(BalloonAnimation.FADE)
					.setLifecycleOwner(getViewLifecycleOwner())
					.build()
				balloon.showAlignBottom(v, 0, 0)
			}
		}

		afterText.setSpan(clickableSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		stringBuilder.append(afterText)
		mBinding.dsdItemDeliver.text = stringBuilder
		// LinkMovementMethod is what sends taps to the ClickableSpan; without it the info icon
		// would not respond.
		mBinding.dsdItemDeliver.movementMethod = LinkMovementMethod.getInstance()
	}

	/**
	 * Marks Home as the selected tab and wires the other bottom panel buttons to the handlers
	 * below.
	 */
	private fun setupBottomPanel() {

		mBinding.bottomPanel.mainBottomPanelHome.isSelected = true
		mBinding.bottomPanel.mainBottomPanelSearch.isSelected = false
		mBinding.bottomPanel.mainBottomPanelSearch.setOnClickListener { onSearchVerticalClicked(it) }
		mBinding.bottomPanel.mainBottomPanelMyAccount.isSelected = false
		mBinding.bottomPanel.mainBottomPanelMyAccount.setOnClickListener { onMyAccountClicked(it) }
		mBinding.bottomPanel.mainBottomPanelChat.chatIcon.isSelected = false
		mBinding.bottomPanel.mainBottomPanelChat.root.setOnClickListener { onChatClicked(it) }
		mBinding.bottomPanel.mainBottomPanel.findViewById<View>(R.id.btn_post)!!.setOnClickListener { onPostAdClicked(it) }

		val screenWidth: Int = resources.displayMetrics.widthPixels
		// The post-ad cell is one fifth of the screen width; for example, 1080px wide gives 216px.
		mBinding.bottomPanel.mainBottomPanelPostAd.width = screenWidth / 5
	}

	/**
	 * A null or empty list hides the header and the list. Otherwise the last index gets extra
	 * right padding; for example, 5 ads mark position 4 with 16dp.
	 */
	private fun bindRecentlyViewed(ads: List<SimpleAd>?) {
		if (!ads.isNullOrEmpty()) {
			show(mBinding.dsdRecentlyViewRecyclerView)
			show(mBinding.dsdRecentlyView)
			val decoration = mBinding.dsdRecentlyViewRecyclerView.getItemDecorationAt(0) as PaddingItemDecoration
			decoration.setEdgePosition(ads.size - 1)
			decoration.setEdgeRightPadding(SPACE16DP)
			mRecentlyViewAdAdapter.replaceAds(ads)
		} else {
			hide(mBinding.dsdRecentlyViewRecyclerView)
			hide(mBinding.dsdRecentlyView)
		}
	}

	/**
	 * An empty list leaves the adapter as it was and hides nothing, unlike bindRecentlyViewed.
	 */
	private fun bindFeaturedShops(shops: List<SimpleShop>) {
		if (shops.isNotEmpty()) {
			val decoration = mBinding.dsdFsRecyclerView.getItemDecorationAt(0) as PaddingItemDecoration
			decoration.setEdgePosition(shops.size - 1)
			decoration.setEdgeRightPadding(SPACE16DP)
			mFeaturedShopAdapter.setShops(shops)
		}
	}

	/**
	 * The count is reset after use so that replaying the LiveData value does not add the same
	 * sections a second time.
	 */
	private fun onPopularCountChanged(sectionCount: Int) {
		if (sectionCount > 0) {
			addPopularSections(sectionCount)
			viewModel.resetSectionCount()
		}
	}

	private fun onAdChanged(ad: SimpleAd?) {
		if (ad != null) {
			openAdDetailScreen(ad)
		}
	}

	/**
	 * True shows the content, hides the progress bar and clears the flag. False leaves the screen
	 * through onBackPressed. Null is ignored.
	 */
	private fun onLoadingChanged(loading: Boolean?) {
		if (loading == null) {
			return
		}
		if (loading) {
			show(mBinding.parentConstraintLayout)
			hide(mBinding.progressBar)
			viewModel.clearLoaded()
		} else {
			mActivity.onBackPressed()
		}
	}

	/**
	 * The view model formats the ad count into the header text.
	 */
	private fun bindHeaderText(overCount: Int) {
		mBinding.dsdChooseFromOver.text = viewModel.formatOverCount(overCount)
	}

	/**
	 * Any value other than -1 opens results for that category with buy-now on, including null,
	 * which is passed straight to setCategory.
	 */
	private fun onCategoryChanged(categoryId: Int?) {
		// -1 means no category is selected
		if (categoryId != -1) {
			query?.setCategory(categoryId)
			query?.buyNowFilter = java.lang.Boolean.TRUE
			mActivity.showTab(AdPageType.SERP, query)
			// Resetting the index keeps a replay of the same selection from opening the results
			// page again.
			viewModel.resetSelectedIndex()
		}
	}

	/**
	 * Same edge padding rule as bindRecentlyViewed. An empty list leaves the current deals in
	 * place.
	 */
	private fun bindDoDAds(ads: List<SimpleAd>) {
		if (!ads.isNullOrEmpty()) {
			val decoration = mBinding.dsdDodRecyclerView.getItemDecorationAt(0) as PaddingItemDecoration
			decoration.setEdgePosition(ads.size - 1)
			decoration.setEdgeRightPadding(SPACE16DP)
			mDoDAdapter.replaceAds(ads)
		}
	}

	/**
	 * When ChatManager reports the user as unauthorized, a yellow toast is shown and the chat tab
	 * is not opened.
	 */
	private fun onChatClicked(view: View) {
		if (ChatManager.INSTANCE.isUnauthorized()) {
			Toaster(BratatoApplication.appContext, MessageColor.YELLOW).show(R.string.messages_error_conversation_blocked_2)
		} else {
			AnalyticsTracker.trackEvent(
				"DsdLandingFragment",
				"Chat",
				"Header",
				AccountManager.INSTANCE.accountId
			)
			mActivity.selectTab(AdPageType.CHAT)
			AnalyticsTracker.trackScreenChange("DsdLandingFragment", AnalyticsTracker.ScreenName.CHAT)
		}
	}

	private fun onSearchVerticalClicked(view: View) {
		AnalyticsTracker.trackAction("DsdLandingFragment", "Search")
		mActivity.showTab(AdPageType.SEARCH_VERTICAL, query)
	}

	private fun onMyAccountClicked(view: View) {
		AnalyticsTracker.trackEvent(
			"DsdLandingFragment",
			"MyAccount",
			"Header",
			AccountManager.INSTANCE.accountId
		)
		mActivity.selectTab(AdPageType.MY_ACCOUNT)
		AnalyticsTracker.trackScreenChange("DsdLandingFragment", AnalyticsTracker.ScreenName.MY_ACCOUNT)
	}

	/**
	 * Sends the post-ad tap to Adjust, WebEngage (tagged with the page name) and the analytics
	 * tracker, then opens the post-ad tab with the current query.
	 */
	private fun onPostAdClicked(view: View) {
		AdjustTracker(requireContext()).trackEvent(AdjustTracker.AdEvent.AD_POST_TAP)
		val map = WeakHashMap<WebEngageTracker.EventParam, String>()
		map[WebEngageTracker.EventParam.PAGE] = "DSD Landing page"
		WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.POST_AD_CLICK, map)
		AnalyticsTracker.trackEvent(
			"DsdLandingFragment",
			"PostAd",
			"Header",
			AccountManager.INSTANCE.accountId
		)
		mActivity.showTab(AdPageType.POST_AD, query)
	}

	/**
	 * The detail screen gets a one-item list with the start index at 0, so only this ad can be
	 * viewed there.
	 */
	private fun openAdDetailScreen(ad: SimpleAd) {
		val intent = AdDetailActivity.newIntent(
			getContext(),
			listOf(ad),
			0
		)
		startActivity(intent)
	}

	private fun openShopDetailScreen(shop: SimpleShop) {
		val intent = ShopDetailActivity.newIntent(
			getContext(),
			shop
		)
		startActivity(intent)
	}

	/**
	 * Adds sectionCount PopularItemsFragment instances to one container in a single commit, tagged
	 * by index. For example, a count of 3 adds tags "0", "1" and "2".
	 */
	private fun addPopularSections(sectionCount: Int) {
		val manager = childFragmentManager
		val transaction = manager?.beginTransaction()
		if (transaction != null) {
			for (i in 0 until sectionCount) {
				val section = PopularItemsFragment.Companion.newInstance(i)
				transaction.add(R.id.dsdPopularItemSection, section, i.toString())
			}
			transaction.commit()
		}
	}

	/**
	 * The spacing values live in the companion, so all instances share them and each
	 * onActivityCreated overwrites them.
	 */
	companion object {
		// Resolved from the dimension resources in onActivityCreated
		private var SPACE16DP: Int by Delegates.notNull()
		private var SPACE12DP: Int by Delegates.notNull()

		/**
		 * The query is serialized into the arguments bundle and read back in onActivityCreated,
		 * where only its text is used.
		 */
		@JvmStatic
		fun create(query: Query?): DsdLandingFragment {
			val fragment = DsdLandingFragment()
			val args: Bundle =  JsonUtils.toBundle<Any>(query)
			fragment.setArguments(args)
			return fragment
		}
	}
}
