/*
 * Collector adapter used by FatigueReminderStatusFlow. It ignores each upstream status value and
 * emits one Unit downstream per upstream emission, whatever the value.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

/**
 * 上游每发射一次状态，就向下游发射一次 `Unit`。
 */
class FatigueReminderStatusCollector<T>(
    private val collector: FlowCollector<Unit>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // 热修复入口需要当前协程的 continuation
        val result = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(value, continuation, this, FatigueReminderStatusCollector::class.java, 89867)
        }
        // When PatchProxy reports the call as supported, the value is dropped without a downstream
        // emit.
        if (result.isSupported) {
            return
        }
        collector.emit(Unit)
    }
}
