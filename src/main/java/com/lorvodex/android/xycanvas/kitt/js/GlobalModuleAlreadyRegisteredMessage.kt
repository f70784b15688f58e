/*
 * Builds, on invocation, the log text for skipping global module registration, including the
 * current size of DslJSRuntime.globalModule.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Log message for when the global modules are already registered.
 */
object GlobalModuleAlreadyRegisteredMessage : () -> String {

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, GlobalModuleAlreadyRegisteredMessage::class.java, 77540)
        // A supported proxy result replaces the built text.
        if (result.isSupported) return result.result as String
        return "tryRegisterGlobalModule: modules already registered(${DslJSRuntime.globalModule.size}), skip"
    }
}
