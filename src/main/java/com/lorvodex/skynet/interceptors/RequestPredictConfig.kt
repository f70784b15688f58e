/*
 * Holds per-business thresholds in milliseconds for predicting a request failure, the timer
 * objects and callback used with them, and a tracker. Construction runs validateThresholds in
 * init, which switches off contradictory values by setting them to -9999 and derives
 * thresholdTimeoutAsFail. Only after that does it copy the corrected values into the tracker. Any
 * threshold at or below zero counts as disabled. The two cancel methods call exit on whichever
 * timer fields are set.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.max

/**
 * @see 请求在预期 x 毫秒后，开始判断是否超时，如果超时，执行某任务
 */
data class RequestPredictConfig(
        /**
         * whether enable custom predict fail rule
         */
        val enable: Boolean,
        /**
         * business tag
         */
        val bizTag: String,
        /**
         * 快速有效响应时间 (<= 0 invalid)
         */
        var thresholdQuickResponse: Long = -9999,
        /**
         * 最大超时时间 (<= 0 invalid)
         */
        var thresholdMaxWait: Long = -9999,
        /**
         * 超时后判定为失败的回调
         */
        val predictCallback: IRequestPredictCallback,
        /**
         * 最多等待时间 (<= 0 invalid)
         */
        var thresholdTimeoutAsFail: Long = -9999,
        /**
         * 过了 x 毫秒，还没进入线程池执行，判定为奔溃
         */
        var thresholdOOSResponse: Long = -9999,
        /**
         * 超时 fallback 时间 (<= 0 invalid)
         */
        var thresholdTimeoutFallback: Long = -9999,
        /**
         * 提前 delta ms 判断为失败
         */
        var thresholdPreTimeoutDelta: Long = -9999
) {
    /**
     * 快速有效响应
     */
    var quickTimeout: PredictFailTimeout? = null

    /**
     * 最大等待有效时长
     */
    var maxWaitTimeout: PredictFailTimeout? = null

    /**
     * 给 IReactive 的可复用的超时兜底（需快速响应）
     */
    var oosTimeout: PredictFailTimeout? = null

    /**
     * 给 okhttp 的超时兜底
     */
    var fallbackTimeout: PredictFailTimeout? = null

    /**
     * 超时判定为失败任务
     */
    var asFailTimeout: PredictFailTimeout? = null

    /**
     * 提前 delta 判定为失败，用于处理一些task block，
     * 即使关闭了 call 连接，然而 task 内的其他 “遥遥无期” 的同步任务，导致的卡死现象
     */
    var preTimeout: PredictFailTimeout? = null

    /**
     * 对与超过 thresholdTimeoutAsFail 的请求，给予延时的关闭超时 fallback
     */
    var delayTimeout: PredictFailTimeout? = null

    /**
     * track
     */
    val tracker: PredictTracker = PredictTracker()

    /**
     * 已经设置 oosTimer，该回调只需执行一次，同时清理其他的 pending 回调
     */
    fun cancelOosFallbackTimers() {
        // If this call returns true, the method returns without running its body; the other three
        // guarded methods work the same way.
        if (PatchProxy.proxyVoid0Para(this, RequestPredictConfig::class.java, 37768)) {
            return
        }
        // The quick-path cancel runs first and the three exits below follow, so all seven timer
        // fields are exited; null fields are skipped.
        cancelQuickAsFailTimers()
        oosTimeout?.exit()
        preTimeout?.exit()
        fallbackTimeout?.exit()
    }

    /**
     * 已经满足 “快速返回” 的请求，就没有设置其他定时的必要，同时清理其他回调
     */
    fun cancelQuickAsFailTimers() {
        if (PatchProxy.proxyVoid0Para(this, RequestPredictConfig::class.java, 37770)) {
            return
        }
        quickTimeout?.exit()
        maxWaitTimeout?.exit()
        asFailTimeout?.exit()
        delayTimeout?.exit()
    }

    /**
     * check oosTimer && quickTimer threshold config
     */
    fun checkOosAndQuickThresholds() {
        if (PatchProxy.proxyVoid0Para(this, RequestPredictConfig::class.java, 37761)) {
            return
        }
        // Both values must be positive for the rule to apply; e.g. OOS 300 with quick 200 disables
        // OOS, since 300 >= 200.
        if (thresholdOOSResponse > 0 && thresholdQuickResponse > 0 && thresholdOOSResponse >= thresholdQuickResponse) {
            XHSLog.debugAppLog(TAG, "oosTimer($thresholdOOSResponse) must be smaller than quickTimer($thresholdQuickResponse), disable oosTimer")
            thresholdOOSResponse = -9999
        }
        // Runs after the OOS check, so OOS 500, quick 400 and maxWait 300 disables both OOS and
        // quick, leaving maxWait alone.
        if (thresholdQuickResponse > 0 && thresholdMaxWait > 0 && thresholdQuickResponse >= thresholdMaxWait) {
            XHSLog.debugAppLog(TAG, "quickTimer($thresholdQuickResponse) must be smaller than maxTimer($thresholdMaxWait), disable quickTimer")
            thresholdQuickResponse = -9999
        }
    }

    @Suppress("SpellCheckingInspection")
    fun validateThresholds() {
        if (PatchProxy.proxyVoid0Para(this, RequestPredictConfig::class.java, 37763)) {
            return
        }
        checkOosAndQuickThresholds()
        // Taken after checkOosAndQuickThresholds so that disabled values drop out; e.g. OOS off,
        // quick 200 and maxWait 1000 gives 1000.
        val maxPredictTimer = max(thresholdOOSResponse, max(thresholdQuickResponse, thresholdMaxWait))
        // reset illegal max wait timeout
        if (maxPredictTimer <= 0) {
            thresholdTimeoutAsFail = -9999
            XHSLog.infoAppLog(TAG, "all predict timer invalid, disable predict function")
        } else {
            if (thresholdTimeoutAsFail <= 0) {
                // Continuing the example, a missing fail timeout becomes 1000 + 500 = 1500, and a
                // configured value at or below 1000 is also raised to 1500.
                thresholdTimeoutAsFail = maxPredictTimer + 500
                XHSLog.infoAppLog(TAG, "thresholdTimeoutAsFail invalid, reset to $maxPredictTimer + 500ms")
            } else if (thresholdTimeoutAsFail <= maxPredictTimer) {
                thresholdTimeoutAsFail = maxPredictTimer + 500
                XHSLog.infoAppLog(TAG, "thresholdTimeoutAsFail, "
                        + "must be greater than maxPredictTimer($maxPredictTimer), "
                        + "thresholdTimeoutAsFail reset to $maxPredictTimer + 500ms")
            }
        }

        // test whether timeoutFallback is larger than asFailTimer
        if (thresholdTimeoutFallback > 0
                && thresholdTimeoutFallback <= thresholdTimeoutAsFail) {
            // With a fail timeout of 1500, a fallback of 1200 or 1500 is disabled and a fallback
            // of 3000 is kept.
            thresholdTimeoutFallback = -9999
            XHSLog.infoAppLog(TAG, "thresholdTimeoutFallback, "
                    + "must be greater than thresholdTimeoutAsFail, "
                    + "disable timeoutFallbackTimer ")
        }

        // Computed after the fallback check, so a fallback that was just disabled makes the guard
        // below skip the delta checks.
        val preTimeoutDuration = thresholdTimeoutFallback - thresholdPreTimeoutDelta

        if (thresholdPreTimeoutDelta > 0
                && thresholdTimeoutFallback > 0) {
            // With fallback 3000 and fail timeout 1500: delta 1000 gives 2000 and is kept; delta
            // 2000 gives 1000 and is disabled by the last branch; delta 3000 gives 0 and is
            // disabled here.
            if (preTimeoutDuration <= 0) {
                XHSLog.infoAppLog(TAG, "duration($preTimeoutDuration) must be greater than 0, "
                        + "thresholdPreTimeoutDelta($thresholdPreTimeoutDelta) must "
                        + "be less than thresholdTimeoutFallback($thresholdTimeoutFallback), "
                        + "disable thresholdPreTimeoutDelta")
                thresholdPreTimeoutDelta = -9999
            } else if (preTimeoutDuration >= thresholdTimeoutFallback) {
                XHSLog.infoAppLog(TAG, "duration($preTimeoutDuration) must be less than "
                        + "thresholdTimeoutFallback($thresholdTimeoutFallback), "
                        + "disable thresholdPreTimeoutDelta")
                thresholdPreTimeoutDelta = -9999
            } else if (thresholdTimeoutAsFail > 0 && preTimeoutDuration <= thresholdTimeoutAsFail) {
                XHSLog.infoAppLog(TAG, "duration($preTimeoutDuration) must be greater "
                        + "than thresholdTimeoutAsFail($thresholdTimeoutAsFail), "
                        + "disable thresholdPreTimeoutDelta")
                thresholdPreTimeoutDelta = -9999
            }
        }
    }

    /**
     * Overrides the generated data-class string and shows only enable and the quick and max-wait
     * thresholds.
     */
    override fun toString(): String {
        return "CustomPredictFailConfig(enable=$enable, " +
                "quickResponseThreshold=$thresholdQuickResponse, " +
                "maxWaitThreshold=$thresholdMaxWait)"
    }

    /**
     * Runs after the constructor properties are set, so the tracker gets validated thresholds;
     * copy() calls the constructor and so validates again.
     */
    init {
        validateThresholds()

        // Values are assigned once here, so reassigning a threshold on this config later leaves
        // the tracker unchanged; this@RequestPredictConfig picks the config's field where the
        // tracker has one of the same name.
        tracker.apply {
            bizTag = this@RequestPredictConfig.bizTag
            thresholdQuick = thresholdQuickResponse
            thresholdMaxWait = this@RequestPredictConfig.thresholdMaxWait
            timeout = thresholdTimeoutAsFail
            thresholdMid = thresholdOOSResponse
            thresholdSlow = thresholdTimeoutFallback
            thresholdFast = thresholdPreTimeoutDelta
        }
    }
}
