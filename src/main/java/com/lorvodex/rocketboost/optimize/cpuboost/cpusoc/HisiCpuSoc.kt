/*
 * Drives a device-specific CPU boost service by reflection, for Android API levels 26 to 29 only.
 * On API 29 it calls a ScrollerBoostManager singleton's listFling; on API 26 to 28 it calls
 * UniPerf's uniPerfEvent. init resolves these methods once and sets the ready flag. Every public
 * operation returns false until ready is set. Only the CPU burst and its end signal do real work;
 * the GPU, DDR and config-file operations log "unsupported" and return false.
 */
package com.lorvodex.rocketboost.optimize.cpuboost.cpusoc

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.lorvodex.rocketboost.optimize.callback.InitCallBackListener
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Method

@SuppressLint("PrivateApi")
open class HisiCpuSoc : AbsSocBurst(){
    companion object {
        private const val TAG = "HisiCpuSoc"
        /**
         * Command id passed as cmdId to uniPerfEvent, both to start a burst and to end one.
         */
        private const val UPERF_EVENT_CODE = 0x1003
    }

    /**
     * Written by init and read by every public method on any thread, so it is volatile; it becomes
     * true only after initFunctions returns true.
     */
    @Volatile
    private var ready = false
    private var context: Context? = null
    /**
     * Set by the first initFunctions call whether or not that call succeeds, so a failed
     * initialisation is never retried and later init calls report false.
     */
    private var initAttempted = false

    // SDK29 ScrollerBoostManager fields; boostManager and getInstanceMethod also hold the UniPerf instance
    private var scrollerBoostClass: Class<*>? = null
    /**
     * Receiver for the reflected calls: the ScrollerBoostManager instance on API 29, the UniPerf
     * instance on API 26 to 28.
     */
    private var boostManager: Any? = null
    private var getInstanceMethod: Method? = null
    private var listFlingMethod: Method? = null
    private var initMethod: Method? = null

    // SDK26-28 UniPerf fields
    private var uniPerfClass: Class<*>? = null
    private var uniPerfEventMethod: Method? = null

    override fun name(): String = TAG

    override fun init(
        context: Context,
        listener: InitCallBackListener?
    ): Boolean {
        // Once ready, further init calls skip reflection and report success straight away.
        if (ready) {
            listener?.onInitResult(true)
            return true
        }
        try {
            this.context = context
            // Any exception from reflection leaves ready false, and the listener still gets that
            // result below.
            if (initFunctions(context)) ready = true
        } catch (e: Exception) {
            ready = false
            XHSLog.errorAppLogWithThrowable(TAG, "init: ", e)
        }
        XHSLog.debugAppLog(TAG, "init isInitSuccess: $ready")
        listener?.onInitResult(ready)
        return ready
    }

    /**
     * The level argument is not used here; a timeout of zero or less skips both calls and returns
     * false.
     */
    override fun burstCpu(timeout: Int,level:Int): Boolean {
        if (!ready) return false
        var isSuccess = false
        if (timeout > 0) {
            try {
                // Caps the timeout at 10000, so a request of 15000 is sent as 10000; a request of
                // 300 passes unchanged.
                val realTimeout = timeout.coerceIn(0, 10000)
                // listFling acts only on API 29 and uniPerfEvent only on API 26 to 28, so calling
                // both in turn hits whichever path the device has.
                listFling(realTimeout)
                val payload = intArrayOf(realTimeout)
                uniPerfEvent(UPERF_EVENT_CODE, "canBoost=true|screenOn=1", payload)
                isSuccess = true
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "burstCpu: ", t)
            }
        }
        XHSLog.debugAppLog(TAG, "burstCpu isSuccess: $isSuccess")
        return isSuccess
    }

    /**
     * Sends -1 through both the listFling and uniPerfEvent paths as the end-of-burst signal, the
     * counterpart of burstCpu.
     */
    override fun isHookActive(): Boolean {
        if (!ready) return false
        var isSuccess = false
        try {
            listFling(-1)
            uniPerfEvent(UPERF_EVENT_CODE, "", intArrayOf(-1))
            isSuccess = true
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstCpuEnd: ", t)
        }
        XHSLog.debugAppLog(TAG, "burstCpuEnd isSuccess: $isSuccess")
        return isSuccess
    }

    override fun restoreDefault(): Boolean{
        if (!ready) return false
        return try {
            // Runs all three end calls before combining them so that each one is logged. Once
            // ready, isHooked and isAvailable always return false, so the result depends on
            // isHookActive.
            val burstCpuEndResult = isHookActive()
            val isHookedResult = isHooked()
            val sbuistAvailableResult = isAvailable()
            XHSLog.debugAppLog(TAG, "burstAllSocEnd burstCpuEnd: $burstCpuEndResult burstGpuEnd: $isHookedResult burstDdrEnd: $sbuistAvailableResult")
            burstCpuEndResult || isHookedResult || sbuistAvailableResult
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSocEnd!", t)
            return false
        }
    }

    override fun isAvailable(): Boolean {
        if (!ready) return false
        XHSLog.debugAppLog(TAG, "burstDdrEnd unsupported!")
        return false
    }

    override fun bindCpuCore(tid: Int, timeout: Int): Boolean {
        return super.bindCpuCore(tid, timeout)
    }

    override fun bindCpuCoreEnd(tid: Int): Boolean {
        return super.bindCpuCoreEnd(tid)
    }

    override fun burstThreadPriorityEnd(tid: Int): Boolean {
        return super.burstThreadPriorityEnd(tid)
    }

    override fun burstThreadPriority(tid: Int, timeout: Int): Boolean {
        return super.burstThreadPriority(tid, timeout)
    }

    override fun isHooked(): Boolean {
        if (!ready) return false
        XHSLog.debugAppLog(TAG, "burstGpuEnd unsupported!")
        return false
    }

    override fun burstLevel(timeout: Int, level: Int): Boolean {
        if (!ready) return false
        XHSLog.debugAppLog(TAG, "burstGpu unsupported!")
        return false
    }

    override fun burstCpuLevel(timeout: Int, level: Int): Boolean {
        if (!ready) return false
        XHSLog.debugAppLog(TAG, "burstDdr unsupported!")
        return false
    }

    /**
     * Mirrors restoreDefault for the start side: the result equals burstCpu's, because burstLevel
     * and burstCpuLevel always return false once ready.
     */
    override fun restoreCpuLevel(timeout: Int, level: Int): Boolean {
        if (!ready) return false
        return try {
            val burstCpuResult = burstCpu(timeout, level)
            val burstLevelResult = burstLevel(timeout, level)
            val burstCpuLevelResult = burstCpuLevel(timeout, level)
            XHSLog.debugAppLog(TAG, "burstAllSoc burstCpu: $burstCpuResult burstGpu: $burstLevelResult burstDdr: $burstCpuLevelResult")
            burstCpuResult || burstLevelResult || burstCpuLevelResult
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSoc!", t)
            return false
        }
    }

    override fun applyConfigFile(filePath: String?): Boolean {
        if (!ready) return false
        XHSLog.debugAppLog(TAG, "prefetchFile unsupported!")
        return false
    }

    // Resolves the vendor boost API by reflection; only the first call does any work.
    @Synchronized
    @SuppressLint("DiscouragedPrivateApi")
    private fun initFunctions(context: Context?): Boolean {
        if (initAttempted) {
            return false
        }
        initAttempted = true
        // The order matters: the class must load before its methods can be looked up, and
        // getInstance must run before init so that init has an instance to act on.
        if (isSdk29()) {
            scrollerBoostClass = try {
                Class.forName("android.scrollerboostmanager.ScrollerBoostManager")
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: load class error!", t)
                return false
            }
            try {
                // A missing method is only logged here; the field stays null and the ?. call on it
                // below becomes a no-op.
                getInstanceMethod = scrollerBoostClass?.getDeclaredMethod("getInstance")
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: getInstance not exit!", t)
            }
            try {
                boostManager = getInstanceMethod?.invoke(scrollerBoostClass)
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: invoke getInstance error!", t)
                return false
            }
            try {
                listFlingMethod =
                    scrollerBoostClass?.getDeclaredMethod("listFling", Int::class.javaPrimitiveType)
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: listFling not exit!", t)
            }
            try {
                initMethod = scrollerBoostClass?.getDeclaredMethod("init")
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: init not exit!", t)
            }
            return try {
                // If init was not found, initMethod is null, nothing is invoked and the method
                // still returns true.
                initMethod?.invoke(boostManager)
                true
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: invoke init error!", t)
                false
            }
        } else if (isSupportedSdk()) {
            uniPerfClass = try {
                Class.forName("android.iawareperf.UniPerf")
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: load class error!", t)
                return false
            }
            try {
                // The parameter types (int, String, int[]) must match the target exactly, or
                // getDeclaredMethod throws and uniPerfEvent later does nothing.
                uniPerfEventMethod = uniPerfClass?.getDeclaredMethod(
                    "uniPerfEvent",
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    IntArray::class.java
                )
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: uniPerfEvent not exit!", t)
            }
            try {
                getInstanceMethod = uniPerfClass?.getDeclaredMethod("getInstance")
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: getInstance not exit!", t)
            }
            return try {
                // Returns true even when getInstance could not be found, in which case
                // boostManager stays null.
                boostManager = getInstanceMethod?.invoke(uniPerfClass)
                true
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: invoke getInstance error!", t)
                false
            }
        } else {
            return false
        }
    }

    /**
     * Has no effect below API 29; failures are logged and not rethrown, so callers cannot see
     * them.
     */
    private fun listFling(timeout: Int) {
        if (isSdk29()) {
            try {
                listFlingMethod?.invoke(boostManager, timeout)
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "listFling: ", t)
            }
        }
    }

    /**
     * Returns -1 unless the reflected call returns an Int. On API 29 isSupportedSdk is false, so
     * nothing is invoked and -1 comes back.
     */
    private fun uniPerfEvent(cmdId: Int, pkgName: String, payload: IntArray): Int {
        var result = -1
        try {
            if (isSupportedSdk()) {
                val output = uniPerfEventMethod?.invoke(boostManager, cmdId, pkgName, payload)
                val resultValue = output as? Int
                if (resultValue != null) {
                    result = resultValue
                }
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "uniPerfEvent: ", t)
        }
        return result
    }

    /**
     * True for API 26, 27 and 28 only. API 29 goes through the ScrollerBoostManager path instead.
     */
    private fun isSupportedSdk(): Boolean {
        return isSdk27Or28() || isSdk26()
    }

    private fun isSdk29(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
    }

    private fun isSdk28(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P
    }

    private fun isSdk27(): Boolean {
        // Compared against the literal 27 rather than a Build.VERSION_CODES constant; the check is
        // the same.
        return Build.VERSION.SDK_INT == 27
    }

    private fun isSdk26(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
    }

    private fun isSdk27Or28(): Boolean {
        // Uses the infix or, which evaluates both checks; with plain SDK_INT comparisons the
        // result is the same as with ||.
        return isSdk28() or isSdk27()
    }

}
