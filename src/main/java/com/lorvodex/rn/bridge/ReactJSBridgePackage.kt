/*
 * Gives React Native one bridge module and no view managers. A caller can register a module class
 * and a factory in the companion. createNativeModules then builds the module through that factory,
 * or builds a plain ReactJSBridgeModule if none is registered, and getBridgeClass reports the
 * registered class or the base class. Registration must happen before React Native asks the
 * package for its modules, or the base module is created instead. Every method first lets
 * PatchProxy take over when it reports support.
 */
package com.lorvodex.rn.bridge

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.lorvodex.robust.PatchProxy
import java.util.Collections

class ReactJSBridgePackage : ReactPackage {

    companion object {
        /**
         * These fields are shared process-wide through the companion. A later registerModule call
         * replaces both of them, and nothing checks that the factory's output matches bridgeClass.
         */
        private var bridgeFactory: ((ReactApplicationContext) -> ReactJSBridgeModule)? = null
        private var bridgeClass: Class<out ReactJSBridgeModule>? = null

        fun registerModule(
            bridgeClass: Class<out ReactJSBridgeModule>,
            factory: (ReactApplicationContext) -> ReactJSBridgeModule
        ) {
            if (PatchProxy.proxyVoid2Para(
                    bridgeClass,
                    factory,
                    this,
                    ReactJSBridgePackage.Companion::class.java,
                    58310
                )
            ) return
            bridgeFactory = factory
            this.bridgeClass = bridgeClass
        }

        fun createModule(reactContext: ReactApplicationContext): ReactJSBridgeModule {
            val patchProxy = PatchProxy.proxy1Para(
                reactContext,
                this,
                ReactJSBridgePackage.Companion::class.java,
                58317
            )
            if (patchProxy.isSupported) {
                return patchProxy.result as ReactJSBridgeModule
            }
            // For example, with no registration bridgeFactory is null, so the elvis operator
            // yields a new ReactJSBridgeModule built from reactContext.
            return bridgeFactory?.invoke(reactContext) ?: ReactJSBridgeModule(reactContext)
        }

        fun getBridgeClass(): Class<out ReactJSBridgeModule> {
            val patchProxy = PatchProxy.proxy0Para(this, ReactJSBridgePackage.Companion::class.java, 58323)
            if (patchProxy.isSupported) {
                return patchProxy.result as Class<out ReactJSBridgeModule>
            }
            return bridgeClass ?: ReactJSBridgeModule::class.java
        }
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        val patchProxy = PatchProxy.proxy1Para(
            reactContext,
            this,
            ReactJSBridgePackage::class.java,
            58350
        )
        return if (patchProxy.isSupported) {
            patchProxy.result as MutableList<ViewManager<*, *>>
        } else {
            Collections.emptyList()
        }
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val patchProxy = PatchProxy.proxy1Para(
            reactContext,
            this,
            ReactJSBridgePackage::class.java,
            58353
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as MutableList<NativeModule>
        }
        // A new mutable list is built on each call, holding exactly one module.
        val modules = ArrayList<NativeModule>()
        modules.add(createModule(reactContext))
        return modules
    }
}
