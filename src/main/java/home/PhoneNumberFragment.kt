/*
 * Shows the account's phone numbers in a list, with a bottom tab panel that asks the main activity
 * to switch tabs. Loading fetches the account and then reads the numbers the account manager
 * holds. Tapping a number asks for confirmation, deletes it on the server and, on success, loads
 * the list again. A progress bar shows during each request and hides when the list is shown or an
 * error code arrives. Request callbacks reach views only through the nullable binding, which is
 * cleared when the view is destroyed.
 */
package home

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import account.AccountManager
import app.adapters.PhoneNumberAdapter
import app.analytics.AnalyticsTracker
import app.search.AdPageType
import app.ui.binding.PhoneNumbersBinding
import com.bikroy.R
import se.bratato.activity.main.MainActivity
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.response.PhoneNumber
import ui.fragment.ObservingFragment

/**
 * My account's phone numbers: the verified numbers of the account, each of which can be removed.
 */
class PhoneNumberFragment : ObservingFragment() {

    private var binding: PhoneNumbersBinding? = null
    /**
     * The adapter belongs to the fragment rather than the view, so it outlives view recreation and
     * is attached again in createView.
     */
    private val adapter = PhoneNumberAdapter()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = PhoneNumbersBinding.inflate(inflater, container, false)
        binding = b
        b.phoneNumberRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.phoneNumberRecyclerView.adapter = adapter
        // The click value is cast to String, so the adapter must report numbers as strings.
        adapter.onNumberClick = { number -> confirmDelete(number as String) }
        b.backButton.setOnClickListener { mainActivity()?.selectTab(AdPageType.MY_ACCOUNT) }
        setupBottomPanel(b)
        loadPhoneNumbers()
        return b.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackPageView("PhoneNumbers")
    }

    /**
     * Returns null when the host is not MainActivity; then every tab click and the back button do
     * nothing.
     */
    private fun mainActivity(): MainActivity? = activity as? MainActivity

    private fun setupBottomPanel(b: PhoneNumbersBinding) {
        val panel = b.phoneNumbersBottomPanel
        panel.mainBottomPanelMyAccount.isSelected = true
        // Home and search both go to the results tab.
        panel.mainBottomPanelHome.setOnClickListener { mainActivity()?.selectTab(AdPageType.SERP) }
        panel.mainBottomPanelSearch.setOnClickListener { mainActivity()?.selectTab(AdPageType.SERP) }
        panel.mainBottomPanelPostAd.setOnClickListener { mainActivity()?.selectTab(AdPageType.POST_AD) }
        panel.mainBottomPanelChat.root.setOnClickListener { mainActivity()?.selectTab(AdPageType.CHAT) }
        panel.mainBottomPanelMyAccount.setOnClickListener { mainActivity()?.selectTab(AdPageType.MY_ACCOUNT) }
    }

    private fun loadPhoneNumbers() {
        binding?.loadingProgress?.visibility = View.VISIBLE
        AccountManager.INSTANCE.fetchAccount().subscribe({
            // the fetched account's numbers are stored by the account manager
            @Suppress("UNCHECKED_CAST")
            showPhoneNumbers(AccountManager.INSTANCE.recentPhoneNumbers as List<PhoneNumber>)
        }, object : ErrorHandler() {
            override fun onCode(code: Int) {
                super.onCode(code)
                binding?.loadingProgress?.visibility = View.GONE
            }
        })
    }

    private fun showPhoneNumbers(numbers: List<PhoneNumber>) {
        // A response that arrives after the view is gone is dropped here.
        val b = binding ?: return
        b.loadingProgress.visibility = View.GONE
        adapter.showVerifiedNumbers(numbers)
        // Emptiness is judged from the adapter's count after it takes the numbers, not from the
        // size of the list passed in.
        val empty = adapter.itemCount == 0
        b.emptyPhoneNumbersView.visibility = if (empty) View.VISIBLE else View.GONE
        b.phoneNumberRecyclerView.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun confirmDelete(number: String) {
        AlertDialog.Builder(requireContext())
            .setMessage(number)
            .setPositiveButton(android.R.string.ok) { _, _ -> deletePhoneNumber(number) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun deletePhoneNumber(number: String) {
        AnalyticsTracker.trackTap("PhoneNumbers", "Delete")
        binding?.loadingProgress?.visibility = View.VISIBLE
        // Success does not hide the progress bar; the reload it starts keeps the bar shown until
        // the new list or an error arrives.
        ApiWrapper.deleteAccountPhoneNumber(number).subscribe({ loadPhoneNumbers() }, object : ErrorHandler() {
            override fun onCode(code: Int) {
                super.onCode(code)
                binding?.loadingProgress?.visibility = View.GONE
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): PhoneNumberFragment = PhoneNumberFragment()
    }
}
