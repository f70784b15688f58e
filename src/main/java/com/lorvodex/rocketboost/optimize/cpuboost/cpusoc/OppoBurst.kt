/*
 * Adapts the HyperBoost client to the AbsSocBurst contract. init connects asynchronously, and
 * every later boost, bind or end request is gated on the volatile initSuccess flag that the
 * connection listeners set. Each request method passes clamped arguments to a single client call,
 * catches any Throwable, logs it and returns false on failure. A notifier callback is registered
 * once the connection reports success; it tracks low-power mode and forwards changes to listener.
 * setCallbackListener replays the current mode to each newly set listener.
 */
package com.lorvodex.rocketboost.optimize.cpuboost.cpusoc

import android.content.Context
import com.oplus.ocs.hyperboost.HyperBoostCallback
import com.oplus.ocs.hyperboost.HyperBoostUnit
import com.oplus.ocs.hyperboost.HyperBoostUnitClient
import com.lorvodex.rocketboost.optimize.callback.ISocBurstCallbackListener
import com.lorvodex.rocketboost.optimize.callback.InitCallBackListener
import com.lorvodex.rocketboost.utils.ThreadUtils
import com.lorvodex.xhs.log.XHSLog

class OppoBurst : AbsSocBurst() {

    companion object {
        private const val TAG = "OppoBurst"
    }

    /**
     * Created in init from HyperBoostUnit.a(context). It stays null until then, so every client?.
     * call below falls back to false.
     */
    private var client: HyperBoostUnitClient? = null
    /**
     * Written by the connection listeners, possibly after init has returned, and read without
     * locking by every public method. They all return false while it is false.
     */
    @Volatile
    private var initSuccess: Boolean = false
    /**
     * Starts false, so before any low-power notification arrives setCallbackListener reports
     * LOW_POWER_OFF.
     */
    @Volatile
    private var lowPowerMode = false
    private var context: Context? = null

    private var mtsSupported = false
    private var registerSuccess = false


    /**
     * Only the first matching substring takes effect. A message containing both "MTS:support" and
     * "MTS:LOWPOWER_ON" sets mtsSupported and leaves lowPowerMode unchanged. A null message
     * matches no branch.
     */
    private val notifierCallback = HyperBoostCallback { notifierData ->
        XHSLog.debugAppLog(TAG, "OPPO HyperBoost onConnectionSucceed, registerNotifier: $notifierData")

        when {
            notifierData?.contains("MTS:support") == true -> {
                mtsSupported = true
            }

            notifierData?.contains("MTS:Register_Success") == true -> {
                registerSuccess = true
            }

            // Checked before the low-power branches, so a limit message that also contains a
            // low-power token changes nothing.
            notifierData?.contains("LowLimit") == true || notifierData?.contains("HighLimit") == true -> {
                // limit notifications are ignored
            }

            notifierData?.contains("MTS:LOWPOWER_ON") == true -> {
                // The mode is stored as well as forwarded so that setCallbackListener can replay
                // it to a listener set later.
                lowPowerMode = true
                listener?.onSceneData("LOW_POWER_ON", "")
                XHSLog.debugAppLog(TAG, "Enter low power mode; burstCallbackListener=$listener")
            }

            notifierData?.contains("MTS:LOWPOWER_OFF") == true -> {
                lowPowerMode = false
                listener?.onSceneData( "LOW_POWER_OFF", "")
                XHSLog.debugAppLog(TAG, "Exit low power mode; burstCallbackListener=$listener")
            }
        }
    }


    override fun name(): String {
        return "OppoBurst"
    }

    /**
     * After a success, repeat calls report true at once. Otherwise the result arrives later
     * through the connection listeners. The return value is only the flag at the moment of the
     * call, so a first call returns false unless a listener has already run. An exception during
     * setup reports false to the listener.
     */
    override fun init(context: Context, listener: InitCallBackListener?): Boolean {
        if (initSuccess) {
            listener?.onInitResult(true)
            return true
        }
        try {
            this.context = context
            client = HyperBoostUnit.a(context)
            client?.addOnConnectionSucceedListener {
                ThreadUtils.postSafely {
                    try {
                        // Success is taken from h() rather than from the connection event alone.
                        // notifierCallback is registered only when h() returns true, and the
                        // listener is told the result either way.
                        initSuccess = HyperBoostUnit.a(context).h()
                        XHSLog.debugAppLog(TAG, "OPPO HyperBoost onConnectionSucceed, init isInitSuccess: $initSuccess")
                        if (initSuccess) {
                            HyperBoostUnit.a(context).i(notifierCallback)
                        }
                        listener?.onInitResult(initSuccess)
                    } catch (e: Throwable) {
                        initSuccess = false
                        listener?.onInitResult(false)
                        XHSLog.errorAppLog(TAG, "OPPO HyperBoost onConnectionSucceed error: ${e.message}")
                    }
                }
            }
            // A connection failure clears initSuccess, so it disables every request even after an
            // earlier success.
            client?.addOnConnectionFailedListener { e ->
                ThreadUtils.postSafely {
                    try {
                        val errorCode = e.errorCode
                        initSuccess = false
                        listener?.onInitResult(false)
                        XHSLog.errorAppLog(TAG, "OPPO HyperBoost onConnectionFailed errorCode  = $errorCode")
                    } catch (e: Throwable) {
                        initSuccess = false
                        listener?.onInitResult(false)
                        XHSLog.errorAppLog(TAG, "OPPO HyperBoost onConnectionFailed error: ${e.message}")
                    }
                }
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "init: ", e)
            listener?.onInitResult(false)
        }
        XHSLog.debugAppLog(TAG, "init isInitSuccess: $initSuccess")
        return initSuccess
    }

    /**
     * Gated like the other methods, but returns false even when initialised; the path is only
     * logged.
     */
    override fun applyConfigFile(filePath: String?): Boolean {
        if (!initSuccess) {
            return false
        }
        XHSLog.debugAppLog(TAG, "prefetchFile unsupported: $filePath")
        return false
    }

    override fun applyConfig(data: String?): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            XHSLog.debugAppLog(TAG, "sendToSocBurst: try specificAction, data = $data")
            // A null client and an exception both leave isSuccess false.
            isSuccess = client?.j(data) ?: false
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to sendToSocBurst: ", e)
        }
        XHSLog.debugAppLog(TAG, "sendToSocBurst isSuccess: $isSuccess, data: $data")
        return isSuccess
    }

    override fun burstLevel(timeout: Int, level: Int): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            // Only timeout reaches the client, clamped to 0..1000, with a fixed 1 in place of
            // level. For example, a timeout of 2500 is sent as 1000.
            val validatedTimeout = timeout.coerceIn(0, 1000)
            isSuccess = client?.e(validatedTimeout, 1) ?: false
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstGpu: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstGpu isSuccess: $isSuccess")
        return isSuccess
    }

    override fun burstCpu(timeout: Int, level: Int): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        var boostLevel = 3
        try {
            // the client's level order is the reverse of the caller's
            when (level.coerceIn(1, 3)) {
                1 -> boostLevel = 3
                2 -> boostLevel = 2
                else -> boostLevel = 1
            }
            when {
                // Long requests try f with the timeout capped at 10000 and fall back to b, capped
                // at 1000, if f reports false. Example: timeout 5000 with level 1 gives f(5000,
                // 3), then b(1000, 3) on failure. Timeout 20000 gives f(10000, ...).
                timeout > 1000 -> {
                    val validatedTimeout = timeout.coerceIn(0, 10000)
                    val isLimitSuccess =
                        client?.f(validatedTimeout, boostLevel) ?: false
                    if (isLimitSuccess) {
                        isSuccess = isLimitSuccess
                    } else {
                        val validatedTimeoutDefault = timeout.coerceIn(0, 1000)
                        isSuccess = client?.b(validatedTimeoutDefault, boostLevel) ?: false
                    }
                }

                // A zero or negative timeout makes no client call, so burstCpu returns false.
                timeout <= 0 -> {
                    // ignore
                }

                else -> {
                    // Here timeout is already within 1..1000, so the clamp leaves it unchanged.
                    val validatedTimeout = timeout.coerceIn(0, 1000)
                    isSuccess = client?.b(validatedTimeout, boostLevel) ?: false
                }
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstCpu: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstCpu isSuccess: $isSuccess")
        return isSuccess

    }

    override fun burstCpuLevel(timeout: Int, level: Int): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            // As in burstLevel, the timeout is clamped to 0..1000 and a fixed 1 is passed instead
            // of level.
            val validatedTimeout = timeout.coerceIn(0, 1000)
            isSuccess = client?.c(validatedTimeout, 1) ?: false
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstDdr: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstDdr isSuccess: $isSuccess")
        return isSuccess
    }

    override fun restoreDefault(): Boolean {
        if (!initSuccess) {
            return false
        }
        // All three checks are evaluated before the OR, so each one runs and logs even when an
        // earlier one returned true. Each makes the same client.d() call, so d() is invoked three
        // times. The result is true if any of them returned true.
        return try {
            val cpuBurstCpuEnd = isHookActive()
            val gpuBurstGpuEnd = isHooked()
            val burstDdrEnd = isAvailable()
            XHSLog.debugAppLog(TAG, "burstAllSocEnd burstCpuEnd: $cpuBurstCpuEnd burstGpuEnd: $gpuBurstGpuEnd burstDdrEnd: $burstDdrEnd")
            cpuBurstCpuEnd || gpuBurstGpuEnd || burstDdrEnd
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSocEnd!", e)
            return false
        }
    }


    override fun restoreCpuLevel(timeout: Int, level: Int): Boolean {
        if (!initSuccess) {
            return false
        }
        // burstCpu, burstLevel and burstCpuLevel all run with the same arguments, and the result
        // is true if any succeeded. Their own rules still apply: with timeout 0, burstCpu returns
        // false, while the other two still call the client with 0.
        return try {
            val cpuBurstCpu = burstCpu(timeout, level)
            val gpuBurstGpu = burstLevel(timeout, level)
            val burstDdr = burstCpuLevel(timeout, level)
            XHSLog.debugAppLog(TAG, "burstAllSoc burstCpu: $cpuBurstCpu burstGpu: $gpuBurstGpu burstDdr: $burstDdr")
            cpuBurstCpu || gpuBurstGpu || burstDdr
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSoc!", e)
            return false
        }
    }

    /**
     * Both thread-priority overrides defer entirely to AbsSocBurst and do not check initSuccess.
     */
    override fun burstThreadPriority(tid: Int, timeout: Int): Boolean {
        return super.burstThreadPriority(tid, timeout)
    }

    override fun burstThreadPriorityEnd(tid: Int): Boolean {
        return super.burstThreadPriorityEnd(tid)
    }

    override fun bindCpuCore(tid: Int, timeout: Int): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            // timeout is not used. tid is passed with true here, and bindCpuCoreEnd passes the
            // same tid with false.
            isSuccess = client?.a(tid, true) ?: false
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "bindCpuCore tid: $tid", e)
        }
        XHSLog.debugAppLog(TAG, "bindCpuCore tid: $tid isSuccess: $isSuccess")
        return isSuccess
    }

    override fun bindCpuCoreEnd(tid: Int): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            isSuccess = client?.a(tid, false) ?: false
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "bindCpuCoreEnd tid: $tid", e)
        }
        XHSLog.debugAppLog(TAG, "bindCpuCoreEnd tid: $tid isSuccess: $isSuccess")
        return isSuccess
    }

    override fun isHookActive(): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            // isHookActive, isHooked and isAvailable make the same d() call and differ only in
            // their log text.
            isSuccess = client?.d() ?: false
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstCpuEnd: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstCpuEnd isSuccess: $isSuccess")
        return isSuccess
    }

    override fun isHooked(): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            isSuccess = client?.d() ?: false
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstGpuEnd: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstGpuEnd isSuccess: $isSuccess")
        return isSuccess
    }

    override fun isAvailable(): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            isSuccess = client?.d() ?: false
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstDdrEnd: ", e)
        }
        XHSLog.debugAppLog(TAG, "burstDdrEnd isSuccess: $isSuccess")
        return isSuccess
    }

    /**
     * Replays the current low-power state to the new listener right away, so a listener set after
     * a notification still learns the mode. Later changes are delivered by notifierCallback
     * through listener.
     */
    override fun setCallbackListener(listener: ISocBurstCallbackListener) {
        super.setCallbackListener(listener)
        if (lowPowerMode) {
            XHSLog.debugAppLog(TAG, "addSocBurstCallbackListener isLowPowerMode=true; callback LOW_POWER_ON")
            listener.onSceneData("LOW_POWER_ON", "")
        } else {
            XHSLog.debugAppLog(TAG, "addSocBurstCallbackListener isLowPowerMode=false; callback LOW_POWER_OFF")
            listener.onSceneData( "LOW_POWER_OFF", "")

        }
    }

}
