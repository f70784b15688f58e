/*
 * A cold Flow that maps question-params states to suggestion-list states. Each collect subscribes
 * to the upstream flow once and sends its values through a new SugsStateCollector that wraps the
 * caller's collector.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** 将实体问题状态转换为 sugs 列表状态 */
class SugsStateFlow(
    private val flow: Flow<DataState<DotsAioEntityQuestionParams>>,
) : Flow<DataState<List<String>>> {

    override suspend fun collect(collector: FlowCollector<DataState<List<String>>>) {
        // 补丁入口需要当前协程的 Continuation
        val patchProxy = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(collector, continuation, this, SugsStateFlow::class.java, 83161)
        }
        // If PatchProxy handles the call, collect returns without subscribing upstream, and the
        // collector receives no values.
        if (patchProxy.isSupported) {
            return
        }
        flow.collect(SugsStateCollector(collector))
    }
}
