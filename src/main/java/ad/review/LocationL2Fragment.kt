/*
 * Lists the child locations of one location, whose id and name arrive in the arguments, and hands
 * the tapped one to LocationPickerViewModel. The view model is obtained with createViewModelLazy
 * from the store, extras and factory providers built here. Each tap on a row, back or close is
 * tracked under the screen name before it acts.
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
import app.ui.adapters.LocationL2Adapter
import app.ui.binding.LocationL2Binding
import ui.fragment.ObservingFragment

/**
 * The areas of the district chosen on [LocationFragment]: choosing one ends the location picker.
 */
class LocationL2Fragment : ObservingFragment() {

    /**
     * Set only between createView and onDestroyView; binding throws outside that span.
     */
    private var _binding: LocationL2Binding? = null

    private val binding: LocationL2Binding
        get() = _binding!!

    private val viewModel by createViewModelLazy(
        LocationPickerViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityCreationExtrasProvider(null, this),
        ActivityViewModelFactoryProvider(this)
    )

    private val screenName = "LocationL2Fragment-LocationL2"

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?, args: Bundle?): View {
        _binding = LocationL2Binding.inflate(inflater!!, parent, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Missing arguments fall back to id 0 and a null title.
        val locationId = arguments?.getInt(ARG_LOCATION_ID, 0) ?: 0
        binding.titleL2.text = arguments?.getString(ARG_LOCATION_NAME)
        binding.locationL2Recycler.layoutManager = LinearLayoutManager(activity)
        // A tapped row is tracked with the node's name as its label, then passed to setLocationL2.
        binding.locationL2Recycler.adapter = LocationL2Adapter(
            viewModel.getChildLocationRows(locationId),
            object : LocationL2Adapter.LocationL2Listener {
                override fun onLocationSelected(location: LocationTree.LocationNode) {
                    AnalyticsTracker.trackTap(screenName, "Location", location.name, AccountManager.INSTANCE.accountId)
                    viewModel.setLocationL2(location)
                }
            })
        binding.back.setOnClickListener {
            AnalyticsTracker.trackTap(screenName, "Back", null, AccountManager.INSTANCE.accountId)
            activity?.onBackPressed()
        }
        binding.close.setOnClickListener {
            AnalyticsTracker.trackTap(screenName, "Close", null, AccountManager.INSTANCE.accountId)
            // Close does not pop this screen itself; it only sets the view model's loading flag to
            // true.
            viewModel.setLoading(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val ARG_LOCATION_ID = "LocationId"
        private const val ARG_LOCATION_NAME = "LocationName"

        /**
         * The id and name go into the arguments so they survive recreation; onActivityCreated
         * reads them back with the same keys.
         */
        fun newInstance(locationId: Int, locationName: String?): LocationL2Fragment {
            val fragment = LocationL2Fragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_LOCATION_ID, locationId)
                putString(ARG_LOCATION_NAME, locationName)
            }
            return fragment
        }
    }
}
