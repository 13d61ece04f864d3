/*
 * Shows location rows mixed with title rows, with each row's isTitle flag choosing a heading
 * layout or a tappable location layout. Tapping a location's label passes its LocationNode to the
 * LocationL1Listener, while titles react to nothing.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.location.LocationTree
import app.ui.binding.ListItemLocationL1Binding
import app.ui.binding.ListItemLocationL1TitleBinding
import se.bratato.mvvm.model.LocationRow

class LocationL1Adapter(
    private val rows: List<LocationRow>,
    private val itemListener: LocationL1Listener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface LocationL1Listener {
        fun onLocationSelected(location: LocationTree.LocationNode)
    }

    private fun onItemClick(adapter: LocationL1Adapter, row: LocationRow, view: View) {
        // Only location rows get this listener, and those are expected to carry a location; a
        // title row's location is never read here.
        adapter.itemListener.onLocationSelected(row.location!!)
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    /**
     * The type returned here picks the layout in onCreateViewHolder, and onBindViewHolder casts
     * the holder by the same isTitle flag, so both must agree.
     */
    override fun getItemViewType(position: Int): Int {
        return if (rows[position].isTitle) {
            TYPE_TITLE
        } else {
            TYPE_LOCATION
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (row.isTitle) {
            val titleViewHolder = holder as TitleViewHolder
            titleViewHolder.title.text = row.title
        } else {
            val locationViewHolder = holder as LocationViewHolder
            locationViewHolder.label.text = row.location?.name
            // The listener goes on the label rather than the whole row and is set again on every
            // bind, so it always refers to the row now at this position.
            locationViewHolder.label.setOnClickListener { view -> onItemClick(this, row, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_TITLE) {
            val binding = ListItemLocationL1TitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TitleViewHolder(binding)
        } else {
            val binding = ListItemLocationL1Binding.inflate(LayoutInflater.from(parent.context), parent, false)
            LocationViewHolder(binding)
        }
    }

    class LocationViewHolder(itemBinding: ListItemLocationL1Binding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val label = itemBinding.locationL1Name
    }

    class TitleViewHolder(itemBinding: ListItemLocationL1TitleBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val title = itemBinding.title
    }

    companion object {
        private const val TYPE_TITLE = 1
        private const val TYPE_LOCATION = 2
    }
}
