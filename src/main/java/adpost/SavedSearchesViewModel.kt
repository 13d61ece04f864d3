package adpost

import androidx.lifecycle.MutableLiveData
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.response.SaveSearchesResponse

class SavedSearchesViewModel : BaseViewModel() {

    val savedSearchesLiveData = MutableLiveData<List<*>>()
    val deleteSucceeded = MutableLiveData<Boolean>()
    val notificationUpdatedLiveData = MutableLiveData<Boolean>()
    val deleteFailed = MutableLiveData<Boolean>()
    fun getSavedSearches(): MutableLiveData<Boolean> {
        return loading;
    }

    fun deleteSavedSearch(savedSearchId: String) {
        ApiWrapper.deleteSavedSearch(savedSearchId).P(
            ::onDeleteSucceeded,
            object : ErrorHandler() {
                override fun onCode(status: Int) {
                    deleteFailed.l(false)
                }
            }
        )
    }

    fun loadSavedSearches() {
        ApiWrapper.getSavedSearches().P(
            { storeSavedSearches(it) },
            object : ErrorHandler() {
                override fun onCode(status: Int) {
                    super.onCode(status)
                    loading.l(true)
                }
            }
        )
    }

    fun updateSearchNotification(savedSearchId: String, active: Boolean) {
        ApiWrapper.updateSearchNotification(savedSearchId, active).P(
            { onNotificationUpdated(active) },
            object : ErrorHandler() {
                override fun onCode(status: Int) {
                    deleteFailed.l(false)
                }
            }
        )
    }

    private fun onDeleteSucceeded(result: Any?) {
        deleteSucceeded.l(true)
        loadSavedSearches()
    }

    private fun onNotificationUpdated(notificationUpdated: Boolean) {
        notificationUpdatedLiveData.l(notificationUpdated)
        loadSavedSearches()
    }

    private fun storeSavedSearches(response: SaveSearchesResponse) {
        savedSearchesLiveData.l(response.searches)
    }


}
