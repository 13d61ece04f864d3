/*
 * Fetches popular categories from the API and turns the response's id list into CategoryNode
 * objects from CategoryRegistry, posting them to a LiveData for observers. loadPopularCategories
 * starts the request; on success applyPopularCategory stores the response, resolves the ids in
 * their given order and records the asset base URL, which assetBaseUrl returns as empty until one
 * arrives.
 */
package adpost

import androidx.lifecycle.MutableLiveData
import app.category.CategoryNode
import app.category.CategoryRegistry
import se.bratato.api.ApiWrapper
import se.bratato.mvvm.model.PopularCategory

class PopularCategoriesViewModel : BaseViewModel() {

    private val categoriesLive: MutableLiveData<List<CategoryNode>>
    private var popularCategory: PopularCategory? = null
    private var categoryAssetBaseUrl: String? = null

    val assetBaseUrl: String
        get() = categoryAssetBaseUrl ?: ""

    init {
        this.categoriesLive = MutableLiveData()
    }

    fun loadPopularCategories() {

        ApiWrapper.getPopularCategories()
                .subscribe({ data -> invokeCategoriesCallback({ applyPopularCategory(it as PopularCategory?) }, data) },
                        PopularCategoriesErrorHandler())
    }

    /**
     * Calls the given lambda with the raw response; the cast to PopularCategory happens inside the
     * lambda.
     */
    private fun invokeCategoriesCallback(callback: (Any?) -> Unit, data: Any?) = callback(data)

    private fun applyPopularCategory(category: PopularCategory?) {
        this.popularCategory = category

        val categories = ArrayList<CategoryNode>()
        if (popularCategory != null) {
            if (popularCategory!!.categories != null) {
                if (popularCategory!!.categories!!.ids != null) {
                    for (id in popularCategory!!.categories!!.ids!!) {
                        categories.add(CategoryRegistry.INSTANCE.getCategory(id))
                    }
                }
            }
        }

        // An earlier URL is kept when a newer response carries none.
        if (popularCategory != null) {
            if (popularCategory!!.categories != null) {
                if (popularCategory!!.categories!!.assetBaseUrl != null) {
                    categoryAssetBaseUrl = popularCategory!!.categories!!.assetBaseUrl
                }
            }
        }
        // postValue lets this run off the main thread, and an empty list is still posted when the
        // response holds no ids.
        categoriesLive.postValue(categories)
    }

    fun getCategoriesLive(): MutableLiveData<List<CategoryNode>> {
        return categoriesLive
    }

}
