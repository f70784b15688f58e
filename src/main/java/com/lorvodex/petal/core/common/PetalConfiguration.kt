/*
 * Holds host and plugin settings. The patchEnabled and debugMode getters ask PatchProxy first and
 * return the stored field only when no supported result comes back; the other properties are
 * plain.
 */
package com.lorvodex.petal.core.common

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class PetalConfiguration {
    var patchEnabled = false
        get() {
            val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, PetalConfiguration::class.java, 18079)
            return if (proxy.isSupported) proxy.result as Boolean else field
        }
    var debugMode = false
        get() {
            val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, PetalConfiguration::class.java, 18082)
            return if (proxy.isSupported) proxy.result as Boolean else field
        }

    /**
     * These lateinit properties throw UninitializedPropertyAccessException if read before they are
     * set.
     */
    lateinit var hostAppName: String
    var hostAppVersionCode: Int = 0
    lateinit var abi: String
    var maxRetryCount: Int = 0

    lateinit var ignoredPlugins: Array<String>
    var preloadPlugins: Array<String>? = null
    var pluginConfigs: Map<String, Map<String, String>>? = null
    var beforeFSEnabled = false

    /**
     * Returns the stored flag directly, without the PatchProxy check that the two getters above
     * make.
     */
    fun isBeforeFSEnabled() = beforeFSEnabled

    /**
     * Builder defaults (maxRetryCount 1, abi "X64", autoUpdate true, empty arrays) are separate
     * from PetalConfiguration's own, where maxRetryCount starts at 0.
     */
    class Builder(val hostAppName: String = "", val hostAppVersionName: String = "", val hostAppVersionCode: Int = 0) {
        var hostChannel: String = ""
        var autoUpdate: Boolean = true
        var maxRetryCount: Int = 1
        var abi: String = "X64"
        var installedPlugins: Array<SimplePlugin> = emptyArray()
        var downloadPlugins: Array<SimplePlugin> = emptyArray()
        var ignoredPlugins: Array<String> = emptyArray()
        var autoStrategies: Array<AutoStrategy> = emptyArray()
        var preloadPluginNames: Array<String> = emptyArray()
    }

    companion object {
    }
}
