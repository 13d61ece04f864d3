/*
 * Lists saved searches and switches every row between a browse layout and an edit layout.
 * setSavedSearches and setEditMode both rebind all rows, and bind picks the layout from the
 * current editMode, so a mode change also reaches rows already on screen. Row actions go out
 * through SavedSearchListener: open in browse mode, and delete or e-mail toggle in edit mode.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SavedSearchItemBinding
import se.bratato.api.models.response.SaveSearchResponse
import app.common.ui.ViewUtils

class SavedSearchAdapter(private val saveSearchedListener: SavedSearchListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var mBinding: SavedSearchItemBinding

    private val savedSearches: MutableList<SaveSearchResponse> = mutableListOf()

    /**
     * Read in bind at each rebind; it stays false until setEditMode(true).
     */
    private var editMode = false

    fun setSavedSearches(savedSearches: List<SaveSearchResponse>) {
        this.savedSearches.clear()
        this.savedSearches.addAll(savedSearches)
        notifyDataSetChanged()
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun getItemCount() = savedSearches.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SavedSearchViewHolder).bind(savedSearches[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mBinding = SavedSearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SavedSearchViewHolder(mBinding)
    }

    inner class SavedSearchViewHolder(itemViewBinding: SavedSearchItemBinding)
        : RecyclerView.ViewHolder(itemViewBinding.root) {
        private val binding = itemViewBinding

        fun bind(saveSearch: SaveSearchResponse) {
            binding.titleText.text = saveSearch.title
            binding.descriptionText.text = saveSearch.description
            // Rows are recycled, so each branch sets every visibility it relies on. The root click
            // is cleared here; otherwise a row last bound in browse mode would still open the
            // search.
            if (editMode) {
                ViewUtils.setVisibility(View.VISIBLE, binding.container, binding.emailToggle, binding.deleteIcon)
                binding.openIcon.visibility = View.GONE
                binding.emailToggle.isChecked = saveSearch.emailNotification
                binding.container.setOnClickListener {
                    saveSearchedListener.onDelete(saveSearch.id)
                }
                binding.emailToggle.setOnClickListener {
                    // Sends the toggle's checked state as read when the click is handled, not the
                    // value loaded from emailNotification.
                    saveSearchedListener.onNotificationToggled(saveSearch.id, binding.emailToggle.isChecked)
                }
                binding.root.setOnClickListener(null)
            } else {
                ViewUtils.setVisibility(View.GONE,binding.deleteIcon, binding.emailToggle)
                // INVISIBLE keeps the container's space in the row. Hidden views take no taps, so
                // their edit-mode listeners are left in place.
                binding.container.visibility = View.INVISIBLE
                binding.openIcon.visibility = View.VISIBLE
                binding.root.setOnClickListener {
                    saveSearchedListener.onOpen(saveSearch)
                }
            }
        }
    }

    interface SavedSearchListener {
        fun onDelete(id: String)
        fun onOpen(saveSearch: SaveSearchResponse)
        fun onNotificationToggled(id: String, enabled: Boolean)
    }
}
