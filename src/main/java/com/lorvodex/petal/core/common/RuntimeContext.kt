/*
 * Process-wide singleton holding host facts (version code and name, build id, ABI, flags) and
 * plugin registries: host-bundled plugins, dependency plugins, auto-load strategies and per-name
 * module info. The compatibility checks compare a remote plugin's ABI and host-version bounds
 * against hostAbi and hostVersionCode. They then require its version string, via compareVersion,
 * to be at least that of the bundled entry in currentHostPlugins. mergePluginInfo and
 * copyPluginFields, both synchronized on this object, fold a new PluginInfo into moduleInfos,
 * keyed first by plugin name and then by version string. appContext is lateinit, so it must be
 * assigned before getAppContext or any read of it.
 */
package com.lorvodex.petal.core.common

import android.annotation.SuppressLint
import android.content.Context
import com.lorvodex.petal.core.common.base.IBizCallInterface
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("StaticFieldLeak")
object RuntimeContext {
        @JvmField var startTimeMillis = 0L
        @get:JvmName("appContextValue")
        lateinit var appContext: Context

        /**
         * Exposes the object itself as a static field so Java callers can write
         * RuntimeContext.instance.
         */
        @JvmField val instance = this

        fun getInstance() = this

        var debugMode = false

        @JvmField var hostVersionCode = 0

        @JvmField var hostVersionName = ""

        @JvmField var hostBuildId = ""

        /**
         * isPluginCompatible compares ABI strings exactly, so a plugin reporting "x64" does not
         * match this default "X64".
         */
        @JvmField var hostAbi = "X64"
        @JvmField var baseType = 1

        @JvmField var homeReady = false

        @JvmField var pluginLoadVersion = 1 // 插件加载版本

        // 业务方接入的回调函数
        @JvmField var bizCallInterface: IBizCallInterface? = null

        // 依赖的插件信息
        val simplePlugins: HashMap<String, SimplePlugin> = hashMapOf()

        // 自动加载的插件配置列表
        val autoStrategies = mutableMapOf<String, AutoStrategy>()

        // 依赖的插件名称列表
        @JvmField val pluginNames = mutableListOf<String>()

        // 当前宿主中自带的插件列表
        val currentHostPlugins = ConcurrentHashMap<String, SimplePlugin>(10)

        // 插件基本信息
        @JvmField val moduleInfos = ConcurrentHashMap<String, PetalModuleInfo>(10)

    // 线程安全的方法去修改插件信息
    @Synchronized
    fun copyPluginFields(oldPluginInfo: PluginInfo, newPluginInfo: PluginInfo) {
        // Only status, download URL, slave URLs and patches are overwritten; every other field
        // keeps its old value, and callers holding oldPluginInfo see the update on the same
        // object.
        with(oldPluginInfo) {
            pluginStatus = newPluginInfo.pluginStatus
            pluginDownloadUrl = newPluginInfo.pluginDownloadUrl
            slaveUrls = newPluginInfo.slaveUrls
            patches = newPluginInfo.patches
        }
    }

    /**
     * 判断远端插件是否和宿主上自带的插件兼容
     * 条件：
     * 1. 版本满足 -> isVersionSatisfied
     * 2. 宿主版本满足
     *
     * @param pluginName 插件名
     * @param pluginVersion 插件版本
     * @param abi 插件abi
     * @param minAppVersion 要求的宿主的最小版本
     * @param maxAppVersion 要求的宿主的最大版本
     */
    fun isPluginCompatible(
        pluginName: String,
        pluginVersion: String,
        abi: String,
        minAppVersion: Int,
        maxAppVersion: Int
    ): Boolean {
        // The ABI mismatch is checked first, so nothing else is consulted for a foreign ABI.
        if (abi != hostAbi) {
            return false
        }

        // 检查pluginInfo的最小&最大version信息，并判断当前的宿主版本是否满足更新插件的要求？
        if (hasHostPlugin(pluginName) && minAppVersion <= hostVersionCode &&
            !(1 <= maxAppVersion && maxAppVersion < hostVersionCode)
        ) {
            // Reached only when the plugin is bundled and the host is within bounds; a
            // maxAppVersion below 1 means no upper limit. With hostVersionCode 500 and min 400:
            // max 0 passes, while max 450 fails because 1 <= 450 < 500.
            val hostPluginInfo = currentHostPlugins[pluginName] ?: return false
            // Equal versions count as compatible, since the comparison accepts a result of 0.
            return compareVersion(pluginVersion, hostPluginInfo.pluginVersion) >= 0
        }

        // Also covers a plugin with no bundled copy, so a remote-only plugin is never reported
        // compatible here.
        return false
    }

    /**
     * 判断远端插件是否和宿主上自带的插件兼容
     *
     * @param pluginInfo 插件配置(其中包含了插件的最新信息)
     */
    fun isPluginInfoCompatible(pluginInfo: PluginInfo?): Boolean {
        // A null config is treated as incompatible rather than throwing.
        pluginInfo ?: return false
        return isPluginCompatible(
            pluginInfo.pluginName,
            pluginInfo.pluginVersion,
            pluginInfo.pluginAbi,
            pluginInfo.pluginMinHostVersion,
            pluginInfo.pluginMaxHostVersionCode
        )
    }

    /**
     * 判断版本是否满足, 若该插件不存在, 则判定为不满足.
     *
     * @param pluginName    插件名
     * @param pluginVersion 期望版本
     */
    @TryCatchReviewed
    fun isVersionSatisfied(pluginName: String, pluginVersion: String): Boolean {
        // Any exception from the lookup or from compareVersion turns into false.
        return try {
            val hostPluginInfo = currentHostPlugins[pluginName] ?: return false

            compareVersion(pluginVersion, hostPluginInfo.pluginVersion) >= 0
        } catch (e: Throwable) {
            false
        }
    }


    /**
     * 判断版本是否满足
     *
     * @param pluginName 插件名
     * @param pluginVersion 期望版本
     * @param minHostVersionCode 当前期望的最小宿主版本
     */
    @TryCatchReviewed
    fun isVersionSatisfiedForHost(pluginName: String, pluginVersion: String, minHostVersionCode: Int): Boolean {
        return try {
            val hostPluginInfo = currentHostPlugins[pluginName] ?: return false

            // The host bound is checked only after the plugin lookup, so an unbundled plugin
            // returns false whatever the host version.
            if (minHostVersionCode > hostVersionCode) {
                return false
            }
            compareVersion(pluginVersion, hostPluginInfo.pluginVersion) >= 0
        } catch (e: Throwable) {
            false
        }
    }

    @Synchronized
    fun mergePluginInfo(newPluginInfo: PluginInfo): PluginInfo {
        // Looks up by name, then by exact version string; yields null when either level is
        // missing.
        val oldPluginInfo = moduleInfos[newPluginInfo.pluginName]
            ?.plugins
            ?.get(newPluginInfo.pluginVersion)
        if (oldPluginInfo != null) {
            copyPluginFields(oldPluginInfo, newPluginInfo)
            return oldPluginInfo
        } else {
            // When no module info exists for the name, the safe calls skip the store, and the new
            // info is returned without being registered.
            moduleInfos[newPluginInfo.pluginName]?.plugins?.set(newPluginInfo.pluginVersion, newPluginInfo)
        }
        return newPluginInfo
    }

    /**
     * Every entry is prefixed with a comma, so two plugins give ",a:1.0,b:2.0" and no plugins give
     * an empty string; the order follows map iteration.
     */
    fun describeLoadedPlugins(): String {
        var strInfo = ""
        moduleInfos.forEach { (_, value) ->
            value.plugins.forEach { (_, pluginInfo) ->
                strInfo += "," + pluginInfo.pluginName + ":" + pluginInfo.pluginVersion
            }
        }

        return strInfo
    }

    /**
     * Picks the highest pluginVersionCode; on ties the first one iterated wins, and an unknown
     * name returns null.
     */
    fun findLatestPlugin(pluginName: String): PluginInfo? {
        var pluginInfoLatest: PluginInfo? = null
        val moduleInfoOld = moduleInfos[pluginName]
        if (moduleInfoOld != null) {
            val plugins = moduleInfoOld.plugins ?: return pluginInfoLatest
            val iterator = plugins.values?: return pluginInfoLatest
            for (pluginInfo in iterator) {
                if (pluginInfoLatest == null) {
                    pluginInfoLatest = pluginInfo
                } else if (pluginInfo.pluginVersionCode > pluginInfoLatest.pluginVersionCode) {
                    pluginInfoLatest = pluginInfo
                }
            }
        }
        return pluginInfoLatest
    }

    fun findPluginByCode(pluginName: String, pluginVersionCode: Int): PluginInfo? {
        // Scans the module's plugins linearly and also requires the stored pluginName to match the
        // key used for the lookup.
        return moduleInfos[pluginName]?.plugins?.entries?.find {
            it.value.pluginName == pluginName && it.value.pluginVersionCode == pluginVersionCode
        }?.value
    }

    fun findPluginByVersion(pluginName: String, pluginVersion: String): PluginInfo? {
        return moduleInfos[pluginName]?.plugins?.entries?.find {
            it.value.pluginName == pluginName && it.value.pluginVersion == pluginVersion
        }?.value
    }

    /**
     * Requires a strictly newer version string; an equal version or an unbundled plugin gives
     * false.
     */
    fun isNewerThanInstalled(pluginName: String, pluginVersion: String): Boolean {
        return findHostPlugin(pluginName)?.let { compareVersion(pluginVersion, it.pluginVersion) > 0 } ?: false
    }

    fun findModuleInfo(pluginName: String): PetalModuleInfo? {
        return moduleInfos[pluginName]
    }

    fun isModuleLoaded(pluginName: String): Boolean {
        val moduleInfo = moduleInfos[pluginName]
        // True only when a module is registered and its isLoadSucc reports true.
        return moduleInfo != null && moduleInfo.isLoadSucc()
    }

    fun getAppContext(): Context {
        return appContext
    }

    fun getHostBuildId(): String {
        return hostBuildId
    }

    fun getHostAbi(): String {
        return hostAbi
    }


    fun isX64Abi(): Boolean {
        return hostAbi.equals("X64")
    }

    fun getStartTimeMillis(): Long {
        return startTimeMillis
    }

    fun getHostVersionCode(): Int {
        return hostVersionCode
    }

    fun getHostVersionName(): String {
        return hostVersionName
    }

    fun isHomeReady(): Boolean = homeReady

    fun isDebugMode(): Boolean {
        return debugMode
    }

    fun getCurrentHostPluginList(): List<SimplePlugin> {
        // Returns a snapshot list, so later map changes do not show up in it.
        return currentHostPlugins.values.toList()
    }

    fun getPluginNames(): List<String> {
        // Returns the same mutable list object, so later additions are visible through it.
        return pluginNames
    }

    fun getPluginLoadVersion(): Int {
        return pluginLoadVersion
    }

    fun getBizCallInterface(): IBizCallInterface? {
        return bizCallInterface
    }

    fun getModuleInfos(): ConcurrentHashMap<String, PetalModuleInfo> {
        return moduleInfos
    }

    fun isSimplePluginRegistered(pluginName: String): Boolean {
        // Linear scan over the keys, giving the same answer as containsKey.
        return simplePlugins.keys.any { it == pluginName }
    }

    fun findHostPlugin(pluginName: String): SimplePlugin? {
        return currentHostPlugins[pluginName]
    }

    fun findSimplePlugin(pluginName: String): SimplePlugin? {
        return simplePlugins[pluginName]
    }

    fun hasHostPlugin(pluginName: String): Boolean {
        return currentHostPlugins[pluginName] != null
    }

    fun isModuleEnabled(pluginName: String): Boolean {
        val moduleInfo = moduleInfos[pluginName]
        // True only when a module is registered and its isSyncLoad reports true.
        return moduleInfo != null && moduleInfo.isSyncLoad()
    }

    fun findAutoStrategy(pluginName: String): AutoStrategy? {
        return autoStrategies[pluginName]
    }
}
