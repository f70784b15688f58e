/*
 * Adapts a one-argument function into a LiveData Observer: each onChanged call passes the new
 * value to the function and drops its result. Equality and hashCode follow the wrapped function,
 * so two adapters around the same function are equal.
 */
package com.qualenex.diandian.activity

import androidx.lifecycle.Observer
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(
    private val function: (Any?) -> Any
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
            val result: PatchProxyResult =
                PatchProxy.proxy0Para(this, ObserverFunctionAdapter::class.java, 92459)
            // A supported patch proxy result replaces the wrapped function as the delegate.
            return if (result.isSupported) {
                result.result as Function<*>
            } else {
                function
            }
    }

    override fun onChanged(value: Any?) = Unit.also { function.invoke(value) }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(other, this, ObserverFunctionAdapter::class.java, 92460)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Equal only to something that is both an Observer and a FunctionAdapter with an equal
        // delegate.
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.functionDelegate
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
