/*
 * Implements a JS context that runs nothing: evaluate ignores the script and its name and returns
 * XYNullJSValue, and registerFunction drops the function.
 */
package com.midenor.android.dsl.jsengine.debug

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyJSContext
import com.midenor.android.dsl.jsengine.XyJSFunction
import com.midenor.android.dsl.jsengine.XyJSValue

/**
 * Passes XyJSContext a Handler on the main Looper and the name DEBUG.
 */
class DebugJSContextImpl(context: Context) : XyJSContext(Handler(Looper.getMainLooper()), "DEBUG") {
    override val engineName = "debug"
    override fun evaluate(script: String, scriptName: String): XyJSValue {
        return XYNullJSValue
    }
    
    override fun registerFunction(methodName: String, function: XyJSFunction) {
        
    }
}
