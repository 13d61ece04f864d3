/*
 * Shows a list of root locations taken from an activity-scoped LocationPickerViewModel and passes
 * picks and the close tap back to that model. createView inflates the binding, and
 * onActivityCreated then fills the list and wires the close button, so it must run after
 * createView. Selecting a row calls setLocationL1 with that node. Close logs a tap and calls
 * setLoading(true).
 */
package ad.review

import account.AccountManager
import adpost.LocationPickerViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.location.LocationTree
import app.ui.adapters.LocationL1Adapter
import app.ui.binding.FragmentLocationL1Binding
import ui.fragment.ObservingFragment

class LocationFragment : ObservingFragment() {
    companion object {
        const val SPAN_COUNT = 8
        
        fun newInstance(): LocationFragment = LocationFragment()
        
        /**
         * Resolves the lazy view model on first use; because it lives in the activity's store,
         * other fragments of that activity get the same instance.
         */
        private fun LocationFragment.viewModel(): LocationPickerViewModel {
            return viewModel.value
        }
        
        /**
         * Logs the tap under this fragment's screen name and the current account id before
         * updating the model.
         */
        private fun onCloseClicked(fragment: LocationFragment, view: View) {
            AnalyticsTracker.trackTap(fragment.screenName, "Close", null, 
                AccountManager.INSTANCE.accountId)
            fragment.viewModel().setLoading(true)
        }
    }

    private var _binding: FragmentLocationL1Binding? = null

    /**
     * Throws if read before createView sets _binding.
     */
    private val binding: FragmentLocationL1Binding
        get() = _binding!!

    /**
     * Store, extras and factory all come from the host activity, so the model outlives this
     * fragment's view.
     */
    private val viewModel = createViewModelLazy(
        LocationPickerViewModel::class, 
        ActivityViewModelStoreProvider(this), 
        ActivityCreationExtrasProvider(null, this), 
        ActivityViewModelFactoryProvider(this)
    )

    /**
     * Screen name sent with the Close tap event.
     */
    private val screenName = "LocationL1Fragment-LocationL1"

    private fun setupList() {
        val rowItems = viewModel().rootLocationRows
        binding.locationL1Rv.layoutManager = LinearLayoutManager(activity)
        // The adapter reports the tapped node, which goes straight to the shared model.
        binding.locationL1Rv.adapter = LocationL1Adapter(rowItems, object : LocationL1Adapter.LocationL1Listener {
            override fun onLocationSelected(locationNode: LocationTree.LocationNode) {
                viewModel().setLocationL1(locationNode)
            }
        })
    }

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?, args: Bundle?): View {
        // Inflated against parent for layout params but not attached to it.
        _binding = FragmentLocationL1Binding.inflate(inflater!!, parent, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs the binding from createView and the model's rootLocationRows.
        setupList()
        binding.close.setOnClickListener { view -> 
            onCloseClicked(this@LocationFragment, view) 
        }
    }
}
