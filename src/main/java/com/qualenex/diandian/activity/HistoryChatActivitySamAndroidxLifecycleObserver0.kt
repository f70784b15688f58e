/*
 * Adapts a Kotlin function to an androidx Observer, and onChanged forwards each value to the
 * wrapped function. Equality and hash code are both based on the function delegate, so two
 * adapters wrapping the same function compare equal and hash alike.
 */
package com.qualenex.diandian.activity

import androidx.lifecycle.Observer

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class HistoryChatActivitySamAndroidxLifecycleObserver0 (val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, HistoryChatActivitySamAndroidxLifecycleObserver0::class.java, 92615)
        if (result.isSupported) {
            return result.result as kotlin.Boolean
        }
        // The other object must itself be both an Observer and a FunctionAdapter; a plain Observer
        // never equals this one.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): kotlin.Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: kotlin.Any?): kotlin.Unit {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, HistoryChatActivitySamAndroidxLifecycleObserver0::class.java, 92614)
        if (result.isSupported) {
            return result.result as Function<*>
        }
        return function
    }
}
