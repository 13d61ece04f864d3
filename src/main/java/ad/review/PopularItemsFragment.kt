/*
 * Shows one home-page section's ads as a horizontal list with a title and a See all link, using an
 * activity-scoped HomeViewModel. newInstance stores the section index in the arguments.
 * onActivityCreated reads it back, fetches the section from the view model, and then sets the
 * title, the See all click handler and the list, so createView must have set mBinding first. Taps
 * on an ad are logged to both trackers and passed to selectAd. Taps on See all are logged and
 * passed to selectSection.
 */
package ad.review

import account.AccountManager
import account.AppSettings
import adpost.HomeViewModel
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.analytics.WebEngageTracker
import app.binding.hide
import app.binding.show
import app.common.ui.PaddingItemDecoration
import app.ui.adapters.SimpleAdAdapter
import app.ui.binding.FragmentPopularItemsBinding
import com.bikroy.R
import se.bratato.api.models.response.SimpleAd
import ui.fragment.ObservingFragment

class PopularItemsFragment : ObservingFragment() {
    companion object {
        const val SPAN_COUNT = 8

        /**
         * The key must match the one read in onActivityCreated; if it is absent, getInt falls back
         * to 0.
         */
        fun newInstance(sectionIndex: Int): PopularItemsFragment {
            return PopularItemsFragment().apply {
                arguments = Bundle().apply {
                    putInt("sectionIndexExtra", sectionIndex)
                }
            }
        }

        private fun PopularItemsFragment.getViewModel(): HomeViewModel {
            return viewModel.value
        }

        /**
         * Logs the given value as the tap label and selects the section with that value; it
         * receives whatever setupSeeAllListener was given.
         */
        private fun onSeeAllClicked(sectionIndex: Int, fragment: PopularItemsFragment, view: View) {
            AnalyticsTracker.trackTap(
                "DsdLandingFragment", 
                "PopularSeeAll", 
                sectionIndex.toString(), 
                AccountManager.INSTANCE.accountId
            )
            fragment.getViewModel().selectSection(sectionIndex)
        }
    }
    
    private lateinit var mBinding: FragmentPopularItemsBinding
    /**
     * Shares the activity's HomeViewModel instance with the other fragments of that activity.
     */
    private val viewModel = createViewModelLazy(
        HomeViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityCreationExtrasProvider(null, this),
        ActivityViewModelFactoryProvider(this)
    )

    private fun setupSeeAllListener(sectionIndex: Int) {
        mBinding.seeAll.setOnClickListener { view -> 
            onSeeAllClicked(sectionIndex, this, view) 
        }
    }

    private fun setupPopularItems(ads: List<SimpleAd>) {
        val androidContext = requireContext()
        val onItemClickListener = object : SimpleAdAdapter.OnAdClickListener {
            override fun onAdClick(position: Int, simpleAd: SimpleAd) {
                // Position is zero-based, so the logged label is one-based: the first ad logs "1".
                AnalyticsTracker.trackTap(
                    "DsdLandingFragment", 
                    "PopularAd", 
                    "${position + 1}", 
                    simpleAd.id
                )
                WebEngageTracker.trackAdEvent(
                    WebEngageTracker.AnalyticsEvent.DSD_POPULAR_ITEM_CLICK, 
                    0, 
                    0, 
                    simpleAd
                )
                // Logging happens before the selection reaches the model.
                getViewModel().selectAd(simpleAd)
            }
        }
        // Copies ads into a mutable list for the adapter.
        val adapter = SimpleAdAdapter(androidContext, ads.toMutableList(), onItemClickListener)
        mBinding.popularItems.adapter = adapter
        mBinding.popularItems.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val paddingMiddle = resources.getDimension(R.dimen.gap_12).toInt()
        val paddingItemDecoration = PaddingItemDecoration(paddingMiddle)
        // Last index of the list, for example 5 ads give 4; an empty list gives -1.
        paddingItemDecoration.setEdgePosition(ads.size - 1)
        paddingItemDecoration.setEdgeRightPadding(resources.getDimension(R.dimen.gap_16).toInt())
        mBinding.popularItems.addItemDecoration(paddingItemDecoration)
    }

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?, args: Bundle?): View {
        // Inflated without a parent, so the root gets no layout params from a container.
        mBinding = FragmentPopularItemsBinding.inflate(inflater!!)
        return mBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if arguments are null; a missing key yields 0.
        val sectionIndex = arguments?.getInt("sectionIndexExtra")!!
        val mobileSection = getViewModel().getSection(sectionIndex)
        val mobileAds = mobileSection.ads
        // First ad's category id, or -1 when the section has no ads; used for the See all title
        // and the click handler.
        val category: Int? = if (mobileAds.isNotEmpty()) mobileAds[0].category.id else -1
        
        // In the default language the plain label and the See all button are shown. Otherwise the
        // view model builds the title, See all is hidden, and LinkMovementMethod makes links in
        // the built title tappable.
        if (AppSettings.currentLocale().language == AppSettings.defaultLanguage()) {
            mBinding.title.text = mobileSection.label
            mBinding.seeAll.show()
        } else {
            mBinding.title.text = getViewModel().buildSeeAllTitle(mobileSection.label, category)
            mBinding.seeAll.hide()
            mBinding.title.movementMethod = LinkMovementMethod.getInstance()
        }
        // Set in both branches, even when See all is hidden.
        setupSeeAllListener(category!!)
        setupPopularItems(mobileAds)
    }
}
