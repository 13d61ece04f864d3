/*
 * Shows a tree of category rows and returns the tapped category's id to the caller. The launching
 * intent's extras choose the rows from CategoryViewModel: a parent category id takes precedence
 * over an ad type key, and with neither, all categories are listed. CategoryTreeAdapter reports
 * taps and expand toggles back through the listener. A tap finishes with RESULT_OK and the id
 * under CategoryId.
 */
package se.bratato.mvvm.view.activity

import adpost.CategoryViewModel
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.category.CategoryNode
import app.category.CategoryRegistry
import app.ui.adapters.CategoryTreeAdapter
import app.ui.binding.ExpandableCategoryPickerBinding
import com.bikroy.R
import se.bratato.activity.BaseActivity
import se.bratato.api.models.AdType

/**
 * Picks a category from the categories (and their subcategories) below a parent category, or from
 * those that offer an ad type; the chosen category id is returned as "CategoryId".
 */
class ExpandableCategoryPickerActivity : BaseActivity() {

    private lateinit var binding: ExpandableCategoryPickerBinding
    private lateinit var viewModel: CategoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ExpandableCategoryPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)

        // NO_CATEGORY stands for an absent extra. createIntentForAdType never sets this extra, so
        // such launches reach the ad type branch.
        val parentCategoryId = intent.getIntExtra(EXTRA_PARENT_CATEGORY_ID, NO_CATEGORY)
        val adTypeKey = intent.getStringExtra(EXTRA_AD_TYPE_KEY)
        // Without the key, adType stays null and the choice falls through to the full category
        // list.
        val adType = adTypeKey?.let { AdType.getAdType(it) }
        // Order matters: when both extras are present, the parent id wins and the ad type is
        // ignored.
        val rows = when {
            parentCategoryId != NO_CATEGORY -> viewModel.getSubcategoryRows(parentCategoryId)
            adType != null -> viewModel.getRowsForAdType(adType)
            else -> viewModel.getCategoryRows()
        }
        // The registry lookup is null-safe, so an id it doesn't know leaves the title null. The
        // ad-type list and the full list both get the all-categories title.
        binding.expandableTitle.text = if (parentCategoryId != NO_CATEGORY) {
            CategoryRegistry.INSTANCE.getCategoryById(parentCategoryId)?.name
        } else {
            getString(R.string.all_categories)
        }

        binding.expandableCategoryRv.layoutManager = LinearLayoutManager(this)
        // The adapter gets its own mutable copy of the rows rather than the list from the view
        // model.
        binding.expandableCategoryRv.adapter = CategoryTreeAdapter(this, rows.toMutableList(),
            object : CategoryTreeAdapter.CategoryListener {
                override fun onCategoryClicked(category: CategoryNode) {
                    returnCategory(category)
                }

                // Brings the row at the toggled position into view.
                override fun onCategoryExpandToggled(position: Int) {
                    binding.expandableCategoryRv.scrollToPosition(position)
                }
            }, true)
        binding.close.setOnClickListener { finish() }
    }

    /**
     * Only the tapped node's id goes back to the caller.
     */
    private fun returnCategory(category: CategoryNode) {
        val result = Intent()
        result.putExtra(EXTRA_CATEGORY_ID, category.id)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    companion object {
        private const val EXTRA_CATEGORY_ID = "CategoryId"
        private const val EXTRA_PARENT_CATEGORY_ID = "ParentCategoryId"
        private const val EXTRA_AD_TYPE_KEY = "AdTypeKey"
        private const val NO_CATEGORY = -1

        /**
         * Each factory sets exactly one of the two selector extras.
         */
        fun createIntent(context: Context, parentCategoryId: Int): Intent {
            val intent = Intent(context, ExpandableCategoryPickerActivity::class.java)
            intent.putExtra(EXTRA_PARENT_CATEGORY_ID, parentCategoryId)
            return intent
        }

        fun createIntentForAdType(context: Context, adTypeKey: String): Intent {
            val intent = Intent(context, ExpandableCategoryPickerActivity::class.java)
            intent.putExtra(EXTRA_AD_TYPE_KEY, adTypeKey)
            return intent
        }
    }
}
