/*
 * Holds the single process-wide map configuration and hands out the factory, limits, flags and
 * host services drawn from it. `init` must run first. It stores the config, sets up the context
 * provider and lifecycle observers, and copies the config's timeout into `MapEnginePool`. Before
 * `init`, the accessors differ: `getFactory` falls back to a dummy factory, the limit reads as
 * null and the flags read as false, while every service getter throws.
 */
package com.lorvodex.xymap

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.common.AppContextProvider
import com.lorvodex.xymap.common.AppLifecycleObserver
import com.lorvodex.xymap.common.ProcessLifecycleObserver
import com.lorvodex.xymap.core.interfaces.IXYMapFactory
import com.lorvodex.xymap.dummy.XYDummyMapFactory
import com.lorvodex.xymap.reuse.MapEnginePool
import com.lorvodex.xymap.service.DialogService
import com.lorvodex.xymap.service.ImageLoaderService
import com.lorvodex.xymap.service.MapHostServices
import com.lorvodex.xymap.service.NavigationService
import com.lorvodex.xymap.service.PermissionService
import com.lorvodex.xymap.service.UserInfoService

object XYMap {
    @JvmField
    var config: XYMapConfig? = null

    fun warnIfNotInitialized() {
        // A config whose factory is null is reported the same way as a missing config. This only
        // logs and never throws.
        if (config == null || config!!.factory == null) {
            XHSLog.errorAppLog("XYMap", "XYMap is not initialized or IXYMapFactory is null. config:$config")
        }
    }

    fun getFactory(): IXYMapFactory {
        warnIfNotInitialized()
        // Never throws: with no config or no factory, a new `XYDummyMapFactory` is created on each
        // call.
        return config?.factory ?: XYDummyMapFactory()
    }

    fun init(config: XYMapConfig) {
        this.config = config
        AppContextProvider.init(config.application)
        AppLifecycleObserver.init(config.application)
        ProcessLifecycleObserver.registerObserver()
        // The engine pool's idle delay is taken from whichever config was passed to the most
        // recent `init` call.
        MapEnginePool.idleDestroyDelay = config.timeout
    }

    fun getLimit(): Int? = config?.limit

    /**
     * This and the other service getters go through `getConfig`, so they throw
     * `IllegalStateException` if `init` has not been called.
     */
    fun getDialogService(): DialogService = getConfig().services.dialogService

    fun getImageLoaderService(): ImageLoaderService = getConfig().services.imageLoaderService

    fun getNavigationService(): NavigationService = getConfig().services.navigationService

    fun getPermissionService(): PermissionService = getConfig().services.permissionService

    fun getHostServices(): MapHostServices = getConfig().services

    fun getUserInfoService(): UserInfoService = getConfig().services.userInfoService

    fun isCacheEnabled(): Boolean = config?.cacheEnabled ?: false

    fun isLogEnabled(): Boolean = config?.isLogEnabled() ?: false

    fun getConfig(): XYMapConfig {
        return config ?: throw IllegalStateException("XYMap is not initialized. Call XYMap.init(XYMapConfig) first.")
    }
}
