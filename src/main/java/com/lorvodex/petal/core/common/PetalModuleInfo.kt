/*
 * Tracks one module's load state as an integer code (0 init, 1 loading, 2 installed, 3 load_fail,
 * 4 load_succ, as getStateName maps them), along with its plugins keyed by string and a list of
 * CountDownLatch objects. Callers register latches with addLatch, then setState changes the state
 * and, on a terminal code, marks the module finished and counts every registered latch down before
 * clearing the list. addLatch and setState lock the shared companion lock, while isActive and
 * isFinished synchronize on the instance. Each method first calls PatchProxy and returns the
 * proxy's outcome whenever it reports the call handled.
 */
package com.lorvodex.petal.core.common

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

class PetalModuleInfo {
    @JvmField
    var name = ""
    // 加载模式
    @JvmField
    var loadMode = 0

    @Volatile
    @JvmField
    var state = 0
    /**
     * Becomes true at state 3 or 4, or at 2 with endFlow; state 1 and codes outside 1 to 4, such
     * as 0, reset it to false.
     */
    @Volatile
    @JvmField
    var finished = false

    @JvmField
    var plugins: ConcurrentHashMap<String, PluginInfo> = ConcurrentHashMap()

    // 用于控制流程的闭合
    @JvmField
    var latches = mutableListOf<CountDownLatch>()

    companion object {
        // A single monitor shared by every instance, so addLatch and setState on different modules
        // also wait on each other.
        val lock = Any()
    }

    fun addLatch(latch: CountDownLatch) {
        if (PatchProxy.proxyVoid1Para(latch, this, PetalModuleInfo::class.java, 18393)) {
            return
        }
        // Holding lock keeps this add from interleaving with setState's count-down and clear of
        // the same list.
        synchronized(lock) {
            latches.add(latch)
        }
    }


    @Synchronized
    fun isActive(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PetalModuleInfo::class.java, 18411)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Codes 0, 1 and 2 count as active; 3, 4 and any unknown code do not.
        return state == 0
                || state == 1
                || state == 2
    }

    fun setState(state: Int, endFlow: Boolean) {
        if (PatchProxy.proxyVoid2Para(state, endFlow, this, PetalModuleInfo::class.java, 18415)) {
            return
        }
        synchronized(lock) {
            this@PetalModuleInfo.state = state
            // Example: setState(2, false) stores 2 but leaves finished and the latches as they
            // were, while setState(2, true) finishes and releases them like 3 or 4.
            when (state) {
                1 -> {
                    this@PetalModuleInfo.finished = false
                }
                2 -> {
                    if (endFlow) {
                        this@PetalModuleInfo.finished = true
                        releaseLatches()
                    }
                }
                3,
                4 -> {
                    this@PetalModuleInfo.finished = true
                    releaseLatches()
                }
                else -> {
                    this@PetalModuleInfo.finished = false
                }
            }
        }
    }

    fun releaseLatches() {
        if (PatchProxy.proxyVoid0Para(this, PetalModuleInfo::class.java, 18395)) {
            return
        }
        // Each latch in the list is counted down once, then the list is emptied, so a later
        // release only reaches latches added after this one.
        for (latch in latches) {
            latch.countDown()
        }
        latches.clear()
    }

    fun getStateName(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PetalModuleInfo::class.java, 18409)
        if (result.isSupported) {
            return result.result as String
        }
        return when (state) {
            0 -> "init"
            1 -> "loading"
            2 -> "installed"
            3 -> "load_fail"
            4 -> "load_succ"
            else -> "unknown"
        }
    }

    fun getName(): String = name

    fun getPlugins(): ConcurrentHashMap<String, PluginInfo> = plugins

    fun isSyncLoad(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PetalModuleInfo::class.java, 18399)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Only loadMode 2 is treated as synchronous loading.
        return loadMode == 2
    }

    fun isInit(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PetalModuleInfo::class.java, 18402)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return state == 0
    }

    fun isInstalled(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PetalModuleInfo::class.java, 18407)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return state == 2
    }

    fun isLoadFail(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PetalModuleInfo::class.java, 18405)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return state == 3
    }

    fun isLoadSucc(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PetalModuleInfo::class.java, 18404)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return state == 4
    }

    fun isLoading(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PetalModuleInfo::class.java, 18406)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return state == 1
    }

    @Synchronized
    fun isFinished(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PetalModuleInfo::class.java, 18413)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return finished
    }
}
