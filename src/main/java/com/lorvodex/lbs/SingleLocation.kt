/*
 * Keeps a process-wide singleton that answers whether location is on. It checks LocationManager
 * live or uses a cached provider check, depending on Dispatcher.config.enable. The cache fields
 * are read and written only in the disabled-config branch, setProviderChecked lets callers reset
 * that cache, and setLocateing only stores a flag.
 */
package com.lorvodex.lbs

import android.content.Context
import android.location.LocationManager
import android.os.Build
import com.lorvodex.lbs.dispatcher.Dispatcher

class SingleLocation private constructor() {
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls share one instance;
         * getInstanceLazy hands out the Lazy itself.
         */
        private val instance = lazy { SingleLocation() }

        @JvmStatic
        fun getInstanceLazy() = instance

        @JvmStatic
        fun getInstance() = instance.value
    }

    private var providerChecked: Boolean = false
    private var providerAvailable: Boolean = false
    @Volatile private var locateing: Boolean = false

    /**
     * 返回gps状态
     *
     * 根据配置开关返回两种可能的处理结果.
     *
     * 1 如果配置开关开启 则判断gps能否使用 继续执行 定位处理
     *
     * 2 如果配置开关关闭 则根据可用的定位provider判断, 结果会被缓存
     */
    fun isLocationEnabled3(context: Context): Boolean {
        val config = Dispatcher.config
        if (config.enable) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE)
            return if (locationManager is LocationManager) {
                // API 28 added LocationManager.isLocationEnabled; older versions fall back to
                // looking for an enabled GPS or network provider.
                if (Build.VERSION.SDK_INT >= 28) {
                    locationManager.isLocationEnabled
                } else {
                    val providers = locationManager.getProviders(true)
                    providers.contains(LocationManager.GPS_PROVIDER) ||
                            providers.contains(LocationManager.NETWORK_PROVIDER)
                }
            } else {
                false
            }
        } else {
            if (providerChecked) {
                return providerAvailable
            }

            // A missing service returns false without caching, so the next call checks again.
            val locationService = context.getSystemService(Context.LOCATION_SERVICE) ?: return false

            val providers = (locationService as LocationManager).getProviders(true)
            val hasGpsProvider = providers.contains(LocationManager.GPS_PROVIDER)
            val hasPassiveProvider = providers.contains(LocationManager.PASSIVE_PROVIDER)
            val hasNetworkProvider = providers.contains(LocationManager.NETWORK_PROVIDER)

            // Unlike the live branch, a passive provider alone counts as available here.
            if (!hasGpsProvider && !hasPassiveProvider && !hasNetworkProvider) {
                providerChecked = true
                providerAvailable = false
                return false
            }

            providerChecked = true
            providerAvailable = true
            return true
        }
    }

    fun setProviderChecked(providerChecked: Boolean) {
        this.providerChecked = providerChecked
    }

    fun setLocateing(locateing: Boolean) {
        this.locateing = locateing
    }
}
