/*
 * Wraps a downstream collector of suggestion-list states and converts each question-params state
 * as it arrives. A Success state is rebuilt with the params' sugs, or with an empty list when
 * either the value or sugs is null. Every other state is forwarded as the same object, and
 * SugsStateFlow creates one instance per collect.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** 将实体问题状态转换为 sugs 列表状态 */
class SugsStateCollector(
    private val collector: FlowCollector<DataState<List<String>>>,
) : FlowCollector<DataState<DotsAioEntityQuestionParams>> {

    override suspend fun emit(value: DataState<DotsAioEntityQuestionParams>) {
        // 补丁入口需要当前协程的 Continuation
        val patchProxy = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(value, continuation, this, SugsStateCollector::class.java, 83149)
        }
        // A handled PatchProxy result skips the emit, so the downstream collector gets nothing for
        // this value.
        if (patchProxy.isSupported) {
            return
        }
        // Because generic types are erased, this cast checks nothing at runtime; the forwarded
        // state is the same instance as the incoming one.
        @Suppress("UNCHECKED_CAST")
        val transformedValue = when (value) {
            is DataState.Success -> DataState.Success(value.value?.sugs ?: emptyList())
            else -> value as DataState<List<String>>
        }
        collector.emit(transformedValue)
    }

}
