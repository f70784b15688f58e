/*
 * Wraps a Kotlin function as a LiveData Observer and passes each changed value to it. Equality and
 * hash code come from the wrapped function, so two wrappers around the same function instance
 * compare equal. Both can be overridden through the patch hook.
 */
package com.qualenex.diandian.nordador

import androidx.lifecycle.Observer
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, FunctionObserver::class.java, 90514)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        val result = PatchProxy.proxy0Para(this, FunctionObserver::class.java, 90513)
        if (result.isSupported) {
            return result.result as Function<*>
        }
        return function
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
