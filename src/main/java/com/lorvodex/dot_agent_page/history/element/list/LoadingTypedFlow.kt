/*
 * Retypes a flow of any DataState as a flow of DataState.Loading by collecting the source through
 * LoadingTypedCollector on each collect call; nothing is filtered, so the source may emit only
 * Loading values.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 [DataState] 类型的上游 Flow 转换为
 * [com.lorvodex.base.terpsi.data.DataState.Loading] 类型的下游流。
 */
class LoadingTypedFlow(private val source: Flow<DataState<*>>) : Flow<DataState.Loading> {
    override suspend fun collect(collector: FlowCollector<DataState.Loading>) {
        source.collect(LoadingTypedCollector(collector))
    }
}
