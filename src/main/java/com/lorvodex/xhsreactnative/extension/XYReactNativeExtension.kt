/*
 * Process-wide entry point that forwards each lookup to one settable
 * XYReactNativeExtensionFactory. Every getter returns null while no factory is set, and
 * buildBundle returns an empty Bundle. The factory lives in the companion object, so it is shared
 * by every use of the single instance, and replacing it changes the results of all later calls.
 */
package com.lorvodex.xhsreactnative.extension

import android.os.Bundle
import com.facebook.react.shell.MainPackageConfig
import com.lorvodex.rn.bridge.prerequest.IXYReactNativeResourceManager
import com.lorvodex.rn.spi.manager.IXYReactBundleManager

/**
 * The private constructor leaves instance as the only object.
 */
class XYReactNativeExtension private constructor() {

    companion object {
        @JvmStatic
        val instance = XYReactNativeExtension()
        private var factory: XYReactNativeExtensionFactory? = null
    }

    /**
     * Passing null clears the factory, and the getters go back to returning null.
     */
    fun setFactory(factory: XYReactNativeExtensionFactory?) {
        XYReactNativeExtension.factory = factory
    }

    // Falls back to an empty bundle when no factory is set or it yields nothing.
    fun buildBundle(bundleName: String?, bundle: Bundle?, isSSR: Boolean, isPreload: Boolean): Bundle {
        return factory?.createBundle(bundleName, bundle, isSSR, isPreload) ?: Bundle()
    }

    fun getMainPackageConfig(): MainPackageConfig? {
        return factory?.getPackageConfig()
    }

    fun getResourceManager(): IXYReactNativeResourceManager? {
        return factory?.getResourceManager()
    }

    /**
     * Null means no factory or no enabled provider, which callers must treat apart from false.
     */
    fun getEnabled(): Boolean? {
        return factory?.getEnabled()
    }

    fun getBundleManager(): IXYReactBundleManager? {
        return factory?.getBundleManager()
    }

    fun getContainerHelper(): IXYReactNativeContainerHelper? {
        return factory?.getContainerHelper()
    }

    fun getViewPerformance(): IXYReactViewPerformance? {
        return factory?.getViewPerformance()
    }
}
