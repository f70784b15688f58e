/*
 * Provides the debug engine: create returns a DebugJSContextImpl for the given Context, and
 * soProvider returns a provider that reports itself enabled.
 */
package com.midenor.android.dsl.jsengine.debug

import android.content.Context
import com.midenor.android.dsl.jsengine.JSContextFactory
import com.midenor.android.dsl.jsengine.XyJSContext
import com.midenor.android.dsl.jsengine.dynamic.SoProvider

class DebugJSContextFactory : JSContextFactory {
    override val engineName = "none"
    
    override fun create(context: Context) : XyJSContext {
        return DebugJSContextImpl(context)
    }
    
    /**
     * Each access builds a new anonymous provider instance.
     */
    override val soProvider: SoProvider get() {
        return object : SoProvider {
            override val isEnabled = true
            override val soPath = ""
            
        }
    }
}
