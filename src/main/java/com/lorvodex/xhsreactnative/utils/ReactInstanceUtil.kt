/*
 * Builds React Native instance managers that load a JavaScript bundle from a file, loads further
 * business bundles into a running catalyst instance, and reports load timings and failures.
 * createReactInstanceManager puts a file-based loader, a package list, a JSI module package and a
 * Hermes executor into a builder. It then hands the built manager to the JSI package and the
 * Reanimated package, which need it later. Both load paths set currentBundleType while a script
 * loads and clear it afterwards. Every method first asks PatchProxy and returns its result instead
 * of running its own body when it reports support.
 */
package com.lorvodex.xhsreactnative.utils

import com.facebook.react.bridge.setImageCallerContext
import android.os.Bundle
import android.util.Log
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JSBundleLoaderDelegate
import com.facebook.react.bridge.JSIModulePackage
import com.facebook.react.bridge.JSIModuleProvider
import com.facebook.react.bridge.JSIModuleSpec
import com.facebook.react.bridge.JSIModuleType
import com.facebook.react.bridge.JavaScriptContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UIManager
import com.facebook.react.common.LifecycleState
import com.facebook.react.config.ReactFeatureFlags
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.fabric.CoreComponentsRegistry
import com.facebook.react.fabric.FabricJSIModuleProvider
import com.facebook.react.fabric.ReactNativeConfig
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.ViewManagerRegistry
import com.google.gson.reflect.TypeToken
import com.hammerbridge.HammerBridgePackage
import com.horcrux.svg.SvgPackage
import com.imagepicker.ImagePickerPackage
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.clipboard.ClipboardPackage
import com.reactnativecommunity.picker.RNCPickerPackage
import com.reactnativepagerview.PagerViewPackage
import com.shopify.reactnative.flash_list.ReactNativeFlashListPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import com.lorvodex.android.xhscomm.XhsComm
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.prefetch.entity.XyPrefetchConfig
import com.lorvodex.prefetch.external.XyJSChunkPrefetchApi
import com.lorvodex.reactnative.plugin.reanimated.XhsReanimatedPackage
import com.lorvodex.rn.bridge.ReactJSBridgePackage
import com.lorvodex.rn.bridge.bridgedetect.RNBridgeExceptDetectManager
import com.lorvodex.rn.common.entities.FrescoParams
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.utils.device.DeviceInfoContainer
import com.lorvodex.rn.tracker.ReactActivityTrack
import com.lorvodex.rn.tracker.RevanStartupLinkRecordInfo
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.log.utils.LogFileUtil
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension
import com.lorvodex.xhsreactnative.plugin.XhsTurboPackage
import com.lorvodex.xhsreactnative.plugin.nestedscrollview.RNNestedScrollViewPackage
import fr.greweb.reactnativeviewshot.RNViewShotPackage
import io.sentry.common.info.DefaultCustomException
import java.io.File
import java.lang.ref.WeakReference

/**
 * Singleton whose only state is the two volatile fields below; volatile makes a write from a
 * loading thread visible to readers on other threads.
 */
object ReactInstanceUtil {
    // 指示当前正在加载的jsbundle（类型或路径），加载完成时重置为空字符串
    @Volatile
    var currentBundleType = ""

    /**
     * current bundle name
     */
    @Volatile
    var currentBundleName = ""

    /**
     * 根据jsBundle的绝对路径获取bundle的类型
     *
     * @param filePath 绝对路径
     * @return bundle类型 eg: rn/bundle/demo/index.bundle -> demo
     */
    private fun parseBundleType(filePath: String?): String? {
        val patchRedirect = PatchProxy.proxy1Para(filePath,
                this,
                ReactInstanceUtil::class.java,
                70768)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String?
        }
        // A null path returns null without logging anything.
        if (filePath == null)
            return null
        try {
            // Takes the second-to-last path segment, the parent directory name:
            // rn/bundle/demo/index.bundle splits into four parts and index 2 gives demo. A path
            // without any separator yields one part, so index -1 throws, and the catch logs it and
            // returns null.
            val splitArray = filePath.split(File.separator)
            return splitArray[splitArray.size - 2]
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("ReactInstanceUtil", "getBundleTypeFromFilePath", e)
        }
        return null
    }

    /** 根据jsBundle的绝对路径和开发模式创建ReactInstanceManager */
    fun createReactInstanceManager(usDev: Boolean, bundlePath: String, businessName: String? = null, recordInfo: RevanStartupLinkRecordInfo? = null, skipLoadScript: Boolean? = false, loadScriptFinishCallback: () -> Unit = {}): ReactInstanceManager? {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(usDev, bundlePath, businessName, recordInfo, skipLoadScript, loadScriptFinishCallback), this, ReactInstanceUtil::class.java, 70758)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as ReactInstanceManager?
        }
        // The loader holds the callback only weakly, so after loading it is invoked only while
        // something else still references the lambda.
        val weakReference = WeakReference(loadScriptFinishCallback)
        // Outside dev mode, a missing path or a directory returns null before any flag is touched;
        // in dev mode the path is not checked here.
        if (!usDev && !File(bundlePath).run { exists() && isFile }) {
            return null
        }

        // 宽高反转修复开关，配置key：rn_height_width_reverse，默认关闭
        ReactFeatureFlags.fixRNWindowHeightWidthReverse = defaultCenter.getValueJustOnceNotNull("rn_height_width_reverse", object : TypeToken<Boolean>() {}.type, false)

        //rn 模块存在性检测
        ReactFeatureFlags.enableModuleDetect = RNBridgeExceptDetectManager.isReturnDetectEnabled()
        // Both device checks decide a process-wide display flag below, which is set to true only
        // for phones that are not foldable and is never set back to false in this code.
        val isPhone = DeviceInfoContainer.isPhone()
        val anyFoldDevice = DeviceInfoContainer.isAnyFoldDevice()

        // 如果是手机且不是折叠屏设备
        XHSLog.debugAppLog("ReactInstanceUtil", "is phone: $isPhone, is folder device: $anyFoldDevice, fixRNWindowHeightWidthReverse: ${ReactFeatureFlags.fixRNWindowHeightWidthReverse}")
        if (isPhone && !anyFoldDevice) {
            DisplayMetricsHolder.c = true
        }

        // The framework calls this loader when the instance starts; it passes bundlePath as both
        // the file name and the source URL, with the synchronous flag false.
        val jsBundleLoader = object : JSBundleLoader() {
            override fun loadScript(delegate: JSBundleLoaderDelegate): String {
                val patchRedirect = PatchProxy.proxy1Para(delegate, this, javaClass, 70714)
                if (patchRedirect.isSupported) {
                    return patchRedirect.result as String
                }
                // With skipLoadScript true, nothing is loaded, no timing is tracked, the callback
                // is not invoked and an empty source URL is returned; a null skipLoadScript counts
                // as false.
                if (skipLoadScript == true) {
                    return ""
                }
                try {
                    // Stores the full path rather than a parsed type for the duration of the load;
                    // the finally block clears it on success and on failure alike.
                    ReactInstanceUtil.currentBundleType = bundlePath
                    val loadScriptStartTime = System.currentTimeMillis()
                    // A size of zero or less becomes an exception before the delegate is asked to
                    // load, so that case ends in the catch block's log.
                    val totalSize = LogFileUtil.getTotalSize(File(bundlePath))
                    if (totalSize <= 0) {
                        throw DefaultCustomException("getReactInstanceMangerBuilder jsBundleLoader loadScript: $bundlePath; size: $totalSize; failed")
                    }
                    delegate.loadScriptFromFile(bundlePath, bundlePath, false)
                    // 通过bundlePath 解析bundle类型并上报加载耗时
                    val bundleType = parseBundleType(bundlePath)
                    if (bundleType != null) {
                        trackLoadScriptTime(bundleType, System.currentTimeMillis() - loadScriptStartTime)
                    }
                    // Runs only after loading and tracking finished without throwing; on an
                    // exception the callback is skipped.
                    weakReference.get()?.invoke()
                    return bundlePath
                } catch (exception: Exception) {
                    XHSLog.errorAppLogWithThrowable("ReactInstanceUtil", "loadScript", exception)
                    // Failures are logged and the same path is returned as on success.
                    return bundlePath
                } finally {
                    ReactInstanceUtil.currentBundleType = ""
                }
            }
        }

        try {
            // The fixed packages come first, followed by any that the host app registers through
            // AppProviderManager; a null host list adds nothing.
            val kotlinAndPackagesList = (mutableListOf<ReactPackage>(
                    MainReactPackage(XYReactNativeExtension.instance.getMainPackageConfig()),
                    XhsTurboPackage(),
                    ReactJSBridgePackage(),
                    SafeAreaContextPackage(),
                    AsyncStoragePackage(),
                    PagerViewPackage(),
                    RNDateTimePickerPackage(),
                    RNCPickerPackage(),
                    RNScreensPackage(),
                    ReactNativeFlashListPackage(),
                    ImagePickerPackage(),
                    ClipboardPackage(),
                    SvgPackage(),
                    RNViewShotPackage(),
                    RNNestedScrollViewPackage()
                )) + (AppProviderManager.getInstance().reactPackages
                    ?: listOf())

            val builder = ReactInstanceManager.builder()
                .setApplication(XYUtilsCenter.getApp())
                .setJSBundleLoader(jsBundleLoader)
                .setJSMainModulePath("src/index")
                .addPackages(kotlinAndPackagesList)
            // Kept in a variable so the built manager can be handed to it after build.
            val reanimatedModulePackage = XhsReanimatedPackage()
            builder.addPackage(reanimatedModulePackage)
            val modulePackage = object : JSIModulePackage {
                // Assigned only after builder.build() returns; reading it earlier throws
                // UninitializedPropertyAccessException, so the methods below depend on being
                // called after that assignment.
                lateinit var reactInstanceManager_: ReactInstanceManager

                fun installJsiBridge(jsContext: JavaScriptContextHolder) {
                    if (PatchProxy.proxyVoid2Para(jsContext, this, null, javaClass, 70727)) {
                        return
                    }
                    // A zero pointer means no JavaScript runtime is available, so installation is
                    // skipped silently.
                    if (jsContext.get() != 0L) {
                        val weakReactInstanceManager = WeakReference(reactInstanceManager_)
                        // The bridge gets only a weak reference to the manager.
                        HammerBridgePackage.nativeInstall(jsContext.get(), JSIBridge(weakReactInstanceManager))
                    }
                }

                override fun getJSIModules(reactApplicationContext: ReactApplicationContext, jsContext: JavaScriptContextHolder): List<JSIModuleSpec<UIManager>> {
                    val patchRedirect = PatchProxy.proxy2Para(reactApplicationContext, jsContext, this, javaClass, 70724)
                    if (patchRedirect.isSupported) {
                        return patchRedirect.result as List<JSIModuleSpec<UIManager>>
                    }
                    // Installation is posted to the JS queue thread rather than run inline, and
                    // the spec list below is returned without waiting for it.
                    reactApplicationContext.runOnJSQueueThread {
                        this.installJsiBridge(jsContext)
                    }
                    val javaModuleSpec = object : JSIModuleSpec<UIManager> {
                        override fun getJSIModuleProvider(): JSIModuleProvider<UIManager> {
                            val patchRedirect = PatchProxy.proxy0Para(this, javaClass, 70720)
                            if (patchRedirect.isSupported) {
                                return patchRedirect.result as JSIModuleProvider<UIManager>
                            }
                            // Each call builds a new component registry seeded with the core
                            // components, plus a view manager registry from the manager's view
                            // managers, then wraps both in a Fabric provider with the default
                            // config.
                            val registry = ComponentFactory()
                            CoreComponentsRegistry.register(registry)
                            val viewManagerRegistry = ViewManagerRegistry(reactInstanceManager_.getOrCreateViewManagers(reactApplicationContext))
                            return FabricJSIModuleProvider(
                                    reactApplicationContext,
                                    registry,
                                    ReactNativeConfig.DEFAULT_CONFIG,
                                    viewManagerRegistry)
                        }

                        // Declares the provider as the UIManager module unless PatchProxy supplies
                        // another type.
                        override fun getJSIModuleType(): JSIModuleType {
                            val patchRedirect = PatchProxy.proxy0Para(this, javaClass, 70718)
                            return if (patchRedirect.isSupported) {
                                patchRedirect.result as JSIModuleType
                            } else JSIModuleType.UIManager

                        }
                    }
                    return listOf(javaModuleSpec)
                }
            }
            // Hermes runs with its debugger disabled whatever usDev is; usDev only toggles
            // developer support below.
            val hermesExecutorFactory = HermesExecutorFactory()
            hermesExecutorFactory.setEnableDebugger(false)
            builder.setJSIModulesPackage(modulePackage).setUseDeveloperSupport(usDev).setInitialLifecycleState(LifecycleState.BEFORE_RESUME).setJavaScriptExecutorFactory(hermesExecutorFactory)
            val reactInstanceManager = builder.build()
            // These two assignments must follow build(): until they run, the JSI package's
            // lateinit field and the Reanimated package have no manager.
            modulePackage.reactInstanceManager_ = reactInstanceManager
            reanimatedModulePackage.setReactInstanceManager(reactInstanceManager)
            return reactInstanceManager
        } catch (exception: Exception) {
            // Any exception while assembling or building is logged under the RN start-link tag and
            // gives a null result, just as a missing bundle file does.
            XHSLog.errorWithThrowable(BusinessType.RN_LOG, "RNStartLink_ReactInstanceUtil", "react instance util build ReactInstanceManager exception", exception)
            return null
        }
    }

    fun initJsChunkPrefetch() {
        if (PatchProxy.proxyVoid0Para(this, ReactInstanceUtil::class.java, 70756))
            return
        try {
            // Once initialization has succeeded, the isInitialized guard makes repeated calls
            // no-ops.
            if (!XyJSChunkPrefetchApi.isInitialized()) {
                // Debug follows the host proxy and is false when the proxy is absent. Total space
                // and expire gap are read once from the config center, and the literals are used
                // when no value is set.
                XyJSChunkPrefetchApi.init(
                    XyPrefetchConfig.builder(XhsComm.getAppContext())
                        .setDebug(AppProviderManager.getInstance().hostProxy?.isDebug ?: false)
                        .build(),
                    defaultCenter.getValueJustOnceNotNull(
                        "rn_js_chunk_total_space",
                        object : TypeToken<Long>() {}.type,
                        52428800L
                    ),
                    defaultCenter.getValueJustOnceNotNull(
                        "rn_js_chunk_expire_gap_time",
                        object : TypeToken<Long>() {}.type,
                        259200000L
                    )
                )
            }
        } catch (e: Exception) {
            // Exceptions only print a stack trace, so prefetch stays uninitialized and the next
            // call tries again.
            e.printStackTrace()
        }
    }

    /***
     * 加载bundle
     *
     * @param businessBundleFilePath bundle路径
     * @param bundleType bundleType
     * @return 是否加载成功
     */
    fun loadBusinessBundle(catalystInstance: CatalystInstance, businessBundleFilePath: String, bundleType: String, loadSync: Boolean = false, extra: Any? = null): Boolean {
        val patchRedirect = PatchProxy.proxy5Para(catalystInstance, businessBundleFilePath, bundleType, loadSync, extra, this, ReactInstanceUtil::class.java, 70761)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        try {
            // A missing path or a directory skips loading, reports bundle not exists with the
            // path, and leaves currentBundleType unchanged.
            if (File(businessBundleFilePath).run { exists() && isFile }) {
                ReactInstanceUtil.currentBundleType = bundleType
                // Joins the type, the bundle version and currentBundleName with pipes: type demo,
                // version 3 and name home give demo|3|home. A null version or an absent bundle
                // manager puts null in the middle. A null appInfoProvider throws here and ends in
                // the catch block.
                catalystInstance.setImageCallerContext(FrescoParams(AppProviderManager.getInstance().appInfoProvider!!.getVersionName(),
                        bundleType + "|" + XYReactNativeExtension.instance.getBundleManager()?.getBundleVersion(bundleType) + "|" + currentBundleName))
                val loadScriptStartTimeConfig = System.currentTimeMillis()
                val totalSize = LogFileUtil.getTotalSize(File(businessBundleFilePath))
                if (totalSize <= 0) {
                    throw DefaultCustomException("loadBusinessBundle: $businessBundleFilePath; size: $totalSize; failed")
                }

                catalystInstance.loadScriptFromFile(businessBundleFilePath, businessBundleFilePath, loadSync)
                // Timing is tracked only after the load call returns without throwing.
                trackLoadScriptTime(bundleType, System.currentTimeMillis() - loadScriptStartTimeConfig)
                // Cleared here on success and in the catch block on failure.
                ReactInstanceUtil.currentBundleType = ""

                return true
            } else {
                ReactActivityTrack.reportLoadBundleError("load_bundle", "bundle not exists",
                        null, bundleType, currentBundleName, businessBundleFilePath)
            }
        } catch (exception: Exception) {
            ReactInstanceUtil.currentBundleType = ""
            // The full stack trace takes the place of the path as the reported reason.
            val bundleLoadFailReason = Log.getStackTraceString(exception)
            ReactActivityTrack.reportLoadBundleError("load_bundle", "bundle load error",
                    null, bundleType, currentBundleName, bundleLoadFailReason)
        }
        // Reached after a missing file or any exception; only a completed load returns true.
        return false
    }

    /**
     * Looks up the version for the type, which may be null, and reports type, version and cost.
     * Tracking errors are logged and never reach the loaders that call this.
     */
    fun trackLoadScriptTime(bundleType: String, costTime: Long) {
        if (PatchProxy.proxyVoid2Para(bundleType, costTime, this, ReactInstanceUtil::class.java, 70766)) {
            return
        }
        try {
            val bundleVersion = XYReactNativeExtension.instance.getBundleManager()?.getBundleVersion(bundleType)
            ReactActivityTrack.trackLoadScript(bundleType, bundleVersion, costTime)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("ReactInstanceUtil", "trackLoadScriptTime", e)
        }
    }

    /**
     * 创建extension bundle
     */
    fun buildExtensionBundle(bundleName: String?, arguments: Bundle?, devEnabled: Boolean, isLoading: Boolean): Bundle {
        // Delegates to XYReactNativeExtension unless PatchProxy supplies the bundle.
        val patchRedirect = PatchProxy.proxy4Para(bundleName, arguments, devEnabled, isLoading, this, ReactInstanceUtil::class.java, 70757)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Bundle
        } else XYReactNativeExtension.instance.buildBundle(bundleName, arguments, devEnabled, isLoading)
    }

}
