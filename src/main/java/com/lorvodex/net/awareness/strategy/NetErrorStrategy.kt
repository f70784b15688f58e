/*
 * Decides, for each finished request tracker, whether network quality is bad enough to start a
 * probe task. Trackers with a positive send-to-headers duration go into a time-bounded sliding
 * window whose add and remove hooks keep running counts of total, fully successful, slow-handshake
 * and slow-TTFB requests. checkTracker tests those counts in a fixed order, and the first
 * threshold crossed returns a positive result and calls resetCounters. resetCounters stamps a
 * cooldown start and builds a fresh window from config, so config must be set and resetCounters
 * run before the first tracker is checked.
 */
package com.lorvodex.net.awareness.strategy

import android.os.SystemClock
import com.lorvodex.net.awareness.entities.NetErrorConfig
import com.lorvodex.net.awareness.entities.StrategyResult
import com.lorvodex.net.nqev2.entities.NQETimeStampEntity
import com.lorvodex.net.nqev2.window.NQESlidingWindow
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import java.util.concurrent.TimeUnit

/**
 * 以下列为判断条件：满足任何一项则执行任务
 * 1. NetTCP RTT Big Error：Error TCP RTT 数量 > tcpRTTConfig.getFixErrorCount()
 * 2. NetTTFB Big Error：Error TTFB 数量 > ttfbConfig.getFixErrorCount()
 * 3. Net Success Rate Low：Total > successRateConfig.getFixMinCount() && Success Rate < successRateConfig.getFixSuccessRate()
 */
internal class NetErrorStrategy : IStrategy() {

    private lateinit var config: NetErrorConfig

    // 总数
    private var totalCount = 0

    // 成功数
    private var successCount = 0

    // Error TCP RTT 数量
    private var tcpRttErrorCount = 0

    // Error TTFB 数量
    private var ttfbErrorCount = 0

    /**
     * elapsedRealtime of the last reset; zero means no reset has happened yet, which turns the
     * cooldown check off.
     */
    private var lastResetTime: Long = 0

    /**
     * The four counters mirror this window only through its onAdded and onRemoved hooks.
     */
    private lateinit var slidingWindow: NQESlidingWindow<NetTrackerWrapper>

    override fun checkTracker(tracker: SkynetXhsNetOkhttpTracker): StrategyResult {
        if (!config.enable) {
            return StrategyResult(false, "Net Error is disable")
        }
        // Trackers without a positive duration are neither stored nor evaluated and fall through
        // to NOT_DO_TASK.
        if (tracker.requestSendToReceivedHeadersDuration > 0) {
            // The tracker is stored before the cooldown check, so requests arriving during a
            // cooldown still feed the window.
            slidingWindow.add2(NetTrackerWrapper(tracker))
            // Cooldown example: getFixDelayTime() of 30 gives 30000 ms, so after a reset at 100000
            // ms every check returns early until 130000 ms.
            if (lastResetTime > 0 && SystemClock.elapsedRealtime() < lastResetTime + TimeUnit.SECONDS.toMillis(config.getFixDelayTime())) {
                return StrategyResult(false, "NetErrorStrategy Too Frequency")
            }
            // The comparison is strict: with a limit of 3, the fourth slow handshake in the window
            // triggers. The TCP check runs first, then TTFB, then success rate.
            if (tcpRttErrorCount > config.tcpRTTConfig.getFixErrorCount()) {
                // The count is captured before resetCounters zeroes it, so the message reports the
                // value that crossed the limit.
                val tempValue = tcpRttErrorCount
                resetCounters()
                return StrategyResult(
                    true,
                    "TCP_RTT_TIMEOUT, $tempValue > ${config.tcpRTTConfig.errorCount}",
                    business = "TCP_RTT_TIMEOUT",
                    addLocalJob = config.addLocalJob,
                    content = config.probeContent
                )
            }
            if (ttfbErrorCount > config.ttfbConfig.getFixErrorCount()) {
                val tempValue = ttfbErrorCount
                resetCounters()
                return StrategyResult(
                    true,
                    "TTFB_TIMEOUT, $tempValue > ${config.ttfbConfig.errorCount}",
                    business = "TTFB_TIMEOUT",
                    addLocalJob = config.addLocalJob,
                    content = config.probeContent
                )
            }
            // The success rate is computed only above the minimum sample count. Example: a minimum
            // of 10 with 11 requests and 7 successes gives 0.636, which triggers against a
            // threshold of 0.8.
            if (totalCount > config.successRateConfig.getFixMinCount()) {
                val tempValue = successCount.toDouble() / totalCount
                if (tempValue < config.successRateConfig.getFixSuccessRate()) {
                    resetCounters()
                    return StrategyResult(
                        true,
                        "NET_ERROR, $tempValue < ${config.successRateConfig.getFixSuccessRate()}",
                        business = "NET_ERROR",
                        addLocalJob = config.addLocalJob,
                        content = config.probeContent
                    )
                }
            }
        }
        return StrategyResult.NOT_DO_TASK
    }

    private fun createDataSet(): NQESlidingWindow<NetTrackerWrapper> {
        // The window period comes from getFixSuccessRateDuration(), read once when the window is
        // built.
        return object : NQESlidingWindow<NetTrackerWrapper>(period = config.getFixSuccessRateDuration()) {

            /**
             * Each added element raises every counter whose test it passes.
             */
            override fun onAdded(t: NetTrackerWrapper) {
                super.onAdded(t)
                if (t.tracker.isFullSuccess()) successCount += 1
                if (t.tracker.connectHandshakeDuration > config.tcpRTTConfig.getFixMaxRTT()) tcpRttErrorCount += 1
                if (t.tracker.getTTFBDuration() > config.ttfbConfig.getFixMaxRTT()) ttfbErrorCount += 1
                totalCount += 1
            }

            /**
             * onRemoved must apply the same tests as onAdded so that each element's contribution
             * is undone exactly; if the config thresholds change between add and remove, the
             * counters drift.
             */
            override fun onRemoved(t: NetTrackerWrapper) {
                super.onRemoved(t)
                if (t.tracker.isFullSuccess()) successCount -= 1
                if (t.tracker.connectHandshakeDuration > config.tcpRTTConfig.getFixMaxRTT()) tcpRttErrorCount -= 1
                if (t.tracker.getTTFBDuration() > config.ttfbConfig.getFixMaxRTT()) ttfbErrorCount -= 1
                totalCount -= 1
            }
        }
    }

    /**
     * Also called by StrategyNetworkListener. The window is replaced rather than emptied, so old
     * elements leave without onRemoved, which is why the counters are zeroed by hand.
     */
    internal fun resetCounters() {
        lastResetTime = SystemClock.elapsedRealtime()
        totalCount = 0
        successCount = 0
        tcpRttErrorCount = 0
        ttfbErrorCount = 0
        slidingWindow = createDataSet()
    }

    override fun getStrategyName(): String {
        return "NetErrorStrategy"
    }

    /**
     * Adapts a tracker to NQETimeStampEntity so it can be held in the sliding window.
     */
    class NetTrackerWrapper(val tracker: SkynetXhsNetOkhttpTracker) : NQETimeStampEntity()
}
