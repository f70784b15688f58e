/*
 * Public entry point for reading and changing per-thread scheduling: native thread ids, CPU
 * affinity and a worker state value. Every method first lets PatchProxy answer in its place when
 * the proxy result reports isSupported. Otherwise it returns a neutral value (an empty array, -1
 * or false) unless isBurstEnabled holds, and then delegates to ThreadCpuAffinityManager,
 * ArtVmThreadTidHelper or ThreadUtils. Throwables from those delegates are logged and turned into
 * the same neutral values. socBurstConfig must be assigned before any call here does real work.
 */
package com.lorvodex.rocketboost.optimize.artvm

import com.lorvodex.robust.PatchProxy
import com.lorvodex.rocketboost.Burst
import com.lorvodex.rocketboost.config.SocBurstConfig
import com.lorvodex.rocketboost.utils.ThreadUtils
import com.lorvodex.xhs.log.XHSLog

object ArtThread {

    /**
     * Shared by all callers; while it is null, every getter and setter here returns its neutral
     * value.
     */
    var socBurstConfig: SocBurstConfig? = null

    fun getCpuAffinity(tid: Int): IntArray {
        // When isSupported is set, the proxy result replaces the whole method body and is cast
        // straight to the return type.
        val result = PatchProxy.proxy1Para(tid, this, ArtThread::class.java, 31616)
        if (result.isSupported) {
            return result.result as IntArray
        }
        if (!isBurstEnabled()) {
            return intArrayOf()
        }
        return try {
            ThreadCpuAffinityManager.getSocCpuAffinity(tid)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("ArtThread", "getCpuAffinity: ", e)
            intArrayOf()
        }
    }

    fun getNice(tid: Int): Int {
        val result = PatchProxy.proxy1Para(tid, this, ArtThread::class.java, 31619)
        if (result.isSupported) {
            return result.result as Int
        }
        if (!isBurstEnabled()) {
            return -1
        }
        return try {
            ThreadUtils.getWorkerState(tid)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("ArtThread", "getNice: ", e)
            -1
        }
    }

    fun getTid(thread: Thread?): Int {
        val result = PatchProxy.proxy1Para(thread, this, ArtThread::class.java, 31615)
        if (result.isSupported) {
            return result.result as Int
        }
        if (!isBurstEnabled()) {
            return -1
        }
        // Checked after the burst gate, so a null thread yields -1 whether or not bursting is
        // enabled.
        thread ?: return -1
        return try {
            // The calling thread takes the direct path, which still has a Process.myTid fallback.
            // Any other thread needs a native lookup, which gives -1 when the library is not
            // loaded.
            if (Thread.currentThread().id == thread.id) {
                ArtVmThreadTidHelper.getMyTid()
            } else {
                ArtVmThreadTidHelper.getThreadTid(thread)
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("ArtThread", "getTid: ", e)
            -1
        }
    }

    fun resetCpuAffinity(tid: Int): Boolean {
        val result = PatchProxy.proxy1Para(tid, this, ArtThread::class.java, 31618)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (!isBurstEnabled()) {
            return false
        }
        return try {
            ThreadCpuAffinityManager.resetSocCpuAffinity(tid)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("ArtThread", "resetCpuAffinity: ", e)
            false
        }
    }

    fun setCpuAffinity(tid: Int, cpuAffinity: IntArray?): Boolean {
        val result = PatchProxy.proxy2Para(tid, cpuAffinity, this, ArtThread::class.java, 31617)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (!isBurstEnabled()) {
            return false
        }
        return try {
            ThreadCpuAffinityManager.setSocCpuAffinity(tid, cpuAffinity)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("ArtThread", "setCpuAffinity: ", e)
            false
        }
    }

    fun isBurstEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(this, ArtThread::class.java, 31623)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Both conditions are required: Burst must be initialized and enable must be exactly true.
        // A null config therefore reads as disabled.
        return Burst.isInitialized() && socBurstConfig?.enable == true
    }
}
