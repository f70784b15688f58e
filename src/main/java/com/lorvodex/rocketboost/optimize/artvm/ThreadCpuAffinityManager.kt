/*
 * Guards three native affinity calls in the same way. After the PatchProxy check, a call makes
 * sure the library load has been attempted. It returns an empty array or false when the library is
 * not loaded or ThreadUtils reports that the tid does not exist. Only then does it cross into
 * native code. Any throwable, including one from the native side, is logged and mapped to that
 * same empty or false result, so callers cannot tell these failure causes apart.
 */
package com.lorvodex.rocketboost.optimize.artvm

import com.lorvodex.robust.PatchProxy
import com.lorvodex.rocketboost.utils.ThreadUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * Gets, sets and resets the CPU affinity of a thread by its tid.
 */
object ThreadCpuAffinityManager : RocketBoostLoader() {

    fun getSocCpuAffinity(tid: Int): IntArray {
        val result = PatchProxy.proxy1Para(tid, this, ThreadCpuAffinityManager::class.java, 31708)
        if (result.isSupported) {
            return result.result as IntArray
        }
        return try {
            // This must come before isLoaded, because isLoaded only reports the outcome of a load
            // that has already been attempted.
            checkLoaded()
            if (!isLoaded()) {
                intArrayOf()
            } else if (!ThreadUtils.threadExists(tid)) {
                intArrayOf()
            } else {
                getCpuAffinity(tid)
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(
                "ThreadCpuAffinityManager",
                "Failed to getSocCpuAffinity: ",
                e
            )
            intArrayOf()
        }
    }

    /**
     * Returns true only when the native reset itself reports success; every guard failure returns
     * false.
     */
    fun resetSocCpuAffinity(tid: Int): Boolean {
        val result = PatchProxy.proxy1Para(tid, this, ThreadCpuAffinityManager::class.java, 31706)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return try {
            checkLoaded()
            if (!isLoaded()) {
                false
            } else if (!ThreadUtils.threadExists(tid)) {
                false
            } else {
                resetCpuAffinity(tid)
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(
                "ThreadCpuAffinityManager",
                "Failed to resetSocCpuAffinity: ",
                e
            )
            false
        }
    }

    fun setSocCpuAffinity(tid: Int, cpuSet: IntArray?): Boolean {
        val result = PatchProxy.proxy2Para(tid, cpuSet, this, ThreadCpuAffinityManager::class.java, 31705)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return try {
            checkLoaded()
            if (!isLoaded()) {
                false
            } else if (!ThreadUtils.threadExists(tid)) {
                false
            } else {
                // cpuSet is passed through without checks, so a null or empty set reaches the
                // native side as it is.
                setCpuAffinity(tid, cpuSet)
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(
                "ThreadCpuAffinityManager",
                "Failed to setSocCpuAffinity: ",
                e
            )
            false
        }
    }

    private external fun getCpuAffinity(tid: Int): IntArray

    private external fun resetCpuAffinity(tid: Int): Boolean

    private external fun setCpuAffinity(tid: Int, cpuSet: IntArray?): Boolean
}
