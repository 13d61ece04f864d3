/*
 * Drop-down popup, anchored below a base view, that offers shop and category suggestions for a
 * search query. Callers pass typed text to onQueryChanged. From three characters up, a fetch
 * starts after a 700 ms wait, and any newer query cancels it. Results go to the adapter. Picking
 * an item, or tapping the input text, dismisses the popup and reports to the listener. The init
 * block builds the window, matches its width to the base view and sets the minimum height to half
 * the screen height.
 */
package app.valmemex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.adapters.SuggestionAdapter
import app.ui.binding.SearchPopupWindowBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.bratato.activity.main.VerticalSearchFragment
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.mvvm.model.shoppopup.ShopPopupSuggestions
import kotlin.properties.Delegates

class ShopSuggestionsPopup(private val context: Context,
                           private val popupBaseView: View,
                           private val categoryId: Int?,
                           private val mPopupListener: VerticalSearchFragment.SuggestionListener) {
    /**
     * The pending delayed fetch. It is replaced whenever a query of three or more characters
     * arrives.
     */
    private var suggestionsJob: Job? = null

    private val binding: SearchPopupWindowBinding
    private val popupWindow: PopupWindow
    private val suggestionsAdapter: SuggestionAdapter

    /**
     * Set in init to half the screen height. Delegates.notNull would throw if it were read
     * earlier.
     */
    private var mMinHeight: Int by Delegates.notNull()

    private fun onItemSelected(item: Any) {
        // Closes popup
        popupWindow.dismiss()
        mPopupListener.onSuggestionSelected(item)
    }

    /**
     * Only shows the popup when it is hidden, so repeated calls do not re-anchor it.
     */
    fun show() {
        if (!popupWindow.isShowing) {
            popupWindow.showAsDropDown(popupBaseView, 0, 0)
        }
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    val isShowing: Boolean
        get() = popupWindow.isShowing

    /**
     * The value is clamped to at least mMinHeight. On a 2000 px tall screen the minimum is 1000,
     * so 600 gives 1000 and 1400 stays 1400.
     */
    fun setMaxHeight(minHeight: Int) {
        binding.constrainParent.setMaxHeightInPx(if (minHeight < mMinHeight) mMinHeight else minHeight)
    }

    private fun onSearchClick(v: View) {
        // Closes popup
        popupWindow.dismiss()
        mPopupListener.onSearchSubmitted(binding.searchPopupInputText.text.toString())
    }

    /**
     * Shorter queries only update the text field and the adapter's query.
     */
    fun onQueryChanged(query: String) {
        binding.searchPopupInputText.setText(query)
        suggestionsAdapter.setQuery(query)
        // No need to fetch when there are less than 3 characters
        if (query.length >= 3) {
            suggestionsJob?.cancel()

            // Waits before fetching so that a newer query cancels this one
            suggestionsJob = GlobalScope.launch(Dispatchers.Default) {
                delay(700L)
                fetchSuggestions(query)
            }
        }
    }

    private fun fetchSuggestions(query: String) {
        // categoryId may be null. Responses are handed to applySuggestions, and errors go to
        // SuggestionsErrorHandler.
        ApiWrapper.getShopSuggestions(query, categoryId).subscribe({ response ->
            applySuggestions(
                response
            )
        }, SuggestionsErrorHandler())
    }

    /**
     * Shop and category suggestions are passed to the adapter as two separate lists.
     */
    private fun applySuggestions(suggestions: ShopPopupSuggestions) {
        suggestionsAdapter.updateSuggestions(
            suggestions.suggestions.shopSuggestions,
            suggestions.suggestions.categorySuggestions
        )
    }

    class SuggestionsErrorHandler : ErrorHandler()

    /**
     * Lets the adapter report its content height. The listener created here only toggles the
     * divider.
     */
    interface OnHeightChangedListener {
        fun onHeightChanged(newHeight: Int)
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = SearchPopupWindowBinding.inflate(inflater)

        popupWindow = PopupWindow(
            binding.root,
            popupBaseView.width, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        suggestionsAdapter = SuggestionAdapter(context, object : OnHeightChangedListener {
            override fun onHeightChanged(newHeight: Int) {
                // The divider shows only while the suggestion list has a positive height.
                binding.searchPopupDivider.visibility = if (newHeight > 0) View.VISIBLE else View.GONE
            }
        })

        binding.searchPopupRecyclerView.adapter = suggestionsAdapter
        suggestionsAdapter.setListener { onItemSelected(it) }
        // Tapping the input text submits its current text as a full search.
        binding.searchPopupInputText.setOnClickListener { onSearchClick(it) }

        // Initialise default minimum height
        mMinHeight = context.resources.displayMetrics.heightPixels / 2
    }
}
