/*
 * Adapts a JS function into a Kotlin callback that native elements can call with plain data,
 * converting the argument and containing errors.
 */
package com.midenor.xycanvas.jslibrary.api

import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyJSFunction
import com.midenor.xycanvas.jslibrary.debug.DslJSLogger

interface CanvasJsCallback {
    fun call(data: Any? = null): Any?

    companion object {
        fun wrap(jsClient: XyCanvasJsClient, template: TemplateJSCard, event: String, callback: XyJSFunction): CanvasJsCallback {
            return object : CanvasJsCallback {
                override fun call(data: Any?): Any? {
                    return try {
                        DslJSLogger.logDebug("$event callback in ${Thread.currentThread().name}")
                        // Null data becomes the engine's null value without conversion; anything
                        // else goes through the context's value factory.
                        val param = data?.let { jsClient.jsContext.valueFactory.toJSValue(it) } ?: XYNullJSValue
                        callback.call(param)
                    } catch (e: Exception) {
                        // The exception is reported against the template and replaced by the JS
                        // null result, so it does not propagate to the caller.
                        jsClient.executeMonitor.reportEventCallBackError(template, e)
                        XYNullJSValue
                    }
                }
            }
        }
    }
}
