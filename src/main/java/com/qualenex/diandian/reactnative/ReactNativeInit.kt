/*
 * Sets up the app's React Native stack at startup. initReactNative builds an XhsReactNative
 * instance from the Rbk app-info, user-info, network, router and host-proxy providers and a list
 * of native ReactPackages. It then initializes that instance, installs the panel bridge module,
 * and runs the Scalpel, downloader and bridge setups in that order. Each method first checks
 * PatchProxy and returns early when the check is true.
 */
package com.qualenex.diandian.reactnative

import android.app.Application
import com.facebook.react.ReactPackage
import com.qualenex.common.downloader.DownloaderParamsImpl
import com.qualenex.diandian.album.XhsAlbumPackage
import com.qualenex.diandian.bridge.DotsHorizonBridge
import com.qualenex.diandian.reactnative.panel.RnPanelBridgeModule
import com.qualenex.diandian.reactnative.provider.RbkAppInfoProvider
import com.qualenex.diandian.reactnative.provider.RbkAppNetworkProvider
import com.qualenex.diandian.reactnative.provider.RbkHostProxyProvider
import com.qualenex.diandian.reactnative.provider.RbkRouterProvider
import com.qualenex.diandian.reactnative.provider.RbkUserInfoProvider
import com.qualenex.react.ReactVideoPackage
import com.dalvario.PredyPackage
import com.shopify.reactnative.flash_list.ReactNativeFlashListPackage
import com.lorvodex.download.downloader.PRDownloader
import com.lorvodex.download.downloader.PRDownloaderConfig
import com.lorvodex.reactnative.plugin.basepoimap.RCTPoiMapViewPackage
import com.lorvodex.reactnative.plugin.walify.WalifyReactJSBridgePackage
import com.lorvodex.rn.bridge.plugin.XhsCustomBridgeManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.ScalpelPlugin
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.scalpel.memory.MemoryPlugin
import com.lorvodex.skynet.client.XYOkHttpClientBuilder
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.init.XhsReactNative

object ReactNativeInit {

    fun initReactNative(application: Application) {
        // When this returns true, none of the steps below run, including the Scalpel, downloader
        // and bridge setup, because they are only called from here.
        if (PatchProxy.proxyVoid1Para(application, this, ReactNativeInit::class.java, 95561)) {
            return
        }
        // Every provider and package goes to the builder before build(), so a new native module or
        // view package is added by appending to this list.
        val xhsReactNative: XhsReactNative = XhsReactNative.Builder(application)
            .setAppInfoProvider(RbkAppInfoProvider(application)) // 注册AppInfo
            .setUserInfoProvider(RbkUserInfoProvider(application)) // 注册UserInfo
            .setNetworkDelegate(RbkAppNetworkProvider()) // 注册Network
            .setRouterProvider(RbkRouterProvider()) // 注册Router的实现
            .setHostProxy(RbkHostProxyProvider()) // 注册Host代理的实现
            .setPackages(
                listOf<ReactPackage>(
                    RCTPoiMapViewPackage(),
                    WalifyReactJSBridgePackage(),
                    ReactVideoPackage(),
                    XhsAlbumPackage(),
                    ProductDetailReactPackage(),
                    PredyPackage(),
                    ReactNativeFlashListPackage().apply { a(true) }
                )
            ) // 注册一些native组件
            .build()
        xhsReactNative.init() // 开始初始化
        // Runs only after init() has been called on the built instance.
        RnPanelBridgeModule.Companion.install()
        // 初始化Scalpel
        initScalpel()
        // 初始化下载器
        initDownloader(application)
        // 初始化bridge
        initBridge()
    }

    fun initScalpel() {
        if (PatchProxy.proxyVoid0Para(this, ReactNativeInit::class.java, 95562)) {
            return
        }
        // 初始化Scalpel
        val memoryConfig = XYScalpel.Configuration.getMemoryConfig()
        // backgroundProcessKilled is set to false on the memory config before the config is
        // wrapped in the MemoryPlugin, so the plugin is built with that value.
        memoryConfig.backgroundProcessKilled = false
        val xyScalpel = XYScalpel
        xyScalpel.registerPlugins(mutableListOf<ScalpelPlugin>(MemoryPlugin(memoryConfig)))
    }


    fun initDownloader(application: Application) {
        if (PatchProxy.proxyVoid1Para(application, this, ReactNativeInit::class.java, 95563)) {
            return
        }
        // The downloader is set up with its database enabled, an OkHttp client from a newly built
        // XYOkHttpClientBuilder, and DownloaderParamsImpl for its parameters.
        PRDownloader.initialize(
            application,
            PRDownloaderConfig.createBuilder().setDatabaseEnabled(true).setOkHttpClient(XYOkHttpClientBuilder().build().getOkHttpClient())
                .setBoostReasonClassName("").setDownloaderParams( DownloaderParamsImpl()).build()
        )
    }

    fun initBridge() {
        if (PatchProxy.proxyVoid0Para(this, ReactNativeInit::class.java, 95564)) {
            return
        }
        // The bridges are registered as lambdas under the keys main and Rebeka, not as instances;
        // each bridge object is built only when its lambda is invoked.
        XhsCustomBridgeManager.registerBridge("main") { DotsHorizonBridge() }
        XhsCustomBridgeManager.registerBridge("Rebeka") { RebekaRNBridge() }
        XHSLog.infoAppLog("dian-ReactNativeInit", "initBridge, BuildConfig.DEBUG: false")
    }
}
