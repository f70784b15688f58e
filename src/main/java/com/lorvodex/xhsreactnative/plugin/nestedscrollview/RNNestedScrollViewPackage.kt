/*
 * Exposes the nested scroll view to React Native by supplying a single
 * ReactNestedScrollViewManager and no native modules. In both methods, a supported proxy result
 * replaces the default list and is cast unchecked to the expected list type.
 */
package com.lorvodex.xhsreactnative.plugin.nestedscrollview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class RNNestedScrollViewPackage : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reactContext, this, RNNestedScrollViewPackage::class.java, 67088)
        return if (result.isSupported) {
            result.result as List<ViewManager<*, *>>
        } else {
            // A new manager instance is created on every call, so no state is shared between
            // lists.
            listOf(ReactNestedScrollViewManager())
        }
    }
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reactContext, this, RNNestedScrollViewPackage::class.java, 67087)
        return if (result.isSupported) {
            result.result as List<NativeModule>
        } else {
            emptyList()
        }
    }
}
