/*
 * Keeps a shared flag that turns true once a React context is reported ready:
 * reactInstanceListener forwards each context-initialized event to onReactContextInitialized,
 * which sets the flag unless PatchProxy.proxyVoid1Para returns true first.
 */
package com.lorvodex.xhsreactnative.utils

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.lorvodex.robust.PatchProxy

object ReactInstanceWithoutViewUtil {
    @JvmField
    var initialized = false

    @JvmStatic
    fun onReactContextInitialized(context: ReactContext?) {
        if (PatchProxy.proxyVoid1Para(context, null, javaClass, 70824)) {
            return
        }
        initialized = true
    }

    @JvmField
    val reactInstanceListener: ReactInstanceManager.ReactInstanceEventListener = ReactInstanceManager.ReactInstanceEventListener { context: ReactContext? ->
        onReactContextInitialized(context)
    }
}
