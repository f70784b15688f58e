/*
 * Declares the host-side operations that the plugin core calls: remote-plugin checks, uploads,
 * executors, downloads, install and version checks, configuration, diff requests, debug mode and
 * host version. The companion's two helpers both read the config map of
 * RuntimeContext.bizCallInterface, so they depend on that shared instance being set. Each helper
 * first lets a Robust PatchProxy supply its result. If the proxy does not, and no bizCallInterface
 * is set, both helpers return false.
 */
package com.lorvodex.petal.core.common.base

import android.content.Context
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.robust.PatchProxy
import java.io.File
import java.util.concurrent.Executor

interface IBizCallInterface {

    fun isRemotePlugin(pluginName: String): Boolean

    fun uploadUpdateInfo(requestBody: Any, listener: PluginUpdateInfoUploadListener)

    /**
     * The return type is nullable, so callers must handle a missing executor.
     */
    fun getExecutor(poolName: String, corePoolSize: Int, maximumPoolSize: Int, keepAliveTime: Long): Executor?

    fun downloadPlugin(
            pluginName: String,
            requestUrl: String,
            downloadPath: File,
            md5: String,
            downloadPriority: Int,
            downloadListener: PluginDownloadResultListener
    )

    fun isPluginInstalled(pluginName: String, context: Context?): Boolean

    fun checkPluginVersion(pluginName: String, pluginVersion: String): Boolean

    fun getConfigMap(): Map<String, Any>

    fun requestPluginDiff(requestBody: Any, listener: XhsPluginDiffApiListener)

    fun isDebugMode():Boolean

    fun getHostVersion(): String

    companion object {

        /**
         * True only when the value's string form equals "true", as for Boolean true or the String
         * "true". "TRUE", 1 or a missing key all yield false.
         */
        fun isSwitchOn(switchKey: String): Boolean {
            // Robust hotfix hook: an installed patch may supply the result instead
            val patchProxy = PatchProxy.proxy1Para(switchKey, this, Companion::class.java, 19243)
            return if (patchProxy.isSupported) {
                patchProxy.result as Boolean
            } else {
                RuntimeContext.bizCallInterface?.getConfigMap()?.get(switchKey)?.toString() == "true"
            }
        }

        fun isRemotePluginName(pluginName: String): Boolean {
            val patchProxy = PatchProxy.proxy1Para(pluginName, this, Companion::class.java, 19244)
            return if (patchProxy.isSupported) {
                patchProxy.result as Boolean
            } else {
                val declaredPlugins = RuntimeContext.bizCallInterface?.getConfigMap()?.get("remote_plugin")
                // Only a Set value counts, so a List or a comma-separated String that names the
                // plugin still yields false.
                declaredPlugins is Set<*> && declaredPlugins.contains(pluginName)
            }
        }

    }
}
