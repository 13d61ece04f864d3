/*
 * Supplies the default view model factory of the given fragment's hosting activity, looking it up
 * anew on every call.
 */
package ad.review

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactorySupplier(
  private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {

  override fun invoke(): ViewModelProvider.Factory {
    return fragment.requireActivity().defaultViewModelProviderFactory
  }
}
