package ad.review

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class StringValueObserver(private val function: (String?) -> Unit) : Observer<String?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: String?) = function(value)

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
