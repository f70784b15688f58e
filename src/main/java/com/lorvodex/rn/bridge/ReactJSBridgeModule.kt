/*
 * Base native module that React Native registers under the name ReactJSBridge. It keeps its
 * application context in an overridable property and holds a mutable back-key interception flag
 * that defaults to false.
 */
package com.lorvodex.rn.bridge

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule
import com.lorvodex.robust.PatchProxy

@ReactModule(name = ReactJSBridgeModule.BRIDGE_MODULE_NAME)
open class ReactJSBridgeModule constructor(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val BRIDGE_MODULE_NAME = "ReactJSBridge"
    }

    override fun getName(): String {
        // If PatchProxy supports this call, its result is returned as the name; otherwise the
        // constant is returned.
        val patchProxy = PatchProxy.proxy0Para(this, ReactJSBridgeModule::class.java, 58287)
        return if (patchProxy.isSupported) {
            patchProxy.result as String
        } else BRIDGE_MODULE_NAME
    }

    open var reactContext: ReactApplicationContext = reactContext
    var shouldInterceptKeyBack = false
}
