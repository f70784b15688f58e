/*
 * Central registry that holds the plugins and listeners and fans readings out to the listeners.
 * Plugins are added by registerPlugins and looked up by tag, which the scheduler relies on. Each
 * dispatch method copies the listener list under lock and calls the listeners outside it, on the
 * caller's thread. Configuration lazily loads the memory config from the config center and caches
 * it.
 */
package com.lorvodex.scalpel

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.scalpel.cpu.CpuSummary
import com.lorvodex.scalpel.memory.MemSummary
import com.lorvodex.scalpel.memory.MemoryConfig
import com.lorvodex.scalpel.thread.ThreadSummary

object XYScalpel {
    var isInitialized: Boolean = false

    var isStarted: Boolean = false

    var isDebug: Boolean = false

    var isProfiling: Boolean = false

    var isSampling: Boolean = false

    /**
     * When false, ScalpelScheduler.refreshConditions returns without updating flags or running
     * jobs.
     */
    var isEnabled: Boolean = true

    /**
     * 15 seconds, in milliseconds.
     */
    var samplingIntervalMs: Int = 15 * 1000

    /**
     * Guarded by lock; dispatch methods work on a copy.
     */
    private var listeners = mutableListOf<IScalpelListener>()

    private val plugins = mutableListOf<ScalpelPlugin>()

    private val lock = Any()

    /**
     * Appends without deduplication; getPlugin returns the first plugin whose tag matches.
     */
    fun registerPlugins(plugins: List<ScalpelPlugin>) {
        synchronized(lock) {
            this.plugins.addAll(plugins)
        }
    }

    /**
     * The lock is held only while copying, so callbacks run without it and later list changes
     * can't disturb iteration.
     */
    fun dispatchCpu(cpu: CpuSummary) {
        val curListeners = mutableListOf<IScalpelListener>()
        synchronized(lock) {
            curListeners.addAll(listeners)
        }
        curListeners.forEach {
            it.onCpuStat(cpu)
        }
    }

    fun dispatchMem(mem: MemSummary) {
        val curListeners = mutableListOf<IScalpelListener>()
        synchronized(lock) {
            curListeners.addAll(listeners)
        }
        curListeners.forEach {
            it.onMemSummary(mem)
        }
    }

    /**
     * Only ScalpelUpdateListener instances receive battery levels; other listeners are skipped.
     */
    fun dispatchBatteryLevel(batteryWaterLevel: WaterLevel) {
        val curListeners = mutableListOf<IScalpelListener>()
        synchronized(lock) {
            curListeners.addAll(listeners)
        }
        curListeners.forEach {
            if (it is ScalpelUpdateListener) {
                it.onBatteryLevel(batteryWaterLevel)
            }
        }
    }

    /**
     * Uses the same filtering as battery levels.
     */
    fun dispatchStorageLevel(storageLevel: WaterLevel) {
        val curListeners = mutableListOf<IScalpelListener>()
        synchronized(lock) {
            curListeners.addAll(listeners)
        }
        curListeners.forEach {
            if (it is ScalpelUpdateListener) {
                it.onStorageLevel(storageLevel)
            }
        }
    }

    fun dispatchIssue(issue: Issue) {
        val curListeners = mutableListOf<IScalpelListener>()
        synchronized(lock) {
            curListeners.addAll(listeners)
        }
        curListeners.forEach {
            it.onIssue(issue)
        }
    }

    fun dispatchThread(thread: ThreadSummary) {
        val curListeners = mutableListOf<IScalpelListener>()
        synchronized(lock) {
            curListeners.addAll(listeners)
        }
        curListeners.forEach {
            it.onThreadStat(thread)
        }
    }

    /**
     * Linear search under lock; an unknown tag throws UnsupportedOperationException instead of
     * returning null.
     */
    fun getPlugin(tag: String): ScalpelPlugin {
        synchronized(lock) {
            for (plugin in plugins) {
                if (plugin.getTagName() == tag) {
                    return plugin
                }
            }
        }
        throw UnsupportedOperationException("unknown scalpel plugin tag $tag")
    }

    object Configuration {
        private var memoryConfig: MemoryConfig? = null
        /**
         * The first call reads the key from defaultCenter, falling back to a default MemoryConfig;
         * later calls reuse the cached value.
         */
        fun getMemoryConfig(): MemoryConfig {
            if (memoryConfig == null) {
                memoryConfig = defaultCenter.getValueNotNull(
                    "android_scalpel_mem_config",
                    object : TypeToken<MemoryConfig>() {}.type,
                    MemoryConfig()
                )
            }
            // Logs on every call, not just the first.
            Log.d("MemoryConfig", "MemoryConfig $memoryConfig")
            return memoryConfig!!
        }
    }
}
