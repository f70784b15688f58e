/*
 * Builds and caches service instances per gateway through the host-supplied IApiManager held in
 * StaticDevice.apiManager. getService keeps one map per gateway keyed by class name, so each
 * interface is created once and then reused. Every method first returns PatchProxy's result when
 * the proxy reports support, and runs its own body only otherwise.
 */
package com.lorvodex.devicekit.net

import com.lorvodex.devicekit.staticdevice.StaticDevice
import com.lorvodex.robust.PatchProxy

object ApiManager {
    private val jarvisCache = mutableMapOf<String, Any>()
    private val edithCache = mutableMapOf<String, Any>()

    fun <T> createService(clazz: Class<T>, context: ApiGateway): T? {
        val proxy = PatchProxy.proxy2Para(clazz, context, this, ApiManager::class.java, 47391)
        if (proxy.isSupported) {
            return proxy.result as T
        }
        // Without a registered apiManager no service can be built, so null is returned.
        return if (StaticDevice.apiManager != null) {
            when (context) {
                ApiGateway.JARVIS -> StaticDevice.apiManager!!.createJarvisService(clazz)
                ApiGateway.EDITH -> StaticDevice.apiManager!!.createEdithService(clazz)
            }
        } else {
            null
        }
    }

    fun <T> getService(clazz: Class<T>, context: ApiGateway): T {
        val proxy = PatchProxy.proxy2Para(clazz, context, this, ApiManager::class.java, 47389)
        if (proxy.isSupported) {
            return proxy.result as T
        }
        // canonicalName is null for local or anonymous classes, which makes this throw.
        val clsName = clazz.canonicalName!!
        return when (context) {
            // A null from createService fails the cast to Any, so nothing is cached and the call
            // throws.
            ApiGateway.JARVIS -> (jarvisCache.getOrPut(clsName) { createService(clazz, context) as Any } as T)
            ApiGateway.EDITH -> (edithCache.getOrPut(clsName) { createService(clazz, context) as Any } as T)
        }
    }

    fun getDeviceScoreService() : DeviceScoreService {
        val proxy = PatchProxy.proxy0Para(this, ApiManager::class.java, 47392)
        if (proxy.isSupported) {
            return proxy.result as DeviceScoreService
        }
        return getService(DeviceScoreService::class.java, ApiGateway.EDITH)
    }
}
