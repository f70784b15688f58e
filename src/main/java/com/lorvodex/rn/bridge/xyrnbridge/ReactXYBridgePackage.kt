/*
 * Supplies React Native with exactly one native module and no view managers. register stores a
 * factory and a module class in companion state that every package instance shares.
 * createNativeModules calls createBridgeModule each time, so the factory must be registered before
 * React builds its modules, or the base ReactXYBridgeModule is created instead.
 */
package com.lorvodex.rn.bridge.xyrnbridge

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class ReactXYBridgePackage : ReactPackage {

    companion object {
        private var bridgeClass: Class<out ReactXYBridgeModule>? = null
        private var factory: ((ReactApplicationContext) -> ReactXYBridgeModule)? = null

        /**
         * Each call replaces both stored values, and nothing checks that the factory actually
         * builds an instance of the given class.
         */
        fun register(
            bridgeClass: Class<out ReactXYBridgeModule>,
            factory: ((ReactApplicationContext) -> ReactXYBridgeModule)
        ) {
            this.factory = factory
            this.bridgeClass = bridgeClass
        }

        /**
         * 未注册工厂时使用默认的 ReactXYBridgeModule
         */
        fun createBridgeModule(reactContext: ReactApplicationContext): ReactXYBridgeModule {
            return factory?.invoke(reactContext) ?: ReactXYBridgeModule(reactContext)
        }

        /**
         * Falls back to the base class when register was never called.
         */
        fun getBridgeClass(): Class<out ReactXYBridgeModule> {
            return bridgeClass ?: ReactXYBridgeModule::class.java
        }
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules: MutableList<NativeModule> = ArrayList()
        modules.add(createBridgeModule(reactContext))
        return modules
    }

    /**
     * The package contributes no views, so this list is always new and empty.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return ArrayList()
    }
}
