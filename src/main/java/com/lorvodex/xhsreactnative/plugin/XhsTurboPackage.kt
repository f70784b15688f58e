/*
 * Registers a set of third-party React Native libraries, plus the in-house ReactSettings and
 * XYRNBridge modules, with a TurboReactPackage. View managers are created as a new list on every
 * createViewManagers call. Native modules are created lazily by name in getModule.
 * getReactModuleInfoProvider builds the name-to-info map by reading each module class's
 * ReactModule annotation through reflection. The map keys come from those annotations, while
 * getModule matches hard-coded strings, so a module added to one place must also be added to the
 * other by hand.
 */
package com.lorvodex.xhsreactnative.plugin

import com.airbnb.android.react.lottie.LottieAnimationViewManager
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.facebook.react.uimanager.ViewManager
import com.reactnativecommunity.netinfo.NetInfoModule
import com.reactnativecommunity.picker.ReactDialogPickerManager
import com.reactnativecommunity.picker.ReactDropdownPickerManager
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewModule
import com.rnfs.RNFSManager
import com.rnlineargradient.LinearGradientManager
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerModule
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager
import com.swmansion.rnscreens.ScreenContainerViewManager
import com.swmansion.rnscreens.ScreenStackHeaderConfigViewManager
import com.swmansion.rnscreens.ScreenStackHeaderSubviewManager
import com.swmansion.rnscreens.ScreenStackViewManager
import com.swmansion.rnscreens.ScreenViewManager
import com.swmansion.rnscreens.SearchBarManager
import com.lorvodex.rn.bridge.setting.ReactSettingPackage
import com.lorvodex.rn.bridge.xyrnbridge.ReactXYBridgePackage
import com.lorvodex.robust.PatchProxy

/**
 * Each overridden method first lets PatchProxy supply a result, and falls back to the code below
 * when the result is not supported.
 */
class XhsTurboPackage : TurboReactPackage() {

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        val result = PatchProxy.proxy1Para(reactContext,this, XhsTurboPackage::class.java,66997)
        if(result.isSupported) {
            return result.result as List<ViewManager<*, *>>
        }
        // Managers are appended in a fixed order and a fresh list is returned on each call. Only
        // the Lottie manager needs the reactContext to be constructed.
        val viewManager= mutableListOf<ViewManager<*, *>>()
        // react-native-gesture-handler
        viewManager.add(RNGestureHandlerRootViewManager())
        viewManager.add(RNGestureHandlerButtonViewManager())
        // react-native-screens
        viewManager.add(ScreenContainerViewManager())
        viewManager.add(ScreenViewManager())
        viewManager.add(ScreenStackViewManager())
        viewManager.add(ScreenStackHeaderConfigViewManager())
        viewManager.add(ScreenStackHeaderSubviewManager())
        viewManager.add(SearchBarManager())

        viewManager.add(LinearGradientManager())

        // react-native-webview
        viewManager.add(RNCWebViewManager())

        // @react-native-community/picker
        viewManager.add(ReactDialogPickerManager())
        viewManager.add(ReactDropdownPickerManager())

        // lottie
        viewManager.add(LottieAnimationViewManager(reactContext))

        return viewManager
    }

    /**
     * Names are matched exactly. For example, "RNCNetInfo" gives a new NetInfoModule. Any name not
     * listed throws IllegalArgumentException instead of returning null, even though the return
     * type allows null.
     */
    override fun getModule(moduleName: String, reactContext: ReactApplicationContext): NativeModule? {
        val result = PatchProxy.proxy2Para(moduleName,reactContext,this, XhsTurboPackage::class.java,66995)
        if(result.isSupported) {
            return result.result as NativeModule?
        }
        return when (moduleName) {
            "RNFSManager" -> RNFSManager(reactContext)
            // react-native-netinfo
            "RNCNetInfo" -> NetInfoModule(reactContext)
            // react-native-gesture-handler
            "RNGestureHandlerModule" -> RNGestureHandlerModule(reactContext)
            "RNCWebView" -> RNCWebViewModule(reactContext)
            "ReactSettings" -> ReactSettingPackage.createModule(reactContext)
            "XYRNBridge" -> ReactXYBridgePackage.createBridgeModule(reactContext)
            else -> {
                throw IllegalArgumentException(
                        "In XhsTurboPackage, could not find Native module for $moduleName")
            }
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        val result = PatchProxy.proxy0Para(this,XhsTurboPackage::class.java,67000)
        if(result.isSupported) {
            return result.result as ReactModuleInfoProvider
        }
        // These six classes decide which modules the info provider advertises. The last two come
        // from factory methods on the in-house bridge packages.
        val moduleList = arrayOf(NetInfoModule::class.java, RNFSManager::class.java,
                RNGestureHandlerModule::class.java, RNCWebViewModule::class.java, ReactSettingPackage.getBridgeClass(),
                ReactXYBridgePackage.getBridgeClass())
        // The map is keyed by the annotation's module name, so two classes with the same name
        // would leave only the later one in the map.
        val reactModuleInfoMap = HashMap<String, ReactModuleInfo>()
        for (moduleClass in moduleList) {
            val reactModule: ReactModule
            try {
                // getAnnotation returns null when the annotation is absent. The cast to
                // ReactModule then throws, and the catch block below handles that case.
                reactModule = moduleClass.getAnnotation(ReactModule::class.java) as ReactModule
                // The arguments are, in order: name, class name, canOverrideExistingModule set to
                // true, the annotation's eager-init, constants and C++ flags, and isTurboModule,
                // which is true only when the class implements TurboModule.
                reactModuleInfoMap[reactModule.name] = ReactModuleInfo(
                        reactModule.name,
                        moduleClass.name,
                        true,
                        reactModule.needsEagerInit,
                        reactModule.hasConstants,
                        reactModule.isCxxModule,
                        TurboModule::class.java.isAssignableFrom(moduleClass))
            } catch (e: Exception) {
                // RNFetchBlob is registered by name without a ReactModule annotation
                if ("com.RNFetchBlob.RNFetchBlob" == moduleClass.name) {
                    // This fallback entry uses fixed flags: it cannot override an existing module,
                    // is not initialized eagerly, reports constants, and is not a C++ module.
                    reactModuleInfoMap["RNFetchBlob"] = ReactModuleInfo(
                            "RNFetchBlob",
                            moduleClass.name,
                            false,
                            false,
                            true,
                            false,
                            TurboModule::class.java.isAssignableFrom(moduleClass))
                } else {
                    // One unannotated class, other than the RNFetchBlob case, stops the whole
                    // provider from being built.
                    throw IllegalArgumentException(moduleClass.name + " without ReactModule annotation ")
                }
            }
        }
        // The map is complete before the provider is returned. Every later query to the provider
        // gets that same map instance back.
        return ReactModuleInfoProvider { getReactModuleInfoMap(reactModuleInfoMap) }
    }

    companion object {
        @JvmStatic
        fun getReactModuleInfoMap(reactModuleInfoMap: Map<String, ReactModuleInfo>): Map<String, ReactModuleInfo> {
            val result = PatchProxy.proxy1Para(reactModuleInfoMap, null,XhsTurboPackage::class.java,67005)
            if(result.isSupported) {
                return result.result as Map<String, ReactModuleInfo>
            }
            return reactModuleInfoMap
        }
    }
}
