/*
 * Supplies view model creation extras: the given function's result when one was passed, otherwise
 * the hosting activity's default extras.
 */
package ad.review

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasSupplier(
  private val function: (() -> CreationExtras)?,
  private val fragment: Fragment,
) : () -> CreationExtras {

  override fun invoke(): CreationExtras {
    // The fallback runs only when no function was passed, because the function returns non-null
    // extras; requireActivity throws if the fragment is detached.
    return function?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
  }
}
