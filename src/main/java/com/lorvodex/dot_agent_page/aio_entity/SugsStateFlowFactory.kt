/*
 * A function object that wraps a params-state flow in a SugsStateFlow; building it collects
 * nothing, so the upstream is subscribed only when the result is collected.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.Flow

/** 将实体问题状态转换为 sugs 列表状态的 Flow 工厂 */
object SugsStateFlowFactory : (Flow<DataState<DotsAioEntityQuestionParams>>) -> Flow<DataState<List<String>>> {

    override fun invoke(
        flow: Flow<DataState<DotsAioEntityQuestionParams>>,
    ): Flow<DataState<List<String>>> {
        val patchProxy = PatchProxy.proxy1Para(
            flow,
            this,
            SugsStateFlowFactory::class.java,
            83117
        )
        // A handled PatchProxy result is returned in place of a new SugsStateFlow.
        return if (patchProxy.isSupported) {
            patchProxy.result as Flow<DataState<List<String>>>
        } else {
            SugsStateFlow(flow)
        }
    }
}
