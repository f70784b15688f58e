/*
 * Carries optional providers for the React Native extension points; it is assembled through the
 * nested Build class and read through XYReactNativeExtension. Apart from packageConfig, which is
 * stored as a plain value, each value is a lambda run anew on every getter call. A getter
 * therefore returns whatever its lambda yields at that moment, and a fresh object each time unless
 * the lambda caches one. When a provider is missing, its getter returns null.
 */
package com.lorvodex.xhsreactnative.extension

import android.os.Bundle
import com.facebook.react.shell.MainPackageConfig
import com.lorvodex.rn.bridge.prerequest.IXYReactNativeResourceManager
import com.lorvodex.rn.spi.manager.IXYReactBundleManager

/**
 * The private constructor means instances come only from Build.build().
 */
class XYReactNativeExtensionFactory private constructor(
    @JvmField val packageConfig: MainPackageConfig?,

    @JvmField val resourceManagerProvider: (() -> IXYReactNativeResourceManager)?,

    @JvmField val enabledProvider: (() -> Boolean)?,

    @JvmField val bundleManagerProvider: (() -> IXYReactBundleManager)?,

    @JvmField val containerHelperProvider: (() -> IXYReactNativeContainerHelper)?,

    @JvmField val bundleProvider: ((String?, Bundle?, Boolean, Boolean) -> Bundle)?,

    @JvmField val boolProvider: ((String?) -> Boolean)?,

    @JvmField val intProvider: ((String?) -> Int)?,

    @JvmField val viewPerformanceProvider: (() -> IXYReactViewPerformance)?,
) {
    class Build {
        @JvmField var resourceManagerProvider: (() -> IXYReactNativeResourceManager)? = null
        @JvmField var packageConfig: MainPackageConfig? = null
        @JvmField var enabledProvider: (() -> Boolean)? = null
        @JvmField var bundleManagerProvider: (() -> IXYReactBundleManager)? = null
        @JvmField var containerHelperProvider: (() -> IXYReactNativeContainerHelper)? = null
        @JvmField var bundleProvider: ((String?, Bundle?, Boolean, Boolean) -> Bundle)? = null
        @JvmField var boolProvider: ((String?) -> Boolean)? = null
        @JvmField var intProvider: ((String?) -> Int)? = null
        @JvmField var viewPerformanceProvider: (() -> IXYReactViewPerformance)? = null

        fun setPackageConfig(packageConfig: MainPackageConfig?): Build = this.apply { this.packageConfig = packageConfig }
        fun setResourceManagerProvider(provider: (() -> IXYReactNativeResourceManager)?): Build = this.apply { this.resourceManagerProvider = provider }
        fun setEnabledProvider(provider: (() -> Boolean)?): Build = this.apply { this.enabledProvider = provider }
        fun setBundleManagerProvider(provider: (() -> IXYReactBundleManager)?): Build = this.apply { this.bundleManagerProvider = provider }
        fun setContainerHelperProvider(provider: (() -> IXYReactNativeContainerHelper)?): Build = this.apply { this.containerHelperProvider = provider }
        fun setBundleProvider(provider: ((String?, Bundle?, Boolean, Boolean) -> Bundle)?): Build = this.apply { this.bundleProvider = provider }
        fun setViewPerformanceProvider(provider: (() -> IXYReactViewPerformance)?): Build = this.apply { this.viewPerformanceProvider = provider }
        /**
         * Arguments are positional and must follow the constructor order. The factory takes the
         * values present at this call, so later builder changes do not reach a factory already
         * built.
         */
        fun build(): XYReactNativeExtensionFactory = XYReactNativeExtensionFactory(
            packageConfig,
            resourceManagerProvider,
            enabledProvider,
            bundleManagerProvider,
            containerHelperProvider,
            bundleProvider,
            boolProvider,
            intProvider,
            viewPerformanceProvider
        )
    }

    /**
     * Passes isSSR and isPreload through unchanged. Returns null when no bundleProvider is set,
     * and the extension turns that null into an empty Bundle.
     */
    fun createBundle(bundleName: String?, bundle: Bundle?, isSSR: Boolean, isPreload: Boolean): Bundle? {
        return bundleProvider?.invoke(bundleName, bundle, isSSR, isPreload)
    }

    fun getPackageConfig(): MainPackageConfig? {
        return packageConfig
    }

    /**
     * Runs the lambda on every call, so two calls invoke it twice.
     */
    fun getResourceManager(): IXYReactNativeResourceManager? {
        return resourceManagerProvider?.invoke()
    }

    /**
     * Read at call time, so the result can differ between calls if the lambda's source changes.
     */
    fun getEnabled(): Boolean? {
        return enabledProvider?.invoke()
    }

    fun getBundleManager(): IXYReactBundleManager? {
        return bundleManagerProvider?.invoke()
    }

    fun getContainerHelper(): IXYReactNativeContainerHelper? {
        return containerHelperProvider?.invoke()
    }

    fun getViewPerformance(): IXYReactViewPerformance? {
        return viewPerformanceProvider?.invoke()
    }
}
