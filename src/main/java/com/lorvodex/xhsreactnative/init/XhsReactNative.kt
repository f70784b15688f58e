/*
 * Puts the providers gathered by the nested Builder into the shared AppProviderManager singleton
 * when an instance is created. init() then preloads through XhsRnSpiImpl and listens for the app
 * moving to the foreground or background. Both events only act when the host proxy exists and
 * reports enabled, and both lead to XhsRnSpiImpl.checkResourceUpdate(). The background event runs
 * that check on the calling thread, while the foreground event moves it to a new named thread.
 * Create the instance with Builder.build() first, then call init().
 */
package com.lorvodex.xhsreactnative.init

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.facebook.react.ReactPackage
import com.lorvodex.rn.common.entities.ILocationManagerProxy
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.provider.IAppInfoProvider
import com.lorvodex.rn.common.provider.IAppNetworkDelegate
import com.lorvodex.rn.common.provider.IHostProxy
import com.lorvodex.rn.common.provider.IRouterProvider
import com.lorvodex.rn.common.provider.IUserInfoProvider
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhsreactnative.spi.XhsRnSpiImpl

/**
 * XhsReactNative 初始化类
 */
class XhsReactNative(builder: Builder) {

    /**
     * Writes every field on the process-wide singleton, including nulls for anything the Builder
     * never set. A second instance therefore replaces all values set by the first, and this
     * property is the same object that onForegroundEvent and onBackgroundEvent later read from
     * getInstance().
     */
    val appProviderManager = AppProviderManager.getInstance().apply {
        networkDelegate = builder.networkDelegate
        appInfoProvider = builder.appInfoProvider
        userInfoProvider = builder.userInfoProvider
        routerProvider = builder.routerProvider
        hostProxy = builder.hostProxy
        reactPackages = builder.packages
        locationManagerProxy = builder.locationManagerProxy
        application = builder.application
    }

    fun init() {
        // Each method here first asks PatchProxy whether the call is handled elsewhere, and
        // returns at once if it is.
        if(PatchProxy.proxyVoid0Para(this,XhsReactNative::class.java,66986)) {
            return
        }
        // If the manager holds no application, nothing is preloaded and no lifecycle listener is
        // registered.
        val application = appProviderManager.application ?: return
        // The preload gets a fresh, empty Bundle, so no launch arguments are passed.
        XhsRnSpiImpl.preload(application,Bundle())
        XYUtilsCenter.getActivityLifecycle().addOnAppStatusChangedListener(this, object : XYUtilsCenter.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity?) {
                // Inside the anonymous listener, this and javaClass refer to the listener object,
                // not to XhsReactNative.
                if(PatchProxy.proxyVoid1Para(activity,this,javaClass,66964)) {
                    return
                }
                onForegroundEvent()
            }
            override fun onBackground() {
                if(PatchProxy.proxyVoid0Para(this,javaClass,66966)) {
                    return
                }
                onBackgroundEvent()
            }
        })
    }

    /**
     * This runs on whatever thread delivers the background callback. The update check is skipped
     * when the host proxy is missing or disabled, or when XhsRnSpiImpl has not finished
     * initializing.
     */
    fun onBackgroundEvent() {
        if(PatchProxy.proxyVoid0Para(this,XhsReactNative::class.java,66989)) {
            return
        }
        val hostProxy = AppProviderManager.getInstance().hostProxy
        // The proxy is read fresh from the singleton on every event, so a host proxy swapped in
        // later takes effect without calling init again.
        if(hostProxy==null||!hostProxy.isEnabled) {
            return
        }
        if(XhsRnSpiImpl.isInitialized()){
            XhsRnSpiImpl.checkResourceUpdate()
        }
    }

    fun onForegroundEvent() {
        if(PatchProxy.proxyVoid0Para(this,XhsReactNative::class.java,66988)) {
            return
        }
        val hostProxy = AppProviderManager.getInstance().hostProxy
        if(hostProxy==null||!hostProxy.isEnabled) {
            return
        }
        // Unlike the background path, the check is moved to a new thread named
        // "checkResourceUpdate". The initialization test happens on that thread when it runs, not
        // at submit time.
        LightExecutor.submitNamedFunctionNewThread("checkResourceUpdate", object : () -> Unit {
            override fun invoke() {
                if(PatchProxy.proxyVoid0Para(this,javaClass,66974)) {
                    return
                }
                if(XhsRnSpiImpl.isInitialized()) {
                    XhsRnSpiImpl.checkResourceUpdate()
                }
            }
        })
    }

    /**
     * Only application is required. Every other field stays null unless its setter is called, and
     * each setter returns the same Builder so calls can be chained.
     */
    class Builder(val application: Application) {

        var networkDelegate: IAppNetworkDelegate?=null
            private set

        var appInfoProvider: IAppInfoProvider?=null
            private set

        var userInfoProvider: IUserInfoProvider?=null
            private set

        var routerProvider: IRouterProvider?=null
            private set

        /**
         * The list is stored as given, not copied, and ends up as the singleton's reactPackages.
         */
        var packages: List<ReactPackage>?=null
            private set

        var hostProxy: IHostProxy?=null
            private set

        var locationManagerProxy: ILocationManagerProxy?=null
            private set

        fun setNetworkDelegate(mIAppNetworkDelegate:IAppNetworkDelegate): Builder {
            val result = PatchProxy.proxy1Para(mIAppNetworkDelegate, this, Builder::class.java, 66930)
            if(result.isSupported) {
                return result.result as Builder
            }
            networkDelegate = mIAppNetworkDelegate
            return this
        }

        fun setAppInfoProvider(mAppInfoProvider:IAppInfoProvider): Builder {
            val result = PatchProxy.proxy1Para(mAppInfoProvider, this, Builder::class.java, 66931)
            if(result.isSupported) {
                return result.result as Builder
            }
            appInfoProvider = mAppInfoProvider
            return this
        }

        fun setUserInfoProvider(mUserInfoProvider:IUserInfoProvider): Builder {
            val result = PatchProxy.proxy1Para(mUserInfoProvider, this, Builder::class.java, 66933)
            if(result.isSupported) {
                return result.result as Builder
            }
            userInfoProvider = mUserInfoProvider
            return this
        }

        fun setRouterProvider(mIRouterProvider:IRouterProvider): Builder {
            val result = PatchProxy.proxy1Para(mIRouterProvider, this, Builder::class.java, 66934)
            if(result.isSupported) {
                return result.result as Builder
            }
            routerProvider = mIRouterProvider
            return this
        }

        fun setPackages(mIExtReactNativePackage:List<ReactPackage>): Builder {
            val result = PatchProxy.proxy1Para(mIExtReactNativePackage, this, Builder::class.java, 66936)
            if(result.isSupported) {
                return result.result as Builder
            }
            packages = mIExtReactNativePackage
            return this
        }

        fun setHostProxy(mIHostProxy:IHostProxy): Builder {
            val result = PatchProxy.proxy1Para(mIHostProxy, this, Builder::class.java, 66937)
            if(result.isSupported) {
                return result.result as Builder
            }
            hostProxy = mIHostProxy
            return this
        }

        fun setLocationManagerProxy(mILocationManagerProxy:ILocationManagerProxy): Builder {
            locationManagerProxy = mILocationManagerProxy
            return this
        }

        /**
         * Each call creates a new XhsReactNative, and that constructor rewrites the shared
         * AppProviderManager again.
         */
        fun build():XhsReactNative {
            val result = PatchProxy.proxy0Para(this, Builder::class.java,66939)
            if(result.isSupported) {
                return result.result as XhsReactNative
            }
            return XhsReactNative(this)
        }
    }
}
