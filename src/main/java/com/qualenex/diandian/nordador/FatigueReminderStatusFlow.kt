/*
 * Adapts a DataStatus flow into a Unit flow by collecting it through a
 * FatigueReminderStatusCollector that wraps the downstream collector. The status value itself is
 * lost, so downstream only learns that some status was emitted.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 把 [DotsStatusManager.DataStatus] 状态流映射为 `Unit` 事件流：每次发射都对应一次 `Unit`。
 */
class FatigueReminderStatusFlow(
    private val flow: Flow<DotsStatusManager.DataStatus>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // 热修复入口需要当前协程的 continuation
        val result = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(collector, continuation, this, FatigueReminderStatusFlow::class.java, 90210)
        }
        // A supported result ends collect without ever subscribing to the status flow.
        if (result.isSupported) {
            return
        }
        flow.collect(FatigueReminderStatusCollector(collector))
    }
}
