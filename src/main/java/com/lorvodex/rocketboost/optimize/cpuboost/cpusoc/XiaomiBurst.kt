/*
 * Sends MiBridge requests, each keyed by this process's uid, to raise CPU, GPU and DDR frequency,
 * bind a thread to a core, raise a thread's priority and prefetch a file. init must succeed first,
 * because it stores the permission check in initSuccess and every other override returns false
 * while that flag is false. Each method first asks PatchProxy, under its own number, and returns
 * the proxy's result when the proxy reports it supported. Request methods clamp their arguments,
 * call MiBridge, log the raw code and map it through isResultOk. restoreCpuLevel and
 * restoreDefault fan out to the three frequency requests or the three cancels.
 */
package com.lorvodex.rocketboost.optimize.cpuboost.cpusoc

import android.content.Context
import com.lorvodex.mibridge.MiBridge
import com.lorvodex.robust.PatchProxy
import com.lorvodex.rocketboost.optimize.callback.InitCallBackListener
import com.lorvodex.rocketboost.utils.ProcessUtils
import com.lorvodex.xhs.log.XHSLog
import java.io.File

class XiaomiBurst : AbsSocBurst() {

    companion object {
        private const val TAG = "XiaomiBurst"
    }

    /**
     * Computed once, on the first getUid call, and reused for every MiBridge call. Kotlin's
     * default lazy is synchronized, so concurrent first calls all get the same value.
     */
    private val uid = lazy { ProcessUtils.myUid }
    fun getUid() = uid.value

    /**
     * Written only by init and read by every other override. It is volatile so that a success
     * stored on one thread is seen by calls on other threads.
     */
    @Volatile
    private var initSuccess: Boolean = false

    override fun name(): String {
        val redirect = PatchProxy.proxy0Para(this,
            XiaomiBurst::class.java,
            32385)
        // When the proxy does not support the call, the name is the TAG constant.
        return if (redirect.isSupported) redirect.result as String
        else TAG
    }

    override fun init(context: Context, listener: InitCallBackListener?): Boolean {
        val redirect = PatchProxy.proxy2Para(context, listener, this,
            XiaomiBurst::class.java,
            32386)
        if (redirect.isSupported) return redirect.result as Boolean
        // A repeat init after a success skips the permission check but still reports true to the
        // listener.
        if (initSuccess) {
            listener?.onInitResult(true)
            return true
        }
        try {
            // The Boolean from the permission check becomes the flag directly, so a false result
            // leaves later init calls free to check again.
            initSuccess = MiBridge.checkPermission(context.packageName, getUid())
            XHSLog.debugAppLog(TAG, "init isInitSuccess: $initSuccess")
            listener?.onInitResult(initSuccess)
        } catch (e: Throwable) {
            // If checkPermission throws, the listener gets false and the method returns the
            // previous value, false.
            XHSLog.errorAppLogWithThrowable(TAG, "init: ", e)
            listener?.onInitResult(false)
        }
        return initSuccess
    }

    // BurstCpu & BurstUnBurstCpu
    override fun burstCpu(timeout: Int, level: Int): Boolean {
        val redirect = PatchProxy.proxy2Para(timeout, level, this,
            XiaomiBurst::class.java,
            32387)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Level is pinned to 1..3, and the timeout cap shrinks as level rises: 10000 for level
            // 1, 5000 for level 2 and 1500 for level 3. For example, level 7 becomes 3, so a
            // timeout of 4000 is cut to 1500; level 0 becomes 1, so 20000 becomes 10000.
            val burstLevel = level.coerceIn(1, 3)
            val burstTimeout = timeout.coerceIn(
                0, when(burstLevel) {
                    1 -> 10000
                    2 -> 5000
                    else -> 1500
                }
            )
            // The test uses the raw timeout, so zero or negative input sends no request. result
            // then stays -1 and the method returns false.
            if (timeout > 0) {
                result = MiBridge.requestCpuHighFreq(
                    getUid(),
                    burstLevel,
                    burstTimeout
                )
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstCpu: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstCpu result: $result")
        // isResultOk maps only 0 to true, so a caught exception, which leaves result at -1, reads
        // as failure.
        return isResultOk(result)
    }

    override fun isHookActive(): Boolean {
        val redirect = PatchProxy.proxy0Para(this,
            XiaomiBurst::class.java,
            32388)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Cancels this uid's CPU frequency request; restoreDefault calls this as its CPU end
            // step.
            result = MiBridge.cancelCpuHighFreq(getUid())
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstCpuEnd: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstCpuEnd result: $result")
        return isResultOk(result)
    }

    // BurstGpu & BurstUnBurstGpu
    override fun burstLevel(timeout: Int, level: Int): Boolean {
        val redirect = PatchProxy.proxy2Para(timeout, level, this,
            XiaomiBurst::class.java,
            32389)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Same clamping as burstCpu, but with no timeout test, so a zero or negative timeout
            // is still sent as a clamped 0.
            val burstLevel = level.coerceIn(1, 3)
            val burstTimeout = timeout.coerceIn(
                0, when (burstLevel) {
                    1 -> 10000
                    2 -> 5000
                    else -> 1500
                }
            )
            result = MiBridge.requestGpuHighFreq(
                getUid(),
                burstLevel,
                burstTimeout
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstGpu: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstGpu result: $result")
        return isResultOk(result)
    }

    override fun isHooked(): Boolean {
        val redirect = PatchProxy.proxy0Para(this,
            XiaomiBurst::class.java,
            32390)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Cancels this uid's GPU frequency request; restoreDefault calls this as its GPU end
            // step.
            result = MiBridge.cancelGpuHighFreq(getUid())
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstGpuEnd: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstGpuEnd result: $result")
        return isResultOk(result)
    }

    // BurstDdr & BurstUnBurstDdr
    override fun burstCpuLevel(timeout: Int, level: Int): Boolean {
        val redirect = PatchProxy.proxy2Para(timeout, level, this,
            XiaomiBurst::class.java,
            32391)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Same clamping as burstCpu, and as in the GPU variant the request is sent even when
            // the timeout clamps to 0.
            val burstLevel = level.coerceIn(1, 3)
            val burstTimeout = timeout.coerceIn(
                0, when(burstLevel) {
                    1 -> 10000
                    2 -> 5000
                    else -> 1500
                }
            )
            result = MiBridge.requestDdrHighFreq(
                getUid(),
                burstLevel,
                burstTimeout
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstDdr: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstDdr result: $result")
        return isResultOk(result)
    }

    override fun isAvailable(): Boolean {
        val redirect = PatchProxy.proxy0Para(this,
            XiaomiBurst::class.java,
            32392)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Cancels this uid's DDR frequency request; restoreDefault calls this as its DDR end
            // step.
            result = MiBridge.cancelDdrHighFreq(getUid())
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstDdrEnd: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstDdrEnd result: $result")
        return isResultOk(result)
    }

    // BindCpuCore & UnBindCpuCore
    override fun bindCpuCore(tid: Int, timeout: Int): Boolean {
        val redirect = PatchProxy.proxy2Para(tid, timeout, this,
            XiaomiBurst::class.java,
            32394)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Only the range 0..10000 applies here, with no level involved. For example, 15000
            // becomes 10000, and a negative timeout becomes 0 and is still sent.
            val burstTimeout = timeout.coerceIn(
                0, 10000
            )
            result = MiBridge.requestBindCore(
                getUid(),
                tid,
                burstTimeout
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "bindCpuCore tid: $tid", e)
        }
        XHSLog.debugAppLog(TAG, "bindCpuCore tid: $tid result: $result")
        return isResultOk(result)
    }

    override fun bindCpuCoreEnd(tid: Int): Boolean {
        val redirect = PatchProxy.proxy1Para(tid, this,
            XiaomiBurst::class.java,
            32396)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Takes the same uid and tid as bindCpuCore; no timeout is passed to cancel.
            result = MiBridge.cancelBindCore(getUid(), tid)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "bindCpuCoreEnd tid: $tid", e)
        }
        XHSLog.debugAppLog(TAG, "bindCpuCoreEnd tid: $tid result: $result")
        return isResultOk(result)
    }

    // BurstThreadPriority & BurstUnThreadPriority
    override fun burstThreadPriority(tid: Int, timeout: Int): Boolean {
        val redirect = PatchProxy.proxy2Para(tid, timeout, this,
            XiaomiBurst::class.java,
            32399)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Same 0..10000 clamp as bindCpuCore, so -5 is sent as 0 and 12000 as 10000.
            val burstTimeout = timeout.coerceIn(
                0, 10000
            )
            result = MiBridge.requestThreadPriority(
                getUid(),
                tid,
                burstTimeout
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstThreadPriority tid: $tid", e)
        }
        XHSLog.debugAppLog(TAG, "burstThreadPriority tid: $tid result: $result")
        return isResultOk(result)
    }

    override fun burstThreadPriorityEnd(tid: Int): Boolean {
        val redirect = PatchProxy.proxy1Para(tid, this,
            XiaomiBurst::class.java,
            32401)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // Cancels the priority request made by burstThreadPriority for the same uid and tid.
            result = MiBridge.cancelThreadPriority(getUid(), tid)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstThreadPriorityEnd tid: $tid", e)
        }
        XHSLog.debugAppLog(TAG, "burstThreadPriorityEnd tid: $tid result: $result")
        return isResultOk(result)
    }

    // RestoreCpuLevel & RestoreDefault
    override fun restoreCpuLevel(timeout: Int, level: Int): Boolean {
        val redirect = PatchProxy.proxy2Para(timeout, level, this,
            XiaomiBurst::class.java,
            32404)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var bResult = false
        try {
            // The three requests run in the order CPU, GPU, DDR with the same timeout and level.
            // Each one does its own clamping and its own PatchProxy check and catches its own
            // MiBridge errors, so one failure does not stop the others.
            val cpuResult = burstCpu(timeout, level)
            val gpuResult = burstLevel(timeout, level)
            val ddrResult = burstCpuLevel(timeout, level)
            XHSLog.debugAppLog(TAG, "burstAllSoc burstCpu: $cpuResult burstGpu: $gpuResult burstDdr: $ddrResult")
            // True if at least one of the three succeeded. For example, CPU false, GPU true and
            // DDR false gives true.
            bResult = cpuResult || gpuResult || ddrResult
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSoc!", e)
        }
        return bResult
    }

    override fun restoreDefault(): Boolean {
        val redirect = PatchProxy.proxy0Para(this,
            XiaomiBurst::class.java,
            32405)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var bResult = false
        try {
            // Cancels the CPU, GPU and DDR requests through isHookActive, isHooked and
            // isAvailable, in that order, each with its own initSuccess and PatchProxy checks.
            val cpuEndResult = isHookActive()
            val gpuEndResult = isHooked()
            val ddrEndResult = isAvailable()
            XHSLog.debugAppLog(TAG, "burstAllSocEnd burstCpuEnd: $cpuEndResult burstGpuEnd: $gpuEndResult burstDdrEnd: $ddrEndResult")
            // As in restoreCpuLevel, a success in any one of the three cancels makes the result
            // true.
            bResult = cpuEndResult || gpuEndResult || ddrEndResult
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSocEnd!", e)
        }
        return bResult
    }

    // Prefetch
    override fun applyConfigFile(filePath: String?): Boolean {
        val redirect = PatchProxy.proxy1Para(filePath, this,
            XiaomiBurst::class.java,
            32403)
        if (redirect.isSupported) return redirect.result as Boolean
        if (!initSuccess) return false
        var result = -1
        try {
            // A null or empty path, a missing file or a directory returns false straight from
            // inside the try, which skips the result log below.
            if (filePath.isNullOrEmpty()) return false
            val file = File(filePath)
            if (!file.exists() || !file.isFile) return false
            // Passes the path string rather than the File, so the file can change between the
            // existence check and the request.
            result = MiBridge.requestIOPrefetch(getUid(), filePath)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "prefetchFile filePath: $filePath", e)
        }
        XHSLog.debugAppLog(TAG, "prefetchFile result: $result")
        return isResultOk(result)
    }

    /**
     * MiBridge接口返回值：0成功，-1为默认值（调用出错）
     */
    fun isResultOk(result: Int): Boolean {
        val redirect = PatchProxy.proxy1Para(result, this,
            XiaomiBurst::class.java,
            32407)
        if (redirect.isSupported) return redirect.result as Boolean
        // Any non-zero code counts as failure, not only -1.
        return result == 0
    }
}
