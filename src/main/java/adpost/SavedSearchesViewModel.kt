/*
 * Loads saved searches, deletes them and switches their notifications through ApiWrapper, and
 * reports each outcome through LiveData. A successful delete or notification change starts
 * loadSavedSearches again, so the list refreshes after every change. All results are sent with
 * postValue, so the API callbacks may run on any thread. getSavedSearches returns the loading
 * LiveData from BaseViewModel.
 */
package adpost

import androidx.lifecycle.MutableLiveData
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.response.SaveSearchesResponse

class SavedSearchesViewModel : BaseViewModel() {

    /**
     * Holds response.searches as it arrives, with an unchecked element type.
     */
    val savedSearchesLiveData = MutableLiveData<List<*>>()
    val deleteSucceeded = MutableLiveData<Boolean>()
    val notificationUpdatedLiveData = MutableLiveData<Boolean>()
    val deleteFailed = MutableLiveData<Boolean>()
    fun getSavedSearches(): MutableLiveData<Boolean> {
        return loading;
    }

    fun deleteSavedSearch(savedSearchId: String) {
        ApiWrapper.deleteSavedSearch(savedSearchId).subscribe(
            ::onDeleteSucceeded,
            object : ErrorHandler() {
                override fun onCode(status: Int) {
                    deleteFailed.postValue(false)
                }
            }
        )
    }

    fun loadSavedSearches() {
        ApiWrapper.getSavedSearches().subscribe(
            { storeSavedSearches(it) },
            object : ErrorHandler() {
                override fun onCode(status: Int) {
                    super.onCode(status)
                    loading.postValue(true)
                }
            }
        )
    }

    fun updateSearchNotification(savedSearchId: String, active: Boolean) {
        ApiWrapper.updateSearchNotification(savedSearchId, active).subscribe(
            { onNotificationUpdated(active) },
            object : ErrorHandler() {
                override fun onCode(status: Int) {
                    deleteFailed.postValue(false)
                }
            }
        )
    }

    /**
     * The API result is ignored. Success is posted first, and then a fresh load is started.
     */
    private fun onDeleteSucceeded(result: Any?) {
        deleteSucceeded.postValue(true)
        loadSavedSearches()
    }

    /**
     * This posts the active flag that was sent in the request, not a value read back from the
     * server.
     */
    private fun onNotificationUpdated(notificationUpdated: Boolean) {
        notificationUpdatedLiveData.postValue(notificationUpdated)
        loadSavedSearches()
    }

    private fun storeSavedSearches(response: SaveSearchesResponse) {
        savedSearchesLiveData.postValue(response.searches)
    }


}
