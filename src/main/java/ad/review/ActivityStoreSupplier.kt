/*
 * Supplies the view model store of the fragment's hosting activity, looked up on each call rather
 * than at construction.
 */
package ad.review

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreSupplier(
  private val fragment: Fragment) : () -> ViewModelStore {

  override fun invoke(): ViewModelStore {
    return fragment.requireActivity().viewModelStore
  }
}
