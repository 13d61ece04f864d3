/*
 * Wraps a function as a LiveData observer of nullable strings and forwards each change to it.
 * Equality and hash code follow the wrapped function, so two wrappers around the same function
 * compare equal.
 */
package ad.review

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class StringObserver(private val function: (String?) -> Unit) : Observer<String?>, FunctionAdapter {
  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  override fun onChanged(value: String?) {
    function.invoke(value)
  }

  override fun equals(other: Any?): Boolean {
    // Any observer that also exposes a function delegate is compared by its delegate, not only
    // other StringObserver instances.
    if (other !is Observer<*> || other !is FunctionAdapter)
      return false
    return getFunctionDelegate() == other.getFunctionDelegate()
  }

  override fun hashCode(): Int {
    return getFunctionDelegate().hashCode()
  }
}
