/*
 * Delays network calls during a time window that starts when the companion is first loaded and is
 * shared by all instances. Once shouldThrottle sees that the window has passed, it sets the shared
 * stopped flag. From then on, both maybeThrottle and isThrottledUrl answer false for every
 * instance.
 */
package com.lorvodex.skynet.executor

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.entities.RequestPriorityConfig
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog

import okhttp3.HttpUrl

class NetworkCallThrottler(var config: RequestPriorityConfig) {
    private val TAG = "NetworkCallThrottler"

    private fun shouldThrottle(): Boolean {
        val proxy = PatchProxy.proxy0Para(this, NetworkCallThrottler::class.java, 36687)
        if (proxy.isSupported) return proxy.result as Boolean
        if (stopped) return false
        if (config.throttlerEnabled.not()) return false
        // Example: with throttlerDuration 5000, a check 6000 ms after startTime latches stopped.
        if (System.currentTimeMillis() - startTime > config.throttlerDuration) {
            XHSLog.infoAppLog(TAG, "stop throttling, time")
            stopped = true
            return false
        }
        return true
    }

    fun maybeThrottle(runnable: Runnable, index: Int, executor: XhsNetExecutor): Boolean {
        val proxy = PatchProxy.proxy3Para(runnable, index, executor, this, NetworkCallThrottler::class.java, 36683)
        if (proxy.isSupported) return proxy.result as Boolean
        // Only calls passed with index -1 are delayed. The task is dispatched again later with the
        // third argument true, and returning true tells the caller not to dispatch it now.
        if (index == -1 && shouldThrottle()) {
            XHSLog.infoAppLog(TAG, "${runnable.hashCode()} task need delay ${config.throttlerDelay}")
            LightExecutor.scheduleDelayed(object : XYRunnable("skynet_throttler") {
                override fun execute() {
                    if (PatchProxy.proxyVoid0Para(this, javaClass, 36681)) return
                    XHSLog.infoAppLog(TAG, "${runnable.hashCode()} task exec")
                    executor.dispatch(runnable, index, true)
                }
            }, config.throttlerDelay)
            return true
        }
        return false
    }

    fun isThrottledUrl(url: HttpUrl): Boolean {
        val proxy = PatchProxy.proxy1Para(url, this, NetworkCallThrottler::class.java, 36688)
        if (proxy.isSupported) return proxy.result as Boolean
        if (shouldThrottle().not()) return false
        val key = url.newBuilder().query(null).build().toString()
        val isThrottle = config.throttlerUrlList.contains(key)
        if (isThrottle) {
            XHSLog.infoAppLog(TAG, "$key is throttler url.")
        }
        return isThrottle
    }

    companion object {
        @Volatile
        private var stopped = false
        private val startTime: Long = System.currentTimeMillis()
    }
}
