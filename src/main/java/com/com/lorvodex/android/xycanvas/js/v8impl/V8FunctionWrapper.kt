/*
 * Lets Kotlin code call a V8 function: call wraps the invocation in a FutureTask, posts it to the
 * context's JS thread and blocks until it finishes. Arguments become a V8Array, either converted
 * directly from an array value or made by pushing one converted value into a new array, and the
 * result is converted back through the same adapter.
 */
package com.com.lorvodex.android.xycanvas.js.v8impl

import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyJSArray
import com.midenor.android.dsl.jsengine.XyJSContext
import com.midenor.android.dsl.jsengine.XyJSFunction
import com.midenor.android.dsl.jsengine.XyJSValue
import java.util.concurrent.FutureTask

internal class V8FunctionWrapper(val valueAdapter: V8JSValueAdapter, val v8RedFunction: V8Function, val v8ContextImpl: XyJSContext) : XyJSFunction {
    companion object {
        private fun invokeWithArgs(data: XyJSValue, wrapper: V8FunctionWrapper): XyJSValue {
            // A non-array value such as 3 becomes the one-element array [3], while an XyJSArray is
            // converted by the adapter and passed as it is.
            val args = if (data is XyJSArray) wrapper.valueAdapter.fromJSValue(data) as V8Array else V8Array(wrapper.valueAdapter.v8).push(wrapper.valueAdapter.fromJSValue(data))
            try {
                val result = wrapper.v8RedFunction.call(null, args)
                return wrapper.valueAdapter.toJSValue(result)
            } finally {
                // Only the V8Array built in this method is released; an array that came from
                // fromJSValue is not released here.
                if (data !is XyJSArray) args.release()
            }
        }
    }

    @TryCatchReviewed
    override fun call(data: XyJSValue): XyJSValue {
        // Runs the function on the JS thread and blocks until it returns
        val task = FutureTask { invokeWithArgs(data, this@V8FunctionWrapper) }
        v8ContextImpl.post { task.run() }
        // Any failure, including a JS exception wrapped in ExecutionException or an interrupted
        // wait, gives XYNullJSValue, so callers cannot tell a failure apart from a null result.
        return try {
            task.get()
        } catch (e: Throwable) {
            XYNullJSValue
        }
    }

    override fun toString(): String {
        return "V8FunctionWrapper ${super.toString()}"
    }
}
