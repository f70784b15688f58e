/*
 * Collector adapter that discards each upstream value and forwards one Unit per emission to the
 * wrapped downstream collector. FatigueReminderEventFlow collects through it.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

/**
 * 上游每发射一次，就向下游发射一次 `Unit`。
 */
class FatigueReminderEventCollector<T>(private val collector: FlowCollector<Unit>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // 热修复入口需要当前协程的 continuation
        val result = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(value, continuation, this, FatigueReminderEventCollector::class.java, 89853)
        }
        // A supported PatchProxy result skips forwarding, so that value produces no Unit
        // downstream.
        if (result.isSupported) {
            return
        }
        collector.emit(Unit)
    }
}
