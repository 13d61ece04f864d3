package adpost

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Base of the screens' view models.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Holds no value until one is set, so observers get nothing before that.
     */
    val loading = MutableLiveData<Boolean>()
}
