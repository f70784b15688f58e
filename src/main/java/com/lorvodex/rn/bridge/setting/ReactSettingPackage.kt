/*
 * Supplies React Native with one settings module and no view managers. A process-wide companion
 * holds an optional factory and class set through register. createNativeModules asks createModule
 * for the instance, which uses that factory when present and otherwise builds a plain
 * ReactSettingModule. register has to run before React asks the package for its modules, or the
 * default is used.
 */
package com.lorvodex.rn.bridge.setting

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * react-native类文件；暴露给react-native使用扩展的model
 *
 */
class ReactSettingPackage : ReactPackage {

    companion object {
        /**
         * Kept in the companion, so a second register call replaces the first for every package
         * instance.
         */
        private var factory: ((ReactApplicationContext) -> ReactSettingModule)? = null
        private var bridgeClass: Class<out ReactSettingModule>? = null
        fun createModule(reactContext: ReactApplicationContext): ReactSettingModule {
            return factory?.invoke(reactContext) ?: ReactSettingModule(reactContext)
        }

        fun register(
            bridgeClass: Class<out ReactSettingModule>,
            factory: (ReactApplicationContext) -> ReactSettingModule
        ) {
            this.factory = factory
            this.bridgeClass = bridgeClass
        }

        /**
         * Gives the base class when register has not been called.
         */
        fun getBridgeClass(): Class<out ReactSettingModule> {
            return bridgeClass ?: ReactSettingModule::class.java
        }
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = ArrayList<NativeModule>()
        modules.add(createModule(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList<ViewManager<View, ReactShadowNode<*>>>().toMutableList()
    }
}
