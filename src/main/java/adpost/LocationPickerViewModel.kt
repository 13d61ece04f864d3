/*
 * Builds the rows for a two-level location picker from the shared location tree and holds the
 * chosen level-one and level-two nodes as LiveData. The root rows are a districts header followed
 * by the active top-level nodes. The child rows for one top-level id are a popular-areas block
 * and, when more children remain, an A-to-Z block. Selections are sent with postValue, so the
 * setters can be called from any thread, and screens observe them through the two LiveData
 * getters.
 */
package adpost

import androidx.lifecycle.MutableLiveData
import com.bikroy.R
import app.location.LocationRepository
import app.location.LocationTree
import se.bratato.BratatoApplication
import se.bratato.mvvm.model.LocationRow

class LocationPickerViewModel : BaseViewModel() {

    private val selectedLocationL1 = MutableLiveData<LocationTree.LocationNode>()
    private val selectedLocationL2 = MutableLiveData<LocationTree.LocationNode>()
    val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * The reference is taken once when the view model is built, so both row builders walk the same
     * tree.
     */
    private val rootLocation: LocationTree.LocationNode = LocationRepository.INSTANCE.root

    fun setLoading(isLoading : Boolean){
        loadingLiveData.postValue(isLoading)
    }

    /**
     * The list is rebuilt on every read. The header row has a null node and the true flag.
     * Deactivated nodes are skipped, so if no child is active the list holds only the header.
     */
    val rootLocationRows : List<LocationRow> get() {
        val children = rootLocation.children
        val rows: MutableList<LocationRow> = ArrayList<LocationRow>()
        rows.add(
            LocationRow(null, true, BratatoApplication.appContext.getString(R.string.districts))
        )
        for (node in children) {
            if (!node.isDeactivated) rows.add(LocationRow(node))
        }

        return rows
    }

    fun getLocationL1LiveData() : MutableLiveData<LocationTree.LocationNode> {return selectedLocationL1}

    /**
     * compareValues ranks a null name below any non-null name, so nodes with a null name sort to
     * the front of the A-to-Z block.
     */
    class LocationNameComparator : Comparator<LocationTree.LocationNode> {
        override fun compare(o1: LocationTree.LocationNode?, o2: LocationTree.LocationNode?): Int {
            return compareValues(o1?.name, o2?.name)
        }
    }

     // The first five children are listed as popular areas, the rest follow sorted by name.
     fun getChildLocationRows(locationId : Int) : List<LocationRow>{
        val children = rootLocation.children
        // An unknown id leaves selectedLocation null, and the method then returns an empty list
        // with no header.
        val selectedLocation = children.find { location->
            location.id == locationId
        }
        val grandChildren = selectedLocation?.children
        val rows: MutableList<LocationRow> = ArrayList<LocationRow>()
        if (grandChildren != null && grandChildren.isNotEmpty()) {
            // The count is capped at five. With 8 children the slice is 0..4 and the other 3 go to
            // the sorted block. With 3 children the slice is 0..2 and no second header is added.
            var smallestSize = 5
            if (grandChildren.size < 5) smallestSize = grandChildren.size
            val topCities: List<LocationTree.LocationNode> = grandChildren.slice( 0 until smallestSize)
            rows.add(
                LocationRow(
                    null,
                    true,
                    BratatoApplication.appContext.getString(R.string.popular_areas)
                )
            )
            // A deactivated node among the first five is dropped and is not replaced by a later
            // child, so this block can show fewer than five rows.
            for (node in topCities) {
                if (!node.isDeactivated) rows.add(LocationRow(node))
            }
            if (smallestSize < grandChildren.size) {
                // This header is added whenever children remain past the cap, even if every
                // remaining node turns out to be deactivated.
                rows.add(
                    LocationRow(
                        null,
                        true,
                        BratatoApplication.appContext.getString(R.string.other_areas_a2z)
                    )
                )
                val sortedRemainder: List<LocationTree.LocationNode> =
                    grandChildren.slice(smallestSize until grandChildren.size)
                        .sortedWith(LocationNameComparator())
                for (node in sortedRemainder) {
                    if (!node.isDeactivated) rows.add(LocationRow(node))
                }
            }
        }
        return rows
    }

    fun getLocationL2LiveData() : MutableLiveData<LocationTree.LocationNode> {return selectedLocationL2}

    /**
     * postValue applies the value later on the main thread. If it is posted several times before
     * that runs, observers see only the last value.
     */
    fun setLocationL1(locationL1 : LocationTree.LocationNode){
        selectedLocationL1.postValue(locationL1)
    }

    fun setLocationL2(location2: LocationTree.LocationNode){
        selectedLocationL2.postValue(location2)
    }

}
