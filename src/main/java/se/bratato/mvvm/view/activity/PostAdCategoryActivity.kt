/*
 * Lets the user choose a category and ad type for a new ad, then sends them on to the location
 * screen or straight to the ad edit screen. The view model loads popular categories into the
 * shared `categories` list, which the grid adapter renders. Taps on grid items or ad-type rows
 * launch one of several picker screens. Each picker's result sets `categoryId`, and sometimes
 * `selectedAdTypeKey`, and `openLocationScreen` reads both fields. When the location screen
 * returns RESULT_OK, this activity finishes.
 */
package se.bratato.mvvm.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.analytics.Analytics2
import app.analytics.AdTrackingUtils
import app.analytics.AdjustTracker
import app.analytics.AnalyticsTracker
import app.analytics.WebEngageTracker
import app.binding.setThrottledClickListener
import app.binding.hide
import app.binding.show
import app.category.CategoryNode
import app.category.CategoryRegistry
import app.common.ui.GridSpacingItemDecoration
import app.dialogs.PostingAllowanceScreen
import app.dialogs.PostingRulesDialog
import app.ui.adapters.PopularCategoryAdapter
import app.ui.binding.PostAdCategoryBinding
import account.AccountManager
import adpost.PopularCategoriesViewModel
import com.bikroy.R
import se.bratato.BratatoApplication
import se.bratato.activity.BaseActivity
import se.bratato.activity.postedit.PostEditAdActivity
import se.bratato.api.models.AdType
import java.util.ArrayList
import java.util.EnumMap

class PostAdCategoryActivity : BaseActivity() {
    private lateinit var binding: PostAdCategoryBinding

    /**
     * Null until a category is chosen. It must be set before every `openLocationScreen` call,
     * because that method dereferences it with `!!`.
     */
    private var categoryId: Int? = null
    /**
     * Starts as the for-sale key and is passed to both the location and edit screens. The property
     * flow sets it to null, and the property type screen's result then replaces it.
     */
    private var selectedAdTypeKey = AdType.FOR_SALE.key
    private lateinit var popularCategoryAdapter: PopularCategoryAdapter
    /**
     * The adapter is given this same list instance. `updatePopularCategories` refills it in place,
     * so reassigning it would leave the adapter showing a stale list.
     */
    private val categories: MutableList<CategoryNode> = ArrayList()
    private lateinit var viewModel: PopularCategoriesViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PostAdCategoryBinding.inflate(layoutInflater);
        setContentView(binding.root);
        setTitle(R.string.intro_post_ad)
        binding.toolbar.toolbar.setTitleTextAppearance(this, R.style.toolbar_title_medium)
        viewModel = ViewModelProvider(this)[PopularCategoriesViewModel::class.java]
        // This must run before `observeCategories`, because the observer's callback uses the
        // lateinit adapter created here.
        setupCategoryList()
        // Set welcome text
        binding.welcome.text = "${getString(R.string.welcome)} ${AccountManager.INSTANCE.profile?.name}!"

        // Handle toggle click
        binding.lookForSomething.setOnClickListener {
            // The visibility of `propertyToRent` serves as the expanded/collapsed state for both
            // ad-type rows. Both rows are shown or hidden together, and the arrow icon flips to
            // match.
            if (binding.propertyToRent.getVisibility() == View.VISIBLE) {
                binding.propertyToRent.hide()
                binding.somethingToBuy.hide()
                binding.lookForSomething.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.icon_arrow_down_light_grey, 0
                )
            } else {
                binding.propertyToRent.show()
                binding.somethingToBuy.show()
                binding.lookForSomething.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.icon_arrow_up_light_grey, 0
                )
            }
        }

        // Bind UI clicks
        bindClickListeners()

        // The observer is tied to this activity's lifecycle, so list updates are only delivered
        // while the screen is active.
        observeCategories()
        fetchCategories()

        // Log analytics
        val analyticsData = EnumMap<WebEngageTracker.EventParam, String?>(WebEngageTracker.EventParam::class.java)
        analyticsData[WebEngageTracker.EventParam.LANGUAGE] = AdTrackingUtils.marketCode()
        analyticsData[WebEngageTracker.EventParam.USERID] = AccountManager.INSTANCE.accountId
        WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.CATEGORY_SELECTION_PAGE, analyticsData)
        var adjustTracker: AdjustTracker = AdjustTracker(BratatoApplication.appContext)
        adjustTracker.trackEvent(AdjustTracker.AdEvent.AD_POST_CATEGORY_SELECTION)
        Analytics2.logEvent("post_ad_screen", Bundle())

        // -1 means no category was passed. If `createIntentForCategory` supplied, say, 5, then
        // `categoryId` becomes 5 and the location screen opens at once with the default for-sale
        // key.
        var catId: Int = intent.getIntExtra("CategoryId", -1)

        if (catId != -1) {
            categoryId = catId
            openLocationScreen()
        }
    }

    /**
     * Each ad-type row logs a tap and then hands its key to `selectAdType`. The "other category"
     * row uses the for-sale key.
     */
    private fun bindClickListeners() {
        binding.postingAllowance.setThrottledClickListener (block = {
            showDialog(PostingAllowanceScreen.newInstance())
        })
        binding.postingRule.setThrottledClickListener (block = {
                showDialog(PostingRulesDialog())
        })
        binding.sellInOtherCategory.setThrottledClickListener(block = {
            AnalyticsTracker.trackTap(
                "PostAdV2Category", "Category",
                "Others", AccountManager.INSTANCE.accountId
            )
            selectAdType(AdType.FOR_SALE.key)
        })
        binding.propertyToRent.setThrottledClickListener(block = {
            AnalyticsTracker.trackTap(
                "PostAdV2Category", "Category", "ToRent",
                AccountManager.INSTANCE.accountId
            )
            selectAdType(AdType.TO_RENT.key)
        })
        binding.somethingToBuy.setThrottledClickListener(block = {
            AnalyticsTracker.trackTap(
                "PostAdV2Category", "Category", "ToBuy",
                AccountManager.INSTANCE.accountId
            )
            selectAdType(AdType.TO_BUY.key)
        })
    }

    private fun fetchCategories() {
        viewModel.loadPopularCategories()
    }

    private fun observeCategories() {
        viewModel.getCategoriesLive().observe(this) { aBoolean ->
            updatePopularCategories(
                aBoolean
            )
        }
    }

    /**
     * A null or empty list is ignored, so the current grid contents stay. The base URL is set
     * before `notifyDataSetChanged` so that rebound rows use it.
     */
    private fun updatePopularCategories(aBoolean: List<CategoryNode>?) {
        if (aBoolean != null && aBoolean.isNotEmpty()) {
            popularCategoryAdapter.setBaseUrl(viewModel.assetBaseUrl)
            categories.clear()
            categories.addAll(aBoolean)
            popularCategoryAdapter.notifyDataSetChanged()
        }
    }


    private fun setupCategoryList() {
        // Three columns; the spacing decoration below also uses a span count of 3.
        val layoutManager = GridLayoutManager(getActivity(), 3)
        binding.rvPopularCategory.setLayoutManager(layoutManager)

        popularCategoryAdapter = PopularCategoryAdapter(categories,
            object : PopularCategoryAdapter.CategoryClickListener {
                // Every tap first resets the key to for-sale. Leaf categories with `isFormViewTwo`
                // go to the location screen, and other leaves go straight to the edit screen. The
                // property parent goes through the property type picker, and the job shortcut id
                // opens the expandable picker. Any other parent opens the category selection
                // screen.
                override fun onCategorySelected(category: CategoryNode) {
                    selectedAdTypeKey = AdType.FOR_SALE.key
                    if (category.isLeaf) {
                        if (category.isFormViewTwo) {
                            categoryId = category.id
                            openLocationScreen()
                            AnalyticsTracker.trackTap(
                                "PostAdV2Category", "L2Category",
                                "L2CategoryID", category.id.toString()
                            )
                        } else {
                            startActivity(
                                PostEditAdActivity.createIntent(
                                    getActivity(),
                                    category.id!!,
                                    selectedAdTypeKey
                                )
                            )
                        }
                    } else if (category.id == resources.getInteger(R.integer.category_id_property)) {
                        // This stays null until `adTypeLauncher` receives the key chosen on the
                        // property type screen.
                        selectedAdTypeKey = null
                        adTypeLauncher.launch(
                            PropertyTypeSelectionComposeActivity.createIntent(
                                this@PostAdCategoryActivity,
                                category.id!!
                            )
                        )
                        AnalyticsTracker.trackEvent(
                            "PostAdV2Category", "L1Category",
                            "l1_category_id", category.id.toString()
                        )
                    } else if (category.id != null && category.id == resources.getInteger(R.integer.filter_shortcut_job_v2)) {
                        openExpandableCategoryPicker(category.id!!)
                    } else {
                        openCategorySelection(category.id!!)
                    }
                }
            })

        binding.rvPopularCategory.setAdapter(popularCategoryAdapter)

        // The dimension is converted to whole pixels, and any fractional part is dropped.
        val spacing = resources.getDimension(R.dimen.gap_8).toInt()
        binding.rvPopularCategory.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                spacing,
                true,
                0
            )
        )
    }

    /**
     * `openingScreen` is passed through to the location screen. It is null by default, and
     * property-related paths pass the "where to be listed" string.
     */
    private fun openLocationScreen(openingScreen: String? = null) {
        locationLauncher.launch(
            PostAdLocationActivity.createIntent(
                this,
                selectedAdTypeKey,
                categoryId!!,
                openingScreen
            )
        )
    }

    /**
     * Like the other launchers, this one is registered in a property initializer, which runs
     * during construction. The Activity Result API requires registration before the activity is
     * started. Any result other than RESULT_OK leaves this screen open so the user can pick again.
     */
    private val locationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                finish()
            }
        }

    private val adTypeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                // The result carries both the category and the ad type. Both are then used to open
                // the location screen with the "where to be listed" heading.
                val intent = activityResult.data
                // If the returned intent lacks the extra, `categoryId` becomes 0. If there is no
                // returned intent at all, it becomes null.
                categoryId = intent?.getIntExtra("CategoryId", 0)
                selectedAdTypeKey = intent?.getStringExtra("AdTypeKey")
                AnalyticsTracker.trackTap(
                    "PostAdV2Category", "L2Category", "L2CategoryID",
                    categoryId.toString()
                )
                openLocationScreen(getString(R.string.where_ad_to_be_listed))
            }
        }

    private fun openCategorySelection(parentCategoryId: Int) {
        categorySelectionLauncher.launch(
            PostAdCategorySelectionComposeActivity.createIntent(
                this, parentCategoryId,
                viewModel.assetBaseUrl
            )
        )
    }


    private fun openExpandableCategoryPicker(parentCategoryId: Int) {
        categoryPickerLauncher.launch(
            ExpandableCategoryPickerActivity.Companion.createIntent(this, parentCategoryId)
        )
    }

    /**
     * The key is stored before launching because `categoryPickerLauncher` reads it when the result
     * arrives.
     */
    private fun selectAdType(adTypeKey: String) {
        selectedAdTypeKey = adTypeKey
        categoryPickerLauncher.launch(
            ExpandableCategoryPickerActivity.Companion.createIntentForAdType(this, adTypeKey)
        )
    }
    /**
     * A location screen is opened only for the for-sale key combined with a form-view-two
     * category; every other combination goes straight to the edit screen. For example, the to-rent
     * key always reaches the edit screen, whatever the category.
     */
    private val categoryPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                val intent = activityResult.data
                categoryId = intent?.getIntExtra("CategoryId", 0)
                // The returned id is looked up in the category registry so its form flag and
                // parent can be checked.
                val selectedCategory = CategoryRegistry.INSTANCE.getCategoryById(categoryId)
                val parentCategory = selectedCategory.parent
                if (selectedAdTypeKey == AdType.FOR_SALE.key &&
                    selectedCategory.isFormViewTwo
                ) {
                    // A category whose parent is the property category gets the "where to be
                    // listed" heading. Categories with no parent, or any other parent, open the
                    // location screen without it.
                    if (parentCategory != null) {
                        val id_property_category = resources.getInteger(R.integer.category_id_property)
                        if (parentCategory.id != null && parentCategory.id!! == id_property_category) {
                            openLocationScreen(getString(R.string.where_ad_to_be_listed))
                        } else {
                            openLocationScreen()
                        }
                    } else {
                        openLocationScreen()
                    }
                    AnalyticsTracker.trackTap(
                        "PostAdV2Category", "L2Category",
                        "L2CategoryID", selectedCategory.id.toString()
                    )
                } else {
                    startActivity(PostEditAdActivity.createIntent(getActivity(), categoryId!!, selectedAdTypeKey))
                }
            }
        }

    private val categorySelectionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                val intent = activityResult.data
                // The key used here is whatever the grid tap set, which is always the for-sale key
                // on this path.
                categoryId = intent?.getIntExtra("CategoryId", 0)
                openLocationScreen()
            }
        }

    /**
     * `createIntent` opens the screen with no preset. `createIntentForCategory` adds the
     * "CategoryId" extra that `onCreate` reads to skip straight to the location screen.
     */
    companion object {
        @JvmStatic
        fun createIntent(context: Context?): Intent {
            return Intent(context, PostAdCategoryActivity::class.java)
        }

        @JvmStatic
        fun createIntentForCategory(context: Context?, categoryId: Int): Intent {
            val intent = Intent(context, PostAdCategoryActivity::class.java)
            intent.putExtra("CategoryId", categoryId)
            return intent
        }
    }
}
