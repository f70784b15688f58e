/*
 * Holds process-wide plugin runtime state (configuration, business interface, application, init
 * stage and a lazily built SplitInstallManager) and records plugin launches. Most getters and
 * methods first ask PatchProxy; when it reports the call as supported, its result is returned and
 * the normal body is skipped. launchPlugin reads the newest install record, falls back to the host
 * plugin's info, reports a launch status and gives each non-excluded plugin a one-time launch
 * order. trackPluginLaunch runs launchPlugin on a background executor, but only after init has
 * finished. application must be set before petalInstaller is first read.
 */
package com.lorvodex.petal.pluginmanager.external

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.lorvodex.petal.core.common.PetalConfiguration
import com.lorvodex.petal.core.common.PetalFrameState
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.BizInterface
import com.lorvodex.petal.core.common.executor.PetalExecutors
import com.lorvodex.petal.core.load.PluginLoader
import com.lorvodex.petal.pluginmanager.isSizeValid
import com.lorvodex.petal.pluginmanager.isSizeValidOfPreDownloadFile
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.installer.PriorityStrategyManager
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap

internal object PetalRuntime {
    val instance = this

    var petalConfiguration: PetalConfiguration? = null
        get() {
            val result = PatchProxy.proxy0Para(this, PetalRuntime::class.java, 44224)
            if (result.isSupported) {
                return result.result as PetalConfiguration?
            }
            return (field)
        }
    var bizInterface: BizInterface? = null
        get() {
            val result = PatchProxy.proxy0Para(this, PetalRuntime::class.java, 44226)
            if (result.isSupported) {
                return result.result as BizInterface?
            }
            return (field)
        }
    var application: Application? = null
        get() {
            val result = PatchProxy.proxy0Para(this, PetalRuntime::class.java, 44229)
            if (result.isSupported) {
                return result.result as Application?
            }
            return (field)
        }
    var initialized: Boolean = false

    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Built on the first read of petalInstaller; Kotlin's default lazy is synchronized, so
     * concurrent first reads share one instance.
     */
    private val petalInstallerLazy: Lazy<SplitInstallManager> = lazy(PetalRuntimePetalInstaller2)

    val petalInstaller: SplitInstallManager
        get() {
            val result = PatchProxy.proxy0Para(this, PetalRuntime::class.java, 44232)
            if (result.isSupported) {
                return result.result as SplitInstallManager
            }
            return petalInstallerLazy.value
        }
    /**
     * Starts at BEFORE_START; isInitFinished is true only while this is INIT_FINISH, and that
     * gates trackPluginLaunch.
     */
    var frameState: PetalFrameState = PetalFrameState.BEFORE_START

    /**
     * Read, then incremented: the first plugin recorded is stored as -1 and reported as 0, and the
     * second is stored as 0 and reported as 1.
     */
    private var launchIndex: Int = -1
    /**
     * Maps a plugin name to its launch order; each name is added at most once.
     */
    private val pluginLaunchOrder = ConcurrentHashMap<String, Int>()

    fun launchPlugin(pluginName: String) {
        if (PatchProxy.proxyVoid1Para(pluginName, null, PetalRuntime::class.java, 44246)) return
        val installRecord = PetalRuntimeCache.getNewestInstallRecord(pluginName)
        var moduleInfo: PluginInfo? = installRecord?.pluginInfo
        if (moduleInfo == null) {
            val hostPlugin = RuntimeContext.findHostPlugin(pluginName)
            if (hostPlugin != null) {
                moduleInfo = RuntimeContext.findPluginByVersion(
                        hostPlugin.pluginName, hostPlugin.pluginVersion
                )
            }
        }
        // -1 means there is no install record. It becomes -2 when module info was still found and
        // its file or pre-downloaded file passes the size check; for example, a host plugin with a
        // valid file reports -2.
        var pluginStatus = installRecord?.pluginStatus ?: -1
        if (pluginStatus == -1 && moduleInfo != null &&
                (isSizeValid(moduleInfo) || isSizeValidOfPreDownloadFile(moduleInfo))
        ) {
            pluginStatus = -2
        }
        // The version code is the record's, else the module info's, else -1; the last argument is
        // "hm:true" or "hm:false" from debug mode.
        PetalLog.reportPluginLaunchStatus(
                "launchPluginByBiz",
                pluginName,
                installRecord?.pluginVersionCode ?: moduleInfo?.pluginVersionCode ?: -1,
                pluginStatus,
                "hm:" + RuntimeContext.isDebugMode()
        )
        // The contains check, the increment and the put must happen as one step, because
        // launchPlugin can run on the common executor. A concurrent map alone would let two
        // threads both see the name absent and take two indices.
        synchronized(this) {
            if (!PriorityStrategyManager.isExcluded(pluginName) && !pluginLaunchOrder.containsKey(
                        pluginName
                )
            ) {
                pluginLaunchOrder[pluginName] = launchIndex++
                PriorityStrategyManager.reportHitResult(pluginName, launchIndex)
            }
        }
    }

    fun trackPluginLaunch(pluginName: String) {
        if (PatchProxy.proxyVoid1Para(pluginName, this, PetalRuntime::class.java, 44244)) return
        // Before init finishes, launches are not tracked at all.
        if (!isInitFinished()) {
            return
        }
        // Nothing happens when no module info is found; only plugins that are not loaded
        // synchronously reach launchPlugin, and it runs on the common executor, not on the
        // caller's thread.
        RuntimeContext.findModuleInfo(pluginName)?.let { moduleInfo ->
            if (!moduleInfo.isSyncLoad()) {
                PetalExecutors.executeOnCommonExecutor("petal_event_track") { -> launchPlugin(pluginName) }
            }
        }
    }

    fun isInitFinished(): Boolean {
        val result = PatchProxy.proxy0Para(this, PetalRuntime::class.java, 44241)
        if (result.isSupported) return result.result as Boolean
        return frameState == PetalFrameState.INIT_FINISH
    }

    /**
     * Returns the PluginLoader object itself, with no PatchProxy check.
     */
    fun getPluginLoader(): PluginLoader = PluginLoader
}
