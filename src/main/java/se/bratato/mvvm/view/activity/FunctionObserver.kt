/*
 * Adapts a plain lambda to an androidx.lifecycle Observer by calling it from onChanged. Equality
 * and hashing go through the wrapped function, so two wrappers around one lambda compare equal.
 */
package se.bratato.mvvm.view.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else
            false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
