/*
 * Registers the Walify bridge with React Native, providing no view managers and one
 * WalifyReactJSBridgeModule built from the given context. PatchProxy may supply either list
 * instead.
 */
package com.lorvodex.reactnative.plugin.walify

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.lorvodex.robust.PatchProxy
import java.util.Collections

class WalifyReactJSBridgePackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        val result = PatchProxy.proxy1Para(
            reactContext,
            this,
            WalifyReactJSBridgePackage::class.java,
            85459
        )
        if (result.isSupported) {
            return result.result as
                    List<ViewManager<*, *>>
        }
        return Collections.emptyList()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val result = PatchProxy.proxy1Para(
            reactContext,
            this,
            WalifyReactJSBridgePackage::class.java,
            85460
        )
        if (result.isSupported) {
            return result.result as
                    List<NativeModule>
        }
        // A new module instance bound to the given context is created on every call.
        return listOf<NativeModule>(WalifyReactJSBridgeModule(reactContext))
    }
}
