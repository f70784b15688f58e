/*
 * Boots the React Native layer for the host app. initialize stores the Application, loads native
 * libraries, reads the cold start mode and updates hybrid settings. It then registers bridge
 * modules and an extension factory through initReact, schedules font registration, sets up the
 * global instance and cache managers, and adds the geo deep link filter. Each time a page needs
 * launch properties, the extension factory's bundle provider calls createLaunchBundle, which
 * gathers values from key-value storage, RnProxy, the app providers, the skin theme, StoreBridge
 * and ReactFileManager. Every method first asks PatchProxy; when that reports a result, the result
 * is used and the body is skipped.
 */
package com.lorvodex.xhsreactnative

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.react.views.text.ReactFontManager
import com.facebook.soloader.SoLoader
import com.lorvodex.rn.bridge.ReactJSBridgePackage
import com.lorvodex.rn.bridge.react.XhsReactJSBridgeModule
import com.lorvodex.rn.bridge.setting.ReactSettingPackage
import com.lorvodex.rn.bridge.xyrnbridge.ReactXYBridgePackage
import com.lorvodex.rn.bridge.prerequest.XhsReactPreRequestProvider
import com.lorvodex.rn.common.RnProxy
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xhsreactnative.basicbridge.XhsReactSettingBridgeModule
import com.lorvodex.xhsreactnative.basicbridge.XhsReactXYBridgeModule
import com.lorvodex.xhsreactnative.cache.ReactInstanceCacheManager
import com.lorvodex.xhsreactnative.develop.HybridSettingConfig
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtensionFactory
import com.lorvodex.xhsreactnative.plugin.mainpackage.XhsMainPackageConfig
import com.lorvodex.xhsreactnative.plugin.network.XYNetworkFactory
import com.lorvodex.xhsreactnative.resource.ReactBundleManager
import com.lorvodex.xhsreactnative.resource.ReactFileManager
import com.lorvodex.xhsreactnative.resource.XhsReactNativeResourceManager
import com.lorvodex.xhsreactnative.spi.RnDeepLinkFilter
import com.lorvodex.xhsreactnative.spi.RnDeeplinkGeoFilter
import com.lorvodex.xhsreactnative.track.ReactViewPerformanceTrack
import com.lorvodex.xhsreactnative.ui.GlobalReactInstanceManager
import com.lorvodex.xhsreactnative.util.ReactContainerHelper
import com.lorvodex.xhsreactnative.util.XhsReactUtils
import com.lorvodex.xhsreactnative.utils.StoreBridge
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex
import com.lorvodex.xhstheme.utils.TypefaceUtils
import com.lorvodex.xhstheme.utils.XYTypeface

object XhsReactApplication{

    private const val TAG = "ReactApplication"

    /**
     * Read from the "cold_start_mode" bundle entry in initialize; it stays 0 until then, and also
     * when the entry is absent.
     */
    var coldStartMode = 0
        private set

    /**
     * Wall-clock milliseconds taken in initialize right after the cold start mode is read.
     */
    private var startTime = 0L

    /**
     * Null until initialize runs; it is assigned before native loading, so a SoLoader failure
     * still leaves it set.
     */
    var currentApplication: Application? = null
        private set

    @JvmStatic
    fun initialize(context: Context, bundle: Bundle, flags: Int) {
        // A true result means PatchProxy handled the call, and none of the setup below runs.
        if (PatchProxy.proxyVoid3Para(
                context,
                bundle,
                flags,
                null,
                XhsReactApplication::class.java,
                61852,
            )
        ) return

        // The cast throws if the given context is not an Application instance.
        val application = context as Application
        currentApplication = application
        // A SoLoader failure is printed and startup continues with the remaining steps.
        try {
            SoLoader.init(context, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        coldStartMode = bundle.getInt("cold_start_mode")
        startTime = System.currentTimeMillis()
        XHSLog.info(
            BusinessType.RN_LOG,
            TAG,
            "onCreate mColdStartMode=$coldStartMode",
        )

        // A failure here is also printed and not rethrown, so initReact and the later steps still
        // run.
        try {
            HybridSettingConfig.updateConfig(
                application,
                isDebugMode(),
                2,
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initReact(application)

        // isPreloadEnabled returns false unless PatchProxy supplies a value, so by default fonts
        // are scheduled here.
        if (!isPreloadEnabled()) {
            initFontsAsync(application)
        }

        GlobalReactInstanceManager.init(application)
        ReactInstanceCacheManager.init(application)
        registerDeepLinkFilters()
    }

    /**
     * Registration runs on a new thread named "rnfont", so the caller returns before any typeface
     * is set.
     */
    fun initFontsAsync(application: Application) {
        if (PatchProxy.proxyVoid1Para(
                application,
                this,
                XhsReactApplication::class.java,
                61860,
            )
        ) return

        LightExecutor.submitNamedFunctionNewThread("rnfont") {
            registerFonts(application)
        }
    }

    private fun registerFonts(application: Application) {
        if (PatchProxy.proxyVoid1Para(
                application,
                this,
                XhsReactApplication::class.java,
                61862,
            )
        ) return

        // Five family names are mapped, each under style 0 of ReactFontManager. font_normal and
        // font_bold differ only in the style argument passed to getTypefaceByStyle. The three
        // number families come from XYTypeface values.
        ReactFontManager.getInstance().setTypeface(
            "font_normal",
            0,
            TypefaceUtils.getTypefaceByStyle(application, 0),
        )
        ReactFontManager.getInstance().setTypeface(
            "font_bold",
            0,
            TypefaceUtils.getTypefaceByStyle(application, 1),
        )
        ReactFontManager.getInstance().setTypeface(
            "font_number_bold",
            0,
            TypefaceUtils.getXYTypeface(application, XYTypeface.NUMBER_BOLD),
        )
        ReactFontManager.getInstance().setTypeface(
            "font_number_medium",
            0,
            TypefaceUtils.getXYTypeface(application, XYTypeface.NUMBER_MEDIUM),
        )
        ReactFontManager.getInstance().setTypeface(
            "font_number_regular",
            0,
            TypefaceUtils.getXYTypeface(application, XYTypeface.NUMBER_REGULAR),
        )
    }

    fun isPreloadEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(
            this,
            XhsReactApplication::class.java,
            61858,
        )
        if (result.isSupported) return result.result as Boolean
        return false
    }

    fun initReact(application: Application) {
        if (PatchProxy.proxyVoid1Para(
                application,
                this,
                XhsReactApplication::class.java,
                61865,
            )
        ) return

        // Each bridge package is given a module class and a factory that builds that module from
        // the context it receives.
        ReactJSBridgePackage.registerModule(
            XhsReactJSBridgeModule::class.java,
        ) { context -> XhsReactJSBridgeModule(context) }
        ReactSettingPackage.register(
            XhsReactSettingBridgeModule::class.java,
        ) { context -> XhsReactSettingBridgeModule(context) }
        ReactXYBridgePackage.register(
            XhsReactXYBridgeModule::class.java,
        ) { context -> XhsReactXYBridgeModule(context) }

        ReactFileManager.doNothing()
        ReactBundleManager.clearLocalBundles()

        // Match rules load on a new thread named "rnprereq", so initReact does not wait for them.
        LightExecutor.submitNamedFunctionNewThread("rnprereq") {
            XhsReactPreRequestProvider.loadMatchRules(
                application.applicationContext,
            )
        }

        XYNetworkFactory.init(application)
        // The enabled provider calls isDebugMode again on each invocation. The bundle provider
        // hands the captured application to createLaunchBundle as its context.
        XYReactNativeExtension.instance.setFactory(
            XYReactNativeExtensionFactory.Build()
                .setPackageConfig(
                    XhsMainPackageConfig.mainPackageConfig,
                )
                .setResourceManagerProvider {
                    // A new resource manager is built on every invocation. The bundle manager and
                    // container helper providers instead return the same shared objects each time.
                    XhsReactNativeResourceManager()
                }
                .setEnabledProvider { isDebugMode() }
                .setBundleManagerProvider { ReactBundleManager }
                .setContainerHelperProvider { ReactContainerHelper }
                .setBundleProvider {
                    path,
                    queryParams,
                    isRnSpilt,
                    cacheStatus,
                    ->
                    createLaunchBundle(
                        path,
                        queryParams,
                        isRnSpilt,
                        cacheStatus,
                        application,
                    )
                }
                .setViewPerformanceProvider { ReactViewPerformanceTrack }
                .build(),
        )
    }

    /**
     * Builds the launch properties handed to a React Native page.
     */
    private fun createLaunchBundle(
        path: String?,
        queryParams: Bundle?,
        isRnSpilt: Boolean,
        cacheStatus: Boolean,
        context: Context,
    ): Bundle {
        val result = PatchProxy.proxy5Para(
            path,
            queryParams,
            isRnSpilt,
            cacheStatus,
            context,
            this,
            XhsReactApplication::class.java,
            61874,
        )
        if (result.isSupported) return result.result as Bundle

        val bundle = Bundle()
        bundle.putString("path", path)
        bundle.putBoolean("isRnSpilt", isRnSpilt)
        bundle.putBoolean("buildInFontAvailable", TypefaceUtils.getFontAvailable())
        // This stored value is overwritten below by the per-path or fallback entry, so the launch
        // bundle carries the later value.
        bundle.putBoolean(
            "xhsRnImpressionHelp",
            XhsKV.getDefaultKV().getBoolean("rn_impression_help", false),
        )

        val rnProxy = RnProxy
        // getHostInfo supplies the key name itself, and the boolean stored under that same key is
        // copied in, defaulting to false.
        val hostInfoKey = rnProxy.getHostInfo()
        bundle.putBoolean(
            hostInfoKey,
            XhsKV.getDefaultKV().getBoolean(hostInfoKey, false),
        )
        // The query entry is left out entirely when queryParams is null.
        if (queryParams != null) {
            bundle.putBundle("query", queryParams)
        }
        bundle.putString(
            "session",
            AppProviderManager.getInstance().userInfoProvider?.getSessionId(),
        )
        // releaseStatus is always the inverse of isDebugMode.
        bundle.putBoolean("releaseStatus", !isDebugMode())
        bundle.putString(
            "userAgent",
            rnProxy.getHostToken(context),
        )
        bundle.putString(
            "baseUrl",
            XhsKV.getDefaultKV().getString("rn_base_url", ""),
        )
        // Current time in milliseconds, stored as a decimal string.
        bundle.putString(
            "startRunBusiness",
            System.currentTimeMillis().toString(),
        )
        bundle.putBoolean("cacheStatus", cacheStatus)

        val skinManager = SkinManager.getDefaultInstance()
        // Only the night skin maps to "dark". Any other theme, or a null SkinManager, gives
        // "default".
        bundle.putString(
            "themeType",
            if (skinManager?.skinTheme === SkinThemeIndex.SKIN_THEME_NIGHT) {
                "dark"
            } else {
                "default"
            },
        )
        bundle.putString(
            "appScheme",
            AppProviderManager.getInstance().appInfoProvider?.getAppName(),
        )

        // Everything before the first slash becomes the per-bundle key, so "shop/detail" gives
        // "shop". A path with no slash is used whole.
        val pathKey = path?.substringBefore("/")
        // With a null path, the proxy and impression values fall back to false, and proxyKey falls
        // back to an empty string.
        if (pathKey != null) {
            bundle.putBoolean(
                "isProxy",
                StoreBridge.getBundleBoolean(pathKey, "isProxy"),
            )
            bundle.putString(
                "proxyKey",
                StoreBridge.getBundleString(pathKey, "proxyKey"),
            )
            bundle.putBoolean(
                "xhsRnImpressionHelp",
                StoreBridge.getBundleBoolean(pathKey, "xhsRnImpressionHelp"),
            )
        } else {
            bundle.putBoolean("isProxy", false)
            bundle.putString("proxyKey", "")
            bundle.putBoolean("xhsRnImpressionHelp", false)
        }

        // A null pathKey is checked as an empty string.
        val hasHbcBundle = ReactFileManager.hasHbcBundle(
            pathKey ?: "",
            context,
        )
        // hermes is always true, while hbc depends on whether ReactFileManager finds an hbc bundle
        // for the key.
        bundle.putBoolean("hermes", true)
        bundle.putBoolean("hbc", hasHbcBundle)

        // Each local font key becomes a boolean flag for its dynamic status, and non-dynamic fonts
        // start a download with an empty callback. A non-dynamic entry missing url, name or type
        // skips to the next key without downloading or reporting. Every other entry reports its
        // state, or "unstart" when that is null, together with pathKey.
        for ((key, bundleInfo) in ReactFileManager.getLocalFontMap()) {
            val isFontDynamic = ReactFileManager.isFontDynamic(key)
            bundle.putBoolean(key, isFontDynamic)
            if (!isFontDynamic) {
                val url = bundleInfo.url ?: continue
                val name = bundleInfo.name ?: continue
                val type = bundleInfo.type ?: continue
                XhsReactUtils.downFontFromWeb(url, name, type) {}
            }
            val status = bundleInfo.state ?: "unstart"
            ReactModuleTrack.reportFontState(key, isFontDynamic, status, pathKey)
        }

        // These two flags are always true, whatever the path or settings.
        bundle.putBoolean("hammerBridge", true)
        bundle.putBoolean("useGetPreResponse", true)
        return bundle
    }

    fun registerDeepLinkFilters() {
        if (PatchProxy.proxyVoid0Para(
                this,
                XhsReactApplication::class.java,
                61895,
            )
        ) return

        // Each call adds a newly created geo filter instance.
        RnDeepLinkFilter.addFilter(RnDeeplinkGeoFilter())
    }

    fun isDebugMode(): Boolean {
        val result = PatchProxy.proxy0Para(
            this,
            XhsReactApplication::class.java,
            61872,
        )
        if (result.isSupported) return result.result as Boolean
        // Without a patch result, debug mode follows RnProxy.isDebugBuild.
        return RnProxy.isDebugBuild()
    }
}
