/*
 * Wraps a J2V8 runtime as an XyJSContext bound to a JS thread handler. evaluate runs scripts on
 * the runtime, and registerFunction exposes a Kotlin XyJSFunction to JS under a global name. Its
 * callback converts the incoming V8 argument array with a new V8JSValueAdapter, calls the function
 * and converts the result back for JS. quit runs the base shutdown before releasing the runtime.
 */
package com.com.lorvodex.android.xycanvas.js.v8impl

import android.content.Context
import android.os.Handler
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyJSArray
import com.midenor.android.dsl.jsengine.XyJSContext
import com.midenor.android.dsl.jsengine.XyJSFunction
import com.midenor.android.dsl.jsengine.XyJSValue
import com.midenor.android.dsl.jsengine.XyJSValueAdapter

internal class V8ContextImpl(
        val context: Context,
        val v8Context: V8,
        jsHandler: Handler,
        contextName: String
) : XyJSContext(jsHandler, contextName) {
    override fun quit() {
        super.quit()
        // Passing false tells J2V8 not to report handles that are still unreleased when the
        // runtime is released.
        v8Context.release(false)
    }

    companion object {
        fun create(context: Context, v8Context: V8, jsHandler: Handler, contextName: String) : V8ContextImpl {
            return V8ContextImpl(context, v8Context, jsHandler, contextName)
        }

        private fun invokeJsCallback(
                impl: V8ContextImpl,
                function: XyJSFunction,
                receiver: V8Object?,
                array: V8Array?
        ): Any? {
            val data =
                    impl.getValueAdapter().toJSValue(array
                            ?: V8NULL) // 如果array为null则返回一个NULL
            // Only the first argument reaches the Kotlin function, so JS calling fn(5, 6) passes
            // just 5.
            val result = if (data is XyJSArray) {
                function.call(data.getItem(0)) // 取出arg[0]
            } else {
                function.call(data)
            }
            // The converted value becomes the result of the JS call.
            return impl.getValueAdapter().fromJSValue(result)
        }
    }

    internal object V8NULL
    @TryCatchReviewed
    override fun evaluate(script: String, scriptName: String): XyJSValue {
        checkThread()
        try {
            // The script's value is not converted and exceptions propagate unchanged; callers
            // always get XYNullJSValue.
            v8Context.executeScript(script)
        }catch (e: Exception) {
            throw e
        }
        return XYNullJSValue
    }

    override fun registerFunction(methodName: String, function: XyJSFunction) {
        checkThread()
        // Registers methodName as a global function on the runtime, and each JS call of it goes
        // through invokeJsCallback.
        v8Context.registerJavaMethod(JavaCallback { receiver: V8Object?, array: V8Array? ->
            invokeJsCallback(this, function, receiver, array)
        }, methodName)
    }

    override val engineName: String
        get() = "v8"

    /**
     * A new adapter is built on every call rather than cached.
     */
    fun getValueAdapter() : XyJSValueAdapter<Any> {
        return V8JSValueAdapter(v8Context, this)
    }
}
