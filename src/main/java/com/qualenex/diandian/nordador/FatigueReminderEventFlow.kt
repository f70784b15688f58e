/*
 * Turns the message-change event flow into a Unit flow. collect wraps the downstream collector in
 * a FatigueReminderEventCollector and collects the upstream flow through it, so each
 * MessagesChangeEvent becomes one Unit.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 把消息变更流映射为 `Unit` 事件流。
 */
class FatigueReminderEventFlow(private val flow: Flow<MessagesChangeEvent>) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // 热修复入口需要当前协程的 continuation
        val result = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(collector, continuation, this, FatigueReminderEventFlow::class.java, 89198)
        }
        if (result.isSupported) {
            return
        }
        // Nothing is read from the upstream flow until this call runs, and it suspends until that
        // flow completes or the caller is cancelled.
        flow.collect(FatigueReminderEventCollector(collector))
    }
}
