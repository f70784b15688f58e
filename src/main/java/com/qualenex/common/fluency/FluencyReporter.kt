/*
 * Builds an FpsPayload from one statistics period's frame and drop-level counts plus the current
 * scene path and runtime context, then decides whether to send it. Periods with any drop are
 * always sent and logged as a warning. Drop-free periods are sent only when sampled, otherwise
 * logged at debug level. Sending runs on a background coroutine routed by channel.
 */
package com.qualenex.common.fluency

import com.qualenex.common.apmtracker.FpsApmReporter
import com.qualenex.common.apmtracker.FpsPayload
import com.qualenex.common.fluency.context.AppLaunchStage
import com.qualenex.common.fluency.context.BusinessSceneTracker
import com.qualenex.common.fluency.context.FluencyRuntimeContext
import com.lorvodex.xhs.log.XHSLog

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * FluencyReporter — 将一个统计周期的流畅度数据组装为 FpsPayload，
 * 按渠道（GLOBAL / SLIDE）异步上报到 APM。
 */
object FluencyReporter {
    private const val TAG = "dian-FluencyReporter"
    /**
     * SupervisorJob keeps one failed send from cancelling the shared scope, so later launches
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    enum class Channel { GLOBAL, SLIDE }

    /**
     * durationMs runs from period.startMs to the moment of this call, not to the period's last
     * frame.
     */
    internal fun report(channel: Channel, period: Period, fps: Int) {
        // 空周期不上报
        if (period.isEmpty) return

        val durationMs = System.currentTimeMillis() - period.startMs
        
        // 直接使用所有等级的掉帧次数
        val drop1 = period.dropLevel1Count
        val drop2 = period.dropLevel2Count
        val drop3 = period.dropLevel3Count
        val drop4 = period.dropLevel4Count
        val totalDropCount = period.dropCount

        val lastDrop = period.lastDropSample
        // Missing last-drop data becomes null, or 0 for cost and stack key; duration is clamped to
        // at least 1 ms.
        val payload = FpsPayload(
            scene = period.scene,
            frameCount = period.frameCount,
            monitorDurationMs = durationMs.coerceAtLeast(1),
            refreshRate = fps,
            dropLevel1Count = drop1,
            dropLevel2Count = drop2,
            dropLevel3Count = drop3,
            dropLevel4Count = drop4,
            dropCount = totalDropCount,
            sceneStackPath = BusinessSceneTracker.path(),
            deviceLevel = FluencyRuntimeContext.deviceLevelName(),
            processName = FluencyRuntimeContext.processName,
            isForeground = FluencyRuntimeContext.isForeground,
            launchStage = AppLaunchStage.stage().name,
            lastDropLabel = lastDrop?.label,
            lastDropCostMs = lastDrop?.costMs ?: 0L,
            lastDropStack = lastDrop?.stack,
            lastDropStackKey = lastDrop?.stackKey ?: 0,
        )

        // 采样策略：
        // - 有掉帧：必上报（dropCount > 0 -> force）
        // - 无掉帧：按 REPORT_SAMPLE_RATE 采样上报（默认 10%）
        val force = totalDropCount > 0
        // Random.nextFloat() returns a value in [0,1), so with a rate of 0.1 about one drop-free
        // period in ten is sent.
        if (force || Random.nextFloat() < FluencyConst.REPORT_SAMPLE_RATE) {
            if (force) {
                XHSLog.warnAppLog(
                    TAG,
                    "force report (drop_count) channel=$channel scene=${payload.scene} drop_level_2_count=${payload.dropLevel2Count} drop_level_3_count=${payload.dropLevel3Count} drop_level_4_count=${payload.dropLevel4Count} drop_count=${payload.dropCount}"
                )
            }
            // The payload, including the scene path and runtime context, is captured before this
            // launch, so only the send itself runs asynchronously.
            scope.launch {
                when (channel) {
                    Channel.GLOBAL -> FpsApmReporter.reportGlobal(payload)
                    Channel.SLIDE -> FpsApmReporter.reportSlide(payload)
                }
            }
        } else {
            XHSLog.debugAppLog(
                TAG,
                "skip(sample) channel=$channel scene=${payload.scene} drop_count=${payload.dropCount}"
            )
        }
    }
}
